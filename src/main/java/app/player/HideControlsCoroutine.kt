package app.player

import android.util.Log
import android.view.View

// Hides the player controls and the app bar
internal fun hideControls(fragment: WatchLiveFragment) {
    Log.d("AmazonIVS", "Hiding controls")
    // Hide player controls
    fragment.player_controls.visibility = View.GONE
    // Both views use GONE, so their space collapses too.
    fragment.app_bar.visibility = View.GONE

}

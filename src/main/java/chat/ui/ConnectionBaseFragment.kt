/*
 * Gives chat fragments the same connection and internet indicator bars, looked up from rootView.
 * onCreateView calls the base method first, then bindViews, then returns rootView, so binding
 * depends on the base class having set rootView. updateConnectionIndicators acts only when the
 * host is DashboardActivity, reading its offline flag and snackbar. hideIndicators clears both
 * bars. Both methods are open for subclasses, and every method here prints failures instead of
 * throwing them.
 */
package chat.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.socket.ChatEventHandler
import app.interaction2.BaseFragment
import app.resources3.StringResources
import app.resources3.ViewIds
import com.cybenex.dashboard.activities.DashboardActivity

abstract class ConnectionBaseFragment<T : androidx.lifecycle.AndroidViewModel> : BaseFragment<T>(), ChatEventHandler.ChatListener {

    private lateinit var llConnectionIndicator: LinearLayout
    private lateinit var llInternetIndicator: LinearLayout
    private lateinit var mTxtConnectionText: TextView

    private fun bindViews() {
        try {
            mTxtConnectionText = rootView.findViewById(ViewIds.mTxtConnectionText)
            llConnectionIndicator =
                rootView.findViewById(ViewIds.llConnectionIndicator)
            llInternetIndicator = rootView.findViewById(ViewIds.llInternetIndicator)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun hideIndicators() {
        try {
            llConnectionIndicator.visibility = View.GONE
            llInternetIndicator.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Outside a DashboardActivity nothing changes. When offline with the snackbar visible, the
     * internet bar is hidden and the connection bar is left as it was. When offline without the
     * snackbar, the internet bar replaces the connection bar. When online, the connection bar
     * shows the reconnecting text.
     */
    open fun updateConnectionIndicators() {
        try {
            if (activity is DashboardActivity) {
                if ((activity as DashboardActivity).isOffline) {
                    if ((activity as DashboardActivity).snackBarLayout.visibility == View.VISIBLE) {
                        llInternetIndicator.setVisibility(View.GONE)
                    } else {
                        llInternetIndicator.setVisibility(View.VISIBLE)
                        llConnectionIndicator.setVisibility(View.GONE)
                    }
                } else {
                    mTxtConnectionText.setText(StringResources.reconnecting)
                    llConnectionIndicator.setVisibility(View.VISIBLE)
                    llInternetIndicator.setVisibility(View.GONE)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The view returned by the base call is discarded, and rootView is returned in its place.
        super.onCreateView(inflater, container, savedInstanceState)
        bindViews()
        return rootView
    }

}

/*
 * On the volume-changed broadcast, reads the current music stream volume from AudioManager and
 * passes it to the listener. The value is a raw step index, not a percentage. Other actions are
 * ignored.
 */
package com.cybenex.ivs.newWatchLiveScreen.audiomanager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

class VolumeChangeReceiver(private val listener: VolumeChangeListener) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "android.media.VOLUME_CHANGED_ACTION") {
            val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            listener.onVolumeChange(currentVolume)
        }
    }
}

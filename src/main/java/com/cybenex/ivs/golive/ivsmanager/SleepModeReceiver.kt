/*
 * Broadcast receiver that reacts only to ACTION_USER_PRESENT, sent when the device is unlocked, by
 * calling onStreamEnded(true) on the listener. Screen on and off broadcasts, null intents and any
 * other action produce no call.
 */
package com.cybenex.ivs.golive.ivsmanager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cybenex.ivs.golive.StreamEndListener

class SleepModeReceiver(private val onLockChangeListener: StreamEndListener) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_SCREEN_OFF || intent?.action == Intent.ACTION_SCREEN_ON) {
            // Screen on/off alone is ignored
        } else if (intent?.action.equals(Intent.ACTION_USER_PRESENT)) {
            // Device was unlocked
            onLockChangeListener.onStreamEnded(true)
        } else if (intent?.action.equals(Intent.ACTION_SCREEN_OFF)) {
            // Nothing to do on lock
        }
    }
}

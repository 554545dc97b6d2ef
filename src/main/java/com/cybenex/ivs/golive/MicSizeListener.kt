/*
 * Callback that logs a debug message when it receives true; false is ignored.
 */
package com.cybenex.ivs.golive

import android.util.Log

object MicSizeListener : Function1<Boolean, Unit> {
    override fun invoke(sizeChanged: Boolean) {
        if (sizeChanged) {
            Log.d("AmazonIVS", "Available microphone size changed")
        }
    }
}

package com.cybenex.ivs.golive

import android.util.Log

/**
 * Logs only when true. A false value is ignored.
 */
object MicSizeListener : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        if (p1) {
            Log.d("AmazonIVS", "Available microphone size changed")
        }
    }
}

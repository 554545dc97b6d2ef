package logging

import android.util.Log

/**
 * Debug log with a fixed tag.
 */
object Logger {
    private const val TAG = "Logger"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }
}

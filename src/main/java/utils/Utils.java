package utils;

import android.util.Log;

/**
 * Debug logging for the chat upload code.
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * Logs a debug message under the class tag.
     */
    public static void logDebug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}

/*
 * Shared mutable static state: a polling flag, a main-thread handler, two millisecond delays and
 * an elapsed-time counter.
 */
package app.chat2;

import android.os.Handler;
import android.os.Looper;

public class ChatConstants {
    public static boolean pollingEnabled = false;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static long longDelayMs = 10000;
    public static long shortDelayMs = 5000;
    public static long elapsedMs=0;
}

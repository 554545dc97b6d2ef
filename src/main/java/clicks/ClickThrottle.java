/*
 * Drops actions that arrive within intervalMillis of the last action that ran; one shared instance
 * holds the time for all callers. For example, calls at 0, 300 and 600 ms run, drop and run.
 */
package clicks;

import android.os.SystemClock;

/**
 * A class used to throttle the rate at which actions will be taken.
 */

public class ClickThrottle {
    public int intervalMillis = 500;
    public long lastClickTime = 0;
    public static ClickThrottle instance = null;

    public static ClickThrottle getInstance()
    {
        if(instance == null)
        {
            instance = new ClickThrottle();
        }

        return instance;
    }

    public void throttle(Action action)
    {
        if(SystemClock.elapsedRealtime() - lastClickTime < intervalMillis){
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        if(action != null)
            action.run();
    }

    public interface Action
    {
        void run();
    }
}

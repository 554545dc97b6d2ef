/*
 * Lazily created singleton, without synchronization, with static helpers for zero-padded duration
 * text and a recordings path on external storage.
 */
package app.recording;

import android.content.Context;
import android.os.Environment;

public class RecordingManager {
    public static RecordingManager instance;
    public static final String recordingsDir = Environment.getExternalStorageDirectory() + "/Recordings";


    public static RecordingManager getInstance() {

        if (instance == null) {
            instance = new RecordingManager();
        }

        return instance;
    }

    public static String padTwoDigits(int x) {

        // Only 0 to 9 gain a leading zero: 7 gives "07", while -3 stays "-3".
        if (x >= 0 && x <= 9) {
            return "0" + x;
        }

        return x + "";

    }

    public static String formatDuration(int seconds) {
        // Hours always appear: 45 s gives "00:00:45".
        return padTwoDigits(seconds / 3600) + ":" + padTwoDigits((seconds % 3600) / 60) + ":" + padTwoDigits(seconds % 60);
    }

    public void initialize(Context context) {
    }
}

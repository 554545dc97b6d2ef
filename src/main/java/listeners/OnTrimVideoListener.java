package listeners;

import android.net.Uri;

/**
 * Callbacks of the video trimmer view while it cuts a video.
 */
public interface OnTrimVideoListener {

    /** Trimming has started. */
    void onTrimStarted();

    /**
     * Trimming has ended; uri is the output file, success tells whether the cut worked.
     */
    void onFinishedTrimming(Uri uri, boolean success);

    /** The user closed the trimmer without trimming. */
    void cancelAction();

    /** Trimming failed with the given message. */
    void onError(String message);
}

/*
 * Callback for media picking: start, picked uri with a video flag, finish, error.
 */
package ui.callbacks;

import android.net.Uri;

public interface MediaPickerCallback {
    void onStartPicking();

    void onMediaPicked(Uri uri, boolean isVideo);

    void onPickFinished();

    void onError(String message);
}

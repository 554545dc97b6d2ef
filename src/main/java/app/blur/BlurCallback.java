package app.blur;

import android.graphics.drawable.BitmapDrawable;

/**
 * Receives the blurred image of a BlurTask, on the main thread.
 */
public interface BlurCallback {
    void done(BitmapDrawable drawable);
}

/*
 * Builds a ScaleDragDetector for the context and attaches the listener before returning it, so
 * callers get a ready detector.
 */
package gestures;

import android.content.Context;

/**
 * Factory for creating the gesture detector
 */
public final class GestureDetectorFactory {

    public static TouchDetector create(Context context, GestureListener listener) {
        final TouchDetector detector = new ScaleDragDetector(context);
        detector.setListener(listener);
        return detector;
    }
}

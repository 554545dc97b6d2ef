package gestures;

import android.view.MotionEvent;

/**
 * Detects touch gestures and reports them to a {@link GestureListener}.
 */
public interface TouchDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isDragging();

    /**
     * BaseGestureDetector does not implement this, so concrete detectors must supply it.
     */
    boolean isScaling();

    void setListener(GestureListener listener);
}

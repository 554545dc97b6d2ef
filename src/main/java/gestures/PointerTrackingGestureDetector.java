/*
 * Tracks which touch pointer drives drags when several fingers are down, and feeds that pointer's
 * index to the base detector's coordinate reads. Each event first updates activePointerId, then
 * recomputes activePointerIndex, then passes the event to BaseGestureDetector.
 */
package gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

import compat.PointerCompat;

/**
 * Detector that tracks the active touch pointer when more than one are on
 * screen
 */
@TargetApi(5)
public abstract class PointerTrackingGestureDetector extends BaseGestureDetector {

    public int activePointerId = -1;
    public int activePointerIndex = 0;

    public PointerTrackingGestureDetector(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = PointerCompat.getPointerIndex(action);
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // Active pointer is going up. Choose another one.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                }
                break;
            }
        }

        activePointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId
                : 0);
        // An IllegalArgumentException from the base handling is swallowed, and the event still
        // counts as handled.
        try {
            return super.onTouchEvent(event);

        } catch (IllegalArgumentException ignored) {
        }
        return true;
    }

    @Override
    public float getActiveX(MotionEvent ev) {
        // findPointerIndex gives -1 when the id is not in the event. The resulting failure falls
        // back to the first pointer's coordinate.
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    @Override
    public float getActiveY(MotionEvent ev) {

        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

}

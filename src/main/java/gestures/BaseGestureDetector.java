/*
 * Turns a stream of touch events into drag and fling callbacks on a GestureListener. Subclasses
 * decide which pointer's coordinates count through getActiveX and getActiveY. onTouchEvent keeps
 * lastX, lastY, the dragging flag and a VelocityTracker between calls, so it expects a down event
 * before moves and an up or cancel to end the gesture.
 */
package gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Encapsulates common logic to detect drag and fling events
 */
public abstract class BaseGestureDetector implements TouchDetector {

    public final float minFlingVelocity;
    public final float touchSlop;

    public float lastX;
    public float lastY;

    public boolean dragging;
    public VelocityTracker velocityTracker;
    public GestureListener listener;

    public abstract float getActiveX(MotionEvent ev);

    public abstract float getActiveY(MotionEvent ev);

    /**
     * Touch slop and minimum fling velocity come from the platform ViewConfiguration, scaled for
     * screen density.
     */
    public BaseGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        // The unmasked action is compared, so secondary-pointer down and up events match no case
        // and leave the state unchanged.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();

                if(velocityTracker!=null) {
                    velocityTracker.addMovement(event);
                }

                lastX = getActiveX(event);
                lastY = getActiveY(event);
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    lastX = getActiveX(event);
                    lastY = getActiveY(event);

                    velocityTracker.addMovement(event);
                    // Velocity is computed in pixels per second. A fling fires when the faster
                    // axis reaches the minimum, and both components are negated before being
                    // passed to onFling.
                    velocityTracker.computeCurrentVelocity(1000);
                    final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                            .getYVelocity();
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                        listener.onFling(lastX, lastY, -vX, -vY);
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = getActiveX(event);
                final float y = getActiveY(event);
                final float dx = x - lastX, dy = y - lastY;
                if (!dragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }
                // Until dragging starts, lastX and lastY stay at the down point, so the slop test
                // measures total travel. With a slop of 8, a finger 3 px right and 4 px down has
                // moved 5 and is not yet dragging. Once it passes 8, the whole offset goes to
                // onDrag, and later deltas are per event.
                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                    if(velocityTracker!=null) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

}

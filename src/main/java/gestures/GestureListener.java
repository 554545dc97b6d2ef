package gestures;

/**
 * The listener for receiving notifications when gestures occur.
 */
public interface GestureListener {

    /**
     * Responds to scaling events for a gesture in progress.
     * Reported by pointer motion.
     *
     * @param scaleFactor The scale factor calculated by pinch to zoom
     * @param focusX X-axis focus point of pinch to zoom gesture event
     * @param focusY Y-axis focus point of pinch to zoom gesture event
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * Responds to fling gestures occurring
     *
     * @param startX X-axis of the pointer up event
     * @param startY Y-axis of the pointer up event
     * @param velocityX velocity of pointer in X-axis (pixels per second)
     * @param velocityY velocity of pointer in Y-axis (pixels per second)
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * Responds to drag gestures occurring
     *
     * @param dx change in pointers position in the X-axis
     * @param dy change in pointers position in the Y-axis
     */
    void onDrag(float dx, float dy);
}

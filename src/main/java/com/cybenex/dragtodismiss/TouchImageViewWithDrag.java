/*
 * Zoom and drag handling for an image. Every touch first goes to a ScaleGestureDetector, which
 * keeps scale between 1 and MAX_SCALE and applies it to the view. While scale is 1 and one finger
 * is down, onTouchEvent moves dragView by the vertical distance since the down event and fades the
 * root's background. On release it either reports a dismiss to the DragListener or springs back.
 * setUpDrag must be called first, since no drag happens while dragView is null.
 */
package com.cybenex.dragtodismiss;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that zooms with two fingers and, while not zoomed, follows a vertical drag; a
 * drag past a quarter of the view's height dismisses it, a shorter one springs back. The
 * background of the root view fades with the drag.
 */
public class TouchImageViewWithDrag extends AppCompatImageView {

    /** Callbacks of a drag. */
    public interface DragListener {
        void onDragStart();

        void onDragDismiss();
    }

    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private DragListener dragListener;
    private View dragView;
    private View rootView;
    private float scale = 1f;
    private float downY;
    private boolean dragging;

    public TouchImageViewWithDrag(Context context) {
        this(context, null);
    }

    public TouchImageViewWithDrag(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageViewWithDrag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new scale is clamped to 1..4: at 3, a pinch factor of 1.5 gives 4.5, which
                // is kept at 4. Scaling never goes below the original size.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /**
     * Sets the view that moves with the drag (the image itself) and the root whose background
     * fades while dragging.
     */
    public void setUpDrag(View dragView, View rootView) {
        this.dragView = dragView;
        this.rootView = rootView;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // When the image is zoomed, more than one finger is down or no drag view is set, the event
        // is consumed but no drag runs, so pinching never moves or dismisses the image.
        if (scale > 1f || event.getPointerCount() > 1 || dragView == null) {
            dragging = false;
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                // onDragStart fires once per gesture, at the first move past the slop.
                if (!dragging && Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    if (dragListener != null) {
                        dragListener.onDragStart();
                    }
                }
                dragView.setTranslationY(dy);
                if (rootView != null && rootView.getBackground() != null) {
                    // This is the fraction of the height dragged, capped at 1; Math.max keeps a
                    // zero height before layout from dividing by zero. On a 2000 px view, a 500 px
                    // drag gives 0.25 and an alpha of 191.
                    float fraction = Math.min(1f, Math.abs(dy) / Math.max(1, getHeight()));
                    rootView.getBackground().setAlpha((int) (255 * (1f - fraction)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float total = event.getRawY() - downY;
                // A quarter of the height is the dismiss line: 600 px of 2000 dismisses. On a
                // dismiss, the translation and background are left as they are.
                if (dragging && Math.abs(total) > getHeight() / 4f) {
                    if (dragListener != null) {
                        dragListener.onDragDismiss();
                    }
                } else {
                    dragView.animate().translationY(0).start();
                    if (rootView != null && rootView.getBackground() != null) {
                        rootView.getBackground().setAlpha(255);
                    }
                    // A release that never left the slop is treated as a tap and passed to
                    // performClick.
                    if (!dragging) {
                        performClick();
                    }
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

/*
 * Adds item-click detection on top of SwipeLayout. onTouchEvent records where a touch starts and,
 * on release, calls the registered listener when the finger moved little enough to count as a tap.
 * Every event is still passed to SwipeLayout's own handling and its result is returned, so swiping
 * keeps working alongside the click.
 */
package com.cybenex.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import com.cybenex.notifications.swipelist.SwipeLayout;

public class CustomSwipeLayout extends SwipeLayout {

    private static final String TAG = "CustomSwipeLayout";

    public OnClickItemListener clickListener;
    public boolean clickPending = false;
    public float downX;
    public float downY;

    public CustomSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean isTap(final float startX, final float endX,
                          final float startY, final float endY) {
        final float differenceX = Math.abs(startX - endX);
        final float differenceY = Math.abs(startY - endY);
        Utilities.e(TAG, "differenceX =" + differenceX + " differenceY =" + differenceY);

        // Distances are in pixels from MotionEvent coordinates, and a tap allows up to 100
        // horizontally and 20 vertically, limits included. Example: down at (10, 10) and up at
        // (90, 25) gives 80 and 15, a tap; up at (150, 12) gives 140, not a tap.
        return !(differenceX > 100 || differenceY > 20);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                clickPending = true;
                break;

            // A cancelled gesture never fires a click.
            case MotionEvent.ACTION_CANCEL:
                clickPending = false;
                break;

            case MotionEvent.ACTION_UP:
                // Fire the item click when the touch ended close to where it started.
                final float endX = event.getX();
                final float endY = event.getY();
                Utilities.e(TAG,"endX ="+endX+" endY ="+endY+" startX ="+downX +" startY ="+downY);
                // ACTION_MOVE is not handled, so only the start and end points decide: a finger
                // that wanders away and comes back still counts as a tap.
                if (isTap(downX, endX, downY, endY)) {
                    if (clickPending) {
                        if (clickListener != null) {
                            clickListener.onClick(this);
                        }
                    }
                    clickPending = false;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnClickItemListener(OnClickItemListener clickListener) {
        this.clickListener = clickListener;
    }


    public interface OnClickItemListener {
        /**
         * On click.
         *
         * @param view the view
         */
        void onClick(View view);
    }
}

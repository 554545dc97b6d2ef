/*
 * Lets a row be dragged sideways or vertically with a ViewDragHelper whose callback only captures
 * the surface (the last child) and clamps it between rest and the open offset. openOffset, the
 * revealed view's measured size signed by the current edge, drives the clamp range, the open/close
 * threshold, settle targets and the relayout that keeps an open row open. layoutBottomView
 * repositions the revealed view after every surface move and layout pass. settle flips the open
 * flag and calls the listener's onDeleteItem with the row position only on a closed-to-open
 * change; close jumps back without animation or callback.
 */
package com.cybenex.notifications.swipelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.EnumMap;
import java.util.Map;

import campaign.CampaignActionListener;

/**
 * Row that can be swiped sideways. The last child is the surface; a child registered with
 * addDrag lies under it at that edge and is revealed while the surface is dragged away (LayDown
 * keeps it still, PullOut moves it with the surface). A swipe past half of the revealed view
 * opens the row and tells the listener the row's position; a shorter one springs back.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * How the revealed view moves while the surface is dragged.
     */
    public enum ShowMode {
        LayDown, PullOut
    }

    /**
     * The edge a revealed view lies at.
     */
    public enum DragEdge {
        Left, Right, Top, Bottom
    }

    private final ViewDragHelper dragHelper;
    /**
     * Holds one view per edge; a later addDrag for the same edge replaces the entry without
     * removing the old child.
     */
    private final Map<DragEdge, View> dragViews = new EnumMap<>(DragEdge.class);
    private ShowMode showMode = ShowMode.PullOut;
    /**
     * The last edge given to addDrag; only this edge's view is revealed and only its direction can
     * be dragged.
     */
    private DragEdge currentEdge = DragEdge.Right;
    private boolean swipeEnabled = true;
    private boolean clickToOpen = false;
    /**
     * Set as soon as settle starts, before the slide animation has ended.
     */
    private boolean open = false;
    /**
     * Stays -1 until setPosition, and that value is what the listener gets.
     */
    private int position = -1;
    private CampaignActionListener listener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        // A new layout pass makes layoutBottomView place the revealed view for the new mode.
        requestLayout();
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    /**
     * Registers child as the view revealed when the surface is dragged away from edge.
     */
    public void addDrag(DragEdge edge, View child) {
        if (child.getParent() == null) {
            // Index 0 keeps the surface as the last child, so it stays drawn on top and stays the
            // view that getSurfaceView returns.
            addView(child, 0);
        }
        dragViews.put(edge, child);
        currentEdge = edge;
        requestLayout();
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /**
     * With true, a tap on the closed surface opens the row.
     */
    public void setClickToOpen(boolean clickToOpen) {
        this.clickToOpen = clickToOpen;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Told with the row's position each time a swipe opens the row.
     */
    public void setListener(CampaignActionListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getCurrentBottomView() {
        return dragViews.get(currentEdge);
    }

    /**
     * Animated, and reports to the listener if the row was closed.
     */
    public void open() {
        settle(true);
    }

    public void close() {
        View surface = getSurfaceView();
        open = false;
        if (surface == null) {
            return;
        }
        // Moves the surface straight back to the padding edge; e.g. a surface at left -200 with
        // padding 0 is offset by +200.
        surface.offsetLeftAndRight(-surface.getLeft() + getPaddingLeft());
        surface.offsetTopAndBottom(-surface.getTop() + getPaddingTop());
        layoutBottomView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout puts the surface back at its rest position, so an open row has its offset
        // reapplied: Right edge with a 200 px revealed view moves the surface from 0 to -200.
        super.onLayout(changed, left, top, right, bottom);
        if (open) {
            View surface = getSurfaceView();
            if (surface != null) {
                int target = openOffset();
                if (isHorizontal()) {
                    surface.offsetLeftAndRight(target + getPaddingLeft() - surface.getLeft());
                } else {
                    surface.offsetTopAndBottom(target + getPaddingTop() - surface.getTop());
                }
            }
        }
        layoutBottomView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Without a view registered for the current edge there is nothing to reveal, so touches
        // are handled as in a plain FrameLayout.
        if (!swipeEnabled || getCurrentBottomView() == null) {
            return super.onInterceptTouchEvent(event);
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getCurrentBottomView() == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // An ACTION_UP while the helper is idle means no drag took place, so it counts as a tap.
        // Returning true keeps every later event of the gesture coming here.
        if (clickToOpen && !open && event.getActionMasked() == MotionEvent.ACTION_UP
                && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            open();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the smoothSlideViewTo animation one frame at a time until it ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private boolean isHorizontal() {
        return currentEdge == DragEdge.Left || currentEdge == DragEdge.Right;
    }

    /**
     * Surface offset of the open row: the revealed view's size, negative for Right and Bottom.
     */
    private int openOffset() {
        View bottomView = getCurrentBottomView();
        if (bottomView == null) {
            return 0;
        }
        // Left and Top open by moving the surface toward positive coordinates; Right and Bottom
        // toward negative ones.
        switch (currentEdge) {
            case Left:
                return bottomView.getMeasuredWidth();
            case Right:
                return -bottomView.getMeasuredWidth();
            case Top:
                return bottomView.getMeasuredHeight();
            default:
                return -bottomView.getMeasuredHeight();
        }
    }

    private void settle(boolean toOpen) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int offset = toOpen ? openOffset() : 0;
        int left = getPaddingLeft() + (isHorizontal() ? offset : 0);
        int top = getPaddingTop() + (isHorizontal() ? 0 : offset);
        // Starts an animated slide; computeScroll carries it on.
        if (dragHelper.smoothSlideViewTo(surface, left, top)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        boolean wasOpen = open;
        open = toOpen;
        // Fires only on a closed-to-open change, so settling an already open row or closing one
        // calls nothing.
        if (toOpen && !wasOpen && listener != null) {
            listener.onDeleteItem(position);
        }
    }

    /**
     * Places the revealed view at its edge; with PullOut it follows the surface.
     */
    private void layoutBottomView() {
        View surface = getSurfaceView();
        View bottomView = getCurrentBottomView();
        // Skips the case where the registered view is itself the only child and so counts as the
        // surface.
        if (surface == null || bottomView == null || bottomView == surface) {
            return;
        }
        int width = bottomView.getMeasuredWidth();
        int height = bottomView.getMeasuredHeight();
        int dx = showMode == ShowMode.PullOut ? surface.getLeft() - getPaddingLeft() : 0;
        int dy = showMode == ShowMode.PullOut ? surface.getTop() - getPaddingTop() : 0;
        int left;
        int top;
        switch (currentEdge) {
            case Left:
                left = getPaddingLeft() + (showMode == ShowMode.PullOut ? dx - width : 0);
                top = getPaddingTop();
                break;
            case Right:
                // E.g. container width 400, no padding, revealed width 100, surface left -60:
                // PullOut gives 300 + 40 = 340, right at the surface's edge; LayDown keeps it
                // fixed at 300.
                left = getMeasuredWidth() - getPaddingRight() - width + (showMode == ShowMode.PullOut ? dx + width : 0);
                top = getPaddingTop();
                break;
            case Top:
                left = getPaddingLeft();
                top = getPaddingTop() + (showMode == ShowMode.PullOut ? dy - height : 0);
                break;
            default:
                left = getPaddingLeft();
                top = getMeasuredHeight() - getPaddingBottom() - height + (showMode == ShowMode.PullOut ? dy + height : 0);
                break;
        }
        bottomView.layout(left, top, left + width, top + height);
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the surface can be captured, so the revealed view never drags.
            return swipeEnabled && child == getSurfaceView();
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A non-zero range lets the helper start a drag on this axis; the other axis reports
            // 0.
            return isHorizontal() ? Math.abs(openOffset()) : 0;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return isHorizontal() ? 0 : Math.abs(openOffset());
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            if (!isHorizontal()) {
                return getPaddingLeft();
            }
            int offset = openOffset();
            // With openOffset -200 and no padding the surface stays within -200 and 0.
            int min = getPaddingLeft() + Math.min(0, offset);
            int max = getPaddingLeft() + Math.max(0, offset);
            return Math.max(min, Math.min(max, left));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            if (isHorizontal()) {
                return getPaddingTop();
            }
            int offset = openOffset();
            int min = getPaddingTop() + Math.min(0, offset);
            int max = getPaddingTop() + Math.max(0, offset);
            return Math.max(min, Math.min(max, top));
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            layoutBottomView();
            invalidate();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // The distance the surface sits from rest when released.
            int moved = isHorizontal() ? releasedChild.getLeft() - getPaddingLeft() : releasedChild.getTop() - getPaddingTop();
            // Integer half of the open distance: with a 200 px revealed view, a release at -120
            // opens the row and one at -80 springs back.
            settle(Math.abs(moved) > Math.abs(openOffset()) / 2);
        }
    }
}

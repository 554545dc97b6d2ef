// Stand-in for com.omega_r.libs.omegarecyclerview.viewpager.ViewPagerLayoutManager of the
// OmegaRecyclerView library, which the registry does not serve.
package com.omega_r.libs.omegarecyclerview.viewpager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout for a pager: it keeps the current page, can give every page a share of the
 * pager's size, and scrolls smoothly so that the target page ends up centred.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private int currentPosition;
    private float pageSize;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    /**
     * The page shown in the middle, or NO_POSITION while there are no items.
     */
    public int getCurrentPosition() {
        int count = getItemCount();
        if (count == 0) {
            return RecyclerView.NO_POSITION;
        }
        return Math.max(0, Math.min(currentPosition, count - 1));
    }

    /**
     * Share of the pager's width (or height, when vertical) that each page takes; 0 or less leaves
     * pages at their own size.
     */
    void setPageSize(float pageSize) {
        this.pageSize = pageSize;
        requestLayout();
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        if (pageSize > 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (getOrientation() == HORIZONTAL) {
                params.width = Math.round((getWidth() - getPaddingLeft() - getPaddingRight()) * pageSize);
            } else {
                params.height = Math.round((getHeight() - getPaddingTop() - getPaddingBottom()) * pageSize);
            }
        }
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }

    @Override
    public void scrollToPosition(int position) {
        currentPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Moves the page's centre onto the pager's centre.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 100f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View center = findCenterView();
            if (center != null) {
                currentPosition = getPosition(center);
            }
        }
    }

    /**
     * The laid-out page whose centre is nearest the pager's centre, or null when none is laid out.
     */
    View findCenterView() {
        boolean horizontal = getOrientation() == HORIZONTAL;
        int center = horizontal
                ? getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
                : getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCenter = horizontal
                    ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        return nearest;
    }
}

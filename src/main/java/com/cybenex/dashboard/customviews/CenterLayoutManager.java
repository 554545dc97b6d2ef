/*
 * Linear layout manager whose smooth scrolling goes through one reused scroller that, by default,
 * brings the target item to the middle of the list. setSnapPreference switches this to aligning
 * the item at the start (1) or the end (2). The scroller reads the preference on each fit
 * calculation, so a change applies to the next scroll.
 */
package com.cybenex.dashboard.customviews;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    public int snapPreference;

    /**
     * Created once in the constructor; each smoothScrollToPosition call resets its target and
     * starts it again.
     */
    public CenterSmoothScroller scroller;
    /**
     * Creates a vertical LinearLayoutManager
     *
     * @param context Current context, will be used to access resources.
     */
    public CenterLayoutManager(Context context) {
        super(context);
        scroller = new CenterSmoothScroller(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    public void setSnapPreference(int strategy) {
        snapPreference = strategy;
    }

    public class CenterSmoothScroller extends LinearSmoothScroller {

        public float customMillisPerInch = -1;
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return CenterLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // The snapPreference argument is ignored; the outer manager's field decides, and any
            // value other than 1 or 2 centers the item.
            switch (CenterLayoutManager.getSnapPreference(CenterLayoutManager.this)) {
                case 1:
                    return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, SNAP_TO_START);
                case 2:
                    return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, SNAP_TO_END);
                default:
                    // This offset puts the view's center on the box's center; for example, a box
                    // from 0 to 1000 and a view from 700 to 900 give 500 - 800 = -300.
                    return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Returns milliseconds per pixel. customMillisPerInch starts at -1, so 100 ms per inch
            // is used until it is set to a positive value; for example, 100 / 440 dpi is about
            // 0.23 ms per pixel.
            if(customMillisPerInch > 0){
                return customMillisPerInch / (displayMetrics.densityDpi);
            } else {
                return 100f / (displayMetrics.densityDpi);
            }
        }
    }

    /**
     * Static accessor the inner scroller uses to read the outer instance's preference.
     */
    public static int getSnapPreference(CenterLayoutManager recyclerView) {
        return recyclerView.snapPreference;
    }

}

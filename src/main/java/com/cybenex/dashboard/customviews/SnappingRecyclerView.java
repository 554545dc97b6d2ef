package com.cybenex.dashboard.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list that, with snapping on, settles with one item in the centre and reports that
 * item to its listener each time scrolling stops.
 */
public class SnappingRecyclerView extends RecyclerView {

    public LinearSnapHelper snapHelper = new LinearSnapHelper();
    public boolean snapEnabled;
    public OnViewSelectedListener onViewSelectedListener;

    public SnappingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setSnapEnabled(boolean enabled) {
        if (enabled == snapEnabled) {
            return;
        }
        snapEnabled = enabled;
        snapHelper.attachToRecyclerView(enabled ? this : null);
    }

    public void setOnViewSelectedListener(OnViewSelectedListener listener) {
        this.onViewSelectedListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && snapEnabled && onViewSelectedListener != null && getLayoutManager() != null) {
            View view = snapHelper.findSnapView(getLayoutManager());
            if (view != null) {
                onViewSelectedListener.onSelected(view, getChildAdapterPosition(view));
            }
        }
    }

    /**
     * Scrolls so that the given child comes to the centre of the list.
     */
    public void scrollToView(View view) {
        if (view == null || getLayoutManager() == null) {
            return;
        }
        int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), view);
        if (distance != null) {
            smoothScrollBy(distance[0], distance[1]);
        }
    }

    /**
     * Scrolls to an item that may not be laid out yet.
     */
    public void scrollToItem(int position) {
        smoothScrollToPosition(position);
    }

    /**
     * Receives the item that is in the centre once scrolling stops.
     */
    public interface OnViewSelectedListener {

        void onSelected(@NonNull View view, int position);
    }
}

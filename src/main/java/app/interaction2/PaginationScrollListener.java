/*
 * Turns RecyclerView scroll callbacks into abstract hooks for loading the next page, being at or
 * away from the top, idle or dragging, plus optional up/down notices. The grid manager is used
 * when set, otherwise the linear manager from the constructor. isDragging gates loading: a user
 * drag sets it and each onLoadMore clears it, so one drag triggers at most one load. On the linear
 * path every scroll also records the last visible position into seenPositions.
 */
package app.interaction2;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.util.Utilities;

import java.util.HashSet;
import java.util.Set;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    public LinearLayoutManager layoutManager;
    /**
     * Set only from outside; while null, every check uses the linear manager.
     */
    public GridLayoutManager gridLayoutManager;
    public ScrollDirectionListener scrollListener;
    public boolean isDragging;

    /**
     * A set, so revisiting a position adds nothing; it can hold -1 (RecyclerView.NO_POSITION) when
     * no item is visible.
     */
    public Set<Integer> seenPositions = new HashSet<Integer>();

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            isDragging = true;
        }

        // At rest, the top check runs before onScrollIdle.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (gridLayoutManager != null) {
                if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    onAtTop();
                } else {
                    onNotAtTop();
                }
            } else {
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    onAtTop();
                } else {
                    onNotAtTop();
                }
            }

            onScrollIdle();

        } else {
            onScrollDragging();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (gridLayoutManager != null) {

            // On the grid path the top is detected only when scrolling stops; during scrolling
            // this always reports not at top.
            onNotAtTop();
            int visibleItemCount = gridLayoutManager.getChildCount();
            int totalItemCount = gridLayoutManager.getItemCount();
            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();

            // Loads when the last item is on screen: 10 visible from position 90 of 100 gives 100,
            // not below 100, so it loads; from 89 it gives 99 and waits.
            if (canLoadMore() && isDragging && !(visibleItemCount + firstVisibleItemPosition < totalItemCount)) {
                onLoadMore();
                isDragging = false;
            }
        } else {
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                onAtTop();
            } else {
                onNotAtTop();
            }

            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            seenPositions.add(layoutManager.findLastVisibleItemPosition());

            if (canLoadMore() && isDragging && !(visibleItemCount + firstVisibleItemPosition < totalItemCount)) {
                onLoadMore();
                isDragging = false;
            }
        }

        //detects scroll direction
        try {
            if (scrollListener != null) {
                // A purely horizontal scroll (dy of 0) notifies neither direction.
                if (dy > 0) {
                    scrollListener.onScrolledDown();
                } else if (dy < 0) {
                    scrollListener.onScrolledUp();
                }
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public abstract void onLoadMore();

    public abstract boolean canLoadMore();

    public abstract void onAtTop();

    public abstract void onNotAtTop();

    public abstract void onScrollIdle();

    public abstract void onScrollDragging();

    public Set<Integer> getSeenPositions() {
        return seenPositions;
    }

    public void setScrollListener(ScrollDirectionListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}

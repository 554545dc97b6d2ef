// Stand-in for com.omega_r.libs.omegarecyclerview.viewpager.OmegaPagerRecyclerView of the
// OmegaRecyclerView library, which the registry does not serve.
package com.omega_r.libs.omegarecyclerview.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.omega_r.libs.omegarecyclerview.viewpager.transform.ItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that pages: a fling or drag settles on one page, centred. It tells page and
 * scroll listeners which page is current, lets a transformer change pages as they move, and can
 * turn the pages by itself at an interval (run is the step of that timer).
 */
public class OmegaPagerRecyclerView extends RecyclerView implements Runnable {
    private static final int DEFAULT_AUTO_SCROLL_INTERVAL = 3000;

    private PagerSnapHelper snapHelper;
    private final List<ViewPager.OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener<ViewHolder>> scrollStateChangeListeners = new ArrayList<>();
    private ItemTransformer itemTransformer;
    private boolean autoScrollEnabled;
    private int autoScrollInterval = DEFAULT_AUTO_SCROLL_INTERVAL;
    private boolean infinite;
    private float pageSize;
    private int selectedPosition = NO_POSITION;
    private int scrollState = SCROLL_STATE_IDLE;
    private Adapter<?> observedAdapter;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            scheduleAutoScroll();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            scheduleAutoScroll();
        }
    };

    /**
     * Told when paging starts and ends, and while a page moves.
     */
    public interface ScrollStateChangeListener<T extends ViewHolder> {

        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int offsetPx, T currentHolder, T newCurrentHolder);
    }

    public OmegaPagerRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public OmegaPagerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OmegaPagerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Sets up paging: a horizontal paging layout unless the layout attributes gave one, snapping
     * to one page, and the scroll listener that drives the page callbacks.
     */
    private void init(Context context) {
        if (!(super.getLayoutManager() instanceof ViewPagerLayoutManager)) {
            setLayoutManager(new ViewPagerLayoutManager(context, HORIZONTAL));
        }
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                onPagerScrollStateChanged(newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                onPagerScrolled();
            }
        });
    }

    /**
     * The pager always lays out with a paging layout manager; a LinearLayoutManager given here
     * only passes on its orientation.
     */
    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        if (layout == null || layout instanceof ViewPagerLayoutManager) {
            super.setLayoutManager(layout);
            return;
        }
        int orientation = layout instanceof LinearLayoutManager
                ? ((LinearLayoutManager) layout).getOrientation() : HORIZONTAL;
        ViewPagerLayoutManager pagerLayout = new ViewPagerLayoutManager(getContext(), orientation);
        pagerLayout.setPageSize(pageSize);
        super.setLayoutManager(pagerLayout);
    }

    @Override
    public ViewPagerLayoutManager getLayoutManager() {
        return (ViewPagerLayoutManager) super.getLayoutManager();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        scheduleAutoScroll();
    }

    /**
     * Number of pages, 0 without an adapter.
     */
    public int getItemCount() {
        Adapter<?> adapter = getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Jumps to the page and centres it.
     */
    public void setCurrentItem(int position) {
        setCurrentItem(position, false);
    }

    /**
     * Turns to the page, scrolling through the pages between when smoothScroll is true and
     * jumping otherwise; the page ends up centred.
     */
    public void setCurrentItem(int position, boolean smoothScroll) {
        ViewPagerLayoutManager layout = getLayoutManager();
        if (layout == null) {
            return;
        }
        if (smoothScroll) {
            smoothScrollToPosition(position);
        } else {
            layout.scrollToPosition(position);
            post(this::snapToCurrentPage);
        }
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
        transformItems();
    }

    /**
     * Share of the pager's size each page takes, such as 0.9 to let the next page show at the edge.
     */
    public void setPageSize(float pageSize) {
        this.pageSize = pageSize;
        ViewPagerLayoutManager layout = getLayoutManager();
        if (layout != null) {
            layout.setPageSize(pageSize);
        }
    }

    /**
     * With infinite paging, the page after the last is the first again when the pager turns by
     * itself.
     */
    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    public void setAutoScrollEnabled(boolean autoScrollEnabled) {
        this.autoScrollEnabled = autoScrollEnabled;
        if (autoScrollEnabled) {
            scheduleAutoScroll();
        } else {
            removeCallbacks(this);
        }
    }

    /**
     * Time in milliseconds a page stays before the pager turns to the next one.
     */
    public void setAutoScrollInterval(int autoScrollInterval) {
        this.autoScrollInterval = autoScrollInterval;
        scheduleAutoScroll();
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<ViewHolder> listener) {
        scrollStateChangeListeners.add(listener);
    }

    /**
     * One step of the automatic paging: turns to the next page and waits for the next step. At the
     * last page it goes back to the first only when paging is infinite.
     */
    @Override
    public void run() {
        ViewPagerLayoutManager layout = getLayoutManager();
        int count = getItemCount();
        if (layout == null || count == 0 || scrollState != SCROLL_STATE_IDLE) {
            scheduleAutoScroll();
            return;
        }
        int next = layout.getCurrentPosition() + 1;
        if (next >= count) {
            if (!infinite) {
                return;
            }
            next = 0;
        }
        smoothScrollToPosition(next);
        scheduleAutoScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transformItems();
        // Listeners may change adapters, which is not allowed during a layout.
        post(this::dispatchPageSelected);
    }

    private void scheduleAutoScroll() {
        removeCallbacks(this);
        if (autoScrollEnabled && isAttachedToWindow()) {
            postDelayed(this, autoScrollInterval);
        }
    }

    private void snapToCurrentPage() {
        ViewPagerLayoutManager layout = getLayoutManager();
        if (layout == null || snapHelper == null) {
            return;
        }
        View page = layout.findViewByPosition(layout.getCurrentPosition());
        if (page != null) {
            int[] distance = snapHelper.calculateDistanceToFinalSnap(layout, page);
            if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
                scrollBy(distance[0], distance[1]);
            }
        }
    }

    private void onPagerScrollStateChanged(int newState) {
        int oldState = scrollState;
        scrollState = newState;
        for (ViewPager.OnPageChangeListener listener : new ArrayList<>(pageChangeListeners)) {
            listener.onPageScrollStateChanged(newState);
        }
        ViewPagerLayoutManager layout = getLayoutManager();
        if (layout == null) {
            return;
        }
        if (oldState == SCROLL_STATE_IDLE && newState != SCROLL_STATE_IDLE) {
            removeCallbacks(this);
            int position = layout.getCurrentPosition();
            ViewHolder holder = findViewHolderForAdapterPosition(position);
            for (ScrollStateChangeListener<ViewHolder> listener : new ArrayList<>(scrollStateChangeListeners)) {
                listener.onScrollStart(holder, position);
            }
        } else if (newState == SCROLL_STATE_IDLE) {
            dispatchPageSelected();
            int position = layout.getCurrentPosition();
            ViewHolder holder = findViewHolderForAdapterPosition(position);
            for (ScrollStateChangeListener<ViewHolder> listener : new ArrayList<>(scrollStateChangeListeners)) {
                listener.onScrollEnd(holder, position);
            }
            scheduleAutoScroll();
        }
    }

    private void onPagerScrolled() {
        transformItems();
        ViewPagerLayoutManager layout = getLayoutManager();
        if (layout == null) {
            return;
        }
        View center = layout.findCenterView();
        if (center == null) {
            return;
        }
        int position = getChildAdapterPosition(center);
        if (position == NO_POSITION) {
            return;
        }
        float offset = pageOffset(center);
        int offsetPx = Math.round(offset * pageLength(center));
        // A page left of (or above) the centre has a negative offset, so the next page is after it.
        int nextPosition = offset < 0 ? position + 1 : position - 1;
        ViewHolder current = findViewHolderForAdapterPosition(position);
        ViewHolder next = nextPosition >= 0 && nextPosition < getItemCount()
                ? findViewHolderForAdapterPosition(nextPosition) : null;
        for (ViewPager.OnPageChangeListener listener : new ArrayList<>(pageChangeListeners)) {
            listener.onPageScrolled(position, Math.abs(offset), Math.abs(offsetPx));
        }
        for (ScrollStateChangeListener<ViewHolder> listener : new ArrayList<>(scrollStateChangeListeners)) {
            listener.onScroll(offset, position, offsetPx, current, next);
        }
    }

    /**
     * Tells page listeners about the current page when it differs from the last one told.
     */
    private void dispatchPageSelected() {
        ViewPagerLayoutManager layout = getLayoutManager();
        if (layout == null) {
            return;
        }
        int position = layout.getCurrentPosition();
        if (position == NO_POSITION || position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        for (ViewPager.OnPageChangeListener listener : new ArrayList<>(pageChangeListeners)) {
            listener.onPageSelected(position);
        }
    }

    private void transformItems() {
        ViewPagerLayoutManager layout = getLayoutManager();
        if (itemTransformer == null || layout == null) {
            return;
        }
        boolean horizontal = layout.getOrientation() == HORIZONTAL;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, pageOffset(child), horizontal, getChildAdapterPosition(child));
        }
    }

    /**
     * How far the page's centre is from the pager's centre, in pages: negative before it, positive
     * after it.
     */
    private float pageOffset(View page) {
        ViewPagerLayoutManager layout = getLayoutManager();
        int length = pageLength(page);
        if (length == 0) {
            return 0f;
        }
        if (layout.getOrientation() == HORIZONTAL) {
            float pagerCenter = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
            return ((page.getLeft() + page.getRight()) / 2f - pagerCenter) / length;
        }
        float pagerCenter = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        return ((page.getTop() + page.getBottom()) / 2f - pagerCenter) / length;
    }

    private int pageLength(View page) {
        return getLayoutManager().getOrientation() == HORIZONTAL ? page.getWidth() : page.getHeight();
    }
}

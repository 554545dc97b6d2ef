/*
 * A full-width vertical block that inflates a layout holding a sticky header, a paging
 * HorizontalRecyclerView and a dots indicator, then sets the pager up to scroll on its own and
 * loop with a FeaturedAdapter. The constructor must finish initViews before any other method runs,
 * because every setter and setData use the views and adapter it finds. setData copies the items,
 * hands them to the adapter and picks looping mode and page size from the item count. Item clicks
 * go to the hosting Context when it implements MilestoneFeaturedListener, or to a listener set
 * later.
 */
package com.cybenex.dashboard.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import app.carousel.ScaleAlphaPageTransformer;
import app.feed.FeaturedAdapter;
import app.image.ImageLoader;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import callbacks.SwipeRefreshToggleListener;
import callbacks.MilestoneFeaturedListener;

import com.cybenex.content.new_models.HEFeaturedItem;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class CustomViewPagerLayoutUsingRecyclerView extends LinearLayout {
    public HorizontalRecyclerView unifiedViewPager;
    public IndefinitePagerIndicator dotsIndicator;
    public FeaturedAdapter adapter;
    public ConstraintLayout stickyHeader;
    public ImageView stickyImage;
    public TextView stickyTitle;
    public List<HEFeaturedItem> featuredList;
    public Context context;
    public SwipeRefreshToggleListener swipeRefreshListener;
    public ConstraintLayout parentLayout;

    public CustomViewPagerLayoutUsingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any exception here, including the one for a null context, is only logged, which leaves
        // the view fields and adapter null. featuredList is created before initViews, so it exists
        // even if inflation fails.
        try {
            setContext(context);
            featuredList = new ArrayList<>();
            initViews();
        } catch(Exception e) {
            Utilities.Log(e);
        }
    }

    private void setContext(Context context) throws NullPointerException
    {
        // The exception is thrown outside the try below, so it reaches the constructor's catch and
        // initViews never runs for a null context.
        if (null == context)
            throw new NullPointerException();

        try {
            this.context = context;
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }



    public void adjustPadding()
    {
        // Converts dp to pixels by density. At a density of 2.0, top is 20 px and bottom is 24 px,
        // and the int cast drops any fraction. parentLayout must already have been found by
        // initViews.
        final float scale = context.getResources().getDisplayMetrics().density;
        int top = (int) (10 * scale);
        int bottom = (int) (12 * scale);

        parentLayout.setPadding(0,top,0,bottom);
    }

    /**
     * A true argument hides the header and a false argument shows it. Only the VISIBLE and GONE
     * states are switched, so a header that is INVISIBLE stays as it is.
     */
    public void setStickyHeaderVisibility(boolean isVisible) throws Exception {
        if(isVisible){
            if(stickyHeader != null){
                if(stickyHeader.getVisibility() == View.VISIBLE){
                    stickyHeader.setVisibility(View.GONE);
                }
            }
        }else{
            if(stickyHeader != null){
                if(stickyHeader.getVisibility() == View.GONE){
                    stickyHeader.setVisibility(View.VISIBLE);
                }
            }
        }
    }



    public void initViews() throws Exception
    {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);

        // The layout is inflated with no parent and then added. Every later findViewById searches
        // this inflated view.
        View v = inflate(context, LayoutRes.layout_viewpager_home_recycle, null);
        addView(v);
        stickyHeader = v.findViewById(ViewIds.sticky_view_pager_header);
        stickyTitle = v.findViewById(ViewIds.tv_sticky_header_title);
        stickyImage = v.findViewById(ViewIds.iv_sticky_header_title);
        parentLayout = v.findViewById(ViewIds.parent);
        unifiedViewPager = v.findViewById(ViewIds.viewpager_unified_feeds);
        dotsIndicator = v.findViewById(ViewIds.worm_dots_indicator);
        // With no item animator, notifyDataSetChanged in setData swaps pages without change
        // animations.
        unifiedViewPager.setItemAnimator(null);

        adapter = new FeaturedAdapter(context);
        // The base scale and the target scale are both 1.0, so pages keep their full size while
        // swiping.
        unifiedViewPager.setItemTransformer(new ScaleAlphaPageTransformer.Builder()
                .setTargetScale(1.0f)
                .setBaseScale(1.0f)
                .build());
         unifiedViewPager.setAutoScrollEnabled(true);
        unifiedViewPager.setInfinite(true);
        unifiedViewPager.setAutoScrollInterval(5000);
        unifiedViewPager.setAdapter(adapter);
        // 0.9 is also the page size setData restores for lists of more than one item.
        unifiedViewPager.setPageSize(0.9f);
        // Replaces the pager's XML size: the height is 15% of Utilities.getWidth, so a width of
        // 1080 gives 162 px.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utilities.getWidth(context) * 0.15));
        unifiedViewPager.setLayoutParams(layoutParams);
        // This is the default click target. setOnViewPagerItemClickListener can replace it later.
        if(context instanceof MilestoneFeaturedListener)
            adapter.setListener((MilestoneFeaturedListener) context);
    }

    /**
     * Returns the live list rather than a copy, so callers see and affect what setData last copied
     * in.
     */
    public List<HEFeaturedItem> getFaturedList() {
        return featuredList;
    }

    public SwipeRefreshToggleListener getSwipeRefreshEnableDisableListener() {
        return swipeRefreshListener;  // Return callbacks  / interface listener
    }

    public HorizontalRecyclerView getUnifiedViewPager() {
        return unifiedViewPager;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * A null list is ignored and nothing changes. featuredList gets a copy of the items, but the
     * adapter is handed the caller's own list.
     */
    public void setData(List<HEFeaturedItem> dataList) throws Exception, NullPointerException
    {
        if (dataList != null) {
            if(featuredList != null){
                featuredList.clear();
                featuredList.addAll(dataList);
            }
            adapter.setItems(dataList);
            adapter.notifyDataSetChanged();
            // The dots indicator is hidden again on every non-null data set.
            dotsIndicator.setVisibility(GONE);
            unifiedViewPager.invalidate();
            // The current page's view may not exist before layout, so the alpha reset to fully
            // opaque is skipped when the lookup returns null.
            if (unifiedViewPager.getLayoutManager().findViewByPosition(unifiedViewPager.getLayoutManager().getCurrentPosition()) != null) {
                unifiedViewPager.getLayoutManager().findViewByPosition(unifiedViewPager.getLayoutManager().getCurrentPosition()).setAlpha(1f);
            }
            // featuredList now matches dataList in size. One item turns looping off and widens the
            // page to 0.95. Any other count, including zero, turns looping on at 0.9.
            if(featuredList.size() == 1){
                unifiedViewPager.setInfinite(false);
                unifiedViewPager.setPageSize(0.95f);
            }else{
                unifiedViewPager.setInfinite(true);
                unifiedViewPager.setPageSize(0.9f);
            }
        }
    }

    /**
     * Redraws the featured items already set, after the list around the pager changed.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns the pager's automatic page turning on or off.
     */
    public void setAutoScrollEnabled(boolean enabled) {
        unifiedViewPager.setAutoScrollEnabled(enabled);
    }

    public void setOnViewPagerItemClickListener(MilestoneFeaturedListener listener)
    {
        // A null listener is ignored, so the previous listener stays in place.
        if (listener != null)
            adapter.setListener(listener);
    }

    public void setStickyImageResource(String imgUrl) throws Exception
    {
        if(stickyImage != null){
            try {
                // Load failures are logged and not rethrown, so the declared exception does not
                // come from here.
                ImageLoader.getInstance().load(context, imgUrl, stickyImage);
            } catch(Exception e) {
                Utilities.Log(e);
            }
        }
    }

    public void setStickyTitle(String title)
    {
        if(stickyTitle != null){
            stickyTitle.setText(title);
        }
    }

    /**
     * The listener is only stored, to be read back through the getter; nothing in this class calls
     * it.
     */
    public void setSwipeRefreshEnableDisableListener(SwipeRefreshToggleListener listener) {
        swipeRefreshListener = listener;
    }
}

/*
 * Shows a horizontal row of wish content in a container that hides when there is nothing to show.
 * initViews gives the recycler view a horizontal LinearLayoutManager and a first WishAdapter. Each
 * non-empty setTodayWish call copies the items and puts a new adapter on the row. That adapter's
 * clicks ask the DashboardActivity view model to load the tapped content.
 */
package com.cybenex.dashboard.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.feed.WishAdapter;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import callbacks.SwipeRefreshToggleListener;
import callbacks.MilestoneFeaturedListener;

import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.HEFeaturedItem;
import com.cybenex.content.new_models.MilestoneData;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class CustomWishLinearLayoutView extends LinearLayout {

    public List<Content> wishList;
    public Context context;
    public SwipeRefreshToggleListener swipeRefreshListener;
    public LinearLayout wishContainer;
    public WishAdapter wishAdapter;
    public HorizontalRecyclerView wishRecyclerView;

    public CustomWishLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is stored before initViews because inflation and the adapter use it. Any
        // failure is logged, and the view fields stay null.
        try {
            setContext(context);
            wishList = new ArrayList<>();
            initViews();
        } catch(Exception e) {
            Utilities.Log(e);
        }
    }

    private void setContext(Context context) throws NullPointerException
    {
        if (null == context)
            throw new NullPointerException();

        try {
            this.context = context;
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public void initViews() throws Exception
    {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);

        View v = inflate(context, LayoutRes.wish_layout, null);
        addView(v);
        wishContainer = v.findViewById(ViewIds.topWishLayout);
        wishRecyclerView = v.findViewById(ViewIds.viewpager_wish);
        // The row is horizontal and not reversed, so the first item sits at the start edge.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        wishRecyclerView.setLayoutManager(linearLayoutManager);
        wishRecyclerView.setItemAnimator(null);

        wishAdapter = new WishAdapter(context);
        wishRecyclerView.setAdapter(wishAdapter);

        // The hosting Context receives clicks on the first adapter only when it implements
        // MilestoneFeaturedListener.
        if(context instanceof MilestoneFeaturedListener)
            wishAdapter.setClickListener((MilestoneFeaturedListener) context);
    }

    public SwipeRefreshToggleListener getSwipeRefreshEnableDisableListener() {
        return swipeRefreshListener;  // Return callbacks interface listener
    }

    /**
     * The listener goes to the adapter created in initViews and attached to the recycler view.
     */
    public void setOnViewPagerItemClickListener(MilestoneFeaturedListener listener)
    {
        if (listener != null){
            this.wishAdapter.setClickListener(listener);
        }

    }

    public void setSwipeRefreshEnableDisableListener(SwipeRefreshToggleListener listener) {
        swipeRefreshListener = listener;
    }

    public void setTodayWish(List<Content> todayWish)
    {
        // A null or empty list sets the container to GONE and leaves the adapter already on the
        // row in place.
        if (todayWish != null && todayWish.size() > 0) {
            wishContainer.setVisibility(VISIBLE);

             // A new adapter is built on every call, while the wishAdapter field keeps the one
             // from initViews.
             final WishAdapter wishAdapter = new WishAdapter(context);
             wishAdapter.setWishes(todayWish);
            if(wishList != null){
                wishList.clear();
                wishList.addAll(todayWish);
                // A single item turns looping off. Larger lists leave looping in whatever state it
                // already had.
                if(wishList.size() == 1){
                    wishRecyclerView.setInfinite(false);
                }
            }
            wishRecyclerView.setAdapter(wishAdapter);
            wishAdapter.notifyDataSetChanged();
            // This listener is set on the new adapter, so clicks on these items never reach the
            // hosting Context's listener. Milestone selections do nothing.
            wishAdapter.setClickListener(new MilestoneFeaturedListener() {
                @Override
                public void onMilestoneSelected(MilestoneData milestoneData, int itemPosition) {

                }

                @Override
                public void onFeaturedSelected(HEFeaturedItem selectedItem, int itemPosition) {
                    try{
                        // itemPosition indexes the caller's todayWish list captured here, not the
                        // wishList copy. An out-of-range position throws, and the exception is
                        // logged.
                        Content content = todayWish.get(itemPosition);
                        // Content loads only when the context is a DashboardActivity whose view
                        // model is present. The numeric content id is passed as a string.
                        if (CustomWishLinearLayoutView.this.context instanceof DashboardActivity && ((DashboardActivity) CustomWishLinearLayoutView.this.context).getViewModel() != null) {
                            ((DashboardActivity) CustomWishLinearLayoutView.this.context).getViewModel().loadContent(String.valueOf(content.getContentId()));
                        }
                    } catch (Exception e){
                        Utilities.Log(e);
                    }
                }
            });
        } else {
            wishContainer.setVisibility(GONE);
        }
    }
}

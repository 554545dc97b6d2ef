/*
 * Horizontal milestone strip. It inflates a layout holding a RecyclerView and gives that view a
 * non-reversed horizontal LinearLayoutManager and a MilestoneAdapter fed from a list this view
 * owns. setData replaces that list's contents and tells the adapter to redraw everything. The
 * adapter's listener comes from the context when the context implements MilestoneFeaturedListener,
 * and it can be replaced later. The Holder is only stored and returned.
 */
package com.cybenex.dashboard.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.content.new_models.MilestoneData;
import com.cybenex.util.Utilities;

import app.feed.MilestoneAdapter;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import callbacks.Holder;
import callbacks.MilestoneFeaturedListener;

import java.util.ArrayList;
import java.util.List;

public class CustomMilestoneViewPagerLayoutRecyclerView extends LinearLayout{

    public Context context;
	public Holder swipeRefreshListener;
    public RecyclerView milestoneRecycler;
    public List<MilestoneData> milestones;

    public MilestoneAdapter adapter;
    public CustomMilestoneViewPagerLayoutRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any exception here is only logged, so fields not yet set, such as the list or the
        // adapter, stay null.
        try {
            setContext(context);
            milestones = new ArrayList<MilestoneData>();
            initLayout();
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    private void setContext(Context context) throws NullPointerException {
        // getClass() on a null context throws NullPointerException before anything is stored.
        context.getClass();
        try {
            this.context = context;
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public void initLayout() throws Exception {

        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        View v = View.inflate(context, LayoutRes.layout_viewpager_home_milestone_recycle, null);
        addView(v);
        milestoneRecycler = v.findViewById(ViewIds.rv_milestone);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        milestoneRecycler.setLayoutManager(layoutManager);

        adapter = new MilestoneAdapter(context);
        milestoneRecycler.setAdapter(adapter);

        // The hosting context becomes the default listener; setOnViewPagerItemClickListener can
        // replace it.
        if(context instanceof MilestoneFeaturedListener){
            adapter.setListener(((MilestoneFeaturedListener) context));
        }
    }

    /**
     * Returns the same list the adapter holds, so changes made through it show only after the
     * adapter is notified.
     */
    public List<MilestoneData> getMilestoneList() {
        return milestones;
    }

	public Holder getSwipeRefreshEnableDisableListener() {
        return swipeRefreshListener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setData(List<MilestoneData> _milestones) throws Exception, NullPointerException {
        // A null or empty list is ignored, so this method cannot clear the strip and the old items
        // stay.
        if(_milestones == null || _milestones.isEmpty()){
            return;
        }
        if(milestones != null){
            // The contents are copied, so later changes to the caller's list do not reach the
            // adapter.
            milestones.clear();
            milestones.addAll(_milestones);
        }
        adapter.setItems(milestones);
        adapter.notifyDataSetChanged();
    }

    public void setOnViewPagerItemClickListener(MilestoneFeaturedListener l) {
        // Null is ignored, which keeps the current listener.
        if (l != null)
            adapter.setListener(l);
    }

    public void setSwipeRefreshEnableDisableListener(Holder swipeRefresh) {
        swipeRefreshListener = swipeRefresh;
    }

}

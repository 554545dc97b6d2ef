/*
 * A custom RelativeLayout that inflates the anniversary layout into itself and acts as the view
 * side of a MilestonePresenter. bind creates and starts the presenter, which fills the view
 * through showTitle and showUsers. Tapping the container or selecting a user calls reload on that
 * presenter, so bind must run first. Until then, or if inflation failed, those calls throw, and
 * the exceptions are caught and logged.
 */
package com.cybenex.dashboard.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.MilestoneData;
import com.cybenex.content.views.MilestoneUserView;
import com.cybenex.content.views.RecognizedUserView;
import com.cybenex.util.Utilities;

import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import callbacks.ContentActionListener;

import clicks.DebouncedClickListener;

import listeners.NextStepListener;

import presenters.MilestonePresenter;

import ui.adapters.UserAdapter;

public class AnniversaryView extends RelativeLayout implements NextStepListener, View.OnClickListener, UserAdapter.SelectionListener {
    public RelativeLayout anniversaryContainer;
    public View upperDivider;
    public View lowerDivider;
    public TextView anniversaryText;
    public MilestoneUserView userList;
    public MilestonePresenter anniversaryPresenter;

    public AnniversaryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnniversaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * An exception from inflation is logged rather than thrown, so the view is still built, with
     * its child fields left null.
     */
    public AnniversaryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            initViews(context);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    private void initViews(Context context) throws Exception {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this view.
        View rootView = inflater.inflate(LayoutRes.view_anniversary, this);
        anniversaryContainer = rootView.findViewById(ViewIds.rlAnniversary);
        anniversaryText = rootView.findViewById(ViewIds.tvAnniversary);
        userList = rootView.findViewById(ViewIds.rvVerticalUserList);
        upperDivider = rootView.findViewById(ViewIds.upperView);
        lowerDivider = rootView.findViewById(ViewIds.lowerView);


        anniversaryContainer.setOnClickListener(new DebouncedClickListener(this));
    }

    @Override
    public void onUserSelected(int position, UserData item) {
        try {
            // Any selection reloads the whole presenter; the position and user are not used.
            anniversaryPresenter.reload();
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void showUsers(MilestoneData data) throws Exception {
        // The list always uses white and the ANNIVERSARY celebration type; users and count are
        // passed on unchanged.
        userList.setUpAdapter(getContext().getResources().getColor(ColorIds.white), RecognizedUserView.CelebrationType.ANNIVERSARY, this, data.getUsers(), data.getCount());
    }

    @Override
    public void showTitle(MilestoneData data) {
        // A null or empty name keeps whatever text the view already shows.
        if (!TextUtils.isEmpty(data.getMilestoneName())) {
            anniversaryText.setText(data.getMilestoneName());
        }
    }

    public void bind(boolean isExpanded, Content model, ContentActionListener listener) throws Exception {
        // Each call replaces the presenter with a new, started one, and reload calls go to the
        // newest.
        anniversaryPresenter = new MilestonePresenter(isExpanded, this, listener, model);
        anniversaryPresenter.start();
    }

    @Override
    public void onClick(View v) {
        try {
            // Compared by identity, since only the container has this listener.
            if (anniversaryContainer == v) {
                anniversaryPresenter.reload();
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }
}

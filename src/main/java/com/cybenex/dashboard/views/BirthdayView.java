/*
 * A custom RelativeLayout that inflates the birthday layout into itself and acts as the view side
 * of a MilestonePresenter. bind creates and starts the presenter, which calls showTitle and
 * showUsers to fill the view. A tap on the container or a user selection calls reload, which needs
 * bind to have run first. If bind has not run or inflation failed, those calls throw, and the
 * exception is caught and logged so the view does not crash its host.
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

public class BirthdayView extends RelativeLayout implements View.OnClickListener, NextStepListener, UserAdapter.SelectionListener {
    public RelativeLayout birthdayContainer;
    public View upperDivider;
    public View lowerDivider;
    public TextView birthdayText;
    public MilestoneUserView userList;
    public MilestonePresenter birthdayPresenter;

    public BirthdayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BirthdayView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * A failed inflation is only logged, leaving the child views null while the view itself is
     * still built.
     */
    public BirthdayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            initViews(context);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    private void initViews(Context context) throws Exception {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as the root, the layout's children are added straight into this view.
        View rootView = inflater.inflate(LayoutRes.view_birthday, this);
        birthdayContainer = rootView.findViewById(ViewIds.rlBirthday);
        birthdayText = rootView.findViewById(ViewIds.tvBirthday);
        upperDivider = rootView.findViewById(ViewIds.upperView);
        lowerDivider = rootView.findViewById(ViewIds.lowerView);
        userList = rootView.findViewById(ViewIds.rvVerticalUserList);
        // Only the container gets the click listener, which is why onClick checks for it.
        birthdayContainer.setOnClickListener(new DebouncedClickListener(this));
    }

    @Override
    public void onUserSelected(int position, UserData item) {
        try {
            // Selecting any user reloads the presenter; the position and item are ignored.
            birthdayPresenter.reload();
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void showUsers(MilestoneData data) throws Exception {
        // Always passes white and the BIRTHDAY celebration type, with the users and count taken
        // from the data as given.
        userList.setUpAdapter(getContext().getResources().getColor(ColorIds.white), RecognizedUserView.CelebrationType.BIRTHDAY, this, data.getUsers(), data.getCount());
    }

    @Override
    public void showTitle(MilestoneData model) {
        // TextUtils.isEmpty treats null as empty, so a missing name leaves the previous text in
        // place.
        if (!TextUtils.isEmpty(model.getMilestoneName())) {
            birthdayText.setText(model.getMilestoneName());
        }
    }

    public void bind(boolean isExpanded, Content model, ContentActionListener listener) throws Exception {
        // Every bind builds and starts a new presenter, and the field then refers only to that
        // one.
        birthdayPresenter = new MilestonePresenter(isExpanded, this, listener, model);
        birthdayPresenter.start();
    }

    @Override
    public void onClick(View v) {
        try {
            // Identity check against the container, the only view that has this listener.
            if (v == birthdayContainer) {
                birthdayPresenter.reload();
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Does nothing beyond the base class detach; the presenter field keeps its reference.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}

/*
 * A RecyclerView of users backed by UserAdapter, configured from the same XML attributes as
 * MilestoneUserView. setUsers and setRecognizedUserList show the whole list. setUpLimitedAdapter
 * measures how many 90dp items fit across the display; when the list is longer, it shows copies of
 * the first users plus a null placeholder for the rest. When the view is deletable, the adapter
 * reports removals to onUserRemoved, which removes the item from users, notifies the adapter and
 * passes the event on to listener.
 */
package com.cybenex.content.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.StyleableIds;

import com.cybenex.base.model.UserData;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import ui.adapters.UserAdapter;

public class RecognizedUserView extends RecyclerView implements UserAdapter.UserEventListener,
        UserAdapter.SelectionListener {

    /**
     * Defaults to 2 when the attribute is absent. Only LinearLayoutManager.VERTICAL selects the
     * four-column grid; every other value gives a horizontal list.
     */
    public int scrollMode;
    public boolean deletable;
    public List<UserData> users;
    public UserAdapter adapter;
    /**
     * Outer removal listener. setUsers is the only method here that assigns it.
     */
    public UserAdapter.UserEventListener listener;


    public RecognizedUserView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RecognizedUserView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(attrs, context);
    }

    /**
     * Returns the display width in pixels minus 20dp. It casts the context to Activity, so the
     * view must be created with an Activity context.
     */
    private int getWidthOfDisplay() {
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = (Activity)getContext();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int devideWidth = 20;
        return metrics.widthPixels-Utilities.dpToPx(devideWidth,getResources());
    }

    private void readAttributes(AttributeSet attrs, Context context) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.RecognizedUserView);
        scrollMode = a.getInt(StyleableIds.RecognizedUserView_scroll , 2);
        deletable = a.getBoolean(StyleableIds.RecognizedUserView_isDeletable , false);
        a.recycle();
        users = new ArrayList<>();
    }

    public List<UserData> getRecognizedUserList() {
        if(users == null) {
            return new ArrayList<>();
        }
        return users;
    }

    /**
     * Shows the full list with no placeholder, and records listener so that removals are forwarded
     * to it.
     */
    public void setUsers(List<UserData> users, UserAdapter.UserEventListener listener) {
        this.listener = listener;
        this.users = users;
        adapter = new UserAdapter(users, deletable);
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (deletable) {
            adapter.setDeleteListener(this);
        }

        if(scrollMode == LinearLayoutManager.VERTICAL) {
            setLayoutManager(new GridLayoutManager(getContext(), 4));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL , false));
        }
    }

    /**
     * Example: if the display width less 20dp is 1020px and 90dp is 270px, userPerRow is 3. Five
     * users then become two clones plus a null slot, with total count 3 and more count 5 (or
     * count, for birthday and anniversary). A list no longer than userPerRow is shown as is.
     */
    public void setUpLimitedAdapter(int color, CelebrationType celebrationType, UserAdapter.SelectionListener listener, List<UserData> users, int count) {
        this.users = users;
       // Number of 90dp user items that fit across the display
       int userPerRow = getWidthOfDisplay()/ Utilities.dpToPx(90,getResources());
        // If userPerRow is 0, any non-empty list takes this branch and shows only the placeholder.
        if(this.users.size() > userPerRow) {
            // Fill all but the last slot, which becomes a placeholder for the remaining users
            List<UserData> visibleUsers = new ArrayList();
            try {
                for (int i = 0; i < (userPerRow-1); i++) {
                    visibleUsers.add((UserData) this.users.get(i).clone());
                }
                visibleUsers.add(null);

            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            adapter = new UserAdapter (color, celebrationType, visibleUsers, deletable);
            // The total count here is the number of slots per row, whereas MilestoneUserView
            // passes the user total.
            adapter.setTotalCount(userPerRow);

            if (celebrationType == CelebrationType.BIRTHDAY || celebrationType == CelebrationType.ANNIVERSARY) {
                adapter.setMoreCount(count);
            } else {
                adapter.setMoreCount(this.users.size());
            }


        } else {
            adapter = new UserAdapter(color, celebrationType, this.users, deletable);
        }

        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (deletable) {
            adapter.setDeleteListener(this);
        }
        // The listener parameter shadows the field and becomes the click listener; the listener
        // field is left unchanged.
        adapter.setClickListener(listener);
        if(scrollMode == LinearLayoutManager.VERTICAL) {
            setLayoutManager(new GridLayoutManager(getContext(), 4));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL , false));
        }


    }

    /**
     * Works like setUsers but leaves the listener field as it was.
     */
    public void setRecognizedUserList(List<UserData> userList) {
        this.users = userList;
        adapter = new UserAdapter(userList, deletable);
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if(deletable) {
            adapter.setDeleteListener(this);
        }

        if(scrollMode == LinearLayoutManager.VERTICAL) {
            setLayoutManager(new GridLayoutManager(getContext(), 4));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL , false));
        }
    }

    @Override
    public void onUserRemoved(int index, UserData user) {
        try {
            // A negative index passes this check and then throws in remove; the catch logs it.
            if(users != null && users.size() > index){
                users.remove(index);
                adapter.notifyItemRemoved(index);
                if(users.size() == 0){
                    this.setVisibility(GONE);
                }else{
                    this.setVisibility(VISIBLE);
                }
            }

            if(listener != null) {
                listener.onUserRemoved(index, user);
            }
        } catch(Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void onUserSelected(int selectedCount, UserData user) {
    }

    /**
     * BIRTHDAY and ANNIVERSARY make setUpLimitedAdapter and MilestoneUserView.setUpAdapter take
     * the extra-user count from the caller's count instead of the list size.
     */
    public enum CelebrationType {

        ANNIVERSARY, BIRTHDAY, RECOGNITION, DEFAULT;
    }
}

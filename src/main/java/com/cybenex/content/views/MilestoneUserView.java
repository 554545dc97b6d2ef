/*
 * A RecyclerView of users for milestone posts that keeps the full list in users. When there are
 * three or more users, it feeds the adapter a separate shownUsers list of two cloned users plus a
 * null placeholder slot. setUpAdapter or setRecognizedUserList must run before any removal,
 * because they install the adapter that onUserRemoved updates. When the view is deletable, the
 * adapter reports removals to onUserRemoved, which shortens users, rebuilds or trims the rows,
 * lowers shownTotal and passes the event to listener.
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

import ui.adapters.MilestoneUsersAdapter;
import ui.adapters.UserAdapter;

public class MilestoneUserView extends RecyclerView implements UserAdapter.UserEventListener,
        UserAdapter.SelectionListener {

    /**
     * Read from the scroll attribute, defaulting to 2. setUpAdapter treats 2 as horizontal and
     * every other value, including 0, as vertical. setRecognizedUserList gives a four-column grid
     * only for LinearLayoutManager.VERTICAL and a horizontal list otherwise.
     */
    public int scrollMode;
    public boolean deletable;
    /**
     * Held by reference, so users.remove in onUserRemoved also shortens the list object the caller
     * passed in.
     */
    public List<UserData> users;
    public MilestoneUsersAdapter adapter;
    public UserAdapter.UserEventListener listener;
    /**
     * List the adapter was built with. It is the same object as users when there are fewer than
     * three users, and a separate copy list otherwise, which is how onUserRemoved tells the two
     * layouts apart.
     */
    private List<UserData> shownUsers;
    /**
     * Total reported to the adapter. It is set only in the three-or-more branch of setUpAdapter
     * and is lowered by one on each such removal.
     */
    private int shownTotal;


    public MilestoneUserView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MilestoneUserView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(attrs, context);
    }

    private int getWidthOfDisplay() {
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = (Activity)getContext();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int devideWidth = 20;
        return metrics.widthPixels-Utilities.dpToPx(devideWidth,getResources());
    }

    private void readAttributes(AttributeSet attrs, Context context) {
        // Both flags come from the RecognizedUserView styleable, so this view accepts the same XML
        // attributes. The TypedArray is recycled once both are read.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.RecognizedUserView);
        scrollMode = a.getInt(StyleableIds.RecognizedUserView_scroll , 2);
        deletable = a.getBoolean(StyleableIds.RecognizedUserView_isDeletable , false);
        a.recycle();
        // Starts non-null so that getRecognizedUserList yields an empty list before any setter
        // runs.
        users = new ArrayList<>();
    }

    /**
     * A fresh empty list is returned only when users was later set to null; otherwise the stored
     * list itself is handed out.
     */
    public List<UserData> getRecognizedUserList() {
        if(users == null) {
            return new ArrayList<>();
        }
        return users;
    }

    /**
     * The layout depends on list size. With 2 users, both are shown directly. With 5 users, the
     * adapter gets copies of users 0 and 1 plus a null slot, a visible limit of 3, and a total of
     * 5 (or count, for birthday and anniversary posts). The listener parameter, not the field,
     * becomes the adapter's click listener.
     */
    public void setUpAdapter(int color, RecognizedUserView.CelebrationType celebrationType, UserAdapter.SelectionListener listener, List<UserData> users, int count) {
        this.users = users;

        if(this.users.size() < 3) {
            adapter = new MilestoneUsersAdapter(color, celebrationType, this.users, deletable);
            shownUsers = this.users;
        } else {
            // Show the first two users and a placeholder slot for the rest
            List<UserData> visibleUsers = new ArrayList();
            try {
                for (int i = 0; i < 2; i++) {
                    // Rows are clones, so the adapter's objects are not the ones held in users. A
                    // CloneNotSupportedException is printed and ends the copying early.
                    visibleUsers.add((UserData) this.users.get(i).clone());
                }
                // Null marks the placeholder slot that stands for the remaining users.
                visibleUsers.add(null);

            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            shownUsers = visibleUsers;
            adapter = new MilestoneUsersAdapter (color, celebrationType, visibleUsers, deletable);
            adapter.setVisibleLimit(3);

            if (celebrationType == RecognizedUserView.CelebrationType.BIRTHDAY || celebrationType == RecognizedUserView.CelebrationType.ANNIVERSARY) {
                shownTotal = count;
                adapter.setTotalCount(count);
            } else {
                shownTotal = this.users.size();
                adapter.setTotalCount(this.users.size());
            }

        }


        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        // A new layout manager is installed on every call, after the adapter and its listeners are
        // set.
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Only deletable views receive removal callbacks from the adapter.
        if (deletable) {
            adapter.setListener(this);
        }
        adapter.setClickListener(listener);
        if(scrollMode == LinearLayoutManager.VERTICAL) {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL , false));
        } else if (scrollMode == 2) {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL , false));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL , false));
        }


    }

    /**
     * Shows every user with no placeholder, so shownUsers is users itself and removals go through
     * notifyItemRemoved.
     */
    public void setRecognizedUserList(List<UserData> userList) {
        this.users = userList;
        adapter = new MilestoneUsersAdapter(userList, deletable);
        shownUsers = userList;
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if(deletable) {
            adapter.setListener(this);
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
            // A negative index passes this check, then throws in remove, and the catch below logs
            // it.
            if(users != null && users.size() > index){
                users.remove(index);
                // Reference comparison: a distinct shownUsers means the placeholder layout from
                // setUpAdapter is in use.
                if (shownUsers != null && shownUsers != users) {
                    // The shown rows are copies, so they are rebuilt from the shortened list.
                    shownUsers.clear();
                    // Example: from 4 users, removing one leaves 3, so the rows become two clones
                    // plus the placeholder and shownTotal drops from 4 to 3. Removing another
                    // leaves 2, so there is no placeholder, the visible limit becomes 0, and
                    // shownTotal is 2.
                    for (int i = 0; i < 2 && i < users.size(); i++) {
                        shownUsers.add((UserData) users.get(i).clone());
                    }
                    if (users.size() >= 3) {
                        shownUsers.add(null);
                    } else {
                        adapter.setVisibleLimit(0);
                    }
                    // The decrement applies even when shownTotal came from the caller's count for
                    // birthday or anniversary posts.
                    shownTotal--;
                    adapter.setTotalCount(shownTotal);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRemoved(index);
                }
                // The view hides itself once no users remain and shows itself again otherwise.
                if(users.size() == 0){
                    this.setVisibility(GONE);
                }else{
                    this.setVisibility(VISIBLE);
                }
            }

            // The outer listener hears every removal call, including one whose index was out of
            // range and removed nothing.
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
}

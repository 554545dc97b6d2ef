/*
 * A RecyclerView that lists UserProfileAttribute groups through UserGroupAdapter. It shows them as
 * a four-column grid or a horizontal row, chosen by an XML attribute. Construction reads the
 * scroll mode and the deletable flag. setupList or setSelectedUserGroupsList then replace the
 * list, adapter and layout manager. When the view is deletable it registers itself for the
 * adapter's removal callbacks. It then removes the item from its own list, hides itself once the
 * list is empty, and passes the event on to the listener given to setupList.
 */
package com.cybenex.settings.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import ui.profile.edit.UserGroupAdapter;
import app.resources3.StyleableIds;

import java.util.ArrayList;
import java.util.List;

public class HorizontalUserGroupListView extends RecyclerView implements UserGroupAdapter.OnUserRemovedListener {

    public UserGroupAdapter adapter;
    public List<UserProfileAttribute> userGroups;
    public boolean deletable;
    public int scrollMode;
    public UserGroupAdapter.OnUserRemovedListener listener;

    public HorizontalUserGroupListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalUserGroupListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, context);
    }

    @Override
    public void onItemRemoved(int position, UserProfileAttribute item) {
        try {
            // The size check skips removal for an index beyond the list, but the listener below is
            // still notified.
            if (userGroups != null && userGroups.size() > position) {
                userGroups.remove(position);
                if (userGroups.size() == 0) {
                    this.setVisibility(View.GONE);
                } else {
                    this.setVisibility(View.VISIBLE);
                }
            }
            if (listener != null) {
                listener.onItemRemoved(position, item);
            }
        } catch (Exception e) {
            // Errors are logged with this class name instead of being thrown.
            Utilities.Log(String.format("Class name : %1$s, %2$s", HorizontalUserGroupListView.class.getName(), e.getMessage()));
        }
    }

    /**
     * Never returns null; a fresh empty list stands in when none is set.
     */
    public List<UserProfileAttribute> getUserGroupList() {
        return userGroups == null ? new ArrayList<>() : userGroups;
    }

    public final void readAttributes(AttributeSet attrs, Context context) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.RecognizedUserView);
        // Only 1 selects the grid; any other value, including the default 2, gives the horizontal
        // row.
        scrollMode = ta.getInt(StyleableIds.RecognizedUserView_scroll, 2);
        deletable = ta.getBoolean(StyleableIds.RecognizedUserView_isDeletable, false);
        ta.recycle();
        // Starts with an empty list, so removals and getUserGroupList work before any setup call.
        userGroups = new ArrayList<>();
    }

    /**
     * The adapter is set before the layout manager. Scrolling to the last index brings the newest
     * entry into view; an empty list yields position -1.
     */
    public void setupList(List<UserProfileAttribute> list, UserGroupAdapter.OnUserRemovedListener listener) {
        this.listener = listener;
        userGroups = list;
        adapter = new UserGroupAdapter(list, deletable);
        setAdapter(adapter);
        adapter.refreshItems();
        if (deletable) {
            adapter.setOnUserRemovedListener(this);
        }
        if (scrollMode == 1) {
            setLayoutManager(new GridLayoutManager(getContext(), 4));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        try {
            if(adapter != null) {
                scrollToPosition(adapter.getListSize() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.Log(e);
        }

    }

    /**
     * Same as setupList, but it keeps the earlier listener and does not scroll.
     */
    public void setSelectedUserGroupsList(List<UserProfileAttribute> items) {
        userGroups = items;
        adapter = new UserGroupAdapter(items, deletable);
        setAdapter(adapter);
        adapter.refreshItems();
        if (deletable) {
            adapter.setOnUserRemovedListener(this);
        }
        if (scrollMode == 1) {
            setLayoutManager(new GridLayoutManager(getContext(), 4));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }
}

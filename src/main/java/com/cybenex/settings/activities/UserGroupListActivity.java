package com.cybenex.settings.activities;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.R;
import com.cybenex.settings.views.HorizontalUserGroupListView;
import com.cybenex.users.newmodels.UserProfileAttribute;

import java.util.ArrayList;

import app.resources3.ColorIds;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import ui.profile.edit.ProfileAttributeAdapter;
import ui.profile.edit.UserGroupAdapter;

/**
 * Picks the user groups of the "usergroup" profile attribute. The picked groups show as removable
 * chips above the list; done returns them with request code 307.
 */
public class UserGroupListActivity extends AttributeSelectorActivity
        implements ProfileAttributeAdapter.AttributeClickListener, UserGroupAdapter.OnUserRemovedListener {

    public static final int REQUEST_CODE = 307;

    public RecyclerView recyclerView;
    public HorizontalUserGroupListView selectedGroupsView;
    public ProfileAttributeAdapter adapter;

    public static void launch(Activity activity, UserProfileAttribute attribute, String label, String hint,
                              ActivityResultLauncher<Intent> launcher) {
        launch(activity, UserGroupListActivity.class, attribute, label, hint, REQUEST_CODE, launcher);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_group_list;
    }

    @Override
    public void setupList() {
        selectedGroupsView = findViewById(ViewIds.rvSelectedUserGroups);
        recyclerView = findViewById(ViewIds.rvUserGroups);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ProfileAttributeAdapter(this, choices, ToolbarTheme.getButtonBackgroundColor(this),
                ContextCompat.getColor(this, ColorIds.text_color), this);
        recyclerView.setAdapter(adapter);
        showSelectedGroups();
    }

    /**
     * Shows the selected groups as chips, hiding the row when none is selected.
     */
    private void showSelectedGroups() {
        ArrayList<UserProfileAttribute> selected = new ArrayList<>();
        for (UserProfileAttribute choice : choices) {
            if (choice.isSelected()) {
                selected.add(choice);
            }
        }
        selectedGroupsView.setupList(selected, this);
        selectedGroupsView.setVisibility(selected.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    @Override
    public void onAttributeClicked(UserProfileAttribute attribute, int position) {
        showSelectedGroups();
    }

    @Override
    public void onItemRemoved(int position, UserProfileAttribute item) {
        int index = choices.indexOf(item);
        if (index >= 0) {
            choices.get(index).setSelected(false);
            adapter.notifyItemChanged(index);
        }
    }
}

package com.cybenex.settings.activities;

import android.app.Activity;
import android.content.Intent;

import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.R;
import com.cybenex.settings.models.UserGroupModel;
import com.cybenex.settings.views.HorizontalUserGroupListView;
import com.cybenex.users.newmodels.UserProfileAttribute;

import java.util.ArrayList;
import java.util.HashMap;

import app.resources3.ColorIds;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import ui.profile.edit.ProfileAttributeAdapter;
import ui.profile.edit.UserGroupAdapter;
import userprofile.UserGroupsViewModel;
import userprofile.UserGroupsViewModelFactory;

/**
 * Picks the user groups of the "usergroup" profile attribute. The hub's groups load from the
 * server, a page at a time as the list is scrolled to its end, beside the choices the field
 * carries. The picked groups show as removable chips above the list; done returns them with
 * request code 307.
 */
public class UserGroupListActivity extends AttributeSelectorActivity
        implements ProfileAttributeAdapter.AttributeClickListener, UserGroupAdapter.OnUserRemovedListener {

    public static final int REQUEST_CODE = 307;

    public RecyclerView recyclerView;
    public HorizontalUserGroupListView selectedGroupsView;
    public ProfileAttributeAdapter adapter;
    public UserGroupsViewModel viewModel;
    /** How many groups the server has given so far, the offset of the next page. */
    private int loaded;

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

        viewModel = new ViewModelProvider(this, new UserGroupsViewModelFactory(getApplication(), this, getIntent().getExtras()))
                .get(UserGroupsViewModel.class);
        viewModel.getGroupsLiveData().observe(this, this::addGroups);
        viewModel.getErrorLiveData().observe(this, error -> {
            if (choices.isEmpty()) {
                Toast.makeText(this, error.getCause() != null ? error.getCause().getMessage() : error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                if (!list.canScrollVertically(1) && viewModel.getHasNext()) {
                    loadGroups();
                }
            }
        });
        loadGroups();
    }

    /** Asks the server for the next page of the hub's groups. */
    private void loadGroups() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("limit", 30);
        params.put("offset", loaded);
        viewModel.hasNext = false;
        viewModel.loadUserGroups(params);
    }

    /** Adds the groups of a page that the field's choices don't hold yet. */
    private void addGroups(ArrayList<UserGroupModel> groups) {
        loaded += groups.size();
        for (UserGroupModel group : groups) {
            boolean known = false;
            for (UserProfileAttribute choice : choices) {
                known |= choice.getItemId() == group.getGroupId();
            }
            if (!known) {
                UserProfileAttribute choice = new UserProfileAttribute();
                choice.setItemId(group.getGroupId());
                choice.setAttributeLabel(group.getGroupName());
                choices.add(choice);
            }
        }
        adapter.notifyDataSetChanged();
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

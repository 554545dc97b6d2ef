/*
 * Lets the user mark several choices of an attribute. The base onCreate reads the attribute and
 * its choices, then calls setupList, which hands that same choices list to a
 * ProfileAttributeAdapter. The done menu stays on, because showDoneMenu is not overridden, and it
 * returns the list through finishWithSelection.
 */
package com.cybenex.settings.activities;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.R;
import com.cybenex.users.newmodels.UserProfileAttribute;

import app.resources3.ColorIds;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import ui.profile.edit.ProfileAttributeAdapter;

/**
 * Picks any number of the choices of a CHOICE profile attribute; done returns them with request
 * code 307.
 */
public class ChoiceSelectorActivity extends AttributeSelectorActivity {

    /**
     * Shares 307 with UserGroupListActivity, so the request code alone does not tell these two
     * results apart.
     */
    public static final int REQUEST_CODE = 307;

    public RecyclerView recyclerView;
    public ProfileAttributeAdapter adapter;

    public static void launch(Activity activity, UserProfileAttribute attribute, String label, String hint,
                              ActivityResultLauncher<Intent> launcher) {
        launch(activity, ChoiceSelectorActivity.class, attribute, label, hint, REQUEST_CODE, launcher);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choice_selector;
    }

    @Override
    public void setupList() {
        // Runs at the end of the base onCreate, after setContentView, so the layout's views can
        // already be found.
        recyclerView = findViewById(ViewIds.rvDropDown);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // No click listener is passed, unlike UserGroupListActivity, which passes itself so it can
        // refresh its chips after a tap.
        adapter = new ProfileAttributeAdapter(this, choices, ToolbarTheme.getButtonBackgroundColor(this),
                ContextCompat.getColor(this, ColorIds.text_color), null);
        recyclerView.setAdapter(adapter);
    }
}

/*
 * Lets the user pick exactly one choice of an attribute. setupList shows the choices through a
 * DropdownAdapter, with this activity as its listener. The tap callback clears every other
 * choice's mark and returns at once through finishWithSelection, so no done menu is needed.
 */
package com.cybenex.settings.activities;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.R;
import com.cybenex.users.newmodels.UserProfileAttribute;

import app.resources3.ViewIds;
import ui.profile.edit.DropdownAdapter;

/**
 * Picks one choice of a DROPDOWN profile attribute. A tap marks that choice alone as selected and
 * returns it with request code 306.
 */
public class DropDownSelectorActivity extends AttributeSelectorActivity implements DropdownAdapter.DropdownItemListener {

    public static final int REQUEST_CODE = 306;

    public RecyclerView recyclerView;
    public DropdownAdapter adapter;

    public static void launch(Activity activity, UserProfileAttribute attribute, String label, String hint,
                              ActivityResultLauncher<Intent> launcher) {
        launch(activity, DropDownSelectorActivity.class, attribute, label, hint, REQUEST_CODE, launcher);
    }

    @Override
    public int getLayoutId() {
        // Reuses ChoiceSelectorActivity's layout, which is why both look up the same rvDropDown
        // list.
        return R.layout.activity_choice_selector;
    }

    @Override
    public boolean showDoneMenu() {
        return false;
    }

    @Override
    public void setupList() {
        recyclerView = findViewById(ViewIds.rvDropDown);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new DropdownAdapter(this, choices, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDropdownItemSelected(UserProfileAttribute item, int position) {
        // The position is used as an index into choices. For example, with three choices and
        // position 1, choices 0 and 2 become unselected and 1 selected, so an earlier pick never
        // stays marked beside the new one.
        for (int i = 0; i < choices.size(); i++) {
            choices.get(i).setSelected(i == position);
        }
        finishWithSelection();
    }
}

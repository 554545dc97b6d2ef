package com.cybenex.interactions.NewInteraction.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cybenex.base.model.Department;

import java.util.ArrayList;

import app.location.DepartmentSearchFragment;
import app.resources3.LayoutRes;
import app.resources3.HubUtils;
import app.resources3.ViewIds;

/**
 * Department picker. The caller's selection comes in "extra_department_list", the limit in
 * "extra_max_departments" and the mode in "extra_action"; the chosen departments go back under
 * "extra_department_list", with the request code echoed in "activity_result_request_code" and
 * the profile attribute's id in "extra_department_selected_item_attribute_id".
 */
public class SearchDepartmentListActivity extends AppCompatActivity implements DepartmentSearchFragment.SelectionListener {

    /**
     * SEARCH_ONLY browses; PICK selects up to the given maximum; PICK_SINGLE returns the first
     * department picked.
     */
    public enum Action {
        SEARCH_ONLY,
        PICK,
        PICK_SINGLE
    }

    public int requestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_app_content);
        Intent intent = getIntent();
        requestCode = intent.getIntExtra("activity_result_request_code", 0);
        String label = intent.getStringExtra("extra_label");
        if (!TextUtils.isEmpty(label)) {
            setTitle(label);
        }
        if (savedInstanceState == null) {
            Action action = Action.SEARCH_ONLY;
            String actionName = intent.getStringExtra("extra_action");
            if (!TextUtils.isEmpty(actionName)) {
                action = Action.valueOf(actionName);
            }
            ArrayList<Department> selected = intent.getParcelableArrayListExtra("extra_department_list");
            int max = intent.getIntExtra("extra_max_departments", Integer.MAX_VALUE);
            getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.framelayout_fragment_container,
                            DepartmentSearchFragment.newInstance(action, selected, label, max))
                    .commit();
        }
    }

    /**
     * The search field of the toolbar: its text goes to the department list, which searches the
     * hub's departments from two characters on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        HubUtils.addToolbarSearch(this, menu, query -> {
            Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.framelayout_fragment_container);
            if (fragment instanceof DepartmentSearchFragment) {
                ((DepartmentSearchFragment) fragment).onSearchTextChanged(query);
            }
        });
        return true;
    }

    @Override
    public void onSelectionChanged(ArrayList<Department> selectedDepartments) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra("extra_department_list", selectedDepartments);
        result.putExtra("activity_result_request_code", requestCode);
        result.putExtra("extra_department_selected_item_attribute_id", getIntent().getIntExtra("extra_department_selected_item_attribute_id", 0));
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}

/*
 * Opens a LocationSearchFragment set up from the launch intent, then returns the locations it
 * reports to the caller as the activity result and closes. The mode string is parsed into
 * SearchDisplayAuthListActivity.SearchAction and passed to the fragment along with the
 * preselection, the label and the limit.
 */
package com.cybenex.interactions.NewInteraction.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.cybenex.dashboard.activities.SearchDisplayAuthListActivity;
import com.cybenex.display.fragments.LocationSearchFragment;
import com.cybenex.location.new_models.Location;

import java.util.ArrayList;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

/**
 * Location picker. The caller's selection comes in "extra_location_list", the limit in
 * "extra_max_locations" and the mode in "extra_action"; the chosen locations go back under
 * "extra_location_list", with the request code echoed in "activity_result_request_code".
 */
public class SearchLocationListActivity extends AppCompatActivity implements LocationSearchFragment.OnLocationSelectListener {

    /**
     * SEARCH_ONLY browses; PICK selects up to the given maximum; PICK_SINGLE returns the first
     * location picked.
     */
    public enum Action {
        SEARCH_ONLY,
        PICK,
        PICK_SINGLE
    }

    /**
     * Read from the intent (0 when absent) and echoed in the result, so a caller with several
     * requests can match the answer.
     */
    public int requestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_app_content);
        Intent intent = getIntent();
        requestCode = intent.getIntExtra("activity_result_request_code", 0);
        String label = intent.getStringExtra("extra_label");
        // A missing or empty label keeps the activity's default title.
        if (!TextUtils.isEmpty(label)) {
            setTitle(label);
        }
        // The fragment is created only on a first start; after recreation, the fragment manager
        // restores the existing one with its state.
        if (savedInstanceState == null) {
            SearchDisplayAuthListActivity.SearchAction action = SearchDisplayAuthListActivity.SearchAction.SEARCH_ONLY;
            String actionName = intent.getStringExtra("extra_action");
            if (!TextUtils.isEmpty(actionName)) {
                // A missing or empty extra keeps SEARCH_ONLY; a name that is not a SearchAction
                // constant makes valueOf throw IllegalArgumentException.
                action = SearchDisplayAuthListActivity.SearchAction.valueOf(actionName);
            }
            // Null when the caller passed no preselection.
            ArrayList<Location> selected = intent.getParcelableArrayListExtra("extra_location_list");
            // Without the extra, the limit is Integer.MAX_VALUE, which in effect means no limit.
            int max = intent.getIntExtra("extra_max_locations", Integer.MAX_VALUE);
            getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.framelayout_fragment_container,
                            LocationSearchFragment.newInstance(action, selected, label, max))
                    .commit();
        }
    }

    @Override
    public void onLocationsSelected(ArrayList<Location> selectedLocations) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra("extra_location_list", selectedLocations);
        result.putExtra("activity_result_request_code", requestCode);
        // The result must be set before finish so that the caller receives it with RESULT_OK.
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}

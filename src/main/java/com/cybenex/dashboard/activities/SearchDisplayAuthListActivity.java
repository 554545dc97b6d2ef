/*
 * Hosts one selection fragment, chosen by the request code in the launching intent, and sends the
 * list that fragment confirms back as the activity result. onCreate reads the request code and the
 * optional label. On a fresh start it then builds the fragment from the intent's action, selection
 * and maximum extras; after a recreation the fragment manager restores the existing one instead.
 * The toolbar search forwards each query to whichever fragment fills the container. The four
 * selection callbacks all end in finishWithSelection, which relies on requestCode having been read
 * in onCreate.
 */
package com.cybenex.dashboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cybenex.display.fragments.AuthSettingFragment;
import com.cybenex.display.fragments.AuthSettingFragment2;
import com.cybenex.display.fragments.AuthTimezoneFragment;
import com.cybenex.display.fragments.LocationSearchFragment;
import com.cybenex.display.model.HubDisplayGroup;
import com.cybenex.display.model.HubDisplaySetting;
import com.cybenex.display.model.TimeZoneDisplay;
import com.cybenex.location.new_models.Location;

import java.util.ArrayList;

import app.resources3.LayoutRes;
import app.resources3.HubUtils;
import app.resources3.ViewIds;

/**
 * Picker for the display screens: locations (request code 303), settings (309), groups (310)
 * or time zones (311). The caller's current selection comes in "extra_location_list"; the chosen
 * items go back under the same key, with the request code echoed in
 * "activity_result_request_code".
 */
public class SearchDisplayAuthListActivity extends AppCompatActivity
        implements LocationSearchFragment.OnLocationSelectListener, AuthSettingFragment.SelectionListener,
        AuthSettingFragment2.OnLocationSelectListener, AuthTimezoneFragment.LocationSelectionListener {

    /**
     * SEARCH_ONLY browses; PICK selects up to the given maximum; PICK_SINGLE returns the first
     * item picked.
     */
    public enum SearchAction {
        SEARCH_ONLY,
        PICK,
        PICK_SINGLE
    }

    /**
     * These codes are also the keys of the switch in createFragment. Any other code, including 0
     * when the extra is missing, falls through to the location list.
     */
    public static final int REQUEST_LOCATIONS = 303;
    public static final int REQUEST_SETTINGS = 309;
    public static final int REQUEST_GROUPS = 310;
    public static final int REQUEST_TIMEZONES = 311;

    /**
     * Set once in onCreate and echoed back in the result, so a caller that handles several pickers
     * in one place can tell which one answered.
     */
    public int requestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_app_content);
        Intent intent = getIntent();
        // This must be read before createFragment runs, because the fragment is chosen by it.
        requestCode = intent.getIntExtra("activity_result_request_code", 0);
        String label = intent.getStringExtra("extra_label");
        // A missing or empty label keeps the activity's default title. The label is still passed
        // to the fragment as its hint, even when it is null.
        if (!TextUtils.isEmpty(label)) {
            setTitle(label);
        }
        // After a configuration change the fragment manager re-adds the previous fragment with its
        // state. Building and committing a new one here would replace it, and the user's current
        // picks with it.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment(intent, label);
            getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.framelayout_fragment_container, fragment)
                    .commit();
        }
    }

    private Fragment createFragment(Intent intent, String hint) {
        SearchAction action = SearchAction.SEARCH_ONLY;
        String actionName = intent.getStringExtra("extra_action");
        // The name must match an enum constant exactly, for example "PICK". valueOf throws
        // IllegalArgumentException for any other non-empty string; a null or empty extra keeps
        // SEARCH_ONLY.
        if (!TextUtils.isEmpty(actionName)) {
            action = SearchAction.valueOf(actionName);
        }
        // Without the extra the limit is Integer.MAX_VALUE, which in effect puts no cap on the
        // number of picks.
        int max = intent.getIntExtra("extra_max_locations", Integer.MAX_VALUE);
        switch (requestCode) {
            case REQUEST_SETTINGS:
                return AuthSettingFragment.newInstance(action, intent.getParcelableArrayListExtra("extra_location_list"), hint, max);
            case REQUEST_GROUPS:
                return AuthSettingFragment2.newInstance(action, intent.getParcelableArrayListExtra("extra_location_list"), hint, max);
            case REQUEST_TIMEZONES:
                return AuthTimezoneFragment.newInstance(action, intent.getParcelableArrayListExtra("extra_location_list"), hint, max);
            default:
                return LocationSearchFragment.newInstance(action, intent.getParcelableArrayListExtra("extra_location_list"), hint, max);
        }
    }

    /**
     * The search field of the toolbar: its text goes to the shown list (locations, settings or
     * groups, which search the hub from two or three characters on, or time zones).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        HubUtils.addToolbarSearch(this, menu, query -> {
            // The fragment is looked up on every query rather than kept in a field, so the query
            // reaches whichever fragment is in the container, even one recreated since. If the
            // container holds none of the four types, the query is dropped.
            Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.framelayout_fragment_container);
            if (fragment instanceof LocationSearchFragment) {
                ((LocationSearchFragment) fragment).onSearchQueryChanged(query);
            } else if (fragment instanceof AuthSettingFragment) {
                ((AuthSettingFragment) fragment).onSearchQueryChanged(query);
            } else if (fragment instanceof AuthSettingFragment2) {
                ((AuthSettingFragment2) fragment).onSearchQueryChanged(query);
            } else if (fragment instanceof AuthTimezoneFragment) {
                ((AuthTimezoneFragment) fragment).filterTimezones(query);
            }
        });
        // Returning true makes the menu, with its search action, be shown.
        return true;
    }

    @Override
    public void onLocationsSelected(ArrayList<Location> selectedLocations) {
        finishWithSelection(selectedLocations);
    }

    @Override
    public void onSelectionConfirmed(ArrayList<HubDisplaySetting> settings) {
        finishWithSelection(settings);
    }

    @Override
    public void onGroupsSelected(ArrayList<HubDisplayGroup> groups) {
        finishWithSelection(groups);
    }

    @Override
    public void onTimezonesSelected(ArrayList<TimeZoneDisplay> timezones) {
        finishWithSelection(timezones);
    }

    /**
     * Returns the picked items to the caller and closes the picker.
     */
    public void finishWithSelection(ArrayList<? extends Parcelable> selection) {
        Intent result = new Intent();
        // Every callback uses this one key whatever the item type. The caller reads the result as
        // a Parcelable list and must tell from the echoed request code which type it holds.
        result.putParcelableArrayListExtra("extra_location_list", selection);
        result.putExtra("activity_result_request_code", requestCode);
        // The result is set before finish so that it is delivered when the activity closes. An
        // empty selection is still returned with RESULT_OK.
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}

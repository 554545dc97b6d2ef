/*
 * Runs a form screen that collects a display name, an enabled flag, one location, one setting, an
 * optional timezone and any number of groups, then sends a create request through the view model.
 * Each picker opens SearchDisplayAuthListActivity through a single result launcher, and
 * handleActivityResult routes the returned list by the request code echoed in the result. The four
 * selection lists are the shared state: picker results replace them, chip callbacks remove from
 * them, and refresh or reset methods rebuild adapters and visibility from them. A chosen location
 * also drives the timezone through syncTimezoneWithLocation. When the view model reports a created
 * display, the fragment broadcasts it locally and closes itself.
 */
package com.cybenex.display.fragments;

import android.graphics.PorterDuff;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.OnBackPressedCallback;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.cybenex.dashboard.activities.SearchDisplayAuthListActivity;
import com.cybenex.display.model.DisplayListModel;
import com.cybenex.display.model.HubDisplayGroup;
import com.cybenex.display.model.HubDisplaySetting;
import com.cybenex.display.model.TimeZoneDisplay;
import com.cybenex.location.new_models.Location;
import com.cybenex.preferences.NewPreferenceHelper;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import java.util.ArrayList;

import app.feed.LocationAdapter;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.display.adapter.PickStringAdapter;
import app.display.adapter.SettingAdapter;
import app.display.CreateDisplayViewModel;
import app.helpers.AppHelper;
import app.interaction2.BaseFragment;
import app.upload.LoadingState2;
import hub.display.CreateDisplayRequest;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import clicks.DebouncedClickListener;

/**
 * Acts as its own click handler and as the callback target for the location, setting and group
 * chip adapters, which call back here when a chip is tapped for removal.
 */
public class CreateDisplayFragment extends BaseFragment<CreateDisplayViewModel> implements View.OnClickListener, LocationAdapter.LocationChipListener, SettingAdapter.SettingChipListener, PickStringAdapter.PickStringListener {
    /**
     * Back button intercept
     */
    public OnBackPressedCallback backPressedCallback;
    public TextView settingTextView, timezoneTextView, locationTextView, addGroupIcon;
    public View rootView11;
    public ProgressBar progressBar8;
    public RelativeLayout locationLayout,groupLayout, settingLayout, timezoneLayout,pickGroupTopLayout;
    /**
     * Current setting selection; only its first entry is sent, and the picker is limited to one
     * item.
     */
    public ArrayList<HubDisplaySetting> settingList = new ArrayList<>();
    /**
     * Current timezone selection; filled either from the picker or by syncTimezoneWithLocation,
     * and only its first entry is sent.
     */
    public ArrayList<TimeZoneDisplay> timezoneList = new ArrayList<>();
    /**
     * Current location selection; validation needs at least one, and only the first one's id is
     * sent.
     */
    public ArrayList<Location> locationList = new ArrayList<>();

    /**
     * Current group selection; unlike the other lists, every entry's id goes into the request.
     */
    public ArrayList<HubDisplayGroup> groupList = new ArrayList<>();
    public RecyclerView locationRecycler, settingRecycler,groupRecycler, timezoneRecycler;
    /**
     * Shared by all four pickers; the result is told apart by the request code the picker returns,
     * not by which launch call was made.
     */
    public ActivityResultLauncher<Intent> activityLauncher;
    public LocationAdapter locationAdapter;

    public PickStringAdapter groupAdapter;
    public SettingAdapter settingAdapter;

    /**
     * Name
     */
    public EditText nameInput;
    /**
     * Choose Location
     */
    public ConstraintLayout locationPickLayout;
    /**
     * group picker
     */
    public ConstraintLayout groupPickLayout;
    /**
     * Choose Setting
     */
    public ConstraintLayout settingPickLayout;
    /**
     * Triggers validateAndCreate through onClick.
     */
    public AppCompatButton createButton;

    public TextView settingsLabel;
    public TextView timezoneLabel;
    public TextView locationLabel;
    public TextView displayNameLabel;
    /*Is enabled checkbox */
    public CheckBox enabledCheckbox;
    /**
     * Obtained in onViewCreated and used only by broadcastDisplayUpdate.
     */
    public LocalBroadcastManager broadcastHelper;

    /**
     * Stores the given bundle as the fragment arguments so it survives fragment re-creation.
     */
    public static CreateDisplayFragment newInstance(Bundle bundle) {
        CreateDisplayFragment fragment = new CreateDisplayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public CreateDisplayFragment() {
        // The launcher is registered in the constructor because the Activity Result API needs
        // registration before the fragment is started. Registering later, for example in onViewCreated, would
        // fail at runtime.
        activityLauncher = registerForActivityResult(
                new StartActivityForResult(),
                result -> {
                    CreateDisplayFragment.this.handleActivityResult(result);
                }
        );
    }


    /**
     * Handle result
     *
     * @param result
     */
    private void handleActivityResult(ActivityResult result) {


        try {
            //  perform actions based on request code
            if (result.getData() != null) {
                // The request code travels inside the result intent rather than through the
                // launcher, so a picker result is routed only if the picker puts this extra back;
                // a missing extra reads as 0.
                int requestCode = result.getData().getIntExtra("activity_result_request_code", 0);
                // A result with null data is ignored entirely, whatever its result code.
                switch (result.getResultCode()) {
                    case Activity.RESULT_OK:
                        switch (requestCode) {

                            case SearchDisplayAuthListActivity.REQUEST_LOCATIONS:
                                // get selected locations
                                if (result.getData() != null) {
                                    // build array
                                    ArrayList<Location> inputLocations = result.getData().getParcelableArrayListExtra("extra_location_list");
                                    // An empty or absent list in an OK result clears the
                                    // selection; the refresh call then falls into its reset
                                    // branch.
                                    if (inputLocations != null && inputLocations.size() > 0) {
                                        locationList = inputLocations;
                                    } else {
                                        locationList = new ArrayList<>();
                                    }

                                    // update added locations
                                    refreshLocations();
                                }
                                break;
                            case SearchDisplayAuthListActivity.REQUEST_SETTINGS:
                                // get selected settings
                                if (result.getData() != null) {
                                    // build array
                                    ArrayList<HubDisplaySetting> inputLocations = result.getData().getParcelableArrayListExtra("extra_location_list");
                                    if (inputLocations != null && inputLocations.size() > 0) {
                                        settingList = inputLocations;
                                    } else {
                                        settingList = new ArrayList<>();
                                    }

                                    // update added settings
                                    refreshSettings();
                                }
                                break;
                            case SearchDisplayAuthListActivity.REQUEST_TIMEZONES:
                                // get selected timezones
                                if (result.getData() != null) {
                                    // build array
                                    ArrayList<TimeZoneDisplay> inputLocations = result.getData().getParcelableArrayListExtra("extra_location_list");
                                    if (inputLocations != null && inputLocations.size() > 0) {
                                        timezoneList = inputLocations;
                                    } else {
                                        timezoneList = new ArrayList<>();
                                    }

                                    // update added timezone
                                    refreshTimezone();
                                }
                                break;
                            case SearchDisplayAuthListActivity.REQUEST_GROUPS:
                                // get selected groups
                                if (result.getData() != null) {
                                    // build array
                                    ArrayList<HubDisplayGroup> inputLocations = result.getData().getParcelableArrayListExtra("extra_location_list");
                                    if (inputLocations != null && inputLocations.size() > 0) {
                                        groupList = inputLocations;
                                    } else {
                                        groupList = new ArrayList<>();
                                    }

                                    // update added groups
                                    refreshGroups();
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // A cancelled picker leaves the current selection untouched.
                    case Activity.RESULT_CANCELED:
                        break;
                }
            }

        } catch (Exception ignore) {
        }

    }

    /**
     * Handle Loading state
     *
     * @param state
     */
    private void onLoadingStateChanged(LoadingState2 state) {
        // Errors while updating the loader are logged rather than thrown, so a failure here does
        // not break the observer.
        try {
            applyLoadingState(state);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Observe loading state
     */
    private void observeLoadingState() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed and the observer
        // is not duplicated when the view is recreated.
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onLoadingStateChanged);
    }

    /**
     * Apply state to UI
     *
     * @param state
     */
    private void applyLoadingState(LoadingState2 state) {
        // Only LOADING and LOADING_COMPLETED change the UI; every other state leaves the loader as
        // it is.
        switch (state) {
            case LOADING:
                showLoader();
                break;
            case LOADING_COMPLETED:
                hideLoader();
                break;
            default:
                break;
        }
    }


    @Override
    public void onPermissionDenied(int requestCode) {

    }

    /**
     * Call method
     *
     * @param activity
     */
    public static void handleBackPressed(CreateDisplayFragment activity) {
        // Static bridge called from the back callback; it only forwards to exitScreen on the given
        // fragment.
        activity.exitScreen();
    }

    /**
     * Exit screen finish activity
     */
    private void exitScreen() {
        // Disabling the callback first lets the activity's back handling proceed normally instead
        // of routing the press back into this callback again.
        backPressedCallback.setEnabled(false);
        getActivity().onBackPressed();
    }

    /**
     * Order matters: widgets are bound before theming and before the observers are registered,
     * because the theme and the observer callbacks use those widgets.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init back press handler
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPressed(CreateDisplayFragment.this);
            }
        };
        try {
            // A failure to apply the saved locale is logged and setup continues.
            AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        } catch (Exception e) {
            logException(e);
        }
        try {
            // Set this if fragment want to handle visible Toolbar
            setHasOptionsMenu(true);

            // Everything below shares one try block, so an exception in any step skips all the
            // steps after it.
            this.rootView11 = view;
            // bind widgets
            bindViews(view);

            // get broadcast helper instance
            broadcastHelper = LocalBroadcastManager.getInstance(getContext());

            // Set toolbar title
            setToolbarTitle(getContext().getResources().getString(StringResources.create_display));

            // Apply theme
            applyFragmentTheme();

            // register observer for created display
            observeCreatedDisplay();

            // observe state
            observeLoadingState();

        } catch (Exception e) {
            logException(e);
        }

    }

    /**
     * Bind view objects
     *
     * @param view
     */
    public void bindViews(View view) {
        progressBar8 = view.findViewById(ViewIds.progress);
        addGroupIcon = view.findViewById(ViewIds.iv_add_group);
        createButton = view.findViewById(ViewIds.btn_create);
        nameInput = view.findViewById(ViewIds.edtEnterDisplayName);
        locationPickLayout = view.findViewById(ViewIds.rlPick_location);

        settingTextView = view.findViewById(ViewIds.tvSelectSetting);
        timezoneTextView = view.findViewById(ViewIds.tvSelectTimezone);
        locationTextView = view.findViewById(ViewIds.tvSelectLocation);
        groupPickLayout = view.findViewById(ViewIds.rlPick_group);
        settingPickLayout = view.findViewById(ViewIds.rlPick_setting);
        locationLayout = view.findViewById(ViewIds.rl_location);
        groupLayout = view.findViewById(ViewIds.rl_group);
        settingLayout = view.findViewById(ViewIds.rl_setting);
        timezoneLayout = view.findViewById(ViewIds.rl_timezone);
        locationRecycler = view.findViewById(ViewIds.rv_location);
        groupRecycler = view.findViewById(ViewIds.rv_group);
        settingRecycler = view.findViewById(ViewIds.rv_setting);
        timezoneRecycler = view.findViewById(ViewIds.rv_timezone);
        pickGroupTopLayout=view.findViewById(ViewIds.rlPickgroupTop);

        // Each listener wraps this fragment, so every tap ends in onClick, which tells the views
        // apart by identity.
        locationLayout.setOnClickListener(new DebouncedClickListener(this));
        groupLayout.setOnClickListener(new DebouncedClickListener(this));
        pickGroupTopLayout.setOnClickListener(new DebouncedClickListener(this));
        settingLayout.setOnClickListener(new DebouncedClickListener(this));
        timezoneLayout.setOnClickListener(new DebouncedClickListener(this));
        createButton.setOnClickListener(new DebouncedClickListener(this));
        // init location recycler
        FlexboxLayoutManager locationLayoutManager = new FlexboxLayoutManager(getContext(), FlexDirection.ROW);
        locationLayoutManager.setFlexWrap(FlexWrap.WRAP);
        locationLayoutManager.setFlexDirection(0);
        locationRecycler.setLayoutManager(locationLayoutManager);
        locationAdapter = new LocationAdapter(this, locationList);
        locationRecycler.setAdapter(locationAdapter);

        // init group recycler
        FlexboxLayoutManager groupLayoutManager = new FlexboxLayoutManager(getContext(), FlexDirection.ROW);
        groupLayoutManager.setFlexWrap(FlexWrap.WRAP);
        groupLayoutManager.setFlexDirection(0);
        groupRecycler.setLayoutManager(groupLayoutManager);
        groupAdapter = new PickStringAdapter(this, groupList);
        groupRecycler.setAdapter(groupAdapter);


        // init setting recycler
        FlexboxLayoutManager settingLayoutManager = new FlexboxLayoutManager(getContext(), FlexDirection.ROW);
        settingLayoutManager.setFlexWrap(FlexWrap.WRAP);
        settingLayoutManager.setFlexDirection(0);
        settingRecycler.setLayoutManager(settingLayoutManager);
        settingAdapter = new SettingAdapter(this, settingList);
        settingRecycler.setAdapter(settingAdapter);
        enabledCheckbox=view.findViewById(ViewIds.isEnabledCheckbox);
        // New displays default to enabled; buildCreateRequest reads this box directly.
        enabledCheckbox.setChecked(true);
        settingsLabel=view.findViewById(ViewIds.settingsLabel);
        timezoneLabel=view.findViewById(ViewIds.timezoneLabel);
        locationLabel=view.findViewById(ViewIds.locationLabel);
        displayNameLabel=view.findViewById(ViewIds.displayNameLabel);
        // Required fields get a trailing star highlighted in red, for example a name label becomes
        // the label text followed by " *" with only the star coloured.
        String name=getContext().getString(StringResources.name) + " *";
        displayNameLabel.setText(ToolbarTheme.highlightText(name,"*",Color.RED));
        String settings=getContext().getString(StringResources.settings_text) + " *";
        settingsLabel.setText(ToolbarTheme.highlightText(settings,"*",Color.RED));
        String location=getContext().getString(StringResources.location) + " *";
        locationLabel.setText(ToolbarTheme.highlightText(location,"*",Color.RED));
        // Timezone gets no star because validateAndCreate does not require it.
        String timezone=getContext().getString(StringResources.timezone);
        timezoneLabel.setText(timezone);

    }

    /**
     * Handle create display response
     */

    public final void onDisplayCreated(DisplayListModel module) {
        // A null value is ignored; a non-null one shows a success toast, then broadcasts the
        // display and leaves the screen.
        if (module != null) {
            Toast.makeText(getContext(), getContext().getString(StringResources.display_created_success), Toast.LENGTH_SHORT).show();
            // announce UI update
            broadcastDisplayUpdate(module);
        }
    }

    /**
     * Observe create display response
     */
    public void observeCreatedDisplay() {
        // Observed with the view lifecycle owner, so it must be called after the view exists, as
        // onViewCreated does.
        viewModel.getDisplayListData().observe(getViewLifecycleOwner(), this::onDisplayCreated);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_create_display;
    }

    @Override
    public Class<CreateDisplayViewModel> getViewModelClass() {
        return CreateDisplayViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    @Override
    public boolean shouldUseToast() {
        return false;
    }
    /**
     * Apply theme
     */
    @Override
    public void applyFragmentTheme() {
        // Theme widget here
        if (addGroupIcon!=null){
            // Each widget is null-checked, so calling this before bindViews simply skips the
            // unbound ones.
            addGroupIcon.setTextColor(ToolbarTheme.getButtonBackgroundColor(getContext()));
        }
       if (progressBar8!=null){
           // SRC_IN tints the spinner drawable with the button colour while keeping its shape.
           progressBar8.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(getContext()), PorterDuff.Mode.SRC_IN);

       }
       if (createButton!=null){
           ToolbarTheme.setButtonColors(createButton,ToolbarTheme.getButtonBackgroundColor(getContext()),ToolbarTheme.getButtonForegroundColor(getContext()));
       }
    }

    @Override
    public void onEmptyStateRetry() {

    }

    /**
     * Method called when location model should be removed
     *
     * @param position
     * @param location
     */
    @Override
    public void onLocationSelected(int position, Location location) {
        // remove(Object) drops the first entry equal to the tapped location; if the list is
        // already empty the selection is reset instead.
        if (locationList != null && locationList.size() > 0) {
            locationList.remove(location);
        } else {
            // reset all locations
            resetLocations();
        }

        // update adapter , and set as is
        locationAdapter.notifyDataSetChanged();
        // After removal the adapter is refreshed and set again; if that left the list empty,
        // resetLocations then clears the label and, through syncTimezoneWithLocation, the derived
        // timezone too.
        locationRecycler.setAdapter(locationAdapter);

        // check if locations are zero
        if (locationList == null || !(locationList.size() > 0)) {
            // reset locations
            resetLocations();
        }
    }
    @Override
    public void onGroupSelected(int position, HubDisplayGroup group){
        // Same removal flow as for locations, but an empty result hides the group chips and top
        // row and shows the plain group picker row again.
        if (groupList != null && groupList.size() > 0) {
            groupList.remove(group);
        } else {
            // reset all groups
            resetGroups();
        }

        // update adapter , and set as is
        groupAdapter.notifyDataSetChanged();
        groupRecycler.setAdapter(groupAdapter);

        // check if groups are zero
        if (groupList == null || !(groupList.size() > 0)) {
            // reset groups
            resetGroups();
        }
    }
    /**
     * Method called when setting model should be removed
     *
     * @param position
     * @param setting
     */
    @Override
    public void onSettingRemoved(int position, HubDisplaySetting setting) {
        // Same removal flow as for locations; emptying the list resets the setting label and chip
        // list.
        if (settingList != null && settingList.size() > 0) {
            settingList.remove(setting);
        } else {
            // reset all
            resetSettings();
        }

        // update adapter , and set as is
        settingAdapter.notifyDataSetChanged();
        settingRecycler.setAdapter(settingAdapter);

        // check if settings are zero
        if (settingList == null || !(settingList.size() > 0)) {
            // reset settings
            resetSettings();
        }
    }

    /**
     * Reset selected groups
     */
    public final void resetGroups() {
        // reset data groups list
        groupList = new ArrayList<>();
        // pass empty array
        groupAdapter = new PickStringAdapter(this, groupList);
        groupRecycler.setAdapter(groupAdapter);
        groupAdapter.notifyDataSetChanged();
        // Hides the chip list and its top row and shows the empty picker row, the reverse of what
        // refreshGroups does.
        pickGroupTopLayout.setVisibility(View.GONE);
        groupRecycler.setVisibility(View.GONE);
        groupLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Reset selected locations
     */
    public final void resetLocations() {
        // hide location name rv
        // reset data locations list
        locationList = new ArrayList<>();
        // pass empty array
        locationAdapter = new LocationAdapter(this, locationList);
        // Rebuilt for the same reason as in resetGroups, since the old adapter still holds the
        // replaced list.
        locationRecycler.setAdapter(locationAdapter);
        locationAdapter.notifyDataSetChanged();
        locationTextView.setText("");
        locationRecycler.setVisibility(View.GONE);
        locationLayout.setVisibility(View.VISIBLE);
        // With the location list now empty this clears the timezone list and its label as well.
        syncTimezoneWithLocation();
    }

    /**
     * Reset selected settings
     */
    public final void resetSettings() {
        // reset data settings list
        settingList = new ArrayList<>();
        // pass empty array
        settingAdapter = new SettingAdapter(this, settingList);
        // Rebuilt over the new empty list, then the label is blanked and the picker row shown.
        settingRecycler.setAdapter(settingAdapter);
        settingAdapter.notifyDataSetChanged();
        settingTextView.setText("");
        settingRecycler.setVisibility(View.GONE);
        settingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Broadcast updated display object
     */
    public final void broadcastDisplayUpdate(DisplayListModel displayListModel) {
        try {
            // Receivers listen for this action and read the display from the extra below.
            Intent intent = new Intent("display_object_update_action");
            intent.putExtra("extra_display", displayListModel);
            intent.putExtra("extra_display_action", 111);

            // broadcast UI update Intent
            broadcastHelper.sendBroadcast(intent);
            // Closing happens only after a successful send; if building or sending the intent
            // throws, the error is logged and the screen stays open.
            exitScreen();
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // check in objects
        if (v == locationLayout) {
            launchLocationPicker();
        } else if (v==groupLayout||v==pickGroupTopLayout) {
            // Both the empty group row and the top row shown beside the chips open the same group
            // picker.
            launchGroupPicker();
        }else if (v == settingLayout) {
            launchSettingPicker();
        } else if (v == timezoneLayout) {
            // a timezone taken from the selected location is not picked again
            if (!TextUtils.isEmpty(timezoneTextView.getText().toString())) {
                // When the timezone label is filled and a location is selected, the picker opens
                // only if that location has no timezone; otherwise the timezone came from the
                // location and tapping does nothing.
                if (locationList != null && locationList.size() != 0) {
                    // For example, a location with timezone "Europe/Berlin" fills the label
                    // through syncTimezoneWithLocation, so this test fails and the return below
                    // skips the picker.
                    if (locationList.size()>0 && locationList.get(0).getTimezone()==null ) {
                        launchTimezonePicker();
                    }
                    return;
                }
            }
            // Reached when the label is empty or no location is selected, so the user picks a
            // timezone freely.
            launchTimezonePicker();
        } else if (v == createButton) {
            // All input checks happen in validateAndCreate; nothing is validated while typing.
            validateAndCreate();
        }

    }

    /**
     * Check selected locations and call api
     */
    public void validateAndCreate() {
        // check name
        String name = nameInput.getText().toString().trim();
        // A request is sent only with a trimmed name of 1 to 255 characters, at least one location
        // and at least one setting; the timezone and groups are optional.
        if (locationList != null && locationList.size() > 0 && !TextUtils.isEmpty(name) && name.length() < 256 &&(settingList != null && settingList.size() > 0)) {
            // call api
            if (AppHelper.isNetworkAvailable(getContext()))
                viewModel.loadDisplayList(buildCreateRequest());
            else
                Toast.makeText(getContext(), getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
            return;
        }
        // show error
        String error = "";
        // Errors are checked in a fixed order and only the first failing rule is shown, so a blank
        // name hides a missing location.
        if (TextUtils.isEmpty(name) && name.length() < 1) {
            error = getContext().getString(StringResources.label_is_required,getContext().getString(StringResources.name));
        } else if (name.length() > 255) {
            error = getContext().getString(StringResources.name_length_validation);
        } else if(locationList == null || locationList.size() == 0){
            error = getContext().getString(StringResources.label_is_required,getContext().getString(StringResources.location));
        }else if(settingList == null || settingList.size() == 0){
            error = getContext().getString(StringResources.label_is_required,getContext().getString(StringResources.settings_text));
        }

        // Prefixing with an empty string turns the message into a plain string for the toast.
        Toast.makeText(getContext(), "" + error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Create request prepare
     *
     * @return
     */
    public CreateDisplayRequest buildCreateRequest() {
        // Fields are set only when there is a value, so a blank name or empty list leaves that
        // part of the request unset.
        CreateDisplayRequest request = new CreateDisplayRequest();
        if (!TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            request.setDisplayName(nameInput.getText().toString().trim());
        }

        // Copies the checkbox state, which bindViews starts as checked.
        if (enabledCheckbox.isChecked()){
            request.setEnabled(true);
        } else {
            request.setEnabled(false);
        }
        if (locationList != null && locationList.size() > 0) {
            // Only the first location is used; the location picker is limited to one item.
            request.setLocationId(locationList.get(0).getId());
        }
        if(groupList != null && groupList.size() > 0){
            // Every selected group contributes its id in list order; for example groups with ids 4
            // and 9 give [4, 9].
            ArrayList<Integer> GroupIds=new ArrayList<>();
            for (int i=0;i<groupList.size();i++)
            {
                GroupIds.add(groupList.get(i).getId());
            }
            request.setHubDisplayGroupIds(GroupIds);
        }

        if (settingList != null && settingList.size() > 0) {
            // Only the first setting's id is sent, matching the single-item setting picker.
            request.setHubDisplaySettingId(settingList.get(0).getId());
        }
        if (timezoneList != null && timezoneList.size() > 0) {
            // Sends the timezone value of the first entry, whether it came from the picker or was
            // copied from the location.
            request.setTimeZone(timezoneList.get(0).getTimezone());
        }
        return request;

    }

    /**
     * locationListPick
     */
    public final void launchLocationPicker() {
        Intent intent = new Intent(getActivity(), SearchDisplayAuthListActivity.class);
        intent.putExtra("extra_action", SearchDisplayAuthListActivity.SearchAction.PICK.name());
        // The picker is limited to one location; the current selection is passed in so the picker
        // can show it.
        intent.putExtra("extra_max_locations", 1);

        // if locations present
        if (locationList != null && !locationList.isEmpty()) {
            intent.putParcelableArrayListExtra("extra_location_list", locationList);
        }
        intent.putExtra("extra_label", getString(StringResources.pick_location));
        intent.putExtra("activity_result_request_code", SearchDisplayAuthListActivity.REQUEST_LOCATIONS);

        // The result arrives in handleActivityResult, which routes it by the request code set just
        // above.
        activityLauncher.launch(intent);
    }
    /**
     * groupListPick
     */
    public final void launchGroupPicker() {
        Intent intent = new Intent(getActivity(), SearchDisplayAuthListActivity.class);
        intent.putExtra("extra_action", SearchDisplayAuthListActivity.SearchAction.PICK.name());
        // Integer.MAX_VALUE removes the practical limit, so any number of groups can be picked.
        intent.putExtra("extra_max_locations", Integer.MAX_VALUE);

        // if groups present
        if (groupList != null && !groupList.isEmpty()) {
            intent.putParcelableArrayListExtra("extra_location_list", groupList);
        }
        intent.putExtra("extra_label", getString(StringResources.pick_group));
        intent.putExtra("activity_result_request_code", SearchDisplayAuthListActivity.REQUEST_GROUPS);

        activityLauncher.launch(intent);
    }

    /**
     * settingListPick
     */
    public final void launchSettingPicker() {
        Intent intent = new Intent(getActivity(), SearchDisplayAuthListActivity.class);
        intent.putExtra("extra_action", SearchDisplayAuthListActivity.SearchAction.PICK.name());
        // One setting at most, which buildCreateRequest relies on when it reads only the first
        // entry.
        intent.putExtra("extra_max_locations", 1);

        // if settings present
        if (settingList != null && !settingList.isEmpty()) {
            intent.putParcelableArrayListExtra("extra_location_list", settingList);
        }
        intent.putExtra("extra_label", getString(StringResources.pick_settings));
        intent.putExtra("activity_result_request_code", SearchDisplayAuthListActivity.REQUEST_SETTINGS);

        activityLauncher.launch(intent);
    }

    /**
     * timezoneListPick
     */
    public final void launchTimezonePicker() {
        Intent intent = new Intent(getActivity(), SearchDisplayAuthListActivity.class);
        intent.putExtra("extra_action", SearchDisplayAuthListActivity.SearchAction.PICK.name());
        // One timezone at most; the current one, possibly derived from the location, is passed to
        // the picker.
        intent.putExtra("extra_max_locations", 1);

        // if timezones present
        if (timezoneList != null && !timezoneList.isEmpty()) {
            intent.putParcelableArrayListExtra("extra_location_list", timezoneList);
        }
        intent.putExtra("extra_label", getString(StringResources.pick_timezone));
        intent.putExtra("activity_result_request_code", SearchDisplayAuthListActivity.REQUEST_TIMEZONES);

        activityLauncher.launch(intent);
    }

    /**
     * Refresh selected groups
     */
    public final void refreshGroups() {

        // A non-empty selection shows the chip list and top row, hides the empty picker row, and
        // rebuilds the adapter over the new list.
        if (groupList != null && groupList.size() > 0) {
            // show group names rv
            pickGroupTopLayout.setVisibility(View.VISIBLE);
            groupRecycler.setVisibility(View.VISIBLE);
            groupLayout.setVisibility(View.GONE);
            // update added groups
            groupAdapter = new PickStringAdapter(this, groupList);
            groupRecycler.setAdapter(groupAdapter);
            groupAdapter.notifyDataSetChanged();
            // The bordered background appears only once groups have been picked.
            groupRecycler.setBackgroundResource(DrawableIds.bg_gray_border);
        } else {
            // reset groups
            resetGroups();
        }
    }
    /**
     * Refresh selected locations
     */
    public final void refreshLocations() {

        if (locationList != null && locationList.size() > 0) {
            // The timezone is derived from the newly chosen location before the label is updated,
            // replacing any timezone picked earlier.
            syncTimezoneWithLocation();
            // update added locations
            locationAdapter = new LocationAdapter(this, locationList);
            locationAdapter.notifyDataSetChanged();
            // Only the first location's name is shown; an empty name leaves the previous label
            // text in place.
            if (!TextUtils.isEmpty(locationList.get(0).getName())) {
                locationTextView.setText(locationList.get(0).getName());
            }
        } else {
            // reset locations
            resetLocations();
        }
    }
    /**
     * Refresh selected settings
     */
    public final void refreshSettings() {

        // Only the first setting's display name is shown; an empty name leaves the label
        // unchanged.
        if (settingList != null && settingList.size() > 0) {
            // update added settings
            settingAdapter = new SettingAdapter(this, settingList);
            settingAdapter.notifyDataSetChanged();
            if (!TextUtils.isEmpty(settingList.get(0).getDisplayName())) {
                settingTextView.setText(settingList.get(0).getDisplayName());
            }
        } else {
            // reset settings
            resetSettings();
        }
    }

    /**
     * Sync timezone from the selected location;
     * clears it when the location has no timezone
     */
    public final void syncTimezoneWithLocation() {

        // The first location's timezone must be non-null and non-empty to be copied; otherwise the
        // timezone selection is cleared.
        if (locationList != null && locationList.size() > 0 && locationList.get(0).getTimezone() != null && !TextUtils.isEmpty(locationList.get(0).getTimezone())) {
            // Build timezone object from location
            TimeZoneDisplay timezoneDisplay = new TimeZoneDisplay();
            // The location's timezone string is used for the value, title and name alike; for
            // example "Europe/Berlin" gives an entry whose three fields all read "Europe/Berlin".
            timezoneDisplay.setSelected(false);
            timezoneDisplay.setTimezone(locationList.get(0).getTimezone());
            timezoneDisplay.setTimezoneTitle(locationList.get(0).getTimezone());
            timezoneDisplay.setName(locationList.get(0).getTimezone());
            // Store inside timezone list
            timezoneList.clear();
            // The list is cleared in place before adding, so it always holds exactly this one
            // derived entry afterwards.
            timezoneList.add(timezoneDisplay);

        } else {
            // No timezone & no location selected → clear
            timezoneList.clear();
        }
        // Update UI
        refreshTimezone();
    }

    /**
     * Refresh selected timezone
     */
    public final void refreshTimezone() {


        // An empty list blanks the label; a first entry with an empty timezone leaves the label as
        // it was.
        if (timezoneList != null && timezoneList.size() > 0) {
            if (!TextUtils.isEmpty(timezoneList.get(0).getTimezone())) {
                timezoneTextView.setText(timezoneList.get(0).getTimezone());
            }

        } else {
            // A blank label is what lets onClick open the timezone picker without first checking
            // the location.
            timezoneTextView.setText("");
        }
    }
}

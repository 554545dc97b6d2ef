/*
 * Bottom-sheet dialog that lets the user build a display-list filter from three yes/no spinners
 * plus picked locations and settings, then hands the result to a FilterCallback. onCreateView
 * inflates the layout, and bindViews wires the views, fills each spinner with a placeholder at
 * position 0 followed by two answers, and attaches the two selection recyclers. bindViews then
 * calls applyFilter to copy an incoming DisplayList into the controls. Spinner listeners keep a
 * flag and value pair per criterion, and picker results replace the selectedLocations and
 * selectedSettings lists. submitFilter and reset read that shared state, call the callback and
 * dismiss the sheet.
 */
package app.displayfilter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cybenex.dashboard.activities.SearchDisplayAuthListActivity;
import com.cybenex.display.model.DisplayList;
import com.cybenex.display.model.HubDisplaySetting;
import com.cybenex.location.new_models.Location;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.display.adapter.SettingAdapter;
import app.feed.LocationAdapter;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;

/**
 * Acts as its own click listener and as the listener for both selection adapters, so removals from
 * the two recyclers come back into onLocationSelected and onSettingRemoved.
 */
public class DisplayFilterSheet extends BottomSheetDialogFragment implements View.OnClickListener, LocationAdapter.LocationChipListener, SettingAdapter.SettingChipListener {

    public View rootView;
    public Button                  clearButton, filterButton;
    public ImageView               closeIcon;
    public Spinner                 authenticatedSpinner, connectedSpinner, enabledSpinner;
    public ArrayList<String>       authenticatedOptions, connectedOptions, enabledOptions;
    public ArrayAdapter            authenticatedAdapter, connectedAdapter, enabledAdapter;
    public RelativeLayout          locationLayout, settingLayout, settingTopLayout, locationTopLayout;
    public RecyclerView            locationRecycler, settingRecycler;
    public TextView                addLocationText, addSettingText;
    public LocationAdapter         locationAdapter;
    public  SettingAdapter         settingAdapter;
    /**
     * Both lists start empty so bindViews can hand a non-null list to each adapter; picker
     * results, applyFilter and the empty-state methods later replace the reference rather than
     * only the contents.
     */
    public ArrayList<HubDisplaySetting>   selectedSettings = new ArrayList<>();
    public ArrayList<Location>     selectedLocations = new ArrayList<>();

    /**
     * Filter passed in through the constructor, applied by bindViews once the controls exist; null
     * after the no-argument constructor, in which case every control starts unset.
     */
    public DisplayList          displayList;
    public ConstraintLayout        pickLocationLayout, pickSettingLayout;
    /**
     * Receives the built filter, or null when nothing is selected or the sheet was cleared.
     */
    public FilterCallback          callback;
    /**
     * Spinner positions of the affirmative and negative answers, with position 0 as the
     * placeholder that leaves a criterion unset; they must match the order of the option arrays
     * built in bindViews.
     */
    public int                     yesIndex = 1;
    public int                     noIndex = 2;

    // Your filter values
    public boolean authenticatedSet = false;
    /**
     * Read only while authenticatedSet is true, so each criterion has three states: unset, true or
     * false.
     */
    public boolean authenticatedValue;

    /**
     * Same three-state pair for the connected spinner; submitFilter sends it as the on/off field.
     */
    public boolean connectedSet = false;
    public boolean connectedValue;

    /**
     * Same three-state pair for the enabled spinner.
     */
    public boolean enabledSet = false;
    public boolean enabledValue;

    /**
     * A null argument means no filter: reset always passes null, and submitFilter does so when no
     * criterion is set. An exception thrown here is caught by the caller, and the sheet is then
     * not dismissed.
     */
    public interface FilterCallback {
        void onFilterSubmitted(DisplayList displayListFilter) throws Exception;
    }

    /**
     * Opens the picker activity in PICK mode through the shared pickerLauncher, passing the
     * current selection only when it is non-empty. The request code travels as an extra because
     * onPickerResult reads it back from the returned data to tell location results from setting
     * results.
     */
    private void launchLocationPicker() {

        Intent intent = new Intent(getActivity(), SearchDisplayAuthListActivity.class);
        // Add flag for choose mode
        intent.putExtra("extra_action", SearchDisplayAuthListActivity.SearchAction.PICK.name());
        intent.putExtra("extra_max_locations", Integer.MAX_VALUE);

        if (this.selectedLocations != null && !this.selectedLocations.isEmpty()) {
            intent.putParcelableArrayListExtra("extra_location_list", this.selectedLocations);
        }

        intent.putExtra("extra_label", getString(StringResources.pick_location));
        intent.putExtra("activity_result_request_code", SearchDisplayAuthListActivity.REQUEST_LOCATIONS);
        pickerLauncher.launch(intent);
    }

    /**
     * Same launch as the location picker but with the settings label and request code; the
     * settings list is sent under the same list extra key as locations, and onPickerResult reads
     * it back under that key.
     */
    private void launchSettingPicker() {

        Intent intent = new Intent(getActivity(), SearchDisplayAuthListActivity.class);
        // Add flag for choose mode
        intent.putExtra("extra_action", SearchDisplayAuthListActivity.SearchAction.PICK.name());
        intent.putExtra("extra_max_locations", Integer.MAX_VALUE);

        if (this.selectedSettings != null && !this.selectedSettings.isEmpty()) {
            intent.putParcelableArrayListExtra("extra_location_list", this.selectedSettings);
        }

        intent.putExtra("extra_label", getString(StringResources.pick_settings));
        intent.putExtra("activity_result_request_code", SearchDisplayAuthListActivity.REQUEST_SETTINGS);
        pickerLauncher.launch(intent);
    }

    /**
     * The request code comes from the returned data and defaults to 0, which matches neither
     * branch, so a result without it changes nothing; a non-OK result also leaves the selection as
     * it was. For an OK location result carrying three entries, selectedLocations becomes that
     * list and showLocations displays it, while an OK result with a missing or empty list clears
     * the selection and shows the empty state.
     */
    private void onPickerResult(ActivityResult result) {
        try {
            if (result.getData() != null) {
                int       activityResultRequestCode  = result.getData().getIntExtra("activity_result_request_code", 0);

                if(result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                if (activityResultRequestCode == SearchDisplayAuthListActivity.REQUEST_LOCATIONS) {

                    if (result.getData() != null) {

                        ArrayList<Location> selectedLocations = result.getData().getParcelableArrayListExtra("extra_location_list");

                        if (selectedLocations != null && selectedLocations.size() > 0) {
                            this.selectedLocations = selectedLocations;
                        } else this.selectedLocations = new ArrayList<>();
                        showLocations();
                    }
                } else if (activityResultRequestCode == SearchDisplayAuthListActivity.REQUEST_SETTINGS) {

                    if (result.getData() != null) {

                        ArrayList<HubDisplaySetting> selectedSettings = result.getData().getParcelableArrayListExtra("extra_location_list");

                        if (selectedSettings != null && selectedSettings.size() > 0) {
                            this.selectedSettings = selectedSettings;
                        } else this.selectedSettings = new ArrayList<>();
                        showSettings();
                    }
                }
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Registered in a field initializer, so registration happens while the fragment is
     * constructed, before it is created, as the Activity Result API requires; both pickers share
     * this one launcher.
     */
    public ActivityResultLauncher<Intent> pickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::onPickerResult);

    /**
     * Must run after rootView is inflated, since every lookup goes through it. Listeners are
     * attached before the option lists are filled, and applyFilter runs last, after the adapters
     * exist, because it may call showLocations and showSettings.
     */
    private void bindViews() {
        // Views
        clearButton = rootView.findViewById(ViewIds.btn_clear);
        filterButton = rootView.findViewById(ViewIds.btn_filter);
        closeIcon = rootView.findViewById(ViewIds.ivClose);
        authenticatedSpinner = rootView.findViewById(ViewIds.spinner_Authenticated);
        connectedSpinner = rootView.findViewById(ViewIds.spinner_connected);
        enabledSpinner = rootView.findViewById(ViewIds.spinner_enabled);
        pickLocationLayout = rootView.findViewById(ViewIds.rlPick_location);
        pickSettingLayout = rootView.findViewById(ViewIds.rlPick_setting);
        locationLayout = rootView.findViewById(ViewIds.rl_location);
        settingLayout = rootView.findViewById(ViewIds.rl_setting);
        locationRecycler = rootView.findViewById(ViewIds.rv_location);
        settingRecycler = rootView.findViewById(ViewIds.rv_setting);
        locationTopLayout = rootView.findViewById(ViewIds.rlPickLocationTop);
        settingTopLayout = rootView.findViewById(ViewIds.rlPickSettingTop);
        addLocationText = rootView.findViewById(ViewIds.iv_add_location);
        addSettingText = rootView.findViewById(ViewIds.iv_add_setting);

        // Click listeners
        clearButton.setOnClickListener(new DebouncedClickListener(this));
        filterButton.setOnClickListener(new DebouncedClickListener(this));
        closeIcon.setOnClickListener(new DebouncedClickListener(this));
        // The empty prompt layout and the top layout shown above a non-empty list both open the
        // same picker; onClick tells them apart by identity.
        locationLayout.setOnClickListener(new DebouncedClickListener(this));
        locationTopLayout.setOnClickListener(new DebouncedClickListener(this));
        settingTopLayout.setOnClickListener(new DebouncedClickListener(this));
        settingLayout.setOnClickListener(new DebouncedClickListener(this));

        // The backing list is filled only after the adapter and listener are attached, and
        // notifyDataSetChanged then makes the spinner show the three entries.
        authenticatedOptions = new ArrayList<>();
        authenticatedAdapter = new ArrayAdapter<>(getContext(), LayoutRes.spinner_layout, authenticatedOptions);
        authenticatedSpinner.setAdapter(authenticatedAdapter);

        authenticatedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so the criterion becomes unset; otherwise the
                // value is true only at yesIndex. For example, picking position 2 sets
                // authenticatedSet to true and authenticatedValue to false.
                if (position == 0) {
                    authenticatedSet = false;
                } else {
                    authenticatedSet = true;
                    authenticatedValue = (position == yesIndex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // This order fixes the meaning of each position (placeholder, affirmative, negative),
        // matching yesIndex 1 and noIndex 2; the other two arrays follow the same order.
        String[] auth = { getContext().getString(StringResources.select),
                getContext().getString(StringResources.authenticated),
                getContext().getString(StringResources.notauthenticated)};

        List<String> authResp = Arrays.asList(auth);
        ArrayList<String> auth_data = new ArrayList<>(authResp);


        String[] connect = { getContext().getString(StringResources.select),
                getContext().getString(StringResources.connected),
                getContext().getString(StringResources.notconnected)};

        List<String> connectResp = Arrays.asList(connect);
        ArrayList<String> connect_data = new ArrayList<>(connectResp);

        String[] enable = { getContext().getString(StringResources.select),
                getContext().getString(StringResources.enabled),
                getContext().getString(StringResources.disabled)};

        List<String> enableResp = Arrays.asList(enable);
        ArrayList<String> enable_data = new ArrayList<>(enableResp);


        authenticatedOptions.clear();
        authenticatedOptions.addAll(auth_data);
        authenticatedAdapter.notifyDataSetChanged();


        connectedOptions = new ArrayList<>();
        connectedAdapter = new ArrayAdapter<>(getContext(), LayoutRes.spinner_layout, connectedOptions);
        connectedSpinner.setAdapter(connectedAdapter);

        connectedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    connectedSet = false;
                } else {
                    connectedSet = true;
                    connectedValue = (position == yesIndex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        connectedOptions.clear();
        connectedOptions.addAll(connect_data);
        connectedAdapter.notifyDataSetChanged();

        enabledOptions = new ArrayList<>();
        enabledAdapter = new ArrayAdapter<>(getContext(), LayoutRes.spinner_layout, enabledOptions);
        enabledSpinner.setAdapter(enabledAdapter);

        enabledSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    enabledSet = false;
                } else {
                    enabledSet = true;
                    enabledValue = (position == yesIndex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        enabledOptions.clear();
        enabledOptions.addAll(enable_data);
        enabledAdapter.notifyDataSetChanged();



        // Each recycler gets its own FlexboxLayoutManager, because a layout manager can be
        // attached to only one RecyclerView.
        FlexboxLayoutManager reviewerLayoutManager = new FlexboxLayoutManager(getContext(), 0);
        reviewerLayoutManager.setFlexWrap(1);
        reviewerLayoutManager.setFlexDirection(0);

        locationRecycler.setLayoutManager(reviewerLayoutManager);
        // Built over the current selectedLocations list; the show methods build a fresh adapter
        // whenever that list reference changes.
        locationAdapter = new LocationAdapter(this,
                this.selectedLocations);
        locationRecycler.setAdapter(locationAdapter);

        FlexboxLayoutManager categoryLayoutManager = new FlexboxLayoutManager(getContext(), 0);
        categoryLayoutManager.setFlexWrap(1);
        categoryLayoutManager.setFlexDirection(0);

        settingRecycler.setLayoutManager(categoryLayoutManager);
        settingAdapter = new SettingAdapter(this, this.selectedSettings);
        settingRecycler.setAdapter(settingAdapter);

        // styleButtons needs the buttons and add texts bound, so it comes after the lookups.
        styleButtons();
        // With displayList null this changes nothing, and every control stays at its default.
        applyFilter(this.displayList);
    }

    /**
     * Replaces the selection with a new empty list and a new adapter, hides the list and its top
     * layout, and shows the pick prompt instead. It is used by reset, by showLocations for an
     * empty list, and after the last location is removed.
     */
    private void showEmptyLocations() {
        selectedLocations = new ArrayList<>();
        locationAdapter = new LocationAdapter(this, this.selectedLocations);
        locationRecycler.setAdapter(locationAdapter);
        locationAdapter.notifyDataSetChanged();
        locationTopLayout.setVisibility(View.GONE);
        locationRecycler.setVisibility(View.GONE);
        locationLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Settings counterpart of showEmptyLocations, with the same effects on the setting views.
     */
    private void showEmptySettings() {
        selectedSettings = new ArrayList<>();
        settingAdapter = new SettingAdapter(this, this.selectedSettings);
        settingRecycler.setAdapter(settingAdapter);
        settingAdapter.notifyDataSetChanged();
        settingTopLayout.setVisibility(View.GONE);
        settingRecycler.setVisibility(View.GONE);
        settingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses between the empty state and the list view from selectedLocations. A new adapter is
     * built each time because a picker result or applyFilter may have replaced the list reference.
     */
    private void showLocations() {
        if (this.selectedLocations == null || this.selectedLocations.size() <= 0) {
            showEmptyLocations();
        } else {
            locationTopLayout.setVisibility(View.VISIBLE);
            locationRecycler.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.GONE);

            locationAdapter = new LocationAdapter(this, this.selectedLocations);
            locationRecycler.setAdapter(locationAdapter);
            locationAdapter.notifyDataSetChanged();

            // Add border to the recycler
            locationRecycler.setBackgroundResource(DrawableIds.bg_gray_border);
        }
    }

    /**
     * Settings counterpart of showLocations.
     */
    private void showSettings() {
        if (this.selectedSettings == null || this.selectedSettings.size() <= 0) {
            showEmptySettings();
        } else {
            settingTopLayout.setVisibility(View.VISIBLE);
            settingRecycler.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.GONE);

            settingAdapter = new SettingAdapter(this, this.selectedSettings);
            settingRecycler.setAdapter(settingAdapter);
            settingAdapter.notifyDataSetChanged();

            // Add border to the recycler
            settingRecycler.setBackgroundResource(DrawableIds.bg_gray_border);
        }
    }

    /**
     * Clears every criterion and both selections, then reports null to the callback to mean no
     * filter. Setting the flags directly keeps the state right even before the spinners report
     * position 0, and dismiss runs only if the callback returns normally.
     */
    public final void reset() {
        authenticatedSet = false;
        authenticatedSpinner.setSelection(0);

        connectedSet = false;
        connectedSpinner.setSelection(0);

        enabledSet = false;
        enabledSpinner.setSelection(0);

        showEmptyLocations();
        showEmptySettings();


        try {
            callback.onFilterSubmitted(null);
            dismiss();
        }
        catch (Exception ignored) {

        }
    }

    /**
     * Turns the UI state into a DisplayList: each unset spinner becomes null and each set one
     * becomes its boolean, and non-empty selections are set on the filter both as objects and as
     * id lists in list order.
     */
    public final void submitFilter() {

        DisplayList displayListFilter = new DisplayList();
        if(this.authenticatedSet) {
            displayListFilter.setAuthenticated(this.authenticatedValue);
        } else {
            displayListFilter.setAuthenticated(null);
        }
        if(this.connectedSet) {
            displayListFilter.setOnOff(this.connectedValue);
        } else {
            displayListFilter.setOnOff(null);
        }
        if(this.enabledSet) {
            displayListFilter.setEnabled(this.enabledValue);
        } else {
            displayListFilter.setEnabled(null);
        }

        if(this.selectedLocations != null && this.selectedLocations.size() > 0) {
            displayListFilter.setLocations(selectedLocations);

            // For example, locations with ids 4 and 9 give locationIds [4, 9].
            ArrayList<Integer> locationIds = new ArrayList<>();
            for (Location loc: selectedLocations) {
                locationIds.add(loc.getId());
            }
            displayListFilter.setLocationIds(locationIds);
        }
        if(this.selectedSettings != null && this.selectedSettings.size() > 0) {
            displayListFilter.setSettings(selectedSettings);

            ArrayList<Integer> settingIds = new ArrayList<>();
            for (HubDisplaySetting setting: selectedSettings) {
                settingIds.add(setting.getId());
            }
            displayListFilter.setSettingIds(settingIds);

        }


        try {
            // The filter is sent only when at least one criterion is present. With every spinner
            // at the placeholder and both selections empty, the callback receives null, the same
            // signal reset sends, and the sheet is dismissed only after the callback returns
            // without throwing.
            if(this.authenticatedSet || this.connectedSet || this.enabledSet) {
                callback.onFilterSubmitted(displayListFilter);
            } else {
                if(this.selectedLocations != null && this.selectedLocations.size() > 0){
                    callback.onFilterSubmitted(displayListFilter);
                } else {
                    if(this.selectedSettings != null && this.selectedSettings.size() > 0) {
                        callback.onFilterSubmitted(displayListFilter);
                    } else {
                        callback.onFilterSubmitted(null);
                    }

                }
            }
            dismiss();
        }
        catch (Exception ignored) {

        }


    }

    /**
     * Copies an existing filter into the controls. A non-null Boolean sets the flag and moves the
     * spinner to yesIndex or noIndex, leaving the value field to the spinner's selection listener.
     * Null criteria and empty or missing lists leave the current state unchanged, and a null
     * filter changes nothing.
     */
    public final void applyFilter(DisplayList displayListFilter) {


        if (displayListFilter != null) {
            if(displayListFilter.isAuthenticated() != null) {

                authenticatedSet = true;
                // The Boolean is unboxed here, and the null check above ensures it has a value.
                if(displayListFilter.isAuthenticated() == true){
                    authenticatedSpinner.setSelection(yesIndex);
                } else {
                    authenticatedSpinner.setSelection(noIndex);
                }
            }
            if(displayListFilter.getOnOff() != null) {
                connectedSet = true;
                if(displayListFilter.getOnOff() == true){
                    connectedSpinner.setSelection(yesIndex);
                } else {
                    connectedSpinner.setSelection(noIndex);
                }
            }
            if(displayListFilter.isEnabled() != null) {
                enabledSet = true;
                if(displayListFilter.isEnabled() == true){
                    enabledSpinner.setSelection(yesIndex);
                } else {
                    enabledSpinner.setSelection(noIndex);
                }
            }

            if(displayListFilter.getLocations() != null && displayListFilter.getLocations().size() > 0) {

                // showLocations is needed to swap the prompt for the list and to build an adapter
                // over the new reference.
                this.selectedLocations = displayListFilter.getLocations();
                showLocations();
            }
            if(displayListFilter.getSettings() != null && displayListFilter.getSettings().size() > 0) {
                this.selectedSettings = displayListFilter.getSettings();
                showSettings();
            }
        }
    }

    /**
     * setArguments stores the Bundle as fragment arguments. Filter and callback are held in fields only, so
     * they are lost if the system recreates the fragment.
     */
    public static DisplayFilterSheet newInstance(Bundle b, DisplayList displayListFilter, FilterCallback listener) {
        DisplayFilterSheet sheet = new DisplayFilterSheet(displayListFilter, listener);
        sheet.setArguments(b);
        return sheet;
    }

    /**
     * The framework uses this to recreate the fragment, and the fields set by the other
     * constructor then stay null.
     */
    public DisplayFilterSheet() {
    }

    public DisplayFilterSheet(DisplayList displayList, FilterCallback listener) {
        this.callback=listener;
        this.displayList = displayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        rootView = inflater.inflate(LayoutRes.dialog_auth_display_filter, container, false);

        // A failure while binding is only logged, so the sheet can still open with whatever views
        // were bound before the exception.
        try {
            bindViews(); // Bind views
        } catch (Exception e) {
            Utilities.Log(e);
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is created, which is why it runs here in
        // onCreate.
        setStyle(STYLE_NO_FRAME, ResStyles.BottomSheetDialogStyle);
    }

    /**
     * Colors the controls from the toolbar theme. The clear button is outlined in the button
     * background color, the filter button is always filled with the background and foreground
     * colors, and both add prompts get the background color as fill. The null checks let it run
     * even when a view was not found.
     */
    public void styleButtons() {
        if (clearButton != null) {

            ToolbarTheme.setBorderAndTextColor(clearButton, ToolbarTheme.getButtonBackgroundColor(getContext()));
            // If the color is too close to white, fill the button instead
            if (Utilities.isTooCloseToWhiteButtonBg(ToolbarTheme.getButtonBackgroundColor(getContext()))) {
                ToolbarTheme.setButtonColors(clearButton,
                        ToolbarTheme.getButtonBackgroundColor(getContext()),
                        ToolbarTheme.getButtonForegroundColor(getContext()));
            }
        }

        if(filterButton != null)
            ToolbarTheme.setButtonColors(filterButton,
                    ToolbarTheme.getButtonBackgroundColor(getContext()),
                    ToolbarTheme.getButtonForegroundColor(getContext()));


        if (addSettingText != null) {
            ToolbarTheme.setBackgroundFillColor(addSettingText, ToolbarTheme.getButtonBackgroundColor(getContext()));
        }

        if (addLocationText != null) {
            ToolbarTheme.setBackgroundFillColor(addLocationText, ToolbarTheme.getButtonBackgroundColor(getContext()));
        }


        setStyle(STYLE_NORMAL, ResStyles.BottomSheetDialogStyle);
    }

    /**
     * Dispatches by reference comparison against the bound views; clicks from any other view fall
     * through every branch and do nothing.
     */
    @Override
    public void onClick(View view) {

        if(view == closeIcon) {
            dismiss();

        } else if (view == clearButton) {
            reset();
        } else if (view == filterButton) {
            submitFilter();
        } else if (view == locationLayout || view == locationTopLayout) {
            launchLocationPicker();
        } else if (view == settingLayout || view == settingTopLayout) {
            launchSettingPicker();
        }

    }
    /**
     * Called by the location adapter with the location to drop, and removal relies on Location
     * equality. When the last entry goes, the size check below switches to the empty state, which
     * also builds a new empty adapter.
     */
    @Override
    public void onLocationSelected(int position, Location location) {
        if (this.selectedLocations != null && this.selectedLocations.size() > 0)
            this.selectedLocations.remove(location);
        else showEmptyLocations();
        // Setting the adapter again after the change makes the recycler rebind its rows.
        locationAdapter.notifyDataSetChanged();

        locationRecycler.setAdapter(locationAdapter);
        if (this.selectedLocations == null || this.selectedLocations.size() <= 0) {
            showEmptyLocations();
        }
    }

    /**
     * Settings counterpart of onLocationSelected: removes the given setting and falls back to the
     * empty state when none remain.
     */
    @Override
    public void onSettingRemoved(int position, HubDisplaySetting setting) {
        if (this.selectedSettings != null && this.selectedSettings.size() > 0)
            this.selectedSettings.remove(setting);
        else showEmptySettings();
        settingAdapter.notifyDataSetChanged();

        settingRecycler.setAdapter(settingAdapter);

        if (this.selectedSettings == null || this.selectedSettings.size() <= 0) {
            showEmptySettings();
        }
    }
}

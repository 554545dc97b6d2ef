/*
 * Lets the user browse and pick display groups from a paged list, with a second paged list for
 * search results, and reports the picks to the host through OnLocationSelectListener. onCreate
 * reads the mode, the starting selection, the cap and the hint from the arguments before initViews
 * builds the adapters, so that state must exist first. Pages flow from the view model's load and
 * search calls into LiveData observers, which mark already chosen groups and append them to the
 * lists the adapters display. selectedGroups is shared by both lists, the chip strip and the done
 * button. Location permission and settings results lead to a fix that reloads the first page.
 */
package com.cybenex.display.fragments;

import com.google.android.gms.common.api.ApiException;

import com.google.android.gms.common.api.ResolvableApiException;

import com.google.android.gms.tasks.Task;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.activity.result.ActivityResultLauncher;

import io.reactivex.rxjava3.core.CompletableObserver;

import io.reactivex.rxjava3.core.Completable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.dashboard.activities.SearchDisplayAuthListActivity;
import com.cybenex.display.HorizontalGroupListView;
import com.cybenex.display.model.HubDisplayGroup;
import com.cybenex.util.Utilities;

import app.ui.CommonAlertDialog;
import androidx.core.content.ContextCompat;

import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.toolbar.ToolbarTheme;

import app.display.adapter.GroupSearchAdapter;
import app.display.adapter.SelectableGroupAdapter;
import app.display.DisplayGroupViewModel;
import app.display.DisplayGroupViewModelFactory;

import app.upload.LoadingState2;

import app.interaction2.BaseViewModelFragment;
import app.interaction2.PaginationScrollListener;

import clicks.DebouncedClickListener;

import app.ui.callbacks.AlertDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;

import permissions.ChatPermissionCodes;

/**
 * The fragment is handed to both adapters and to the chip strip as their listener, and also
 * handles pull-to-refresh and the done button click.
 */
public class AuthSettingFragment2 extends BaseViewModelFragment<DisplayGroupViewModel> implements SelectableGroupAdapter.SelectionListener, SwipeRefreshLayout.OnRefreshListener, GroupSearchAdapter.GroupSearchListener, View.OnClickListener {

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView locationRecyclerView;
    public HorizontalGroupListView horizontalGroupList;
    public Button doneButton;
    public TextView hintView;
    public View dividerView;
    public ProgressBar progressBar9;
    public SelectableGroupAdapter groupAdapter;
    public SelectableGroupAdapter searchAdapter;
    public OnLocationSelectListener selectListener;
    /**
     * Only PICK and PICK_SINGLE are handled by the selection callbacks, so in this default mode
     * tapping a row changes nothing.
     */
    public SearchDisplayAuthListActivity.SearchAction actionType = SearchDisplayAuthListActivity.SearchAction.SEARCH_ONLY;
    /**
     * These three lists are the same instances given to the adapters and chip strip in initViews,
     * so they are mutated in place and followed by a notify call rather than reassigned.
     */
    public ArrayList<HubDisplayGroup> groups;
    public ArrayList<HubDisplayGroup> selectedGroups;
    public ArrayList<HubDisplayGroup> searchGroups;
    /**
     * Both offsets count pages, not items: each load-more adds one, so the third page of the main
     * list is requested with offset 2 alongside limit 30.
     */
    public int groupOffset = 0;
    public int searchOffset = 0;
    /**
     * With the argument missing this stays 0, and in PICK mode selectedGroups.size() < 0 is never
     * true, so every new pick only shows the limit toast.
     */
    public int maxLocations = 0;
    public String hintText = "";
    /**
     * A query longer than two characters switches requests, pull-to-refresh and the visible list
     * over to search.
     */
    public String searchQuery = "";

    public RecyclerView searchRecyclerView;
    public FusedLocationProviderClient fusedLocationClient;
    public LocationRequest locationRequest;
    public Location lastLocation;
    /**
     * Set when the user is sent to the app details screen; onResume reads it once and clears it.
     */
    public boolean awaitingSettingsResult = false;
    public androidx.appcompat.app.AlertDialog loadingDialog;

    /**
     * Registered during construction, as the Activity Result API requires, so results arrive at
     * onSettingsActivityResult.
     */
    public ActivityResultLauncher<Intent> settingsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::onSettingsActivityResult);

    /**
     * Takes one fix from live updates: it prefers getLastLocation, falls back to the first entry
     * of getLocations, then reloads from the first page and removes itself.
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            // A null result leaves lastLocation and the list untouched.
            if (result == null) return;
            try{
                if (result.getLastLocation() != null) {
                    lastLocation = result.getLastLocation();
                } else if (result.getLocations() != null && result.getLocations().size() > 0 && result.getLocations().get(0) != null) {
                    lastLocation = result.getLocations().get(0);
                }

                // If neither source gave a location, lastLocation keeps any earlier value, and a
                // non-null earlier value still triggers the reload and removal.
                if(lastLocation != null){
                    groupOffset = 0;
                    loadGroupPage();
                    // Despite its name, this removes the updates, so each requestLocationUpdates
                    // yields at most one reload.
                    registerLocationCallback();
                }
            }catch (Exception e){
                Utilities.Log(e);
            }
        }
    };

    /**
     * Both lists are emptied and their adapters notified before the reload, so the views never
     * point at positions that no longer exist.
     */
    @Override
    public void onRefresh() {
        groupOffset = 0;
        try {
            groups.clear();
            searchGroups.clear();
            groupAdapter.notifyDataSetChanged();
            searchAdapter.notifyDataSetChanged();
            showLoader();
        }catch (Exception e){
            e.printStackTrace();
            Utilities.Log(e);
        }
        // Outside the try so the first page is still requested when clearing the lists throws;
        // showGroups then sees offset 0 and replaces the list.
        loadGroupPage();
    }

    /**
     * Receives the selectedGroups field itself, so later changes made here are visible through the
     * reference the host was given.
     */
    public interface OnLocationSelectListener {
        void onGroupsSelected(ArrayList<HubDisplayGroup> selectedGroups);
    }

    @Override
    public void onSocketConnected() throws Exception {

    }

    @Override
    public void onSocketDisconnected() throws Exception {

    }

    /**
     * Builds the views and adapters, then registers the observers and requests the first page, in
     * that order, so each emission finds an adapter to fill.
     */
    private void initViews() throws Exception {

        refreshLayout = rootView.findViewById(ViewIds.sReFreshLayout);
        doneButton = rootView.findViewById(ViewIds.btnDone);
        hintView = rootView.findViewById(ViewIds.tvHint);
        dividerView = rootView.findViewById(ViewIds.layout_divider);
        locationRecyclerView = rootView.findViewById(ViewIds.rvList);
        horizontalGroupList = rootView.findViewById(ViewIds.rvGroupList);

        progressBar9 = rootView.findViewById(ViewIds.progress_bar);
        // The progress bar is optional in the layout; when present it starts hidden and is tinted
        // with the toolbar background colour.
        if(progressBar9 != null){
            progressBar9.setVisibility(View.GONE);
            progressBar9.getIndeterminateDrawable().setColorFilter(getToolbarBackgroundColor(), PorterDuff.Mode.SRC_IN);
        }

        groups = new ArrayList<>();
        searchGroups = new ArrayList<>();

        groupAdapter = new SelectableGroupAdapter(this, groups, getToolbarBackgroundColor(), getToolbarForegroundColor(), true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        locationRecyclerView.setLayoutManager(layoutManager);
        locationRecyclerView.setAdapter(groupAdapter);

        searchRecyclerView = rootView.findViewById(ViewIds.rvSearch);
        searchAdapter = new SelectableGroupAdapter(this, searchGroups, getToolbarBackgroundColor(), getToolbarForegroundColor(), true, true);
        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(getActivity());
        searchRecyclerView.setLayoutManager(searchLayoutManager);
        searchRecyclerView.setAdapter(searchAdapter);

        ToolbarTheme.setButtonColors(doneButton, ToolbarTheme.getButtonBackgroundColor(getActivity()), ToolbarTheme.getButtonForegroundColor(getActivity()));

        // Main list paging: the offset is raised before the load so the request asks for the next
        // page, and the view model decides whether more pages exist.
        locationRecyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                groupOffset++;
                loadGroupPage();
            }
            @Override
            public boolean canLoadMore() {
                return viewModel.isHasMoreGroups();
            }
            @Override
            public void onNotAtTop() {
                // Pull-to-refresh is turned off away from the top so that scrolling back up inside
                // the list does not start a refresh.
                refreshLayout.setEnabled(false);
            }
            @Override
            public void onAtTop() {
                if (refreshLayout == null) {
                    return;
                }
                // Refresh is re-enabled only while the query is empty or shorter than two
                // characters.
                if (TextUtils.isEmpty(searchQuery) || searchQuery.length() < 2) {
                    refreshLayout.setEnabled(true);
                }
            }
            @Override
            public void onScrollIdle() { }
            @Override
            public void onScrollDragging() { }
        });

        // Search paging calls the view model's search directly; its params carry the query and the
        // just-raised searchOffset.
        searchRecyclerView.addOnScrollListener(new PaginationScrollListener(searchLayoutManager) {
            @Override
            public void onLoadMore() {
                searchOffset++;
                viewModel.searchGroups(searchOffset, buildRequestParams());
            }
            @Override
            public boolean canLoadMore() {
                return viewModel.isHasMoreSearchResults();
            }
            @Override
            public void onNotAtTop() {

            }
            @Override
            public void onAtTop() {

            }
            @Override
            public void onScrollIdle() { }
            @Override
            public void onScrollDragging() { }
        });

        // Observers are bound before loadGroupPage so the loading state and first page it produces
        // are delivered to this view.
        observeViewState();
        observeGroups();
        observeSearchResults();
        observeErrors();
        observeSearchErrors();
        loadGroupPage();
        updateHintText();
        updateSelectedView();

        refreshLayout.setOnRefreshListener(this);
        doneButton.setOnClickListener(new DebouncedClickListener(this));

        TextView tvTryAgain = rootView.findViewById(ViewIds.tvTryAgain);
        // The try-again link runs the same checks as onRetry, so it does nothing while the shown
        // list already has content.
        tvTryAgain.setOnClickListener(this::onTryAgainClick);
    }

    /**
     * The bundle keys here must match the ones read in onCreate(). The action is stored by enum name and
     * rebuilt with valueOf.
     */
    public static AuthSettingFragment2 newInstance(SearchDisplayAuthListActivity.SearchAction action,
                                                   ArrayList<HubDisplayGroup> list, String hintText,
                                                   int maxLocations) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_action", action.name());
        // This list becomes selectedGroups in onCreate, so those groups start as chips and are
        // ticked when matching pages arrive.
        bundle.putParcelableArrayList("extra_location_list", list);
        bundle.putInt("extra_max_locations", maxLocations);
        bundle.putString("extra_hint_text", hintText);
        AuthSettingFragment2 fragment = new AuthSettingFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each observer is tied to the view lifecycle owner, so it stops with the view and a recreated
     * view registers fresh ones.
     */
    private void observeViewState() throws Exception {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::handleViewState);
    }

    private void observeGroups() throws Exception {
        viewModel.getGroups().observe(getViewLifecycleOwner(), this::showGroups);
    }

    private void observeErrors() throws Exception {
        viewModel.getLoadError().observe(getViewLifecycleOwner(), this::showGroupsError);
    }

    private void observeSearchErrors() throws Exception {
        viewModel.getSearchError().observe(getViewLifecycleOwner(), this::showSearchError);
    }

    private void observeSearchResults() throws Exception {
        viewModel.getSearchGroups().observe(getViewLifecycleOwner(), this::showSearchResults);
    }

    private void updateHintText() {
        // TextUtils.isEmpty also treats a null hint, as read from arguments without the key, as
        // empty, which hides the view.
        if (!TextUtils.isEmpty(hintText)) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hintText);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks already chosen groups in the incoming page on the calling thread, before the caller
     * adds the list to its adapter data.
     */
    private void filterSelectedGroups(List<HubDisplayGroup> list) throws Exception {
        // Without subscribeOn, fromAction runs markSelectedGroups during subscribe; observeOn
        // moves only the completion or error callbacks to the main thread.
        Completable.fromAction(() -> {
            markSelectedGroups(list);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // A failure while marking is only logged, so the caller still appends the page,
                // with no rows ticked.
                logThrowable(e);
            }
        });

    }

    /**
     * Called after every selection change; the divider goes INVISIBLE rather than GONE, so it
     * keeps its space in the layout.
     */
    private void updateSelectedView() throws Exception {
        if (selectedGroups != null && !selectedGroups.isEmpty()) {
            horizontalGroupList.bindGroups(selectedGroups, this);
            horizontalGroupList.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            horizontalGroupList.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the request for later use by requestLocationUpdates: high accuracy, updates every 10
     * s, none faster than 1 s. setAlwaysShow asks Play services to show the resolution dialog
     * without a never option.
     */
    private void checkLocationSettings() {
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000L)
                .setFastestInterval(1000L);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build());
        // Listeners are scoped to the activity, so Play services drops them when that activity
        // stops.
        result.addOnSuccessListener(getActivity(), this::onLocationSettingsSuccess);
        result.addOnFailureListener(getActivity(), this::onLocationSettingsFailure);
    }

    private void handleSettingsTask(Task<LocationSettingsResponse> task) {
        try {
            LocationSettingsResponse response = task.getResult(ApiException.class);
        } catch (ApiException exception) {
            // 6: the settings can be fixed by showing a resolution dialog
            if (exception.getStatusCode() == 6) {
                try {
                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                    startIntentSenderForResult(resolvable.getResolution().getIntentSender(), 2, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException ignored) {
                }
            }
        }
    }

    /**
     * A cached fix reloads the first page at once; with no cached fix the live updates above
     * supply one instead.
     */
    private void onLastLocation(Location location) {
        if (location != null) {
            lastLocation = location;
            groupOffset = 0;
            loadGroupPage();
        } else {
            try {
                requestLocationUpdates();
            }catch (Exception e){
                Utilities.Log(e);
            }

        }
    }

    private void onSettingsActivityResult(ActivityResult result) {
        // Only a result intent carrying request code 2 under that extra, together with RESULT_OK,
        // triggers another settings check.
        if (result.getData() != null && result.getData().getIntExtra("activity_result_request_code", 0) == 2 && result.getResultCode() == Activity.RESULT_OK) {
            checkLocationSettings();
        }
    }

    /**
     * Needs fusedLocationClient from onLocationSettingsSuccess and locationRequest from
     * checkLocationSettings; either fine or coarse permission is enough, and callbacks run on the
     * main looper so they can touch the lists and views directly.
     */
    private void requestLocationUpdates() {
        if (fusedLocationClient != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getActivity(), permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            ) {
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            }
        }
    }

    /**
     * Stops live updates; does nothing before the client exists, and any failure is only logged.
     */
    private void registerLocationCallback(){
        try {
            if (fusedLocationClient != null) {
                fusedLocationClient.removeLocationUpdates(locationCallback);
            }
        }catch (Exception e){
            Utilities.Log(e);
        }

    }

    private void onLocationSettingsSuccess(LocationSettingsResponse result) {
        // The client is created only here, so requestLocationUpdates and registerLocationCallback
        // are no-ops until the settings check has passed once.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        if (ContextCompat.checkSelfPermission(getActivity(), permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getActivity(), permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            fusedLocationClient.getLastLocation().addOnSuccessListener(this::onLastLocation);
        }
    }

    private void onLocationSettingsFailure(Exception e) {
        // Only resolvable failures act: Play services shows its dialog with request code 2, and
        // the result returns to the host activity. Other failures are dropped.
        if (e instanceof ResolvableApiException) {
            try {
                ResolvableApiException resolvable = (ResolvableApiException) e;
                resolvable.startResolutionForResult(getActivity(), 2);
            } catch (IntentSender.SendIntentException sendEx) {
            }
        }
    }

    private void onTryAgainClick(View view) { onRetry(); }

    /**
     * Handles taps in the main list. In PICK mode a selected row is cleared and removed from the
     * selection by id; an unselected one is added while under maxLocations. With a cap of 3 and
     * three chips, a fourth tap only shows the toast.
     */
    @Override
    public void onItemSelected(int pos, HubDisplayGroup item) {
        try {
            if (actionType == SearchDisplayAuthListActivity.SearchAction.PICK) {
                if (item.isSelected()) {
                    groups.get(pos).setSelected(false);
                    // Removal matches by id, not by instance, so groups that came in through the
                    // arguments can be deselected from a freshly loaded row.
                    removeFromSelection(item);
                } else if (selectedGroups.size() < maxLocations) {
                    groups.get(pos).setSelected(true);
                    selectedGroups.add(item);
                } else {
                    Toast.makeText(getActivity(), getString(StringResources.max_location_select, maxLocations), Toast.LENGTH_SHORT).show();
                }
                groupAdapter.notifyItemChanged(pos);
                updateSelectedView();
            } else if (actionType == SearchDisplayAuthListActivity.SearchAction.PICK_SINGLE) {
                // Single mode reports right away through notifySingleSelection instead of
                // collecting chips.
                item.setSelected(true);
                notifySingleSelection(item);
            }
        }catch (Exception e){
            logThrowable(e);
        }
    }

    @Override
    public void onRetry() {
        // Retries only when the list on screen is empty: the main list with no query, or the
        // search list while a query is set.
        if ((groups != null && groups.isEmpty() && TextUtils.isEmpty(searchQuery))
                || (!TextUtils.isEmpty(searchQuery) && searchGroups != null && searchGroups.isEmpty())) {
            hideEmptyState();

            // A trimmed query over two characters repeats the search from page 0; anything shorter
            // reloads the main list from page 0.
            if (!TextUtils.isEmpty(searchQuery) && searchQuery.trim().length() > 2) {
                searchOffset = 0;
                viewModel.searchGroups(0, buildRequestParams());
            } else {
                groupOffset = 0;
                loadGroupPage();
            }
        }
    }

    @Override
    public void refreshTheme() {

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled; the first grant result decides, and fine location is
        // checked again before the settings check.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == 2) {
                        checkLocationSettings();
                    }
                }
            } else {
                // When the system will no longer show the rationale, the dialog sends the user to
                // the app's details page. awaitingSettingsResult then makes onResume() re-check the
                // permission when the fragment resumes.
                if (!shouldShowRequestPermissionRationale(permission.ACCESS_FINE_LOCATION)) {
                    Dialog dialog = new CommonAlertDialog(getActivity(), new AlertDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The package URI makes the settings screen open on this app's own
                            // details page.
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                            awaitingSettingsResult = true;
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    }, new CommonAlertModel(
                            "",
                            getString(getPermissionDescriptionRes(2)),
                            getString(StringResources.dialog_positive_button_settings),
                            getString(StringResources.cancel)
                    )
                    );
                    dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
                    dialog.show();

                } else {
                    // While the system will still show the rationale, a denial only shows the
                    // not-available toast.
                    showLocationUnavailable();
                }
            }
        }
    }

    private void showLocationUnavailable() {
        Toast.makeText(getActivity(), getString(StringResources.msg_location_sort_by_location_not_available), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        // The loading dialog is dismissed first, then the permission is checked with
        // ChatPermissionCodes; the flag is cleared so this runs once per trip to settings.
        if (awaitingSettingsResult) {
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            if (ChatPermissionCodes.hasPermission(getActivity(), ChatPermissionCodes.locationPermission)) {
                checkLocationSettings();
            } else {
                showLocationUnavailable();
            }
            awaitingSettingsResult = false;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops location updates so a late fix cannot reload the list after the fragment is
        // destroyed.
        registerLocationCallback();
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.fragment_auth_setting;
    }

    /**
     * Handles a chip being removed. In single mode the group is marked unselected first, so
     * notifySingleSelection reports an empty selection. Matching rows in both lists are then
     * flipped and the group leaves selectedGroups.
     */
    @Override
    public void onGroupDeleted(int pos, HubDisplayGroup group) {
        try {
            if (actionType == SearchDisplayAuthListActivity.SearchAction.PICK_SINGLE) {
                group.setSelected(false);
                notifySingleSelection(group);
            }
            updateGroupSelection(group);
            updateSearchGroupSelection(group);
            removeFromSelection(group);
            // Hides the button straight away; removeFromSelection also refreshes the chip strip
            // once its removal completes.
            if (selectedGroups.isEmpty()) {
                doneButton.setVisibility(View.GONE);
                dividerView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            logErrorMessage(String.format("Class name : %1$s, %2$s", AuthSettingFragment2.class.getName(), e.getMessage()));
        }
    }

    /**
     * Removes only the first entry with the same id, then stops.
     */
    public final void removeSelectedGroup(HubDisplayGroup group) throws Exception {
        for (int i = 0; i < selectedGroups.size(); i++) {
            if (selectedGroups.get(i).getId() == group.getId()) {
                selectedGroups.remove(i);
                break;
            }
        }
    }

    /**
     * Runs only in PICK mode with a non-empty selection; each incoming group is compared against
     * every selected id, so a page of 30 against 3 chips makes 90 comparisons. It only sets flags,
     * never clears them.
     */
    private void markSelectedGroups(List<HubDisplayGroup> list) throws Exception {
        if (actionType == SearchDisplayAuthListActivity.SearchAction.PICK && !selectedGroups.isEmpty()) {

            for (int i = 0; i < list.size(); i++) {
                HubDisplayGroup group = list.get(i);
                for (int j = 0; j < selectedGroups.size(); j++) {
                    if (group.getId() == selectedGroups.get(j).getId()) {
                        group.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Flips every row with the matching id, so a row that was ticked becomes unticked; null
     * entries are skipped.
     */
    public final void toggleGroupSelection(HubDisplayGroup group) throws Exception {
        for (HubDisplayGroup hubGroup : groups) {
            if (hubGroup != null && hubGroup.getId() == group.getId()) {
                if (hubGroup.isSelected()) {
                    hubGroup.setSelected(false);
                } else {
                    hubGroup.setSelected(true);
                }
            }
        }
    }

    public final void toggleSearchGroupSelection(HubDisplayGroup group) throws Exception {
        for (HubDisplayGroup hubGroup : searchGroups) {
            if (hubGroup != null && hubGroup.getId() == group.getId()) {
                if (hubGroup.isSelected()) {
                    hubGroup.setSelected(false);
                } else {
                    hubGroup.setSelected(true);
                }
            }
        }
    }

    /**
     * The done button reports the live selectedGroups list; other clicks reach only the base
     * class.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == doneButton) {
            if (selectListener != null) {
                selectListener.onGroupsSelected(selectedGroups);
            } else {
                logErrorMessage(String.format("%1$s is not Implemented!", OnLocationSelectListener.class.getName()));
            }
        }
    }

    /**
     * Runs after onCreateView, so the views found in initViews exist here; the button colours are
     * applied again with getContext and the refresh spinner is themed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (doneButton != null) {
            ToolbarTheme.setButtonColors(doneButton, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
        }

        if(refreshLayout != null){
            refreshLayout.setColorSchemeColors(getToolbarForegroundColor());
            refreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
    }

    /**
     * Same rules as onItemSelected, applied to the search list; updateGroupSelection also flips
     * the same id in the main list, so the tick is already there when the search closes.
     */
    @Override
    public void onSelectableItemSelected(int pos, HubDisplayGroup item) {
        try {
            if (actionType == SearchDisplayAuthListActivity.SearchAction.PICK) {
                if (item.isSelected()) {
                    searchGroups.get(pos).setSelected(false);
                    removeFromSelection(item);
                    updateGroupSelection(item);
                } else if (selectedGroups.size() < maxLocations) {
                    searchGroups.get(pos).setSelected(true);
                    selectedGroups.add(item);
                    updateGroupSelection(item);
                } else {
                        Toast.makeText(getActivity(), getString(StringResources.max_location_select, maxLocations), Toast.LENGTH_SHORT).show();
                }
                searchAdapter.notifyItemChanged(pos);
                updateSelectedView();
            } else if (actionType == SearchDisplayAuthListActivity.SearchAction.PICK_SINGLE) {
                item.setSelected(true);
                notifySingleSelection(item);
            }
        }catch (Exception e){
            logThrowable(e);
        }
    }

    /**
     * The loading placeholder is removed first; a refresh or page 0 replaces the list instead of
     * appending. A first page of 30 with more left shows 30 rows plus a new placeholder.
     */
    private void showGroups(List<HubDisplayGroup> list) {
        try {
            hideEmptyState();
            groupAdapter.removeLoadingItem();
            if (refreshLayout.isRefreshing() || groupOffset == 0) {
                refreshLayout.setRefreshing(false);
                groups.clear();
            }
            filterSelectedGroups(list);
            groups.addAll(list);
            if (viewModel.isHasMoreGroups()) {
                groupAdapter.addLoadingItem();
            }
            groupAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            logErrorMessage(String.format("Class name : %1$s, %2$s", AuthSettingFragment2.class.getName(), e.getMessage()));
        }
    }

    private void showGroupsError(Throwable error) {
        try {
            // The refresh spinner is stopped before error handling so it does not keep spinning
            // after a failure.
            refreshLayout.setRefreshing(false);
            handleError(error);

            // The placeholder is dropped only when there is content on screen, as shouldShowToast
            // reports.
            if (groupAdapter != null && shouldShowToast()) {
                groupAdapter.removeLoadingItem();
            }
        } catch (Exception e) {
            logThrowable(e);
        }
    }

    private void showSearchError(Throwable error) {
        try {
            refreshLayout.setRefreshing(false);
            // A failed first-page search clears the earlier query's results so they do not stay
            // under the new query.
            if (searchOffset == 0 && searchGroups != null
                    && !searchGroups.isEmpty()) {
                searchGroups.clear();
                searchAdapter.notifyDataSetChanged();
            }
            handleError(error);
            if (searchAdapter != null && searchGroups != null
                    && !searchGroups.isEmpty()) {
                searchAdapter.removeLoadingItem();
            }
        } catch (Exception e) {
            logThrowable(e);
        }
    }

    private void showSearchResults(List<HubDisplayGroup> list) {
        try {
            searchAdapter.removeLoadingItem();
            // Pull-to-refresh stays off while search results are shown; onSearchQueryChanged turns
            // it back on.
            refreshLayout.setEnabled(false);
            // Page 0 replaces the results; later pages append.
            if (searchOffset == 0) {
                searchGroups.clear();
            }

            filterSelectedGroups(list);
            searchGroups.addAll(list);
            searchAdapter.notifyDataSetChanged();
            if (viewModel.isHasMoreSearchResults()) {
                searchAdapter.addLoadingItem();
            }
        } catch (Exception e) {
            logThrowable(e);
        }

    }

    /**
     * Removes the group on the calling thread, then rebuilds the chip strip and the done
     * button on completion.
     */
    public final void removeFromSelection(HubDisplayGroup group) {
        Completable.fromAction(() -> {
            removeSelectedGroup(group);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                try {
                    updateSelectedView();
                } catch (Exception e) {
                    e.printStackTrace();
                    Utilities.Log(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                logThrowable(e);
            }
        });
    }

    /**
     * Single mode keeps at most one entry: selectedGroups is cleared and refilled with this group,
     * unless it is no longer selected (its chip removed), before it is reported.
     */
    public final void notifySingleSelection(HubDisplayGroup group) {
        if (selectListener != null) {
            selectedGroups.clear();
            if (group.isSelected())
                selectedGroups.add(group);
            selectListener.onGroupsSelected(selectedGroups);
        } else {
            logErrorMessage(String.format("%1$s is not Implemented!", OnLocationSelectListener.class.getName()));
        }
    }

    /**
     * Flips the matching main-list rows, then redraws the whole list on the main thread.
     */
    public final void updateGroupSelection(HubDisplayGroup group) {
        Completable.fromAction(() -> {
            toggleGroupSelection(group);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                groupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                logThrowable(e);
            }
        });
    }

    /**
     * Same as updateGroupSelection, for the search list; failures go to Utilities.Log.
     */
    public final void updateSearchGroupSelection(HubDisplayGroup group) {
        Completable.fromAction(() -> {
            toggleSearchGroupSelection(group);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                Utilities.Log(e);
            }
        });
    }

    /**
     * The params come from the current state, so they carry the search fields whenever the query
     * is long enough.
     */
    private void loadGroupPage() {
        viewModel.loadGroups(groupOffset, buildRequestParams());
    }

    /**
     * The limit is fixed at 30. Query lobby with searchOffset 1 gives limit 30, search lobby,
     * offset 1; query ab gives limit 30 and offset groupOffset. The length test counts untrimmed
     * characters.
     */
    private HashMap<String, Object> buildRequestParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("limit", 30);
        if (!TextUtils.isEmpty(searchQuery) && searchQuery.length() > 2) {
            params.put("search", searchQuery);
            params.put("offset", searchOffset);
        } else {
            params.put("offset", groupOffset);
        }

        return params;
    }

    /**
     * Wraps applyViewState so that a failure there is only logged and does not reach the LiveData
     * dispatch.
     */
    private void handleViewState(LoadingState2 state) {
        try {
            applyViewState(state);
        } catch (Exception e) {
            logErrorMessage(String.format("Class name : %1$s, %2$s", AuthSettingFragment2.class.getName(), e.getMessage()));
        }
    }

    private void applyViewState(LoadingState2 state) throws Exception {
        // LOADING shows the full loader only when the list is empty and no pull-to-refresh spinner
        // is already showing; with content on screen the inline progress bar is used so rows stay
        // visible. LOADING_COMPLETED hides both, and other states are ignored.
        switch (state) {
            case LOADING:
                if (!shouldShowToast()) {
                    if(refreshLayout != null) {
                        if (!refreshLayout.isRefreshing()) {
                            showLoader();
                        }
                    }else {
                        showLoader();
                    }
                } else {
                    if(refreshLayout != null) {
                        if (!refreshLayout.isRefreshing() && progressBar9 != null) {
                            progressBar9.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(progressBar9 != null){
                            progressBar9.setVisibility(View.VISIBLE);
                        }
                    }

                }
                break;
            case LOADING_COMPLETED:
                hideLoader();
                if(progressBar9 != null){
                    progressBar9.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public Class<DisplayGroupViewModel> getViewModelClass() {
        return DisplayGroupViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The arguments go to the factory, so the view model sees the same extras read in
        // onCreate.
        return new DisplayGroupViewModelFactory(getActivity().getApplication(), getActivity(), getArguments());
    }

    /**
     * True when some content is shown: main rows with no query, or any search rows. It chooses the
     * inline progress bar over the full loader and decides when placeholders are dropped.
     */
    @Override
    public boolean shouldShowToast() {
        return (groups != null && !groups.isEmpty() && TextUtils.isEmpty(searchQuery)) ||
                (searchGroups != null && !searchGroups.isEmpty());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host context that implements the interface is used; otherwise selectListener
        // stays null and the done and single-pick paths only log.
        if (context instanceof OnLocationSelectListener) {
            selectListener = (OnLocationSelectListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String actionName = getArguments().getString("extra_action");
            // A missing list falls back to an empty one, so selectedGroups is non-null whenever
            // arguments were set.
            selectedGroups = getArguments().getParcelableArrayList("extra_location_list");
            if (selectedGroups == null) {
                selectedGroups = new ArrayList<>();
            }
            maxLocations = getArguments().getInt("extra_max_locations", 0);
            hintText = getArguments().getString("extra_hint_text");
            if (!TextUtils.isEmpty(actionName)) {
                // valueOf throws IllegalArgumentException for a name that is not a SearchAction
                // constant.
                actionType = SearchDisplayAuthListActivity.SearchAction.valueOf(actionName);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // viewModel and rootView are used right after this super call, so it must come first.
        super.onCreateView(inflater, container, savedInstanceState);
        // The view model outlives a recreated activity, so it is given the current one.
        viewModel.activity = getActivity();

        try {
            // A failure in initViews is logged and rootView is still returned, possibly with parts
            // unwired.
            initViews();
        } catch (Exception e) {
            logErrorMessage(String.format("Class name : %1$s, %2$s", AuthSettingFragment2.class.getName(), e.getMessage()));
        }

        return rootView;
    }

    /**
     * Switches between lists by trimmed length: ab restores the main list with refresh enabled,
     * abc starts a search from page 0 and shows the search list. Both conditions cannot be true
     * for the same query.
     */
    public void onSearchQueryChanged(String query) {
        try {
            hideEmptyState();
            searchQuery = query;

            // 2 or fewer trimmed characters drops the search results and brings back the main
            // list with pull-to-refresh.
            if (TextUtils.isEmpty(query.trim()) || query.trim().length() <= 2) {
                searchGroups.clear();
                // When content remains on screen, the loading indicators are cleared in case a
                // search load left them showing.
                if(shouldShowToast()) {
                    applyViewState(LoadingState2.LOADING_COMPLETED);
                }
                searchRecyclerView.setVisibility(View.GONE);
                refreshLayout.setEnabled(true);
                locationRecyclerView.setVisibility(View.VISIBLE);
            }

            if (query.trim().length() > 2) {
                searchOffset = 0;
                viewModel.searchGroups(0, buildRequestParams());
                searchRecyclerView.setVisibility(View.VISIBLE);
                locationRecyclerView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            logThrowable(e);
        }
    }
}

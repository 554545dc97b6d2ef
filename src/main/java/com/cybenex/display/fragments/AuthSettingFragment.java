/*
 * Shows a paged, searchable list of HubDisplaySetting items loaded through
 * DisplaySettingsViewModel and lets the user pick them: several up to a limit, or a single one,
 * depending on the action passed in the arguments. onCreate reads the arguments. onCreateView then
 * builds the views and adapters and subscribes to the view model's LiveData, whose callbacks clear
 * or append pages in the settings and searchResults lists before notifying the adapters. Picks
 * live in selectedSettings and also show as selected flags in both lists and as chips in
 * selectedList. They reach the host through SelectionListener, either from the done button or at
 * once in single-pick mode. A separate location flow checks device settings and permissions, and
 * reloads the first list page once a location fix arrives.
 */
package com.cybenex.display.fragments;

import androidx.core.content.ContextCompat;

import android.Manifest;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.dashboard.activities.SearchDisplayAuthListActivity;
import com.cybenex.display.HorizontalSettingListView;
import com.cybenex.display.model.HubDisplaySetting;
import com.cybenex.util.Utilities;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;

import app.display.DisplaySettingsViewModel;
import app.display.DisplaySettingsViewModelFactory;
import app.display.adapter.HubSettingAdapter;
import app.display.adapter.SettingSearchAdapter;
import app.interaction2.BaseViewModelFragment;
import app.interaction2.PaginationScrollListener;
import app.ui.callbacks.AlertDialogListener;
import permissions.ChatPermissionCodes;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.ui.CommonAlertDialog;
import app.upload.LoadingState2;

import clicks.DebouncedClickListener;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;

public class AuthSettingFragment extends BaseViewModelFragment<DisplaySettingsViewModel> implements HubSettingAdapter.SettingClickListener, SwipeRefreshLayout.OnRefreshListener, SettingSearchAdapter.SettingSearchListener, View.OnClickListener {
    /**
     * Defaults to SEARCH_ONLY, in which onSettingSelected and onSettingUnselected change nothing;
     * onCreate replaces it from the "extra_action" argument when that is present.
     */
    public SearchDisplayAuthListActivity.SearchAction action = SearchDisplayAuthListActivity.SearchAction.SEARCH_ONLY;
    public RecyclerView listRecycler;
    public RecyclerView searchRecycler;
    public HubSettingAdapter listAdapter;
    public HubSettingAdapter searchAdapter;
    /**
     * settings and searchResults are created once in initViews and handed to the adapters; after
     * that they are only cleared and refilled, never reassigned.
     */
    public ArrayList<HubDisplaySetting> settings;
    public ArrayList<HubDisplaySetting> searchResults;
    /**
     * Current picks, shown as chips; onCreate makes this non-null whenever arguments exist, and
     * this same list object is what SelectionListener receives.
     */
    public ArrayList<HubDisplaySetting> selectedSettings;
    /**
     * listOffset and searchOffset count pages from 0. The scroll listeners add 1 per page, and
     * buildQueryParams sends the matching one as "offset" next to a fixed limit of 30.
     */
    public int listOffset = 0;
    public int searchOffset = 0;
    /**
     * Upper bound on selectedSettings in PICK mode; with the default 0 no item can ever be added,
     * since the check 0 < 0 fails in the selection handlers.
     */
    public int maxSelections = 0;
    public String hintText = "";
    /**
     * Latest text from onSearchQueryChanged; its length decides whether requests are list pages or
     * searches, and whether pull-to-refresh may be enabled at the top of the list.
     */
    public String searchQuery = "";
    public Button doneButton;
    public SwipeRefreshLayout refreshLayout;
    public FusedLocationProviderClient fusedLocationClient;
    public LocationRequest locationRequest;
    public View dividerView;

    /**
     * Set when the user is sent to the app's system settings page; onResume consumes it once to
     * recheck the location permission.
     */
    public boolean awaitingSettingsReturn = false;
    /**
     * Request code read back from the settings activity result; only the value 2, together with
     * RESULT_OK, leads on to a location settings check.
     */
    public int lastRequestCode = 0;
    public AlertDialog alertDialog;

    public interface SelectionListener {
        void onSelectionConfirmed(ArrayList<HubDisplaySetting> settings);
    }

    /**
     * Set in onAttach only when the host context implements SelectionListener; while it is null,
     * confirmations are logged instead of delivered.
     */
    public SelectionListener selectionListener;
    public TextView hintView;
    public HorizontalSettingListView selectedList;
    public ProgressBar progressBar7;
    /**
     * Most recent fix, from either getLastLocation or the update callback; a non-null fix is what
     * triggers the first-page reload.
     */
    public Location lastLocation;
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; results come back to onSettingsActivityResult.
     */
    public ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
            new StartActivityForResult(),
            this::onSettingsActivityResult
    );

    @Override
    public int getLayoutResId() {
        return LayoutRes.fragment_auth_setting;
    }

    @Override
    public void refreshTheme(){
    }

    @Override
    public Class<DisplaySettingsViewModel> getViewModelClass() {
        return DisplaySettingsViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The factory gets the fragment's arguments as well as the activity, so the view model
        // sees the same bundle that onCreate reads.
        return new DisplaySettingsViewModelFactory(
                getActivity().getApplication(),
                getActivity(),
                getArguments()
        );
    }

    /**
     * The selection is stored under "extra_location_list" and the limit under
     * "extra_max_locations". onCreate reads the same keys.
     */
    public static AuthSettingFragment newInstance(SearchDisplayAuthListActivity.SearchAction action, ArrayList<HubDisplaySetting> settings, String hintText, int maxSettings) {
        Bundle arguments = new Bundle();
        // The action is stored by its enum name so that onCreate can turn it back into the enum
        // with valueOf.
        arguments.putString("extra_action", action.name());
        arguments.putParcelableArrayList("extra_location_list", settings);
        arguments.putInt("extra_max_locations", maxSettings);
        arguments.putString("extra_hint_text", hintText);
        AuthSettingFragment fragment = new AuthSettingFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onSocketConnected() throws Exception {
    }

    @Override
    public void onSocketDisconnected() throws Exception {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views can be null here if initViews failed, hence the checks. Colors are taken from getContext()
        // here but from getActivity() in initViews.
        if(doneButton != null) {
            ToolbarTheme.setButtonColors(doneButton, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
        }
        if(refreshLayout != null){
            refreshLayout.setColorSchemeColors(getToolbarForegroundColor());
            refreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
    }

    /**
     * Loading-state changes pass through here so that a failure in applyLoadState is logged
     * instead of escaping from the LiveData callback.
     */
    private void onStateChanged(LoadingState2 state) {
        try{
            applyLoadState(state);
        }catch (Exception exception){
            logErrorMessage(String.format("Class name : %1$s, %2$s", AuthSettingFragment.class.getName(),exception.getMessage()));
        }
     }

    /**
     * Must run when rootView already holds the inflated layout, since every view is looked up in
     * it. onCreateView calls it and only logs an exception, which can leave later fields unset.
     */
    private void initViews() throws Exception{
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(ViewIds.sReFreshLayout);
        doneButton = (Button) rootView.findViewById(ViewIds.btnDone);
        hintView = (TextView) rootView.findViewById(ViewIds.tvHint);
        dividerView = rootView.findViewById(ViewIds.layout_divider);
        listRecycler = (RecyclerView) rootView.findViewById(ViewIds.rvList);
        selectedList = (HorizontalSettingListView) rootView.findViewById(ViewIds.rvRecognizedUserList);
        progressBar7 = (ProgressBar) rootView.findViewById(ViewIds.progress_bar);
        // Starts hidden and tinted with the toolbar background color; applyLoadState shows it only
        // while content is already on screen.
        if(progressBar7 != null) {
            progressBar7.setVisibility(View.GONE);
            progressBar7.getIndeterminateDrawable().setColorFilter(getToolbarBackgroundColor(), PorterDuff.Mode.SRC_IN);
        }

        settings = new ArrayList<>();
        searchResults = new ArrayList<>();

        listAdapter = new HubSettingAdapter(this, settings, getToolbarBackgroundColor(), getToolbarForegroundColor(), true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listRecycler.setLayoutManager(layoutManager);
        listRecycler.setAdapter(listAdapter);

        searchRecycler = (RecyclerView) rootView.findViewById(ViewIds.rvSearch);
        searchAdapter = new HubSettingAdapter(this, searchResults, getToolbarBackgroundColor(), getToolbarForegroundColor(), true, true);

        LinearLayoutManager layoutSearchManager = new LinearLayoutManager(getActivity());
        searchRecycler.setLayoutManager(layoutSearchManager);
        searchRecycler.setAdapter(searchAdapter);

        ToolbarTheme.setButtonColors(doneButton, ToolbarTheme.getButtonBackgroundColor(getActivity()), ToolbarTheme.getButtonForegroundColor(getActivity()));
        // Pages the main list. When the view model reports more settings, reaching the end adds 1
        // to listOffset and requests that page, which onSettingsLoaded then appends.
        listRecycler.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public boolean canLoadMore() {
                // Without this check the listener would keep asking for pages after the last one.
                return viewModel.isHasMoreSettings();
            }
            @Override
            public void onLoadMore() {
                listOffset++;
                requestListPage();
            }

            @Override
            public void onScrollDragging() {
            }

            @Override
            public void onScrollIdle() {
            }

            @Override
            public void onNotAtTop() {
                // Refresh is allowed only at the top of the list, and there only while no search
                // of 2 or more characters is active.
                refreshLayout.setEnabled(false);
            }

            @Override
            public void onAtTop() {
                if (refreshLayout != null && (TextUtils.isEmpty(searchQuery) || searchQuery.length() < 2)) {
                    refreshLayout.setEnabled(true);
                }
            }
        });

        // Pages search results the same way, using searchOffset; it never touches the refresh
        // layout, which onSearchLoaded keeps disabled.
        searchRecycler.addOnScrollListener(new PaginationScrollListener(layoutSearchManager) {
            @Override
            public boolean canLoadMore() {
                return viewModel.isHasMoreSearchResults();
            }
            @Override
            public void onLoadMore() {
                searchOffset++;
                viewModel.searchSettings(searchOffset, buildQueryParams());
            }

            @Override
            public void onScrollDragging() {
            }

            @Override
            public void onScrollIdle() {
            }

            @Override
            public void onNotAtTop() {
            }

            @Override
            public void onAtTop() {
            }
        });
        // Observers are tied to the view lifecycle owner, so they stop with the view. They are
        // attached before the first list page is requested, and then the hint and any preselected
        // chips are shown.
        observeLoadState();
        observeSettings();
        observeSearchResults();
        observeSettingsError();
        observeSearchError();
        requestListPage();
        updateHintText();
        showSelectedSettings();
        refreshLayout.setOnRefreshListener(this);
        // The done button goes through DebouncedClickListener to this fragment's onClick, which
        // confirms the selection.
        doneButton.setOnClickListener(new DebouncedClickListener(this));
        // Try-again only reloads when the visible list is empty; see onRetry.
        rootView.findViewById(ViewIds.tvTryAgain).setOnClickListener(this::onTryAgainClick);

    }

    private void onTryAgainClick(View view) {
        onRetry();
    }

    /**
     * The progress row is dropped first. A first page (listOffset 0) or a pull refresh replaces
     * the list, and any other page is appended. Example: offset 0 with 30 items gives 30 rows, and
     * offset 1 with 12 more gives 42.
     */
    private void onSettingsLoaded(List<HubDisplaySetting> list) {
        try {
            hideEmptyState();
            listAdapter.removeProgressItem();
            if (refreshLayout.isRefreshing() || listOffset == 0) {
                refreshLayout.setRefreshing(false);
                settings.clear();
            }
            // Marking runs before addAll, so loaded items already carry their selected flags when
            // they join the list.
            markSelectionAsync(list);
            settings.addAll(list);

            if (viewModel.isHasMoreSettings()) {
                // The progress row goes after the new items, so it stays last until the next page
                // arrives.
                listAdapter.addProgressItem();
            }
            listAdapter.notifyDataSetChanged();
        }catch (Exception exception){
            logErrorMessage(String.format("Class name : %1$s, %2$s", AuthSettingFragment.class.getName(),exception.getMessage()));
        }
    }

    @Override
    public void onRetry() {
        // Goes on only when the visible list is empty: the main list with no query set, or the
        // search results while a query is set. In every other case it returns at once.
        if ((settings == null || (!settings.isEmpty() || !TextUtils.isEmpty(searchQuery))) &&
                (TextUtils.isEmpty(searchQuery) || searchResults == null || !searchResults.isEmpty())) {
            return;
        }

        hideEmptyState();

        // A query of 3 or more trimmed characters repeats the search from page 0; a shorter one,
        // such as "ab", reloads list page 0 instead.
        if (!TextUtils.isEmpty(searchQuery) && searchQuery.trim().length() > 2) {
            searchOffset = 0;
            viewModel.searchSettings(searchOffset, buildQueryParams());
        } else {
            listOffset = 0;
            requestListPage();
        }
    }

    /**
     * List errors end any pull refresh and go to the shared handleError; the trailing progress row
     * is dropped only when content is on screen.
     */
    private void onSettingsError(Throwable throwable) {
        try {
            refreshLayout.setRefreshing(false);
            handleError(throwable);

            if (listAdapter != null && shouldShowToast()) {
                listAdapter.removeProgressItem();
            }
        } catch (Exception ex) {
            logThrowable(ex);
        }
    }

    private void onSearchError(Throwable throwable) {
        try {
            refreshLayout.setRefreshing(false);

            // A failed first search page must not leave results from an earlier query visible, so
            // those results are cleared and the adapter redrawn.
            if (searchOffset == 0) {
                if (searchResults != null && !searchResults.isEmpty()) {
                    searchResults.clear();
                    searchAdapter.notifyDataSetChanged();
                }
            }

            handleError(throwable);

            if (searchAdapter != null && searchResults != null && !searchResults.isEmpty()) {
                searchAdapter.removeProgressItem();
            }
        } catch (Exception ex) {
            logThrowable(ex);
        }
    }

    private void onSearchLoaded(List<HubDisplaySetting> list) {
        try {
            searchAdapter.removeProgressItem();
            // Pull-to-refresh stays off while search results are shown; the list scroll listener
            // re-enables it only after the query shortens.
            refreshLayout.setEnabled(false);

            // Only the first search page replaces results.
            if (searchOffset == 0) {
                searchResults.clear();
            }

            markSelectionAsync(list);

            searchResults.addAll(list);
            searchAdapter.notifyDataSetChanged();

            if (viewModel.isHasMoreSearchResults()) {
                // The progress row is added after notifyDataSetChanged, and only when the view
                // model reports more search results.
                searchAdapter.addProgressItem();
            }

        } catch (Exception exception) {
            logThrowable(exception);
        }
    }

    /**
     * Acts only in PICK mode with a non-empty selection. It flags every loaded item whose id
     * matches an item in selectedSettings and never clears a flag. The cost is the loaded size
     * times the selection size.
     */
    private void markSelectedSettings(List<HubDisplaySetting> loadedSettings) throws Exception {
        if (action == SearchDisplayAuthListActivity.SearchAction.PICK && !selectedSettings.isEmpty()) {
        for (int i = 0; i < loadedSettings.size(); i++) {
            HubDisplaySetting setting = loadedSettings.get(i);
            for (int j = 0; j < selectedSettings.size(); j++) {
                if (setting.getId() == selectedSettings.get(j).getId()) {
                    setting.setSelected(true);
                }
            }
        }
    }
    }

    private void observeLoadState() throws Exception{
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onStateChanged);
    }

    private void observeSettings() throws Exception{
        viewModel.getSettingsLiveData().observe(getViewLifecycleOwner(), this::onSettingsLoaded);
    }

    private void observeSettingsError() throws Exception{
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), this::onSettingsError);
    }

    private void observeSearchError() throws Exception{
        viewModel.getSearchErrorLiveData().observe(getViewLifecycleOwner(), this::onSearchError);
    }

    private void observeSearchResults() throws Exception{
        viewModel.getSearchLiveData().observe(getViewLifecycleOwner(), this::onSearchLoaded);
    }

    private void updateHintText() {
        if (!TextUtils.isEmpty(hintText)) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hintText);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    private void showSelectedSettings() throws Exception {
        if (selectedSettings != null && !selectedSettings.isEmpty()) {
            selectedList.bindSettings(selectedSettings, this);
            selectedList.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            selectedList.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no subscribeOn, fromAction runs markSelectedSettings at once on the calling thread.
     * Only the completion, which notifies both adapters, is posted to the main thread.
     */
    private void markSelectionAsync(List<HubDisplaySetting> list) throws Exception {
        Completable.fromAction(() -> markSelectedSettings(list))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onComplete() {
                        listAdapter.notifyDataSetChanged();
                        searchAdapter.notifyDataSetChanged();
                    }
                    @Override
                    public void onError(Throwable e) {
                        logThrowable(e);
                    }
                });
    }

    /**
     * Starts continuous updates into locationCallback on the main looper. This happens only after
     * onLocationSettingsSuccess has created the client, and only when fine or coarse permission is
     * granted.
     */
    private void requestLocationIfPermitted() {
        if (fusedLocationClient != null) {
            int permissionStatus = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionStatusCoarse = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionStatus == PackageManager.PERMISSION_GRANTED || permissionStatusCoarse == PackageManager.PERMISSION_GRANTED) {
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            }
        }
    }

    private void showLocationUnavailable(){
        Toast.makeText(getActivity(), getString(StringResources.msg_location_sort_by_location_not_available), Toast.LENGTH_SHORT).show();
    }

    /**
     * Picks the indicator by whether content is on screen, as given by shouldShowToast: with none,
     * the full loader; with some, the small progress bar. Neither appears while the
     * pull-to-refresh spinner is already running. LOADING_COMPLETED hides both, and any other
     * state has no effect.
     */
    private void applyLoadState(LoadingState2 loadingState) throws Exception{
        switch (loadingState) {
            case LOADING:
                if (!shouldShowToast()) {
                    if (refreshLayout != null) {
                        if (!refreshLayout.isRefreshing()) {
                            showLoader();
                        }
                    } else {
                        showLoader();
                    }
                } else {
                    if (refreshLayout != null) {
                        if (!refreshLayout.isRefreshing()) {
                            if (progressBar7 != null) {
                                progressBar7.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (progressBar7 != null) {
                            progressBar7.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case LOADING_COMPLETED:
                hideLoader();
                if (progressBar7 != null) {
                    progressBar7.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Stops updates to locationCallback. It runs once a live fix has been used and again on
     * destroy, and any failure is only logged.
     */
    private void removeLocationUpdates() {
        try {
            if (fusedLocationClient != null) {
                fusedLocationClient.removeLocationUpdates(locationCallback);
            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * Builds the request map shared by list and search calls. "limit" is always 30. A query longer
     * than 2 characters, counted untrimmed, adds "search" and sends searchOffset; otherwise
     * listOffset is sent. Example: query "abc" on the third search page gives limit 30, search
     * "abc", offset 2.
     */
    private HashMap<String,Object> buildQueryParams(){
        HashMap<String,Object> params = new HashMap<>();
        params.put("limit", 30);
        if (TextUtils.isEmpty(searchQuery) || searchQuery.length() <= 2){
            params.put("offset", (listOffset));
        } else {
            params.put("search", searchQuery);
            params.put("offset", searchOffset);
        }
        return params;
    }

    /**
     * Every list load, whether from scrolling, refresh, retry or a location fix, goes through here
     * with the current listOffset.
     */
    private void requestListPage(){
        viewModel.loadSettings(listOffset, buildQueryParams());
    }

    /**
     * Asks for high-accuracy updates every 10 seconds, at most once per second, then checks
     * whether device settings allow them. The result continues in the two listeners, which are
     * registered against the activity.
     */
    private void checkLocationSettings() {
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000L)
                .setFastestInterval(1000L);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build());

        task.addOnSuccessListener(getActivity(), this::onLocationSettingsSuccess);
        task.addOnFailureListener(getActivity(), this::onLocationSettingsFailure);
    }

    /**
     * Handles a finished check as one task: getResult throws ApiException on failure. Only the
     * status noted below starts the system resolution dialog, through the fragment, with request
     * code 2; a send failure is ignored.
     */
    public final void onLocationSettingsComplete(Task<LocationSettingsResponse> task) {
        try {
            LocationSettingsResponse response = task.getResult(ApiException.class);
        } catch (ApiException exception) {
            // 6: resolution required
            if (exception.getStatusCode() == 6){
                try {
                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                    startIntentSenderForResult(resolvable.getResolution().getIntentSender(), 2, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Device settings allow location, so the client is created here; requestLocationIfPermitted
     * depends on it. The last known fix is fetched only when either location permission is
     * granted.
     */
    public final void onLocationSettingsSuccess(LocationSettingsResponse response) {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        int permissionStatus = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionStatusCoarse = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionStatus == PackageManager.PERMISSION_GRANTED || permissionStatusCoarse == PackageManager.PERMISSION_GRANTED) {
            // getLastLocation can deliver null, which onLocationReceived handles by starting live
            // updates.
            fusedLocationClient.getLastLocation().addOnSuccessListener(this::onLocationReceived);
        }
    }

    /**
     * With no last known fix, live updates are requested instead, and locationCallback does the
     * reload when a fix arrives.
     */
    public final void onLocationReceived(Location location) {
        if (location != null) {
            lastLocation = location;
            // A known location triggers a reload of the first list page. listOffset is reset
            // here.
            listOffset = 0;
            requestListPage();
        } else {
            try {
                requestLocationIfPermitted();
            } catch (Exception ex) {
                Utilities.Log(ex);
            }
        }
    }

    /**
     * Only a resolvable failure is acted on: the system dialog is started from the activity with
     * request code 2, and a failure to send it is ignored.
     */
    public final void onLocationSettingsFailure(Exception e) {
        if (e instanceof ResolvableApiException) {
            try {
                ResolvableApiException resolvable = (ResolvableApiException) e;
                resolvable.startResolutionForResult(getActivity(), 2);
            } catch (IntentSender.SendIntentException ex) {
                // Ignore
            }
        }
    }

    /**
     * Reads the request code from the returned intent's extras. A result without data is ignored,
     * and only code 2 with RESULT_OK rechecks the location settings.
     */
    public final void onSettingsActivityResult(ActivityResult result) {
        if (result.getData() != null) {
            lastRequestCode = result.getData().getIntExtra("activity_result_request_code", 0);
            if (lastRequestCode == 2 && result.getResultCode() == Activity.RESULT_OK) {
                checkLocationSettings();
            }
        }
    }

    /**
     * Takes the result's last location, or failing that the first entry of its list. Once
     * lastLocation is non-null, possibly from an earlier fix, page 0 is reloaded and updates are
     * stopped.
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null){
                return;
            }
            try {
                if (locationResult.getLastLocation() != null) {
                    lastLocation = locationResult.getLastLocation();
                } else if (locationResult.getLocations() != null && locationResult.getLocations().size() > 0) {
                    if (locationResult.getLocations().get(0) != null) {
                        lastLocation = locationResult.getLocations().get(0);
                    }
                }
                if (lastLocation != null) {
                    listOffset = 0;
                    requestListPage();
                    removeLocationUpdates();
                }
            } catch (Exception ignored) {
                Utilities.Log(ignored);
            }
        }
    };

    @Override
    public void onSettingDeleted(int position, HubDisplaySetting user) {
        try {
            // In single-pick mode, deleting a chip reports an empty selection through the listener.
            if (action == SearchDisplayAuthListActivity.SearchAction.PICK_SINGLE) {
                user.setSelected(false);
                selectSingleSetting(user);
            }

            // These three calls are scheduled onto the main thread rather than run inline, so
            // their effects land after this method returns.
            updateSettingsListAsync(user);
            updateSearchListAsync(user);
            removeSelectedSetting(user);

            if (selectedSettings.isEmpty()) {
                doneButton.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            }

        } catch (Exception exception) {
            logErrorMessage(String.format("Class name : %1$s, %2$s", AuthSettingFragment.class.getName(), exception.getMessage()));
        }
    }

    /**
     * Removal is scheduled onto the main thread; when it finishes, the chip strip is rebuilt from
     * the shortened list.
     */
    public final void removeSelectedSetting(HubDisplaySetting setting) {
        Completable.fromAction(() -> removeSelectedSettingFromList(setting))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override public void onSubscribe(Disposable d) {}
                    @Override
                    public void onComplete() {
                        try {
                            showSelectedSettings();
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
     * Removes only the first entry with the same id; a list with no match is left unchanged.
     */
    public final void removeSelectedSettingFromList(HubDisplaySetting setting) throws Exception {
        for (int i = 0; i < selectedSettings.size(); i++) {
            if (selectedSettings.get(i).getId() == setting.getId()) {
                selectedSettings.remove(i);
                break;
            }
        }
    }

    /**
     * Replaces the whole selection with one item, or with none when it is no longer selected (its
     * chip removed), and confirms it at once. Without a listener the selection is left unchanged.
     */
    public final void selectSingleSetting(HubDisplaySetting user) {
        // The listener receives this fragment's own list object, which in PICK_SINGLE holds at
        // most the one item.
        if (selectionListener != null) {
            selectedSettings.clear();
            if (user.isSelected())
                selectedSettings.add(user);
            selectionListener.onSelectionConfirmed(selectedSettings);
        } else {
            logErrorMessage(String.format("%1$s is not Implemented!", SelectionListener.class.getName()));
        }
    }

    public final void updateSettingsListAsync(HubDisplaySetting user) {
        Completable.fromAction(() -> toggleSettingInList(user))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override public void onSubscribe(Disposable d) {}
                    @Override public void onComplete() { listAdapter.notifyDataSetChanged(); }
                    @Override public void onError(Throwable e) {
                        logThrowable(e);
                    }
                });
    }

    /**
     * Flips the flag of each item with a matching id rather than setting it, so a second call with
     * the same item undoes the first; null entries are skipped.
     */
    public final void toggleSettingInList(HubDisplaySetting user) throws Exception {
        for (HubDisplaySetting participant : settings) {
            if (participant != null && participant.getId() == user.getId()) {
                if (participant.isSelected()) {
                    participant.setSelected(false);
                } else {
                    participant.setSelected(true);
                }
            }
        }
    }

    public final void updateSearchListAsync(HubDisplaySetting user) {
        Completable.fromAction(() -> toggleSearchSetting(user))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override public void onSubscribe(Disposable d) {}
                    @Override public void onComplete() { searchAdapter.notifyDataSetChanged(); }
                    @Override public void onError(Throwable e) {
                        Utilities.Log(e);
                    }
                });
    }

    /**
     * Same flip as toggleSettingInList, applied to searchResults; an empty list leaves nothing
     * changed.
     */
    public final void toggleSearchSetting(HubDisplaySetting user) throws Exception {
        for (HubDisplaySetting participant : searchResults) {
            if (participant != null && participant.getId() == user.getId()) {
                if (participant.isSelected()) {
                    participant.setSelected(false);
                } else {
                    participant.setSelected(true);
                }
            }
        }
    }

    @Override
    public boolean shouldShowToast() {
        return !(settings == null || settings.isEmpty() || !TextUtils.isEmpty(searchQuery))
                || !(searchResults == null || searchResults.isEmpty());
    }

    public void onSearchQueryChanged(String query) {
        try{
            hideEmptyState();
            searchQuery = query;
            // Queries of 2 trimmed characters or fewer fall back to the full list, since
            // buildQueryParams only adds "search" above 2.
            if (TextUtils.isEmpty(query.trim()) || query.trim().length() <= 2){
                // With a short query, the search results are emptied and hidden, the main list is
                // shown again and refresh is re-enabled; loading is marked complete only when
                // content is on screen.
                searchResults.clear();
                if (shouldShowToast()){
                    applyLoadState(LoadingState2.LOADING_COMPLETED);
                }
                searchRecycler.setVisibility(View.GONE);
                refreshLayout.setEnabled(true);
                listRecycler.setVisibility(View.VISIBLE);
            }else {
                if (query.trim().length() >= 2) {
                    // Reached only for more than 2 trimmed characters: the search restarts at page
                    // 0, and the search list takes the main list's place on screen.
                    searchOffset = 0;
                    viewModel.searchSettings(0, buildQueryParams());
                    searchRecycler.setVisibility(View.VISIBLE);
                    listRecycler.setVisibility(View.GONE);
                }
            }
        }catch (Exception exception){
            logThrowable(exception);
        }
    }

    @Override
    public void onSettingSelected(final int position, final HubDisplaySetting user) {
        try{
            if (action == SearchDisplayAuthListActivity.SearchAction.PICK) {
                if (user.isSelected()) {
                    searchResults.get(position).setSelected(false);
                    removeSelectedSetting(user);
                } else {
                    if (selectedSettings.size() < maxSelections) {
                        searchResults.get(position).setSelected(true);
                        selectedSettings.add(user);
                    }else {
                        Toast.makeText(getActivity(), getString(StringResources.max_settings_select, maxSelections), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                searchAdapter.notifyItemChanged(position);
                showSelectedSettings();
                // The matching item in the main list is flipped too, so both lists agree when the
                // query is cleared.
                updateSettingsListAsync(user);
            }else if (action == SearchDisplayAuthListActivity.SearchAction.PICK_SINGLE) {
                user.setSelected(true);
                selectSingleSetting(user);
            }

        }catch (Exception exception) {
            logThrowable(exception);
        }

    }

    @Override
    public void onSettingUnselected(final int position, final HubDisplaySetting user) {
        try{
            if (action == SearchDisplayAuthListActivity.SearchAction.PICK) {
                if (user.isSelected()) {
                    settings.get(position).setSelected(false);
                    removeSelectedSetting(user);
                } else {
                    if (selectedSettings.size() < maxSelections) {
                        settings.get(position).setSelected(true);
                        selectedSettings.add(user);
                    }else {
                        Toast.makeText(getActivity(), getString(StringResources.max_settings_select, maxSelections), Toast.LENGTH_SHORT).show();
                    }
                }
                listAdapter.notifyItemChanged(position);
                showSelectedSettings();
            }else if (action == SearchDisplayAuthListActivity.SearchAction.PICK_SINGLE) {
                user.setSelected(true);
                selectSingleSetting(user);
            }
        }catch (Exception exception) {
            logThrowable(exception);
        }

    }

    @Override
    public void onRefresh() {
        listOffset = 0;
        try {
            settings.clear();
            searchResults.clear();
            listAdapter.notifyDataSetChanged();
            searchAdapter.notifyDataSetChanged();
            showLoader();
        } catch (Exception ex) {
            ex.printStackTrace();
            Utilities.Log(ex);
        }

        requestListPage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int permissionLocationStatus = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionLocationStatus == PackageManager.PERMISSION_GRANTED && requestCode == 2) {
                    checkLocationSettings();
                }
            }else {
                boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                if (!showRationale) {
                    Dialog dialog = new CommonAlertDialog(getActivity(), new AlertDialogListener() {
                        @Override
                        public void onNegativeClick() {}

                        @Override
                        public void onPositiveClick() {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The package URI points the settings screen at this app, and the
                            // flags keep that screen in a new task, out of the history stack and
                            // out of recents.
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                            // The flag is set so onResume checks the permission again when the user
                            // comes back from system settings.
                            awaitingSettingsReturn = true;
                        }
                    }, new CommonAlertModel("", getString(getPermissionDescriptionRes(2)), getString(app.resources2.StringResources.dialog_positive_button_settings), getString(StringResources.cancel)));
                    dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
                    dialog.show();
                }else {
                   showLocationUnavailable();
                }
            }
        }
    }

    @Override
    public void onResume(){
        if(awaitingSettingsReturn){
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // The permission is checked again because it may have changed on the settings page;
            // any dialog still showing is dismissed first.
            if (ChatPermissionCodes.hasPermission(getActivity(), ChatPermissionCodes.locationPermission)) {
                checkLocationSettings();
            }else {
                showLocationUnavailable();
            }
            awaitingSettingsReturn = false;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Updates are stopped before teardown so that locationCallback no longer reaches this
        // fragment.
        removeLocationUpdates();
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectionListener) {
            selectionListener = (SelectionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String actionString = getArguments().getString("extra_action");
            selectedSettings = getArguments().getParcelableArrayList("extra_location_list");
            if (selectedSettings == null) {
                selectedSettings = new ArrayList<>();
            }
            maxSelections = getArguments().getInt("extra_max_locations", 0);
            hintText = getArguments().getString("extra_hint_text");
            if (!TextUtils.isEmpty(actionString)) {
                action = SearchDisplayAuthListActivity.SearchAction.valueOf(actionString);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        try{
            initViews();
        }catch (Exception exception){
            logErrorMessage(String.format("Class name : %1$s, %2$s", AuthSettingFragment.class.getName(),exception.getMessage()));
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == doneButton) {
            if (selectionListener != null) {
                selectionListener.onSelectionConfirmed(selectedSettings);
            } else {
                logErrorMessage(String.format("%1$s is not Implemented!", SelectionListener.class.getName()));
            }
        }
    }
}

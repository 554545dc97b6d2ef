/*
 * Shows a paged list of nearby locations with a toolbar search and a sort control (alphabetical or
 * by distance), all backed by LiveData from NearbyViewModel. Content requests come from
 * reloadContentList, onRefresh, onRetry and scroll pagination, all through viewModel.loadNearby
 * with a page number and the map from buildSortParams. Results come back through observers into
 * showContent or showSearchResults. A query longer than two characters is debounced and then sent
 * to viewModel.searchLocations, and its results fill a separate list that hides the content list.
 * Distance sorting first runs a location settings check, then reads a last-known or fresh location
 * fix, and only then selects the distance sort and reloads; without permission or with location
 * services off, the screen falls back to alphabetical order.
 */
package app.location.details;

import androidx.core.util.Pair;

import com.google.android.gms.common.api.ApiException;

import com.google.android.gms.common.api.ResolvableApiException;

import com.google.android.gms.tasks.Task;

import androidx.lifecycle.ViewModelProvider;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.activity.result.ActivityResultLauncher;

import com.google.android.gms.location.FusedLocationProviderClient;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStates;
import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.customview.ViewLocationSort;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.location.new_models.Location;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import app.location.list.LocationListAdapter;

import app.ui.CommonAlertDialog;

import androidx.core.content.ContextCompat;

import callbacks.SortListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.resources3.ViewIds;

import location.NearbyViewModel;
import location.NearbyViewModelFactory;

import androidx.core.view.MenuItemCompat;

import app.interaction2.PaginationScrollListener;
import app.interaction2.BaseViewModelFragment;
import app.interaction2.BaseFragment;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;

import app.upload.LoadingState2;

import media.callbacks.ItemCallback;

import app.helpers.AppHelper;

import app.ui.callbacks.AlertDialogListener;

import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.MenuRes;
import app.resources3.StringResources;

import app.toolbar.ToolbarTheme;

import permissions.ChatPermissionCodes;

public class LocationSearchFragment extends BaseViewModelFragment<NearbyViewModel>
        implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, ItemCallback, SortListener {

    /**
     * Argument key under which newInstance stores the menu label; onCreate reads it back into
     * menuLabel.
     */
    private static final String EXTRA_LABEL = "extra_label";

    /**
     * Assigned in onCreateOptionsMenu from the toolbar's search item, so it stays null until the
     * toolbar menu has been built.
     */
    public SearchView searchView;
    /**
     * Small indicator shown over lists that already hold data; when there is no data,
     * handleLoadingState uses the fullscreen loader instead.
     */
    public ProgressBar progressBar22;
    public ViewLocationSort sortView;

    /**
     * The same list object is handed to contentAdapter in bindViews, so it is always cleared and
     * refilled in place and never replaced.
     */
    public ArrayList<Location> contentLocations;
    public RecyclerView contentList;
    public LocationListAdapter contentAdapter;

    /**
     * Separate list and adapter for search results; showSearchResults and onQueryTextChange switch
     * visibility between this list and contentList.
     */
    public RecyclerView searchList;
    public LocationListAdapter searchAdapter;
    public ArrayList<Location> searchLocations;

    public SwipeRefreshLayout swipeRefresh;

    /**
     * Used as the toolbar title and the search hint, and passed to each LocationDetailsFragment
     * opened from this screen.
     */
    public String menuLabel = "";
    /**
     * Holds the trimmed query when it is longer than two characters and the raw text otherwise; an
     * empty value means the screen is in content mode, as shouldShowToast and onRetry read it.
     */
    public String searchQuery = "";

    /**
     * Zero-based page counters; a result that arrives while its counter is 0 replaces the list
     * instead of being appended.
     */
    public int contentPage = 0;
    public int searchPage = 0;

    public FusedLocationProviderClient locationClient;
    public LocationRequest locationRequest;
    /**
     * Latest fix from either the last-known location or location updates; buildSortParams reads it
     * only for the distance sort's coordinates.
     */
    public android.location.Location lastLocation;
    /**
     * Set when the user is sent to the app's system settings page, and checked and cleared in
     * onResume.
     */
    public boolean awaitingSettings = false;
    public androidx.appcompat.app.AlertDialog settingsDialog;

    /**
     * Debounce window in milliseconds between the last qualifying keystroke and the search
     * request.
     */
    public long searchDelay = 800;
    /**
     * Time of the most recent qualifying keystroke; onSearchDelayed compares the current time
     * against it.
     */
    public long lastQueryTime = 0;
    public Handler searchHandler = new Handler();

    /**
     * A single bound Runnable instance, so removeCallbacks in onQueryTextChange and onDestroyView
     * matches the same object that postDelayed queued.
     */
    public Runnable searchRunnable = this::onSearchDelayed;

    /**
     * Registered in a field initializer because activity-result launchers must be registered
     * before the fragment is created; results are handled by onSettingsActivityResult.
     */
    public ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onSettingsActivityResult);

    public LocationSearchFragment() {

    }

    /**
     * Caller must pass a non-null AppMenu; only its label is kept, as a fragment argument, so it
     * survives re-creation.
     */
    public static LocationSearchFragment newInstance(AppMenu appMenu) {

        LocationSearchFragment fragment = new LocationSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_LABEL, appMenu.getLabel());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public Class<NearbyViewModel> getViewModelClass() {
        return NearbyViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // Uses getActivity(), so the fragment must be attached when the base class asks for the
        // factory.
        return new NearbyViewModelFactory(getActivity().getApplication(), getActivity(), getArguments());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the label is empty; if arguments exist but lack the key,
        // Bundle.getString yields null.
        menuLabel = getArguments() != null ? getArguments().getString(EXTRA_LABEL) : "";
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Rebuilds the toolbar menu from scratch on each call and styles the search widget with
        // the toolbar foreground color; any exception is logged and the rest of the setup is
        // skipped.
        try {
            if (toolbar != null) {

                if (toolbar.getMenu() != null)
                    toolbar.getMenu().clear();

                // The menu is cleared first so repeated calls do not stack duplicate items.
                toolbar.inflateMenu(MenuRes.menu_search);// inflate menu_search

                Menu toolBarMenu = toolbar.getMenu();

                if (toolBarMenu != null) {

                    MenuItem searchItem = toolBarMenu.findItem(ViewIds.action_search);

                    SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

                    if (searchItem != null)
                        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

                    if (searchView != null)
                        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

                    // For example, the label "Cafes" gives the search_for text followed by "
                    // Cafes"; an empty label leaves only the text and a trailing space.
                    String searchForText = getString(StringResources.search_for) + " " + (TextUtils.isEmpty(menuLabel) ? "" : menuLabel);

                    searchView.setQueryHint(searchForText);
                    searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    // The widget starts collapsed to its icon, and the unlimited max width lets
                    // the expanded field span the whole toolbar.
                    searchView.setIconified(true);
                    searchView.setMaxWidth(Integer.MAX_VALUE);

                    // SEARCH BUTTON...
                    ImageView searchButton = searchView.findViewById(androidx.appcompat.R.id.search_button);
                    if (searchButton != null)
                        searchButton.setColorFilter(this.getToolbarForegroundColor(), PorterDuff.Mode.SRC_IN);

                    // SEARCH EDITOR TEXT...
                    SearchView.SearchAutoComplete searchEditor = searchView.findViewById(ViewIds.search_src_text);
                    searchEditor.setHintTextColor(ToolbarTheme.withAlpha(this.getToolbarForegroundColor(), 0.7f));
                    searchEditor.setTextColor(this.getToolbarForegroundColor());

                    // CLOSE BUTTON...
                    ImageView closeButton = searchView.findViewById(ViewIds.search_close_btn);
                    closeButton.setColorFilter(this.getToolbarForegroundColor());
                    closeButton.setAlpha(0.7f);

                    // Both handlers return true, so the search item may always expand and
                    // collapse.
                    MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return true;
                        }

                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return true;
                        }
                    });

                    searchView.setOnQueryTextListener(this);

                    tintMenuIcons(toolBarMenu);

                }
            }

        } catch (Exception ex) {
            logThrowable(ex);
        }
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.he_list_data;
    }

    @Override
    public void refreshTheme() {

    }

    @Override
    public boolean shouldShowToast() {
        // True when data is already on screen: content items with no active query, or any search
        // items. For example, three content items with an empty query gives true, while the same
        // items with the query "cafe" and no search items gives false. handleLoadingState uses it
        // to pick the inline or fullscreen loader, and showContentError uses it to decide whether
        // to drop the loading footer.
        return (contentLocations != null && !contentLocations.isEmpty() && TextUtils.isEmpty(searchQuery)) ||
                (searchLocations != null && !searchLocations.isEmpty()) ? true : false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        try {
            // The app language is applied before the views are bound; a failure here is logged and
            // does not stop view binding.
            AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        } catch (Exception ex) {
            logThrowable(ex);
        }

        try {
            // Enabling the options menu is what makes onCreateOptionsMenu run for this fragment.
            setHasOptionsMenu(true); // ..for menu..
            setToolbarTitle(menuLabel);

            bindViews();

        } catch (Exception ex) {
            logThrowable(ex);
        }
        return rootView;
    }

    /**
     * Null or empty results are ignored, leaving the current list as it was. The loading footer is
     * removed before items are added and added back only if the view model reports more locations,
     * so at most one footer ever sits at the end.
     */
    private void showContent(List items) {
        try {
            if (items != null && !items.isEmpty()) {
                hideEmptyState();
                contentList.setVisibility(View.VISIBLE);
                searchList.setVisibility(View.GONE);

                // Page 0 or an active pull-to-refresh replaces the list; for example, a result for
                // page 2 with no refresh in progress is appended.
                if (swipeRefresh.isRefreshing() || contentPage == 0) {
                    contentLocations.clear();
                    swipeRefresh.setRefreshing(false);
                }

                swipeRefresh.setEnabled(true);

                contentAdapter.removeLoadingItem();

                contentLocations.addAll(items);

                if (viewModel.hasMoreLocations())
                    contentAdapter.addLoadingItem();

                contentAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            logThrowable(ex);
        }
    }

    /**
     * Stops the refresh spinner and hands the error to the base handler; the footer is removed
     * only when data is already shown, so an empty screen is left to handleError.
     */
    private void showContentError(Throwable e) {
        try {
            swipeRefresh.setRefreshing(false);

            handleError(e);

            if (contentAdapter != null) {
                if (shouldShowToast()) { // content already fetched / data exists..
                    contentAdapter.removeLoadingItem();
                }
            }
        } catch (Exception ex) {
            logThrowable(ex);
        }
    }

    /**
     * Each observer is bound to this fragment's view lifecycle, so callbacks stop once its view is
     * gone.
     */
    private void observeLoadingState() {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onLoadingStateChanged);
    }

    private void observeContent() {
        viewModel.getNearbyLocations().observe(getViewLifecycleOwner(), this::showContent);
    }

    private void observeContentError() {
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), this::showContentError);
    }

    private void observeSearch() {
        viewModel.getSearchResults().observe(getViewLifecycleOwner(), this::showSearchResults);
    }
    public final void observeSearchError() {
        viewModel.getLoadErrors().observe(getViewLifecycleOwner(), this::showSearchError);
    }

    @Override
    public void onSocketConnected() throws Exception {

    }

    @Override
    public void onSocketDisconnected() throws Exception {

    }

    // SearchView.OnQueryTextListener..
    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false leaves submit handling to the SearchView; searching is driven only by
        // text changes.
        return false;
    }

    // SearchView.OnQueryTextListener..
    @Override
    public boolean onQueryTextChange(String query) {

        // The close button is dimmed to 0.7 alpha while the field is empty and shown at full alpha
        // once text is entered.
        try {
            if (TextUtils.isEmpty(query))
                ((ImageView) searchView.findViewById(ViewIds.search_close_btn)).setAlpha(0.7f);
            else
                ((ImageView) searchView.findViewById(ViewIds.search_close_btn)).setAlpha(1f);
        } catch (Exception ex) {
            logThrowable(ex);
        }

        // The length check uses the untrimmed text, so "ab " qualifies while searchQuery becomes
        // "ab".
        if (!TextUtils.isEmpty(query) && query.length() > 2) {

            searchQuery = query.trim();

            searchPage = 0;

            // Removing the pending run before posting restarts the window: typing "caf" and then
            // "cafe" 300 ms later produces a single search, 800 ms after "cafe".
            searchHandler.removeCallbacks(searchRunnable);

            lastQueryTime = System.currentTimeMillis();

            searchHandler.postDelayed(searchRunnable, searchDelay);

        } else {
            // For a short or empty query, pending searches are cancelled, the loaders are hidden,
            // the search list is emptied and hidden, and either the content list or the empty
            // state is shown.
            searchQuery = query;

            try {
                // Passing null clears every callback and message queued on this handler, not just
                // searchRunnable.
                searchHandler.removeCallbacksAndMessages(null);
                handleLoadingState(LoadingState2.LOADING_COMPLETED);
            } catch (Exception ex) {
                logThrowable(ex);
            }

            searchPage = 0;
            searchLocations.clear();
            searchAdapter.notifyDataSetChanged();

            searchList.setVisibility(View.GONE);

            if (!contentLocations.isEmpty()) {
                this.hideEmptyState();
                swipeRefresh.setEnabled(true);
                contentList.setVisibility(View.VISIBLE);
            } else {
                this.showEmptyState();
                contentList.setVisibility(View.GONE);
            }
        }

        return false;
    }

    @Override
    public void onRefresh() {

        try {

            // Restarts from page 0 with the current sort and shows the fullscreen loader;
            // exceptions are only printed.
            contentPage = 0;
            contentLocations.clear();
            contentAdapter.notifyDataSetChanged();

            viewModel.loadNearby(contentPage, buildSortParams());

            showLoader();

        } catch (Exception ex) {

            ex.printStackTrace();

        }
    }

    /**
     * The runnable fires only when now exceeds lastQueryTime + searchDelay - 500, which with the
     * 800 ms delay means at least 300 ms after the last keystroke. For example, with lastQueryTime
     * 10000 and a run at 10800, 10800 > 10300, so the search goes ahead.
     */
    private void onSearchDelayed() {

        try {

            long now = System.currentTimeMillis();

            if (now > lastQueryTime + searchDelay - 500) {

                performSearch();
            }
        } catch (Exception ex) {
            logThrowable(ex);
        }
    }

    /**
     * Same reset as onRefresh but without the fullscreen loader; used after a sort change or a
     * location fix.
     */
    private void reloadContentList() {

        contentPage = 0;
        contentLocations.clear();
        contentAdapter.notifyDataSetChanged();

        viewModel.loadNearby(contentPage, buildSortParams());
    }

    /**
     * The content list is hidden before the request so the results show in the search list; the
     * caller sets searchPage and searchQuery beforehand.
     */
    public final void performSearch() throws Exception {

        contentList.setVisibility(View.GONE);

        viewModel.searchLocations(searchPage, searchQuery, buildSortParams());
    }

    /**
     * Builds request parameters from the selected sort. Distance adds "sort" plus latitude and
     * longitude when a fix exists; for example, a fix at 12.5, 77.1 gives latitude "12.5" and
     * longitude "77.1". Alphabet adds only "sort". Any other case, such as no sortView, no
     * selection or another id, returns an empty map.
     */
    private Map<String, String> buildSortParams() {

        Map<String, String> paramsMap = new HashMap<>();

        if (sortView != null && sortView.getSelectedSort() != null) {
            if (sortView.getSelectedSort().getId() == ViewLocationSort.SortType.Distance.value) {
                paramsMap.put("sort", Integer.toString(ViewLocationSort.SortType.Distance.value));

                if (lastLocation != null) {
                    paramsMap.put("latitude", Double.toString(lastLocation.getLatitude()));
                    paramsMap.put("longitude", Double.toString(lastLocation.getLongitude()));
                }

            } else if (sortView.getSelectedSort().getId() == ViewLocationSort.SortType.Alphabet.value) {
                paramsMap.put("sort", Integer.toString(ViewLocationSort.SortType.Alphabet.value));
            }
        }

        return paramsMap;
    }

    /**
     * LOADING shows the inline bar when data exists, unless the pull-to-refresh spinner is already
     * visible, and shows the fullscreen loader otherwise. LOADING_COMPLETED hides both, and other
     * states are ignored.
     */
    private void handleLoadingState(LoadingState2 loadingState) throws Exception {
        switch (loadingState) {
            case LOADING:
                if (shouldShowToast()) { // Show load indicator over content area if [re]fetching data
                    if (swipeRefresh != null) {
                        if (!swipeRefresh.isRefreshing() && progressBar22 != null)
                            progressBar22.setVisibility(View.VISIBLE);
                    } else if (progressBar22 != null)
                        progressBar22.setVisibility(View.VISIBLE);
                } else if (swipeRefresh == null || !swipeRefresh.isRefreshing())
                    showLoader(); // Fullscreen progress loading loader...
                break;

            case LOADING_COMPLETED:
                hideLoader();
                if (progressBar22 != null)
                    progressBar22.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Prefers the result's last location and falls back to the first entry of its list. Once a fix
     * is known it selects the distance sort, reloads page 0 and removes the updates, so one fix
     * causes one reload.
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null)
                return;

            try {

                if (locationResult.getLastLocation() != null)
                    lastLocation = locationResult.getLastLocation();
                else if (locationResult.getLocations() != null && locationResult.getLocations().size() > 0 && locationResult.getLocations().get(0) != null)
                    lastLocation = locationResult.getLocations().get(0);

                if (lastLocation != null) {
                    // apply last location..
                    sortView.setSelectedSort(sortView.getDistanceSort());

                    // reload content..
                    reloadContentList();

                    // stop location updates..
                    removeLocationUpdates();
                }

            } catch (Exception ex) {
                Utilities.Log(ex);
            }
        }
    };

    /**
     * Builds a high-accuracy request with a 10 s interval and a 1 s fastest interval, keeps it in
     * locationRequest for requestLocationUpdates, and runs the settings check. Success leads to
     * onLocationSettingsSuccess; a failure goes to onLocationSettingsFailure.
     */
    private void startLocationUpdates() {

        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // The settings check is started first. Success and failure are registered, so a resolvable
        // failure surfaces through the failure handler only.
        builder.setAlwaysShow(true);

        // The listeners are registered with the activity, so the Task removes them when that
        // activity stops.
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build());

        task.addOnSuccessListener(getActivity(), this::onLocationSettingsSuccess);

        task.addOnFailureListener(getActivity(), this::onLocationSettingsFailure);
    }

    /**
     * Creates the location client and reads the last-known location only if fine or coarse
     * permission is granted; with neither, nothing further happens.
     */
    public final void onLocationSettingsSuccess(LocationSettingsResponse locationSettingsResponse) {

        locationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            locationClient.getLastLocation().addOnSuccessListener(this::onLastLocationReceived);
    }

    /**
     * A non-null location is applied at once and the list reloads; a null one starts live updates,
     * which then arrive in locationCallback.
     */
    public final void onLastLocationReceived(android.location.Location location) {

        if (location != null) {
            // Got last location
            lastLocation = location;

            // apply last location..
            sortView.setSelectedSort(sortView.getDistanceSort());

            // reload content..
            reloadContentList();
        } else {
            try {
                // Request fresh location
                requestLocationUpdates();
            } catch (Exception ex) {
                Utilities.Log(ex);
            }
        }
    }

    /**
     * Depends on locationClient from onLocationSettingsSuccess and on locationRequest from
     * startLocationUpdates; callbacks run on the main looper, so locationCallback can update views
     * directly.
     */
    private void requestLocationUpdates() {
        if (locationClient != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            }
        }
    }

    /**
     * A resolvable failure opens the system dialog to change location settings with request code
     * 2, and its result reaches onActivityResult. Other failures lead to no action, and a failed
     * send is swallowed.
     */
    public final void onLocationSettingsFailure(Exception e) {

        if (e instanceof ResolvableApiException) {
            ResolvableApiException resolvable = (ResolvableApiException) e;

            try {
                startIntentSenderForResult(resolvable.getResolution().getIntentSender(), 2, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException ex) {

            }
        }
    }

    /**
     * When the user accepts the settings change for request code 2, the settings check runs again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            startLocationUpdates();
        }
    }

    /**
     * Does nothing when no client was created; errors during removal are logged.
     */
    private void removeLocationUpdates() {
        try {
            if (locationClient != null) {
                locationClient.removeLocationUpdates(locationCallback);
            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * Handles both outcomes of a settings Task in one callback: getResult throws ApiException on
     * failure, and only RESOLUTION_REQUIRED opens the resolution dialog with request code 2; other
     * status codes are ignored.
     */
    public final void onLocationSettingsComplete(Task<LocationSettingsResponse> task) {

        try {

            LocationSettingsResponse response = task.getResult(ApiException.class);

        } catch (ApiException ex) {

            switch (ex.getStatusCode()) {

                case ConnectionResult.RESOLUTION_REQUIRED:

                    try {

                        ResolvableApiException resolvable = (ResolvableApiException) ex;

                        startIntentSenderForResult(resolvable.getResolution().getIntentSender(), 2, null, 0, 0, 0, null);

                    } catch (IntentSender.SendIntentException ignored) {
                    }
                    break;
            }
        }
    }

    /**
     * Acts only when the result carries data whose "activity_result_request_code" extra equals 2
     * (an absent extra reads as 0) and the result code is OK; it then restarts the location flow.
     */
    private void onSettingsActivityResult(ActivityResult result) {

        if (result.getData() != null) {

            int resultRequestCode = result.getData().getIntExtra("activity_result_request_code", 0);

            LocationSettingsStates states = LocationSettingsStates.fromIntent(result.getData());

            if (resultRequestCode == 2) { // location settings request...
                if (result.getResultCode() == Activity.RESULT_OK) {
                    startLocationUpdates();
                }
            }
        }
    }

    @Override
    public void onSortSelected(Sort sort, int sortId) {

        if (sort != null && sort.getId() != sortView.getSelectedSort().getId()) {
            if (sort.getId() == ViewLocationSort.SortType.Alphabet.value) {
                sortView.setSelectedSort(sort);

                // reload content..
                reloadContentList();

                // stop location updates..
                removeLocationUpdates();

            } else if (sort.getId() == ViewLocationSort.SortType.Distance.value) {

                if (ChatPermissionCodes.hasPermission(getActivity(), ChatPermissionCodes.locationPermission)) { // check if permission is there...
                    startLocationUpdates();
                } else {
                    // permission needs to be enabled
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                }
            }
        }
    }

    @Override
    public void onSortsCleared() {

    }

    /**
     * Opens details only when the item at the given position still has the same id as the tapped
     * item, so a stale position after a list refresh opens nothing. Every path passes an empty
     * shared-element list.
     */
    @Override
    public void onValueChanged(int position, Object item, boolean fromSearch) {

        try {

            if (item instanceof Location) {
                if (fromSearch) { // for search results ...
                    if (searchLocations != null && !searchLocations.isEmpty())
                        if (searchLocations.get(position) != null && searchLocations.get(position).getId() == ((Location) item).getId()) {

                            ArrayList<Pair<View, String>> pairs = new ArrayList<>();

                            // Opens the details through the host activity when it places fragments
                            // (the dashboard or the content screen), otherwise through the listener,
                            // passing no shared-element pairs.
                            if (getActivity() instanceof BaseFragment.SharedElementListener)
                                ((BaseFragment.SharedElementListener) getActivity()).onSharedElements(LocationDetailsFragment.newInstance(searchLocations.get(position), menuLabel), pairs);
                            else
                                listener.onSharedElementsPrepared(LocationDetailsFragment.newInstance(searchLocations.get(position), menuLabel), pairs);
                        }
                } else { // for content results ...
                    // Same check and dispatch as the search branch, but against the content list.
                    if (contentLocations != null && !contentLocations.isEmpty())
                        if (contentLocations.get(position) != null && contentLocations.get(position).getId() == ((Location) item).getId()) {

                            ArrayList<Pair<View, String>> pairs = new ArrayList<>();

                            if (getActivity() instanceof BaseFragment.SharedElementListener)
                                ((BaseFragment.SharedElementListener) getActivity()).onSharedElements(LocationDetailsFragment.newInstance(contentLocations.get(position), menuLabel), pairs);
                            else
                                listener.onSharedElementsPrepared(LocationDetailsFragment.newInstance(contentLocations.get(position), menuLabel), pairs);
                        }
                }
            }
        } catch (Exception ex) {
            logThrowable(ex);
        }
    }

    /**
     * Without location permission or with location services off, switches to the alphabetical sort
     * and loads content at once; otherwise it starts the location flow, and the content loads once
     * a fix is applied. Both paths require sortView to be bound.
     */
    private void applySortOnStart() {
        if (!ChatPermissionCodes.hasPermission(getActivity(), ChatPermissionCodes.locationPermission) || !ChatPermissionCodes.isLocationEnabled(getActivity())) { // force to switch to alphabet sort and reload content...
            if (sortView != null) {
                sortView.setSelectedSort(sortView.getAlphabetSort());

                // reload content..
                reloadContentList();
            }
        } else
            // if has permission and gps enabled...
            if (sortView != null)
                startLocationUpdates();
    }

    private void showLocationUnavailable() {
        Toast.makeText(getActivity(), getString(StringResources.msg_location_sort_by_location_not_available), Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles only request code 2. When the permission is granted and fine location is confirmed,
     * the location flow starts. When it is denied and Android still offers a rationale, a toast is
     * shown. When there is no rationale, which Android reports after the user chose not to be
     * asked again, a dialog offers the app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResult) {

        switch (requestCode) {
            case 2: {
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && requestCode == 2) {
                        startLocationUpdates();
                    }
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

                        showLocationUnavailable();

                    } else {

                        Dialog dialog = new CommonAlertDialog(getActivity(), new AlertDialogListener() {
                            @Override
                            public void onPositiveClick() {

                                // Opens this app's details page in system settings; the flags keep
                                // that screen out of the back stack and the recents list.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(intent); // Open permission settings
                                // Marks that the user left for settings, so onResume can recheck
                                // permission when the screen comes back.
                                awaitingSettings = true;
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        }, new CommonAlertModel("", getString(getPermissionDescriptionRes(2)), getString(app.resources2.StringResources.dialog_positive_button_settings), getString(StringResources.cancel)));

                        // The dialog window gets the rounded-corner background before it is shown.
                        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
                        dialog.show();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Both the pending search and the location callback touch views, so they are cancelled
        // before the view is torn down.
        searchHandler.removeCallbacks(searchRunnable);
        removeLocationUpdates();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Runs once after the user returns from the settings page: it starts the location flow if
        // permission is now granted, or shows the toast otherwise, and then clears the flag so
        // later resumes do nothing.
        if (awaitingSettings) {
            if (settingsDialog != null && settingsDialog.isShowing())
                settingsDialog.dismiss();

            boolean permissionEnabled = ChatPermissionCodes.hasPermission(getActivity(), ChatPermissionCodes.locationPermission);

            if (permissionEnabled) {
                startLocationUpdates();
            } else {
                showLocationUnavailable();
            }

            awaitingSettings = false;
        }
        super.onResume();
    }

    /**
     * Binding order matters: the views are found, the adapters wrap the list fields, the
     * pagination listeners and LiveData observers are attached, and applySortOnStart runs last, so
     * the first load is requested only once everything that shows its result is in place.
     */
    private void bindViews() throws Exception {

        progressBar22 = rootView.findViewById(ViewIds.progress_bar);

        if (progressBar22 != null) {
            progressBar22.setVisibility(View.GONE);
            // The indeterminate spinner is tinted with the toolbar background color.
            progressBar22.getIndeterminateDrawable().setColorFilter(this.getToolbarBackgroundColor(), PorterDuff.Mode.SRC_IN);
        }

        searchList = rootView.findViewById(ViewIds.searchListView);
        sortView = rootView.findViewById(ViewIds.sortView);
        sortView.setAppCompatActivity((AppCompatActivity) getActivity());
        sortView.setmListener(this);

        // set up search list..
        LinearLayoutManager layoutManagerVertical = new LinearLayoutManager(getActivity());
        searchList.setLayoutManager(layoutManagerVertical);

        searchLocations = new ArrayList<>();
        searchAdapter = new LocationListAdapter(searchLocations, this, true);
        searchList.setAdapter(searchAdapter);

        contentLocations = new ArrayList<>();

        contentList = rootView.findViewById(ViewIds.list_content);

        LinearLayoutManager layoutManagerContentVertical = new LinearLayoutManager(getActivity());
        contentList.setLayoutManager(layoutManagerContentVertical);

        contentAdapter = new LocationListAdapter(contentLocations, this);
        contentList.setAdapter(contentAdapter);

        swipeRefresh = rootView.findViewById(ViewIds.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        // swipe to refresh is disabled initially
        swipeRefresh.setEnabled(false);

        // Content pagination increments contentPage and requests the next page with the current
        // sort while the view model reports more locations. Pull-to-refresh is enabled only while
        // the list is scrolled to its top.
        contentList.addOnScrollListener(new PaginationScrollListener(layoutManagerContentVertical) {

            @Override
            public void onLoadMore() {

                ++contentPage;

                viewModel.loadNearby(contentPage, buildSortParams());
            }

            @Override
            public boolean canLoadMore() {
                return viewModel.hasMoreLocations();
            }

            @Override
            public void onNotAtTop() {
                swipeRefresh.setEnabled(false);
            }

            @Override
            public void onAtTop() {
                swipeRefresh.setEnabled(true);
            }

            @Override
            public void onScrollDragging() {

            }

            @Override
            public void onScrollIdle() {

            }
        });

        // Search pagination requests the next page for the current searchQuery and sort while the
        // view model reports more pages.
        searchList.addOnScrollListener(new PaginationScrollListener(layoutManagerVertical) {

            @Override
            public void onLoadMore() {

                ++searchPage;

                viewModel.searchLocations(searchPage, searchQuery, buildSortParams());
            }

            @Override
            public boolean canLoadMore() {
                return viewModel.hasMorePages();
            }

            @Override
            public void onNotAtTop() {

            }

            @Override
            public void onAtTop() {

            }

            @Override
            public void onScrollDragging() {

            }

            @Override
            public void onScrollIdle() {

            }
        });

        observeLoadingState();

        // observe content changes..
        observeContent();

        // observe search changes..
        observeSearch();

        // observe error changes..
        observeContentError();

        // observe search error changes..
        observeSearchError();

        // apply theme for pull to refresh...
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(this.getToolbarForegroundColor());
            swipeRefresh.setProgressBackgroundColorSchemeColor(this.getToolbarBackgroundColor());
        }

        applySortOnStart();

    }

    /**
     * Observer callbacks cannot throw checked exceptions, so this wrapper catches what
     * handleLoadingState declares and logs it.
     */
    private void onLoadingStateChanged(LoadingState2 loadingState) {
        try {
            handleLoadingState(loadingState);
        } catch (Exception ex) {
            logThrowable(ex);
        }
    }

    /**
     * Switches to the search list and disables pull-to-refresh; bringToFront makes the list draw
     * above its siblings. Page 0 replaces the results, while later pages first drop the loading
     * footer and then append. The footer is added back when more pages remain.
     */
    public final void showSearchResults(List items) {

        try {

            hideEmptyState();

            swipeRefresh.setEnabled(false);

            searchList.setVisibility(View.VISIBLE);
            searchList.bringToFront();
            contentList.setVisibility(View.GONE);

            if (searchPage == 0)
                searchLocations.clear();
            else
                searchAdapter.removeLoadingItem(); // remove progressbar item...

            searchLocations.addAll(items);

            if (viewModel.hasMorePages())
                searchAdapter.addLoadingItem();

            searchAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            logThrowable(ex);
        }
    }

    /**
     * A failure on page 0 clears stale results from an earlier query before the error is handled;
     * for a later page the existing results stay, and only their loading footer is removed.
     */
    public final void showSearchError(Throwable e) {

        try {

            swipeRefresh.setRefreshing(false);

            if (searchPage == 0) {
                if (searchLocations != null && !searchLocations.isEmpty()) {
                    searchLocations.clear();
                    searchAdapter.notifyDataSetChanged();
                }
            }

            handleError(e);

            if (searchAdapter != null && searchLocations != null && !searchLocations.isEmpty()) {
                searchAdapter.removeLoadingItem(); // remove progressbar...
            }
        } catch (Exception ex) {
            logThrowable(ex);
        }
    }

    /**
     * Retries only when the list in use is empty: content with no query, or search results. A
     * trimmed query longer than two characters repeats page 0 of the search; otherwise, for
     * example with the query "ca", page 0 of the content list is reloaded.
     */
    @Override
    public void onRetry() {

        if ((contentLocations != null && contentLocations.isEmpty() && TextUtils.isEmpty(searchQuery)) ||
                (searchLocations != null && searchLocations.isEmpty())) {

            hideEmptyState();

            if (!TextUtils.isEmpty(searchQuery) && searchQuery.trim().length() > 2) {

                searchPage = 0;

                viewModel.searchLocations(searchPage, searchQuery, buildSortParams());
            } else {

                contentPage = 0;

                viewModel.loadNearby(contentPage, buildSortParams());
            }
        }
    }
}

/*
 * Lets the user browse a paged list of nearby locations or, once a query is long enough, a
 * separate paged list of search results, and pick locations from either. The arguments from
 * newInstance set the selection mode, any preselected locations, a selection cap and a hint. The
 * view model is asked for pages, and its LiveData streams feed the handlers, which merge each page
 * into one of two backing lists. Those lists and selectedLocations are shared state: taps flip the
 * selected flag on items with a matching id and keep selectedLocations in step. The done button,
 * or a single pick, hands selectedLocations to the attached OnLocationSelectListener, and each
 * list's offset goes back to 0 whenever that list starts over.
 */
package com.cybenex.display.fragments;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.CompletableObserver;

import io.reactivex.rxjava3.core.Completable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.adapters.LocationAdapter;
import app.feed.adapters.LocationSearchAdapter;
import app.interaction2.BaseViewModelFragment;
import app.interaction2.PaginationScrollListener;
import clicks.DebouncedClickListener;
import app.displayfilter.LocationInfoDialog;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.upload.LoadingState2;
import app.toolbar.ToolbarTheme;

import com.cybenex.customview.ViewLocationSort;
import com.cybenex.dashboard.activities.SearchDisplayAuthListActivity;
import com.cybenex.dashboard.viewmodels.LocationSearchViewModel;
import com.cybenex.dashboard.viewmodels.LocationSearchViewModelFactory;
import com.cybenex.interactions.NewInteraction.customview.HorizontalLocationListView;
import com.cybenex.location.new_models.Location;
import com.cybenex.util.Utilities;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocationSearchFragment extends BaseViewModelFragment<LocationSearchViewModel> implements LocationAdapter.LocationListener, SwipeRefreshLayout.OnRefreshListener, LocationSearchAdapter.OnLocationSearchClickListener, View.OnClickListener {

    /**
     * Set in onAttach only when the host context implements the interface; otherwise it stays
     * null, and the done button and single picks only log an error.
     */
    public OnLocationSelectListener listener;
    /**
     * Stays SEARCH_ONLY when no action argument is given. In the item and long-press handlers,
     * PICK allows several picks up to maxLocations, PICK_SINGLE replaces the selection on each
     * pick, and any other mode changes nothing.
     */
    public SearchDisplayAuthListActivity.SearchAction searchAction = SearchDisplayAuthListActivity.SearchAction.SEARCH_ONLY;
    /**
     * Current selection, matched to list rows by getId() and not by reference; this same list
     * object is what gets passed to the listener.
     */
    public ArrayList<Location> selectedLocations;

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView locationsRecyclerView, searchRecyclerView;
    public Button doneButton;
    public TextView hintView;
    public HorizontalLocationListView recognizedUsersView;
    public View dividerView;
    public ViewLocationSort sortView;
    /**
     * The adapters are built around this list and searchResults, so both are cleared and filled in
     * place after initViews and never reassigned.
     */
    public ArrayList<Location> locations;
    public LocationAdapter locationAdapter;
    public ArrayList<Location> searchResults;
    public LocationAdapter searchAdapter;
    public ProgressBar loadingProgressBar;

    /**
     * Page indices, each advanced by one on a load-more and sent as "offset" by buildSearchParams;
     * every restart sets them back to 0.
     */
    public int locationOffset = 0, searchOffset = 0;
    /**
     * With the default 0 from a missing argument, size() < maxLocations never holds, so in PICK
     * mode every new pick shows the limit toast.
     */
    public int maxLocations = 0;
    public String hint = "";
    /**
     * Raw query text; its length decides which list is shown and which offset buildSearchParams
     * sends.
     */
    public String searchQuery = "";


    /**
     * Packs the bundle that onCreate reads back under the same keys; searchAction must not be null
     * because its name() is stored.
     */
    public static LocationSearchFragment newInstance(SearchDisplayAuthListActivity.SearchAction searchAction, ArrayList<Location> selectedItems, String hint, int maxSelectionCount) {
        Bundle args = new Bundle();
        args.putString("extra_action", searchAction.name());
        args.putParcelableArrayList("extra_location_list", selectedItems);
        args.putInt("extra_max_locations", maxSelectionCount);
        args.putString("extra_hint_text", hint);
        LocationSearchFragment fragment = new LocationSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String action = getArguments().getString("extra_action");
            // A missing list argument becomes an empty list, so the selection code can add to it
            // and test its size.
            selectedLocations = getArguments().getParcelableArrayList("extra_location_list");
            if (selectedLocations == null)
                selectedLocations = new ArrayList<>();
            maxLocations = getArguments().getInt("extra_max_locations", 0);
            hint = getArguments().getString("extra_hint_text");
            // valueOf throws for a name that is not a SearchAction constant; an empty or missing
            // action keeps SEARCH_ONLY.
            if (!TextUtils.isEmpty(action))
                searchAction = SearchDisplayAuthListActivity.SearchAction.valueOf(action);
        }
    }

    private void observeLoadingState() throws Exception {
        // Bound to the view lifecycle owner, so the observer stops with the view and must be
        // registered again whenever a new view is built.
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::handleLoadingState);
    }

    public final void handleLoadingState(LoadingState2 loadingState) {
        // Any exception from the UI update is caught and logged with the class name, so one
        // failing state does not escape the observer.
        try {
            updateLoadingUi(loadingState);
        } catch (Exception ex) {
            logErrorMessage(String.format("Class name : %1$s, %2$s", LocationSearchFragment.class.getName(), ex.getMessage()));
        }
    }

    private void updateHint() {
        // TextUtils.isEmpty also covers a null hint from a missing argument, which hides the view.
        if (!TextUtils.isEmpty(hint)) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hint);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Merges one page of nearby results. The trailing loading row is removed first and added back
     * only when the view model reports more pages, so at most one sits at the end. A running
     * pull-to-refresh or locationOffset 0 marks a fresh first page, which replaces the list; any
     * later page is appended, so with full pages of 30, page 2 lands after 60 rows.
     */
    public final void handleNearbyResults(List locations) {
        try {
            hideEmptyState();
            locationAdapter.removeLoadingItem();

            if (swipeRefreshLayout.isRefreshing() || locationOffset == 0) {
                swipeRefreshLayout.setRefreshing(false);
                this.locations.clear();
            }
            // Flags rows in the incoming page that are already selected; both adapters are
            // notified again when that marking completes.
            markSelectedLocationsAsync(locations);
            this.locations.addAll(locations);

            if (viewModel.isHasMoreNearby()) {
                locationAdapter.addLoadingItem();
            }
            locationAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            logErrorMessage(String.format("Class name : %1$s, %2$s", LocationSearchFragment.class.getName(), ex.getMessage()));
        }
    }

    /**
     * Search counterpart of handleNearbyResults: searchOffset 0 replaces the results and later
     * pages append. Pull-to-refresh is turned off while search results arrive, and here the
     * loading row is added after the data-set notification.
     */
    public final void handleSearchResults(List locations) {
        try {
            searchAdapter.removeLoadingItem();
            swipeRefreshLayout.setEnabled(false);
            if (searchOffset == 0) {
                searchResults.clear();
            }
            markSelectedLocationsAsync(locations);
            searchResults.addAll(locations);
            searchAdapter.notifyDataSetChanged();

            if (viewModel.isHasMoreSearch()) {
                searchAdapter.addLoadingItem();
            }
        } catch (Exception ex) {
            logThrowable(ex);
        }
    }

    /**
     * On a failed first page, stale results are cleared so rows from an earlier query are not left
     * under the new one. The shared error handling then runs, and the trailing loading row is
     * removed if any rows remain.
     */
    public final void handleSearchError(Throwable throwable) {
        try {
            swipeRefreshLayout.setRefreshing(false);
            if (searchOffset == 0 && searchResults != null) {
                if (!searchResults.isEmpty()) {
                    searchResults.clear();
                    searchAdapter.notifyDataSetChanged();
                }
            }

            handleError(throwable);
            if (searchAdapter != null && searchResults != null) {
                if (!searchResults.isEmpty()) {
                    searchAdapter.removeLoadingItem();
                }
            }
        } catch (Exception ex) {
            logThrowable(ex);
        }
    }

    public final void handleGlobalError(Throwable throwable) {
        try {
            swipeRefreshLayout.setRefreshing(false);
            handleError(throwable);
            // shouldShowToast is true only when some list has rows, and only then is the nearby
            // loading row removed.
            if (locationAdapter != null && shouldShowToast()) {
                locationAdapter.removeLoadingItem();
            }
        } catch (Exception ex) {
            logThrowable(ex);
        }
    }

    public final void observeNearbyResults() throws Exception {
        viewModel.getNearbyResults().observe(getViewLifecycleOwner(), this::handleNearbyResults);
    }

    public final void observeSearchResults() throws Exception {
        viewModel.getSearchResults().observe(getViewLifecycleOwner(), this::handleSearchResults);
    }

    public final void observeErrors() throws Exception {
        // The view model's errors stream goes to handleSearchError, and globalErrors (below) to
        // handleGlobalError.
        viewModel.getErrors().observe(getViewLifecycleOwner(), this::handleSearchError);
    }

    public final void observeGlobalErrors() throws Exception {
        viewModel.getGlobalErrors().observe(getViewLifecycleOwner(), this::handleGlobalError);
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.fragment_location_search;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews looks up views in rootView, so it runs after the base onCreateView. If it
        // fails, the error is logged and the partly wired root view is still returned.
        super.onCreateView(inflater, container, savedInstanceState);
        try {
            initViews();
        } catch (Exception e) {
            logErrorMessage(String.format("Class name : %1$s, %2$s", LocationSearchFragment.class.getName(), e.getMessage()));
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null checks cover an initViews that failed before these fields were assigned; the theme
        // colors are applied again once the view exists.
        if (doneButton != null) {
            ToolbarTheme.setButtonColors(doneButton, ToolbarTheme.getButtonBackgroundColor(requireContext()), ToolbarTheme.getButtonForegroundColor(requireContext()));
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(getToolbarForegroundColor());
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
    }

    /**
     * Finds the views, creates both lists and their adapters, adds the pagination listeners,
     * registers every observer and only then requests the first nearby page. The hint and the
     * selection strip are set up last, from the fragment arguments.
     */
    private void initViews() throws Exception {
        swipeRefreshLayout = rootView.findViewById(ViewIds.sReFreshLayout);
        doneButton = rootView.findViewById(ViewIds.btnDone);
        hintView = rootView.findViewById(ViewIds.tvHint);
        dividerView = rootView.findViewById(ViewIds.layout_divider);
        locationsRecyclerView = rootView.findViewById(ViewIds.rvList);
        sortView = rootView.findViewById(ViewIds.sortView);
        // The sort control is always hidden on this screen.
        sortView.setVisibility(View.GONE);
        recognizedUsersView = rootView.findViewById(ViewIds.rvRecognizedUserList);
        loadingProgressBar = rootView.findViewById(ViewIds.progress_bar);
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.GONE);
            loadingProgressBar.getIndeterminateDrawable().setColorFilter(getToolbarBackgroundColor(), PorterDuff.Mode.SRC_IN);
        }

        locations = new ArrayList<>();
        searchResults = new ArrayList<>();
        // The adapter holds the same list instance the handlers later clear and fill, so it shows
        // those changes after each notify call.
        locationAdapter = new LocationAdapter(this, locations, getToolbarBackgroundColor(), getToolbarForegroundColor(), true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity());
        locationsRecyclerView.setLayoutManager(linearLayoutManager);
        locationsRecyclerView.setAdapter(locationAdapter);

        searchRecyclerView = rootView.findViewById(ViewIds.rvSearch);
        searchAdapter = new LocationAdapter(this, searchResults, getToolbarBackgroundColor(), getToolbarForegroundColor(), true, true);
        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(requireActivity());
        searchRecyclerView.setLayoutManager(searchLayoutManager);
        searchRecyclerView.setAdapter(searchAdapter);

        ToolbarTheme.setButtonColors(doneButton, ToolbarTheme.getButtonBackgroundColor(requireActivity()), ToolbarTheme.getButtonForegroundColor(requireActivity()));

        // Pagination for the nearby list: canLoadMore gates loads on the view model's has-more
        // flag.
        locationsRecyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            public boolean canLoadMore() {
                return viewModel.isHasMoreNearby();
            }

            @Override
            public void onNotAtTop() {
                // Pull-to-refresh works only while the nearby list is scrolled to the top.
                swipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onAtTop() {
                if (swipeRefreshLayout != null) {
                    // Refresh comes back at the top only for a query shorter than 2 characters. A
                    // query such as "ab" keeps it off even though the nearby list is still shown,
                    // since searching starts only above 2 characters.
                    if (TextUtils.isEmpty(searchQuery) || searchQuery.length() < 2) {
                        swipeRefreshLayout.setEnabled(true);
                    }
                }
            }

            @Override
            public void onLoadMore() {
                // The offset is advanced before the request because loadNearbyLocations reads it
                // through buildSearchParams.
                locationOffset += 1;
                loadNearbyLocations();
            }

            @Override
            public void onScrollDragging() {

            }

            @Override
            public void onScrollIdle() {

            }
        });


        // Pagination for the search list; it does not touch pull-to-refresh.
        searchRecyclerView.addOnScrollListener(new PaginationScrollListener(searchLayoutManager) {
            @Override
            public boolean canLoadMore() {
                return viewModel.isHasMoreSearch();
            }

            @Override
            public void onNotAtTop() {

            }

            @Override
            public void onAtTop() {

            }

            @Override
            public void onLoadMore() {
                // buildSearchParams sends this searchOffset as long as the query is longer than 2
                // characters.
                searchOffset += 1;
                viewModel.searchLocations(searchQuery, searchOffset, buildSearchParams());
            }

            @Override
            public void onScrollDragging() {

            }

            @Override
            public void onScrollIdle() {

            }
        });

        // Observers are registered before the first load is requested; both lists' results,
        // loading states and both error streams are covered.
        observeLoadingState();
        observeNearbyResults();
        observeSearchResults();
        observeGlobalErrors();
        observeErrors();
        loadNearbyLocations();
        updateHint();
        updateSelectedUi();
        swipeRefreshLayout.setOnRefreshListener(this);
        doneButton.setOnClickListener(new DebouncedClickListener(this));
        // The try-again control goes through onRetry, which reloads only an empty visible list.
        rootView.findViewById(ViewIds.tvTryAgain).setOnClickListener(this::onTryAgainClicked);
    }

    private void onTryAgainClicked(View view) {
        onRetry();
    }

    @Override
    public void onRetry() {

        // Only reload when the list currently shown is empty
        if ((locations != null && locations.isEmpty() && TextUtils.isEmpty(searchQuery)) || (!TextUtils.isEmpty(searchQuery) && searchResults != null && searchResults.isEmpty())) {
            hideEmptyState();
            // A trimmed query longer than 2 characters restarts the search at offset 0; anything
            // else restarts nearby paging. For example, query "ab" with empty search results
            // passes the outer check but reloads the nearby list.
            if (!TextUtils.isEmpty(searchQuery) && searchQuery.trim().length() > 2) {
                searchOffset = 0;
                viewModel.searchLocations(searchQuery, 0, buildSearchParams());
            } else {
                locationOffset = 0;
                loadNearbyLocations();
            }
        }
    }

    @Override
    public void refreshTheme() {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a host that implements the interface becomes the listener; other hosts leave it
        // null.
        if (context instanceof OnLocationSelectListener) {
            this.listener = (OnLocationSelectListener) context;
        }
    }

    /**
     * Implemented by the host to receive the selectedLocations list itself, from the done button
     * or a single pick.
     */
    public interface OnLocationSelectListener {
        void onLocationsSelected(ArrayList<Location> selectedLocations);
    }

    @Override
    public Class<LocationSearchViewModel> getViewModelClass() {
        return LocationSearchViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The factory gets the same fragment arguments that onCreate reads.
        return new LocationSearchViewModelFactory(requireActivity().getApplication(), requireActivity(), getArguments());
    }

    /**
     * Clears both lists and restarts nearby paging at page 0, leaving searchOffset unchanged. A
     * failure while clearing is logged, and the reload is still requested.
     */
    @Override
    public void onRefresh() {
        locationOffset = 0;
        try {
            locations.clear();
            searchResults.clear();
            locationAdapter.notifyDataSetChanged();
            searchAdapter.notifyDataSetChanged();
            showLoader();
        } catch (Exception ex) {
            ex.printStackTrace();
            Utilities.Log(ex);
        }
        loadNearbyLocations();
    }

    @Override
    public void onLocationMenuClicked(int position, Location location) {
        // Opens the info dialog for the location whose menu was tapped, tagged with the dialog
        // class name.
        LocationInfoDialog.newInstance(location, "urlToke")
                .show(requireActivity().getSupportFragmentManager(), LocationInfoDialog.class.getName());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The done button passes the current selection, which may be empty, to the listener.
        if (view == doneButton) {
            if (listener != null) {
                listener.onLocationsSelected(selectedLocations);
            } else {
                logErrorMessage(String.format("%1$s is not Implemented!", OnLocationSelectListener.class.getName()));
            }
        }
    }

    /**
     * Offsets are not changed here, so callers set locationOffset before calling.
     */
    public final void loadNearbyLocations() {
        viewModel.searchNearby(locationOffset, buildSearchParams());
    }

    /**
     * Every request carries limit 30 and status 1. A query longer than 2 characters adds "search"
     * and sends searchOffset; otherwise locationOffset is sent. For example, "cafe" with
     * searchOffset 1 gives limit 30, status 1, search "cafe", offset 1. Because the choice depends
     * only on searchQuery, a nearby load made while such a query is set carries that query and
     * searchOffset as well.
     */
    public final HashMap<String, Object> buildSearchParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("limit", 30);
        params.put("status", 1);

        if (!TextUtils.isEmpty(searchQuery) && searchQuery.length() > 2) {
            params.put("search", searchQuery);
            params.put("offset", searchOffset);
        } else {
            params.put("offset", locationOffset);
        }

        return params;
    }

    @Override
    public void onLocationSelected(int position, Location location) {
        try {
            // In PICK_SINGLE the location is unflagged first, so setSingleSelection empties the
            // selection and reports it.
            if (searchAction == SearchDisplayAuthListActivity.SearchAction.PICK_SINGLE) {
                location.setSelected(false);
                setSingleSelection(location);
            }

            // The three steps run through the main-thread scheduler. They flip the flag on rows
            // with this id in both lists and drop the location from selectedLocations, which
            // refreshes the strip when done.
            toggleLocationSelectionAsync(location);
            toggleSearchSelectionAsync(location);
            removeSelectedLocationAsync(location);
            if (selectedLocations.isEmpty()) {
                doneButton.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            logErrorMessage(String.format("Class name : %1$s, %2$s", LocationSearchFragment.class.getName(), ex.getMessage()));
        }
    }

    /**
     * Replaces the whole selection with this one location, or with none when it is no longer
     * selected (its chip removed), and reports it. Without a listener the selection is left
     * untouched and only an error is logged.
     */
    public final void setSingleSelection(Location location) {

        if (listener != null) {
            selectedLocations.clear();
            if (location.isSelected())
                selectedLocations.add(location);
            listener.onLocationsSelected(selectedLocations);
        } else {
            logErrorMessage(String.format("%1$s is not Implemented!", OnLocationSelectListener.class.getName()));
        }
    }

    @Override
    public void onLocationLongSelected(int position, Location location) {
        try {
            if (searchAction == SearchDisplayAuthListActivity.SearchAction.PICK) {
                if (location.isSelected()) {
                    searchResults.get(position).setSelected(false);
                    removeSelectedLocationAsync(location);
                } else {
                    if (selectedLocations.size() < maxLocations) {
                        searchResults.get(position).setSelected(true);
                        selectedLocations.add(location);
                    } else {
                        Toast.makeText(requireActivity(), getString(StringResources.max_location_select, maxLocations), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                searchAdapter.notifyItemChanged(position);
                updateSelectedUi();
                // The search row was flagged directly, so only the nearby list needs the id-based
                // toggle, to keep a shared location consistent in both lists.
                toggleLocationSelectionAsync(location);
            } else if (searchAction == SearchDisplayAuthListActivity.SearchAction.PICK_SINGLE) {
                // Flagging before setSingleSelection makes it keep exactly this location.
                location.setSelected(true);
                setSingleSelection(location);
            }
        } catch (Exception ex) {
            logThrowable(ex);
        }
    }

    @Override
    public void onLocationItemSelected(int position, Location location) {
        try {
            if (searchAction == SearchDisplayAuthListActivity.SearchAction.PICK) {
                if (location.isSelected()) {
                    locations.get(position).setSelected(false);
                    removeSelectedLocationAsync(location);
                } else {
                    if (selectedLocations.size() < maxLocations) {
                        locations.get(position).setSelected(true);
                        selectedLocations.add(location);
                    } else {
                        Toast.makeText(requireActivity(), getString(StringResources.max_location_select, maxLocations), Toast.LENGTH_SHORT).show();
                    }
                }
                locationAdapter.notifyItemChanged(position);
                updateSelectedUi();
            } else if (searchAction == SearchDisplayAuthListActivity.SearchAction.PICK_SINGLE) {
                location.setSelected(true);
                setSingleSelection(location);
            }
        } catch (Exception ex) {
            logThrowable(ex);
        }
    }

    /**
     * The selected-location strip is shown only when something is selected. The done button and
     * divider are made visible in both branches.
     */
    public final void updateSelectedUi() throws Exception {
        if (selectedLocations != null && !selectedLocations.isEmpty()) {
            recognizedUsersView.setSelectedLocations(selectedLocations, this);
            recognizedUsersView.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            recognizedUsersView.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    private void updateLoadingUi(LoadingState2 loadingState) throws Exception {
        // LOADING: with rows already on screen, only the inline progress bar is shown so the
        // content stays visible; otherwise the base loader is used. Neither is shown while the
        // pull-to-refresh spinner runs. LOADING_COMPLETED hides both, and other states are
        // ignored.
        switch (loadingState) {
            case LOADING:
                if (shouldShowToast()) {
                    if (swipeRefreshLayout != null) {
                        if (!swipeRefreshLayout.isRefreshing()) {
                            if (loadingProgressBar != null) {
                                loadingProgressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (loadingProgressBar != null) {
                            loadingProgressBar.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (swipeRefreshLayout != null) {
                        if (!swipeRefreshLayout.isRefreshing()) {
                            showLoader();
                        }
                    } else {
                        showLoader();
                    }
                }
                break;

            case LOADING_COMPLETED:

                hideLoader();
                if (loadingProgressBar != null) {
                    loadingProgressBar.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    public void onSocketConnected() throws Exception {

    }

    @Override
    public void onSocketDisconnected() throws Exception {

    }

    /**
     * The scan runs on the main thread scheduler. The adapter is notified on the main thread, since
     * RecyclerView updates must happen there.
     */
    public final void toggleLocationSelectionAsync(Location location) {
        // An exception from the toggle reaches onError and is logged; the Disposable from
        // onSubscribe is not stored.
        Completable.fromAction(() -> toggleLocationSelection(location))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onComplete() {
                        locationAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        logThrowable(throwable);
                    }
                });
    }

    /**
     * Flips every row whose id matches, so duplicate ids all change together; null entries are
     * skipped.
     */
    public final void toggleLocationSelection(Location location) throws Exception {
        for (Location loc : locations) {
            if (loc != null && loc.getId() == location.getId()) {
                if (loc.isSelected()) {
                    loc.setSelected(false);
                } else {
                    loc.setSelected(true);
                }
            }
        }
    }

    public final void toggleSearchSelectionAsync(Location location) {
        // Same flow for the search list; errors go to Utilities.Log instead.
        Completable.fromAction(() -> toggleSearchSelection(location))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onComplete() {
                        searchAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Utilities.Log(throwable);
                    }
                });
    }

    /**
     * Search-list counterpart of toggleLocationSelection, with the same skipping of nulls.
     */
    public final void toggleSearchSelection(Location location) throws Exception {
        for (Location loc : searchResults) {
            if (loc != null && loc.getId() == location.getId()) {
                if (loc.isSelected()) {
                    loc.setSelected(false);
                } else {
                    loc.setSelected(true);
                }
            }
        }
    }

    /**
     * Removes only the first entry with a matching id; the break also stops the loop once indices
     * would shift.
     */
    public final void removeSelectedLocation(Location location) throws Exception {
        for (int i = 0; i < selectedLocations.size(); i++) {
            if (selectedLocations.get(i).getId() == location.getId()) {
                selectedLocations.remove(i);
                break;
            }
        }
    }

    /**
     * Applies only in PICK mode, and only sets flags, never clears them. Each page item is
     * compared with every selected entry, so a page of 30 with 3 selected takes 90 id comparisons.
     */
    public final void markSelectedLocations(List<Location> locations) throws Exception {
        if (searchAction == SearchDisplayAuthListActivity.SearchAction.PICK) {
            if (!selectedLocations.isEmpty()) {
                for (int i = 0; i < locations.size(); i++) {
                    Location location = locations.get(i);
                    for (int j = 0; j < selectedLocations.size(); j++) {
                        if (location.getId() == selectedLocations.get(j).getId()) {
                            location.setSelected(true);
                        }
                    }
                }
            }
        }
    }

    public final void removeSelectedLocationAsync(Location location) {
        // When the removal completes, the strip and button visibility are refreshed; a failure
        // there is logged.
        Completable.fromAction(() -> removeSelectedLocation(location))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onComplete() {
                        try {
                            updateSelectedUi();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Utilities.Log(ex);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        logThrowable(throwable);
                    }
                });
    }

    public final void markSelectedLocationsAsync(List<Location> locations) throws Exception {
        // Both adapters are notified because the page may belong to either list.
        Completable.fromAction(() -> markSelectedLocations(locations))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onComplete() {
                        locationAdapter.notifyDataSetChanged();
                        searchAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        logThrowable(throwable);
                    }
                });
    }

    /**
     * True when the nearby list has rows and no query text is set, or when search results have
     * rows; callers use it to mean content is on screen. For example, query "ab" with 30 nearby
     * rows and no search results gives false.
     */
    @Override
    public boolean shouldShowToast() {
        return (locations != null && !locations.isEmpty() && TextUtils.isEmpty(searchQuery)) ||
                (searchResults != null && !searchResults.isEmpty());
    }

    public void onSearchQueryChanged(String searchQuery) {
        try {
            hideEmptyState();
            // The raw text, including surrounding spaces, is stored and later sent by
            // buildSearchParams; the trim applies only to the length test here.
            this.searchQuery = searchQuery;
            // A search starts only for a trimmed query of more than 2 characters, always from
            // offset 0. Shorter input clears the search results and returns to the nearby list,
            // with pull-to-refresh enabled again.
            if (!TextUtils.isEmpty(searchQuery.trim()) && searchQuery.trim().length() > 2) {
                if (searchQuery.trim().length() >= 2) {
                    searchOffset = 0;
                    viewModel.searchLocations(searchQuery, 0, buildSearchParams());
                    searchRecyclerView.setVisibility(View.VISIBLE);
                    locationsRecyclerView.setVisibility(View.GONE);
                }
            } else {
                searchResults.clear();
                if (shouldShowToast()) {
                    // With rows still on screen, both loaders are hidden so the nearby list is not
                    // covered.
                    updateLoadingUi(LoadingState2.LOADING_COMPLETED);
                }
                searchRecyclerView.setVisibility(View.GONE);
                swipeRefreshLayout.setEnabled(true);
                locationsRecyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            logThrowable(ex);
        }
    }
}

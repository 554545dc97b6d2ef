/*
 * Lets the user pick one timezone from a list read from the displayTimezones.json asset and hands
 * that choice to the host activity when Done is tapped. newInstance packs the starting selection,
 * search action and hint into arguments that onCreate unpacks; onCreateView then builds the main
 * and search lists through initViews. allTimezones, searchResults and selectedTimezones are shared
 * by the two selection routines and the filter, which flip the selected flags on the same
 * TimeZoneDisplay objects. Adapter taps run the selection through main-thread Completables that
 * refresh the matching adapter once they finish.
 */
package com.cybenex.display.fragments;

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

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cybenex.base.BaseModel;
import com.cybenex.dashboard.activities.SearchDisplayAuthListActivity;
import com.cybenex.display.model.TimeZoneDisplay;
import com.cybenex.util.Utilities;

import app.display.AuthTimezoneViewModel;
import app.display.DisplaySettingsViewModelFactory;
import app.display.adapter.TimeZoneAdapter;
import app.interaction2.BaseViewModelFragment;
import app.error.ApiException;
import app.error.ErrorType;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * This class is used to choose timezone for Auth display.
 */

public class AuthTimezoneFragment extends BaseViewModelFragment<AuthTimezoneViewModel> implements TimeZoneAdapter.TimeZoneClickListener, View.OnClickListener {

    /**
     * Full list loaded from the asset; readTimezonesFromAssets replaces it in initViews, before it
     * is handed to locationAdapter.
     */
    public ArrayList<TimeZoneDisplay> allTimezones;
    /**
     * Holds zero or one entry: both selection routines clear it before adding, and onClick passes
     * this same list object to the listener.
     */
    public ArrayList<TimeZoneDisplay> selectedTimezones;
    /**
     * Backs searchAdapter; filterTimezones changes it with clear and addAll rather than assigning
     * a new list, so the list given to searchAdapter in initViews is the one that gets updated.
     */
    public ArrayList<TimeZoneDisplay> searchResults;
    public RecyclerView locationRecycler;
    public RecyclerView searchRecycler;
    public SearchDisplayAuthListActivity.SearchAction searchType = SearchDisplayAuthListActivity.SearchAction.SEARCH_ONLY;
    public TimeZoneAdapter locationAdapter, searchAdapter;

    public Button doneButton;
    /**
     * Null when the argument is absent; updateHintText then hides the hint because
     * TextUtils.isEmpty treats null as empty.
     */
    public String hintTextValue = "";
    public TextView hintText;
    /**
     * Stored lower-cased when non-empty; shouldShowToast reads it to tell whether a search is
     * active.
     */
    public String searchQuery = "";
    /**
     * Set only in onAttach, and only when the host context implements the interface.
     */
    public LocationSelectionListener selectionListener;
    public ProgressBar progressBar6;
    public View dividerView;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public Class<AuthTimezoneViewModel> getViewModelClass() {
        return AuthTimezoneViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // Needs an attached activity, since getActivity() is dereferenced for the application.
        return new DisplaySettingsViewModelFactory(getActivity().getApplication(),getActivity(),getArguments());
    }

    private void onTryAgainClick(View view) {
        onRetry();
    }

    private void initViews() throws Exception {

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(ViewIds.sReFreshLayout);
        doneButton = (Button) rootView.findViewById(ViewIds.btnDone);
        hintText = (TextView) rootView.findViewById(ViewIds.tvHint);
        dividerView = rootView.findViewById(ViewIds.layout_divider);
        locationRecycler = (RecyclerView) rootView.findViewById(ViewIds.rvList);
        progressBar6 = (ProgressBar) rootView.findViewById(ViewIds.progress_bar);

        // Guards the progress bar because the layout may not contain it; it starts hidden and is
        // tinted with the toolbar background colour.
        if (progressBar6 != null) {
            progressBar6.setVisibility(View.GONE);
            progressBar6.getIndeterminateDrawable().setColorFilter(((getToolbarBackgroundColor())), PorterDuff.Mode.SRC_IN);
        }

        allTimezones = new ArrayList();
        searchResults = new ArrayList();

        // If the JSON is empty or malformed, this is an empty list and both lists start empty.
        allTimezones = readTimezonesFromAssets();

        // The selection is handed to the main-thread scheduler, and its onComplete calls
        // notifyDataSetChanged on locationAdapter, which is only created a few lines below.
        if (selectedTimezones != null && selectedTimezones.size() > 0) {
            selectAsync(selectedTimezones.get(0));
        }

        // Pull-to-refresh is switched off, though onViewCreated still sets its colours.
        refreshLayout.setEnabled(false);

        locationAdapter = new TimeZoneAdapter(AuthTimezoneFragment.this, allTimezones,getToolbarBackgroundColor(),getToolbarForegroundColor(),true);
        LinearLayoutManager locationnManager = new LinearLayoutManager(getActivity());
        locationRecycler.setLayoutManager(locationnManager);
        locationRecycler.setAdapter(locationAdapter);

        searchRecycler = (RecyclerView) rootView.findViewById(ViewIds.rvSearch);

        doneButton.setVisibility(View.VISIBLE);

        // The extra trailing true is the only difference from the main-list adapter's arguments.
        searchAdapter = new TimeZoneAdapter(AuthTimezoneFragment.this, searchResults,getToolbarBackgroundColor(),getToolbarForegroundColor(),true,true);
        LinearLayoutManager serchnManager = new LinearLayoutManager(getActivity());
        searchRecycler.setLayoutManager(serchnManager);
        searchRecycler.setAdapter(searchAdapter);

        ToolbarTheme.setButtonColors(doneButton, ToolbarTheme.getButtonBackgroundColor(getActivity()), ToolbarTheme.getButtonForegroundColor(getActivity()));

        updateHintText();

        // The debounced wrapper routes Done taps to onClick below.
        doneButton.setOnClickListener(new DebouncedClickListener(this));

        TextView tvTryAgain = (TextView) rootView.findViewById(ViewIds.tvTryAgain);

        // Delegates to onRetry, so retry behaviour lives in that override.
        tvTryAgain.setOnClickListener(view -> onTryAgainClick(view));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Keys read here must match those written by newInstance.
            String searchActionString = getArguments().getString("extra_action");

            // A missing list becomes an empty one, so later code can call clear, add and get(0)
            // without a null check.
            selectedTimezones = getArguments().getParcelableArrayList("extra_location_list");

            if (selectedTimezones == null) {
                selectedTimezones = new ArrayList<>();
            }

            hintTextValue = getArguments().getString("extra_hint_text");

            // valueOf throws IllegalArgumentException for any string that is not a SearchAction
            // constant name.
            if (!TextUtils.isEmpty(searchActionString)) {
                searchType =
                        SearchDisplayAuthListActivity.SearchAction.valueOf(
                                searchActionString);
            }
        }
    }

    /**
     * Builds the argument bundle; onCreate reads back the action, location list and hint text
     * under the same keys.
     */
    public static AuthTimezoneFragment newInstance(SearchDisplayAuthListActivity.SearchAction searchAction,
                                                   ArrayList<TimeZoneDisplay> selectedLocations,
                                                   String hintText, int maxLocations) {

        Bundle bundle = new Bundle();
        bundle.putString("extra_action", searchAction.name());
        bundle.putParcelableArrayList("extra_location_list", selectedLocations);
        bundle.putInt("extra_max_locations", maxLocations);
        bundle.putString("extra_hint_text", hintText);

        AuthTimezoneFragment authTimezoneFragment = new AuthTimezoneFragment();
        authTimezoneFragment.setArguments(bundle);

        return authTimezoneFragment;
    }

    private void updateHintText() {
        if (!TextUtils.isEmpty(hintTextValue)) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(hintTextValue);
        } else {
            hintText.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshTheme() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (doneButton != null) {
            ToolbarTheme.setButtonColors(doneButton, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
        }

        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(getToolbarForegroundColor());
            refreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
    }

    /**
     * This method is called to get available timezone as json from assets. Then convert json to pojo to display.
     */
    public final ArrayList<TimeZoneDisplay> readTimezonesFromAssets() {

        // Starts as an empty list so every failure path still returns a non-null list, unless the
        // parsed model's data is itself null.
        ArrayList<TimeZoneDisplay> timeZoneDisplay = new ArrayList<>();

        try {
            String jsonData = Utilities.readJsonFromAssets(getContext(), "displayTimezones.json");

            Type groupType = new TypeToken<BaseModel<ArrayList<TimeZoneDisplay>>>() {
            }.getType();

            // Skips Gson on an empty read; only JsonSyntaxException is caught, so other runtime
            // errors from parsing propagate to initViews' caller.
            if (!TextUtils.isEmpty(jsonData)) {
                BaseModel<ArrayList<TimeZoneDisplay>> base = new Gson().fromJson(jsonData, groupType);
                timeZoneDisplay = base.getData();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return timeZoneDisplay;
    }

    /**
     * Method is to used select timezone listed in main list.
     */
    public final void selectInAllTimezones(TimeZoneDisplay tz) throws Exception {

        // Single-choice toggle matched by case-insensitive name. For example, with A selected,
        // tapping B clears A and leaves selectedTimezones = [B]; tapping B again clears B and
        // leaves it empty. If no name matches, every entry is deselected but selectedTimezones is
        // left as it was.
        for (int x = 0; x < allTimezones.size(); x++) {

            TimeZoneDisplay match = allTimezones.get(x);
            if (match == null)
                continue;

            if (match.getName().equalsIgnoreCase(tz.getName())) {
                selectedTimezones.clear();
                if (match.isSelected()) {
                    match.setSelected(false);
                } else {
                    match.setSelected(true);
                    selectedTimezones.add(match);
                }
            } else {
                match.setSelected(false);
            }

            // Writes back the same object; the flag change is already on the shared instance.
            allTimezones.set(x, match);
        }
    }

    /**
     * Method is to used select timezone listed in search list.
     */
    public final void selectInSearchResults(TimeZoneDisplay tz) throws Exception {
        // Same toggle as selectInAllTimezones but over searchResults, whose entries are the same
        // objects as in allTimezones, so flags set here also show in the main list.
        for (int x = 0; x < searchResults.size(); x++) {
            TimeZoneDisplay match = searchResults.get(x);
            if (match == null)
                continue;

            if (match.getName().equalsIgnoreCase(tz.getName())) {
                selectedTimezones.clear();
                // Reads the flag on the passed-in tz rather than on match; when the adapter passes
                // the list element itself, the two are the same object.
                if (tz.isSelected()) {
                    match.setSelected(false);
                } else {
                    match.setSelected(true);
                    selectedTimezones.add(match);
                }
            } else {
                match.setSelected(false);
            }
            searchResults.set(x, match);
        }
    }

    /**
     * search timezone as per search query.
     * @param query search query.
     */
    public void filterTimezones(String query) {

        try {
            hideEmptyState();

            searchQuery = query;
            searchResults.clear();
            // An empty query copies every timezone, keeping the selected flags they already carry.
            if (searchQuery.isEmpty()) {
                searchResults.addAll(allTimezones);
            } else {

                // Lower-casing both sides makes the contains check case-insensitive; for example,
                // "ber" matches "Europe/Berlin".
                searchQuery = searchQuery.toLowerCase();

                for (TimeZoneDisplay timeZone : allTimezones) {
                    // Clears the flag on every timezone, including non-matches, so after a search
                    // only the stored selection can be marked.
                    timeZone.setSelected(false);
                    if (timeZone.getName().toLowerCase().contains(searchQuery)) {
                        // Re-marks the one remembered selection if it matches the query; for
                        // example, with selectedTimezones = [Europe/Berlin] and query "ber",
                        // Berlin is listed and flagged.
                        if (selectedTimezones != null && selectedTimezones.size() > 0) {
                            if (selectedTimezones.get(0).getName().equalsIgnoreCase(timeZone.getName())) {
                                timeZone.setSelected(true);
                            }
                        }
                        searchResults.add(timeZone);
                    }
                }
            }

            // No matches are reported through handleError as an ERROR_VIEW error built from the
            // shared empty-search text.
            if (searchResults.size() == 0) {
                String emptyStateMessage = getContext().getResources().getString(StringResources.empty_search_common, getContext().getResources().getString(StringResources.timezone));
                ApiException error = new ApiException(emptyStateMessage, ErrorType.ERROR_VIEW);
                handleError(error);
            }

            // The search list is shown and the main list hidden even for an empty query, so after
            // the first filter call the main list stays hidden.
            searchRecycler.setVisibility(View.VISIBLE);
            locationRecycler.setVisibility(View.GONE);
            searchAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            logThrowable(e);
        }
    }

    /**
     * Selection runs on the main thread scheduler, and the adapter refresh happens on the main thread
     * once it completes. Errors are only logged, and the disposable is not kept, so the work is
     * not cancelled with the view.
     */
    public final void selectAsync(TimeZoneDisplay tz) {
        Completable.fromAction(() -> selectInAllTimezones(tz))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs after the flags have changed, so the whole main list redraws with
                        // the new selection.
                        locationAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        logThrowable(e);
                    }
                });
    }


    /**
     * Search-list counterpart of selectAsync; position is not used, and errors go to Utilities.Log
     * instead of logThrowable.
     */
    public final void selectSearchAsync(TimeZoneDisplay tz, int position) {

        Completable.fromAction(() -> selectInSearchResults(tz))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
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

    @Override
    public int getLayoutResId() {
        return LayoutRes.fragment_auth_setting;
    }

    @Override
    public void onTimeZoneUnselected(int position, TimeZoneDisplay timezone) {

        try {
            // Despite the callback name, this runs the toggle on the main list through
            // selectAsync.
            selectAsync(timezone);
        } catch (Exception e) {
            logThrowable(e);
        }
    }

    @Override
    public void onTimeZoneSelected(int position, TimeZoneDisplay timezone) {

        try {
            // Routes to the search-list toggle; the adapter decides which of the two callbacks
            // fires.
            selectSearchAsync(timezone, position);
        } catch (Exception e) {
            logThrowable(e);
        }
    }

    @Override
    public void onSocketConnected() throws Exception {

    }

    @Override
    public void onSocketDisconnected() throws Exception {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public boolean shouldShowToast() {
        // True when the list currently shown (main list, or search results while searching) has entries
        if (allTimezones == null || allTimezones.isEmpty() ||
                !TextUtils.isEmpty(searchQuery)) {
            // With the main list empty or a search active, the answer depends only on whether
            // searchResults has entries.
            if (searchResults == null || searchResults.isEmpty()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof LocationSelectionListener) {
            selectionListener = (LocationSelectionListener) context;
        }
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        // super.onClick runs first for every click; only the Done button sends the selection on.
        if (v == doneButton) {

            if (selectionListener != null) {
                // Passes the live list, not a copy, holding at most one timezone.
                selectionListener.onTimezonesSelected(selectedTimezones);
            } else {
                logErrorMessage(String.format("%1$s is not Implemented!", LocationSelectionListener.class.getName()));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        try {
            // Any failure while building views is logged and rootView is still returned, so the
            // screen may appear partly wired.
            initViews();
        } catch (Exception e) {
            logErrorMessage(String.format("Class name : %1$s, %2$s", AuthTimezoneFragment.class.getName(), e.getMessage()));
        }

        return rootView;
    }

    /**
     * Selection listener.
     */
    public interface LocationSelectionListener {
        /**
         * Receives the current selection list, which holds zero or one timezone.
         */
        void onTimezonesSelected(ArrayList<TimeZoneDisplay> displayTimezone);
    }
}

/*
 * Shows a paged list of users and a separate paged search list. In PICK mode it also builds a
 * selection that goes to the host through OnUsersSelectedListener when the done button is pressed.
 * onCreate reads the arguments: list mode, content type, limits and filter id lists. initViews
 * then binds the views, builds two UserListAdapter instances, wires their pagination listeners and
 * subscribes to the view model's LiveData. Page requests go to the view model, and the results
 * come back through onUsersLoaded and onSearchResultsLoaded. There markPreselectedUsers flags each
 * page before it is merged into the users or searchResults list. Row clicks toggle a selected
 * flag, apply caps that depend on the content type, and redraw the strip of chosen users.
 */
package com.cybenex.dashboard.fragments;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.app.Activity;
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

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.UserListAdapter;
import app.helpers.AppHelper;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import app.resources3.LayoutRes;
import app.resources3.PluralRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.upload.LoadingState2;
import clicks.DebouncedClickListener;
import ui.adapters.UserAdapter;

import com.cybenex.base.model.UserData;
import com.cybenex.content.views.RecognizedUserView;
import com.cybenex.dashboard.viewmodels.UserSearchViewModel;
import com.cybenex.dashboard.viewmodels.UserSearchViewModelFactory;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.users.activities.UserListActivity;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import app.error.ErrorType;
import app.error.UserSearchError;

public class UserSearchFragment
        extends BaseFragment<UserSearchViewModel>
        implements UserListAdapter.OnUserActionListener,
        SwipeRefreshLayout.OnRefreshListener, UserAdapter.UserEventListener, View.OnClickListener {

    /**
     * Rows of the plain list; initViews creates it, onUsersLoaded fills it, and page 0 or a
     * refresh clears it.
     */
    public ArrayList<UserData> users;
    /**
     * Rows of the search list; a new query starting at page 0 replaces them and later pages
     * append.
     */
    public ArrayList<UserData> searchResults;

    public RecyclerView userList;
    public RecyclerView userSearchList;

    /**
     * Zero-based page indexes; each is reset to 0 on a new query, refresh or retry, and raised by
     * one in the matching onLoadMore.
     */
    public int userPage = 0;
    public int searchPage = 0;
    /**
     * Points each chosen user costs for content type 7; multiplied by the selection size and
     * checked against availablePoints.
     */
    public long individualPoints;
    // Slots still free when a total user count was passed in; -1 otherwise
    public int remainingSlots = -1;
    /**
     * Small inline spinner shown while a page loads and rows are already on screen; otherwise the
     * base class loader is used.
     */
    public ProgressBar progressBar5;
    public UserListAdapter userListAdapter;
    public UserListAdapter userSearchAdapter;
    public SwipeRefreshLayout refreshLayout;
    public String searchQuery = "";
    public int maxUsers;

    public UserListActivity.ListAction listMode;
    public Button doneButton;

    public RecognizedUserView recognizedUserList;
    public OnUsersSelectedListener listener;
    public UserListActivity hostActivity;
    public ArrayList<UserData> selectedUsers;
    /**
     * Budget for content type 7; -1 (the default when absent) turns the points check off.
     */
    public int availablePoints;
    /**
     * Gate for onEmptyStateRetry: set true after any load or search error, set false when the
     * search box is cleared in SEARCH_ONLY or PICK mode.
     */
    public boolean canLoad;
    /**
     * Users chosen before this screen opened; set to an empty list in initViews when none were
     * passed, so later isEmpty and remove calls have a list to work on.
     */
    public ArrayList<UserData> preselectedUsers;
    public int contentType;
    public ArrayList<Integer> groupIds;
    public ArrayList<Integer> userSegmentIds;
    public ArrayList<Integer> userIds, locationIds, departmentIds;
    public String hintTextExtra;
    private static final String EXTRA_ACTION = "extra_action";
    private static final String EXTRA_USER_LIST = "extra_user_list";
    private static final String EXTRA_INDIVIDUAL_POINTS = "extra_individual_points";
    private static final String EXTRA_AVAILABLE_POINTS = "extra_available_points";
    private static final String EXTRA_MAX_USERS = "extra_max_users";
    private static final String EXTRA_TOTAL_USERS = "extra_total_users";
    private static final String EXTRA_HINT_TEXT = "extra_hint_text";
    private static final String EXTRA_GROUP_IDS = "extra_group_ids";
    private static final String EXTRA_USER_SEGMENT_IDS = "extra_user_segment_ids";
    private static final String EXTRA_USER_IDS = "extra_user_ids";
    private static final String EXTRA_LOCATION_IDS = "extra_location_ids";
    private static final String EXTRA_DEPARTMENT_IDS = "extra_department_ids";

    private static final String CONTENT_TYPE = "CONTENT_TYPE";

    public TextView hintLabel;
    public View divider;
    public View bottomDivider;

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_user_search;
    }

    /**
     * Builds a fragment carrying only the list mode; onCreate then falls back to its defaults:
     * maxUsers and availablePoints -1, no filters, remainingSlots -1.
     */
    public static UserSearchFragment newInstance(UserListActivity.ListAction action) {
        UserSearchFragment fragment = new UserSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ACTION, action.name());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Packs every setting into the arguments bundle for onCreate to read back. Null id lists are
     * left out, so Bundle.getIntegerArrayList later returns null for them rather than an empty
     * list.
     */
    public static UserSearchFragment newInstanceWithData(
            UserListActivity.ListAction action,
            ArrayList<UserData> preselectedUsers,
            String hintTextExtra,
            long individualPoints,
            int availablePoints,
            int maxUsers,
            int contentType,
            ArrayList<Integer> groupIds,
            ArrayList<Integer> userSegmentIds,
            ArrayList<Integer> userIds,
            ArrayList<Integer> locationIds,
            ArrayList<Integer> departmentIds,
            int totalUsers
    ) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ACTION, action.name());
        bundle.putString(EXTRA_HINT_TEXT, hintTextExtra);
        bundle.putInt(CONTENT_TYPE, contentType);
        bundle.putInt(EXTRA_AVAILABLE_POINTS, availablePoints);
        bundle.putLong(EXTRA_INDIVIDUAL_POINTS, individualPoints);
        bundle.putInt(EXTRA_MAX_USERS, maxUsers);
        bundle.putInt(EXTRA_TOTAL_USERS, totalUsers);
        bundle.putParcelableArrayList(EXTRA_USER_LIST, preselectedUsers);
        if (groupIds != null) bundle.putIntegerArrayList(EXTRA_GROUP_IDS, groupIds);
        if (userSegmentIds != null)
            bundle.putIntegerArrayList(EXTRA_USER_SEGMENT_IDS, userSegmentIds);
        if (userIds != null) bundle.putIntegerArrayList(EXTRA_USER_IDS, userIds);
        if (locationIds != null) bundle.putIntegerArrayList(EXTRA_LOCATION_IDS, locationIds);
        if (departmentIds != null)
            bundle.putIntegerArrayList(EXTRA_DEPARTMENT_IDS, departmentIds);

        UserSearchFragment fragment = new UserSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Class<UserSearchViewModel> getViewModelClass() {
        return UserSearchViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The factory gets both the application and the hosting activity, so getActivity() must be
        // non-null when the base class asks for the view model.
        return new UserSearchViewModelFactory(getActivity().getApplication(), getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its Java default, including a null listMode.
        if (getArguments() != null) {
            String actionString = getArguments().getString(EXTRA_ACTION);
            preselectedUsers = getArguments().getParcelableArrayList(EXTRA_USER_LIST);
            individualPoints = getArguments().getLong(EXTRA_INDIVIDUAL_POINTS, 0L);
            // A missing points budget or user cap reads back as -1, which the selection code
            // treats as no limit where it checks for -1.
            availablePoints = getArguments().getInt(EXTRA_AVAILABLE_POINTS, -1);
            maxUsers = getArguments().getInt(EXTRA_MAX_USERS, -1);
            int totalUsers = getArguments().getInt(EXTRA_TOTAL_USERS, -1);
            // remainingSlots is set only when a positive total was passed; for example maxUsers 10
            // and totalUsers 4 give 6 free slots. A total of 0 or less leaves it at -1.
            if (totalUsers > 0) {
                remainingSlots = maxUsers - totalUsers;
            }
            contentType = getArguments().getInt(CONTENT_TYPE, 0);
            groupIds = getArguments().getIntegerArrayList(EXTRA_GROUP_IDS);
            userSegmentIds = getArguments().getIntegerArrayList(EXTRA_USER_SEGMENT_IDS);
            userIds = getArguments().getIntegerArrayList(EXTRA_USER_IDS);
            locationIds = getArguments().getIntegerArrayList(EXTRA_LOCATION_IDS);
            departmentIds = getArguments().getIntegerArrayList(EXTRA_DEPARTMENT_IDS);
            hintTextExtra = getArguments().getString(EXTRA_HINT_TEXT);

            // An unknown non-empty name makes Enum.valueOf throw IllegalArgumentException; an
            // empty or missing one falls back to LIST_AND_SEARCH.
            if (!TextUtils.isEmpty(actionString)) {
                listMode = UserListActivity.ListAction.valueOf(actionString);
            } else {
                listMode = UserListActivity.ListAction.LIST_AND_SEARCH;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host gets the done-button callback only if it implements OnUsersSelectedListener;
        // otherwise onClick just logs an error.
        if (context instanceof OnUsersSelectedListener) {
            listener = (OnUsersSelectedListener) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Keeps a typed reference only when the host is a UserListActivity; any other host leaves
        // hostActivity null.
        if (activity instanceof UserListActivity) {
            hostActivity = (UserListActivity) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The locale is applied before initViews so that strings set during setup use the chosen
        // language; a failure is only logged and setup goes on.
        try {
            AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        } catch (Exception e) {
            logException(e);
        }
        try {
            // In SEARCH_ONLY and PICK mode nothing is listed until a search is made, so a prompt
            // is shown in the error view first.
            if (listMode == UserListActivity.ListAction.SEARCH_ONLY
                    || listMode == UserListActivity.ListAction.PICK) {
                handleError(new UserSearchError(getContext().getResources().getString(StringResources.error_user_search_new), ErrorType.ERROR_VIEW));
            }

            initViews();
            applyFragmentTheme();

        } catch (Exception e) {
            logException(e);
        }
        // rootView comes from the base class and is returned even if setup threw; the exception is
        // only logged.
        return rootView;
    }

    @Override
    public boolean shouldUseToast() {
        // True when rows are already visible: the plain list has users and no query is set, or the
        // search list has results. applyLoadingState and onLoadError branch on it.
        return (this.users != null && !this.users.isEmpty() && TextUtils.isEmpty(this.searchQuery))
                || (this.searchResults != null && !this.searchResults.isEmpty());
    }

    /**
     * Required by the base class; this screen has nothing to do for these events.
     */
    @Override
    public void onSocketEventOne() throws Exception {

    }

    @Override
    public void onSocketEventTwo() throws Exception {

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    public final void observeUsers() throws Exception {
        // Each observer is tied to the view lifecycle, so LiveData drops it when the view is
        // destroyed and re-adds it when initViews runs again.
        viewModel.getUsers().observe(getViewLifecycleOwner(), this::onUsersLoaded);
    }

    public final void observeSearchResults() throws Exception {
        viewModel.getSearchResults().observe(getViewLifecycleOwner(), this::onSearchResultsLoaded);
    }

    private void observeErrors() throws Exception {
        viewModel.getErrors().observe(getViewLifecycleOwner(), this::onSearchError);
    }

    public final void observeLoadErrors() throws Exception {
        viewModel.getGlobalErrors().observe(getViewLifecycleOwner(), this::onLoadError);
    }

    private void observeLoadingState() throws Exception {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onLoadingStateChanged);
    }

    /**
     * Handles a page for the plain list. Page 0 or an active pull-to-refresh replaces the rows;
     * any later page is appended. The loading footer is removed first and added back only while
     * the view model reports more users.
     */
    public final void onUsersLoaded(List<UserData> users) {
        try {
            hideEmptyLayout();
            userListAdapter.removeLoadingFooter();
            if (refreshLayout.isRefreshing() || userPage == 0) {
                refreshLayout.setRefreshing(false);
                if (this.users != null) {
                    this.users.clear();
                }
            }

            // Flags must be set before the rows are added and the adapter is notified, so
            // preselected or chosen users show as selected on first draw.
            markPreselectedUsers(users);

            // Pull-to-refresh is only offered once a page has arrived; initViews leaves it
            // disabled at start.
            if (listMode != UserListActivity.ListAction.SEARCH_ONLY) {
                refreshLayout.setEnabled(true);
            }

            this.users.addAll(users);

            if (viewModel.isHasMoreUsers()) {
                userListAdapter.addLoadingFooter();
            }

            userListAdapter.notifyDataSetChanged();
            userList.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Handles a page of search results; page 0 replaces the current results, later pages append.
     * The footer is added after the notify, and only while the view model reports more results.
     */
    public final void onSearchResultsLoaded(List<UserData> users) {
        try {
            // An empty first page (a new query with no match) takes the previous results away and
            // shows the empty state; an empty later page only drops the loading footer.
            if (users.isEmpty() && searchPage == 0) {
                searchResults.clear();
                userSearchAdapter.notifyDataSetChanged();
                handleError(new UserSearchError(getContext().getResources().getString(StringResources.no_user_matched),
                        ErrorType.ERROR_VIEW));
            } else if (!users.isEmpty()) {
                hideEmptyLayout();
                userSearchAdapter.removeLoadingFooter();

                if (searchPage == 0) {
                    searchResults.clear();
                }

                markPreselectedUsers(users);

                this.searchResults.addAll(users);

                // Debug log of the view model's more-results flag.
                Utilities.e("ABC", "isSearchNextPageAvailable : " + viewModel.isHasMoreRecognized());

                userSearchAdapter.notifyDataSetChanged();

                if (viewModel.isHasMoreRecognized()) {
                    userSearchAdapter.addLoadingFooter();
                }

                userSearchList.setVisibility(View.VISIBLE);
            } else {
                // An empty page after page 0 means the list ran out, so only the footer goes and
                // the existing rows stay.
                userSearchAdapter.removeLoadingFooter();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * A failed search enables retry, stops the refresh spinner and passes the error on to
     * handleError. Page 0 failures first clear stale results so old rows don't sit under the error
     * view.
     */
    public final void onSearchError(Throwable throwable) {
        try {
            canLoad = true;
            refreshLayout.setRefreshing(false);

            if (searchPage == 0 && this.searchResults != null && !this.searchResults.isEmpty()) {
                this.searchResults.clear();
                userSearchAdapter.notifyDataSetChanged();
            }

            handleError(throwable);

            // The footer is dropped only when rows remain; with no rows there is nothing to trim.
            if (userSearchAdapter != null && searchResults != null && !searchResults.isEmpty()) {
                userSearchAdapter.removeLoadingFooter();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * A failed plain-list load enables retry and stops the refresh spinner. Where rows are still
     * on screen, the loading footer is taken off after the error is handled.
     */
    public final void onLoadError(Throwable throwable) {
        try {
            canLoad = true;
            refreshLayout.setRefreshing(false);
            // With no rows on screen, pull-to-refresh is switched off while the error is shown.
            // Retry then goes through onEmptyStateRetry.
            if (!shouldUseToast()) {
                refreshLayout.setEnabled(false);
            }
            handleError(throwable);
            if (userListAdapter != null && shouldUseToast()) {
                userListAdapter.removeLoadingFooter();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Loading-state changes are applied to the spinners, and any failure is logged rather than
     * thrown into the LiveData callback.
     */
    private void onLoadingStateChanged(LoadingState2 state) {
        try {
            applyLoadingState(state);
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onUserClick(int position, UserData user) {
        try {
            if (listMode == UserListActivity.ListAction.PICK) {
                // The flag is read from this.users at position, while list removals use the passed
                // user, which relies on UserData.equals for ArrayList.remove.
                if (this.users.get(position).isSelected()) {
                    this.users.get(position).setSelected(false);
                    this.selectedUsers.remove(user);
                    if (this.preselectedUsers != null && !this.preselectedUsers.isEmpty()) {
                        this.preselectedUsers.remove(user);
                    }
                    // For content types 21 and 22 a deselect is reported to the listener straight
                    // away, not only on the done button.
                    if (contentType == 21 || contentType == 22) {
                        if (this.listener != null) {
                            this.listener.onUsersSelected(this.selectedUsers);
                        }
                    }
                } else {
                    // Content type 7 checks the user cap first, then tentatively adds and undoes
                    // the add if the points run over. For example, 50 points each with 120
                    // available: the third pick gives 150 > 120, so a toast shows and the pick is
                    // reverted.
                    if (contentType == 7) {
                        if (maxUsers != -1 && this.selectedUsers.size() >= maxUsers) {
                            Toast.makeText(getActivity(), getString(StringResources.max_user, maxUsers), Toast.LENGTH_SHORT).show();
                        } else {
                            this.users.get(position).setSelected(true);
                            this.selectedUsers.add(user);
                            if (availablePoints != -1 && individualPoints * this.selectedUsers.size() > availablePoints) {
                                Toast.makeText(getActivity(), getString(StringResources.error_points), Toast.LENGTH_SHORT).show();
                                this.users.get(position).setSelected(false);
                                this.selectedUsers.remove(user);
                            }
                        }
                    } else if (contentType == 1) {
                        // Content types 1 and 4 cap at maxUsers with no -1 check, so with the
                        // default of -1 no pick passes and the toast always shows.
                        if (this.selectedUsers.size() < maxUsers) {
                            this.users.get(position).setSelected(true);
                            this.selectedUsers.add(user);
                        } else {
                            Toast.makeText(getActivity(), getString(StringResources.max_user, maxUsers), Toast.LENGTH_SHORT).show();
                        }
                    } else if (contentType == 4) {
                        if (this.selectedUsers.size() < maxUsers) {
                            this.users.get(position).setSelected(true);
                            this.selectedUsers.add(user);
                        } else {
                            Toast.makeText(getActivity(), getString(StringResources.alert_max_user, maxUsers), Toast.LENGTH_SHORT).show();
                        }
                    } else if (contentType == 21 || contentType == 22) {
                        // Content types 21 and 22 allow one selected user at a time; further picks
                        // only show a toast.
                        if (this.selectedUsers.size() < 1) {
                            this.users.get(position).setSelected(true);
                            this.selectedUsers.add(user);
                        } else {
                            Toast.makeText(getActivity(), getString(StringResources.max_user, maxUsers), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        this.users.get(position).setSelected(true);
                        this.selectedUsers.add(user);
                    }
                }
                // Only the touched row is redrawn here; updateSelectionView then refreshes the
                // strip and the done button.
                userListAdapter.notifyItemChanged(position);
                updateSelectionView();
            } else {
                AppHelper.openUserProfileIfAllowed(getActivity(), user.getUserId(), user.getAvatarUrl(), true, user);
            }
        } catch (Exception e) {
            logException(e);
        }
    }


    @Override
    public void onUserSelected(int position, UserData user) {
        try {
            if (listMode == UserListActivity.ListAction.PICK) {
                if (this.searchResults.get(position).isSelected()) {
                    this.searchResults.get(position).setSelected(false);
                    this.selectedUsers.remove(user);
                    if (this.preselectedUsers != null && !this.preselectedUsers.isEmpty()) {
                        this.preselectedUsers.remove(user);
                    }
                    if (contentType == 21 || contentType == 22) {
                        if (this.listener != null) {
                            this.listener.onUsersSelected(this.selectedUsers);
                        }
                    }
                } else {
                    if (contentType == 7) {
                        if (maxUsers != -1 && this.selectedUsers.size() >= maxUsers) {
                            Toast.makeText(getActivity(), getString(StringResources.max_user, maxUsers), Toast.LENGTH_SHORT).show();
                        } else {
                            this.searchResults.get(position).setSelected(true);
                            this.selectedUsers.add(user);
                            if (availablePoints != -1 && individualPoints * this.selectedUsers.size() > availablePoints) {
                                Toast.makeText(getActivity(), getString(StringResources.error_points), Toast.LENGTH_SHORT).show();
                                this.searchResults.get(position).setSelected(false);
                                this.selectedUsers.remove(user);
                            }
                        }
                    } else if (contentType == 1) {
                        // When a total was passed in, content type 1 caps at the remaining slots:
                        // with maxUsers 10 and 4 already taken, the seventh pick is refused with a
                        // toast naming 6.
                        if (remainingSlots != -1) {
                            if (this.selectedUsers.size() < remainingSlots) {
                                this.searchResults.get(position).setSelected(true);
                                this.selectedUsers.add(user);
                            } else {
                                Toast.makeText(getActivity(), getString(StringResources.max_user, remainingSlots), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (this.selectedUsers.size() < maxUsers) {
                                this.searchResults.get(position).setSelected(true);
                                this.selectedUsers.add(user);
                            } else {
                                Toast.makeText(getActivity(), getString(StringResources.max_user, maxUsers), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (contentType == 4) {
                        if (this.selectedUsers.size() < maxUsers) {
                            this.searchResults.get(position).setSelected(true);
                            this.selectedUsers.add(user);
                        } else {
                            Toast.makeText(getActivity(), getString(StringResources.alert_max_user, maxUsers), Toast.LENGTH_SHORT).show();
                        }
                    } else if (contentType == 21 || contentType == 22) {
                        if (this.selectedUsers.size() < 1) {
                            this.searchResults.get(position).setSelected(true);
                            this.selectedUsers.add(user);
                        } else {
                            Toast.makeText(getActivity(), getString(StringResources.max_user, maxUsers), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Other content types are capped only when maxUsers is positive; 0 or -1
                        // means any number may be chosen.
                        if (maxUsers > 0) {
                            if (this.selectedUsers.size() < maxUsers) {
                                this.searchResults.get(position).setSelected(true);
                                this.selectedUsers.add(user);
                            } else {
                                Toast.makeText(getActivity(), getString(StringResources.alert_max_user, maxUsers), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            this.searchResults.get(position).setSelected(true);
                            this.selectedUsers.add(user);
                        }
                    }
                }
                userSearchAdapter.notifyItemChanged(position);
                updateSelectionView();
                // Flips the flag of every row in users with the same user id, so the plain list
                // shows the same state when the search is cleared.
                saveSelectionAsync(user);
            } else {
                AppHelper.openUserProfileIfAllowed(getActivity(), user.getUserId(), user.getAvatarUrl(), true, user);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onUserRemoved(int position, UserData user) {
        try {
            saveSelectionAsync(user);
            saveSearchSelectionAsync(user);
            this.preselectedUsers.remove(user);
            // When nothing is chosen at this point, the strip divider is hidden. In SEARCH_ONLY or
            // PICK mode retry is also switched off until the next error.
            if (selectedUsers.isEmpty()) {
                bottomDivider.setVisibility(View.INVISIBLE);
                if (this.listMode == UserListActivity.ListAction.SEARCH_ONLY
                        || this.listMode == UserListActivity.ListAction.PICK) {
                    this.canLoad = false;
                }
            }
            // Content types 21 and 22 keep the done button visible even after a removal, so an
            // empty choice can still be confirmed.
            if (contentType == 21 || contentType == 22) {
                doneButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the done button is handled here.
        super.onClick(v);
        if (v == doneButton) {
            if (this.listener != null) {
                // The listener receives the fragment's own selectedUsers list, not a copy.
                this.listener.onUsersSelected(selectedUsers);
            } else {
                logErrorMessage(String.format("%1$s is not Implemented!", OnUsersSelectedListener.class.getName()));
            }
        }
    }

    /**
     * Queries shorter than two characters after trimming, such as " a ", clear the search and
     * bring back the plain list, or the prompt in SEARCH_ONLY and PICK. A query like "ab" starts a
     * new search at page 0 and hides the plain list.
     */
    public void onSearchQueryChanged(String query) {
        try {
            if (TextUtils.isEmpty(query.trim()) || query.trim().length() < 2) {
                hideEmptyLayout();
                searchResults.clear();
                userSearchList.setVisibility(View.GONE);
                if (this.listMode == UserListActivity.ListAction.SEARCH_ONLY || this.listMode == UserListActivity.ListAction.PICK) {
                    handleError(new UserSearchError(getContext().getResources().getString(StringResources.error_user_search_new),
                            ErrorType.ERROR_VIEW));
                    this.canLoad = false;
                } else {
                    userList.setVisibility(View.VISIBLE);
                }
                // The untrimmed text is stored in both branches; onAtTop trims it again, and
                // onEmptyStateRetry tests its raw length.
                this.searchQuery = query;
            } else {
                if (query.trim().length() >= 2) {
                    this.searchQuery = query;
                    searchPage = 0;
                    viewModel.searchUsers(query, 0,
                            contentType, groupIds, userSegmentIds, userIds, locationIds, departmentIds);
                    userSearchList.setVisibility(View.VISIBLE);
                    userList.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onRefresh() {
        try {
            if (listMode != UserListActivity.ListAction.SEARCH_ONLY) {
                userPage = 0;
                this.users.clear();
                userListAdapter.notifyDataSetChanged();
                viewModel.recognizeUsers(userPage, contentType, groupIds, userSegmentIds, userIds,
                        locationIds, departmentIds);
            }
        } catch (Exception e) {
            // Failures here are printed to the stack trace, not passed to logException.
            e.printStackTrace();
        }
    }

    @Override
    public void onEmptyStateRetry() {
        try {
            if (canLoad) {
                if (listMode == UserListActivity.ListAction.SEARCH_ONLY || listMode == UserListActivity.ListAction.PICK) {
                    if (!TextUtils.isEmpty(this.searchQuery) && this.searchQuery.length() >= 2) {
                        searchPage = 0;
                        viewModel.searchUsers(this.searchQuery, 0, contentType, groupIds, userSegmentIds, userIds,
                                locationIds, departmentIds);
                    }
                } else {
                    if (!TextUtils.isEmpty(this.searchQuery) && this.searchQuery.length() >= 2) {
                        searchPage = 0;
                        viewModel.searchUsers(this.searchQuery, 0, contentType, groupIds, userSegmentIds, userIds,
                                locationIds, departmentIds);
                    } else {
                        userPage = 0;
                        this.users.clear();
                        userListAdapter.notifyDataSetChanged();
                        viewModel.recognizeUsers(userPage, contentType, groupIds, userSegmentIds,
                                userIds, locationIds, departmentIds);
                    }
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void applyFragmentTheme() {
        // refreshLayout is null until initViews binds it; the check lets the theme call do nothing
        // in that case.
        if (refreshLayout != null) {
            // The spinner arrow takes the toolbar foreground colour and its disc takes the toolbar
            // background colour.
            int foregroundColor = getToolbarForegroundColor();
            refreshLayout.setColorSchemeColors(foregroundColor);
            refreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
    }

    /**
     * Binds views, builds both adapters and scroll listeners, subscribes to LiveData, starts the
     * first load and shows any preselected users. The lists and adapters must exist before the
     * observers are attached, because every callback touches them.
     */
    private void initViews() throws Exception {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(ViewIds.sReFreshLayout);
        hintLabel = (TextView) rootView.findViewById(ViewIds.tvHint);
        divider = rootView.findViewById(ViewIds.divider);
        doneButton = (Button) rootView.findViewById(ViewIds.btnDone);
        ToolbarTheme.setButtonColors(doneButton,
                ToolbarTheme.getButtonBackgroundColor(getContext()),
                ToolbarTheme.getButtonForegroundColor(getContext()));
        // Content type 1 relabels the done button as a next step.
        if (contentType == 1) {
            doneButton.setText(getResources().getString(StringResources.next));
        }

        bottomDivider = rootView.findViewById(ViewIds.layout_divider);
        userList = (RecyclerView) rootView.findViewById(ViewIds.rvUserList);
        recognizedUserList = (RecognizedUserView) rootView.findViewById(ViewIds.rvRecognizedUserList);

        progressBar5 = (ProgressBar) rootView.findViewById(ViewIds.progress_bar);
        if (progressBar5 != null) {
            progressBar5.setVisibility(View.GONE);
            // The inline spinner is tinted with the toolbar background colour and starts hidden.
            progressBar5.getIndeterminateDrawable().setColorFilter(getToolbarBackgroundColor(), PorterDuff.Mode.SRC_IN);
        }
        // The adapters are given these lists and notified after each change to them, so the fields
        // must not be reassigned after this point.
        users = new ArrayList<>();
        searchResults = new ArrayList<>();
        selectedUsers = new ArrayList<>();

        userListAdapter = new UserListAdapter(this, users,
                ToolbarTheme.getButtonBackgroundColor(getContext()),
                ToolbarTheme.getButtonForegroundColor(getContext()), true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        userList.setLayoutManager(layoutManager);
        userList.setAdapter(userListAdapter);

        userSearchList = (RecyclerView) rootView.findViewById(ViewIds.rvUserSearch);
        userSearchAdapter = new UserListAdapter(this, searchResults,
                ToolbarTheme.getButtonBackgroundColor(getContext()),
                ToolbarTheme.getButtonForegroundColor(getContext()),
                true, true);
        LinearLayoutManager secondLayoutManager = new LinearLayoutManager(getActivity());
        userSearchList.setLayoutManager(secondLayoutManager);
        userSearchList.setAdapter(userSearchAdapter);

        // Paging for the plain list. Each onLoadMore asks for the next userPage while
        // isHasMoreUsers allows it, and pull-to-refresh is enabled only when the list is scrolled
        // to the top.
        userList.addOnScrollListener(new PaginationScrollListener(layoutManager) {

            @Override
            public void onLoadMore() {
                userPage = (userPage + 1);
                viewModel.recognizeUsers(userPage, contentType, groupIds, userSegmentIds,
                        userIds, locationIds, departmentIds);
            }

            @Override
            public void onNotAtTop() {
                refreshLayout.setEnabled(false);
            }

            @Override
            public void onAtTop() {
                // Pull-to-refresh only applies to the plain list, not to an active search
                if ((TextUtils.isEmpty(searchQuery.trim()) || searchQuery.trim().length() < 2)
                        && listMode != UserListActivity.ListAction.SEARCH_ONLY) {
                    refreshLayout.setEnabled(true);
                }
            }

            @Override
            public boolean canLoadMore() {
                return viewModel.isHasMoreUsers();
            }

            @Override
            public void onScrollIdle() {

            }

            @Override
            public void onScrollDragging() {
                // Starting a drag closes the soft keyboard so the list can be seen.
                try {
                    AppHelper.hideKeyboard(getActivity());
                } catch (Exception e) {
                    logException(e);
                }
            }
        });

        // Paging for the search list. It uses isHasMoreRecognized from the view model and keeps
        // the current searchQuery for each next page; this list leaves the pull-to-refresh state
        // alone.
        userSearchList.addOnScrollListener(new PaginationScrollListener(secondLayoutManager) {
            @Override
            public boolean canLoadMore() {
                return viewModel.isHasMoreRecognized();
            }

            @Override
            public void onLoadMore() {
                searchPage = (searchPage + 1);
                viewModel.searchUsers(searchQuery, searchPage, contentType,
                        groupIds, userSegmentIds, userIds, locationIds, departmentIds);
            }

            @Override
            public void onAtTop() {

            }

            @Override
            public void onNotAtTop() {

            }

            @Override
            public void onScrollIdle() {

            }

            @Override
            public void onScrollDragging() {
                try {
                    AppHelper.hideKeyboard(getActivity());
                } catch (Exception e) {
                    logException(e);
                }
            }
        });

        // The hint is set before loading starts, since it only depends on the arguments read in
        // onCreate.
        updateLimitHint();
        observeLoadingState();
        observeUsers();
        observeSearchResults();
        observeLoadErrors();
        observeErrors();

        // SEARCH_ONLY never offers pull-to-refresh or a refresh listener. PICK attaches the
        // listener but loads nothing until a search is made. Other modes request page 0 at once.
        // In all of them refresh stays disabled until onUsersLoaded enables it.
        if (listMode == UserListActivity.ListAction.SEARCH_ONLY) {
            refreshLayout.setEnabled(false);
        } else {
            if (listMode != UserListActivity.ListAction.PICK) {
                viewModel.recognizeUsers(userPage, contentType, groupIds, userSegmentIds,
                        userIds, locationIds, departmentIds);
            }
            refreshLayout.setEnabled(false);
            refreshLayout.setOnRefreshListener(this);
        }

        if (preselectedUsers != null && !preselectedUsers.isEmpty()) {
            // For content type 1, preselected users are not added to the selection;
            // markPreselectedUsers shows them as disabled rows.
            if (contentType != 1) {
                selectedUsers.addAll(preselectedUsers);
                recognizedUserList.setUsers(selectedUsers, this);
                recognizedUserList.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
            }
        } else {
            // PICK mode with nothing preselected shows the search prompt, so the screen is not
            // left blank.
            if (listMode == UserListActivity.ListAction.PICK) {
                handleError(new UserSearchError(getContext().getResources().getString(StringResources.error_user_search_new),
                        ErrorType.ERROR_VIEW));
            }
            preselectedUsers = new ArrayList<>();
        }
        // The done button goes through DebouncedClickListener, which passes clicks on to onClick.
        doneButton.setOnClickListener(new DebouncedClickListener(this));
    }

    /**
     * Shows the strip of chosen users scrolled to the newest entry, with the done button and
     * divider; hides all three when the selection is empty or null.
     */
    public final void updateSelectionView() throws Exception {
        if (selectedUsers != null && !selectedUsers.isEmpty()) {
            recognizedUserList.setUsers(selectedUsers, this);
            recognizedUserList.setVisibility(View.VISIBLE);
            recognizedUserList.scrollToPosition(selectedUsers.size() - 1);
            doneButton.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            doneButton.setVisibility(View.GONE);
            recognizedUserList.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Flips the selected flag of every plain-list row whose user id equals that of the given user;
     * null rows are skipped. When the selection is already empty, the done button is hidden first.
     */
    public final void updateUserSelection(UserData user) throws Exception {
        if (this.selectedUsers != null && this.selectedUsers.isEmpty()) {
            doneButton.setVisibility(View.GONE);
        }
        for (UserData userData : this.users) {
            if (userData != null && userData.getUserId().equals((user.getUserId()))) {
                if (userData.isSelected()) {
                    userData.setSelected(false);
                } else {
                    userData.setSelected(true);
                }
            }
        }
    }

    /**
     * The same id-based flip over searchResults, without the null-row check.
     */
    public final void updateSearchSelection(UserData user) throws Exception {
        for (UserData userData : this.searchResults) {
            if (userData.getUserId().equals((user.getUserId()))) {
                if (userData.isSelected()) {
                    userData.setSelected(false);
                } else {
                    userData.setSelected(true);
                }
            }
        }
    }

    /**
     * LOADING shows the inline spinner when rows are visible, or the base class loader when they
     * are not. Both are skipped while the pull-to-refresh spinner is running. LOADING_COMPLETED
     * hides both; any other state is ignored.
     */
    private void applyLoadingState(LoadingState2 state) throws Exception {
        switch (state) {
            case LOADING:
                if (shouldUseToast()) {
                    if (refreshLayout != null) {
                        if (!refreshLayout.isRefreshing()) {
                            if (progressBar5 != null) {
                                progressBar5.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (progressBar5 != null) {
                            progressBar5.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (refreshLayout != null) {
                        if (!refreshLayout.isRefreshing()) {
                            showLoader();
                        }
                    } else {
                        showLoader();
                    }
                }
                break;
            case LOADING_COMPLETED:
                hideLoader();
                if (progressBar5 != null) {
                    progressBar5.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * In PICK mode, matches each incoming user against preselectedUsers and selectedUsers by user
     * id. For content type 1 a preselected match is disabled; otherwise it is marked selected. A
     * selectedUsers match is always marked selected. The trampoline scheduler runs the action on
     * the calling thread, so the flags are set before the caller adds the rows. The cost is one
     * comparison per pair, so a page of 20 against 3 preselected and 2 selected users makes 100
     * comparisons.
     */
    private void markPreselectedUsers(List<UserData> users) throws Exception {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                if (listMode == UserListActivity.ListAction.PICK) {
                    for (int i = 0; i < users.size(); i++) {
                        UserData user = users.get(i);
                        // Relies on preselectedUsers being non-null, which initViews ensures by
                        // creating an empty list when none was passed.
                        if (!preselectedUsers.isEmpty()) {
                            for (int j = 0; j < preselectedUsers.size(); j++) {
                                if (user.getUserId().equals(preselectedUsers.get(j).getUserId())) {
                                    if (contentType == 1) {
                                        user.setDisabled(true);
                                    } else {
                                        user.setSelected(true);
                                    }
                                }
                            }
                        }
                        if (!selectedUsers.isEmpty()) {
                            for (int j = 0; j < selectedUsers.size(); j++) {
                                if (user.getUserId().equals(selectedUsers.get(j).getUserId())) {
                                    user.setSelected(true);
                                }
                            }
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.trampoline())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        logException(e);
                    }
                });
    }

    /**
     * A positive maxUsers shows the hint and divider. With free slots the plural string gets the
     * remaining count and the maximum: maxUsers 10 and totalUsers 4 give a quantity of 6 with
     * arguments 6 and 10. With 0 or fewer remaining slots, including the -1 default, a plain
     * pick-up-to text with maxUsers is used.
     */
    private void updateLimitHint() {
        if (maxUsers > 0) {
            hintLabel.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            if (remainingSlots > 0) {
                hintLabel.setText(getResources().getQuantityString(PluralRes.group_detail_people_limit_hint,
                        remainingSlots, remainingSlots, maxUsers));
            } else {
                hintLabel.setText(getResources().getString(StringResources.Pick_up_to) + " "
                        + maxUsers + " " + getResources().getString(StringResources.people) + ".");
            }
        } else {
            hintLabel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Runs updateUserSelection on the calling thread through the trampoline scheduler. The
     * plain-list adapter is then refreshed in onComplete, which is delivered through the
     * main-thread scheduler, and failures go to logException.
     */
    public final void saveSelectionAsync(UserData userData) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                updateUserSelection(userData);
            }
        })
                .subscribeOn(Schedulers.trampoline())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        userListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        logException(e);
                    }
                });
    }

    /**
     * Same flow as saveSelectionAsync, but it flips rows in searchResults and refreshes the search
     * adapter. Failures here go to Utilities.Log.
     */
    public final void saveSearchSelectionAsync(UserData userData) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                updateSearchSelection(userData);
            }
        })
                .subscribeOn(Schedulers.trampoline())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        userSearchAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utilities.Log(e);
                    }
                });
    }

    /**
     * Implemented by the host activity; onAttach picks it up from the context. onClick calls it
     * with the current selection, as does a deselect for content types 21 and 22.
     */
    public interface OnUsersSelectedListener {
        public void onUsersSelected(ArrayList<UserData> users);
    }
}

/*
 * Shows a paged feed of recognition and milestone posts in a dashboard tab. Pages come from
 * RecognitionViewModel, and the first page is cached in the app database so it can be read back
 * when the device is offline. Each page is merged into one contents list that ContentFeedAdapter
 * also holds; for a first page, buildToolbarTitle inserts a sort/filter header row (type -1) and,
 * when no recognition is present, an error row (type 18) before the toolbar title is set. Adapter
 * actions open detail, comment, profile and share screens, or replace one row and announce it by
 * local broadcast, which the receivers below also handle. Filter and sort sheets, pull to refresh
 * and the new-posts banner all reload from page 0 through onRefresh, while the scroll listener
 * loads further pages, reports seen rows and shows or hides the scroll-to-top button.
 */
package com.cybenex.dashboard.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cybenex.app.model.CacheTabsModel;
import com.cybenex.appactivitytrackor.models.ActivityCategory;
import com.cybenex.base.model.UserData;
import com.cybenex.content.activities.HEPostRecognition;
import com.cybenex.content.activities.NestedCommentsActivity;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.ExternalShare;
import com.cybenex.content.new_models.HEFeaturedItem;
import com.cybenex.content.new_models.MilestoneData;
import com.cybenex.content.new_models.RecognitionTemplate;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.newmodels.PollRequestMileStone;
import com.cybenex.dashboard.newmodels.PollRequestRecognition;
import com.cybenex.dashboard.newmodels.PollResponse;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.dashboard.newmodels.StickyHeader;
import com.cybenex.dashboard.newmodels.apppermissionmodels.AppPermissions;
import com.cybenex.dashboard.newmodels.apppermissionmodels.HESearch;
import com.cybenex.dashboard.viewmodels.RecognitionViewModel;
import com.cybenex.dashboard.viewmodels.RecognitionViewModelFactory;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.interactions.NewInteraction.models.Submission;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.room.AppDatabase;
import com.cybenex.socialfeed.models.MediaData;
import com.cybenex.util.Utilities;

import app.overlay.OverlayItem;
import app.overlay.OverlayMenuHelper;
import app.feed.ContentFeedAdapter;
import app.ui.FilterBottomSheet;
import app.ui.EditCommentDialog;
import app.carousel.StickyHeaderDecoration;
import androidx.recyclerview.widget.DividerItemDecoration;
import app.resources3.AnimationResIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.MenuRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import app.content.ContentViewModel;
import app.activitytracking.ActivityTrackerPresenter;
import app.comments.ContentDetailFragment;
import app.comments.RecognitionDetailFragment;
import app.helpers.AppContextHolder;
import app.helpers.AppHelper;
import app.helpers.DateStringConverter;
import app.helpers.GreetingHelper;
import app.db.CacheTabsDao;
import app.upload.LoadingState2;
import callbacks.ContentActionListener;
import callbacks.ItemClickListener;
import callbacks.LoadStateListener;
import callbacks.MilestoneFeaturedListener;
import clicks.ClickThrottle;
import clicks.DebouncedClickListener;
import app.ui.callbacks.FilterListener;
import androidx.core.util.Pair;
import androidx.core.content.ContextCompat;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import flags.DashboardRefreshFlag;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;
import app.error.SocialEmptyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the adapter's action and click listener, the swipe refresh listener and the callback
 * target of the filter and sort sheets. Its view model is built through getViewModelFactory and
 * reached as viewModel.
 */
public class RecognitionFragment extends BaseFragment<RecognitionViewModel> implements
        ContentActionListener,
        ItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        LoadStateListener, FilterListener, MilestoneFeaturedListener {

    /**
     * Tab index read from the "tab_position" argument in onCreate. It is passed to every toolbar
     * header call in this class so the header matches its tab.
     */
    public int tabPosition;

    /**
     * Kept as a field so that onScrollIdle can read its seen positions through
     * RecognitionFragment.this.
     */
    public PaginationScrollListener scrollListener;

    public RecyclerView recyclerView;
    /**
     * Template ids chosen in the filter sheet, sent unchanged with both first-page and next-page
     * requests. The value stays null until a filter is applied.
     */
    public ArrayList<Integer> templateIds;
    public ContentFeedAdapter adapter;
    /**
     * The one list the adapter renders. Rows are inserted, replaced and cleared in place so the
     * adapter sees the changes, except in loadContentsFromCache, which swaps in a new list and a
     * new adapter together. Besides real posts, the list holds synthetic rows: a sort header of
     * type -1 and error rows of type 18.
     */
    public ArrayList<Content> contents;
    /**
     * Templates last returned by the filter sheet. They are handed back to each new sheet through
     * setCallbacks, and onFiltersApplied compares them with the new choice to detect a cleared
     * template selection.
     */
    public List<RecognitionTemplate> selectedTemplates;
    public LinearLayoutManager layoutManager;
    public FloatingActionButton addButton, scrollTopButton;
    /**
     * Item whose share link was requested by action 17 or 23. onShareLoaded reads it when the link
     * arrives, so it must still point to that item at that time.
     */
    public Content selectedContent;

    /**
     * Set by action 23 and cleared by action 17. onShareLoaded uses it to choose between sharing
     * the content with its link and sharing title plus link as text.
     */
    public boolean isCommentMode;
    public Toolbar toolbar7;
    /**
     * Search permissions taken from the dashboard's permission data. Once set, onCreateOptionsMenu
     * calls updateMenuVisibility instead of only tinting the menu titles.
     */
    public HESearch search;
    /**
     * Current filter and sort. Each starts as the option AppHelper marks selected and is later
     * replaced by the filter sheet's results. A filter id of -1 means no filter and is sent to the
     * view model as null.
     */
    public Sort selectedFilter, selectedSort;
    /**
     * Divider decoration for the current first page. It is kept so the previous divider can be
     * removed before a new one is added; otherwise dividers would stack up on every refresh.
     */
    public DividerItemDecoration itemDecoration;
    public ContentViewModel shareViewModel;
    public ActivityTrackerPresenter feedViewModel;
    public LocalBroadcastManager localBroadcastManager;
    public FilterBottomSheet filterDialog, sortDialog;
    /**
     * Zero-based index of the last requested page. A value of 0 marks a first page, which replaces
     * the list, is cached and starts polling. onLoadMore raises it and onRefresh resets it.
     */
    public int pageNumber = 0;
    public TextView newPostsText;
    public LinearLayout newItemsLayout;
    public ImageView newPostIcon;
    /**
     * Set just before this fragment broadcasts its own content update, so that
     * contentUpdateReceiver does not apply the change again to the row already replaced. It is
     * cleared when the receiver handles action 9 or 17 on a non-empty list.
     */
    public boolean isUpdatePending;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Exclusive end index of the rows seen so far, computed as the last visible position plus one.
     */
    public int loadedPageIndex = 0;
    /**
     * Exclusive end index of the rows already reported to feedViewModel. Rows before it are not
     * reported again until onRefresh sets it back to 0.
     */
    public int reportedPageIndex = 0;

    /**
     * Stores the tab index in the arguments Bundle. The fragment manager recreates fragments
     * through the no-argument constructor, and keeping the index in arguments lets it survive that
     * recreation.
     */
    public static RecognitionFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("tab_position", position);
        RecognitionFragment fragment = new RecognitionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no arguments are present, tabPosition stays at 0.
        if (getArguments() != null) {
            tabPosition = getArguments().getInt("tab_position");
        }
    }

    @Override
    public Class<RecognitionViewModel> getViewModelClass() {
        return RecognitionViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // Requires the fragment to be attached, because both the application and the activity come
        // from getActivity.
        return new RecognitionViewModelFactory(getActivity().getApplication(), getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews reads rootView, which is not assigned in this class, so the base call must run
        // first. Any setup failure goes to handleError, and the partly built view is still
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);
        try {
            // Makes the framework call onCreateOptionsMenu, which fills the toolbar menu.
            setHasOptionsMenu(true);
            initViews();
            applyFragmentTheme();
        } catch (Exception ex) {
            handleError(ex);
        }
        return rootView;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_recognition;
    }

    /**
     * Wires up views, receivers, adapter and observers, then starts the first load. The order
     * matters: the adapter must exist before any load result arrives, and the sort and filter
     * selections must be resolved before fetchRecognitions reads them.
     */
    private void initViews() throws Exception {
        toolbar7 = rootView.findViewById(ViewIds.app_bar);
        addButton = rootView.findViewById(ViewIds.fbAdd);
        scrollTopButton = rootView.findViewById(ViewIds.fbScrollTop);
        scrollTopButton.setOnClickListener(new DebouncedClickListener(this));
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // These four receivers stay registered until onDestroy, so broadcasts sent while the tab
        // is hidden still update contents.
        localBroadcastManager.registerReceiver(contentUpdateReceiver, new IntentFilter("content_object_update_action"));
        localBroadcastManager.registerReceiver(commentEditedReceiver, new IntentFilter("action_comment_edited"));
        localBroadcastManager.registerReceiver(userEditReceiver, new IntentFilter("extra_user_edit_action"));
        localBroadcastManager.registerReceiver(commentReplyReceiver, new IntentFilter("action_comment_reply_update"));
        swipeRefreshLayout = rootView.findViewById(ViewIds.swipeRefreshLayout);
        newPostsText = rootView.findViewById(ViewIds.btnNewPostsAvailable);
        newItemsLayout = rootView.findViewById(ViewIds.llNewItems);
        newPostIcon = rootView.findViewById(ViewIds.ivNewPostAvailable);
        contents = new ArrayList<>();
        recyclerView = rootView.findViewById(ViewIds.rvRecognition);
        // The adapter keeps a reference to this same list, so later in-place changes to contents
        // only need a notify call.
        adapter = new ContentFeedAdapter(this, this, contents);
        adapter.setListener(this);
        adapter.setViewPagerClickListener(RecognitionFragment.this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, replaced rows redraw without change animations.
        recyclerView.setItemAnimator(null);
        // This decoration is bound to the adapter created here, not to the one
        // loadContentsFromCache may create later.
        recyclerView.addItemDecoration(new StickyHeaderDecoration(recyclerView, adapter, this));

        // Both view models are scoped to the fragment, so they live as long as the fragment and
        // not only as long as its view.
        shareViewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        feedViewModel = new ViewModelProvider(this).get(ActivityTrackerPresenter.class);

        // Called for their side effect of setting selectedFilter and selectedSort from the
        // preselected options before the first fetch sends them.
        getSortFilters();
        getSortTabs();

        // An offline start shows the cached first page; an online start requests page 0 with the
        // current selection.
        if (AppHelper.isNetworkAvailable(getContext())) {
            fetchRecognitions();
        } else {
            loadContentsFromCache();
        }

        swipeRefreshLayout.setOnRefreshListener(this);
        newItemsLayout.setOnClickListener(new DebouncedClickListener(this));
        addButton.setOnClickListener(new DebouncedClickListener(this));
        // The add button sits with its word in a row that passes its tap to the button.
        ((View) addButton.getParent()).setOnClickListener(row -> addButton.performClick());

        // The banner takes the toolbar's background and foreground colors, plus a 2dp value
        // converted to pixels, so it matches the themed toolbar. Its icon and text use the
        // foreground color as well.
        if (newItemsLayout != null) {
            ToolbarTheme.applyRoundedBackground(
                    newItemsLayout,
                    ToolbarTheme.getToolbarBackgroundColor(
                            getActivity()
                    ),
                    ToolbarTheme.resolveToolbarForeground(
                            getActivity()
                    ),
                    Utilities.dpToPx(2, getResources())
            );
            newPostIcon.setColorFilter(ToolbarTheme.resolveToolbarForeground(getActivity()));
            newPostsText.setTextColor(ToolbarTheme.resolveToolbarForeground(getActivity()));
        }

        toolbar7.setOnMenuItemClickListener(this::onToolbarMenuItemClick);
        // The scroll listener drives paging, turning pull to refresh on and off, seen-row tracking
        // and the scroll-to-top button.
        scrollListener = createScrollListener(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        ToolbarTheme.showInteractionHeader(this, toolbar7, AppHelper.getRecognitionLabel(getActivity()), tabPosition);

        if (scrollTopButton != null) {
            // The scroll-to-top button is tinted with the white color resource.
            scrollTopButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(ColorIds.white)));
        }

        // Observers are attached after the first fetch has started. LiveData delivers the latest
        // value once the view lifecycle becomes active, so a result that arrives before this point
        // is not lost.
        observeContents();
        observePermissions();
        observeRecognitions();
        observeErrors();
        // The add button shows only when HubUtils reports both recognition and file permission as
        // enabled.
        if (HubUtils.isRecognitionEnabled(getActivity()) && HubUtils.isFilePermissionEnabled(
                getActivity()
        )
        ) {
            ToolbarTheme.tintFabColors(addButton);
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
        // The button's word shows and hides with it.
        ((View) addButton.getParent()).setVisibility(addButton.getVisibility());
        observeShare();
        observePoll();

    }

    /**
     * Poll data is watched only when the host is DashboardActivity. In any other host, the
     * new-posts banner never appears.
     */
    private void observePoll() {
        Utilities.logDebug("observePoll", "RecognitionFragment initialized");
        if (getActivity() != null) {
            if (getActivity() instanceof DashboardActivity) {
                Utilities.logDebug("observePoll", "RecognitionFragment");
                DashboardActivity dashboard = (DashboardActivity) getActivity();
                dashboard.getViewModel().getPollData().observe(getViewLifecycleOwner(), pollResponse -> onPollResponse(dashboard, pollResponse));
            }
        }
    }

    /**
     * A changed recognition result takes precedence over a milestone result. For a recognition
     * change, badge 3 is lit, the pending recognition poll request is cleared and the banner
     * shows. A milestone change or refresh request lights the same badge and shows the refresh
     * banner, and leaves the recognition request in place.
     */
    public final void onPollResponse(DashboardActivity dashboard, PollResponse pollResponse) {
        if (pollResponse.getRecognition() != null && pollResponse.getRecognition().isChanged()) {
            dashboard.updateBadge(3, true);
            dashboard.getViewModel().setPollRequestRecognition(null);
            showPollBanner(pollResponse);
        } else if (pollResponse.getMilestone() != null && (pollResponse.getMilestone().isChanged() || pollResponse.getMilestone().isRefreshNeeded())) {
            dashboard.updateBadge(3, true);
            showRefreshBanner(pollResponse);
        }
    }

    /**
     * Rebuilds the filter options on each call. On the first call, selectedFilter becomes the
     * option AppHelper marks selected. After that, only the option whose id matches selectedFilter
     * keeps that filter's selected flag, and every other option is cleared. Example: options with
     * ids 1, 2 and 3 and a selectedFilter with id 2 come back with only id 2 marked.
     */
    private ArrayList<Sort> getSortFilters() {
        ArrayList<Sort> filters = AppHelper.buildFilterOptions(getActivity());
        if (filters != null && !filters.isEmpty()) {
            if (selectedFilter == null) {
                for (Sort sort : filters) {
                    if (sort.isSelected()) {
                        selectedFilter = sort;
                        break;
                    }
                }
            }
            for (Sort sort : filters) {
                if (sort.getId() == selectedFilter.getId()) {
                    sort.setSelected(selectedFilter.isSelected());
                } else {
                    sort.setSelected(false);
                }
            }
        }
        return filters;
    }

    /**
     * Applies the same rule as getSortFilters to the sort options and selectedSort. Callers such
     * as addSortHeader and onEmpty call it several times, and each call builds a fresh list.
     */
    private ArrayList<Sort> getSortTabs() {
        ArrayList<Sort> sorts = AppHelper.buildTabSortOptions(getActivity());
        if (sorts != null && !sorts.isEmpty()) {
            if (selectedSort == null) {
                for (Sort sort : sorts) {
                    if (sort.isSelected()) {
                        selectedSort = sort;
                        break;
                    }
                }
            }
            for (Sort sort : sorts) {
                if (sort.getId() == selectedSort.getId()) {
                    sort.setSelected(selectedSort.isSelected());
                } else {
                    sort.setSelected(false);
                }
            }
        }
        return sorts;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu argument is not used; the toolbar's own menu is rebuilt instead.
        try {
            if (toolbar7 != null) {
                if (toolbar7.getMenu() != null) {
                    // Toolbar.inflateMenu adds to the existing menu, so the menu is cleared first
                    // to keep repeated calls from duplicating items.
                    toolbar7.getMenu().clear();
                }
                toolbar7.inflateMenu(MenuRes.menu_post_search);
                if (toolbar7.getMenu() != null) {
                    if (search != null) {
                        updateMenuVisibility(toolbar7, search);
                    } else {
                        tintMenuTitles(toolbar7.getMenu());
                    }
                }
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Handles only the search item, opening global search scoped to the recognition tab and to the
     * current filter when one is set. It returns true for every item, so the toolbar treats all
     * clicks as consumed.
     */
    public final boolean onToolbarMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == ViewIds.action_search) {
            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
            Bundle args = new Bundle();
            args.putInt("extra_tab_id", HubUtils.ActionCategory.RECOGNITION.getValue());
            if (selectedFilter != null) {
                args.putInt("extra_tabFilter_id", selectedFilter.getId());
            }
            sharedElementListener.onSharedElements(GlobalSearchFragment.newInstance(args), sharedElements);
        }
        return true;
    }

    /**
     * Reached through onOptionsItemSelected. Unlike the toolbar handler, it can also open
     * notifications.
     */
    private void handleMenuItem(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == ViewIds.action_search) {
            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
            Bundle args = new Bundle();
            args.putInt("extra_tab_id", HubUtils.ActionCategory.RECOGNITION.getValue());
            if (selectedFilter != null) {
                args.putInt("extra_tabFilter_id", selectedFilter.getId());
            }
            sharedElementListener.onSharedElements(GlobalSearchFragment.newInstance(args), sharedElements);
        } else if (itemId == ViewIds.action_notification) {
            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
            sharedElementListener.onSharedElements(NotificationsFragment.newInstance(), sharedElements);
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        try {
            // When the tab is hidden, only hasTemplates runs. When it is shown, the first-run
            // overlay may appear, the menu is rebuilt if needed, and today's date is stored as the
            // milestone visit date.
            if (isHidden) {
                hasTemplates();

            } else {
                showOverlayIfNeeded();
                hasTemplates();

                if (getActivity() != null) {
                    // The menu is rebuilt only when it is missing or has no visible item, so a
                    // populated menu is left as it is.
                    if (toolbar7 != null && (toolbar7.getMenu() == null || (toolbar7.getMenu() != null && !toolbar7.getMenu().hasVisibleItems()))) {
                        try {
                            getActivity().invalidateOptionsMenu();
                            onCreateOptionsMenu(toolbar7.getMenu(), getActivity().getMenuInflater());
                        } catch (Exception e) {
                            handleError(e);
                        }
                    }
                }

                NewPreferenceHelper.saveStringValue(
                        AppContextHolder.getApplication(),
                        "milestone_visited_date", GreetingHelper.today());
            }
            // Each time the tab is shown, the keyboard is kept closed and the window layout is
            // left unchanged; a failure here is only logged.
            if(!isHidden){
                try {
                    requireActivity().getWindow().setSoftInputMode(
                            android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                                    android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                    );
                } catch (Exception e) {
                    Utilities.Log(e);
                }
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * True only when the list is non-empty and its first row has one or more templates.
     */
    private boolean hasTemplates() {
        if (adapter != null && contents != null && contents.size() > 0
                && contents.get(0).getTemplates() != null
                && contents.get(0).getTemplates().size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hasTemplates();
    }

    @Override
    public void onResume() {
        super.onResume();
        hasTemplates();
    }

    @Override
    public void onFiltersApplied(Sort filter, Sort sort, ArrayList<Integer> templateIds, List<RecognitionTemplate> selectedTemplates) {
        if (AppHelper.isNetworkAvailable(getContext())) {
            if (this.selectedTemplates != null && selectedTemplates != null && this.selectedTemplates.size() > 0 && selectedTemplates.size() == 0) {
                this.selectedTemplates = selectedTemplates;
                this.templateIds = templateIds;
                Utilities.logDebug("onFilterApply", "Called");
                applyFilters(filter, sort);
            } else {
                this.selectedTemplates = selectedTemplates;
                Utilities.logDebug("onFilterApply", "Called");
                this.templateIds = templateIds;
                if (selectedSort == null || sort == null || (selectedSort != null && selectedSort.getId() == sort.getId())) {
                    if (selectedFilter == null || filter == null || (selectedFilter != null && selectedFilter.getId() == filter.getId())) {
                        if (selectedTemplates != null && selectedTemplates.isEmpty()) {
                            return;
                        }

                    }
                }
                applyFilters(filter, sort);
            }
        } else {
            Toast.makeText(getContext(), getContext().getResources().getString(StringResources.connection_issue), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the view model's filter state and keeps the previous sort or filter when the new one
     * is null. It then reloads from page 0 through onRefresh, so the request carries the new
     * selection.
     */
    public final void applyFilters(Sort filter, Sort sort) {
        viewModel.resetFilters();
        if (sort != null) {
            this.selectedSort = sort;
        }
        if (filter != null) {
            this.selectedFilter = filter;
        }
        onRefresh();
    }

    @Override
    public void onSortChanged(Sort selectedSort, Sort filter, boolean reset, int flag) {
        // do nothing
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        ClickThrottle.getInstance().throttle(() -> handleMenuItem(menuItem));
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onSortSelected(Sort selectedSort, Sort filter) {
        //DO Nothing.
    }

    @Override
    public void onEmpty() {
        if (getSortTabs() != null && getSortTabs().size() > 0) {
            Bundle args = new Bundle();
            // More than one option is needed for a real choice; with one option or none, the sheet
            // gets only the placeholder.
            if (getSortFilters() != null && getSortFilters().size() > 1) {
                args.putParcelableArrayList("extra_filters", getSortFilters());
            } else {
                // If no filters present add empty filter
                Sort s = new Sort();
                s.setTitle("All");
                s.setSelected(true);
                s.setId(-1);

                ArrayList<Sort> list = new ArrayList<>();
                list.add(s);
                args.putParcelableArrayList("extra_filters", list);
            }
            filterDialog = FilterBottomSheet.newInstance(args);
            filterDialog.setCallbacks(this, selectedTemplates);
            filterDialog.show(getActivity().getSupportFragmentManager(), FilterBottomSheet.class.getName());
            if (sortDialog != null && sortDialog.getDialog() != null) {
                try {
                    sortDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onLoading() {
        if (getSortTabs() != null && getSortTabs().size() > 1) {
            Bundle args = new Bundle();
            args.putParcelableArrayList("extra_sorts", getSortTabs());
            sortDialog = FilterBottomSheet.newInstance(args);
            sortDialog.setCallbacks(this, selectedTemplates);
            sortDialog.show(getActivity().getSupportFragmentManager(), FilterBottomSheet.class.getName());
            if (filterDialog != null && filterDialog.getDialog() != null) {
                try {
                    filterDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // Not used
    }

    @Override
    public void onCommentAction(Comment comment, String text, Object object, int position) {
    }

    @Override
    public void onCleared() {
    }

    @Override
    public void onItemActionSelected(int action, Object object, int position) {
        try {
            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
            // Action 0 opens the recognition detail only for content type 7; other types do
            // nothing.
            if (action == 0) {
                Content content = (Content) object;
                if (content.getType() == 7) {
                    sharedElementListener.onSharedElements(RecognitionDetailFragment.newInstance(content), sharedElements);
                }
            } else if (action == 1) {
                ///send Content update broadcast
                Content content = (Content) object;
                // Rebuilds the rich text before the row is stored, so the adapter draws the
                // updated text.
                content.prepareRichText(getActivity(), true);
                updateContentAt(position, content);
                // Broadcast as action 9. Because isUpdatePending is set first,
                // contentUpdateReceiver skips this fragment's own copy of the update.
                sendContentUpdate(content, 9);
            } else if (action == 29) {
                try {
                    //send   Content update broadcast
                    Content content = (Content) object;
                    updateContentAt(position, content);
                    sendContentUpdate(content, 9);
                } catch (Exception ex) {
                    handleError(ex);
                }
            } else if (action == 26) {
                // Action 26 hands an ErrorEvent to handleError on the UI thread; any other object
                // is ignored.
                getActivity().runOnUiThread(() -> onRefreshEvent(object));

            } else if (action == 16) {
                // Action 16 carries a user id as an Integer rather than a Content.
                sharedElementListener.onSharedElements(ProfileFragment.newInstance(getActivity(), ((Integer) object), false), sharedElements);
            } else if (action == 17) {
                isCommentMode = false;
                selectedContent = (Content) object;
                // Actions 17 and 23 only request a share link here; the sharing itself happens in
                // onShareLoaded, for the content stored above.
                shareViewModel.loadShare(selectedContent.getContentId());
            } else if (action == 23) {
                isCommentMode = true;
                selectedContent = (Content) object;
                shareViewModel.loadShare(selectedContent.getContentId());
            } else if (action == 18) {
                // Action 18 comes from an error row's retry and reloads from page 0.
                onEmptyStateRetry();
            } else if (action == 28 || action == 43) {
                // Actions 28 and 43 open the comment thread at the first comment, so the content
                // needs at least one comment. The first reply id is added only when replies exist.
                Content content = (Content) object;
                Bundle bundle = new Bundle();
                bundle.putInt("content_id", content.getContentId());
                bundle.putInt("comment_id", content.getComments().get(0).getCommentId());
                if (content.getComments().get(0).getReplies() != null && content.getComments().get(0).getReplies().size() > 0)
                    bundle.putInt("reply_id", content.getComments().get(0).getReplies().get(0).getId());
                // The image shown is the creator's avatar first, then the content image, and
                // otherwise an empty string.
                String postedUserImage = "";
                if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getAvatarUrl())) {
                    postedUserImage = content.getCreatedBy().getAvatarUrl();
                } else if (content.getImage() != null && !TextUtils.isEmpty(content.getImage().getImageUrl())) {
                    postedUserImage = content.getImage().getImageUrl();
                } else if (content.getImage() != null && !TextUtils.isEmpty(content.getImage().getImageUrl())) {
                    postedUserImage = content.getImage().getImageUrl();
                }
                bundle.putString("posted_user_image", postedUserImage);
                // Needs a non-null creator; a null creator throws, and the exception goes to
                // handleError.
                bundle.putString("posted_user_name", content.getCreatedBy().getFirstName() + " " + content.getCreatedBy().getLastName());
                bundle.putString("comment_title", content.getTitle());
                bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
                bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComments(content));
                // Code 43 marks a reply to the parent comment, and code 28 marks a plain view of
                // the parent comment.
                if (action == 43) {
                    bundle.putString("navigated_from", "onReplyParentComment");
                } else {
                    bundle.putString("navigated_from", "parent_comment");
                }
                bundle.putString("comment_text", content.getComments().get(0).getComment());
                bundle.putInt("CONTENT_TYPE", content.getType());
                NestedCommentsActivity.launch(getActivity(), bundle);
            } else if (action == 30 || action == 33) {
                // Actions 30 and 33 open the thread at the first reply. The first comment must
                // have at least one reply, because the comment text is read from that reply.
                Content content = (Content) object;
                Bundle bundle = new Bundle();
                bundle.putInt("content_id", content.getContentId());
                bundle.putInt("comment_id", content.getComments().get(0).getCommentId());
                if (content.getComments().get(0).getReplies() != null && content.getComments().get(0).getReplies().size() > 0)
                    bundle.putInt("reply_id", content.getComments().get(0).getReplies().get(0).getId());
                bundle.putParcelable("extra_content", content);
                bundle.putString("comment_title", content.getTitle());
                bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
                bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComments(content));
                bundle.putString("navigated_from", action == 33 ? "onReplyChildComment" : "child_comment");
                bundle.putString("comment_text", content.getComments().get(0).getReplies().get(0).getComment());
                bundle.putInt("CONTENT_TYPE", content.getType());
                NestedCommentsActivity.launch(getActivity(), bundle);
            } else if(action == 31){
                // Actions 31 and 32 open the edit dialog, for the first comment or for that
                // comment's first reply.
                Content content = (Content) object;
                Bundle args = new Bundle();
                args.putInt("content_id", content.getContentId());
                args.putString("navigated_from", "parent_comment");
                args.putParcelable("parent_comment", content.getComments().get(0));
                args.putInt("CONTENT_TYPE", content.getType());
                EditCommentDialog.newInstance(args).show(getActivity().getSupportFragmentManager(), EditCommentDialog.class.getName());
            } else if(action == 32){
                Content content = (Content) object;
                Bundle args = new Bundle();
                args.putInt("content_id", content.getContentId());
                args.putString("navigated_from", "child_comment");
                args.putParcelable("parent_comment", content.getComments().get(0));
                args.putParcelable("child_comment", content.getComments().get(0).getReplies().get(0));
                args.putInt("CONTENT_TYPE", content.getType());
                EditCommentDialog.newInstance(args).show(getActivity().getSupportFragmentManager(), EditCommentDialog.class.getName());
            } else if(action == 4){
                // Action 4 broadcasts as 16. contentUpdateReceiver has no update step for 16, so
                // no row changes there and only the local replacement applies.
                Content content = (Content) object;
                updateContentAt(position, content);
                sendContentUpdate(content, 16);
            } else if(action == 40){
                // Action 40 broadcasts as 17, for which the receiver copies only the acknowledged
                // flag.
                Content content = (Content) object;
                replaceContentAt(position, content);
                sendContentUpdate(content, 17);
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    private void sendContentUpdate(Content content, int action) {
        try {
            // LocalBroadcastManager delivers broadcasts later on the main thread, so this flag is
            // still set when contentUpdateReceiver handles the intent.
            isUpdatePending = true;
            Intent intent = new Intent("content_object_update_action");
            intent.setClass(requireActivity(), RecognitionFragment.class);
            intent.putExtra("extra_content_item", content);
            intent.putExtra("extra_content_action", action);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            handleError(e);
        }
    }

    public final void onRefreshEvent(Object object) {
        // Only ErrorEvent objects are handled; any other object is ignored.
        if (object instanceof ErrorEvent) {
            handleError((ErrorEvent) object);
        }
    }

    @Override
    public void onItemAction(int action, Object object, int position) {
        // Not used
    }

    @Override
    public void onContentAction(Content content) {
        try {
            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
            // Any content action opens the anniversary screen.
            sharedElementListener.onSharedElements(AnniversaryFragment.newInstance(), sharedElements);

        } catch (Exception ex) {
            handleError(ex);
        }
    }

    @Override
    public void onContentOpened(Content content) {
        try {
            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
            // The milestone is reset to the ALL date filter, year 0 and page 0 before opening, so
            // the screen starts unfiltered at its first page. This changes the milestone object
            // held by the row itself.
            content.getMilestone().setFilter(DeepLinkHandler.DateFilter.ALL.getValue());
            content.getMilestone().setYear(0);
            content.getMilestone().setPageIndex(0);
            sharedElementListener.onSharedElements(MilestoneFragment.newInstanceWithMilestone(content.getMilestone()), sharedElements);
        } catch (Exception e) {
            handleError(e);
        }
    }

    @Override
    public void onMilestoneSelected(MilestoneData item, int contentId) {
    }

    @Override
    public void onFeaturedSelected(HEFeaturedItem featuredItem, int containerPosition) {
        try {
            // Ignored while an overlay is showing. Types 9, 10 and 11 open an interaction built
            // from the featured item, copying the media when present. Type 7 opens the featured
            // recognition detail, and any other type opens a content detail by id.
            if (!OverlayMenuHelper.overlayShowing) {
                ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                if (featuredItem.getContentType() == 9 || featuredItem.getContentType() == 10 || featuredItem.getContentType() == 11) {
                    InteractionDetailsModel interactionDetailsModel = new InteractionDetailsModel();
                    interactionDetailsModel.setId(featuredItem.getId());
                    interactionDetailsModel.setTitle(featuredItem.getTitle());
                    interactionDetailsModel.setType(featuredItem.getContentType());
                    Submission submission = new Submission();
                    submission.setCanManagerSubmitForReportees(featuredItem.isCanManagerSubmitForReportees());
                    interactionDetailsModel.setSubmissions(submission);
                    if (featuredItem.getMedia() != null) {
                        MediaData mediaData = new MediaData();
                        mediaData.setImageUrl(featuredItem.getMedia().getUrl());
                        mediaData.setType(featuredItem.getMedia().getType());
                        interactionDetailsModel.setImage(mediaData);
                    }
                    interactionDetailsModel.postProcess();
                    interactionDetailsModel.setNotes(ActivityCategory.FEED.getLabel());
                    interactionDetailsModel.setFooter("");
                    HubUtils.openInteraction(getActivity(), interactionDetailsModel);
                } else if (featuredItem.getContentType() == 7) {
                    sharedElementListener.onSharedElements(RecognitionDetailFragment.newFeaturedInstance(featuredItem.getId(), featuredItem.getContentType(), featuredItem), sharedElements);
                } else {
                    sharedElementListener.onSharedElements(ContentDetailFragment.newInstanceById(featuredItem.getId(), featuredItem.getContentType()), sharedElements);
                }
            }

        } catch (Exception ex) {
            handleError(ex);
        }
    }

    public void onDismissed() {
        //Pass
    }

    @Override
    public void applyFragmentTheme() {
        // Runs after initViews in onCreateView, so it replaces the label set there with an empty
        // title until a first page or cached page supplies one. The refresh spinner takes the
        // toolbar's colors.
        try {
            if (toolbar7 != null) {
                ToolbarTheme.showInteractionHeader(
                        this,
                        toolbar7,
                        "",
                        tabPosition);
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setColorSchemeColors(getToolbarForegroundColor());
                swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    public final BroadcastReceiver userEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only op code 108 is handled: the toolbar header is redrawn with the recognition
            // title and the edited user's data.
            int userOpCode = intent.getIntExtra("extra_user_edit_action", -1);
            UserData currentUserData = intent.getParcelableExtra("extra_user");
            if (userOpCode == 108) {
                if (toolbar7 != null) {
                    ToolbarTheme.showUserHeader(RecognitionFragment.this, toolbar7, getString(StringResources.recognition), tabPosition, currentUserData);
                }
            }
        }
    };

    public BroadcastReceiver commentEditedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the update and adapter.notifyDataSetChanged run on the main thread, so contents
            // is never changed off it. Errors inside the update are already caught there.
            Completable.fromAction(() -> {
                updateCommentCounts(intent);
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onComplete() {
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                            handleError(e);
                        }
                    });

        }

        // Updates the first row whose id matches: the comment count (0 when the extra is missing)
        // and the comment list are replaced, then postProcess runs on the row. When no row
        // matches, the list is left unchanged.
        public final void updateCommentCounts(Intent intent) throws Exception {
            try {

                int contentId = intent.getIntExtra("extra_content_id", -1);
                int commentsCount = intent.getIntExtra("extra_comment_count", 0);
                ArrayList<Comment> list = intent.getParcelableArrayListExtra("extra_comment_list");
                Utilities.logDebug("List CommentCount", String.valueOf(commentsCount));


                if (contents != null && !contents.isEmpty()) {
                    for (Content content : contents) {
                        if (content != null && contentId == content.getContentId()) {
                            content.setCommentCount(commentsCount);

                            content.setComments(list);
                            content.postProcess();
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                handleError(ex);
            }
        }
    };

    public BroadcastReceiver commentReplyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Follows the same main-thread pattern as commentEditedReceiver, with a full adapter
            // refresh once the update completes.
            Completable.fromAction(() -> {
                updateReplyComment(intent);
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onComplete() {
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                            handleError(e);
                        }
                    });
        }

        // In each row with the given content id, replaces the comment whose id equals the main
        // comment id, keeping it at the same index, and sets the count (-1 when missing). The
        // break leaves only the comment loop, so every row sharing the content id is updated. Rows
        // need a non-null comment list; otherwise the exception goes to handleError.
        public final void updateReplyComment(Intent intent) throws Exception {
            try {
                int contentId = intent.getIntExtra("extra_content_id", -1);
                int mainCommentId = intent.getIntExtra("extra_main_comment_id", -1);
                Comment comment = intent.getParcelableExtra("extra_main_comment");
                int commentCount = intent.getIntExtra("extra_comment_count", -1);

                if (contents != null && !contents.isEmpty()) {
                    for (int i = 0; i < contents.size(); i++) {
                        if (contents.get(i) != null && contentId == contents.get(i).getContentId()) {
                            for (int j = 0; j < contents.get(i).getComments().size(); j++) {
                                if (contents.get(i).getComments().get(j).getCommentId() == mainCommentId) {
                                    ArrayList<Comment> commentList = contents.get(i).getComments();
                                    commentList.set(j, comment);
                                    contents.get(i).setCommentCount(commentCount);
                                    contents.get(i).setComments(commentList);
                                    contents.get(i).postProcess();
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                handleError(ex);
            }
        }
    };

    public BroadcastReceiver contentUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action code selects both the update step and the scheduler; the content itself
            // is read from "extra_content_item".
            int action = intent.getIntExtra("extra_content_action", -1);
            int contentId = intent.getIntExtra("extra_content_id", -1);
            // A one-element array lets the lambda report the touched index to onComplete.
            final int[] position = {-1};
            // Every update is applied on the main thread. A new recognition changes the list's
            // size, so it is applied and announced at once.
            Completable.fromAction(() -> {
                updateContent(action, intent, position);
            }).subscribeOn(action == 11 ? Schedulers.trampoline() : AndroidSchedulers.mainThread())
                    .observeOn(action == 11 ? Schedulers.trampoline() : AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onComplete() {
                            try {
                                if (action == 9 ||
                                        action == 17) {
                                    // position[0] starts at -1, so only a matched index is
                                    // pushed to the adapter.
                                    if (position[0] >= 0)
                                        adapter.insertItemWithoutAnimation(position[0], contents.get(position[0]));
                                } else if (action == 14 || action == 15 || action == 16) {
                                    // Actions 14, 15 and 16 have no step in updateContent, so
                                    // position stays at -1 and nothing is pushed to the adapter
                                    // here.
                                    if (position[0] >= 0)
                                        adapter.insertItemWithoutAnimation(position[0], contents.get(position[0]));
                                } else if (action == 11) {
                                    // A new recognition triggers a full refresh when the sort
                                    // is unset or its id is not 1; otherwise only the inserted
                                    // row is announced.
                                    if ((selectedSort == null) || (selectedSort != null && selectedSort.getId() != 1)) {
                                        if (position[0] >= 0) adapter.notifyDataSetChanged();
                                    } else if (position[0] >= 0) adapter.notifyItemInserted(position[0]);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            handleError(e);
                        }
                    });

        }

        // Applies one broadcast to contents and stores the touched index in position[0] for
        // onComplete. Codes other than 9, 11 and 17 change nothing.
        public final void updateContent(int action, Intent intent, int[] position) throws Exception {


            try {

                if (action == 9) {

                    if (contents != null && !contents.isEmpty()) {

                        Content object = intent.getParcelableExtra("extra_content_item");

                        // Skipped when this fragment sent the broadcast itself, since that row was
                        // already replaced. Otherwise only the liked flag, like count, viewed flag
                        // and liked users are copied, then the rich text and postProcess are
                        // redone.
                        if (!isUpdatePending && object != null) {

                            for (int i = 0; i < contents.size(); i++) {

                                if (contents.get(i) != null && object.getContentId() == contents.get(i).getContentId()) {

                                    position[0] = i;
                                    contents.get(i).setLiked(object.isLiked());
                                    contents.get(i).setLikeCount(object.getLikeCount());
                                    contents.get(i).setViewed(object.isViewed());
                                    contents.get(i).setLikedUsers(object.getLikedUsers());
                                    contents.get(i).prepareRichText(getActivity(), true);
                                    contents.get(i).postProcess();
                                    break;
                                }
                            }
                        }
                        // Cleared whether or not a row matched, so the next broadcast sent by
                        // another sender is applied.
                        isUpdatePending = false;

                    }
                } else if (action == 11) {

                    Content object = intent.getParcelableExtra("extra_content_item");

                    if (contents != null && !contents.isEmpty()) {

                        // The new recognition goes before the first type 7 row among the first
                        // five rows, so it lands below any leading carousel or sort header.
                        // Example: rows with types [0, -1, 7, 7] put it at index 2. If none of the
                        // first five rows is type 7, nothing is inserted and position stays at -1.
                        if (contents.size() > 0 && contents.get(0).getType() == 7) {

                            contents.add(0, object);
                            position[0] = 0;
                        } else if (contents.size() > 1 && contents.get(1) != null &&
                                contents.get(1).getType() == 7) {

                            contents.add(1, object);
                            position[0] = 1;
                        } else if (contents.size() > 2 && contents.get(2) != null &&
                                contents.get(2).getType() == 7) {

                            contents.add(2, object);
                            position[0] = 2;
                        } else if (contents.size() > 3 && contents.get(3) != null &&
                                contents.get(3).getType() == 7) {

                            contents.add(3, object);
                            position[0] = 3;
                        } else if (contents.size() > 4 && contents.get(4) != null &&
                                contents.get(4).getType() == 7) {

                            contents.add(4, object);
                            position[0] = 4;
                        }

                    } else {
                        // When the list is empty the object is added to the list the adapter
                        // holds.
                        if (contents == null) contents = new ArrayList<>();
                        contents.add(0, object);
                        position[0] = 0;
                    }
                } else if (action == 17) {

                    if (contents != null && !contents.isEmpty()) {

                        Content object = intent.getParcelableExtra("extra_content_item");

                        // Uses the same own-broadcast skip as action 9, but only the acknowledged
                        // flag is copied.
                        if (!isUpdatePending && object != null) {

                            for (int i = 0; i < contents.size(); i++) {

                                if (contents.get(i) != null) {
                                    if (contents.get(i) != null && object.getContentId() == contents.get(i).getContentId()) {

                                        position[0] = i;
                                        contents.get(i).setAcknowledged(object.isAcknowledged());
                                        contents.get(i).prepareRichText(getActivity(), true);
                                        contents.get(i).postProcess();
                                        break;
                                    }
                                }
                            }
                        }
                        isUpdatePending = false;

                    }
                }
            } catch (Exception ex) {
                handleError(ex);
            }
        }

    };

    private void observeContents() throws NullPointerException {
        // Each load state is passed to handleLoadState, with failures sent to handleError.
        viewModel.getLoadStateLiveData().observe(getViewLifecycleOwner(), loadingState -> {
            onLoadStateChanged(loadingState);
        });
    }

    private void observeShare() {
        shareViewModel.getShareLiveData().observe(getViewLifecycleOwner(), share -> onShareLoaded(share));
    }

    private void onShareLoaded(ExternalShare share) {
        try {
            // Needs selectedContent set by action 17 or 23; a share arriving without it throws,
            // and the exception goes to handleError.
            if (isCommentMode) {
                selectedContent.setUrl(share.getShareLink());
                HubUtils.shareContent(getActivity(), selectedContent);
            } else {
                HubUtils.shareText(getActivity(), selectedContent.getTitle() + " " + share.getShareLink());
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    public final void observeRecognitions() {
        // The lambda parameter contents shadows the field, so here contents is the delivered page
        // and this.contents is the feed. A later page is appended. A first page replaces the feed,
        // gets its header and error rows and title, is cached, and gets a fresh divider.
        viewModel.getContentsLiveData().observe(getViewLifecycleOwner(), contents -> {
            try {
                // A lone non-recognition row is centered in the parent; -1 is the value of
                // RelativeLayout.TRUE.
                if (contents.size() == 1) {
                    if (contents.get(0).getType() != 7) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                        recyclerView.setLayoutParams(params);
                    }
                }
                // An existing error row is removed once real rows arrive.
                if (!contents.isEmpty()) {
                    stopAdapterLoading();
                }

                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The trailing loading row is removed before rows are added and added back
                // afterwards when more pages remain, so it stays last.
                adapter.removeLoadingItem();
                this.contents.addAll(contents);
                // For page 0, clearing undoes the append above, so the feed ends up holding
                // exactly this page.
                if (pageNumber == 0) {
                    this.contents.clear();
                    this.contents.addAll(contents);
                    // Only a first page goes through buildToolbarTitle, which inserts the sort
                    // header and error rows into this.contents on the main thread before the
                    // title is applied.
                    try {
                        setInteractionHeaderTitle(buildToolbarTitle(this.contents));
                    } catch (Exception e) {
                        handleError(e);
                    }
                }
                // A loading row is added only when the device is online and the view model reports
                // more pages.
                if ((AppHelper.isNetworkAvailable(getContext()) && viewModel.hasMorePages())) {
                    adapter.addLoadingItem();
                }
                adapter.notifyDataSetChanged();

                // Only a first page is cached, and only when it came from the network. The
                // delivered page is what gets stored, without the header and error rows that were
                // added to this.contents.
                if (pageNumber < 1 && AppHelper.isNetworkAvailable(
                        getContext()
                )
                ) {
                    //create cached for recognition contents
                    saveContentsToCache((ArrayList<Content>) contents);
                }

                if (this.contents != null && !this.contents.isEmpty()) {
                    hideEmptyLayout();
                }

                // Both poll requests are rebuilt only when pageNumber is 0; later pages leave them
                // unchanged.
                requestRecognitionPoll();
                requestMilestonePoll();

                if (pageNumber == 0) {

                    // Finds the last type 0 row in the delivered page, and the divider at that
                    // adapter position is skipped. Example: types [7, 0, 7] give position 1; with
                    // no type 0 row, the default of 0 is used.
                    int carouselPosition = 0;

                    for (int i = 0; i < contents.size(); i++) {
                        if (contents.get(i).getType() == 0) {
                            carouselPosition = i;
                        }
                    }

                    if (itemDecoration != null) {
                        recyclerView.removeItemDecoration(itemDecoration);
                    }
                    final int finalCarouselPosition = carouselPosition;
                    // The 1 passed here is the VERTICAL orientation constant of
                    // DividerItemDecoration.
                    itemDecoration = new DividerItemDecoration(
                            getActivity(), 1) {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            int position = parent.getChildAdapterPosition(view);
                            if (position == finalCarouselPosition) {
                                outRect.setEmpty(); // skip drawing divider
                            } else {
                                super.getItemOffsets(outRect, view, parent, state);
                            }
                        }
                    };
                    itemDecoration.setDrawable(ContextCompat.getDrawable(
                            getActivity(),
                            DrawableIds.divider_socialfeed_item));

                    recyclerView.addItemDecoration(itemDecoration);

                }
            } catch (Exception e) {
                handleError(e);
            }

        });
    }

    /**
     * position must lie within the current list; otherwise set throws and the caller's catch
     * reports it.
     */
    public void updateContentAt(int position, Content object) throws Exception {
        contents.set(position, object);
        adapter.insertItemWithoutAnimation(position, contents.get(position));
    }

    public void replaceContentAt(int position, Content object) throws Exception {
        contents.set(position, object);
        adapter.insertItemWithoutAnimation(position, contents.get(position));
    }

    private void observePermissions() {
        // Permissions are observed only when the host is DashboardActivity and has a view model.
        if (getActivity() instanceof DashboardActivity) {
            if (((DashboardActivity) getActivity()).getViewModel() != null) {
                ((DashboardActivity) getActivity()).getViewModel().getPermissionsData().observe(getViewLifecycleOwner(), appPermissions -> onPermissionsLoaded(appPermissions));
            }
        }
    }

    private void onPermissionsLoaded(AppPermissions appPermissions) {
        if (appPermissions != null) {
            try {
                // Invalidating the menu makes onCreateOptionsMenu run again, this time with search
                // set.
                search = appPermissions.getSearch();
                if (((DashboardActivity) getActivity()) != null) {
                    ((DashboardActivity) getActivity()).invalidateOptionsMenu();
                }
            } catch (Exception e) {
                handleError(e);
            }
        }
    }

    public final void observeErrors() {
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), throwable -> {
            onContentLoadError(throwable);
        });
    }

    public final void onContentLoadError(Throwable throwable) {
        // The refresh spinner always stops. When the feed is empty, a sort header is placed at the
        // top and one error row is added; hasError prevents a second one, and the scroll-to-top
        // button is hidden. When rows already exist, nothing is added here. The milestone poll is
        // requested in both cases.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (!shouldUseToast()) {
            if (adapter != null && !adapter.hasError()) {
                adapter.setCompact(false);
                try {
                    addSortHeader(0, contents);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                adapter.addErrorItem(throwable);
            }
            animateFabVisibility(scrollTopButton, true);
        }
        requestMilestonePoll();
    }

    /**
     * Reads the single cache row, decodes the stored text and parses it as a JSON list of Content
     * into a new list. A new adapter is installed on that list, because the old adapter still
     * refers to the cleared one.
     */
    public final void loadContentsFromCache() {
        CacheTabsModel listData = AppDatabase.getInstance(getContext()).cacheTabsDao().getCache();

        // Nothing is loaded when no cache row exists, since loadTabs can return null as
        // saveContentsToCache assumes.
        if (listData != null && !"".equals(listData.getRecognitionFeedList())) {
            // Marks that cached data is on screen, so that reloadIfEmptyVisible calls
            // handleDashboardRefreshFlag.
            DashboardRefreshFlag.refreshRequired = true;
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            Type type = new TypeToken<ArrayList<Content>>() {
            }.getType();

            contents.clear();
            contents = new ArrayList<>();
            contents = gson.fromJson(AppHelper.decodeText(listData.getRecognitionFeedList()), type);
            // Inserts the header and error rows into the new list and builds the title, off the
            // main thread.
            loadContentsInBackground(contents);

            adapter = new ContentFeedAdapter(this, this, contents);
            adapter.setListener(this);
            adapter.setViewPagerClickListener(RecognitionFragment.this);
            recyclerView.setAdapter(adapter);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void reloadIfEmptyVisible() throws Exception {

        super.reloadIfEmptyVisible();

        // The base check runs first; the dashboard refresh is handled only after cached data was
        // shown.
        if (DashboardRefreshFlag.refreshRequired) {
            handleDashboardRefreshFlag();
        }
    }

    public final void loadContentsInBackground(List<Content> contentList) {

        // buildToolbarTitle runs on an io thread, and its title is applied on the main thread
        // through onNext.
        Observable.fromCallable(() -> {
            return buildToolbarTitle(contentList);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        setInteractionHeaderTitle(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Creates the single cache row on first use, then overwrites its recognition field with the
     * encoded JSON of the given list.
     */
    public final void saveContentsToCache(ArrayList<Content> contentList) {
        CacheTabsDao cacheTabsDao = AppDatabase.getInstance(getContext()).cacheTabsDao();

        if (cacheTabsDao.getCache() == null) {
            cacheTabsDao.insert(new CacheTabsModel());
        }

        cacheTabsDao.updateRecognitionFeedList(
                AppHelper.encodeText(
                        new Gson().toJson(contentList)
                )
        );
    }

    /**
     * Runs on the main thread for a first page and on an io thread for a cache load, yet mutates
     * the list passed in and the adapter's compact flag; callers pass the live contents list.
     */
    public final String buildToolbarTitle(List<Content> contentList) throws Exception {
        String title;

        title = AppHelper.getRecognitionLabel(getActivity());
        // One error event is built up front and inserted wherever no recognition row is present.
        Throwable throwable = new SocialEmptyError(getActivity().getResources().getString(StringResources.empty_recognition), ErrorType.ERROR_VIEW, getActivity().getResources().getString(StringResources.no_data_description_common, getActivity().getResources().getString(StringResources.recognitions)));
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        // For a single row, a non-recognition row gets a sort header and an error row. The error
        // index is read after the header is inserted, so [birthday] becomes [birthday, header,
        // error] when a header is added, or [birthday, error] when it is not. A single recognition
        // row gets a header at the top and compact mode.
        if (contentList.size() == 1) {

            if (contentList.get(0).getType() != 7) {
                if (contentList.get(0).getMilestoneType() == DeepLinkHandler.MilestoneType.Birthday.getValue()) {
                    title = AppHelper.getRecognitionLabel(getActivity());
                    adapter.setCompact(false);
                    addSortHeader(contentList.size(), contentList);
                    addErrorItem(errorEvent, contentList.size(), contentList);
                } else if (contentList.get(0).getMilestoneType() == DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
                    title = AppHelper.getRecognitionLabel(getActivity());
                    adapter.setCompact(false);
                    addSortHeader(contentList.size(), contentList);
                    addErrorItem(errorEvent, contentList.size(), contentList);
                } else if (contentList.get(0) != null && contentList.get(0).getTemplates() != null
                        && contentList.get(0).getTemplates().size() > 0) {
                    adapter.setCompact(false);
                    addSortHeader(contentList.size(), contentList);
                    addErrorItem(errorEvent, contentList.size(), contentList);
                } else {
                    // A plain non-recognition row without templates gets its header at the top
                    // rather than after the row.
                    addSortHeader(0, contentList);
                    addErrorItem(errorEvent, contentList.size(), contentList);
                }
            } else {
                title = AppHelper.getRecognitionLabel(getActivity());
                adapter.setCompact(true);
                addSortHeader(0, contentList);
            }
        } else if (contentList.size() == 2) {

            // For two rows: when both are recognitions, the header goes at 0; when only one is,
            // the header goes at index 1 with the combined title; when neither is, the header goes
            // at the end, followed by an error row.
            if (contentList.get(0).getType() == 7 || contentList.get(1).getType() == 7) {
                if (contentList.get(0).getType() == 7 && contentList.get(1).getType() == 7) {
                    title = getResources().getString(StringResources.recognition);
                    adapter.setCompact(true);
                    addSortHeader(0, contentList);
                } else {
                    title = getResources().getString(StringResources.milestone_recognition_title);
                    adapter.setCompact(true);
                    addSortHeader(1, contentList);
                }
            } else {
                title = getResources().getString(StringResources.milestone_title);
                adapter.setCompact(true);
                addSortHeader(contentList.size(), contentList);
                addErrorItem(errorEvent, contentList.size(), contentList);

            }

        } else {

            // For three or more rows, the title depends on whether the first row is a recognition,
            // and compact mode is set only when it is not.
            if (contentList.get(0).getType() != 7) {
                title = getResources().getString(StringResources.milestone_recognition_title);
                adapter.setCompact(true);
            } else {
                title = AppHelper.getRecognitionLabel(getActivity());
            }

            int recognitionkPos = -1;
            int addMarginBottom = -1;

            // The sort header goes before the first recognition, or at the end when there is none
            for (int x = 0; x < contentList.size(); x++) {
                // Example: types [0, 3, 7, 7] give index 2, so the header lands between the
                // leading rows and the recognitions. Types [0, 3, 3] put the header at index 3,
                // with an error row after it.
                if (contentList.get(x).getType() == 7) {
                    recognitionkPos = x;
                    addMarginBottom = x;
                    break;
                }
            }

            if (addMarginBottom == -1) {
                if (contentList.size() > 0) {
                    addMarginBottom = contentList.size();
                }
            }
            if (addMarginBottom > -1) {
                addSortHeader(addMarginBottom, contentList);
            }

            if (recognitionkPos == -1) {
                addErrorItem(errorEvent, contentList.size(), contentList);
            }

        }

        return title;


    }

    public final void setInteractionHeaderTitle(String title) {
        // Applies a title computed by buildToolbarTitle to the themed toolbar header for this tab.
        ToolbarTheme.showInteractionHeader(this, toolbar7, title, tabPosition);
    }


    private void onLoadStateChanged(LoadingState2 state) {
        try {
            handleLoadState(state);
        } catch (Exception e) {
            handleError(e);
        }
    }

    private void handleLoadState(LoadingState2 state) throws Exception {
        // Maps each load state to one base fragment call; any other state is ignored.
        switch (state) {
            case LOADING:
                showLoader();
                break;
            case LOADING_COMPLETED:
                hideLoader();
                break;
            case CIRCULAR_LOADING:
                refreshTheme();
                break;
            case CIRCULAR_LOADING_COMPLETED:
                detachConnectivity();
                break;
            default:
                break;
        }
    }

    /**
     * Reports each row once, in order. Example: with reportedPageIndex 0 and a last visible
     * position of 4, rows 0 to 4 are sent and reportedPageIndex becomes 5; a later call with
     * position 3 sends nothing. A position of -1, or one beyond the list, also sends nothing.
     */
    private void trackViewedItems(int position) throws Exception {
        loadedPageIndex = position + 1;
        if (contents.size() >= loadedPageIndex && reportedPageIndex < loadedPageIndex) {
            // subList returns a view of contents rather than a copy.
            List<Content> items =
                    contents.subList(
                            reportedPageIndex,
                            loadedPageIndex
                    );
            reportedPageIndex = loadedPageIndex;

            feedViewModel.trackFeedActivities(
                    items,
                    ActivityCategory.FEED.getLabel(),
                    ""
            );
        }
    }

    public final void showPollBanner(PollResponse response) {

        String message = "";

        try {

            // The icon shows whether the poll counted changed recognitions; the text is the same
            // refresh message in both cases.
            if (response.getRecognition() != null && response.getRecognition().isChanged() && response.getRecognition().getChangeCount() > 0) {
                newPostIcon.setImageResource(DrawableIds.ic_polling_up);
                message = getResources().getString(StringResources.refresh_txt);
            } else {
                newPostIcon.setImageResource(DrawableIds.ic_refresh_icon);
                message = getResources().getString(StringResources.refresh_txt);
            }
            message = message.trim();
            newPostsText.setText(message);
            newItemsLayout.setVisibility(View.VISIBLE);
            // Brought to the front so the banner draws above the list.
            newItemsLayout.bringToFront();

        } catch (Exception e) {
            handleError(e);
        }
    }

    private void showRefreshBanner(PollResponse response) {
        try {
            String message = getResources().getString(StringResources.refresh_txt);
            message = message.trim();
            newPostsText.setText(message);
            newItemsLayout.setVisibility(View.VISIBLE);
            newItemsLayout.bringToFront();
        } catch (Exception e) {
            handleError(e);
        }
    }

    @Override
    public boolean shouldUseToast() {
        try {
            return contents != null ? !contents.isEmpty() : false;
        } catch (Exception ex) {
            handleError(ex);
            return false;
        }
    }

    private void animateFabVisibility(FloatingActionButton button, boolean hide) {
        try {
            // Hiding animates only while the button is still shown, so repeated drag events do not
            // replay the fade. Showing always replays the fade-in.
            if (hide) {
                if (button.getVisibility() != View.GONE) {
                    button.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), AnimationResIds.fadeout);
                    animation.reset();
                    button.clearAnimation();
                    button.startAnimation(animation);
                }
            } else {
                button.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), AnimationResIds.fadein);
                animation.reset();
                button.clearAnimation();
                button.startAnimation(animation);
            }
        } catch (Resources.NotFoundException e) {
            handleError(e);
        } catch (Exception e) {
            handleError(e);
        }
    }


    private PaginationScrollListener createScrollListener(LinearLayoutManager layoutManager) {
        return new PaginationScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // pageNumber is raised before the request, so it names the page being loaded. The
                // same sort, filter and template selection as the first page is sent.
                pageNumber++;
                viewModel.loadMoreRecognitions(pageNumber,
                        selectedSort != null ? Integer.valueOf(selectedSort.getId()) : null,
                        (selectedFilter != null && selectedFilter.getId() != -1) ? Integer.valueOf(selectedFilter.getId()) : null,
                        templateIds);
            }

            @Override
            public boolean canLoadMore() {
                return viewModel.hasMorePages();
            }

            @Override
            public void onAtTop() {
                try {
                    // At the top of the list, pull to refresh is enabled only when rows exist.
                    if (shouldUseToast()) {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setEnabled(true);
                            swipeRefreshLayout.setActivated(true);
                        }
                    }
                    // Rows seen while at the top are reported.
                    trackViewedItems(layoutManager.findLastVisibleItemPosition());
                } catch (Exception ex) {
                    handleError(ex);
                }
            }

            @Override
            public void onNotAtTop() {
                if (swipeRefreshLayout != null) {
                    // A running refresh is left alone so its spinner is not cut off. Otherwise,
                    // pull to refresh is turned off away from the top.
                    if (!swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setEnabled(false);
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setActivated(false);
                    }
                }
            }

            @Override
            public void onScrollIdle() {
                try {

                    if (layoutManager.findFirstVisibleItemPosition() > 2 || layoutManager.findFirstVisibleItemPosition() == -1) {
                        hasTemplates();

                    } else {
                        hasTemplates();
                    }
                    if (recyclerView != null) {
                        // The button fades in once the vertical scroll offset reaches 500.
                        if (recyclerView.computeVerticalScrollOffset() >= 500) {
                            if (scrollTopButton != null) {
                                animateFabVisibility(scrollTopButton, false);
                            }
                        }
                    }
                    if (shouldUseToast()) {
                        // Reports up to the highest position the listener has seen.
                        // Collections.max throws on an empty collection; that exception is logged
                        // and the step is skipped.
                        trackViewedItems(Collections.max(RecognitionFragment.this.scrollListener.getSeenPositions()));
                    }
                } catch (Exception ex) {
                    Utilities.Log(ex);
                }
            }

            @Override
            public void onScrollDragging() {
                if (scrollTopButton != null) {
                    // Dragging always hides the button; scrolling far enough brings it back.
                    animateFabVisibility(scrollTopButton, true);
                }
            }
        };
    }

    @Override
    public void onEmptyStateRetry() {
        // An empty-state retry reloads from page 0.
        onRefresh();
    }

    @Override
    public void onRetry() {
        onEmptyStateRetry();
    }

    @Override
    public void onRefresh() {
        try {
            // Online, a refresh drops any error row, resets both indices, empties the list,
            // notifies the adapter and requests page 0.
            if (AppHelper.isNetworkAvailable(getContext())) {
                stopAdapterLoading();
                pageNumber = 0;
                // Reset together with the list, because trackViewedItems uses it as an index into
                // contents.
                reportedPageIndex = 0;
                contents.clear();
                adapter.notifyDataSetChanged();
                fetchRecognitions();
                // The new-posts banner and dashboard badge 3 are cleared, because the reload
                // brings in the new posts.
                newItemsLayout.setVisibility(View.GONE);
                if (getActivity() instanceof DashboardActivity) {
                    ((DashboardActivity) getActivity()).updateBadge(3, false);
                }
            } else {
                // Offline, a pull only stops the spinner; the current rows stay.
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception ex) {
            handleError(ex);
        }
    }

    public final void fetchRecognitions() {
        // Filter id -1 is the "All" placeholder and is sent as no filter. Example: filter -1 with
        // sort id 2 requests the current page sorted by id 2 with a null filter.
        viewModel.loadRecognitions(pageNumber,
                selectedSort != null ? Integer.valueOf(selectedSort.getId()) : null,
                (selectedFilter != null && selectedFilter.getId() != -1) ? Integer.valueOf(selectedFilter.getId()) : null,
                templateIds);
    }

    /**
     * Builds the recognition poll from the loaded content ids, the sort and the converted last
     * item date, hands it to the dashboard view model and starts polling. This happens only for
     * page 0, when updates are permitted and the host is DashboardActivity.
     */
    public final void requestRecognitionPoll() {
        try {
            if (pageNumber == 0) {
                if (HubUtils.isUpdatePermitted(getContext())) {
                    PollRequestRecognition pollRequest = new PollRequestRecognition();
                    pollRequest.setContentIds(viewModel.getContentIds());

                    if (selectedSort != null) {
                        pollRequest.setSort(selectedSort.getId());
                    }

                    pollRequest.setLastItemDate(
                            DateStringConverter.convertDateFormat(
                                    viewModel.getLastItemDate()
                            )
                    );


                    if (getActivity() != null) {
                        if (getActivity() instanceof DashboardActivity) {
                            DashboardActivity activity = ((DashboardActivity) getActivity());
                            activity.getViewModel().setPollRequestRecognition(pollRequest);
                            activity.getViewModel().startPolling();
                        }

                    }
                }
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    public final void requestMilestonePoll() {
        try {
            // Asks only for new milestone items. Unlike the recognition poll, it does not call
            // startPolling here.
            if (pageNumber == 0 && HubUtils.isMilestonePollEnabled(getContext())) {
                PollRequestMileStone pollRequest = new PollRequestMileStone();
                pollRequest.setCheckNewItems(true);
                if (getActivity() != null && getActivity() instanceof DashboardActivity) {
                    ((DashboardActivity) getActivity()).getViewModel().setPollRequestMileStone(pollRequest);
                }
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    private void stopAdapterLoading() {
        // Removes the adapter's error row when one is shown.
        if (adapter != null) {
            if (adapter.hasError()) {
                adapter.removeErrorItem();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The scroll-top button jumps instantly and hides itself when the last visible row is past
        // index 10; otherwise it smooth-scrolls to the top. The banner reloads the feed, and the
        // add button opens the posting screen only when no refresh is running.
        if (view.getId() == ViewIds.fbScrollTop) {
            if (contents != null && !contents.isEmpty()) {
                if (layoutManager.findLastVisibleItemPosition() > 10) {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                    animateFabVisibility(scrollTopButton, true);
                } else {
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                }
            }
        } else if (view == newItemsLayout) {
            newItemsLayout.setVisibility(View.GONE);
            onRefresh();
        } else if (view == addButton) {
            try {
                if (getActivity() != null && !swipeRefreshLayout.isRefreshing()) {
                    Intent intent = new Intent(getActivity(), HEPostRecognition.class);
                    getActivity().startActivity(intent);
                }
            } catch (Exception ex) {
                handleError(ex);
            }
        }
    }

    /**
     * Error rows are plain Content of type 18 that carry the throwable. Inserting them does not
     * notify the adapter, so callers notify afterwards.
     */
    public final void addErrorItem(Throwable throwable, int position, List<Content> list) {
        Content errorContent = new Content();
        errorContent.setType(18);
        errorContent.setLoadError(throwable);
        list.add(position, errorContent);

    }

    /**
     * Inserts a type -1 header row at position only when sort options exist, a sort is selected
     * and HubUtils enables the feature; otherwise the list is unchanged. A null list throws
     * ServerException.
     */
    public final void addSortHeader(int position, List<Content> list) throws Exception {

        if (list == null) {
            throw new ServerException("Contentlist is null");
        }

        if (getSortTabs() != null && getSortTabs().size() > 0) {
            if (selectedSort != null) {
                // selectedSort is replaced by the matching freshly built option, which keeps the
                // selected flag.
                for (Sort sort : getSortTabs()) {
                    if (sort.getId() == selectedSort.getId()) {
                        sort.setSelected(selectedSort.isSelected());
                        selectedSort = sort;
                    }
                }
                Content sortContent = new Content();
                sortContent.setType(-1);
                StickyHeader header = new StickyHeader();
                header.setIconRes(DrawableIds.ic_channel_sort_up);
                if (selectedSort != null) {
                    // The sort title is shown only when there is more than one sort to choose
                    // from.
                    if (getSortTabs().size() > 1) {
                        header.setSortTitle(selectedSort.getTitle());
                    }
                }
                // With no filter chosen, the header shows the filter_all string.
                if (selectedFilter != null) {
                    header.setFilterTitle(selectedFilter.getTitle());
                } else {
                    header.setFilterTitle(getString(StringResources.filter_all));
                }
                sortContent.setStickyHeader(header);
                // The header shows only its filter part; its sort part is hidden.
                header.setSortVisibility(View.GONE);
                header.setFilterVisibility(View.VISIBLE);
                if (HubUtils.isFeatureHEnabled(getActivity())) {
                    list.add(position, sortContent);
                }
            }
        }
    }


    /**
     * Shows the first-run overlay for the add button until the "overlay_submit_recognition"
     * preference is set. Once it is set, the item list stays empty and nothing shows.
     */
    private void showOverlayIfNeeded() {
        ArrayList<OverlayItem> overlayItems = new ArrayList<>();

        if (!NewPreferenceHelper.getBooleanValue(getActivity(), "overlay_submit_recognition")) {
            overlayItems.add(buildOverlayItem());
        }

        if (!overlayItems.isEmpty()) {
            OverlayMenuHelper.showOverlayFromPreferencesUncheckedAlt(getActivity(), overlayItems, ViewIds.targetLayoutRecognition, ViewIds.btnSkipRecognition, new OverlayMenuHelper.DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
    }

    public final OverlayItem buildOverlayItem() {
        OverlayItem item = new OverlayItem();
        item.setTitle(getResources().getString(StringResources.overlay_submit_recognition_title));
        item.setSubtitle(getResources().getString(StringResources.overlay_submit_recognition_msg));
        item.setDescription("overlay_submit_recognition");
        // Because showOverlayIfNeeded builds this item only when the preference is false, the
        // visible flag is false at that point.
        item.setVisible(
                NewPreferenceHelper.getBooleanValue(getActivity(),
                        "overlay_submit_recognition")
        );
        // Anchored on the add button so the overlay points at it.
        item.setAnchor(addButton);
        return item;
    }


    @Override
    public void onDestroy() {
        // Unregisters the four receivers registered in initViews. This happens in onDestroy rather
        // than onDestroyView, so the receivers outlive the view.
        localBroadcastManager.unregisterReceiver(contentUpdateReceiver);
        localBroadcastManager.unregisterReceiver(commentEditedReceiver);
        localBroadcastManager.unregisterReceiver(userEditReceiver);
        localBroadcastManager.unregisterReceiver(commentReplyReceiver);
        super.onDestroy();
    }


}

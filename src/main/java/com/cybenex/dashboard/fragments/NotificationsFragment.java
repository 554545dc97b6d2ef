/*
 * Shows the user's notifications as a paged list and sends a tapped notification to the screen
 * that its fetched details describe. NotificationsViewModel does the loading and deleting, and
 * pushes results back through LiveData that the observe methods route into onNotificationsLoaded,
 * onNotificationDetails, onDeleteResult and the error handlers. The notifications and
 * selectedNotifications lists are shared with NotificationAdapter, so every list change is
 * followed by an adapter notify call. A long press starts an action mode that collects selected
 * rows, and pendingDeleteIds plus deleteAll decide what the next delete request covers.
 * initScreenViews has to run before the observers fire, because they use the adapter, lists and
 * views it creates.
 */
package com.cybenex.dashboard.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.cybenex.app.fragments.ReferralCodeFragment;
import com.cybenex.app.model.AppReferral;
import com.cybenex.app.model.CacheTabsModel;
import com.cybenex.appactivitytrackor.models.ActivityCategory;
import com.cybenex.base.BaseActivity;
import com.cybenex.base.model.UserData;
import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.content.new_models.Content;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.dashboard.newmodels.notificationmodels.ARScan;
import com.cybenex.dashboard.newmodels.notificationmodels.Notification;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationCampaignAction;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationCampaignItem;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationDeleteRequestModel;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationDeleteResult;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationDetails;
import com.cybenex.dashboard.newmodels.notificationmodels.Weblink;
import com.cybenex.dashboard.viewmodels.DashboardViewModel;
import com.cybenex.dashboard.viewmodels.NotificationsViewModel;
import com.cybenex.dashboard.viewmodels.NotificationsViewModelFactory;
import com.cybenex.interactions.approvalflow.model.ApprovalsCount;
import com.cybenex.notifications.views.ActionGridView;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.room.AppDatabase;
import com.cybenex.socialfeed.models.FeedVideoItem;
import com.cybenex.util.Utilities;

import app.notification.actions.NotificationActionsFragment;
import app.ui.callbacks.AlertDialogListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import media.callbacks.IndexedCallback;
import campaign.CampaignActionListener;
import clicks.DebouncedClickListener;
import app.comments.ContentDetailFragment;
import app.comments.RecognitionDetailFragment;
import androidx.core.util.Pair;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import app.db.CacheTabsDao;
import app.ui.CommonAlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import app.error.ApiException;
import app.error.ErrorType;
import app.error.NotificationError;
import app.feed.NotificationAdapter;
import flags.DashboardRefreshFlag;
import app.helpers.AppHelper;
import app.upload.LoadingState2;
import app.overlay.OverlayItem;
import app.overlay.OverlayMenuHelper;
import permissions.ChatPermissionCodes;
import app.resources3.AnimationResIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.MenuRes;
import app.resources3.PluralRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.rewards.ClaimedRewardDetailsFragment2;
import app.rewards.TangoRewardFragment;
import app.notifications.NotificationsConfigFragment;
import androidx.core.app.NotificationManagerCompat;
import app.location.SubmissionFragment;
import app.toolbar.ToolbarTheme;
import app.activitytracking.NotificationTrackerPresenter;
import androidx.appcompat.view.ActionMode;
import app.widget.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  Fragment for showing All Notifications
 */
public class NotificationsFragment extends BaseFragment<NotificationsViewModel> implements SwipeRefreshLayout.OnRefreshListener, CampaignActionListener, IndexedCallback, ActionGridView.ItemListener {

    /**
     * notifications is the same list object given to the adapter, so edits here show up after a
     * notify call. selectedNotifications is replaced by new lists when selection starts or ends,
     * and updateAdapter pushes the current reference into adapter.checkedNotifications.
     */
    private ArrayList<Notification> notifications, selectedNotifications;
    private NotificationAdapter adapter;
    /**
     * selectedPosition is the index of the last single-row delete, kept so a failed delete can
     * reinsert the row there. pageNumber is the page last requested and drops back to 0 on refresh
     * or reshow. lastTrackedIndex and visibleEndIndex bound the rows already reported to
     * viewTracker. clickedPosition is the row tapped in onEvent, read again when its details
     * arrive.
     */
    private int tabPosition, selectedPosition, pageNumber = 0, visibleEndIndex =0, lastTrackedIndex =0, clickedPosition;
    private PaginationScrollListener endlessScrollListener;
    /**
     * refreshing is set by onRefresh and cleared by a load result or load error, and onEvent
     * ignores taps while it is set. deleteAll picks between a request with no ids (delete
     * everything) and one carrying pendingDeleteIds.
     */
    private boolean refreshing, deleteAll;
    /**
     * Ids for the next delete request; emptied after a delete result, after a delete error, and
     * when the confirmation dialog is cancelled.
     */
    private List<Integer> pendingDeleteIds;
    private NotificationTrackerPresenter viewTracker;
    private ActionMode actionMode;
    /**
     * Static, so it is shared by every instance of this fragment. It is true while the selection
     * action mode is open and decides whether a tap toggles selection and whether scrolling
     * re-enables pull-to-refresh.
     */
    private static boolean selectionMode;
    /**
     * The row taken out by onDeleteItem, kept so onDeleteError can put it back if the request
     * fails.
     */
    private Notification removedNotification;
    private LocalBroadcastManager localBroadcastManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private FloatingActionButton scrollTopButton;
    private Toolbar toolbar13;
    private ProgressBar progressBar4;
    private LinearLayout pendingApprovalLayout;
    private DashboardViewModel dashboardViewModel;
    private TextView pendingApprovalText;
    private View decorView;
    /**
     * Held in a field so that the repeated observePendingCount calls pass the same observer with
     * the same owner, which LiveData treats as already registered rather than adding a second
     * copy.
     */
    private final Observer<ApprovalsCount> pendingCountObserver = this::updatePendingApprovals;

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    /**
     * Method is used to get the instance of the fragment with data
     * @param position  A data for the fragment argument
     * @return          NotificationsFragment object
     */
    public static NotificationsFragment newInstance(int position) {
        // The position is stored under "tab_position" and read back in onCreate; position 0 makes
        // the fragment load its first page as soon as the view is created.
        Bundle args = new Bundle();
        args.putInt("tab_position", position);
        NotificationsFragment fragment = new NotificationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments tabPosition keeps its default 0, so a fragment made by the no-argument
        // newInstance also loads on view creation.
        if (getArguments() != null) {
            tabPosition = getArguments().getInt("tab_position");
        }

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * This method is used to get layout resource id
     * @return layout resource id
     */
    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_notifications;
    }

    /**
     * This method is used inflate with view model
     * @return this method will return the NotificationsViewModel
     */
    @Override
    public Class<NotificationsViewModel> getViewModelClass() {
        return NotificationsViewModel.class;
    }

    /**
     * This method is used to get view model factory for the current fragment
     * @return NotificationsViewModelFactory
     */
    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The factory receives both the application and the current activity.
        return new NotificationsViewModelFactory(getActivity().getApplication(),getActivity());
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The view model outlives a recreated activity, so it is given the current one.
        viewModel.activity = getActivity();
        // initScreenViews runs before any observer is registered, because the observers touch the
        // adapter, lists and views it creates. An exception at any step skips every step after it
        // and is only logged, so later observers would stay unregistered.
        try {
            AppHelper.applyLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
            // Scoped to this fragment rather than the activity, so this DashboardViewModel is a
            // separate instance from any the activity holds.
            dashboardViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);
            decorView = getActivity().getWindow().getDecorView();
            initScreenViews(rootView);
            applyFragmentTheme();
            observeSwipeState();
            observeLoadingState();
            observeErrors();
            observeDeleteError();
            observeDeleteResult();
            observeNotificationList();
            observeDetails();
            observeTodayWish();
            observeIgnoredError();
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void applyFragmentTheme() {
        // Can run before initScreenViews has set the fields, which is why both the toolbar and the
        // swipe layout are null-checked.
        try {
            if (getActivity() != null) {
                if (toolbar13 != null) {
                    ToolbarTheme.showInteractionHeader(this, toolbar13, AppHelper.getHeaderConfig(getActivity()), tabPosition);
                }
            }

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setColorSchemeColors(getToolbarForegroundColor());
                swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
            }

        } catch (Exception e) {
            logException(e);
        }
    }

    private void initScreenViews(View rootView) throws Exception {
        // Returning here leaves the adapter, lists and views null; later uses then throw, and
        // onViewCreated catches and logs that.
        if (getActivity() == null || rootView ==null){ return; }

        toolbar13 = rootView.findViewById(ViewIds.app_bar);
        ToolbarTheme.showInteractionHeader(this, toolbar13, AppHelper.getHeaderConfig(getActivity()), tabPosition);
        // Toolbar item clicks go to handleMenuItem, which returns true for every item and so
        // consumes all of them.
        toolbar13.setOnMenuItemClickListener(item -> handleMenuItem(item));

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // The receiver is registered for the "extra_user_edit_action" broadcast and unregistered
        // in onDestroyView, so these two calls must stay paired.
        localBroadcastManager.registerReceiver(userEditReceiver,
                new IntentFilter("extra_user_edit_action"));

        swipeRefreshLayout = rootView.findViewById(ViewIds.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);

        progressBar4 = rootView.findViewById(ViewIds.progress_bar);
        if (progressBar4 != null) {
            progressBar4.setVisibility(View.GONE);
            // The spinner is tinted with the toolbar background color so it matches the header.
            progressBar4.getIndeterminateDrawable().setColorFilter(getToolbarBackgroundColor(), PorterDuff.Mode.SRC_IN);
        }

        recyclerView = rootView.findViewById(ViewIds.rvNotifications);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Kept in a field because the listener's own onNotAtTop reads getSeenPositions from it.
        endlessScrollListener = createScrollListener(layoutManager);
        recyclerView.addOnScrollListener(endlessScrollListener);

        scrollTopButton = rootView.findViewById(ViewIds.fbScrollTop);
        // The scroll-to-top button starts hidden; the scroll listener shows it once the list moves
        // far enough down.
        toggleScrollTop(scrollTopButton, true);
        // Clicks are debounced and end up in onClick, which checks for the fbScrollTop id.
        scrollTopButton.setOnClickListener(new DebouncedClickListener(this));

        if (scrollTopButton != null) {
            scrollTopButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(ColorIds.white)));
        }

        notifications = new ArrayList<>();
        selectedNotifications = new ArrayList<>();
        pendingDeleteIds = new ArrayList<>();
        // The adapter receives the same list objects held here, plus this fragment twice, as the
        // row callback target (onEvent, onDeleteItem) and as the CampaignActionListener.
        adapter = new NotificationAdapter(getActivity(), notifications, selectedNotifications, this,this);

        adapter.setSelectionMode(false);
        recyclerView.setAdapter(adapter);

        // The view tracker is a ViewModel scoped to this fragment, so its state lasts as long as
        // the fragment rather than just the view.
        viewTracker = new ViewModelProvider(this).get(NotificationTrackerPresenter.class);

        // Only the first tab loads on creation. Other positions wait for onHiddenChanged to report the fragment
        // as visible.
        if (tabPosition == 0) {
            viewModel.loadNotifications(pageNumber);
            // Tracking starts from the first row for the freshly requested page.
            lastTrackedIndex = 0;
        }

        pendingApprovalLayout = rootView.findViewById(ViewIds.llPendingApproval);
        pendingApprovalText = rootView.findViewById(ViewIds.tv_pending);

        // The pending-approvals banner opens the approvals screen.
        pendingApprovalLayout.setOnClickListener(view -> openApprovals(view));

        // A tap toggles a row only while selection mode is on. A long press starts selection mode
        // when it is off and then toggles the pressed row.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (selectionMode) {
                    toggleSelection(position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Long presses are ignored while a pull-to-refresh is running, so selection cannot
                // start over a list that is about to be replaced.
                if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                    if (!selectionMode) {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setActivated(false);
                            swipeRefreshLayout.setEnabled(false);
                        }
                        // A new list is used so no earlier selection carries over; toggleSelection
                        // then hands it to the adapter through updateAdapter.
                        selectedNotifications = new ArrayList<>();
                        selectionMode = true;
                        // The action mode starts only when the host is a BaseActivity. If it does
                        // not start, actionMode stays null and toggleSelection does nothing.
                        if (actionMode == null && getActivity() instanceof BaseActivity) {
                            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
                        }
                    }
                    toggleSelection(position);
                }
            }
        }));

        // A one-shot layout listener: after the first layout it tells a DashboardActivity host the
        // content is laid out, then removes itself so it does not fire on later layouts.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() instanceof DashboardActivity) {
                    ((DashboardActivity) getActivity()).onContentLaidOut();
                }
                // Removing the listener inside its own callback keeps onContentLaidOut to a single
                // call per view.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void openApprovals(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_label", getString(StringResources.your_approvals));
        AppContentActivity.start(getActivity(), AppContentActivity.ScreenType.USER_APPROVALS, bundle);
    }

    /**
     * Error path for list loads. It registers the pending-count observer as a successful load
     * would, and clears refreshing and the swipe spinner so onEvent accepts taps again.
     */
    private void showLoadError(Throwable e) {
        toggleScrollTop(scrollTopButton, true);
        observePendingCount();
        handleError(e);
        // onEvent refuses taps while this flag is set, so it has to be cleared on failure as well
        // as on success.
        refreshing = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * This is callback method is called on the every visibility change of the fragment
     * @param hidden whether the fragment is now hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both branches below can run for one call; hidden and shown are handled separately.
        Utilities.logMessage("Notification", hidden+"");

        // Each time the fragment becomes visible, the first page is reloaded and view tracking
        // restarts from the first item.
        if (!hidden) {
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
            pageNumber = 0;
            viewModel.loadNotifications(pageNumber);
            try {
                viewModel.refreshApprovalCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
            lastTrackedIndex = 0;
        }

        // Leaving the screen ends any open selection; the action mode's destroy callback resets
        // selectionMode and the selected list.
        if (hidden) {
            if (actionMode != null) {
                actionMode.finish();
            }
        }

        try {
            if (!hidden && getActivity() != null && toolbar13 != null) {
                // If the toolbar menu came back empty, it is rebuilt by calling onCreateOptionsMenu directly.
                if (toolbar13.getMenu() == null || (toolbar13.getMenu() != null && !toolbar13.getMenu().hasVisibleItems())) {
                    Utilities.logMessage("Notifications Fragment","Menu was null.. Calling OnCreateOptionsMenu Again");
                    try {
                        getActivity().invalidateOptionsMenu();
                        onCreateOptionsMenu(toolbar13.getMenu(), getActivity().getMenuInflater());
                    } catch (Exception e) {
                        logException(e);
                    }
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * This method is used to handle the refresh
     * the notifications...
     */
    @Override
    public void onRefresh() {
        // Restarts paging from page 0; refreshing stays true until onNotificationsLoaded or
        // showLoadError clears it. Because the swipe layout is refreshing, the loaded page
        // replaces the list instead of being appended.
        try {
            refreshing = true;
            lastTrackedIndex = 0;
            pageNumber = 0;
            viewModel.loadNotifications(0);
            viewModel.refreshApprovalCount();
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // Only request code 4 is handled. It sets the shared permissionDenied flag and hands the
        // activity's permissionRequest to HubUtils; other codes are ignored.
        if (requestCode == 4) {
            NewPreferenceHelper.permissionDenied = true;
            if (getActivity() != null && (getActivity() instanceof DashboardActivity)) {
                try {
                    HubUtils.handleDeniedPermission(getActivity(), ((DashboardActivity) getActivity()).permissionRequest);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onEvent(int position, Object view) {
        try {
            // Taps are dropped while the progress bar shows or a refresh is running. A tap records
            // clickedPosition and then routes by viewId: "m-upcoming" fetches details and shows
            // milestones, "m-" followed by a digit (e.g. "m-42") loads milestone "42", any other
            // "m-" id or a non-milestone id fetches details, and a notification without an action
            // only gets its system view id handled.
            if (progressBar4.getVisibility() == View.GONE && !refreshing) {
                Notification notification = (Notification) view;
                clickedPosition = position;

                if (notification.isActionExists()) {
                    if (!TextUtils.isEmpty(notification.getViewId())) {
                        // find() matches "m-" anywhere in the id, not only at its start.
                        final Matcher milestoneMatcher = Pattern.compile("(m)-").matcher(notification.getViewId());
                        if (milestoneMatcher.find()) {

                            // check for upcoming birthday/anniversary
                            String upcomingMilestone = notification.getViewId().replace("m-", "");
                            // replace removes every "m-" occurrence, so "m-upcoming" becomes
                            // "upcoming" and takes this branch, case-insensitively.
                            if (!TextUtils.isEmpty(upcomingMilestone) && upcomingMilestone.equalsIgnoreCase("upcoming")) {

                                // redirect to dashboard and toggle the milestone display
                                if (getActivity() != null && (getActivity() instanceof DashboardActivity)) {
                                    try {
                                        // Details are still fetched here; onNotificationDetails
                                        // sees the "upcoming" id on the clicked row and stops
                                        // after clearing state, leaving the milestone display to
                                        // showMilestones.
                                        viewModel.fetchNotificationDetails(notification.getId(), notification.getViewId());
                                        ((DashboardActivity) getActivity()).showMilestones();
                                    } catch (Exception ex) {
                                        Utilities.logMessage("Milestone Notification", ex.getMessage());
                                    }
                                }
                            } else {
                                // check whether milestone id is numeric or not
                                final Matcher idMatcher = Pattern.compile("(m)-\\d").matcher(notification.getViewId());
                                // A digit must follow "m-" for the id to count as a milestone
                                // number: "m-7" matches, while "m-abc" falls through to a normal
                                // details fetch.
                                if (idMatcher.find()) {
                                    // For "m-7" this gives "7", which goes to the fragment-scoped
                                    // DashboardViewModel rather than the notifications view model.
                                    String milestoneId = notification.getViewId().replace("m-", "");
                                    // fetch milestone details and show the details
                                    dashboardViewModel.fetchMilestone(milestoneId);
                                } else {
                                    viewModel.fetchNotificationDetails(notification.getId(), notification.getViewId());
                                    // With an empty list the error view is shown alongside the
                                    // details request.
                                    if (notifications.size() == 0) {
                                        handleError(new ApiException(ErrorType.ERROR_VIEW));
                                    }
                                }
                            }

                        } else {
                            // Ids that are not milestones get a chance at a system-defined screen
                            // first, then a details fetch like every other actionable
                            // notification.
                            try {
                                if (!TextUtils.isEmpty(notification.getViewId())) {

                                    // Handle system defined view id
                                    HubUtils.handleSystemViewId(getActivity(), notification.getViewId());
                                }
                            } catch (Exception e) {
                                logException(e);
                            }

                            viewModel.fetchNotificationDetails(notification.getId(), notification.getViewId());
                            if (notifications.size() == 0) {
                                handleError(new ApiException(ErrorType.ERROR_VIEW));
                            }
                        }
                    } else {
                        try {
                            if (!TextUtils.isEmpty(notification.getViewId())) {

                                // Handle system defined view id
                                HubUtils.handleSystemViewId(getActivity(), notification.getViewId());
                            }
                        } catch (Exception e) {
                            logException(e);
                        }

                        viewModel.fetchNotificationDetails(notification.getId(), notification.getViewId());
                        if (notifications.size() == 0) {
                            handleError(new ApiException(ErrorType.ERROR_VIEW));
                        }
                    }
                } else {
                    // A notification without an action fetches no details; only its system view
                    // id, if any, is handled before the dashboard state is cleared.
                    try {
                        if (!TextUtils.isEmpty(notification.getViewId())) {

                            // Handle system defined view id
                            HubUtils.handleSystemViewId(getActivity(), notification.getViewId());
                        }
                    } catch (Exception e) {
                        logException(e);
                    }

                    // no action
                    clearDashboardState();
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onSocketEventOne() throws Exception {

    }

    @Override
    public void onSocketEventTwo() throws Exception {

    }

    @Override
    public void onScreenVisible() throws Exception {
        super.onScreenVisible();
        // Refreshes only when the shared refresh flag is set; nothing here resets the flag.
        if (DashboardRefreshFlag.refreshRequired) {
            onRefresh();
        }
    }

    @Override
    public void onEmptyStateRetry() {
        // Retries only when the list is empty (shouldUseToast is false), and asks again for the
        // current pageNumber rather than page 0.
        if (!shouldUseToast()) {
            try {
                viewModel.loadNotifications(pageNumber);
                viewModel.refreshApprovalCount();
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Removes the notification at the given position and requests its deletion
     */
    @Override
    public void onDeleteItem(int position) {
        // Removes the row at once and then sends the delete. For position 3, the id of row 3 goes
        // into pendingDeleteIds, row 3 is removed and animated out, and a request with those ids
        // is sent because deleteAll is false. If it fails, onDeleteError puts the saved row back.
        try {
            if (notifications != null && !notifications.isEmpty()) {
                deleteAll = false;
                selectedPosition = position;
                // The row is kept in removedNotification so a failed request can restore it.
                if (notifications.get(position) != null) {
                    Notification notification = removedNotification = notifications.get(selectedPosition);
                    pendingDeleteIds.add(notification.getId());
                    if (notifications.size() >= selectedPosition) {
                        notifications.remove(selectedPosition);
                        adapter.notifyItemRemoved(selectedPosition);
                    }
                    // deleteAll was cleared above, so buildDeleteRequest sends the collected ids
                    // instead of a delete-everything request.
                    deleteNotifications();
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * All of these observers except the pending count are tied to the view lifecycle, so they
     * detach in onDestroyView and are registered again when the view is recreated.
     */
    private void observeErrors() {
        viewModel.getMessageLiveData().observe(getViewLifecycleOwner(), this::showLoadError);
    }

    private void observeDeleteError() {
        viewModel.getDeleteErrorData().observe(getViewLifecycleOwner(), this::onDeleteError);
    }

    private void observeDeleteResult() {
        viewModel.getDeleteResultData().observe(getViewLifecycleOwner(), this::onDeleteResult);
    }

    private void observeNotificationList() throws Exception {
        viewModel.getNotificationsData().observe(getViewLifecycleOwner(), this::onNotificationsLoaded);
    }

    private void observeDetails() {
        viewModel.getDetailsData().observe(getViewLifecycleOwner(), this::onNotificationDetails);
    }

    private void observeTodayWish() {
        dashboardViewModel.getTodayWishData().observe(getViewLifecycleOwner(), content -> showTodayWish(content));
    }

    private void observeIgnoredError() {
        dashboardViewModel.getIgnoredErrorData().observe(getViewLifecycleOwner(), e -> ignoreError(e));
    }

    private void observePendingCount() {
        // Observed with the fragment as owner, unlike the others, so it stays attached across view
        // recreation. It is called after every load and every load error, and relies on the shared
        // observer field so repeat calls add nothing.
        viewModel.getApprovalsCountData().observe(this, pendingCountObserver);
    }

    private void observeLoadingState() {
        viewModel.getLoadingStateData().observe(getViewLifecycleOwner(),this::onLoadingStateChanged);
    }

    private void observeSwipeState() {
        viewModel.getLoadingStateLiveData().observe(getViewLifecycleOwner(), this::onSwipeState);
    }

    /**
     * Chooses what a fetched details object opens: nothing when null, when it has neither actions
     * nor items, or when the clicked row is "upcoming"; the campaign action when there is exactly
     * one action and no items; the campaign item when there is exactly one item and no actions.
     * Every other mix, e.g. two actions or one action plus one item, opens
     * NotificationActionsFragment with the full details.
     */
    private void onNotificationDetails(NotificationDetails details) {
        try {
            if (details == null) {
                return;
            }
            // State is cleared for every non-null result, before any of the early returns below.
            clearDashboardState();

            if (details.getActions() == null && details.getItems() == null) {
                return;
            }
            // Reads the row at clickedPosition, which onEvent set when the tap that led to this
            // fetch happened.
            if (notifications.get(clickedPosition).getViewId() != null &&
                    notifications.get(clickedPosition).getViewId().replace("m-", "").equalsIgnoreCase("upcoming")) {
                return;
            }
            if (details.getActions() != null && details.getActions().size() == 1 && details.getItems() == null) {
                handleCampaignAction(details.getActions().get(0));

            } else if (details.getItems() != null && details.getItems().size() == 1 && details.getActions() == null) {
                handleCampaignItem(details.getItems().get(0));

            } else {
                // The actions screen receives the clicked row's message and id, whether the view
                // model reports more pages, and the whole details object.
                if (notifications != null && notifications.size() >= clickedPosition) {
                    ArrayList<Pair<View, String>> imgList =
                            new ArrayList<>();
                    sharedElementListener.onSharedElements(
                            NotificationActionsFragment.newInstance(notifications.get(clickedPosition).getMessage(),
                                    notifications.get(clickedPosition).getId(), viewModel.isHasMore(),details), imgList);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Opens the screen for one campaign item according to its type string; a type not listed does
     * nothing. Before opening, most branches tag the target with the notification category label
     * and the item id, through setNotes/setFooter, setOrigin/setOriginTermId or
     * setDetailText/setSubtitle depending on the model.
     */
    private void handleCampaignItem(NotificationCampaignItem item) throws Exception {
        ArrayList<Pair<View, String>> imgList =
                new ArrayList<>();
        // switch on a null String throws NullPointerException, and that reaches the catch in
        // onNotificationDetails.
        switch (item.getType()) {
            case "social-channel":
                sharedElementListener.onSharedElements(SocialFeedFragment.newInstanceForChannel(item.getSocialChannel()), imgList);
                break;
            case "survey":
                try {
                    // A survey is tagged with the notification category and the item id before
                    // HubUtils opens it.
                    item.getInteraction().setNotes(ActivityCategory.NOTIFICATION.getLabel());
                    item.getInteraction().setFooter(String.valueOf(item.getId()));
                    HubUtils.openInteraction(getActivity(), item.getInteraction());
                } catch (Exception e) {
                    Utilities.Log(e);
                }
                break;
            case "survey-submission":
                try {
                    // A submission with a redirect URL opens in a web view; without one,
                    // SubmissionFragment gets the survey, its submissions and a flag marking it as
                    // opened from a notification.
                    if (!TextUtils.isEmpty(item.getInteraction().getWebViewRedirectUrl())) {
                        item.getInteraction().setNotes(ActivityCategory.NOTIFICATION.getLabel());
                        item.getInteraction().setFooter(String.valueOf(item.getId()));
                        HubUtils.openSurveyWebView(getActivity(), item.getInteraction());
                    } else {
                        Bundle args = new Bundle();
                        args.putParcelable("survey_details", item.getInteraction());
                        args.putParcelable("survey-submission", item.getInteraction().getSubmissions());
                        args.putBoolean("extra_is_from_notification", true);
                        sharedElementListener.onSharedElements(SubmissionFragment.newInstance(args), imgList);
                    }
                } catch (Exception e) {
                    Utilities.Log(e);
                }
                break;

            case "social":
                // "c-com" opens reactions with true unless comment permission is explicitly
                // denied. "c-like" goes through the like-status checks below. Any other thread id,
                // including an empty one, opens the feed detail screen.
                if (!TextUtils.isEmpty(item.getSocialFeed().getThreadId()) && item.getSocialFeed().getThreadId().equalsIgnoreCase("c-com")) {
                    item.getSocialFeed().setOrigin(ActivityCategory.NOTIFICATION.getLabel());
                    item.getSocialFeed().setOriginTermId(String.valueOf(item.getId()));
                    if (item.getSocialFeed().getPermissions() != null && !item.getSocialFeed().getPermissions().canComment()) {
                        Toast.makeText(getContext(), getContext().getResources().getString(StringResources.comments_has_disable), Toast.LENGTH_SHORT).show();
                    } else {
                        AppHelper.openReactions(getActivity(), true, item.getSocialFeed());
                    }
                } else if (!TextUtils.isEmpty(item.getSocialFeed().getThreadId()) && item.getSocialFeed().getThreadId().equalsIgnoreCase("c-like")) {
                    // Same tagging as the other social branches, done before the permission checks
                    // so it happens even when only a toast is shown.
                    item.getSocialFeed().setOrigin(ActivityCategory.NOTIFICATION.getLabel());
                    item.getSocialFeed().setOriginTermId(String.valueOf(item.getId()));
                    boolean isAllow = true;
                    // With likeStatus -1 only the like permission is checked, and the assignment
                    // in the call passes false, since !(-1 == -1) is false. With any other status
                    // both like and comment permissions must hold, a denied comment permission
                    // gets its own toast, and reactions open with true.
                    if (item.getSocialFeed().getLikeStatus() == -1) {
                        if (item.getSocialFeed().getPermissions() != null && !item.getSocialFeed().getPermissions().canLike()) {
                            Toast.makeText(getContext(), getContext().getResources().getString(StringResources.likes_has_disable), Toast.LENGTH_SHORT).show();
                        } else {
                            AppHelper.openReactions(getActivity(), isAllow = !(item.getSocialFeed().getLikeStatus() == -1), item.getSocialFeed());
                        }

                    } else {
                        // Permissions that are null count as allowed, so reactions open.
                        if (item.getSocialFeed().getPermissions() != null && (!item.getSocialFeed().getPermissions().canLike() || !item.getSocialFeed().getPermissions().canComment())) {
                            if (!item.getSocialFeed().getPermissions().canComment()) {
                                Toast.makeText(getContext(), getContext().getResources().getString(StringResources.comments_has_disable), Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(getContext(), getContext().getResources().getString(StringResources.likes_has_disable), Toast.LENGTH_SHORT).show();
                        } else {
                            AppHelper.openReactions(getActivity(), isAllow = !(item.getSocialFeed().getLikeStatus() == -1), item.getSocialFeed());
                        }
                    }

                } else {
                    // Social items whose thread id is neither "c-com" nor "c-like" open the single
                    // feed detail screen.
                    item.getSocialFeed().setOrigin(ActivityCategory.NOTIFICATION.getLabel());
                    item.getSocialFeed().setOriginTermId(String.valueOf(item.getId()));
                    sharedElementListener.onSharedElements(SocialFeedDetailFragment.newInstance(item.getSocialFeed().getId(), item.getSocialFeed()), imgList);
                }
                break;

            case "content":
                // With a non-empty thread id, the id string picks the branch: comment and like ids
                // for content ("c-"), milestone ids ("m-"), recognition ids ("k-self",
                // "k-others"), then type 7, then a generic content open. An empty thread id is
                // handled by the two branches further down.
                if (!TextUtils.isEmpty(item.getContent().getThreadId())) {
                    if (item.getContent().getThreadId().equalsIgnoreCase("c-com")) {
                        item.getContent().setDetailText(ActivityCategory.NOTIFICATION.getLabel());
                        item.getContent().setSubtitle(String.valueOf(item.getId()));
                        if (item.getContent().getPermissions() != null && !item.getContent().getPermissions().canComment()) {
                            Toast.makeText(getContext(), getContext().getResources().getString(StringResources.comments_has_disable), Toast.LENGTH_SHORT).show();
                        } else {
                            AppHelper.openReactions(getActivity(), true, item.getContent());
                        }
                    } else if (item.getContent().getThreadId().equalsIgnoreCase("c-like")) {
                        item.getContent().setDetailText(ActivityCategory.NOTIFICATION.getLabel());
                        item.getContent().setSubtitle(String.valueOf(item.getId()));

                        boolean isAllow = true;

                        // Same like-status rule as the social branch: status -1 checks only the
                        // like permission and passes false; otherwise both permissions are
                        // required and reactions open with true.
                        if (item.getContent().getLikeStatus() == -1) {
                            if (item.getContent().getPermissions() != null && !item.getContent().getPermissions().canLike()) {
                                Toast.makeText(getContext(), getContext().getResources().getString(StringResources.likes_has_disable), Toast.LENGTH_SHORT).show();
                            } else {
                                AppHelper.openReactions(getActivity(), isAllow = !(item.getContent().getLikeStatus() == -1), item.getContent());
                            }
                        } else {
                            if (item.getContent().getPermissions() != null && (!item.getContent().getPermissions().canLike() || !item.getContent().getPermissions().canComment())) {
                                if (!item.getContent().getPermissions().canComment()) {
                                    Toast.makeText(getContext(), getContext().getResources().getString(StringResources.comments_has_disable), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), getContext().getResources().getString(StringResources.likes_has_disable), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                AppHelper.openReactions(getActivity(), isAllow = !(item.getContent().getLikeStatus() == -1), item.getContent());
                            }
                        }
                    } else if (item.getContent().getThreadId().equalsIgnoreCase("m-com")) {
                        // Milestone comments check canWishMilestones and open the milestone
                        // reactions screen rather than the generic one.
                        item.getContent().setDetailText(ActivityCategory.NOTIFICATION.getLabel());
                        item.getContent().setSubtitle(String.valueOf(item.getId()));
                        if (item.getContent().getPermissions() != null && !item.getContent().getPermissions().canWishMilestones()) {
                            Toast.makeText(getContext(), getContext().getResources().getString(StringResources.comments_has_disable), Toast.LENGTH_SHORT).show();
                        } else {
                            AppHelper.openMeReactions(getActivity(), true, item.getContent());
                        }
                    } else if (item.getContent().getThreadId().equalsIgnoreCase("k-self")) {
                        // "k-self" opens the recognition view, while "k-others" just below opens
                        // RecognitionDetailFragment through the shared-element listener.
                        item.getContent().setDetailText(ActivityCategory.NOTIFICATION.getLabel());
                        item.getContent().setSubtitle(String.valueOf(item.getId()));
                        AppHelper.openRecognitionView(getActivity(), item.getContent());
                    } else if (item.getContent().getThreadId().equalsIgnoreCase("k-others")) {
                        item.getContent().setDetailText(ActivityCategory.NOTIFICATION.getLabel());
                        item.getContent().setSubtitle(String.valueOf(item.getId()));
                        sharedElementListener.onSharedElements(RecognitionDetailFragment.newInstance(item.getContent()), imgList);
                    } else if (item.getContent().getThreadId().equalsIgnoreCase("m-like")) {
                        // Milestone likes follow the same like-status rule as the other like
                        // branches, but with the milestone like and wish permissions and
                        // openMeReactions.
                        item.getContent().setDetailText(ActivityCategory.NOTIFICATION.getLabel());
                        item.getContent().setSubtitle(String.valueOf(item.getId()));

                        boolean isAllow = true;
                        if (item.getContent().getLikeStatus() == -1) {
                            if (item.getContent().getPermissions() != null && !item.getContent().getPermissions().canLikeMilestones()) {
                                Toast.makeText(getContext(), getContext().getResources().getString(StringResources.likes_has_disable), Toast.LENGTH_SHORT).show();
                            } else {
                                AppHelper.openMeReactions(getActivity(), isAllow = !(item.getContent().getLikeStatus() == -1), item.getContent());
                            }
                        } else {
                            if (item.getContent().getPermissions() != null && (!item.getContent().getPermissions().canLikeMilestones() || !item.getContent().getPermissions().canWishMilestones())) {
                                if (!item.getContent().getPermissions().canWishMilestones()) {
                                    Toast.makeText(getContext(), getContext().getResources().getString(StringResources.comments_has_disable), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), getContext().getResources().getString(StringResources.likes_has_disable), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                AppHelper.openMeReactions(getActivity(), isAllow = !(item.getContent().getLikeStatus() == -1), item.getContent());
                            }
                        }
                    } else if (item.getContent().getType() == 7) {
                        // Reached when the thread id is non-empty but matches none of the ids
                        // above and the content type is 7; such content opens the recognition
                        // detail screen.
                        if (item.getContent().getThreadId().equalsIgnoreCase("k-approval")) {
                            item.getContent().setThreadId("k-approval");
                        }
                        item.getContent().setDetailText(ActivityCategory.NOTIFICATION.getLabel());
                        item.getContent().setSubtitle(String.valueOf(item.getId()));
                        sharedElementListener.onSharedElements(RecognitionDetailFragment.newInstance(item.getContent()), imgList);
                    } else {
                        item.getContent().setDetailText(ActivityCategory.NOTIFICATION.getLabel());
                        item.getContent().setSubtitle(String.valueOf(item.getId()));
                        HubUtils.openContent(getActivity(), item.getContent(), sharedElementListener);
                    }
                } else if (item.getContent().getType() == 7) {
                    // Reached only when the thread id is empty; type 7 content then opens
                    // RecognitionDetailFragment.
                    if (TextUtils.isEmpty(item.getContent().getThreadId())) {
                        item.getContent().setDetailText(ActivityCategory.NOTIFICATION.getLabel());
                        item.getContent().setSubtitle(String.valueOf(item.getId()));
                        sharedElementListener.onSharedElements(RecognitionDetailFragment.newInstance(item.getContent()), imgList);
                    } else {
                        item.getContent().setDetailText(ActivityCategory.NOTIFICATION.getLabel());
                        item.getContent().setSubtitle(String.valueOf(item.getId()));
                        AppHelper.openRecognitionView(getActivity(), item.getContent());
                    }
                } else {
                    // Content with an empty thread id and a type other than 7 opens the plain
                    // content detail screen.
                    item.getContent().setDetailText(ActivityCategory.NOTIFICATION.getLabel());
                    item.getContent().setSubtitle(String.valueOf(item.getId()));
                    sharedElementListener.onSharedElements(ContentDetailFragment.newInstanceFromContent(item.getContent()), imgList);
                }
                break;

            case "reward":
                // Rewards for which isTangoReward is true open the claim screen with their claim
                // id and URL unless already redeemed, in which case only a toast is shown. All
                // other rewards open the claimed-reward details by reward id and title.
                if (item.getReward().isTangoReward()) {
                    if (!item.getReward().isRedeemed()) {
                        sharedElementListener.onSharedElements(TangoRewardFragment.newInstanceForClaim(item.getReward().getClaimId(), item.getReward().getClaimUrl()), imgList);
                    }else{
                        Toast.makeText(getContext(), getContext().getResources().getString(StringResources.error_redeemed_tango_reward), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    sharedElementListener.onSharedElements(ClaimedRewardDetailsFragment2.newInstance(item.getReward().getRewardId(), 0, false, item.getReward().getTitle()), imgList);
                }
                break;
        }
    }

    /**
     * Maps an action type string to the matching CampaignActionListener method implemented further
     * down; an unknown type does nothing.
     */
    private void handleCampaignAction(NotificationCampaignAction action) throws Exception {
        switch (action.getType()) {
            case "video":
                playVideo(action.getVideo());
                break;
            case "app-referral":
                openAppReferral(action.getAppReferral());
                break;
            case "scan":
                openScan(action.getScan());
                break;
            case "web-link":
                openWebLink(action.getWebLink());
                break;
            case "app-menu":
                openAppMenu(action.getAppMenu());
                break;
        }
    }

    /**
     * Merges a loaded page into the list. Page 0, or any page that arrives during a
     * pull-to-refresh, first empties the list. Page 0 is also cached. The loading footer is
     * removed, the new rows are appended, and the footer is added back only if the view model is
     * still loading. For example, 10 rows arriving for page 2 on top of 20 shown rows give 30
     * rows.
     */
    private void onNotificationsLoaded(ArrayList<Notification> notifications) {
        try {
            viewModel.refreshApprovalCount();
            observePendingCount();
            refreshing = false;
            // The parameter shadows the field, so this.notifications is the shared adapter list
            // and notifications is the incoming page.
            if (swipeRefreshLayout != null && (swipeRefreshLayout.isRefreshing() || pageNumber == 0)) {
                clearDashboardState();
                this.notifications.clear();
                adapter.notifyDataSetChanged();
            }

            // Only the first page is written to the cache, so the cache holds the newest
            // notifications and not the pages scrolled in later.
            if (pageNumber < 1) {
                cacheNotifications(notifications);
            }
            // The footer has to be taken off before the rows are appended, otherwise it would sit
            // between old and new rows.
            adapter.removeLoadingItem();

            if (notifications != null && !notifications.isEmpty()) {
                this.notifications.addAll(notifications);
                hideEmptyLayout();
            }

            // If another load is in progress, the footer is added back after the new rows so it
            // stays last.
            if (viewModel.isLoading()) {
                adapter.addLoadingItem();
            }

            adapter.notifyDataSetChanged();
            // Only a fresh first page jumps to the top and schedules the first visibility report.
            if (pageNumber == 0) {
                layoutManager.scrollToPosition(0);
                // The delay gives the list a second to lay out after the jump to the top, so the
                // first screenful can be reported as viewed. Without it, findLastVisibleItemPosition could read positions
                // from before the reset.
                new Handler(Looper.getMainLooper()).postDelayed(() -> scrollToTopDelayed(), 1000);
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }

            try {
                // The menu is rebuilt after each load so the delete-all item's visibility matches
                // whether the list is now empty.
                getActivity().invalidateOptionsMenu();
                onCreateOptionsMenu(toolbar13.getMenu(), getActivity().getMenuInflater());
                // The tutorial overlay runs only for page 0, while the fragment is visible and the
                // dashboard's tabs list has more than one entry. A host that is not a
                // DashboardActivity makes the cast throw, which the catch logs, so no overlay is
                // shown.
                if (pageNumber == 0 && ((DashboardActivity)getActivity()).getViewModel().getTabsData()!=null &&
                        ((ArrayList) ((DashboardActivity)getActivity()).getViewModel().getTabsData().getValue()).size() > 1 && !isHidden()) {
                    showOverlayTutorial();
                }
            } catch (Exception e) {
                logException(e);
            }

        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Undoes a failed delete: pending ids are dropped, and a single swiped row is restored, but
     * not rows removed through selection or delete-all.
     */
    private void onDeleteError(Throwable e) {
        try {
            if (pendingDeleteIds != null) {
                pendingDeleteIds.clear();
            }
            if (!selectionMode && !deleteAll && removedNotification != null) {
                // The index is clamped to the current size: a row removed at 5 when only 3 rows
                // remain goes back at index 3, the end of the list.
                notifications.add(Math.min(selectedPosition, notifications.size()), removedNotification);
                removedNotification = null;
                adapter.notifyDataSetChanged();
            }
            // Pull-to-refresh is turned back on only if the list still has rows.
            if (shouldUseToast() && swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setActivated(true);
            }
            handleError(e);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * A null result only empties the pending ids. A non-null one removes the deleted rows, ends
     * selection, turns pull-to-refresh back on, refreshes rows and menu, shows the empty view if
     * nothing is left, and confirms with a toast.
     */
    private void onDeleteResult(NotificationDeleteResult deleteResult) {
        if (pendingDeleteIds != null) {
            pendingDeleteIds.clear();
        }

        // A single-row delete already took its row out in onDeleteItem; removeDeletedFromList
        // handles selected rows and delete-all.
        if (deleteResult != null) {
            removeDeletedFromList();
            hideLoader();
            if (actionMode != null) {
                actionMode.finish();
            }

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setActivated(true);
            }

            adapter.notifyDataSetChanged();

            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }

            showEmptyView();
            clearDashboardState();

            Toast.makeText(getActivity(), getString(StringResources.deleted_successfully), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Drives only the small progress bar; any state other than these two is ignored. onEvent
     * checks this bar's visibility to reject taps while loading.
     */
    private void onLoadingStateChanged(LoadingState2 loadingState) {
        if (loadingState == null) {
            return;
        }

        try {
            switch (loadingState) {

                case LOADING:

                    if (progressBar4 != null) {
                        progressBar4.setVisibility(View.VISIBLE);
                    }

                    break;

                case LOADING_COMPLETED:

                    if (progressBar4 != null) {
                        progressBar4.setVisibility(View.GONE);
                    }

                    break;

            }
        }catch (Exception e){
            logException(e);
        }
    }

    /**
     * Fed by a separate LiveData from the progress bar, and controls the full-screen loader.
     */
    private void onSwipeState(LoadingState2 loadingState) {
        if (loadingState == null) {
            return;
        }

        switch (loadingState) {
            case LOADING:
                // show the full loader only on a first load without pull-to-refresh
                if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing() && !shouldUseToast()) {
                    // shouldUseToast returning false means the list is empty, so the full loader
                    // only covers an empty screen and never a pull-to-refresh.
                    showLoader();
                }
                break;
            case LOADING_COMPLETED:
                hideLoader();
                break;
        }
    }

    /**
     * Errors from the dashboard view model's ignored-error stream are dropped on purpose.
     */
    private static void ignoreError(Throwable e) {

    }

    /**
     * The single content item is wrapped in a one-element list because Utilities.showTodayWish
     * takes a list.
     */
    private static void showTodayWish(Content content) {
        ArrayList<Content> todayWishContentList =new ArrayList<>();
        todayWishContentList.add(content);

        Utilities.showTodayWish(todayWishContentList);
    }

    /**
     * With deleteAll set no ids are attached, which makes it a delete-everything request;
     * otherwise the request carries pendingDeleteIds.
     */
    private NotificationDeleteRequestModel buildDeleteRequest() throws Exception {
        NotificationDeleteRequestModel request = new NotificationDeleteRequestModel();
        if (!deleteAll) {
            request.setIds(pendingDeleteIds);
        }
        return request;
    }

    private void deleteNotifications() {
        try {
            viewModel.deleteNotifications(buildDeleteRequest());
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * True whenever rows are shown. Across this class it means errors and retries surface as
     * toasts instead of the empty-state view, and that the full loader and empty-state retry are
     * skipped.
     */
    @Override
    public boolean shouldUseToast() {
        return notifications != null && !notifications.isEmpty();
    }

    @Override
    public void openAppMenu(AppMenu menu) {
        try {
            // The menu is looked up locally by the incoming menu's id. Type 14 asks for camera
            // permission instead of opening the menu, and an unknown id shows a "menu not
            // available" toast.
            AppMenu appMenu = HubUtils.findMenuById(getContext(), menu.getId());
            if (appMenu != null) {
                if (appMenu.getAppMenuType() != 14) {
                    HubUtils.openMenu(getActivity(), sharedElementListener, appMenu, false);
                } else {
                    ChatPermissionCodes.requestCameraPermission(this);
                }
            } else {
                Toast.makeText(getActivity(), getContext().getResources().getString(StringResources.menu_not_available), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void openWebLink(Weblink weblink) {
        try {
            // The false argument and the link's own external-browser flag are passed through to
            // HubUtils unchanged.
            HubUtils.openWebLink(getContext(), weblink.getLink(), weblink.getTitle(), false, weblink.isOpenInExternalBrowser());
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void openAppReferral(AppReferral referral) {
        // The referral argument is not used; the referral screen is opened without it.
        ArrayList<Pair<View, String>> imgList = new ArrayList<>();
        sharedElementListener.onSharedElements(ReferralCodeFragment.newInstance(), imgList);
    }

    @Override
    public void playVideo(FeedVideoItem video) {
        try {
            String url = video.getUrl();
            HubUtils.playVideo(getContext(), url);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // When the last visible position is beyond 10, the list jumps to the top and hides the
        // button at once; nearer the top it scrolls smoothly. For example, a last visible row of
        // 25 jumps, a last visible row of 6 animates.
        if(view.getId() == ViewIds.fbScrollTop) {
            if (notifications != null && !notifications.isEmpty()) {
                if(layoutManager.findLastVisibleItemPosition()>10) {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                    toggleScrollTop(scrollTopButton, true);
                } else {
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView,null, 0);
                }
            }
        }
    }

    /**
     * Builds the banner text from three pieces, with only the middle count text colored. A count
     * of 3 gives the View string, a space, the view_pending string formatted with 3 in the unread
     * color, a space, and the approvals string. A count of zero or less hides the banner.
     */
    private void updatePendingApprovals(ApprovalsCount count) {
        if (count.getTotalPendingApprovalCount() > 0) {
            String pendingText = getResources().getString(StringResources.view_pending, Integer.valueOf(count.getTotalPendingApprovalCount()));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(getResources().getString(StringResources.View) + " ");
            SpannableString highlighted = new SpannableString(pendingText);
            // The color comes from a resource read as text and parsed by Color.parseColor, which
            // throws IllegalArgumentException for text it cannot parse.
            highlighted.setSpan(new ForegroundColorSpan(Color.parseColor(getString(ColorIds.notification_unread_color))), 0,
                    pendingText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(highlighted);
            builder.append(" " + getResources().getString(StringResources.approvals_lower));
            pendingApprovalText.setText(builder);
            setPendingApprovalVisible(true);
        } else {
            setPendingApprovalVisible(false);
        }
    }

    /**
     * Without approval access the banner stays hidden whatever the count.
     */
    private void setPendingApprovalVisible(boolean visible) {
        if (HubUtils.hasApprovalAccess(getActivity())) {
            if (visible) {
                pendingApprovalLayout.setVisibility(View.VISIBLE);
            } else {
                pendingApprovalLayout.setVisibility(View.GONE);
            }
        } else {
            pendingApprovalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the first page as JSON, passed through AppHelper.encode, in the single cache row. The
     * row is created first if it is missing so the update has something to write to. Nothing is
     * stored when caching is off.
     */
    private void cacheNotifications(ArrayList<Notification> notifications) {
        if (AppHelper.isCachingEnabled(getContext())) {
            CacheTabsDao cacheTabsDao = AppDatabase.getInstance(getContext()).cacheTabsDao();
            if (cacheTabsDao.getCache() == null) {
                cacheTabsDao.insert(new CacheTabsModel());
            }
            cacheTabsDao.updateNotificationList(AppHelper.encode(new Gson().toJson(notifications)));
        }
    }

    /**
     * Shows the error view only when the list is empty.
     */
    private void showEmptyView() {
        try {
            if (notifications != null && notifications.isEmpty()) {
                handleError(new NotificationError(ErrorType.ERROR_VIEW));
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Selected rows are removed using List.remove(Object), which compares with equals, so only
     * rows equal to a selected one go. With no selection, only deleteAll clears the list; a
     * single-row delete needs nothing here because onDeleteItem already removed it.
     */
    private void removeDeletedFromList() {
        try {
            if (selectedNotifications != null && !selectedNotifications.isEmpty()) {
                for (Notification notification : selectedNotifications) {
                    if (notifications != null && !notifications.isEmpty()) {
                        notifications.remove(notification);
                    }
                }
            } else if (deleteAll || selectionMode) {
                if (deleteAll) {
                    if (notifications != null && !notifications.isEmpty()) {
                        notifications.clear();
                    }
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void openScan(ARScan arScan) {
        // The scan data is not used; only the camera permission is requested.
        ChatPermissionCodes.requestCameraPermission(this);
    }

    /**
     * Pages load when the listener calls onLoadMore and canLoadMore allows it, which is only while
     * no load is running. The same listener shows or hides the scroll-to-top button, reports newly
     * seen rows to the tracker, and turns pull-to-refresh off while dragging and back on when
     * idle.
     */
    private PaginationScrollListener createScrollListener(LinearLayoutManager layoutManager) {
        return new PaginationScrollListener(layoutManager) {

            // The page number goes up before the request, so a failed page keeps the higher number
            // for the next scroll or retry.
            @Override
            public void onLoadMore() {
                try {
                    pageNumber = pageNumber + 1;

                    viewModel.loadNotifications(pageNumber);
                }catch (Exception e){
                    logException(e);
                }
            }

            @Override public boolean canLoadMore() {
                return !viewModel.isLoading();
            }

            @Override
            public void onNotAtTop() {
                try {
                    // The button appears once the list has scrolled at least 500 pixels.
                    if (recyclerView != null && recyclerView.computeVerticalScrollOffset() >= 500
                            && scrollTopButton != null) {
                        toggleScrollTop( scrollTopButton, false);
                    }
                    // Reports up to the highest position the listener has seen. Collections.max
                    // throws NoSuchElementException on an empty collection, which the catch logs.
                    trackVisibleItems(Collections.max(endlessScrollListener.getSeenPositions()).intValue());

                } catch (Exception e) {
                    logException(e);
                }
            }

            @Override
            public void onAtTop() {
                if (scrollTopButton != null) toggleScrollTop( scrollTopButton , true);
            }

            @Override
            public void onScrollDragging() {
                // Pull-to-refresh is turned off while dragging so a drag does not also start a
                // refresh.
                try {
                    if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setEnabled(false);
                        swipeRefreshLayout.setActivated(false);
                    }
                }catch (Exception e){
                    logException(e);
                }
            }

            @Override
            public void onScrollIdle() {
                try {
                    // Pull-to-refresh comes back when scrolling stops, unless selection mode is
                    // on, which keeps it off.
                    if (!selectionMode && swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setActivated(true);
                    }
                }catch (Exception e){
                    logException(e);
                }
            }
        };
    }

    /**
     * Both list references go back into the adapter because selectedNotifications is swapped for a
     * new list when selection starts or ends.
     */
    private void updateAdapter(boolean selectionMode) {
        setRefreshEnabled(selectionMode);
        adapter.setSelectionMode(selectionMode);
        adapter.checkedNotifications = selectedNotifications;
        adapter.notifications = notifications;
        adapter.notifyDataSetChanged();
    }

    /**
     * Called with selectionMode, so true deactivates the swipe layout and false activates it; only
     * the activated state changes, not the enabled state.
     */
    private void setRefreshEnabled(boolean enabled) {
        if (enabled) {
            swipeRefreshLayout.setActivated( false);
        } else {
            swipeRefreshLayout.setActivated( true);
        }
    }

    /**
     * Controls the selection bar opened by a long press: it inflates and tints the delete menu and
     * locks the drawer closed. On delete it gathers the selected ids and asks for confirmation.
     * When it ends it resets selection, the adapter, the status bar and the drawer.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(MenuRes.menu_delete, menu);
            try {
                // Each icon is wrapped and mutated before tinting so the tint applies only to this
                // menu's drawable.
                for (int i = 0; i < menu.size(); i++) {
                    if (menu.getItem(i) != null && menu.getItem(i).getIcon() != null) {
                        Drawable drawable = DrawableCompat.wrap(menu.getItem(i).getIcon());
                        DrawableCompat.setTint(drawable.mutate(), getToolbarForegroundColor());
                        menu.getItem(i).setIcon(drawable);
                    }
                }

                if (getActivity()instanceof BaseActivity) {
                    BaseActivity dActivity = (BaseActivity) getActivity();
                    if (dActivity !=null && dActivity.getDrawerLayout()!=null) {
                        // The navigation drawer is kept closed while items are being
                        // selected.
                        dActivity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    }
                }

            } catch (Exception e) {
                logException(e);
            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            try {
                // The styling is posted to the decor view's queue instead of running inside the
                // callback.
                decorView.post(() -> styleActionBar());
            } catch (Exception e) {
                logException(e);
            }

            // Returning false tells the framework the menu was not changed here.
            return false;
        }

        public final void styleActionBar() {
            //a hack to reach the close button

            int closeButtonId = getResources().getIdentifier("action_mode_close_button", "id", "android");
            // The close button is looked up first under the platform id by name, then under the
            // app's own id.
            AppCompatImageView closeButton = decorView.findViewById(closeButtonId);

            // The platform lookup returns 0 or finds nothing when the id is missing, so the app's
            // own id is tried next.
            if (closeButton == null) {
                closeButton = decorView.findViewById(ViewIds.action_mode_close_button);
            }

            if (closeButton != null) {
                // The close button's parent is cast to the context bar, and its background, close
                // icon and title text are recolored.
                ActionBarContextView actionBarView = (ActionBarContextView) closeButton.getParent();

                if (actionBarView != null) {
                    //set custom background color
                    actionBarView.setBackgroundColor(getToolbarBackgroundColor());

                    closeButton.setColorFilter(getToolbarForegroundColor());

                    //change title color
                    for (int i = 0; i < actionBarView.getChildCount(); i++) {
                        // The title is found as a MaterialTextView inside any LinearLayout child
                        // of the bar, and set to the foreground color at 17sp.
                        if (actionBarView.getChildAt(i) instanceof LinearLayout) {
                            LinearLayout linearLayout = (LinearLayout) actionBarView.getChildAt(i);

                            for (int j = 0; j < linearLayout.getChildCount(); j++) {

                                if (linearLayout.getChildAt(j) instanceof MaterialTextView) {
                                    MaterialTextView titleTextView = (MaterialTextView) linearLayout.getChildAt(j);
                                    titleTextView.setTextColor(getToolbarForegroundColor());
                                    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            ((AppCompatActivity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            ((AppCompatActivity) getContext()).getWindow().setStatusBarColor(getToolbarBackgroundColor());
            // Clearing actionMode lets the next long press start a new one, because
            // onItemLongClick only starts one when this field is null.
            actionMode = null;
            selectionMode = false;
            // A new empty list is handed to the adapter through updateAdapter, so no row still
            // shows as checked.
            selectedNotifications = new ArrayList<>();
            updateAdapter(selectionMode);

            if (getActivity()instanceof BaseActivity) {
                BaseActivity dActivity = (BaseActivity) getActivity();
                if (dActivity !=null && dActivity.getDrawerLayout()!=null) {
                    // The undefined lock mode unlocks the drawer again once selection ends.
                    dActivity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
                    //To set the previous theme as before.
                    dActivity.setStatusBarColor(dActivity.getWindow().getStatusBarColor());
                }
            }
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Only the delete item is handled; any other item returns false.
            int i = item.getItemId();
            if (i == ViewIds.action_delete) {
                deleteAll = false;
                // collectIds appends to pendingDeleteIds. The dialog appears only if at least one
                // id was gathered, and only confirming it sends the request.
                collectIds();
                if (pendingDeleteIds != null && !pendingDeleteIds.isEmpty()) {
                    deleteAll = false;
                    showDeleteDialog();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * The message is the delete-all text when deleteAll is set, otherwise a plural string chosen
     * by the selection size, e.g. the quantity form for 3 when three rows are selected.
     */
    private void showDeleteDialog() {
        String message = deleteAll ? getResources().getString(StringResources.delete_all_notifications)
                : getResources().getQuantityString(PluralRes.numberOfNotificationsAvailable,
                selectedNotifications.size());

        Dialog dialog = new CommonAlertDialog(getActivity(), new AlertDialogListener() {
                @Override
                public void onNegativeClick() {
                    // Cancelling empties the pending ids; collectIds only appends, so ids kept
                    // from a cancelled dialog would be sent with the next delete.
                    if (pendingDeleteIds != null) {
                        pendingDeleteIds.clear();
                    }
                }

                @Override
                public void onPositiveClick() {
                    // Confirming sends the request built from deleteAll and pendingDeleteIds as
                    // they are at this point.
                    deleteNotifications();
                }

            },
            new CommonAlertModel(getString(StringResources.delete), message, getString(StringResources.yes), getString(StringResources.no)));
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
        dialog.show();
    }

    /**
     * Adds or removes the row at position in the selection, updates the title to the count, and
     * ends the action mode when the count drops to zero. For example, selecting two rows and then
     * tapping both again gives "1 selected" and then ends selection. Without an action mode
     * nothing happens.
     */
    private void toggleSelection(int position) {
        if (actionMode != null && notifications.size() >= position && notifications.get(position) != null) {
            if (selectedNotifications.contains(notifications.get(position))) {
                selectedNotifications.remove(notifications.get(position));
            } else {
                selectedNotifications.add(notifications.get(position));
            }

            // The title is the count followed by the selected string, e.g. "2 selected".
            if (selectedNotifications.size() > 0) {
                actionMode.setTitle(selectedNotifications.size() + " " + getString(StringResources.selected));
            } else {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setActivated(true);
                }
                // Ending the action mode runs onDestroyActionMode, which turns selection mode off
                // and replaces the selected list.
                if (actionMode != null) {
                    actionMode.finish();
                }
            }

            // selectionMode may already be false here if the action mode was just finished above.
            updateAdapter(selectionMode);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Delete-all sets the flag even when the list is empty, though the dialog only appears
        // when there are rows. The settings item opens the notification configuration if system
        // notifications are enabled, otherwise the enable-notifications prompt. handleMenuItem
        // below does the same for toolbar clicks.
        if (itemId == ViewIds.action_all_delete) {
            deleteAll = true;
            if (notifications != null && !notifications.isEmpty()) {
                showDeleteDialog();
            }
        } else if (itemId == ViewIds.action_settings) {
            if (NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
                ArrayList<Pair<View, String>> imgList = new ArrayList<>();
                sharedElementListener.onSharedElements(NotificationsConfigFragment.newInstance(false), imgList);
            } else {
                showEnableNotificationDialog();
            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does the same work as onOptionsItemSelected for clicks on the toolbar's own menu, but
     * returns true for every item.
     */
    private boolean handleMenuItem(MenuItem item) {
        if (item.getItemId() == ViewIds.action_all_delete) {
            deleteAll = true;
            if (notifications != null && !notifications.isEmpty()) {
                showDeleteDialog();
            }
        } else if (item.getItemId() == ViewIds.action_settings) {
            if (NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
                ArrayList<Pair<View, String>> imgList = new ArrayList<>();
                sharedElementListener.onSharedElements(NotificationsConfigFragment.newInstance(false), imgList);
            } else {
                showEnableNotificationDialog();
            }

        }

        return true;
    }

    /**
     * Appends the id of each selected row to pendingDeleteIds; it does not clear the list first.
     */
    private void collectIds() {
        if (selectedNotifications != null && !selectedNotifications.isEmpty()) {
            for (Notification notification : selectedNotifications) {
                pendingDeleteIds.add(notification.getId());
            }
        }
    }

    private void showEnableNotificationDialog() {
        Dialog dialog = new CommonAlertDialog(getActivity(), new AlertDialogListener() {
            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                // Confirming opens the system notification settings through a BaseActivity host;
                // cancelling does nothing.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).openNotificationSettings();
                }
            }
        },
                new CommonAlertModel(getContext().getResources().getString(StringResources.enable_notification), getString(StringResources.enable_notification_message),
                        getString(StringResources.str_continue), getString(StringResources.cancel)));
        dialog.getWindow().setBackgroundDrawable(getResources()
                .getDrawable(DrawableIds.rounded_corner_for_dialog));
        dialog.show();
    }

    /**
     * Hides the scroll-to-top button with a fade out when {@code hide} is true,
     * otherwise shows it with a fade in
     */
    private void toggleScrollTop(FloatingActionButton button, boolean hide) {
        // With hide set, the button is hidden and faded out, but only if it is not already gone,
        // so repeated calls at the top do not replay the fade. The show path replays the fade-in
        // on every call, including each onNotAtTop callback past 500 pixels.
        try {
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
            logException(e);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Ignores the menu passed in and rebuilds toolbar13's own menu. That is why onHiddenChanged
     * and onNotificationsLoaded can call it directly to refresh the delete-all item, which is
     * visible only while the list has rows.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            if (toolbar13 != null) {
                if (toolbar13.getMenu() != null) {
                    toolbar13.getMenu().clear();
                }

                // The menu is cleared before inflating, so repeated calls do not duplicate items.
                toolbar13.inflateMenu(MenuRes.menu_all_delete);

                if (toolbar13.getMenu() != null) {
                    tintMenuTitles(toolbar13.getMenu());
                }

                MenuItem item = toolbar13.getMenu().findItem(ViewIds.action_all_delete);
                if (notifications != null && !notifications.isEmpty()) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Runs one second after a page-0 load and reports everything up to the last visible row as
     * seen.
     */
    private void scrollToTopDelayed() {
        try {
            trackVisibleItems(layoutManager.findLastVisibleItemPosition());

        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Sends the tracker the rows between lastTrackedIndex and the given position, inclusive, and
     * moves lastTrackedIndex past them so no row is reported twice. For example, from 0 with
     * position 6: end becomes 7, rows 0 to 6 are sent, lastTrackedIndex becomes 7, and a later
     * call with 6 sends nothing.
     */
    private void trackVisibleItems(int firstVisibleItem) throws Exception {
        visibleEndIndex = firstVisibleItem +1;
        // Nothing is reported if the list has fewer rows than the end index or the end is not past
        // what was already tracked.
        if(notifications.size()>= visibleEndIndex && lastTrackedIndex < visibleEndIndex) {
            // subList gives a view of the backing list, not a copy.
            List<Notification> visibleItems = notifications.subList(lastTrackedIndex, visibleEndIndex);
            lastTrackedIndex = visibleEndIndex;
            viewTracker.trackNotifications(visibleItems);
        }
    }

    /**
     * Refreshes the header with the edited user when an edit broadcast arrives.
     */
    private BroadcastReceiver userEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action code defaults to -1 when the extra is missing.
            int action = intent.getIntExtra("extra_user_edit_action", -1);
            UserData u = intent.getParcelableExtra("extra_user");
            // Only action code 108 updates the header; other codes are ignored.
            if (action == 108 && toolbar13 != null) {
                ToolbarTheme.showUserHeader(NotificationsFragment.this, toolbar13, getString(StringResources.menu_title_content), tabPosition,u);
            }
        }
    };

    /**
     * The receiver is unregistered before the view goes away, matching the registration in
     * initScreenViews.
     */
    @Override
    public void onDestroyView() {
        try {
            // The receiver registered in initScreenViews is unregistered here so it does not outlive
            // the view.
            if (localBroadcastManager != null) {
                localBroadcastManager.unregisterReceiver(userEditReceiver);
            }
        } catch (Exception e) {
            logException(e);
        }
        super.onDestroyView();
    }

    /**
     * Returns an overlay anchored on the settings item while the "overlay_notification_config"
     * preference is false, and null once it is true.
     */
    private OverlayItem createOverlayConfig() {
        if (!NewPreferenceHelper.getBooleanValue(getActivity(), "overlay_notification_config")) {
            OverlayItem overlay = new OverlayItem();
            overlay.setTitle(getResources().getString(StringResources.overlay_notifications_msg));
            overlay.setSubtitle(getResources().getString(StringResources.overlay_notification_config_msg));
            overlay.setDescription("overlay_notification_config");
            // Reads the same preference tested above, so in this branch the overlay is created
            // with visible set to false.
            overlay.setVisible(NewPreferenceHelper.getBooleanValue(getActivity(), "overlay_notification_config"));
            // The anchor is looked up in toolbar13, so the toolbar menu must already contain the
            // settings item.
            overlay.setAnchor(toolbar13.findViewById(ViewIds.action_settings));
            return overlay;
        }

        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * The approval count is requested again on every resume; failures are only printed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            viewModel.refreshApprovalCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the overlay list from createOverlayConfig and hands it to OverlayMenuHelper with the
     * target and skip view ids; the dismiss listener does nothing.
     */
    private void showOverlayTutorial() {
        ArrayList<OverlayItem> overlayItems = new ArrayList<>();
        overlayItems.add(createOverlayConfig());
        if (!overlayItems.isEmpty()) {
            OverlayMenuHelper.showOverlayFromPreferencesAlt(getActivity(), overlayItems, ViewIds.targetLayout1, ViewIds.btnSkip1,
                    new OverlayMenuHelper.DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
        }
    }
}

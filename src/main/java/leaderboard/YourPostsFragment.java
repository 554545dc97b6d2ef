/*
 * Shows one user's posts as a paged, pull-to-refresh list of UnifiedFeed rows, each wrapping
 * either a social feed post (type 8) or a content item (type 0). onViewCreated reads the
 * arguments, builds the views and view models, asks ActivityFeedViewModel for page 0, then
 * observes feed, error, loading and share LiveData. The single feeds list is shared with
 * FeedAdapter; every observer, item action and broadcast receiver edits it in place and then
 * notifies the adapter for the affected position. Edits are sent to other screens through
 * LocalBroadcastManager, and the same four broadcast actions are received back. The isFeedUpdated
 * and isContentUpdated flags make the receivers skip one echo of this fragment's own broadcast.
 */
package leaderboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cybenex.appactivitytrackor.models.ActivityCategory;
import com.cybenex.base.BaseModel;
import com.cybenex.content.activities.NestedCommentsActivity;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.ExternalShare;
import com.cybenex.dashboard.fragments.SocialFeedDetailFragment;
import com.cybenex.dashboard.fragments.ProfileFragment;
import com.cybenex.dashboard.fragments.SocialFeedFragment;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.activities.PostFeedActivityNew;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;

import app.ui.EditCommentDialog;

import callbacks.ItemClickListener;
import callbacks.SortListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.resources3.ViewIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;

import androidx.core.content.ContextCompat;

import app.adapters.FeedAdapter;

import listeners.ContentListener;

import app.viewmodel2.BundleViewModelFactory;
import app.viewmodel2.ActivityFeedViewModel;

import app.comments.ContentDetailFragment;
import app.comments.RecognitionDetailFragment;

import app.helpers.AppHelper;

import app.content.ContentViewModel;

import app.activitytracking.ActivityTrackerPresenter;

import app.interaction2.PaginationScrollListener;
import app.interaction2.ScrollDirectionListener;
import app.interaction2.BaseFragment;

import app.error.ApiException;
import app.error.ErrorType;
import app.error.ErrorEvent;

import app.upload.LoadingState2;

import clicks.DebouncedClickListener;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.schedulers.Schedulers;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.util.Pair;

import io.reactivex.rxjava3.functions.Action;

/**
 * Callbacks from the adapter (ContentListener, ItemClickListener), the sort menu and the swipe
 * layout all land here and index into feeds by adapter position. A position is only valid while
 * feeds and the adapter agree, so every structural change below is followed by a matching notify
 * call.
 */
public class YourPostsFragment extends BaseFragment<ActivityFeedViewModel> implements ContentListener, ItemClickListener, SortListener, SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RelativeLayout schedulePostLayout;
    public View rootView17;
    public FloatingActionButton scrollTopButton;
    /**
     * Toolbar title, taken from extra_label; readArguments replaces it with the schedule_posts
     * string whenever extra_is_scheduled is present.
     */
    public String label = "";
    /**
     * Taken from extra_user_id, or 0 when absent. feedUpdateReceiver compares it with the stored
     * logged-in user id and applies broadcast actions 555 and 13 only when they match.
     * onSortSelected passes it to loadFeedRange, and the scheduled-posts screen receives it again.
     */
    public int userId;
    /**
     * Zero-based page index. When the next non-empty page arrives and this is 0, feeds is cleared
     * before the page is appended. onLoadMore increments it; onRefresh and onSortSelected reset it
     * to 0.
     */
    public int pageNumber = 0;
    /**
     * Backing list rendered by the adapter; it starts empty and is created in setupViews, before
     * any observer can append to it.
     */
    public ArrayList<UnifiedFeed> feeds;
    public FeedAdapter adapter;
    public PaginationScrollListener scrollListener;
    public LinearLayoutManager layoutManager;
    public ArrayList<Sort> sortList;
    /**
     * Last sort applied by onSortSelected; choosing a sort with the same id again is ignored.
     */
    public Sort selectedSort = null;
    public boolean isRefreshing = false;
    public boolean isRefreshingSort = false;
    public ActivityTrackerPresenter interactionViewModel;
    /**
     * Exclusive end index of the rows that trackFeedViews reported in its most recent call.
     */
    public int visibleCount = 0;
    /**
     * Count of leading rows already reported to interactionViewModel; it only grows, so each row
     * is reported at most once per fragment instance.
     */
    public int lastLoadedIndex = 0;
    /**
     * Holds the extra_is_scheduled argument value.
     */
    public Boolean isScheduled = false;
    public LocalBroadcastManager localBroadcastManager;
    public ContentViewModel feedViewModel;
    /**
     * Chooses how the share link is used once it arrives: true (action 23) hands the whole item to
     * HubUtils.shareItem, and false (action 17) shares the content title plus the link as text.
     */
    public boolean isSharing;
    /**
     * Set by broadcastFeedUpdate for actions 1 and 6, so that feedUpdateReceiver skips the copy of
     * this fragment's own broadcast; the receiver clears it again.
     */
    public boolean isFeedUpdated;
    /**
     * Set to true by broadcastContentUpdate. contentUpdateReceiver then skips one action 9, 17 or
     * 18 and clears the flag.
     */
    public boolean isContentUpdated;
    /**
     * Row whose share link was requested; observeShareResult reads it when the link comes back, so
     * the row must still be at that index.
     */
    public int selectedPosition;
    /**
     * Registered while the field is initialised, because registerForActivityResult must be called
     * before the fragment is created. The same launcher is handed to
     * PostFeedActivityNew.launchForEdit, and its results arrive in handleActivityResult.
     */
    public ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(
            new StartActivityForResult(),
            this::handleActivityResult
    );

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Language setup has its own try, so a locale failure is logged and view setup still runs.
        super.onViewCreated(view, savedInstanceState);
        try {
            AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        } catch (Exception e) {
            logException(e);
        }
        try {
            rootView17 = view;
            // Must run before setToolbarTitle, because readArguments fills label, and before
            // setupViews, whose schedule click handler forwards label and userId.
            readArguments();
            setToolbarTitle(label);
            // setupViews creates feedViewModel and the adapter, which observeLoadState,
            // observeShareResult and observeFeeds use, so it has to come before the observe calls.
            setupViews();
            applyFragmentTheme();
            // The first page is requested before the observers are attached. The observers still
            // see the latest value, because LiveData hands its current value to an observer once
            // that observer becomes active.
            viewModel.loadFeed(pageNumber);
            observeContentState();
            observeLoadState();
            observeFeeds();
            observeErrors();
            observeShareResult();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Builds every view and helper in a fixed order: the view models and lists, the broadcast
     * receivers, the RecyclerView with its adapter, the buttons, the decorations and the
     * pagination listener. Any exception propagates to onViewCreated, which logs it and skips the
     * load and the observers.
     */
    private void setupViews() throws Exception {
        // feedViewModel is a second view model, scoped to this fragment. It serves share-link
        // requests and has a loading state of its own, separate from the feed viewModel.
        feedViewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        feeds = new ArrayList<>();
        sortList = new ArrayList<>();
        // The empty list created on the line above is replaced at once by the options that
        // AppHelper builds.
        sortList = AppHelper.buildSortOptions(getActivity());
        // Asks the activity to rebuild its options menu now that sortList is filled; onCreate
        // enabled the menu with setHasOptionsMenu(true).
        getActivity().invalidateOptionsMenu();
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Removing the receivers first means a recreated view does not register them twice.
        // LocalBroadcastManager ignores an unregister call for a receiver it does not hold.
        localBroadcastManager.unregisterReceiver(feedUpdateReceiver);
        localBroadcastManager.unregisterReceiver(commentEditedReceiver);
        localBroadcastManager.unregisterReceiver(commentReplyReceiver);
        localBroadcastManager.unregisterReceiver(contentUpdateReceiver);
        // These four action strings match the ones this class sends in broadcastFeedUpdate and
        // broadcastContentUpdate, so the receivers also get this fragment's own broadcasts. That
        // is why the skip flags exist.
        localBroadcastManager.registerReceiver(feedUpdateReceiver, new IntentFilter("social_feed_object_update_action"));
        localBroadcastManager.registerReceiver(commentEditedReceiver, new IntentFilter("action_comment_edited"));
        localBroadcastManager.registerReceiver(commentReplyReceiver, new IntentFilter("action_comment_reply_update"));
        localBroadcastManager.registerReceiver(contentUpdateReceiver, new IntentFilter("content_object_update_action"));
        recyclerView = rootView17.findViewById(ViewIds.rvYourPosts);
        swipeRefreshLayout = rootView17.findViewById(ViewIds.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built over the feeds field itself. Later mutations of feeds become
        // visible only through the notify calls that follow them.
        adapter = new FeedAdapter(getActivity(), feeds, this);
        adapter.setContentListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Pull-to-refresh stays off until a non-empty page arrives in observeFeeds or onAtTop
        // fires with rows present.
        swipeRefreshLayout.setEnabled(false);
        scrollTopButton = rootView.findViewById(ViewIds.fbScrollTop);
        // The scroll-to-top button starts hidden; onScrolledDown shows it once the list is 500
        // pixels down.
        scrollTopButton.hide();
        scrollTopButton.setOnClickListener(new DebouncedClickListener(this::onClick));
        schedulePostLayout = rootView.findViewById(ViewIds.rlSchedulePost);
        schedulePostLayout.setOnClickListener(new DebouncedClickListener(this::onClick));
        // The scheduled-posts entry starts hidden; when clicked, onClick opens another instance of
        // this fragment in scheduled mode.
        schedulePostLayout.setVisibility(View.GONE);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.divider_socialfeed_item));
        recyclerView.addItemDecoration(itemDecoration);
        // Disabling the item animator makes the frequent notifyItemChanged calls redraw rows in
        // place instead of cross-fading them.
        recyclerView.setItemAnimator(null);
        scrollListener = createScrollListener(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        // Used only by trackFeedViews to report which rows have been on screen.
        interactionViewModel = new ViewModelProvider(this).get(ActivityTrackerPresenter.class);
    }

    @Override
    public void onDestroy() {
        // The receivers are removed only here, when the fragment is destroyed. A fragment whose
        // view is gone but which is still on the back stack therefore keeps receiving and editing
        // feeds.
        super.onDestroy();
        try {
            // The null checks cover a fragment destroyed before setupViews ran, when
            // localBroadcastManager is still null.
            if (localBroadcastManager != null) {
                if (feedUpdateReceiver != null)
                    localBroadcastManager.unregisterReceiver(feedUpdateReceiver);
                if(commentEditedReceiver != null)
                    localBroadcastManager.unregisterReceiver(commentEditedReceiver);
                if(commentReplyReceiver != null)
                    localBroadcastManager.unregisterReceiver(commentReplyReceiver);
                if (contentUpdateReceiver != null)
                    localBroadcastManager.unregisterReceiver(contentUpdateReceiver);
            }
        } catch (
                Exception e) {
            logException(e);
        }
    }

    /**
     * Reports, in order, the rows from lastLoadedIndex up to and including the given position.
     * Callers pass the last visible position or the highest position seen while scrolling.
     * Example: with lastLoadedIndex 0, position 4 and 10 rows, subList(0, 5) is reported and
     * lastLoadedIndex becomes 5; a later call with 3 does nothing. A call with 12 on 10 rows also
     * does nothing, because 13 is larger than the list size.
     */
    private void trackFeedViews(int firstVisiblePosition) throws Exception {

        visibleCount = firstVisiblePosition + 1;
        if (feeds.size() >= visibleCount && lastLoadedIndex < visibleCount) {

            List<UnifiedFeed> feedToLoad = feeds.subList(
                    lastLoadedIndex, visibleCount);

            lastLoadedIndex = visibleCount;
            interactionViewModel.trackFeedActivities(feedToLoad, ActivityCategory.PROFILE.getLabel(), "");

        }
    }

    /**
     * Reads only the keys that are present, so missing extras keep the field defaults.
     * extra_is_scheduled is checked by presence, not by value: a bundle carrying false still
     * switches the title to schedule_posts.
     */
    private void readArguments() {
        if (getArguments() != null) {
            if (getArguments().containsKey("extra_user_id"))
                userId = getArguments().getInt("extra_user_id");
            if (getArguments().containsKey("extra_label"))
                label = getArguments().getString("extra_label");
            if (getArguments().containsKey("extra_is_scheduled")) {
                isScheduled = getArguments().getBoolean("extra_is_scheduled");
                label = getString(StringResources.schedule_posts);
            }
        }
    }

    /**
     * Wraps the pagination listener so that paging, swipe enabling, the scroll-to-top button and
     * view tracking all follow the list's scroll position.
     */
    private PaginationScrollListener createScrollListener(LinearLayoutManager layoutManager) {
        PaginationScrollListener listener = new PaginationScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // canLoadMore already returns viewModel.isHasMore(), so the inner check repeats
                // it. The loading row added here stays until observeFeeds receives a non-empty
                // page and removes it.
                if (canLoadMore()) {
                    if (viewModel.isHasMore())
                        adapter.addLoading();
                    // Incremented before the request, so the page that arrives is appended rather
                    // than replacing the list, because pageNumber is now above 0.
                    pageNumber++;
                    recyclerView.getRecycledViewPool().clear();
                    viewModel.loadFeed(pageNumber);
                }
            }

            @Override
            public void onNotAtTop() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setActivated(false);
                }
            }

            @Override
            public void onAtTop() {
                // shouldUseToast is true only when feeds has rows, so an empty screen neither
                // enables refresh nor reports views here.
                if (shouldUseToast()) {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setActivated(true);
                    }
                    try {
                        // Reaching the top also reports the rows up to the last visible one, so
                        // rows seen without any downward scroll get reported too.
                        trackFeedViews(layoutManager.findLastVisibleItemPosition());
                    } catch (Exception e) {
                        logException(e);
                    }
                }
            }

            @Override
            public boolean canLoadMore() {
                return viewModel.isHasMore();
            }

            @Override
            public void onScrollIdle() {
            }

            @Override
            public void onScrollDragging() {
            }
        };
        // The direction callbacks drive the scroll-to-top button and tracking, in addition to the
        // paging the parent listener already does.
        listener.setScrollListener(new ScrollDirectionListener() {
            @Override
            public void onScrolledDown() {
                try {
                    // Passing false to setButtonVisibility shows the button. It therefore appears
                    // only while scrolling down with the vertical offset at 500 pixels or more.
                    if (recyclerView != null && recyclerView.computeVerticalScrollOffset() >= 500 && scrollTopButton != null) {
                        setButtonVisibility(scrollTopButton, false);
                    }
                    // Collections.max throws NoSuchElementException when no positions have been
                    // seen yet; the catch below logs it, and nothing is tracked.
                    trackFeedViews(Collections.max(listener.getSeenPositions()));
                } catch (Exception e) {
                    logException(e);
                }
            }

            @Override
            public void onScrolledUp() {
                try {
                    if (scrollTopButton != null)
                        setButtonVisibility(scrollTopButton, true);
                } catch (Exception e) {
                    logException(e);
                }
            }
        });
        return listener;
    }

    /**
     * The flag is inverted relative to its name: true sets GONE and false sets VISIBLE. Every
     * caller in this class relies on that mapping.
     */
    private void setButtonVisibility(FloatingActionButton scrollTopButton, boolean state) {
        if (scrollTopButton != null)
            if (state)
                scrollTopButton.setVisibility(View.GONE);
            else
                scrollTopButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyFragmentTheme() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(getToolbarForegroundColor());
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
    }

    /**
     * The request code comes from an extra in the returned Intent, not from the launcher, and
     * falls back to 0 when the Intent or the extra is missing. Only RESULT_OK results are handled;
     * every failure is logged.
     */
    private void handleActivityResult(ActivityResult result) {
        try {
            int requestCode = 0;
            if (result.getData() != null)
                requestCode = result.getData().getIntExtra("activity_result_request_code", 0);
            if (result.getResultCode() == Activity.RESULT_OK) {
                // 555 is the code action 19 passes to PostFeedActivityNew.launchForEdit. The
                // edited post replaces the one at the returned socialFeedPosition, and -1 marks a
                // missing position and is skipped.
                if (requestCode == 555 && result.getData() != null) {
                    try {
                        if (getActivity() != null) {
                            SocialFeedDataModel model = result.getData().getParcelableExtra("extra_param_result_key");
                            if (model != null) {
                                model.prepare(getActivity(), true);
                                int position = result.getData().getIntExtra("socialFeedPosition", -1);
                                if (position != -1) {
                                    feeds.get(position).setSocialFeed(getActivity(), model);
                                    // The whole list is rebound and then scrolled back to the
                                    // edited row, so the user lands where the edit started.
                                    adapter.notifyDataSetChanged();
                                    recyclerView.scrollToPosition(position);
                                }
                            }
                        }
                    } catch (Exception e) {
                        logException(e);
                    }
                } else if (requestCode == 9) {
                    try {
                        SocialFeedDataModel model = result.getData().getParcelableExtra("extra_param_result_key");
                        model.prepare(getActivity(), true);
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
     * The bundle keys are the ones readArguments reads. The same bundle also reaches the view
     * model through getViewModelFactory.
     */
    public static YourPostsFragment newInstance(Bundle bundle) {
        YourPostsFragment fragment = new YourPostsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_your_posts;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // Hands the fragment arguments to the view model factory, so ActivityFeedViewModel is
        // built with the same extras the fragment reads.
        return new BundleViewModelFactory(getActivity().getApplication(), getActivity(), getArguments());
    }

    @Override
    public Class<ActivityFeedViewModel> getViewModelClass() {
        return ActivityFeedViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts this fragment into options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSortsCleared() {
        isRefreshing = false;
        isRefreshingSort = false;
    }

    @Override
    public void onSortSelected(Sort sort, int position) {
        isRefreshing = false;
        isRefreshingSort = false;
        if (sort != null) {
            try {
                if ((selectedSort == null || sort.getId() != selectedSort.getId()) && !swipeRefreshLayout.isRefreshing()) {
                    selectedSort = sort;
                    for (Sort each : sortList) {
                        if (each.getId() == selectedSort.getId())
                            each.setSelected(selectedSort.isSelected());
                        else
                            each.setSelected(false);
                    }
                    pageNumber = 0;
                    feeds.clear();
                    viewModel.loadFeedRange(userId, sort.getId(), pageNumber);
                    // Notifying right after the clear shows an empty list until the sorted page
                    // arrives.
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * True only when feeds holds at least one row. It serves as the "list has content" test in
     * onAtTop, onEmptyStateRetry and handleLoadState.
     */
    @Override
    public boolean shouldUseToast() {
        return feeds != null && !feeds.isEmpty();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onEmptyStateRetry() {
        try {
            if (!shouldUseToast())
                viewModel.loadFeed(pageNumber);
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onRefresh() {
        pageNumber = 0;
        viewModel.loadFeed(pageNumber);
    }

    @Override
    public void onItemActionSelected(int action, Object data, int position) {

        try {
            if (action == 8) {
                SocialFeedDataModel model = (SocialFeedDataModel) data;
                ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
                // Navigation goes through sharedElementListener with an empty list of shared
                // views, so no transition elements are passed.
                sharedElementListener.onSharedElements(
                        SocialFeedDetailFragment.newInstance(getActivity(), model, model.getId(), position, true),
                        sharedViews
                );
            } else if (action == 0) {
                try {
                    Content content = (Content) data;
                    ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
                    // Content of type 7 opens RecognitionDetailFragment; every other type opens
                    // ContentDetailFragment.
                    if (content.getType() == 7) {
                        sharedElementListener.onSharedElements(RecognitionDetailFragment.newInstance(content), sharedViews);
                    } else {
                        sharedElementListener.onSharedElements(ContentDetailFragment.newInstanceFromContent(content), sharedViews);
                    }
                } catch (Exception e) {
                    logException(e);
                }
            } else if (action == 1) {
                try {
                    Content object = (Content) data;
                    // Action 1 replaces the row's content locally without broadcasting. Action 29
                    // below does the same and also broadcasts.
                    updateContentSafely(position, object);
                } catch (Exception e) {
                    logException(e);
                }
            } else if (action == 26) {
                // The error is handled on the UI thread; any data that is not an ErrorEvent is
                // ignored.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data instanceof ErrorEvent) {
                            ErrorEvent errorEvent = (ErrorEvent) data;
                            handleError(errorEvent);
                        }
                    }
                });
            } else if (action == 29) {
                try {
                    Content content = (Content) data;
                    updateContentSafely(position, content);
                    // Broadcasting with action 9 sets isContentUpdated, so this fragment's own
                    // contentUpdateReceiver skips the like update it just applied.
                    broadcastContentUpdate(content, 9);
                } catch (Exception e) {
                    logException(e);
                }
            } else if (action == 26) {
                // never reached: action 26 is handled above
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data instanceof ErrorEvent) {
                            ErrorEvent errorEvent = (ErrorEvent) data;
                            handleError(errorEvent);
                        }
                    }
                });
            } else if (action == 31) {
                // Opens the edit dialog for the first comment of the content. An empty comment
                // list throws here, the outer catch logs it, and no dialog is shown.
                Content content = (Content) data;
                Bundle bundle = new Bundle();
                bundle.putInt("content_id", content.getContentId());
                bundle.putString("navigated_from", "parent_comment");
                bundle.putParcelable("parent_comment", content.getComments().get(0));
                bundle.putInt("CONTENT_TYPE", content.getType());
                EditCommentDialog.newInstance(bundle).show(getActivity().getSupportFragmentManager(), EditCommentDialog.class.getName());
            } else if (action == 32) {
                // Edits the first reply of the first comment, so both lists must be non-empty for
                // the dialog to open.
                Content content = (Content) data;
                Bundle bundle = new Bundle();
                bundle.putInt("content_id", content.getContentId());
                bundle.putString("navigated_from", "child_comment");
                bundle.putParcelable("parent_comment", content.getComments().get(0));
                bundle.putParcelable("child_comment", content.getComments().get(0).getReplies().get(0));
                bundle.putInt("CONTENT_TYPE", content.getType());
                EditCommentDialog.newInstance(bundle).show(getActivity().getSupportFragmentManager(), EditCommentDialog.class.getName());
            } else if (action == 28 || action == 43) {
                // Opens the comment thread of the first comment; 43 and 28 differ only in the
                // navigated_from value. reply_id is added only when that comment has replies. The
                // poster image falls back in order: for type 7 the profile image value, then the
                // image URL, then the avatar; for other types the image URL, then the avatar. An
                // empty string is used when none is set.
                Content content = (Content) data;
                Bundle bundle = new Bundle();
                bundle.putInt("content_id", content.getContentId());
                bundle.putInt("comment_id", content.getComments().get(0).getCommentId());
                if (content.getComments().get(0).getReplies() != null && content.getComments().get(0).getReplies().size() > 0) {
                    bundle.putInt("reply_id", content.getComments().get(0).getReplies().get(0).getId());
                }
                if (content.getType() == 7) {
                    if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getProfileImageUrlValue())) {
                        bundle.putString("posted_user_image", content.getCreatedBy().getProfileImageUrlValue());
                    } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                        bundle.putString("posted_user_image", content.getCreatedBy().getImageUrl());
                    } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getAvatarUrl())) {
                        bundle.putString("posted_user_image", content.getCreatedBy().getAvatarUrl());
                    } else
                        bundle.putString("posted_user_image", "");
                } else {
                    if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                        bundle.putString("posted_user_image", content.getCreatedBy().getImageUrl());
                    } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getAvatarUrl())) {
                        bundle.putString("posted_user_image", content.getCreatedBy().getAvatarUrl());
                    } else
                        bundle.putString("posted_user_image", "");
                }
                // Unlike the image lookups above, this line reads getCreatedBy() without a null
                // check. A content item with no creator throws here, the outer catch logs it, and
                // the activity is not launched.
                bundle.putString("posted_user_name", content.getCreatedBy().getFirstName() + " " + content.getCreatedBy().getLastName());
                bundle.putString("comment_title", content.getTitle());
                bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
                bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComment(content));
                bundle.putString("navigated_from", action == 43 ? "onReplyParentComment" : "parent_comment");
                bundle.putString("comment_text", content.getComments().get(0).getComment());
                bundle.putParcelable("extra_content", content);
                bundle.putParcelable("parent_comment", content.getComments().get(0));
                bundle.putInt("CONTENT_TYPE", content.getType());
                NestedCommentsActivity.launch(getActivity(), bundle);
            } else if (action == 16) {
                try {
                    ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
                    sharedElementListener.onSharedElements(
                            ProfileFragment.newInstance(getActivity(), (Integer) data, false),
                            sharedViews
                    );
                } catch (Exception e) {
                    logException(e);
                }
            } else if (action == 30 || action == 33) {
                // Builds the same bundle as actions 28 and 43, but aimed at the first reply of the
                // first comment. reply_id is guarded, yet comment_text and child_comment still
                // read replies.get(0), so a comment without replies throws, gets logged, and
                // launches nothing.
                Content content = (Content) data;
                Bundle bundle = new Bundle();
                bundle.putInt("content_id", content.getContentId());
                bundle.putInt("comment_id", content.getComments().get(0).getCommentId());
                if (content.getComments().get(0).getReplies() != null && content.getComments().get(0).getReplies().size() > 0) {
                    bundle.putInt("reply_id", content.getComments().get(0).getReplies().get(0).getId());
                }
                if (content.getType() == 7) {
                    if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getProfileImageUrlValue())) {
                        bundle.putString("posted_user_image", content.getCreatedBy().getProfileImageUrlValue());
                    } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                        bundle.putString("posted_user_image", content.getCreatedBy().getImageUrl());
                    } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getAvatarUrl())) {
                        bundle.putString("posted_user_image", content.getCreatedBy().getAvatarUrl());
                    } else
                        bundle.putString("posted_user_image", "");
                } else {
                    if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                        bundle.putString("posted_user_image", content.getCreatedBy().getImageUrl());
                    } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getAvatarUrl())) {
                        bundle.putString("posted_user_image", content.getCreatedBy().getAvatarUrl());
                    } else
                        bundle.putString("posted_user_image", "");
                }
                bundle.putParcelable("extra_content", content);
                bundle.putString("posted_user_name", content.getCreatedBy().getFirstName() + " " + content.getCreatedBy().getLastName());
                bundle.putString("comment_title", content.getTitle());
                bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
                bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComment(content));
                bundle.putString("navigated_from", action == 33 ? "onReplyChildComment" : "child_comment");
                bundle.putString("comment_text", content.getComments().get(0).getReplies().get(0).getComment());
                bundle.putParcelable("child_comment", content.getComments().get(0).getReplies().get(0));
                bundle.putInt("CONTENT_TYPE", content.getType());
                NestedCommentsActivity.launch(getActivity(), bundle);
            } else if (action == 22) {
                // The channel feed opens only for a social post that belongs to a channel; other
                // data is ignored.
                if (data instanceof SocialFeedDataModel) {
                    try {
                        if (((SocialFeedDataModel) data).getSocialChannel() != null) {
                            ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
                            sharedElementListener.onSharedElements(
                                    SocialFeedFragment.newInstanceForChannel(((SocialFeedDataModel) data).getSocialChannel()),
                                    sharedViews
                            );
                        }
                    } catch (Exception e) {
                        logException(e);
                    }
                }
            } else if (action == 17) {
                // Requests a share link for text sharing. The id is the social feed id for type 8,
                // the content id for type 0, and 0 for any other type. The link arrives later in
                // observeShareResult, which uses selectedPosition to find the row.
                isSharing = false;
                selectedPosition = position;
                int id = 0;
                if (feeds.get(position).getType() == 8)
                    id = feeds.get(position).getSocialFeed().getId();
                else if (feeds.get(position).getType() == 0)
                    id = feeds.get(position).getContent().getContentId();
                feedViewModel.loadShare(id);
            } else if (action == 23) {
                // Same request as action 17, but isSharing = true makes observeShareResult pass
                // the whole item to HubUtils.shareItem.
                isSharing = true;
                selectedPosition = position;
                int id = 0;
                if (feeds.get(position).getType() == 8)
                    id = feeds.get(position).getSocialFeed().getId();
                else if (feeds.get(position).getType() == 0)
                    id = feeds.get(position).getContent().getContentId();
                feedViewModel.loadShare(id);
            } else if (action == 42) {
                updateInteraction(position, (InteractionDetailsModel) data);
            } else if (action == 40) {
                // broadcastContentAction does not set isContentUpdated, so this fragment's own
                // receiver also applies the action 17 bookmark update to the row it has just
                // replaced.
                updateContent(position, (Content) data);
                broadcastContentAction(feeds.get(position).getContent(), 17);
            } else if (action == 19) {
                // The edit screen is launched with request code 555, which handleActivityResult
                // uses to put the edited post back at this position. The nested conditional always
                // yields getSocialChannel() itself, null included.
                SocialFeedDataModel model = (SocialFeedDataModel) data;
                PostFeedActivityNew.launchForEdit(YourPostsFragment.this,
                        555, model,
                        position, model.getSocialChannel() != null ?
                                (model.getSocialChannel() != null ?
                                        model.getSocialChannel() : null) : null,
                        true, activityLauncher);
            }
        } catch (
                Exception e) {
            logException(e);
        }
    }

    private void observeShareResult() {
        // Uses isSharing and selectedPosition as they were when the link was requested. Type 8
        // rows get the link as their share link, and type 0 rows get it as their URL, before being
        // shared. The text path always reads the content title, so a social feed row there throws
        // and the error is logged.
        feedViewModel.getShareLiveData().observe(getViewLifecycleOwner(), new Observer<ExternalShare>() {
            @Override
            public void onChanged(ExternalShare object) {
                try {
                    if (isSharing) {
                        if (feeds.get(selectedPosition).getType() == 8) {
                            feeds.get(selectedPosition).getSocialFeed().setShareLink(object.getShareLink());
                            HubUtils.shareItem(getActivity(), feeds.get(selectedPosition).getSocialFeed());
                        } else if (feeds.get(selectedPosition).getType() == 0) {
                            feeds.get(selectedPosition).getContent().setUrl(object.getShareLink());
                            HubUtils.shareItem(getActivity(), feeds.get(selectedPosition).getContent());
                        }
                    } else {
                        HubUtils.shareText(getActivity(), feeds.get(selectedPosition).getContent().getTitle() + " " + object.getShareLink());
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }
        });
    }

    private void observeFeeds() throws Exception {
        // An empty page is ignored entirely, so the loading row, the empty state and the swipe
        // state stay as they were. Example: page 0 returns 10 items and feeds becomes those 10;
        // page 1 returns 10 more and feeds grows to 20.
        viewModel.getFeedLiveData().observe(getViewLifecycleOwner(), new Observer<List<UnifiedFeed>>() {
            @Override
            public void onChanged(List<UnifiedFeed> feedList) {
                if (!feedList.isEmpty()) {
                    adapter.removeLoading();
                    hideEmptyLayout();
                    // Clearing only when the new page has arrived keeps the old rows on screen
                    // during a refresh or retry.
                    if (pageNumber == 0)
                        feeds.clear();
                    if (swipeRefreshLayout != null) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // The first non-empty page turns pull-to-refresh on, even when the list is
                        // not scrolled to the top.
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setActivated(true);
                    }
                    feeds.addAll(feedList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void observeErrors() throws Exception {
        // Any load error stops the spinner and disables pull-to-refresh. On page 0 it also hides
        // the scroll button, since true means hidden. The base error handling then shows the
        // error.
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable throwable) {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setActivated(false);
                    if (pageNumber == 0)
                        setButtonVisibility(scrollTopButton, true);
                    handleError(throwable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void observeContentState() throws Exception {
        // Loading state of the feed view model; it shares handleLoadState with feedViewModel's
        // loading state.
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), new Observer<LoadingState2>() {
            @Override
            public void onChanged(LoadingState2 loadingState) {
                try {
                    handleLoadState(loadingState);
                } catch (Exception e) {
                    logException(e);
                }
            }
        });
    }

    private void observeLoadState() throws Exception {
        // Loading state of feedViewModel, the share requests among them, passed to the same
        // handler as the feed's state.
        feedViewModel.getLoadingState().observe(getViewLifecycleOwner(), new Observer<LoadingState2>() {
            @Override
            public void onChanged(LoadingState2 interactionLoading) {
                try {
                    handleLoadState(interactionLoading);
                } catch (Exception e) {
                    logException(e);
                }
            }
        });
    }

    private void handleLoadState(LoadingState2 interactionLoading) throws Exception {
        // For LOADING, the full-screen loader is shown only when no pull-to-refresh spinner is
        // running and the list is still empty, so paging and share requests never cover the rows.
        switch (interactionLoading) {
            case LOADING:
                if (!swipeRefreshLayout.isRefreshing()) {
                    if (!shouldUseToast())
                        showLoader();
                }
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

    @Override
    public void onFeedStateChanged(int position, int action, boolean value, boolean omiting) {
        if (action == 1) {
            feeds.get(position).getSocialFeed().setLiked(value);
            feeds.get(position).getSocialFeed().setUpdated(true);
            feeds.get(position).getSocialFeed().setLikeInProgress(omiting);
            adapter.notifyItemChanged(position, feeds.get(position));
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Only acts when the list has rows. More than 10 rows down it jumps to the top and
            // hides the button; closer than that it smooth-scrolls, and the button stays until the
            // next upward scroll.
            if (view.getId() == ViewIds.fbScrollTop) {
                if (feeds != null && !feeds.isEmpty()) {
                    if (layoutManager.findLastVisibleItemPosition() > 10) {
                        recyclerView.getLayoutManager().scrollToPosition(0);
                        setButtonVisibility(scrollTopButton, true);
                    } else {
                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                    }
                }
            } else if (view.getId() == ViewIds.rlSchedulePost) {
                // Opens a new instance of this fragment for the same user with extra_is_scheduled
                // set, so that instance titles itself with schedule_posts.
                try {
                    ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_label", label);
                    bundle.putInt("extra_user_id", userId);
                    bundle.putBoolean("extra_is_scheduled", true);
                    sharedElementListener.onSharedElements(
                            YourPostsFragment.newInstance(bundle),
                            sharedViews
                    );
                } catch (Exception e) {
                    logException(e);
                }
            } else
                super.onClick(view);
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onPermissionDenied(int permission) {

    }

    /**
     * Only a valid response changes the like state. It is rebroadcast as action 41, which is not 1
     * or 6, so isFeedUpdated is cleared and this fragment's own receiver does not react to that
     * action anyway.
     */
    private void updateFeedLikes(int position, BaseModel<SocialFeedDataModel> response) {
        try {
            if (response.isValid()) {
                feeds.get(position).getSocialFeed().setLiked(response.getData().isLiked());
                adapter.notifyItemChanged(position, feeds.get(position));
                broadcastFeedUpdate(feeds.get(position).getSocialFeed(), 41);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts before removing, because the broadcast needs the post at that position.
     * LocalBroadcastManager.sendBroadcast delivers later on the main thread, so this fragment's
     * receiver finds the id already gone. Once the last row is removed, an ERROR_VIEW error is
     * raised to show the empty state.
     */
    private void removeFeed(int position, BaseModel<SocialFeedDataModel> response) throws Exception {
        if (response.isValid()) {
            broadcastFeedUpdate(feeds.get(position).getSocialFeed(), 5);
            feeds.remove(position);
            adapter.notifyItemRemoved(position);
            if (feeds.isEmpty())
                handleError(new ApiException(ErrorType.ERROR_VIEW));
        }
    }

    private void markFeedFlagged(int position, BaseModel<SocialFeedDataModel> response) throws Exception {
        // After a valid response the post is marked flagged and broadcast as action 6, which sets
        // isFeedUpdated so the echo is skipped; a toast confirms it.
        if (response.isValid()) {
            feeds.get(position).getSocialFeed().setFlagged(true);
            broadcastFeedUpdate(feeds.get(position).getSocialFeed(), 6);
            Toast.makeText(getActivity(), getString(StringResources.post_flagged), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the like count, the like state and the liked users from the response without checking
     * isValid. It also resets translation and marks the row updated. The media list is replaced
     * only when the response carries media; otherwise the existing media is kept.
     */
    private void updateFeedData(int position, BaseModel<SocialFeedDataModel> response) throws Exception {
        SocialFeedDataModel model = response.getData();
        feeds.get(position).getSocialFeed().setLikeCount(model.getLikeCount());
        feeds.get(position).getSocialFeed().setLiked(model.isLiked());
        feeds.get(position).getSocialFeed().setLikedUsers(model.getLikedUsers());
        feeds.get(position).getSocialFeed().setTranslated(false);
        feeds.get(position).getSocialFeed().setUpdated(true);
        if (model.getMediaList() != null && !model.getMediaList().isEmpty()) {
            if (feeds.get(position).getSocialFeed().getMediaList() != null)
                feeds.get(position).getSocialFeed().getMediaList().clear();
            else
                feeds.get(position).getSocialFeed().setMediaList(new ArrayList<>());
            feeds.get(position).getSocialFeed().getMediaList().addAll(model.getMediaList());
        }
        // Action 1 sets isFeedUpdated, so feedUpdateReceiver ignores this fragment's own copy of
        // the broadcast.
        broadcastFeedUpdate(feeds.get(position).getSocialFeed(), 1);
    }

    /**
     * Handles the translation result. The translated text is applied and built only when the
     * response says it is translated and the text is non-empty; any other case, a null response
     * included, marks the post as not translated.
     */
    private void updateUrlPreview(int position, BaseModel<SocialFeedDataModel> response) {
        if (response != null && response.getData() != null) {
            if (response.getData().isTranslated() && !TextUtils.isEmpty(response.getData().getTranslatedText())) {
                feeds.get(position).getSocialFeed().setTranslatedText(response.getData().getTranslatedText());
                feeds.get(position).getSocialFeed().buildTranslatedText(getActivity(), true);
                feeds.get(position).getSocialFeed().setTranslated(true);
            } else
                feeds.get(position).getSocialFeed().setTranslated(false);
        } else
            feeds.get(position).getSocialFeed().setTranslated(false);
    }

    @Override
    public void onCommentUpdate(int position, int action, BaseModel<Comment> response) {

    }

    @Override
    public void onFeedFlagChanged(int position, int action, boolean liked, SocialFeedDataModel model) {
        if (action == 41) {
            feeds.get(position).getSocialFeed().setLiked(liked);
            adapter.notifyItemChanged(position, feeds.get(position));
        }
    }

    @Override
    public void onFeedUpdate(int position, int action, BaseModel<SocialFeedDataModel> response) {
        try {
            if (action == 1) {
                updateFeedData(position, response);
                adapter.notifyItemChanged(position, feeds.get(position));
            } else if (action == 5) {
                removeFeed(position, response);
                adapter.notifyDataSetChanged();
            } else if (action == 6) {
                markFeedFlagged(position, response);
                adapter.notifyItemChanged(position, feeds.get(position));
            } else if (action == 14) {
                updateUrlPreview(position, response);
                adapter.notifyItemChanged(position, feeds.get(position));
            } else if (action == 41) {
                updateFeedLikes(position, response);
                adapter.notifyItemChanged(position, feeds.get(position));
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Every call overwrites isFeedUpdated: actions 1 and 6 set it to true, and any other action
     * resets it to false. The post is sent with its id and action under the same extra keys that
     * feedUpdateReceiver reads.
     */
    private void broadcastFeedUpdate(SocialFeedDataModel socialFeedDataModel, int action) {
        try {
            isFeedUpdated = action == 1 || action == 6;
            Intent intent = new Intent("social_feed_object_update_action");
            intent.putExtra("extra_social_feed", (Parcelable) socialFeedDataModel);
            intent.putExtra("extra_social_feed_id", socialFeedDataModel.getId());
            intent.putExtra("extra_social_feed_action", action);
            localBroadcastManager.sendBroadcast(intent);
        } catch (
                Exception e) {
            logException(e);
        }
    }

    /**
     * Brings posts in line with edits made elsewhere. The list mutation and the adapter notify
     * both run on the main thread through a Completable; index[0] carries the affected row from
     * one step to the next, and -1 means no match.
     */
    public BroadcastReceiver feedUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int action = intent.getIntExtra("extra_social_feed_action", -1);
            final int id = intent.getIntExtra("extra_social_feed_id", -1);
            final int[] index = {-1};
            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    // For actions 1, 6, 11 and 12, and for 555 when this is the logged-in user's
                    // own list, the post with the broadcast id is replaced, or removed when its
                    // deleted status is 1. A null post in the intent makes getDeletedStatus throw;
                    // the Completable's empty onError swallows it, and nothing is notified.
                    if (action == 1
                            || action == 6
                            || (action == 555 && userId == NewPreferenceHelper.loadUserId(getActivity()))
                            || action == 11
                            || action == 12) {
                        if (feeds != null && !feeds.isEmpty()) {
                            // an update (1 or 6) that this fragment broadcast itself is skipped once
                            if (!isFeedUpdated) {
                                SocialFeedDataModel model = intent.getParcelableExtra("extra_social_feed");
                                if (model.getDeletedStatus() == 1) {
                                    for (int i = 0; i < feeds.size(); i++) {
                                        if (feeds.get(i) != null && feeds.get(i).getSocialFeed() != null && id
                                                == feeds.get(i).getSocialFeed().getId()) {
                                            index[0] = i;
                                            feeds.remove(feeds.get(i));
                                            break;
                                        }
                                    }
                                } else
                                    for (int i = 0; i < feeds.size(); i++) {
                                        if (feeds.get(i) != null && feeds.get(i).getSocialFeed() != null && id
                                                == feeds.get(i).getSocialFeed().getId()) {
                                            index[0] = i;
                                            feeds.get(i).setSocialFeed(getActivity(), model);
                                            feeds.get(i).getSocialFeed().prepare(getActivity(), true);
                                            break;
                                        }
                                    }
                            }
                            // The flag is cleared whether or not an update was skipped, so only
                            // one echo is ever ignored. It is left untouched when feeds is empty.
                            isFeedUpdated = false;
                        }
                    } else if (action == 5) {
                        // Action 5 removes the first row whose post id matches; nothing happens
                        // when no row matches.
                        for (int i = 0; i < feeds.size(); i++) {
                            if (feeds.get(i) != null && feeds.get(i).getSocialFeed() != null && id == feeds.get(i).getSocialFeed().getId()) {
                                index[0] = i;
                                feeds.remove(feeds.get(i));
                                break;
                            }
                        }
                    } else if (action == 13 &&
                            userId == NewPreferenceHelper.loadUserId(getActivity())) {
                        SocialFeedDataModel model = intent.getParcelableExtra("extra_social_feed");
                        UnifiedFeed feed = new UnifiedFeed();
                        if (feeds != null && model != null) {
                            feed.setType(8);
                            feed.setSocialFeed(getActivity(), model);
                            feeds.add(0, feed);
                            feeds.get(0).getSocialFeed().postProcess();
                            index[0] = 0;
                        }
                    }
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {
                    // Picks the notify call for the change made above. A deleted post removes the
                    // row; action 1 rebinds it with itself as payload; the other update actions
                    // fully rebind that row; action 13 rebinds the whole list.
                    try {
                        if (action == 1
                                || action == 6
                                || (action == 555 && userId == NewPreferenceHelper.loadUserId(getActivity()))
                                || action == 11
                                || action == 12) {
                            if (index[0] >= 0) {
                                // The deleted status is read again from the intent, because
                                // onComplete does not see the model read in the action.
                                if (((SocialFeedDataModel) intent.getParcelableExtra("extra_social_feed")).getDeletedStatus() == 1)
                                    adapter.notifyItemRemoved(index[0]);
                                else if (action == 1)
                                    adapter.notifyItemChanged(index[0], feeds.get(index[0]));
                                else
                                    adapter.notifyItemChanged(index[0]);
                            }
                        } else if (action == 5) {
                            if (index[0] >= 0)
                                adapter.notifyItemRemoved(index[0]);
                        } else if (action == 13
                                && userId == NewPreferenceHelper.loadUserId(getActivity())) {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        logException(e);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });

        }
    };

    /**
     * Applies an edited comment list to the first row whose id matches, using the post id for type
     * 8 rows and the content id for type 0 rows. Nothing changes unless both the comment list and
     * the id are present; a missing count is written as -1.
     */
    public BroadcastReceiver commentEditedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int[] index = {-1};
            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    int commentCount = intent.getIntExtra("extra_comment_count", -1);
                    int id = intent.getIntExtra("extra_content_id", -1);
                    ArrayList<Comment> replies = intent.getParcelableArrayListExtra("extra_comment_list");
                    if (replies != null && id != -1)
                        for (int i = 0; i < feeds.size(); i++) {
                            if (feeds.get(i).getType() == 8) {
                                if (feeds.get(i).getSocialFeed() != null && id == feeds.get(i).getSocialFeed().getId()) {
                                    feeds.get(i).getSocialFeed().setCommentCount(commentCount);
                                    feeds.get(i).getSocialFeed().setComments(replies);
                                    feeds.get(i).getSocialFeed().postProcess();
                                    index[0] = i;
                                    break;
                                }
                            } else if (feeds.get(i).getType() == 0) {
                                if (feeds.get(i).getContent() != null && id == feeds.get(i).getContent().getContentId()) {
                                    feeds.get(i).getContent().setCommentCount(commentCount);
                                    feeds.get(i).getContent().setComments(replies);
                                    feeds.get(i).getContent().postProcess();
                                    index[0] = i;
                                    break;
                                }
                            }
                        }
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {
                    // Only the matched row is rebound; an unmatched broadcast triggers no redraw.
                    if (index[0] != -1)
                        adapter.notifyItemChanged(index[0]);
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    };

    /**
     * Replaces the comment whose id equals extra_main_comment_id with the broadcast comment, for
     * the row with the given post or content id. Example: comment ids [5, 7] and id 7 put the new
     * comment at index 1. A missing comment stores null in that slot and sets the comment count.
     * The whole list is rebound even when nothing matched.
     */
    public BroadcastReceiver commentReplyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    try {
                        int id = intent.getIntExtra("extra_content_id", -1);
                        int replyId = intent.getIntExtra("extra_main_comment_id", -1);
                        Comment mainComment = intent.getParcelableExtra("extra_main_comment");
                        int commentCount = intent.getIntExtra("extra_comment_count", -1);
                        if (id != -1)
                            for (int i = 0; i < feeds.size(); i++) {
                                if (feeds.get(i).getType() == 8) {
                                    if (feeds.get(i).getSocialFeed() != null && id == feeds.get(i).getSocialFeed().getId()) {
                                        // The loop keeps scanning after a match, so every comment
                                        // with that id is replaced, not just the first.
                                        for (int j = 0;
                                             j < feeds.get(i).getSocialFeed().getComments().size(); j++) {
                                            if (feeds.get(i).getSocialFeed().getComments().get(j).getCommentId()
                                                    == replyId) {
                                                ArrayList<Comment> replies = feeds.get(i).getSocialFeed().getComments();
                                                replies.set(j, mainComment);
                                                if (mainComment == null)
                                                    feeds.get(i).getSocialFeed().setCommentCount(commentCount);
                                                feeds.get(i).getSocialFeed().setComments(replies);
                                            }
                                        }
                                        feeds.get(i).getSocialFeed().postProcess();
                                        break;
                                    }
                                } else if (feeds.get(i).getType() == 0) {
                                    if (feeds.get(i).getContent() != null && id == feeds.get(i).getContent().getContentId()) {
                                        for (int j = 0; j < feeds.get(i).getContent().getComments().size(); j++) {
                                            if (feeds.get(i).getContent().getComments().get(j).getCommentId()
                                                    == replyId) {
                                                ArrayList<Comment> replies = feeds.get(i).getContent().getComments();
                                                replies.set(j, mainComment);
                                                if (mainComment == null)
                                                    feeds.get(i).getContent().setCommentCount(commentCount);
                                                feeds.get(i).getContent().setComments(replies);
                                            }
                                        }
                                        feeds.get(i).getContent().postProcess();
                                        break;
                                    }
                                }
                            }

                    } catch (Exception e) {
                        logException(e);
                    }
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable e) {
                    logException(e);
                }
            });
        }
    };

    /**
     * Sends the interaction and its action on interaction_object_update_action; this fragment
     * registers no receiver for that action.
     */
    private void broadcastInteractionUpdate(InteractionDetailsModel interactionModel, int action) {
        try {
            Intent intent = new Intent("interaction_object_update_action");
            intent.putExtra("extra_interaction_bookmark", interactionModel);
            intent.putExtra("extra_interaction_bookmark_action", action);
            localBroadcastManager.sendBroadcast(intent);
        } catch (
                Exception e) {
            logException(e);
        }
    }

    /**
     * The row gets the new interaction, is rebound with itself as payload, and the change is
     * broadcast as action 42.
     */
    public void updateInteraction(int position, InteractionDetailsModel feedResponse) {
        feeds.get(position).setInteraction(feedResponse);
        adapter.notifyItemChanged(position, feeds.get(position));
        broadcastInteractionUpdate(feedResponse, 42);
    }

    /**
     * Brings content rows in line with changes made elsewhere. Action 9 copies likes and viewed
     * state, 14 marks the row viewed, 15 sets the comment count from the id and count extras, 16
     * copies RSVP data, 10 inserts a new row at the top, 17 copies the bookmark and 18 the
     * acknowledged flag. Only the first matching row changes, and index[0] passes it to
     * onComplete.
     */
    public BroadcastReceiver contentUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int[] index = {-1};
            final int action = intent.getIntExtra("extra_content_action", -1);
            final int id = intent.getIntExtra("extra_content_id", -1);
            final int commentCount = intent.getIntExtra("extra_content_comment_count", -1);
            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    try {
                        if (action == 9) {
                            if (feeds != null && !feeds.isEmpty()) {
                                Content model = intent.getParcelableExtra("extra_content_item");
                                // Action 9 is skipped once when this fragment sent it itself,
                                // through action 29. isContentUpdated is then cleared, whether or
                                // not a row matched.
                                if (!isContentUpdated && model != null) {
                                    for (int i = 0; i < feeds.size(); i++) {
                                        if (feeds.get(i) != null && feeds.get(i).getContent() != null && model.getContentId()
                                                == feeds.get(i).getContent().getContentId()) {
                                            index[0] = i;
                                            feeds.get(i).getContent().setLiked(
                                                    model.isLiked());
                                            feeds.get(i).getContent().setLikeCount(
                                                    model.getLikeCount());
                                            feeds.get(i).getContent().setViewed(
                                                    model.isViewed());
                                            feeds.get(i).getContent().setLikedUsers(
                                                    model.getLikedUsers());
                                            feeds.get(i).getContent().postProcess();
                                            break;
                                        }
                                    }
                                }
                                isContentUpdated = false;
                            }
                        } else if (action == 14) {
                            if (feeds != null && !feeds.isEmpty()) {
                                Content model = intent.getParcelableExtra("extra_content_item");
                                if (model != null) {
                                    for (int i = 0; i < feeds.size(); i++) {
                                        if (feeds.get(i) != null && feeds.get(i).getContent() != null && model.getContentId()
                                                == feeds.get(i).getContent().getContentId()) {
                                            index[0] = i;
                                            feeds.get(i).getContent().setViewed(
                                                    true);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (action == 15) {
                            if (feeds != null && !feeds.isEmpty()) {
                                for (int i = 0; i < feeds.size(); i++) {
                                    if (feeds.get(i) != null && feeds.get(i).getContent() != null && id
                                            == feeds.get(i).getContent().getContentId()) {
                                        feeds.get(i).getContent().setCommentCount(
                                                commentCount);
                                        index[0] = i;
                                        break;
                                    }
                                }
                            }
                        } else if (action == 16) {
                            if (feeds != null && !feeds.isEmpty()) {
                                Content model = intent.getParcelableExtra("extra_content_item");
                                for (int i = 0; i < feeds.size(); i++) {
                                    if (feeds.get(i) != null && feeds.get(i).getContent() != null && model != null && model.getContentId() == feeds.get(i).getContent().getContentId()) {
                                        index[0] = i;
                                        feeds.get(i).getContent().setRsvpStatus(
                                                model.getRsvpStatus());
                                        feeds.get(i).getContent().setRsvpCount(
                                                model.getRsvpCount());
                                        feeds.get(i).getContent().setAdditionalGuestsCount(
                                                model.getAdditionalGuestsCount());
                                        feeds.get(i).getContent().setRsvpUsers(
                                                model.getRsvpUsers());
                                        break;
                                    }
                                }
                            }
                        } else if (action == 10) {
                            // Action 10 inserts even into an empty list and does not check the
                            // intent's content for null.
                            if (feeds != null) {
                                Content object = intent.getParcelableExtra("extra_content_item");
                                UnifiedFeed feed = new UnifiedFeed();
                                feed.setContent(object, getActivity());
                                feed.setType(0);
                                index[0] = 0;
                                feeds.add(0, feed);
                            }
                        } else if (action == 17) {
                            if (feeds != null && !feeds.isEmpty()) {
                                Content model = intent.getParcelableExtra("extra_content_item");
                                if (!isContentUpdated && model != null) {
                                    for (int i = 0; i < feeds.size(); i++) {
                                        if (feeds.get(i) != null && feeds.get(i).getContent() != null && model.getContentId()
                                                == feeds.get(i).getContent().getContentId()) {
                                            index[0] = i;
                                            feeds.get(i).getContent().setBookmark(model.isBookmark());
                                            feeds.get(i).getContent().postProcess();
                                            break;
                                        }
                                    }
                                }
                                isContentUpdated = false;
                            }
                        } else if (action == 18) {
                            if (feeds != null && !feeds.isEmpty()) {
                                Content model = intent.getParcelableExtra("extra_content_item");
                                if (!isContentUpdated && model != null) {
                                    for (int i = 0; i < feeds.size(); i++) {
                                        if (feeds.get(i) != null && feeds.get(i).getContent() != null && model.getContentId()
                                                == feeds.get(i).getContent().getContentId()) {
                                            index[0] = i;
                                            feeds.get(i).getContent().setAcknowledged(model.isAcknowledged());
                                            break;
                                        }
                                    }
                                }
                                isContentUpdated = false;
                            }
                        }
                    } catch (Exception e) {
                        logException(e);
                    }
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {
                    try {
                        // Every update action rebinds the matched row with itself as payload;
                        // action 10 instead reports an insertion at position 0. Nothing is
                        // notified when no row matched.
                        if (action == 9) {

                            if (index[0] >= 0)
                                adapter.notifyItemChanged(index[0], feeds.get(index[0]));
                        } else if (action == 14) {

                            if (index[0] >= 0)
                                adapter.notifyItemChanged(index[0], feeds.get(index[0]));
                        } else if (action == 15) {

                            if (index[0] >= 0)
                                adapter.notifyItemChanged(index[0], feeds.get(index[0]));
                        } else if (action == 16) {

                            if (index[0] >= 0)
                                adapter.notifyItemChanged(index[0], feeds.get(index[0]));
                        } else if (action == 10) {

                            if (index[0] >= 0)
                                adapter.notifyItemInserted(index[0]);
                        } else if (action == 17) {

                            if (index[0] >= 0)
                                adapter.notifyItemChanged(index[0], feeds.get(index[0]));
                        } else if (action == 18) {

                            if (index[0] >= 0)
                                adapter.notifyItemChanged(index[0], feeds.get(index[0]));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    logException(e);
                }
            });
        }
    };

    /**
     * Replaces the row's content and rebinds it; exceptions propagate to the caller, which in
     * action 40 is the outer catch of onItemActionSelected.
     */
    public void updateContent(int position, Content object) throws Exception {
        feeds.get(position).setContent(object, getActivity());
        adapter.notifyItemChanged(position);
    }

    /**
     * Same replacement as updateContent, but failures are caught and logged here, so callers
     * continue even when the position is out of range.
     */
    public void updateContentSafely(int position, Content object) throws Exception {
        try {
            feeds.get(position).setContent(object, getActivity());
            adapter.notifyItemChanged(position);
        } catch (
                Exception e) {
            logException(e);
        }
    }

    /**
     * Sets isContentUpdated before sending, so this fragment's contentUpdateReceiver skips the
     * next action 9, 17 or 18 it receives, which is normally this echo.
     */
    private void broadcastContentUpdate(Content object, int action) {
        try {
            isContentUpdated = true;
            Intent intent = new Intent("content_object_update_action");
            intent.putExtra("extra_content_item", (Parcelable) object);
            intent.putExtra("extra_content_action", action);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Sends the same broadcast as broadcastContentUpdate but leaves isContentUpdated alone, so
     * this fragment also applies its own update when the broadcast comes back.
     */
    public final void broadcastContentAction(Content object, int action) {
        try {
            Intent intent = new Intent("content_object_update_action");
            intent.putExtra("extra_content_item", (Parcelable) object);
            intent.putExtra("extra_content_action", action);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of one user's posts, or of scheduled posts, in which rows of
 * type 8 are read through getSocialFeed and rows of type 0 through getContent. onViewCreated reads
 * the arguments, builds the list and requests page 0. LiveData observers append each page to
 * feeds, and the scroll listener requests further pages and reports the rows seen to activity
 * tracking. Adapter callbacks arrive with an action number and either open another screen, fetch a
 * share link, or change a row in place and rebroadcast it. Four local broadcast receivers,
 * registered in initViews and removed in onDestroyView, copy changes made elsewhere onto matching
 * rows. Two pending flags make the fragment skip re-applying one of its own broadcasts.
 */
package leaderboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.Nullable;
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
import com.cybenex.dashboard.fragments.ProfileFragment;
import com.cybenex.dashboard.fragments.SocialFeedDetailFragment;
import com.cybenex.dashboard.fragments.SocialFeedFragment;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.activities.PostFeedActivityNew;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;

import app.activitytracking.ActivityTrackerPresenter;
import app.adapters.FeedAdapter;
import app.comments.ContentDetailFragment;
import app.comments.RecognitionDetailFragment;
import app.content.ContentViewModel;
import app.helpers.AppHelper;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.ui.EditCommentDialog;
import app.upload.LoadingState2;
import app.viewmodel2.ActivityFeedViewModel;
import app.viewmodel2.BundleViewModelFactory;
import callbacks.ItemClickListener;
import callbacks.SortListener;
import clicks.DebouncedClickListener;
import androidx.core.util.Pair;
import androidx.core.content.ContextCompat;
import listeners.ContentListener;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.schedulers.Schedulers;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the adapter's item listener and content listener, the pull-to-refresh listener and the
 * sort listener. Every user action on a row therefore comes back here as an action, item and
 * position call or a feed-update call, which edits feeds and then tells the adapter which row
 * changed.
 */
public class YourPostsFragment2 extends BaseFragment<ActivityFeedViewModel> implements ItemClickListener, ContentListener, SwipeRefreshLayout.OnRefreshListener, SortListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Root view handed to onViewCreated. initViews finds the list and the swipe layout through it,
     * so it must be assigned before initViews runs.
     */
    private View rootView18;

    private FeedAdapter adapter;
    /**
     * Backing list given to FeedAdapter. Every handler edits it by index and then notifies the
     * adapter, so an index taken from it must be used before any insert or removal shifts the
     * later rows.
     */
    private ArrayList<UnifiedFeed> feeds;

    /**
     * Profile whose posts are listed, read from extra_user_id and 0 when absent. Comparing it with
     * the signed-in user id decides whether the schedule entry is shown and whether the
     * own-profile broadcast actions 13 and 555 apply.
     */
    private int userId;
    /**
     * Toolbar title from extra_label. readArguments replaces it with a fixed title for scheduled
     * posts.
     */
    private String label = "";

    /**
     * Zero-based page index sent to the view model. onLoadMore adds one per page, and refresh and
     * sort changes reset it to 0. observeFeeds clears the list only when a page arrives while it
     * is 0.
     */
    private int pageOffset = 0;

    /**
     * Exclusive end of the slice of feeds that the latest requestPageLoad call worked out: one
     * past the position it was given.
     */
    private int lastLoadedCount = 0;

    /**
     * Exclusive end of the rows already reported to tracking. It is only raised, never lowered, so
     * each row index is reported at most once, and nothing in this class resets it after a
     * refresh.
     */
    private int previousLoadedCount = 0;
    private PaginationScrollListener scrollListener;

    /**
     * Sort options from AppHelper.buildSortOptions. onSortSelected gives each entry whose id
     * matches the chosen sort that sort's selected flag and clears the flag on all others.
     */
    private ArrayList<Sort> sorts;

    private FloatingActionButton scrollTopButton;
    /**
     * Null until the user picks a sort. While it is null, every loadFeedRange call passes sort id
     * 1.
     */
    private Sort selectedSort = null;

    /**
     * This class only ever sets this flag and refreshPending to false, in onSortsCleared and
     * onSortSelected.
     */
    private boolean sortChangeRequested = false;
    private boolean refreshPending = false;


    /**
     * Obtained in initViews. It registers the four receivers and also sends this fragment's own
     * update broadcasts. It stays null if initViews fails before assigning it, which onDestroyView
     * checks.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Set by broadcastFeedUpdate just before sending. socialFeedUpdateReceiver then skips copying
     * the broadcast model back into feeds once, because the row was already changed locally, and
     * clears the flag on that path.
     */
    private boolean feedUpdatePending = false;
    /**
     * Set only by broadcastContentUpdateWithFlag. contentUpdateReceiver cases 9, 17 and 18 skip
     * one update while it is set and then clear it; the other cases neither read nor clear it.
     */
    private boolean contentUpdatePending = false;

    /**
     * Chosen together with clickedPosition by actions 17 and 23 just before
     * postsViewModel.loadShare. The share observer reads both when the link arrives, so they
     * always describe the latest share request.
     */
    private boolean bookmarkMode = false;

    /**
     * Row index of the latest share request. It is read later in observeExternalShare, so a list
     * change in between makes it point at a different row.
     */
    private int clickedPosition;

    /**
     * Second view model, scoped to this fragment. It serves share-link lookups and a second
     * loading-state stream.
     */
    private ContentViewModel postsViewModel;

    /**
     * True when extra_is_scheduled is set. onLoadMore, onViewCreated, onEmptyStateRetry and
     * onRefresh then call loadFeed(pageOffset) with no user id or sort, instead of loadFeedRange.
     */
    private Boolean isScheduled = false;

    /**
     * Entry that opens the scheduled-posts list. initViews shows it only on the signed-in user's
     * own profile.
     */
    private RelativeLayout schedulePostLayout;

    /**
     * Receives the slices of feeds that requestPageLoad reports as seen, tagged with the profile
     * activity category label.
     */
    private ActivityTrackerPresenter pagingViewModel;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments are supplied through newInstance.
     */
    public YourPostsFragment2() {
    }

    /**
     * Callers pass a bundle that may hold extra_user_id, extra_label and extra_is_scheduled, which
     * readArguments reads after the view is created.
     */
    public static YourPostsFragment2 newInstance(Bundle args) {

        YourPostsFragment2 fragment = new YourPostsFragment2();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Copies the three optional extras into fields. Missing keys keep the defaults: user id 0, an
     * empty label and not scheduled. The scheduled check runs last, so a scheduled request
     * overrides any label that was passed.
     */
    private void readArguments() {

        if (getArguments() != null) {
            if (getArguments().containsKey("extra_user_id")) {
                userId = getArguments().getInt("extra_user_id");
            }

            if (getArguments().containsKey("extra_label")) {
                label = getArguments().getString("extra_label");

            }

            if (getArguments().containsKey("extra_is_scheduled")) {
                isScheduled = getArguments().getBoolean("extra_is_scheduled");
                if (isScheduled) {
                    label = "Scheduled Posts";
                }
            }

        }

    }

    /**
     * Builds the list's scroll listener. It drives paging, allows pull-to-refresh only at the top
     * of the list, toggles the scroll-to-top button and reports seen rows to activity tracking.
     */
    private PaginationScrollListener createScrollListener(LinearLayoutManager layoutManager) {

        return new PaginationScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {

                // canLoadMore and the inner check both read viewModel.isHasMore, so the loading
                // row is added only when another page is expected.
                if (canLoadMore()) {

                    if (viewModel.isHasMore()) {
                        adapter.addLoading();
                    }
                    // The page number is advanced before the request: after pages 0 and 1 are
                    // shown, this asks for page 2. Clearing the recycled view pool drops cached
                    // row views, so rows shown after this load get newly created holders.
                    pageOffset = pageOffset + 1;
                    recyclerView.getRecycledViewPool().clear();
                    if (isScheduled) {
                        viewModel.loadFeed(pageOffset);
                    } else {

                        // With no sort chosen yet, id 1 is sent, the same default that
                        // onViewCreated and onRefresh use.
                        viewModel.loadFeedRange(userId, selectedSort != null ? selectedSort.getId() : 1, pageOffset);
                    }


                }

            }

            // Turns pull-to-refresh off and stops any spinner whenever the list leaves the top, so
            // a swipe can only start from the first row.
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

                // shouldUseToast is true only while feeds has rows. On an empty list, reaching the
                // top therefore neither re-enables pull-to-refresh nor reports any rows.
                if (shouldUseToast()) {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setActivated(true);
                    }
                    try {
                        // Reports rows up to the last visible one. Any exception from tracking is
                        // logged and does not interrupt scrolling.
                        requestPageLoad(layoutManager.findLastVisibleItemPosition());
                    } catch (Exception e) {
                        logException(e);
                    }
                }


            }

            @Override
            public boolean canLoadMore() {
                return viewModel.isHasMore();
            }

            // Runs when scrolling settles. It shows the button if the list rests far enough down,
            // then reports seen rows.
            @Override
            public void onScrollIdle() {
                try {

                    // When computeVerticalScrollOffset reports 500 or more, passing false as hide
                    // makes the scroll-to-top button visible.
                    if (recyclerView != null && recyclerView.computeVerticalScrollOffset() >= 500) {
                        if (scrollTopButton != null) {
                            setScrollTopButtonVisible(scrollTopButton, false);
                        }
                    }
                    // Reports rows up to the highest position the listener has recorded.
                    // Collections.max throws on an empty collection, and the catch below logs that
                    // case.
                    requestPageLoad(Collections.max(getSeenPositions()));

                } catch (Exception e) {
                    logException(e);
                }
            }

            // Any drag passes true as hide, so the button disappears during a drag and only
            // reappears when scrolling settles at least 500 down.
            @Override
            public void onScrollDragging() {
                try {

                    if (scrollTopButton != null) {
                        setScrollTopButtonVisible(scrollTopButton, true);
                    }

                } catch (Exception e) {
                    logException(e);
                }
            }
        };
    }

    /**
     * The boolean means hide: true sets GONE and false sets VISIBLE. A null button is ignored.
     */
    private void setScrollTopButtonVisible(FloatingActionButton scrollTopButton, boolean hide) {

        if (scrollTopButton == null) return;
        if (hide) {
            scrollTopButton.setVisibility(View.GONE);
        } else {

            scrollTopButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the list, the adapter, the swipe layout and the receivers. It must run after
     * rootView18 and readArguments are set, because it looks views up in rootView18 and compares
     * userId with the signed-in user. Every receiver registered here is unregistered in
     * onDestroyView.
     */
    private void initViews() throws Exception {

        postsViewModel = new ViewModelProvider(this).get(ContentViewModel.class);

        feeds = new ArrayList<>();
        sorts = new ArrayList<>();

        sorts = AppHelper.buildSortOptions(requireActivity());
        requireActivity().invalidateOptionsMenu();

        // The four receivers listen for social feed updates, edited comments, comment replies and
        // content updates. Some of these broadcasts are sent by this fragment itself.
        localBroadcastManager = LocalBroadcastManager.getInstance(requireActivity());
        localBroadcastManager.registerReceiver(socialFeedUpdateReceiver, new IntentFilter("social_feed_object_update_action"));
        localBroadcastManager.registerReceiver(commentEditedReceiver, new IntentFilter("action_comment_edited"));
        localBroadcastManager.registerReceiver(commentReplyReceiver, new IntentFilter("action_comment_reply_update"));
        localBroadcastManager.registerReceiver(contentUpdateReceiver, new IntentFilter("content_object_update_action"));

        recyclerView = rootView18.findViewById(ViewIds.rvYourPosts);
        swipeRefreshLayout = rootView18.findViewById(ViewIds.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(requireActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this fragment as both item listener and content listener, so row
        // callbacks arrive at onItemActionSelected, onFeedUpdate and the other overrides below.
        adapter = new FeedAdapter(requireActivity(), feeds, this);

        adapter.setContentListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Pull-to-refresh starts disabled. observeFeeds enables it once a non-empty page arrives.
        swipeRefreshLayout.setEnabled(false);

        // The scroll button and the schedule row are looked up through rootView, while the list
        // and the swipe layout use rootView18. Both buttons use DebouncedClickListener, which
        // forwards to onClick.
        scrollTopButton = rootView.findViewById(ViewIds.fbScrollTop);
        scrollTopButton.hide();
        scrollTopButton.setOnClickListener(new DebouncedClickListener(this::onClick));

        schedulePostLayout = rootView.findViewById(ViewIds.rlSchedulePost);
        schedulePostLayout.setOnClickListener(new DebouncedClickListener(this::onClick));
        // The schedule entry becomes visible only on the signed-in user's own profile, and only
        // when both access checks pass. Otherwise it keeps the visibility set in its layout.
        if (userId == NewPreferenceHelper.loadUserId(requireActivity())) {
            if (HubUtils.isSurveyAccessEnabled(requireContext()) && AppHelper.hasAccessPermission(requireContext()))
                schedulePostLayout.setVisibility(View.VISIBLE);
        }

        DividerItemDecoration does = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        does.setDrawable(ContextCompat.getDrawable(requireActivity(), DrawableIds.divider_socialfeed_item));
        recyclerView.addItemDecoration(does);
        // A null item animator turns off RecyclerView's add, remove and change animations, so
        // changeItem and notifyItemChanged redraw rows without an animation.
        recyclerView.setItemAnimator(null);
        scrollListener = createScrollListener(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        // Created last. Scroll callbacks that report rows can only reach it once the listener
        // above starts firing.
        pagingViewModel = new ViewModelProvider(this).get(ActivityTrackerPresenter.class);
    }

    /**
     * Registered as a field initializer, so registration happens while the fragment is
     * constructed, before it is created, as the Activity Result API requires. Action 19 passes it
     * to PostFeedActivityNew.launchForEdit.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new StartActivityForResult(), this::handleActivityResult);

    /**
     * The request code travels inside the result intent as activity_result_request_code and is 0
     * when the intent or the extra is missing. Only RESULT_OK results are acted on, and every
     * failure is logged.
     */
    private void handleActivityResult(ActivityResult result) {
        try {
            int requestCode = 0;
            Intent data = result.getData();
            if (data != null) {
                requestCode = result.getData().getIntExtra("activity_result_request_code", 0);
            }
            if (result.getResultCode() == Activity.RESULT_OK) {

                // 555 is the value action 19 passes to launchForEdit. The returned model replaces
                // the social feed of the row at socialFeedPosition, and a missing position (-1)
                // leaves the list untouched.
                if (requestCode == 555 && result.getData() != null) {

                    try {
                        if (requireActivity() != null) {
                            SocialFeedDataModel socialFeed = result.getData().getParcelableExtra("extra_param_result_key");
                            if (socialFeed != null) {

                                socialFeed.prepare(requireActivity(), true);
                                int position = result.getData().getIntExtra("socialFeedPosition", -1);

                                if (position != -1) {
                                    feeds.get(position).setSocialFeed(requireActivity(), socialFeed);
                                    // After the replacement, the whole list is redrawn and
                                    // scrolled so that the edited row is on screen.
                                    adapter.notifyDataSetChanged();
                                    recyclerView.scrollToPosition(position);
                                }
                            }
                        }
                    } catch (Exception e) {
                        logException(e);
                    }


                } else if (requestCode == 9) {
                    // For request code 9 the returned model is only prepared. It is not stored in
                    // feeds, and nothing is redrawn.
                    try {
                        SocialFeedDataModel socialFeed = result.getData().getParcelableExtra("extra_param_result_key");
                        socialFeed.prepare(requireActivity(), true);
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
     * Bound to the view lifecycle, so emissions stop with the view. Each share link is applied to
     * the row at clickedPosition, using bookmarkMode as set by the action that asked for the link.
     */
    private void observeExternalShare() {
        postsViewModel.getShareLiveData().observe(getViewLifecycleOwner(), new Observer<ExternalShare>() {
            @Override
            public void onChanged(ExternalShare externalShare) {
                try {
                    // In bookmark mode, a type 8 row gets the link on its social feed and a type 0
                    // row gets it as the content url, and then the item itself is shared. Rows of
                    // other types share nothing.
                    if (bookmarkMode) {
                        if (feeds.get(clickedPosition).getType() == 8) {
                            feeds.get(clickedPosition).getSocialFeed().setShareLink(externalShare.getShareLink());
                            HubUtils.shareItem(requireActivity(), feeds.get(clickedPosition).getSocialFeed());
                        } else if (feeds.get(clickedPosition).getType() == 0) {
                            feeds.get(clickedPosition).getContent().setUrl(externalShare.getShareLink());
                            HubUtils.shareItem(requireActivity(), feeds.get(clickedPosition).getContent());
                        }
                    } else {
                        // Outside bookmark mode, the content title and the link are joined by one
                        // space and shared as plain text.
                        HubUtils.shareText(requireActivity(), feeds.get(clickedPosition).getContent().getTitle() + " " + externalShare.getShareLink());
                    }
                } catch (Exception e) {
                    logException(e);

                }
            }
        });

    }


    /**
     * Appends each non-empty page to feeds. An empty page changes nothing here, so the list, any
     * loading row and the swipe state stay as they were.
     */
    private void observeFeeds() throws Exception {

        viewModel.getFeedLiveData().observe(getViewLifecycleOwner(), new Observer<List<UnifiedFeed>>() {
            @Override
            public void onChanged(List<UnifiedFeed> unifiedFeeds) {


                if (!unifiedFeeds.isEmpty()) {

                    // The loading row added by onLoadMore is removed before the new rows are
                    // appended, so it never sits between two pages.
                    adapter.removeLoading();
                    hideEmptyLayout();
                    // On page 0 the old rows are dropped first, so a refresh or sort change
                    // replaces the list instead of extending it. For example, a 20-row first page
                    // after a refresh leaves exactly those 20 rows.
                    if (pageOffset == 0) {
                        feeds.clear();
                    }
                    if (swipeRefreshLayout != null) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // Pull-to-refresh becomes available once data is shown. onNotAtTop turns
                        // it off again when the list leaves the top.
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setActivated(true);

                    }


                    feeds.addAll(unifiedFeeds);
                    adapter.notifyDataSetChanged();

                }


            }
        });

    }

    /**
     * On any load error, the swipe spinner stops and pull-to-refresh is disabled before the
     * throwable goes to handleError. Exceptions raised while doing this are printed, not logged.
     */
    private void observeErrors() throws Exception {
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable throwable) {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setActivated(false);
                    // Only a failure on the first page hides the scroll-to-top button; errors on
                    // later pages leave it as it is.
                    if (pageOffset == 0) {
                        setScrollTopButtonVisible(scrollTopButton, true);
                    }
                    handleError(throwable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The feed view model's loading states go to handleLoadState, and so do postsViewModel's
     * states in observeCircularLoad. A share lookup can therefore show or hide the same loader as
     * a feed load.
     */
    private void observeLoadState() throws Exception {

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

    /**
     * Routes postsViewModel's loading states to the same handler as feed loading. A single loader
     * therefore reflects whichever view model reported last.
     */
    private void observeCircularLoad() throws Exception {

        postsViewModel.getLoadingState().observe(getViewLifecycleOwner(), new Observer<LoadingState2>() {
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

    /**
     * Used for action 41. It copies the server's bookmark flag onto the row and rebroadcasts the
     * post. Invalid models are ignored, and onFeedUpdate redraws the row either way.
     */
    private void applyRemoteUpdate(int position, BaseModel<SocialFeedDataModel> model) {
        try {
            if (model.isValid()) {
                feeds.get(position).getSocialFeed().setBookmark(model.getData().isBookmarked());
                feeds.get(position).getSocialFeed().setUpdated(true);

                broadcastFeedUpdate(feeds.get(position).getSocialFeed(), 41);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles social_feed_object_update_action, which broadcastFeedUpdate sends and other screens
     * may send too. The list is changed inside the Completable's run, and the adapter is notified
     * in onComplete.
     */
    private BroadcastReceiver socialFeedUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A one-element array lets run and onComplete, which can only capture effectively
            // final locals, share the index of the changed row. It stays at -1 when nothing
            // matched.
            final int[] positions = {-1};
            int action = intent.getIntExtra("extra_social_feed_action", -1);
            int feedId = intent.getIntExtra("extra_social_feed_id", -1);

            // subscribeOn and observeOn the main thread post the work to the main looper. run and
            // onComplete therefore execute after onReceive returns, on the same thread the adapter
            // uses.
            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    // actions 1, 6, 11, 12 and 555 (own posts only) update the matching feed in place
                    if (action != 1 && action != 6 && (action != 555 || userId != NewPreferenceHelper.loadUserId(requireActivity()))) {
                        // Outside the in-place set, only action 5 and, on the signed-in user's own
                        // profile, action 13 change the list. Every other action returns with the
                        // index left at -1.
                        if (action != 11 && action != 12) {
                            if (action == 5) {
                                // Action 5 removes the first row whose social feed id equals the
                                // broadcast id, and onComplete then removes that index from the
                                // adapter. When handleDeleteResult has already removed the row
                                // here, no match is found and nothing more is removed.
                                for (int i = 0; i < feeds.size(); i++) {
                                    if (feeds.get(i) != null && feeds.get(i).getSocialFeed() != null) {
                                        if (feedId == feeds.get(i).getSocialFeed().getId()) {
                                            positions[0] = i;
                                            feeds.remove(feeds.get(i));
                                            break;
                                        }
                                    }
                                }
                            } else if (action == 13 && userId == NewPreferenceHelper.loadUserId(requireActivity())) {
                                // Action 13 on the signed-in user's profile wraps the broadcast
                                // post in a new type 8 row and puts it first. A missing parcel
                                // inserts nothing.
                                SocialFeedDataModel socialFeedDataModel = intent.getParcelableExtra("extra_social_feed");
                                UnifiedFeed unifiedFeed = new UnifiedFeed();

                                if (feeds != null && socialFeedDataModel != null) {
                                    unifiedFeed.setType(8);
                                    unifiedFeed.setSocialFeed(requireActivity(), socialFeedDataModel);
                                    feeds.add(0, unifiedFeed);
                                    feeds.get(0).getSocialFeed().postProcess();
                                    positions[0] = 0;
                                }
                            }
                            return;
                        }
                    }
                    if (feeds != null && !feeds.isEmpty()) {
                        // When feedUpdatePending is set, the broadcast came from this fragment
                        // after it had already changed the row, so copying the model back is
                        // skipped once. The flag is cleared whenever this block is reached with a
                        // non-empty list, even if no row matched.
                        if (!feedUpdatePending) {
                            SocialFeedDataModel updatedSocialFeedDataModel = intent.getParcelableExtra("extra_social_feed");
                            for (int i = 0; i < feeds.size(); i++) {

                                if (feeds.get(i) != null && feeds.get(i).getSocialFeed() != null) {

                                    if (updatedSocialFeedDataModel != null && (feedId == feeds.get(i).getSocialFeed().getId())) {
                                        positions[0] = i;
                                        // The broadcast model replaces the row's social feed and
                                        // is prepared again before the redraw. Only the first row
                                        // with the same id is updated.
                                        feeds.get(i).setSocialFeed(requireActivity(), updatedSocialFeedDataModel);
                                        feeds.get(i).getSocialFeed().prepare(requireActivity(), true);
                                        break;

                                    }
                                }
                            }
                        }
                        feedUpdatePending = false;
                    }

                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            try {
                                // Repeats the action test from run, so each action's adapter
                                // notification matches the change that run made.
                                if (action != 1 && action != 6 && (action != 555 || userId != NewPreferenceHelper.loadUserId(requireActivity()))) {
                                    if (action != 11 && action != 12) {
                                        if (action == 5) {
                                            if (positions[0] >= 0) {
                                                adapter.removeItemAt(positions[0]);
                                            }
                                            return;
                                        }
                                        if (action == 13 && userId == NewPreferenceHelper.loadUserId(requireActivity())) {
                                            // A row inserted at index 0 shifts every other row, so
                                            // the whole list is redrawn.
                                            adapter.notifyDataSetChanged();
                                        }
                                        return;
                                    }
                                }
                                // In-place actions redraw the row only when run found it, so a
                                // broadcast skipped by the pending flag redraws nothing. Action 1
                                // passes the updated item to changeItem; the others use
                                // notifyItemChanged.
                                if (positions[0] >= 0) {
                                    if (action == 1) {
                                        adapter.changeItem(positions[0], feeds.get(positions[0]));
                                    } else {
                                        adapter.notifyItemChanged(positions[0]);
                                    }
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
     * Invalid models change nothing. The broadcast is sent before the removal because it reads the
     * social feed at position. If the removal empties the list, an ERROR_VIEW ApiException goes to
     * handleError.
     */
    private void handleDeleteResult(int position, BaseModel<SocialFeedDataModel> model) throws Exception {
        if (model.isValid()) {
            broadcastFeedUpdate(feeds.get(position).getSocialFeed(), 5);
            feeds.remove(position);
            adapter.removeItemAt(position);
            if (feeds.isEmpty()) {
                handleError(new ApiException(ErrorType.ERROR_VIEW));
            }
        }
    }

    /**
     * Invalid models change nothing. A valid one marks the post flagged and updated, broadcasts
     * action 6 so that other lists can match it, and confirms with a short toast.
     */
    private void handleFlagResult(int position, BaseModel<SocialFeedDataModel> model) throws Exception {
        if (model.isValid()) {
            feeds.get(position).getSocialFeed().setFlagged(true);
            feeds.get(position).getSocialFeed().setUpdated(true);
            broadcastFeedUpdate(feeds.get(position).getSocialFeed(), 6);
            Toast.makeText(requireActivity(), getString(StringResources.post_flagged), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies like state and liked users from the server model onto the local post and clears
     * likeInProgress, then broadcasts action 1. Because this sets feedUpdatePending, this
     * fragment's receiver does not copy the model a second time.
     */
    private void handleEditResult(int position, BaseModel<SocialFeedDataModel> model) throws Exception {

        SocialFeedDataModel socialFeedDataModel = model.getData();

        feeds.get(position).getSocialFeed().setLikeCount(socialFeedDataModel.getLikeCount());
        feeds.get(position).getSocialFeed().setLiked(socialFeedDataModel.isLiked());
        feeds.get(position).getSocialFeed().setLikedUsers(socialFeedDataModel.getLikedUsers());
        feeds.get(position).getSocialFeed().setLikeInProgress(false);
        feeds.get(position).getSocialFeed().setUpdated(true);
        // Media is replaced only when the server sends a non-empty list; a null or empty list
        // keeps the current media. For example, local media [a, b] and server media [c] give [c].
        // A local null list is first replaced with a new one.
        if (socialFeedDataModel.getMediaList() != null) {
            if (!socialFeedDataModel.getMediaList().isEmpty()) {
                if (feeds.get(position).getSocialFeed().getMediaList() != null) {
                    feeds.get(position).getSocialFeed().getMediaList().clear();
                } else {
                    feeds.get(position).getSocialFeed().setMediaList(new ArrayList<>());
                }
                feeds.get(position).getSocialFeed().getMediaList().addAll(socialFeedDataModel.getMediaList());
            }
        }
        broadcastFeedUpdate(feeds.get(position).getSocialFeed(), 1);

    }

    /**
     * Used for action 14. The row shows a translation only when the response says it is translated
     * and carries non-empty text. A null model, null data or empty text marks the row as not
     * translated.
     */
    private void handleSharedLinkResult(int position, BaseModel<SocialFeedDataModel> model) {
        if (model != null && model.getData() != null) {
            if (model.getData().isTranslated() && !TextUtils.isEmpty(model.getData().getTranslatedText())) {

                feeds.get(position).getSocialFeed().setTranslatedText(model.getData().getTranslatedText());
                feeds.get(position).getSocialFeed().buildTranslatedText(requireActivity(), true);
                feeds.get(position).getSocialFeed().setTranslated(true);
            } else {
                feeds.get(position).getSocialFeed().setTranslated(false);
            }

        } else {
            feeds.get(position).getSocialFeed().setTranslated(false);

        }
    }


    /**
     * Sets feedUpdatePending before sending. LocalBroadcastManager delivers on the main thread
     * after this call returns, so the flag is already set when this fragment's receiver runs. The
     * flag is cleared only on the receiver's in-place path, so after actions 5 and 41 it stays set
     * until the next in-place broadcast.
     */
    private void broadcastFeedUpdate(SocialFeedDataModel socialFeedDataModel, int action) {
        try {
            feedUpdatePending = true;
            Intent intent = new Intent("social_feed_object_update_action");
            intent.putExtra("extra_social_feed", socialFeedDataModel);
            intent.putExtra("extra_social_feed_id", socialFeedDataModel.getId());
            intent.putExtra("extra_social_feed_action", action);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * No receiver in this class listens for interaction_object_update_action, so only other
     * registered receivers see this broadcast.
     */
    private void broadcastInteractionUpdate(InteractionDetailsModel interactionDetailsModel, int action) {
        try {
            Intent intent = new Intent("interaction_object_update_action");
            intent.putExtra("extra_interaction_bookmark", interactionDetailsModel);
            intent.putExtra("extra_interaction_bookmark_action", action);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Leaves contentUpdatePending untouched, so this fragment's own contentUpdateReceiver applies
     * the broadcast content to the matching row as well.
     */
    private void broadcastContentUpdate(Content content, int action) {
        try {
            Intent intent = new Intent("content_object_update_action");
            intent.putExtra("extra_content_item", content);
            intent.putExtra("extra_content_action", action);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Sets contentUpdatePending first, so this fragment's receiver skips one update for action 9,
     * 17 or 18, since the row was already refreshed here. Broadcasts with other actions neither
     * read nor clear the flag.
     */
    private void broadcastContentUpdateWithFlag(Content content, int action) {
        try {
            contentUpdatePending = true;
            Intent intent = new Intent("content_object_update_action");
            intent.putExtra("extra_content_item", content);
            intent.putExtra("extra_content_action", action);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Replaces the comment count and comment list of the first row whose social feed id (type 8)
     * or content id (type 0) equals extra_content_id. It then runs postProcess and redraws only
     * that row.
     */
    private BroadcastReceiver commentEditedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final int[] positions = {-1};

            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    int commentCount = intent.getIntExtra("extra_comment_count", -1);
                    int contentId = intent.getIntExtra("extra_content_id", -1);
                    ArrayList<Comment> commentList = intent.getParcelableArrayListExtra("extra_comment_list");

                    // A missing comment list or content id ends the work with nothing redrawn. A
                    // missing count is not checked and is written as -1.
                    if (commentList == null || contentId == -1) {
                        return;
                    }

                    for (int i = 0; i < feeds.size(); i++) {
                        if (feeds.get(i).getType() == 8 && feeds.get(i).getSocialFeed() != null && feeds.get(i).getSocialFeed().getId() == contentId) {
                            feeds.get(i).getSocialFeed().setCommentCount(commentCount);
                            feeds.get(i).getSocialFeed().setComments(commentList);
                            feeds.get(i).getSocialFeed().postProcess();
                            positions[0] = i;
                            break;
                        } else if (feeds.get(i).getType() == 0 && feeds.get(i).getContent() != null && feeds.get(i).getContent().getContentId() == contentId) {
                            feeds.get(i).getContent().setCommentCount(commentCount);
                            feeds.get(i).getContent().setComments(commentList);
                            feeds.get(i).getContent().postProcess();
                            positions[0] = i;
                            break;
                        }
                    }


                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            if (positions[0] != -1) {
                                adapter.notifyItemChanged(positions[0]);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });

        }
    };

    /**
     * Swaps one top-level comment, matched by extra_main_comment_id, in the first row whose id
     * equals extra_content_id. Exceptions are logged inside run, so onComplete always follows and
     * redraws the whole list, even when nothing matched.
     */
    private BroadcastReceiver commentReplyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    try {
                        int contentId = intent.getIntExtra("extra_content_id", -1);
                        int mainCommentId = intent.getIntExtra("extra_main_comment_id", -1);
                        Comment mainComment = intent.getParcelableExtra("extra_main_comment");
                        int commentCount = intent.getIntExtra("extra_comment_count", -1);
                        if (contentId == -1) {
                            return;
                        }
                        for (int i = 0; i < feeds.size(); i++) {
                            if (feeds.get(i).getType() == 8 && feeds.get(i).getSocialFeed() != null && feeds.get(i).getSocialFeed().getId() == contentId) {
                                // The inner loop does not stop at the first hit, so every comment
                                // with the matching id is replaced.
                                for (int j = 0; j < feeds.get(i).getSocialFeed().getComments().size(); j++) {
                                    if (feeds.get(i).getSocialFeed().getComments().get(j).getCommentId() == mainCommentId) {
                                        ArrayList<Comment> comments = feeds.get(i).getSocialFeed().getComments();
                                        comments.set(j, mainComment);
                                        // When extra_main_comment is absent, the slot is set to
                                        // null and the count from the intent is stored; when a
                                        // comment is present, the count stays as it was.
                                        if (mainComment == null) {
                                            feeds.get(i).getSocialFeed().setCommentCount(commentCount);
                                        }
                                        feeds.get(i).getSocialFeed().setComments(comments);
                                    }
                                }
                                feeds.get(i).getSocialFeed().postProcess();
                                break;
                            } else if (feeds.get(i).getType() == 0 && feeds.get(i).getContent() != null && feeds.get(i).getContent().getContentId() == contentId) {
                                for (int j = 0; j < feeds.get(i).getContent().getComments().size(); j++) {
                                    if (feeds.get(i).getContent().getComments().get(j).getCommentId() == mainCommentId) {
                                        ArrayList<Comment> comments = feeds.get(i).getContent().getComments();
                                        comments.set(j, mainComment);
                                        if (mainComment == null) {
                                            feeds.get(i).getContent().setCommentCount(commentCount);
                                        }
                                        feeds.get(i).getContent().setComments(comments);
                                    }
                                }
                                feeds.get(i).getContent().postProcess();
                                break;


                            }
                        }
                    } catch (Exception e) {
                        logException(e);
                    }

                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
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
                            logException(e);
                        }
                    });

        }
    };

    /**
     * Dispatches on extra_content_action. Each case finds the first row whose content id matches,
     * copies selected fields and records the index for onComplete. Cases 9, 17 and 18 honour
     * contentUpdatePending, cases 14, 15 and 16 always apply, and case 10 inserts a row. Unknown
     * actions change nothing.
     */
    private BroadcastReceiver contentUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final int[] positions = {-1};
            int action = intent.getIntExtra("extra_content_action", -1);
            int contentId = intent.getIntExtra("extra_content_id", -1);
            int comment_count = intent.getIntExtra("extra_content_comment_count", -1);


            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {

                    try {
                        switch (action) {
                            // Copies like state, like count, viewed flag and liked users, then
                            // runs postProcess. The flag is cleared whenever the list is
                            // non-empty, even if the parcel was missing.
                            case 9:
                                if (feeds != null && !feeds.isEmpty()) {
                                    Content content = intent.getParcelableExtra("extra_content_item");
                                    if (!contentUpdatePending && content != null) {
                                        for (int i = 0; i < feeds.size(); i++) {
                                            if (feeds.get(i) != null && feeds.get(i).getContent() != null) {
                                                if (content.getContentId() == feeds.get(i).getContent().getContentId()) {
                                                    positions[0] = i;
                                                    feeds.get(i).getContent().setLiked(content.isLiked());
                                                    feeds.get(i).getContent().setLikeCount(content.getLikeCount());
                                                    feeds.get(i).getContent().setViewed(content.isViewed());
                                                    feeds.get(i).getContent().setLikedUsers(content.getLikedUsers());
                                                    feeds.get(i).getContent().postProcess();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    contentUpdatePending = false;
                                }
                                break;
                            // Only marks the matching row as viewed; no other field and no
                            // postProcess.
                            case 14:
                                if (feeds != null && !feeds.isEmpty()) {
                                    Content contentItem = intent.getParcelableExtra("extra_content_item");
                                    if (contentItem != null) {
                                        for (int i = 0; i < feeds.size(); i++) {
                                            if (feeds.get(i) != null && feeds.get(i).getContent() != null) {
                                                if (contentItem.getContentId() == feeds.get(i).getContent().getContentId()) {
                                                    positions[0] = i;
                                                    feeds.get(i).getContent().setViewed(true);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            // Unlike the other cases, the id and the new count come from plain
                            // intent extras, not from a content parcel.
                            case 15:
                                if (feeds != null && !feeds.isEmpty()) {
                                    for (int i = 0; i < feeds.size(); i++) {
                                        if (feeds.get(i) != null && feeds.get(i).getContent() != null && contentId == feeds.get(i).getContent().getContentId()) {
                                            feeds.get(i).getContent().setCommentCount(comment_count);
                                            positions[0] = i;
                                            break;
                                        }
                                    }

                                }
                                break;
                            // Copies RSVP status, RSVP count, additional guest count and RSVP
                            // users from the parcel.
                            case 16:
                                if (feeds != null && !feeds.isEmpty()) {
                                    Content rsvpContent = intent.getParcelableExtra("extra_content_item");

                                    for (int i = 0; i < feeds.size(); i++) {
                                        if (feeds.get(i) != null && feeds.get(i).getContent() != null && rsvpContent != null && rsvpContent.getContentId() == feeds.get(i).getContent().getContentId()) {
                                            positions[0] = i;
                                            feeds.get(i).getContent().setRsvpStatus(rsvpContent.getRsvpStatus());
                                            feeds.get(i).getContent().setRsvpCount(rsvpContent.getRsvpCount());
                                            feeds.get(i).getContent().setAdditionalGuestsCount(rsvpContent.getAdditionalGuestsCount());
                                            feeds.get(i).getContent().setRsvpUsers(rsvpContent.getRsvpUsers());
                                            break;
                                        }
                                    }
                                }
                                break;

                            // Builds a new type 0 row from the broadcast content and puts it
                            // first. This also runs on an empty list, and it shifts every existing
                            // row down by one.
                            case 10:
                                if (feeds != null) {
                                    Content contentObj = intent.getParcelableExtra("extra_content_item");
                                    UnifiedFeed feed = new UnifiedFeed();
                                    feed.setContent(contentObj, requireActivity());
                                    feed.setType(0);
                                    positions[0] = 0;
                                    feeds.add(0, feed);

                                }
                                break;
                            // Copies the acknowledged flag and runs postProcess. Case 18 below
                            // does the same but skips postProcess.
                            case 17:
                                if (feeds != null && !feeds.isEmpty()) {
                                    Content contentItem = intent.getParcelableExtra("extra_content_item");
                                    if (!contentUpdatePending && contentItem != null) {
                                        for (int i = 0; i < feeds.size(); i++) {
                                            if (feeds.get(i) != null && feeds.get(i).getContent() != null) {
                                                if (contentItem.getContentId() == feeds.get(i).getContent().getContentId()) {
                                                    positions[0] = i;
                                                    feeds.get(i).getContent().setAcknowledged(contentItem.isAcknowledged());
                                                    feeds.get(i).getContent().postProcess();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    contentUpdatePending = false;
                                }
                                break;
                            // Same as case 17 but without postProcess, so derived display fields
                            // of the row are not rebuilt.
                            case 18:
                                if (feeds != null && !feeds.isEmpty()) {
                                    Content contentItem = intent.getParcelableExtra("extra_content_item");
                                    if (!contentUpdatePending && contentItem != null) {
                                        for (int i = 0; i < feeds.size(); i++) {
                                            if (feeds.get(i) != null && feeds.get(i).getContent() != null) {
                                                if (contentItem.getContentId() == feeds.get(i).getContent().getContentId()) {
                                                    positions[0] = i;
                                                    feeds.get(i).getContent().setAcknowledged(contentItem.isAcknowledged());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    contentUpdatePending = false;
                                }
                                break;

                        }
                    } catch (Exception e) {
                        logException(e);
                    }
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            try {
                                // Updated rows are redrawn through changeItem. A new top row is
                                // announced with notifyItemInserted(0), so the adapter shifts the
                                // existing rows instead of rebinding them all. Without a match the
                                // index stays -1 and nothing is redrawn.
                                switch (action) {
                                    case 9:
                                    case 17:
                                    case 18:
                                        if (positions[0] >= 0) {
                                            adapter.changeItem(positions[0], feeds.get(positions[0]));
                                        }
                                        break;
                                    case 14:
                                    case 15:
                                    case 16:
                                        if (positions[0] >= 0) {
                                            adapter.changeItem(positions[0], feeds.get(positions[0]));
                                        }
                                        break;
                                    case 10:
                                        if (positions[0] >= 0) {
                                            adapter.notifyItemInserted(positions[0]);
                                        }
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
     * LOADING shows the loader only when no swipe refresh is running and the list is still empty.
     * A later page or a pull-to-refresh therefore shows the loading row or the spinner instead.
     * CIRCULAR_LOADING calls refreshTheme, and its completion calls detachConnectivity.
     */
    private void handleLoadState(LoadingState2 loadingState) throws Exception {

        switch (loadingState) {


            case LOADING:

                if (!swipeRefreshLayout.isRefreshing()) {
                    if (!shouldUseToast()) {
                        showLoader();
                    }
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
        }

    }

    /**
     * Reports each row from previousLoadedCount up to position to tracking, once. With 10 rows and
     * previousLoadedCount 0, position 4 reports rows 0 to 4 and moves the count to 5. Position 3
     * then reports nothing, and position 9 reports rows 5 to 9. A position past the end of the
     * list reports nothing.
     */
    private void requestPageLoad(int position) throws Exception {
        lastLoadedCount = position + 1;

        if (feeds.size() >= lastLoadedCount && previousLoadedCount < lastLoadedCount) {
            List<UnifiedFeed> unifiedFeedList = feeds.subList(previousLoadedCount, lastLoadedCount);
            previousLoadedCount = lastLoadedCount;
            pagingViewModel.trackFeedActivities(unifiedFeedList, ActivityCategory.PROFILE.getLabel(), "");
        }

    }

    /**
     * Replaces the content of the row and redraws it. Exceptions, such as a position outside the
     * list, reach the caller.
     */
    public void refreshContentAt(int position, Content content) throws Exception {
        feeds.get(position).setContent(content, requireActivity());
        adapter.changeItem(position, feeds.get(position));
    }

    /**
     * Same as refreshContentAt, but any exception is logged here instead of reaching the caller.
     */
    public void refreshContentAtSafely(int position, Content content) throws Exception {
        try {
            feeds.get(position).setContent(content, requireActivity());
            adapter.changeItem(position, feeds.get(position));
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Stores the interaction on the row, redraws it and broadcasts action 42, which no receiver in
     * this class handles.
     */
    public void refreshInteractionAt(int position, InteractionDetailsModel interactionDetailsModel) {
        feeds.get(position).setInteraction(interactionDetailsModel);
        adapter.changeItem(position, feeds.get(position));
        broadcastInteractionUpdate(interactionDetailsModel, 42);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    /**
     * Only action 1 is handled. It sets the liked flag, marks the post updated and stores
     * pin_visibility as the like-in-progress flag before redrawing the row.
     */
    @Override
    public void onFeedStateChanged(int position, int action, boolean liked, boolean pin_visibility) {


        switch (action) {
            case 1:
                feeds.get(position).getSocialFeed().setLiked(liked);
                feeds.get(position).getSocialFeed().setUpdated(true);
                feeds.get(position).getSocialFeed().setLikeInProgress(pin_visibility);
                adapter.changeItem(position, feeds.get(position));
                break;
        }

    }

    /**
     * Resets both sort flags. The list and selectedSort stay as they are.
     */
    @Override
    public void onSortsCleared() {
        sortChangeRequested = false;
        refreshPending = false;
    }

    /**
     * The locale is applied before any text is set. The view is then stored and the arguments read
     * before initViews, which needs both. The first page is requested before the observers attach;
     * LiveData gives a newly attached observer its latest value, so a result posted in between is
     * still shown.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            AppHelper.setAppLanguage(requireActivity(), NewPreferenceHelper.getLocale(requireActivity()));
        } catch (Exception e) {
            logException(e);
        }


        try {
            rootView18 = view;
            readArguments();
            setToolbarTitle(label);
            initViews();
            applyFragmentTheme();

            // First request at pageOffset 0, so observeFeeds clears the list before appending it.
            // Without a chosen sort, id 1 is sent.
            if (isScheduled) {
                viewModel.loadFeed(pageOffset);
            } else {

                if (selectedSort != null) {
                    viewModel.loadFeedRange(userId, selectedSort.getId(), pageOffset);
                } else {
                    viewModel.loadFeedRange(userId, 1, pageOffset);
                }
            }
            observeLoadState();
            observeCircularLoad();
            observeFeeds();
            observeErrors();
            observeExternalShare();

        } catch (Exception e) {
            logException(e);
        }
    }


    /**
     * Retries only while the list is empty. It reuses the current pageOffset instead of resetting
     * it.
     */
    @Override
    public void onEmptyStateRetry() {

        try {
            if (!shouldUseToast()) {
                if (isScheduled) {
                    viewModel.loadFeed(pageOffset);
                } else {

                    if (selectedSort != null) {
                        viewModel.loadFeedRange(userId, selectedSort.getId(), pageOffset);
                    } else {
                        viewModel.loadFeedRange(userId, 1, pageOffset);
                    }
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Resets to page 0, so observeFeeds clears the list when the first page arrives. The existing
     * rows stay on screen until then.
     */
    @Override
    public void onRefresh() {
        pageOffset = 0;
        if (isScheduled) {
            viewModel.loadFeed(pageOffset);
        } else {

            viewModel.loadFeedRange(userId, selectedSort != null ? selectedSort.getId() : 1, pageOffset);
        }
    }

    @Override
    public void applyFragmentTheme() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(getToolbarForegroundColor());
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_your_posts;
    }

    @Override
    public Class<ActivityFeedViewModel> getViewModelClass() {
        return ActivityFeedViewModel.class;
    }

    /**
     * Scroll-to-top: if the last visible row is above 10, the list jumps to row 0 and hides the
     * button; otherwise it scrolls smoothly. For example, last visible row 25 jumps and row 6
     * animates. An empty list does nothing, and other views go to the base class.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ViewIds.fbScrollTop) {
                if (feeds != null && !feeds.isEmpty()) {
                    if (layoutManager.findLastVisibleItemPosition() > 10) {
                        recyclerView.getLayoutManager().scrollToPosition(0);
                        setScrollTopButtonVisible(scrollTopButton, true);
                    } else {
                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
                    }
                }
            } else if (v.getId() == ViewIds.rlSchedulePost) {
                try {
                    ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                    Bundle args = new Bundle();
                    args.putString("extra_label", label);
                    args.putInt("extra_user_id", userId);
                    args.putBoolean("extra_is_scheduled", true);
                    // Opens a scheduled-posts view of the same user through YourPostsFragment,
                    // passing the current label and extra_is_scheduled set to true.
                    sharedElementListener.onSharedElements(YourPostsFragment.newInstance(args), sharedElements);


                } catch (Exception e) {
                    logException(e);
                }


            } else {
                super.onClick(v);
            }
        } catch (Exception e) {

            logException(e);
        }
    }

    /**
     * The factory receives the fragment arguments, so the view model is built from the same bundle
     * that readArguments reads.
     */
    @Override
    public ViewModelProvider.Factory getViewModelFactory() {

        return new BundleViewModelFactory(requireActivity().getApplication(), requireActivity(), getArguments());
    }

    /**
     * Ignores a null sort, a repeat of the current sort id and any choice made while a swipe
     * refresh is running. Otherwise it records the sort and updates each option's selected flag.
     * It always uses loadFeedRange, also when isScheduled is set.
     */
    @Override
    public void onSortSelected(Sort sort, int position) {

        sortChangeRequested = false;
        refreshPending = false;


        if (sort != null) {
            try {
                if (selectedSort != null && sort.getId() == selectedSort.getId()) {
                    return;
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    return;
                }
                selectedSort = sort;
                for (Sort s : sorts) {

                    if (s.getId() == selectedSort.getId()) {

                        // The matching option takes selectedSort's selected flag, which is the
                        // flag of the object that the sort listener passed in.
                        s.setSelected(selectedSort.isSelected());

                    } else {
                        s.setSelected(false);

                    }
                }
                // The list is emptied at once and the first page requested, so the old rows
                // disappear before the new sort's results arrive.
                pageOffset = 0;
                feeds.clear();
                viewModel.loadFeedRange(userId, sort.getId(), pageOffset);
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Lets this fragment take part in the options menu; invalidateOptionsMenu in initViews
     * rebuilds it after the sorts are built.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Routes adapter callbacks by action number. Each branch casts item to the type it expects,
     * and a failed cast or a missing comment is logged by the surrounding catch. Branches that
     * open screens hand a new fragment to sharedElementListener with an empty shared-element list.
     */
    @Override
    public void onItemActionSelected(int action, Object item, int position) {

        if (action == 8) {
            try {
                SocialFeedDataModel socialFeedDataModel = (SocialFeedDataModel) item;
                ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                sharedElementListener.onSharedElements(SocialFeedDetailFragment.newInstance(requireActivity(), socialFeedDataModel, socialFeedDataModel.getId(), position, true), sharedElements);

            } catch (Exception e) {
                try {
                    logException(e);
                } catch (Exception ex) {
                    logException(ex);
                }
            }
        } else if (action == 0) {
            try {
                Content content = (Content) item;
                ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                // Content of type 7 opens RecognitionDetailFragment; every other type opens
                // ContentDetailFragment.
                if (content.getType() == 7) {
                    sharedElementListener.onSharedElements(RecognitionDetailFragment.newInstance(content), sharedElements);
                } else {
                    sharedElementListener.onSharedElements(ContentDetailFragment.newInstanceFromContent(content), sharedElements);
                }

            } catch (Exception e) {
                try {
                    logException(e);
                } catch (Exception ex) {
                    logException(ex);
                }
            }
        } else if (action == 1) {
            try {
                Content content = (Content) item;
                refreshContentAtSafely(position, content);

            } catch (Exception e) {
                try {
                    logException(e);
                } catch (Exception ex) {
                    logException(ex);
                }
            }
        } else {
            try {
                if (action == 29) {
                    try {
                        Content content = (Content) item;
                        refreshContentAtSafely(position, content);
                        // The row is refreshed first. The broadcast then goes out as action 9 with
                        // the pending flag set, so this fragment's own receiver does not apply it
                        // a second time.
                        broadcastContentUpdateWithFlag(content, 9);

                    } catch (Exception e) {
                        logException(e);
                    }
                } else if (action == 26) {
                    // Items that are ErrorEvents go to handleError on the UI thread; items of any
                    // other type are ignored.
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (item instanceof ErrorEvent) {
                                ErrorEvent errorEvent = (ErrorEvent) item;
                                handleError(errorEvent);
                            }
                        }
                    });
                } else if (action == 26) {
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (item instanceof ErrorEvent) {
                                ErrorEvent errorEvent = (ErrorEvent) item;
                                handleError(errorEvent);
                            }
                        }
                    });
                } else if (action == 31) {
                    // Opens EditCommentDialog on the first comment of the content, so the content
                    // must carry at least one comment.
                    Content content = (Content) item;
                    Bundle bundle = new Bundle();
                    bundle.putInt("content_id", content.getContentId());
                    bundle.putString("navigated_from", "parent_comment");
                    bundle.putParcelable("parent_comment", content.getComments().get(0));
                    bundle.putInt("CONTENT_TYPE", content.getType());
                    EditCommentDialog editCommentDialog = EditCommentDialog.newInstance(bundle);
                    editCommentDialog.show(requireActivity().getSupportFragmentManager(),
                            EditCommentDialog.class.getName());

                } else if (action == 32) {
                    // Like action 31, but it also passes the first reply of the first comment as
                    // child_comment, so that reply must exist.
                    Content content = (Content) item;
                    Bundle bundle = new Bundle();
                    bundle.putInt("content_id", content.getContentId());
                    bundle.putString("navigated_from", "child_comment");
                    bundle.putParcelable("parent_comment", content.getComments().get(0));
                    bundle.putParcelable("child_comment", content.getComments().get(0).getReplies().get(0));
                    bundle.putInt("CONTENT_TYPE", content.getType());

                    EditCommentDialog editCommentDialog = EditCommentDialog.newInstance(bundle);
                    editCommentDialog.show(requireActivity().getSupportFragmentManager(),
                            EditCommentDialog.class.getName());

                } else if (action == 30) {
                    // Opens the nested comments screen on the first reply of the first comment.
                    // reply_id is added only when replies exist, but comment_text and
                    // child_comment read replies.get(0), so at least one reply is required.
                    Content content = (Content) item;
                    Bundle bundle = new Bundle();
                    bundle.putInt("content_id", content.getContentId());
                    bundle.putInt("comment_id", content.getComments().get(0).getCommentId());
                    if (content.getComments().get(0).getReplies() != null && content.getComments().get(0).getReplies().size() > 0) {
                        bundle.putInt("reply_id", content.getComments().get(0).getReplies().get(0).getId());
                    }
                    // Picks the first non-empty source. For type 7 the order is recognition type
                    // text, image url, video url; for other types it is image url, then video url.
                    // The result is an empty string when none is set.
                    String posted_user_image = "";
                    if (content.getType() == 7) {
                        if (content.getRecognitionType() != null && !TextUtils.isEmpty(content.getRecognitionType().getText())) {
                            posted_user_image = content.getRecognitionType().getText();
                        } else if (content.getImage() != null && !TextUtils.isEmpty(content.getImage().getUrl())) {
                            posted_user_image = content.getImage().getUrl();
                        } else if (content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getUrl())) {
                            posted_user_image = content.getVideo().getUrl();
                        }
                        bundle.putString("posted_user_image", posted_user_image);
                    } else {
                        if (content.getImage() != null && !TextUtils.isEmpty(content.getImage().getUrl())) {
                            posted_user_image = content.getImage().getUrl();
                        } else if (content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getUrl())) {
                            posted_user_image = content.getVideo().getUrl();
                        }
                        bundle.putString("posted_user_image", posted_user_image);
                    }
                    bundle.putParcelable("extra_content", content);
                    // First and last name of createdBy joined by one space; createdBy must be
                    // present.
                    bundle.putString("posted_user_name", content.getCreatedBy().getFirstName() + " " + content.getCreatedBy().getLastName());
                    bundle.putString("comment_title", content.getTitle());
                    bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
                    bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComments(content));
                    bundle.putString("navigated_from", "child_comment");
                    bundle.putString("comment_text", content.getComments().get(0).getReplies().get(0).getComment());
                    bundle.putParcelable("child_comment", content.getComments().get(0).getReplies().get(0));
                    bundle.putInt("CONTENT_TYPE", content.getType());


                    NestedCommentsActivity.launch(requireActivity(), bundle);

                } else if (action == 33) {
                    // Builds the same bundle as action 30, except that navigated_from becomes
                    // onReplyChildComment.
                    Content content = (Content) item;
                    Bundle bundle = new Bundle();
                    bundle.putInt("content_id", content.getContentId());
                    bundle.putInt("comment_id", content.getComments().get(0).getCommentId());
                    if (content.getComments().get(0).getReplies() != null && content.getComments().get(0).getReplies().size() > 0) {
                        bundle.putInt("reply_id", content.getComments().get(0).getReplies().get(0).getId());
                    }
                    String posted_user_image = "";
                    if (content.getType() == 7) {
                        if (content.getRecognitionType() != null && !TextUtils.isEmpty(content.getRecognitionType().getText())) {
                            posted_user_image = content.getRecognitionType().getText();
                        } else if (content.getImage() != null && !TextUtils.isEmpty(content.getImage().getUrl())) {
                            posted_user_image = content.getImage().getUrl();
                        } else if (content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getUrl())) {
                            posted_user_image = content.getVideo().getUrl();
                        }
                        bundle.putString("posted_user_image", posted_user_image);
                    } else {
                        if (content.getImage() != null && !TextUtils.isEmpty(content.getImage().getUrl())) {
                            posted_user_image = content.getImage().getUrl();
                        } else if (content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getUrl())) {
                            posted_user_image = content.getVideo().getUrl();
                        }
                        bundle.putString("posted_user_image", posted_user_image);
                    }
                    bundle.putParcelable("extra_content", content);
                    bundle.putString("posted_user_name", content.getCreatedBy().getFirstName() + " " + content.getCreatedBy().getLastName());
                    bundle.putString("comment_title", content.getTitle());
                    bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
                    bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComments(content));

                    // Inside this branch action is always 33, so the value is always
                    // onReplyChildComment.
                    bundle.putString("navigated_from", action == 33 ? "onReplyChildComment" : "child_comment");
                    bundle.putString("comment_text", content.getComments().get(0).getReplies().get(0).getComment());
                    bundle.putParcelable("child_comment", content.getComments().get(0).getReplies().get(0));
                    bundle.putInt("CONTENT_TYPE", content.getType());

                    NestedCommentsActivity.launch(requireActivity(), bundle);
                } else if (action == 28) {
                    // Opens the nested comments screen on the first comment itself as
                    // parent_comment. Because action is 28 in this branch, navigated_from
                    // evaluates to parent_comment.
                    Content content = (Content) item;
                    Bundle bundle = new Bundle();
                    bundle.putInt("content_id", content.getContentId());
                    bundle.putInt("comment_id", content.getComments().get(0).getCommentId());
                    if (content.getComments().get(0).getReplies() != null && content.getComments().get(0).getReplies().size() > 0) {
                        bundle.putInt("reply_id", content.getComments().get(0).getReplies().get(0).getId());
                    }
                    String posted_user_image = "";
                    if (content.getType() == 7) {
                        if (content.getRecognitionType() != null && !TextUtils.isEmpty(content.getRecognitionType().getText())) {
                            posted_user_image = content.getRecognitionType().getText();
                        } else if (content.getImage() != null && !TextUtils.isEmpty(content.getImage().getUrl())) {
                            posted_user_image = content.getImage().getUrl();
                        } else if (content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getUrl())) {
                            posted_user_image = content.getVideo().getUrl();
                        }
                        bundle.putString("posted_user_image", posted_user_image);
                    } else {
                        if (content.getImage() != null && !TextUtils.isEmpty(content.getImage().getUrl())) {
                            posted_user_image = content.getImage().getUrl();
                        } else if (content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getUrl())) {
                            posted_user_image = content.getVideo().getUrl();
                        }
                        bundle.putString("posted_user_image", posted_user_image);
                    }
                    bundle.putString("posted_user_name", content.getCreatedBy().getFirstName() + " " + content.getCreatedBy().getLastName());
                    bundle.putString("comment_title", content.getTitle());
                    bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
                    bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComments(content));

                    bundle.putString("navigated_from", action == 43 ? "onReplyParentComment" : "parent_comment");
                    bundle.putString("comment_text", content.getComments().get(0).getComment());
                    bundle.putParcelable("extra_content", content);
                    bundle.putParcelable("parent_comment", content.getComments().get(0));
                    bundle.putInt("CONTENT_TYPE", content.getType());

                    NestedCommentsActivity.launch(requireActivity(), bundle);
                } else if (action == 43) {
                    // Same bundle as action 28, except that navigated_from evaluates to
                    // onReplyParentComment.
                    Content content = (Content) item;
                    Bundle bundle = new Bundle();
                    bundle.putInt("content_id", content.getContentId());
                    bundle.putInt("comment_id", content.getComments().get(0).getCommentId());
                    if (content.getComments().get(0).getReplies() != null && content.getComments().get(0).getReplies().size() > 0) {
                        bundle.putInt("reply_id", content.getComments().get(0).getReplies().get(0).getId());
                    }
                    String posted_user_image = "";
                    if (content.getType() == 7) {
                        if (content.getRecognitionType() != null && !TextUtils.isEmpty(content.getRecognitionType().getText())) {
                            posted_user_image = content.getRecognitionType().getText();
                        } else if (content.getImage() != null && !TextUtils.isEmpty(content.getImage().getUrl())) {
                            posted_user_image = content.getImage().getUrl();
                        } else if (content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getUrl())) {
                            posted_user_image = content.getVideo().getUrl();
                        }
                        bundle.putString("posted_user_image", posted_user_image);
                    } else {
                        if (content.getImage() != null && !TextUtils.isEmpty(content.getImage().getUrl())) {
                            posted_user_image = content.getImage().getUrl();
                        } else if (content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getUrl())) {
                            posted_user_image = content.getVideo().getUrl();
                        }
                        bundle.putString("posted_user_image", posted_user_image);
                    }
                    bundle.putString("posted_user_name", content.getCreatedBy().getFirstName() + " " + content.getCreatedBy().getLastName());
                    bundle.putString("comment_title", content.getTitle());
                    bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
                    bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComments(content));
                    bundle.putString("navigated_from", action == 43 ? "onReplyParentComment" : "parent_comment");
                    bundle.putString("comment_text", content.getComments().get(0).getComment());
                    bundle.putParcelable("extra_content", content);

                    bundle.putParcelable("parent_comment", content.getComments().get(0));
                    bundle.putInt("CONTENT_TYPE", content.getType());

                    NestedCommentsActivity.launch(requireActivity(), bundle);
                } else if (action == 16) {

                    try {
                        ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                        // item must be an Integer; it is unboxed and passed to
                        // ProfileFragment.newInstance.
                        sharedElementListener.onSharedElements(ProfileFragment.newInstance(requireActivity(), (Integer) item, false), sharedElements);

                    } catch (Exception e) {
                        logException(e);
                    }
                } else if (action == 19) {
                    SocialFeedDataModel socialFeedDataModel = (SocialFeedDataModel) item;

                    // Launches the post editor with request code 555 and the row position.
                    // handleActivityResult matches the same code when the editor returns.
                    PostFeedActivityNew.launchForEdit(this, 555,
                            socialFeedDataModel, position,
                            socialFeedDataModel.getSocialChannel() != null && socialFeedDataModel.getSocialChannel() != null ? socialFeedDataModel.getSocialChannel() : null,
                            true, activityResultLauncher);

                } else if (action == 22) {
                    // Opens the channel feed only when item is a SocialFeedDataModel with a
                    // channel; otherwise nothing happens.
                    if (item instanceof SocialFeedDataModel) {
                        try {
                            if (((SocialFeedDataModel) item).getSocialChannel() != null) {
                                ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                                sharedElementListener.onSharedElements(SocialFeedFragment.newInstanceForChannel(((SocialFeedDataModel) item).getSocialChannel()), sharedElements);

                            }
                        } catch (Exception e) {
                            logException(e);
                        }
                    }
                } else if (action == 17) {

                    // Share as text. The id comes from the social feed for a type 8 row or from
                    // the content for a type 0 row, and stays 0 for any other type. The link
                    // arrives later in observeExternalShare.
                    bookmarkMode = false;
                    clickedPosition = position;

                    int id = 0;
                    if (feeds.get(position).getType() == 8) {
                        id = feeds.get(position).getSocialFeed().getId();
                    } else if (feeds.get(position).getType() == 0) {
                        id = feeds.get(position).getContent().getContentId();
                    }

                    postsViewModel.loadShare(id);
                } else if (action == 23) {

                    // Same lookup as action 17, but in bookmark mode, so the observer stores the
                    // link on the item and shares the item itself.
                    bookmarkMode = true;
                    clickedPosition = position;
                    int id = 0;
                    if (feeds.get(position).getType() == 8) {
                        id = feeds.get(position).getSocialFeed().getId();
                    } else if (feeds.get(position).getType() == 0) {
                        id = feeds.get(position).getContent().getContentId();
                    }

                    postsViewModel.loadShare(id);

                } else if (action == 42) {
                    refreshInteractionAt(position, (InteractionDetailsModel) item);
                } else if (action == 40) {
                    // Refreshes the row, then broadcasts its content with action 17 without the
                    // pending flag. The receiver's case 17 therefore copies the acknowledged flag
                    // back onto the same row and redraws it.
                    refreshContentAt(position, (Content) item);
                    broadcastContentUpdate(feeds.get(position).getContent(), 17);

                }
            } catch (Exception e) {
                logException(e);
            }
        }

    }

    /**
     * Unregisters the receivers that initViews registered, so a later onViewCreated can register
     * them again without duplicates. Each null check covers a failure before registration.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            if (localBroadcastManager != null) {
                if (socialFeedUpdateReceiver != null) {
                    localBroadcastManager.unregisterReceiver(socialFeedUpdateReceiver);
                }


                if (commentEditedReceiver != null) {
                    localBroadcastManager.unregisterReceiver(commentEditedReceiver);
                }

                if (commentReplyReceiver != null) {
                    localBroadcastManager.unregisterReceiver(commentReplyReceiver);
                }

                if (contentUpdateReceiver != null) {
                    localBroadcastManager.unregisterReceiver(contentUpdateReceiver);
                }
            }


        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * True exactly when the list holds rows. onAtTop, handleLoadState and onEmptyStateRetry use it
     * to tell a filled list from an empty one.
     */
    @Override
    public boolean shouldUseToast() {
        return feeds != null && !feeds.isEmpty();
    }

    @Override
    public void onCommentUpdate(int position, int action, BaseModel<Comment> commentBaseModel) {

    }

    /**
     * Only action 41 is handled: it sets the bookmark flag, marks the post updated and redraws the
     * row without broadcasting.
     */
    @Override
    public void onFeedFlagChanged(int position, int action, boolean flag, SocialFeedDataModel socialFeedDataModel) {
        if (action == 41) {
            feeds.get(position).getSocialFeed().setBookmark(flag);
            feeds.get(position).getSocialFeed().setUpdated(true);
            adapter.changeItem(position, feeds.get(position));
        }
    }

    /**
     * Each handled case updates feeds through its handler and then redraws. After a delete the
     * whole list is redrawn because the later rows moved. Other actions are ignored, and every
     * exception is logged.
     */
    @Override
    public void onFeedUpdate(int position, int action, BaseModel<SocialFeedDataModel> socialFeedDataModel) {
        try {


            switch (action) {
                case 1:
                    handleEditResult(position, socialFeedDataModel);
                    adapter.changeItem(position, feeds.get(position));

                    break;
                case 5:
                    handleDeleteResult(position, socialFeedDataModel);
                    adapter.notifyDataSetChanged();
                    break;
                case 6:
                    handleFlagResult(position, socialFeedDataModel);
                    adapter.changeItem(position, feeds.get(position));

                    break;
                case 14:
                    handleSharedLinkResult(position, socialFeedDataModel);
                    adapter.changeItem(position, feeds.get(position));

                    break;
                case 41:
                    applyRemoteUpdate(position, socialFeedDataModel);
                    adapter.changeItem(position, feeds.get(position));

                    break;
            }
        } catch (Exception e) {
            logException(e);
        }
    }
}

/*
 * Drives a social feed tab. It loads pages of posts through SocialFeedListTabViewModel and shows
 * them in a RecyclerView whose adapter shares the fragment's feedList, and it lets the user narrow
 * the feed to one channel and pick a sort order. bindViews registers LiveData observers, local
 * broadcast receivers and click listeners before it asks for the channel list; online, a delivered
 * channel list then triggers a feed reload. Post changes travel as local broadcasts on
 * "social_feed_object_update_action", and this fragment patches its own copy of a post in place
 * whenever a sender reports one. Paged loads, polling for new posts through DashboardActivity's
 * view model and a Room cache for offline use all depend on the view model's page, channel and
 * sort.
 */
package com.cybenex.dashboard.fragments;

import retrofit2.HttpException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.util.Pair;
import io.reactivex.rxjava3.core.Completable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cybenex.app.model.CacheTabsModel;
import com.cybenex.appactivitytrackor.models.ActivityCategory;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.ExternalShare;
import com.cybenex.content.new_models.RecognitionTemplate;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.newmodels.PollRequestSocialFeed;
import com.cybenex.dashboard.newmodels.PollResponse;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.dashboard.newmodels.apppermissionmodels.AppPermissions;
import com.cybenex.dashboard.newmodels.apppermissionmodels.HESearch;
import com.cybenex.dashboard.newmodels.apppermissionmodels.HETab;
import com.cybenex.dashboard.newmodels.apppermissionmodels.HETabSort;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.room.AppDatabase;
import com.cybenex.socialfeed.activities.PostFeedActivityNew;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.socialfeed.viewmodels.SocialFeedListTabViewModel;
import com.cybenex.socialfeed.viewmodels.SocialFeedListTabViewModelFactory;
import com.cybenex.util.Utilities;

import actions.ActionListener;
import adapters.SocialFeedAdapter;
import app.dialog.SocialChannelSheet;
import clicks.ClickThrottle;
import clicks.DebouncedClickListener;
import app.db.CacheTabsDao;
import app.error.ApiException;
import app.error.ErrorType;
import text.LinkMode;
import text.FeedActionListener;
import app.ui.ContentListFilterSheet;
import app.ui.callbacks.FilterListener;
import flags.CacheFlags;
import app.helpers.AppHelper;
import app.helpers.DateStringConverter;
import callbacks.ItemClickListener;
import listeners.ContentListener;
import app.upload.LoadingState2;
import app.upload.LoadingState;
import app.overlay.OverlayItem;
import app.overlay.OverlayMenuHelper;
import app.resources3.ColorIds;
import app.resources3.AnimationResIds;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.MenuRes;
import app.resources3.PluralRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import app.interaction2.ScrollDirectionListener;
import app.content.ContentViewModel;
import app.widget.CustomTypefaceSpan;
import app.toolbar.ToolbarTheme;
import app.activitytracking.ActivityTrackerPresenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SocialFeedTabFragment
        extends BaseFragment<SocialFeedListTabViewModel>
        implements SwipeRefreshLayout.OnRefreshListener,
        ContentListener,
        FeedActionListener,
        ItemClickListener,
        FilterListener,
        ActionListener {

    /**
     * Argument key under which newInstance stores the tab position and onCreate reads it back.
     */
    private static final String KEY_TAB_POSITION = "tab_position";

    /**
     * Restored from the arguments in onCreate and passed to ToolbarTheme each time the header is
     * drawn.
     */
    public int tabPosition;
    public SocialChannelSheet channelBottomSheet;
    public ContentListFilterSheet sortBottomSheet;
    public LinearLayout selectionLayout;
    public TextView newPostsText;
    public RelativeLayout socialChannelLayout;
    public LinearLayout newItemsLayout;
    public UserProfileImageView channelImage;
    public ImageView newPostIcon;
    public TextView channelTitle;
    public ImageView closeButton;
    public LinearLayout filterChannelLayout;
    public RelativeLayout actionsLayout;
    public ImageView filterIcon;
    public TextView filterText;
    public TextView sortText;
    public ImageView sortIcon;
    public TextView channelActionText;
    public TextView leaveAcceptText;
    public ExtendedFloatingActionButton postFab;
    public String toolbarTitle;
    public RecyclerView feedRecyclerView;
    public Toolbar toolbar;
    public TextView hashTagText;
    public LinearLayout hashTagLayout;
    public View channelDivider;
    /**
     * channelLabel and channelId are written by buildFeedParams and passed to the view model with
     * each load; channelId also picks the cache column in onFeedListLoaded and starts at 0 until a
     * channel is set.
     */
    public String channelLabel;
    public int channelId;
    public RelativeLayout channelDetailsLayout;
    public SocialFeedAdapter feedAdapter;
    public LinearLayoutManager layoutManager;
    public SwipeRefreshLayout swipeRefresh;
    public FloatingActionButton scrollTopFab;
    /**
     * Copied from the "extra_can_submit" argument in onViewCreated, and false when that argument
     * is absent.
     */
    public boolean canSubmit;
    public LocalBroadcastManager localBroadcastManager;
    public PaginationScrollListener scrollListener;
    public ActivityTrackerPresenter trackingHelper;
    public ContentViewModel shareViewModel;
    /**
     * Post whose share link is being fetched; set by the share action in onItemActionSelected and
     * read in onShareReceived.
     */
    public SocialFeedDataModel selectedFeed;
    /**
     * Cleared by feedUpdateReceiver after one broadcast in its replace group (actions 1, 6, 555,
     * 11, 12, 41) while the list is non-empty, whether or not that broadcast was this fragment's
     * own.
     */
    public boolean pendingUpdate;
    public View rootView;
    public RelativeLayout centreChannelLayout;
    public UserProfileImageView centreChannelImage;
    public TextView centreChannelTitle;
    public TextView centreJoinButton;
    /**
     * Search permissions from DashboardActivity; while null, onCreateOptionsMenu applies the
     * default menu tint instead.
     */
    public HESearch search;
    /**
     * One past the highest position last passed to trackVisibleItems.
     */
    public int lastVisibleCount = 0;
    /**
     * Exclusive end of the range already sent to the tracker; only items from here up to
     * lastVisibleCount are reported on the next call.
     */
    public int lastTrackedPosition = 0;
    /**
     * Set to false by updateTitle when a hashtag is shown together with a default channel's name.
     */
    public boolean showDefaultTitle = true;
    /**
     * The same instance is handed to SocialFeedAdapter in bindViews, so adds and removes here
     * change what the adapter shows once it is notified; loadCachedFeed swaps in a new list and
     * therefore builds a new adapter for it.
     */
    public ArrayList<SocialFeedDataModel> feedList = new ArrayList<>();
    /**
     * Sent as the channel-list offset by buildOffsetParams, and reset to zero only when a forced
     * reload runs in onFeedListLoaded.
     */
    public int offset = 0;
    /**
     * Set by updateChannelPanel; while true, the adapter and the feed receiver hide each post's
     * channel label because a single channel is on screen.
     */
    public boolean channelSelected = false;
    /**
     * Redraws the toolbar user header with the profile carried in the broadcast, but only for edit
     * action 108 and only once the toolbar is bound.
     */
    public final BroadcastReceiver userEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("extra_user_edit_action", -1);
            UserData updatedUser = (UserData) intent.getParcelableExtra("extra_user");
            if (action == 108 && toolbar != null) {
                ToolbarTheme.showUserHeader(SocialFeedTabFragment.this, toolbar,
                        getString(StringResources.social), tabPosition, updatedUser);
            }
        }
    };
    /**
     * Applies a new comment count and comment list, delivered under "action_comment_edited", to
     * the post with the matching content id and then redraws only that row.
     */
    public BroadcastReceiver commentEditReceiver = new BroadcastReceiver() {
        // Finds the first post whose id equals contentId, stores the new count and comments, and
        // reruns postProcess so derived fields follow. It writes the index into position[0] for
        // the caller; position stays -1 when nothing matches or the list is empty.
        public final void applyCommentUpdate(Intent intent, int commentCount, int contentId, int[] position)
                throws Exception {
            try {
                ArrayList<Comment> comments = intent.getParcelableArrayListExtra("extra_comment_list");
                Utilities.e("List CommentCount", String.valueOf(commentCount));
                if (feedList != null && !feedList.isEmpty()) {
                    for (int i = 0; i < feedList.size(); i++) {
                        if (feedList.get(i) != null && contentId == feedList.get(i).getId()) {
                            feedList.get(i).setCommentCount(commentCount);
                            feedList.get(i).setComments(comments);
                            feedList.get(i).postProcess();
                            position[0] = i;
                            return;
                        }
                    }
                    return;
                }
            } catch (Exception ex) {
                logException(ex);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int contentId = intent.getIntExtra("extra_content_id", -1);
            int commentCount = intent.getIntExtra("extra_comment_count", 0);
            // A one-element array lets the lambda hand the matched index back to onComplete, since
            // a lambda may only capture effectively final locals.
            int[] position = {-1};
            // subscribeOn and observeOn both use the main thread, so the list change and the
            // adapter notification run on the UI thread one after the other.
            Completable.fromAction(() -> applyCommentUpdate(intent, commentCount, contentId, position))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable disposable) {}

                        @Override
                        public void onComplete() {
                            // A missing content id arrives as -1 and a miss leaves position at -1;
                            // in either case nothing is redrawn. The model goes in as payload so
                            // the adapter can do a partial bind.
                            if (contentId != -1 && position[0] != -1) {
                                feedAdapter.notifyItemChanged(position[0], feedList.get(position[0]));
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
     * Swaps an updated top-level comment, delivered under "action_comment_reply_update", into
     * every post whose id matches, then redraws the whole list.
     */
    public BroadcastReceiver commentReplyReceiver = new BroadcastReceiver() {
        // For each post with the content id, the first comment with the matching comment id is
        // replaced by the received one and the count is stored. The inner break stops after that
        // comment, but the outer loop keeps scanning posts. A missing count extra becomes -1.
        public final void applyReplyUpdate(Intent intent) throws Exception {
            try {
                int contentId = intent.getIntExtra("extra_content_id", -1);
                int commentId = intent.getIntExtra("extra_main_comment_id", -1);
                int commentCount = intent.getIntExtra("extra_comment_count", -1);
                Comment reply = (Comment) intent.getParcelableExtra("extra_main_comment");
                if (feedList != null && !feedList.isEmpty()) {
                    for (int i = 0; i < feedList.size(); i++) {
                        if (feedList.get(i) != null && contentId == feedList.get(i).getId()) {
                            for (int j = 0; j < feedList.get(i).getComments().size(); j++) {
                                if (feedList.get(i).getComments().get(j).getCommentId() == commentId) {
                                    ArrayList<Comment> comments = feedList.get(i).getComments();
                                    comments.set(j, reply);
                                    feedList.get(i).setCommentCount(commentCount);
                                    feedList.get(i).setComments(comments);
                                    feedList.get(i).postProcess();
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                logException(ex);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Completable.fromAction(() -> applyReplyUpdate(intent))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable disposable) {}

                        @Override
                        public void onComplete() {
                            // notifyDataSetChanged is used because applyReplyUpdate does not
                            // record which index changed.
                            feedAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                            logException(e);
                        }
                    });
        }
    };
    /**
     * Keeps feedList in step with post changes broadcast on "social_feed_object_update_action",
     * this fragment's own broadcasts included. Actions 1, 6, 555, 11, 12 and 41 replace a post in
     * place, 5 removes one, 13 inserts a new post at the top, and every other action returns
     * without change.
     */
    public BroadcastReceiver feedUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int action = intent.getIntExtra("extra_social_feed_action", -1);
                int postId = intent.getIntExtra("extra_social_feed_id", -1);
                if (action == 1 || action == 6 || action == 555 || action == 11 || action == 12
                        || action == 41) {
                    if (feedList != null && !feedList.isEmpty()) {
                        // When this fragment sent the broadcast itself, the row already shows the
                        // change, so the item is left alone; the flag is then cleared in both
                        // cases.
                        if (!pendingUpdate) {
                            for (int i = 0; i < feedList.size(); i++) {
                                if (feedList.get(i) != null && feedList.get(i).getId() == postId) {
                                    SocialFeedDataModel item =
                                            (SocialFeedDataModel) intent.getParcelableExtra("extra_social_feed");
                                    // The received copy is prepared and post-processed before it
                                    // replaces the old item, and its channel label is hidden while
                                    // a single channel is shown so that it matches the rows around
                                    // it.
                                    item.prepare(getActivity(), true);
                                    item.postProcess();
                                    item.setChannelVisibility(channelSelected ? View.GONE : View.VISIBLE);
                                    feedList.set(i, item);
                                    if (feedAdapter != null) {
                                        feedAdapter.notifyItemChanged(i, feedList.get(i));
                                    }
                                    break;
                                }
                            }
                        }
                        pendingUpdate = false;
                    }
                    // A 555 update flagged as a channel change, arriving while a channel is
                    // viewed, drops the post at the sent position from this list.
                    if (action == 555) {
                        int position = intent.getIntExtra("extra_feed_position", -1);
                        if (intent.getBooleanExtra("extra_social_channel_change", false) && position >= 0
                                && channelSelected) {
                            feedList.remove(position);
                            feedAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    return;
                }
                // Removes the first post with the id and redraws only that row. A deletion sent by
                // onFeedDeleted finds no match here, because that method removes the item itself
                // right after sending.
                if (action == 5) {
                    if (feedList != null && !feedList.isEmpty()) {
                        for (int i = 0; i < feedList.size(); i++) {
                            if (feedList.get(i).getId() == postId) {
                                feedList.remove(feedList.get(i));
                                if (feedAdapter != null) {
                                    feedAdapter.notifyItemRemoved(i);
                                }
                                return;
                            }
                        }
                    }
                    return;
                }
                if (action != 13) {
                    return;
                }
                // Action 13 carries a new post, which is prepared and has its channel label hidden
                // when it belongs to the channel on screen.
                SocialFeedDataModel feed = (SocialFeedDataModel) intent.getParcelableExtra("extra_social_feed");
                if (feed != null) {
                    feed.postProcess();
                }
                feed.prepare(getActivity(), true);
                try {
                    if (feed.getSocialChannel() != null && viewModel.getChannel() != null
                            && feed.getSocialChannel().getId() == viewModel.getChannel().getId()) {
                        feed.setChannelVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    Utilities.Log(ex);
                }
                // With a channel set that has a real id or a post tied to a channel, the post goes
                // in only when its channel id equals the current one and the sort isn't id 1;
                // otherwise it is dropped. Example: viewing channel 7 with sort 2, a post in
                // channel 7 is inserted, but not with sort 1. With no channel, or channel id -1
                // and a channel-less post, the post is always inserted.
                if (viewModel.getChannel() != null
                        && (viewModel.getChannel() == null
                        || viewModel.getChannel().getId() != -1 || feed.getSocialChannel() != null)) {
                    if ((viewModel.getChannel() == null && feed.getSocialChannel() == null
                            || viewModel.getChannel() != null && feed.getSocialChannel() != null
                            && viewModel.getChannel().getId() == feed.getSocialChannel().getId())
                            && (viewModel.getSort() == null
                            || viewModel.getSort() != null && viewModel.getSort().getId() != 1)) {
                        // After the insert, the cursor and last id move to the new post, and
                        // polling restarts with force set, whatever the current page.
                        feedList.add(0, feed);
                        feedAdapter.notifyDataSetChanged();
                        viewModel.setCursor(feed.getRawPostedOn());
                        viewModel.setLastId(feed.getId());
                        requestPolls(true);
                    }
                    return;
                }
                feedList.add(0, feed);
                feedAdapter.notifyDataSetChanged();
                viewModel.setCursor(feed.getRawPostedOn());
                viewModel.setLastId(feed.getId());
                requestPolls(true);
            } catch (Exception ex) {
                logException(ex);
            }
        }
    };
    /**
     * When true, the next completed load (a LOADING_COMPLETED state or a delivered feed list)
     * clears it and fetches channel details once.
     */
    public boolean reloadPending = false;
    /**
     * Registered in a field initializer so it exists before the fragment is created, as the
     * Activity Result API requires; openPostFeed and the edit action both launch
     * PostFeedActivityNew through it, and onPostResult receives the outcome.
     */
    public ActivityResultLauncher<Intent> postLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPostResult);

    /**
     * Stores the tab position in the arguments so it survives fragment recreation; onCreate reads
     * it back.
     */
    public static SocialFeedTabFragment newInstance(int tabPosition) {
        Bundle args = new Bundle();
        args.putInt(KEY_TAB_POSITION, tabPosition);
        SocialFeedTabFragment fragment = new SocialFeedTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any subscribe result, true or false, redraws the channel header and asks it to refresh the
     * feed if the user is now a member.
     */
    private void observeChannelState() {
        viewModel.getSubscribeResult().observe(getViewLifecycleOwner(), subscribed -> onSubscribeState(subscribed));
    }

    /**
     * Channel subscribe and channel-detail loading states are routed to handleChannelState.
     */
    private void observeSubscribeState() throws NullPointerException {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), state -> onChannelState(state));
    }

    /**
     * Search permissions come from DashboardActivity's view model; outside that activity, or
     * before its view model exists, no observer is added and the menu keeps its default tint.
     */
    private void observePermissions() {
        if (getActivity() instanceof DashboardActivity
                && ((DashboardActivity) getActivity()).getViewModel() != null) {
            ((DashboardActivity) getActivity()).getViewModel().getPermissionsData()
                    .observe(getViewLifecycleOwner(), permissions -> onPermissions(permissions));
        }
    }

    private void observeErrors() {
        viewModel.getErrorView().observe(getViewLifecycleOwner(), error -> onFeedLoadError(error));
    }

    /**
     * Share links requested for selectedFeed arrive here; the request starts from type 23 in
     * onItemActionSelected.
     */
    private void observeShare() {
        shareViewModel.getShareLiveData().observe(getViewLifecycleOwner(), share -> onShareReceived(share));
    }

    private void observeLoadingStatus() throws NullPointerException {
        viewModel.getFeedLoadingState().observe(getViewLifecycleOwner(), status -> onLoadStateChanged(status));
    }

    /**
     * Observed with the activity as owner, so this observer stays registered for the activity's
     * lifetime rather than for this view's, and each response is passed to onPollResponse.
     */
    private void observePollResponse() {
        if (getActivity() != null && getActivity() instanceof DashboardActivity) {
            DashboardActivity activity = (DashboardActivity) getActivity();
            activity.getViewModel().getPollData()
                    .observe(activity, response -> onPollResponse(activity, response));
        }
    }

    /**
     * After a completed subscribe, a subscribed channel is marked as having requested posting, so
     * updateChannelHeader shows the pending label, and details are always reloaded. A completed
     * detail fetch rebuilds the menu and fills the details panel.
     */
    private void handleChannelState(LoadingState state) throws Exception {
        switch (state) {
            case LOADING_STARTED_SUBSCRIBE_CHANNEL:
                showLoader();
                break;
            case LOADING_COMPLETED_SUBSCRIBE_CHANNEL:
                if (viewModel.isSubscribed()) {
                    viewModel.getChannel().setHasRequestedPosting(true);
                    Toast.makeText(getContext(), getString(StringResources.channel_subscribe), Toast.LENGTH_LONG).show();
                    updateChannelHeader(false);
                }
                trackLoad("apiStatusChanged");
                loadChannelDetails();
                hideLoader();
                break;
            case LOADING_COMPLETED_GET_CHANNEL_DETAILS:
                getActivity().invalidateOptionsMenu();
                if (viewModel.getChannel() != null) {
                    showChannelDetails();
                }
                break;
            default:
                break;
        }
    }

    private void observeStatus() throws NullPointerException {
        shareViewModel.getLoadingState().observe(getViewLifecycleOwner(), status -> onChannelLoadState(status));
    }

    /**
     * Both the centre join button and the leave text land here. A public channel the user belongs
     * to is left, any other accessible channel is joined with position -1, and an inaccessible one
     * is ignored. A channel must be set.
     */
    private void toggleChannelMembership() {
        SocialChannelModel channel = viewModel.getChannel();
        if (channel.isAccessible()) {
            if (channel.getPublic() != null && channel.getPublic() && channel.getMember() != null
                    && channel.getMember()) {
                viewModel.leaveChannel(viewModel.getChannel());
            } else {
                viewModel.joinChannel(viewModel.getChannel(), -1);
            }
        }
    }

    private void loadChannelDetails() {
        viewModel.fetchChannelDetails();
    }

    private void observeChannels() {
        viewModel.getChannels().observe(getViewLifecycleOwner(), list -> onChannelsLoaded(list));
    }

    /**
     * buildFeedParams is evaluated first in the argument list, so channelLabel and channelId are
     * already updated when they are passed alongside the params.
     */
    private void loadFeed() {
        viewModel.loadFeed(buildFeedParams(), channelLabel, channelId);
    }

    private void observeFeedList() throws NullPointerException {
        viewModel.getFeed().observe(getViewLifecycleOwner(), list -> onFeedListLoaded(list));
    }

    /**
     * Copies only the bookmark flag from a valid response and rebroadcasts with 41, the code
     * onFeedFlagChanged handles for bookmarks; an exception is printed and leaves the row as it
     * was.
     */
    private void applyVoteResult(int position, BaseModel<SocialFeedDataModel> model) {
        try {
            if (model.isValid()) {
                feedList.get(position).setBookmark(model.getData().isBookmarked());
                feedList.get(position).setUpdated(true);
                broadcastFeedUpdate(feedList.get(position), 41);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The broadcast is sent before the removal because it needs the post object. When the list
     * ends up empty, an empty feed and an error view carrying the tab's empty message are posted.
     */
    private void onFeedDeleted(int position, BaseModel<SocialFeedDataModel> model) {
        try {
            if (model.getData() != null) {
                broadcastFeedUpdate(feedList.get(position), 5);
                feedList.remove(position);
                feedAdapter.notifyItemRemoved(position);
            }
            ArrayList<SocialFeedDataModel> list = feedList;
            if (list == null || list != null && list.size() == 0) {
                viewModel.getFeed().postValue(new ArrayList<>());
                ApiException error = new ApiException(getActivity().getResources()
                        .getString(StringResources.empty_message, viewModel.getTabName()), ErrorType.ERROR_VIEW);
                viewModel.getErrorView().postValue(error);
            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * Example: page 2, channel 7 named "News" and sort id 3 give offset=2, socialChannelIds=7 and
     * sort=3, and store 7 and "News" in channelId and channelLabel. The offset is the page number,
     * not an item count. Without a channel only offset and sort are sent, and the previous
     * channelId is kept.
     */
    private Map<String, String> buildFeedParams() {
        Map<String, String> params = new HashMap<>();
        params.put("offset", "" + viewModel.getPage());
        if (viewModel.getChannel() != null) {
            params.put("socialChannelIds", String.valueOf(viewModel.getChannel().getId()));
            channelId = viewModel.getChannel().getId();
            if (viewModel.getChannel().getName() != null) {
                channelLabel = viewModel.getChannel().getName();
            }
        }
        if (viewModel.getSort() != null) {
            params.put("sort", String.valueOf(viewModel.getSort().getId()));
        }
        return params;
    }

    /**
     * Marks the post flagged only when the server returned data, then broadcasts with action 6.
     */
    private void onFeedFlagged(int position, BaseModel<SocialFeedDataModel> model) {
        if (model.getData() != null) {
            feedList.get(position).setFlagged(true);
            feedList.get(position).setUpdated(true);
            Toast.makeText(getContext(), getString(StringResources.post_flagged), Toast.LENGTH_SHORT).show();
            broadcastFeedUpdate(feedList.get(position), 6);
        }
    }

    /**
     * Copies like count, liked flag and liked users from the server copy and ends the in-progress
     * state that onFeedStateChanged set. The media list is replaced in place only when the
     * response has media, so a response without media keeps the current attachments. getData must
     * not be null.
     */
    private void applyLikeResult(int position, BaseModel<SocialFeedDataModel> model) {
        SocialFeedDataModel result = model.getData();
        feedList.get(position).setLikeCount(result.getLikeCount());
        feedList.get(position).setLiked(result.isLiked());
        feedList.get(position).setLikeInProgress(false);
        feedList.get(position).setLikedUsers(result.getLikedUsers());
        feedList.get(position).setUpdated(true);
        if (result.getMediaList() != null && !result.getMediaList().isEmpty()) {
            if (feedList.get(position).getMediaList() != null) {
                feedList.get(position).getMediaList().clear();
            } else {
                feedList.get(position).setMediaList(new ArrayList<>());
            }
            feedList.get(position).getMediaList().addAll(result.getMediaList());
        }
        broadcastFeedUpdate(feedList.get(position), 1);
    }

    /**
     * With a hashtag and a non-default channel, the title is the channel name and the hashtag bar
     * takes the toolbar colours. With a hashtag and a default channel, the title is that channel's
     * name and showDefaultTitle turns false. In all other cases the title falls back to the
     * "extra_label" argument or the social feed string.
     */
    private void updateTitle() throws NullPointerException {
        if (!TextUtils.isEmpty(viewModel.getHashtag())) {
            if (viewModel.getChannel() != null && !viewModel.getChannel().isDefault()) {
                toolbarTitle = viewModel.getChannel().getName();
                hashTagLayout.setVisibility(View.VISIBLE);
                hashTagText.setText(viewModel.getHashtag());
                hashTagLayout.setBackgroundColor(getToolbarBackgroundColor());
                hashTagText.setBackgroundColor(getToolbarBackgroundColor());
                hashTagText.setTextColor(getToolbarForegroundColor());
            } else {
                hashTagLayout.setVisibility(View.GONE);
                if (viewModel.getChannel() != null && viewModel.getChannel().isDefault()) {
                    toolbarTitle = viewModel.getChannel().getName();
                    showDefaultTitle = false;
                } else {
                    toolbarTitle = getArguments().getString("extra_label") != null
                            ? getArguments().getString("extra_label") : getString(StringResources.social_feed);
                }
            }
        } else {
            hashTagText.setVisibility(View.GONE);
            toolbarTitle = getArguments().getString("extra_label") != null
                    ? getArguments().getString("extra_label") : getString(StringResources.social_feed);
        }
    }

    /**
     * A post counts as translated only when the response says so and carries non-empty text; any
     * other response, including a null one, clears the translated flag.
     */
    private void onFeedPreviewUpdated(int position, BaseModel<SocialFeedDataModel> model) {
        if (model != null && model.getData() != null) {
            if (model.getData().isTranslated() && !TextUtils.isEmpty(model.getData().getTranslatedText())) {
                feedList.get(position).setTranslatedText(model.getData().getTranslatedText());
                feedList.get(position).buildTranslatedText(getActivity(), true);
                feedList.get(position).setTranslated(true);
            } else {
                feedList.get(position).setTranslated(false);
            }
        } else {
            feedList.get(position).setTranslated(false);
        }
    }

    /**
     * With a channel set, the composer opens for that channel; otherwise it opens with an empty
     * title. Both launches pass 10 and go through postLauncher.
     */
    private void openPostFeed() {
        if (viewModel.getChannel() != null) {
            PostFeedActivityNew.launchForChannel(this, 10, viewModel.getChannel(), true, postLauncher);
        } else {
            PostFeedActivityNew.launchWithTitle(this, "", 10, postLauncher);
        }
    }

    /**
     * Hiding runs only when the button isn't already gone, so repeated scroll events don't restart
     * the fade. Showing happens with no channel, with a channel the user can post in, or with
     * channel id -1; in every other case the button is left as it is.
     */
    private void animateExtendedFab(ExtendedFloatingActionButton button, boolean hide) {
        if (button != null) {
            if (hide) {
                if (button.getVisibility() != View.GONE) {
                    button.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), AnimationResIds.fadeout);
                    animation.reset();
                    button.clearAnimation();
                    button.startAnimation(animation);
                    postFab.hide();
                }
            } else if (viewModel.getChannel() == null) {
                button.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), AnimationResIds.fadein);
                animation.reset();
                button.clearAnimation();
                button.startAnimation(animation);
                postFab.show();
            } else if (viewModel.getChannel() != null && viewModel.getChannel().canPostInChannel()
                    || viewModel.getChannel().getId() == -1) {
                button.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), AnimationResIds.fadein);
                animation.reset();
                button.clearAnimation();
                button.startAnimation(animation);
                postFab.show();
            }
        }
    }

    /**
     * Unlike animateExtendedFab, showing has no condition and restarts the fade-in on every call.
     */
    private void animateFab(FloatingActionButton button, boolean hide) {
        if (button != null) {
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
        }
    }

    /**
     * Fades the details panel out over 200 ms and only at the end removes it and makes it
     * unclickable, so the fade stays visible.
     */
    private void hideChannelDetails() {
        channelDetailsLayout.animate().alpha(0.0F).setDuration(200L).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                channelDetailsLayout.setClickable(false);
                channelDetailsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        });
    }

    /**
     * Order matters here. Views are looked up before listeners and theme colours are applied, and
     * the adapter is built on feedList before the receivers and observers that touch it are set
     * up. The observers are registered before loadChannels runs, so the channel list reaches
     * onChannelsLoaded.
     */
    private void bindViews(View view) throws Exception {
        toolbar = (Toolbar) view.findViewById(ViewIds.app_bar);
        hashTagText = (TextView) view.findViewById(ViewIds.tvHashTag);
        hashTagLayout = (LinearLayout) view.findViewById(ViewIds.llHashTag);
        channelDivider = view.findViewById(ViewIds.channelDivider);
        (selectionLayout = (LinearLayout) view.findViewById(ViewIds.llSelection)).setVisibility(View.GONE);
        filterChannelLayout = (LinearLayout) view.findViewById(ViewIds.rlFilterChannel);
        actionsLayout = (RelativeLayout) view.findViewById(ViewIds.rlActions);
        filterIcon = (ImageView) view.findViewById(ViewIds.ivFilter);
        filterText = (TextView) view.findViewById(ViewIds.tvFilter);
        channelActionText = (TextView) view.findViewById(ViewIds.tvSocialChannelAction);
        leaveAcceptText = (TextView) view.findViewById(ViewIds.tvSocialLeaveAccept);
        socialChannelLayout = (RelativeLayout) view.findViewById(ViewIds.rlSocialChannel);
        channelImage = (UserProfileImageView) view.findViewById(ViewIds.ivSocialChannelImage);
        channelTitle = (TextView) view.findViewById(ViewIds.tvSocialChannelTitle);
        closeButton = (ImageView) view.findViewById(ViewIds.ivClose);
        // Both channel action texts start hidden; updateChannelHeader decides when they appear.
        channelActionText.setVisibility(View.GONE);
        leaveAcceptText.setVisibility(View.GONE);
        sortText = (TextView) view.findViewById(ViewIds.tvSort);
        sortIcon = (ImageView) view.findViewById(ViewIds.ivSort);
        postFab = (ExtendedFloatingActionButton) view.findViewById(ViewIds.fabPost);
        centreChannelLayout = (RelativeLayout) view.findViewById(ViewIds.rlCentreSocialChannel);
        centreChannelImage = (UserProfileImageView) view.findViewById(ViewIds.ivCentreSocialChannel);
        centreChannelTitle = (TextView) view.findViewById(ViewIds.tvCentreTitle);
        centreJoinButton = (TextView) view.findViewById(ViewIds.btnCentreJoin);
        newPostsText = (TextView) view.findViewById(ViewIds.btnNewPostsAvailable);
        newItemsLayout = (LinearLayout) view.findViewById(ViewIds.llNewItems);
        newPostIcon = (ImageView) view.findViewById(ViewIds.ivNewPostAvailable);
        LinearLayout layout = newItemsLayout;
        if (layout != null) {
            ToolbarTheme.applyRoundedBackground(layout, ToolbarTheme.getToolbarBackgroundColor(getActivity()),
                    ToolbarTheme.resolveToolbarForeground(getActivity()), Utilities.dpToPx(2, getResources()));
            newPostIcon.setColorFilter(ToolbarTheme.resolveToolbarForeground(getActivity()));
            newPostsText.setTextColor(ToolbarTheme.resolveToolbarForeground(getActivity()));
        }
        newItemsLayout.setOnClickListener(new DebouncedClickListener(v -> onNewPostsClicked(v)));
        postFab.setText(getString(StringResources.submit) + " " + getString(StringResources.social_post));
        postFab.setOnClickListener(new DebouncedClickListener(this));
        // The button starts collapsed to its icon, and scrolling collapses it again.
        postFab.shrink();
        closeButton.setOnClickListener(new DebouncedClickListener(v -> onCloseChannelClicked(v)));
        // The close icon sits with its word in a row that passes its tap to the icon and shows and hides with it.
        ((View) closeButton.getParent()).setOnClickListener(row -> closeButton.performClick());
        filterIcon.setOnClickListener(new DebouncedClickListener(v -> onFilterIconClicked(v)));
        channelActionText.setOnClickListener(new DebouncedClickListener(v -> onSubscribeClicked(v)));
        centreJoinButton.setOnClickListener(new DebouncedClickListener(v -> onCentreJoinClicked(v)));
        leaveAcceptText.setOnClickListener(new DebouncedClickListener(v -> onLeaveClicked(v)));
        filterChannelLayout.setOnClickListener(new DebouncedClickListener(v -> onFilterChannelClicked(v)));
        channelDetailsLayout = (RelativeLayout) view.findViewById(ViewIds.rlSocialChannelDetails);
        feedRecyclerView = (RecyclerView) view.findViewById(ViewIds.rvSocialFeed);
        LinearLayoutManager manager = layoutManager = new LinearLayoutManager(getContext());
        feedRecyclerView.setLayoutManager(manager);
        ((SimpleItemAnimator) feedRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        SocialFeedAdapter adapter = feedAdapter = new SocialFeedAdapter(getContext(), feedList, this, this);
        feedRecyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), 1);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), DrawableIds.divider_socialfeed_item));
        feedRecyclerView.addItemDecoration(divider);
        feedRecyclerView.setItemAnimator(null);
        (swipeRefresh = (SwipeRefreshLayout) view.findViewById(ViewIds.swipe_container)).setOnRefreshListener(this);
        (scrollTopFab = (FloatingActionButton) view.findViewById(ViewIds.fbScrollTop)).hide();
        (localBroadcastManager = LocalBroadcastManager.getInstance(getContext()))
                .registerReceiver(feedUpdateReceiver, new IntentFilter("social_feed_object_update_action"));
        localBroadcastManager.registerReceiver(userEditReceiver, new IntentFilter("extra_user_edit_action"));
        localBroadcastManager.registerReceiver(commentEditReceiver, new IntentFilter("action_comment_edited"));
        localBroadcastManager.registerReceiver(commentReplyReceiver, new IntentFilter("action_comment_reply_update"));
        scrollTopFab.setOnClickListener(new DebouncedClickListener(this));
        channelDetailsLayout.setOnClickListener(new DebouncedClickListener(this));
        enableSortClicks();
        setupScrollListener();
        feedRecyclerView.addOnScrollListener(scrollListener);
        // Both view models are scoped to this fragment, so tracking and share state belong to it
        // alone.
        trackingHelper = new ViewModelProvider(this).get(ActivityTrackerPresenter.class);
        shareViewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        ToolbarTheme.showInteractionHeader(this, toolbar, AppHelper.getAppTitle(getActivity()), tabPosition);
        applyFabColors();
        observePermissions();
        observeLoadingStatus();
        observeStatus();
        observeRefreshState();
        observeSubscribeState();
        observeChannelIndex();
        observeErrors();
        observeChannelsError();
        observeFeedErrors();
        observeFeedList();
        observePollResponse();
        observeShare();
        observeChannelState();
        observeChannels();
        updateSortLabel();
        loadChannels();
        // Offline, the last cached feed is shown straight away; online, the feed is loaded once
        // the channel list arrives in onChannelsLoaded.
        if (!AppHelper.isNetworkAvailable(getContext())) {
            loadCachedFeed();
        }
        // A channel already set in the view model, other than id -1, has its details fetched right
        // away.
        if (viewModel.getChannel() != null && viewModel.getChannel().getId() != -1) {
            trackLoad("initview");
            loadChannelDetails();
        }
        SwipeRefreshLayout refreshLayout = swipeRefresh;
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(getToolbarForegroundColor());
            swipeRefresh.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
        refreshChannelState();
    }

    /**
     * Paging, post and scroll-top button visibility, and view tracking all run through this
     * listener.
     */
    private void setupScrollListener() {
        (scrollListener = new PaginationScrollListener(layoutManager) {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                super.onScrollStateChanged(view, state);
                // The sort controls respond only while the list is idle, so the sort sheet can't
                // be opened mid-fling.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    enableSortClicks();
                } else {
                    disableSortClicks();
                }
            }

            @Override
            public void onLoadMore() {
                // The page is raised before loadFeed so buildFeedParams sends the next page;
                // canLoadMore stops this once the view model reports nothing more.
                viewModel.setPage(viewModel.getPage() + 1);
                loadFeed();
            }

            @Override
            public void onScrollDragging() {
            }

            @Override
            public void onScrollIdle() {
                try {
                    if (swipeRefresh != null) {
                        swipeRefresh.setEnabled(true);
                    }
                    // Reports the items seen up to the last visible row each time scrolling
                    // settles.
                    trackVisibleItems(SocialFeedTabFragment.this.layoutManager.findLastVisibleItemPosition());
                } catch (Exception ex) {
                    logException(ex);
                }
            }

            @Override
            public boolean canLoadMore() {
                return viewModel.isMoreAvailable();
            }

            @Override
            public void onNotAtTop() {
                try {
                    // The post button comes back only once the list has items, and the scroll-top
                    // button needs at least 500 pixels of scroll offset. Collections.max throws on
                    // an empty set of seen positions, which ends in the catch.
                    if (postFab != null && shouldUseToast()) {
                        animateExtendedFab(postFab, false);
                    }
                    if (feedRecyclerView != null && feedRecyclerView.computeVerticalScrollOffset() >= 500
                            && scrollTopFab != null) {
                        animateFab(scrollTopFab, false);
                    }
                    trackVisibleItems(Collections.max(getSeenPositions()).intValue());
                } catch (Exception ex) {
                    logException(ex);
                }
            }

            @Override
            public void onAtTop() {
                // At the top, the scroll-top button hides and the post button is offered again.
                if (scrollTopFab != null) {
                    animateFab(scrollTopFab, true);
                }
                if (postFab != null) {
                    animateExtendedFab(postFab, false);
                }
            }
        }).setScrollListener(new ScrollDirectionListener() {
            // Scrolling in either direction collapses and hides the post button; onNotAtTop or
            // onAtTop shows it again.
            @Override
            public void onScrolledUp() {
                if (postFab != null) {
                    refreshChannelState();
                    postFab.shrink();
                    animateExtendedFab(postFab, true);
                }
            }

            @Override
            public void onScrolledDown() {
                if (postFab != null) {
                    refreshChannelState();
                    postFab.shrink();
                    animateExtendedFab(postFab, true);
                }
            }
        });
    }

    /**
     * Sends the whole post with its id and action code so that receivers can replace their copy.
     * LocalBroadcastManager delivers on the main thread after the current call returns, so this
     * fragment's own receiver sees the change later.
     */
    private void broadcastFeedUpdate(SocialFeedDataModel model, int action) {
        try {
            // Marks the change as local so the feed receiver skips re-applying it
            pendingUpdate = true;
            Intent intent = new Intent("social_feed_object_update_action");
            intent.putExtra("extra_social_feed", model);
            intent.putExtra("extra_social_feed_id", model.getId());
            intent.putExtra("extra_social_feed_action", action);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Acts only when posts are already listed: it jumps to the top, shows the refresh spinner and
     * reloads page 0, which also hides the banner.
     */
    private void onNewPostsClicked(View view) {
        try {
            if (shouldUseToast()) {
                feedRecyclerView.scrollToPosition(0);
                swipeRefresh.setRefreshing(true);
                onRefresh();
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * With a channel chosen, the icon clears it and reloads the full feed; without one, it opens
     * the channel picker.
     */
    private void onFilterIconClicked(View view) {
        if (viewModel.getChannel() != null) {
            setupHeaderDefaults();
        } else {
            showChannelPicker();
        }
    }

    /**
     * Tints the post button with the toolbar background and foreground colours; applyFragmentTheme
     * calls it again.
     */
    private void applyFabColors() {
        MaterialButton button = postFab;
        if (button != null) {
            button.setBackgroundTintList(ColorStateList.valueOf(ToolbarTheme.getToolbarBackgroundColor(getActivity())));
            postFab.setIconTint(ColorStateList.valueOf(ToolbarTheme.resolveToolbarForeground(getActivity())));
            postFab.setTextColor(ToolbarTheme.resolveToolbarForeground(getActivity()));
        }
    }

    /**
     * Only real channels (id not -1) without a hashtag get a header. The first block picks the
     * centre join panel (showingJoin true) when the user isn't a public member, or the leave label
     * for members, refreshing the feed when refreshOnJoined is set. The second block then picks
     * the post button, a pending label, a subscribe label or no button from the channel's posting
     * rights.
     */
    private void updateChannelHeader(boolean refreshOnJoined) {
        SocialChannelModel channel = viewModel.getChannel();
        if (channel != null && channel.getId() != -1 && TextUtils.isEmpty(viewModel.getHashtag())) {
            boolean showingJoin;
            if (channel.isAccessible()) {
                if (channel.getPublic() == null || !channel.getPublic() || channel.getMember() == null
                        || !channel.getMember()) {
                    leaveAcceptText.setText(StringResources.join);
                    leaveAcceptText.setVisibility(View.GONE);
                    hideEmptyLayout();
                    centreChannelLayout.setVisibility(View.VISIBLE);
                    centreChannelImage.setInitialsAndUrl(Utilities.getName(channel.getName(), " "),
                            channel.getMedia() != null ? channel.getMedia().getImageUrl() : "");
                    centreChannelTitle.setText(channel.getName());
                    showingJoin = true;
                } else {
                    leaveAcceptText.setVisibility(View.VISIBLE);
                    leaveAcceptText.setText(getString(StringResources.leave_channel));
                    centreChannelLayout.setVisibility(View.GONE);
                    channelActionText.setVisibility(View.GONE);
                    if (refreshOnJoined) {
                        onRefresh();
                    }
                    showingJoin = false;
                }
            } else {
                leaveAcceptText.setVisibility(View.GONE);
                showingJoin = false;
            }
            if (channel.canPostInChannel()) {
                channelActionText.setVisibility(View.GONE);
                refreshChannelState();
                if (channel.canPostInChannel()) {
                    animateExtendedFab(postFab, false);
                } else {
                    animateExtendedFab(postFab, true);
                }
            } else if (channel.hasRequestedPosting()) {
                actionsLayout.setVisibility(View.VISIBLE);
                leaveAcceptText.setVisibility(View.GONE);
                channelActionText.setText(getString(StringResources.subscribe_pending));
                channelActionText.setVisibility(View.VISIBLE);
            } else if (!showingJoin && channel.canUsersRequestPosting()) {
                leaveAcceptText.setVisibility(View.GONE);
                actionsLayout.setVisibility(View.VISIBLE);
                // The newline in the subscribe string becomes a space, and onSubscribeClicked
                // compares against the same transformed text.
                String subscribeText = getString(StringResources.subscribe).replace("\n", " ");
                channelActionText.setText(subscribeText);
                channelActionText.setVisibility(View.VISIBLE);
            } else {
                postFab.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(viewModel.getHashtag())) {
                return;
            }
            if (viewModel.isDefaultFeed()) {
                refreshChannelState();
            }
        }
    }

    /**
     * Shows the filter tip anchored on the filter icon through OverlayMenuHelper; dismissing it
     * does nothing here.
     */
    private void showFilterOverlay() {
        ArrayList<OverlayItem> items = new ArrayList<>();
        items.add(buildFilterOverlay());
        if (!items.isEmpty()) {
            OverlayMenuHelper.showOverlayFromPreferencesUnchecked(getActivity(), items, ViewIds.targetLayout1, ViewIds.btnSkip1,
                    new OverlayMenuHelper.DismissListener() {
                        @Override
                        public void onDismiss() {}
                    });
        }
    }

    /**
     * Themes and fills the channel details panel from the toolbar colours that ToolbarTheme
     * stores. A missing colour key becomes 0, which selects the built-in blue status bar and
     * header and white title text. Any failure, such as a colour string Color.parseColor can't
     * read, is logged and leaves the panel partly filled.
     */
    private void showChannelDetails() {
        try {
            String fallbackImage = "";
            animateExtendedFab(postFab, false);
            HashMap<String, String> colors = ToolbarTheme.loadStyles(getContext());
            int backgroundColor;
            if (colors != null && colors.containsKey("app_toolbar_background_color")) {
                backgroundColor = Color.parseColor(colors.get("app_toolbar_background_color"));
            } else {
                backgroundColor = 0;
            }
            int foregroundColor;
            if (colors != null && colors.containsKey("app_toolbar_foreground_color")) {
                foregroundColor = Color.parseColor(colors.get("app_toolbar_foreground_color"));
            } else {
                foregroundColor = 0;
            }
            // All detail views are looked up from rootView, which onViewCreated stores before
            // binding.
            View topLayout = (RelativeLayout) rootView.findViewById(ViewIds.rlTop);
            TextView titleView = (TextView) rootView.findViewById(ViewIds.tvTitle);
            TextView descriptionView = (TextView) rootView.findViewById(ViewIds.tvDescription);
            // Lets a long description scroll inside its own view.
            descriptionView.setMovementMethod(new ScrollingMovementMethod());
            UserProfileImageView channelImageView =
                    (UserProfileImageView) rootView.findViewById(ViewIds.ivSocialChannel);
            if (backgroundColor != 0) {
                getActivity().getWindow().setStatusBarColor(backgroundColor);
            } else {
                getActivity().getWindow().setStatusBarColor(getResources().getColor(ColorIds.blue_status_bar_bg));
            }
            if (!TextUtils.isEmpty(viewModel.getChannel().getDescription())) {
                descriptionView.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder =
                        new SpannableStringBuilder(viewModel.getChannel().getDescription());
                builder.setSpan(new CustomTypefaceSpan(getContext(), "fonts/roboto_light.ttf"), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                descriptionView.setText(builder);
            } else {
                // INVISIBLE rather than GONE keeps the description's space in the layout when
                // there is no text.
                descriptionView.setVisibility(View.INVISIBLE);
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(viewModel.getChannel().getName());
            builder.setSpan(new CustomTypefaceSpan(getContext(), "fonts/roboto_light.ttf"), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            titleView.setText(builder);
            if (backgroundColor != 0) {
                topLayout.setBackgroundColor(backgroundColor);
            } else {
                topLayout.setBackgroundColor(getResources().getColor(ColorIds.blue_nav_bar_bg));
            }
            if (foregroundColor != 0) {
                titleView.setTextColor(foregroundColor);
                descriptionView.setTextColor(foregroundColor);
            } else {
                titleView.setTextColor(getResources().getColor(android.R.color.white));
            }
            channelImageView.setInitialsAndUrl(Utilities.getName(viewModel.getChannel().getName(), ""),
                    viewModel.getChannel() != null && viewModel.getChannel().getMedia() != null
                            && !TextUtils.isEmpty(viewModel.getChannel().getMedia().getImageUrl())
                            ? viewModel.getChannel().getMedia().getImageUrl() : fallbackImage);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Shared by three observers. A plain LOADING shows the blocking loader only when no
     * pull-to-refresh is running and the list is empty, because shouldUseToast turns true once
     * posts exist. Completion hides the loader, rebuilds the menu, stops the spinner and handles
     * reloadPending.
     */
    private void handleFeedLoadState(LoadingState2 status) throws Exception {
        switch (status) {
            case LOADING:
                if (!swipeRefresh.isRefreshing() && !shouldUseToast()) {
                    showLoader();
                }
                break;
            case LOADING_COMPLETED: {
                hideLoader();
                getActivity().invalidateOptionsMenu();
                SwipeRefreshLayout refreshLayout = swipeRefresh;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (reloadPending) {
                    reloadPending = false;
                    trackLoad("statusChanged");
                    loadChannelDetails();
                }
                break;
            }
            case CIRCULAR_LOADING:
                showLoader();
                break;
            case CIRCULAR_LOADING_COMPLETED:
                hideLoader();
                break;
            default:
                break;
        }
    }

    /**
     * Sends each post to the tracker once, in order. Example: with 10 posts and nothing tracked,
     * position 4 sends items 0 to 4 and moves lastTrackedPosition to 5; a later position 3 sends
     * nothing; position 12 with only 10 posts also sends nothing, because the range would run past
     * the end.
     */
    private void trackVisibleItems(int position) throws Exception {
        lastVisibleCount = position + 1;
        int size = feedList.size();
        int end = lastVisibleCount;
        if (size >= end) {
            int start = lastTrackedPosition;
            if (start < end) {
                List<SocialFeedDataModel> visibleItems = feedList.subList(start, end);
                lastTrackedPosition = lastVisibleCount;
                trackingHelper.trackFeedActivities(visibleItems, ActivityCategory.FEED.getLabel(), "");
            }
        }
    }

    /**
     * Offline, it only shows a connection toast. resetCode 1 selects the first option and
     * refreshes; the sort then equals the view model's, so the id check below returns at once. A
     * different sort resets to page 0, clears the list and banner, and loads; choosing the current
     * sort does nothing.
     */
    @Override
    public void onSortChanged(Sort sort, Sort previousSort, boolean applied, int resetCode) {
        if (AppHelper.isNetworkAvailable(getContext())) {
            if (resetCode == 1) {
                viewModel.setSort(buildSortOptions().get(0));
                sort = viewModel.getSort();
                sortText.setText(viewModel.getSort().getTitle());
                feedList.clear();
                onRefresh();
            }
            if (sort != null) {
                if (viewModel.getSort() != null && viewModel.getSort().getId() == sort.getId()) {
                    return;
                }
                viewModel.setSort(sort);
                sortText.setText(viewModel.getSort().getTitle());
                viewModel.setPage(0);
                feedList.clear();
                hideNewItems();
                loadFeed();
            }
        } else {
            Toast.makeText(getContext(), getContext().getResources().getString(StringResources.connection_issue),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the encoded JSON list that cacheFeed writes (and cacheFeedByPolicy writes for channel
     * id -1), decodes it and replaces feedList with the parsed list. A new adapter is needed
     * because the old one still holds the previous list. Setting CacheFlags.loadedFromCache makes
     * onTabResumed refresh when the tab resumes.
     */
    public final void loadCachedFeed() {
        CacheTabsModel model = AppDatabase.getInstance(getContext()).cacheTabsDao().getCache();
        if (model != null && model.getSociaFeedList() != null && !model.getSociaFeedList().equalsIgnoreCase("")) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            Type listType = new TypeToken<ArrayList<SocialFeedDataModel>>() {}.getType();
            feedList.clear();
            CacheFlags.loadedFromCache = true;
            feedList = gson.fromJson(AppHelper.decode(model.getSociaFeedList()), listType);
            SocialFeedAdapter adapter = feedAdapter = new SocialFeedAdapter(getContext(), feedList, this, this);
            feedRecyclerView.setAdapter(adapter);
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onJoinChannel(int position, SocialChannelModel model) {
        viewModel.joinChannel(model, position);
    }

    /**
     * When the tab is shown again, the sort label is refreshed. If the toolbar lost its menu or
     * has no visible items, the menu is rebuilt and the filter tip offered while the filter icon
     * is visible. On every show, the keyboard is kept hidden and the window isn't resized for it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateSortLabel();
            if (getActivity() != null) {
                Toolbar currentToolbar = toolbar;
                if (currentToolbar != null && (currentToolbar.getMenu() == null
                        || toolbar.getMenu() != null && !toolbar.getMenu().hasVisibleItems())) {
                    try {
                        getActivity().invalidateOptionsMenu();
                        // onCreateOptionsMenu is called directly because it draws on the
                        // fragment's own toolbar rather than on the menu passed in.
                        onCreateOptionsMenu(toolbar.getMenu(), getActivity().getMenuInflater());
                        try {
                            if (!isHidden() && filterIcon.getVisibility() == View.VISIBLE) {
                                showFilterOverlay();
                            }
                        } catch (Exception ex) {
                            logException(ex);
                        }
                    } catch (Exception ex) {
                        logException(ex);
                    }
                }
            }
        }
        if (!hidden) {
            try {
                requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            } catch (Exception ex) {
                Utilities.Log(ex);
            }
        }
    }

    @Override
    public void onFiltersApplied(Sort sort, Sort previousSort, ArrayList<Integer> ids,
            List<RecognitionTemplate> templates) {}

    /**
     * Menu taps are handed to ClickThrottle, which decides when onMenuItemClicked runs, and the
     * super result is returned at once.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickThrottle.getInstance().throttle(() -> onMenuItemClicked(item));
        return super.onOptionsItemSelected(item);
    }

    public final void observeChannelsError() {
        viewModel.getErrorMessage().observe(getViewLifecycleOwner(), error -> onChannelsError(error));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each call installs new debounced listeners; disableSortClicks removes them while the list
     * scrolls.
     */
    public final void enableSortClicks() {
        sortText.setOnClickListener(new DebouncedClickListener(this::onClick));
        sortIcon.setOnClickListener(new DebouncedClickListener(this::onClick));
    }

    public final void observeChannelIndex() throws NullPointerException {
        viewModel.getSelectedPosition().observe(getViewLifecycleOwner(), index -> onChannelIndexChanged(index));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A feed shown from the cache is replaced by a fresh load when the tab resumes; the cache flag
     * isn't reset here.
     */
    @Override
    public void onTabResumed() throws Exception {
        super.onTabResumed();
        if (CacheFlags.loadedFromCache) {
            onRefresh();
        }
    }

    /**
     * Channels are requested with the offset field, not with the feed page.
     */
    public final void loadChannels() {
        viewModel.loadChannels(buildOffsetParams());
    }

    public final void observeRefreshState() throws NullPointerException {
        viewModel.getStatus().observe(getViewLifecycleOwner(), status -> onFeedState(status));
    }

    public final void observeFeedErrors() {
        viewModel.getAlertError().observe(getViewLifecycleOwner(), error -> onFeedErrorReceived(error));
    }

    public void onPageSelected(int position) {}

    /**
     * Polls only on the first page unless forced. The request carries the leading feed ids, the
     * cursor date, the last id and the sort, and DashboardActivity's view model is given the
     * request and told to start polling. Outside that activity nothing is sent.
     */
    public final void requestPolls(boolean force) {
        try {
            if (force || viewModel.getPage() == 0) {
                PollRequestSocialFeed pollRequest = new PollRequestSocialFeed();
                pollRequest.setContentIds(viewModel.getLeadingFeedIds());
                // With sort id 1 no date cursor is set, so the request relies on the last id
                // alone.
                if (viewModel.getSort() == null || viewModel.getSort() != null && viewModel.getSort().getId() != 1) {
                    pollRequest.setLastItemDate(DateStringConverter.convertDateFormat(viewModel.getCursor()));
                }
                pollRequest.setLastItemId(viewModel.getLastId());
                if (viewModel.getSort() != null) {
                    pollRequest.setSort(viewModel.getSort().getId());
                }
                if (getActivity() != null && getActivity() instanceof DashboardActivity) {
                    DashboardActivity activity = (DashboardActivity) getActivity();
                    activity.getViewModel().setPollRequestSocialFeed(pollRequest);
                    activity.getViewModel().startPolling();
                }
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * State 1 stores the liked flag and the in-progress flag at once and redraws the row;
     * applyLikeResult later replaces them with the server's values and ends the in-progress state.
     */
    @Override
    public void onFeedStateChanged(int position, int state, boolean liked, boolean inProgress) {
        if (state == 1) {
            feedList.get(position).setLiked(liked);
            feedList.get(position).setUpdated(true);
            feedList.get(position).setLikeInProgress(inProgress);
            feedAdapter.updateItem(position, feedList.get(position));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view model outlives a recreated activity, so it is given the current one.
        viewModel.activity = getActivity();
        // Failures while reading arguments or applying the language are logged, and view binding
        // still goes ahead.
        try {
            setHasOptionsMenu(true);
            canSubmit = getArguments().getBoolean("extra_can_submit", false);
            AppHelper.applyLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        } catch (Exception ex) {
            logException(ex);
        }
        try {
            rootView = view;
            // updateTitle needs the hashtag views, so it runs after bindViews; a failure in either
            // is logged and the rest of this block is skipped.
            bindViews(view);
            updateTitle();
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    @Override
    public void onSocketEventOne() throws Exception {}

    /**
     * Builds the filter tip only while the "overly_social_feed_list_filter" preference is false
     * and returns null otherwise; the preference key is also stored as the description.
     */
    public final OverlayItem buildFilterOverlay() {
        if (!NewPreferenceHelper.getBooleanValue(getActivity(), "overly_social_feed_list_filter")) {
            OverlayItem overlayItem = new OverlayItem();
            overlayItem.setTitle("");
            overlayItem.setSubtitle(getResources().getString(StringResources.overlay_social_feed_filter));
            overlayItem.setDescription("overly_social_feed_list_filter");
            overlayItem.setVisible(NewPreferenceHelper.getBooleanValue(getActivity(), "overly_social_feed_list_filter"));
            overlayItem.setAnchor(filterIcon);
            return overlayItem;
        }
        return null;
    }

    @Override
    public void onSocketEventTwo() throws Exception {}

    public final HashMap<String, Object> buildOffsetParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        return params;
    }

    /**
     * Turns the social tab's sort settings into Sort entries in the order id 2, id 3, id 1, each
     * only when enabled, and id 2 is left out whenever a non-default channel is set. The first
     * entry added is preselected, and a sort already in the view model moves the selection to the
     * entry with its id. Example: primary off, secondary and tertiary on, no current sort gives [3
     * selected, 1].
     */
    public final ArrayList<Sort> buildSortOptions() {
        HETab tab = HubUtils.getSocialTab(getContext());
        HETabSort tabSort;
        if (tab != null && tab.getSocial() != null && tab.getSocial().getSort() != null) {
            tabSort = tab.getSocial().getSort();
        } else {
            tabSort = null;
        }
        ArrayList<Sort> sorts = new ArrayList<>();
        if (tabSort != null) {
            boolean sortSelected;
            if (viewModel.getChannel() != null
                    && (viewModel.getChannel() == null || !viewModel.getChannel().isDefault())
                    || !tabSort.isPrimarySortEnabled()) {
                sortSelected = false;
            } else {
                Sort sort = AppHelper.getSort(getActivity(), 2);
                sort.setSelected(true);
                sorts.add(sort);
                sortSelected = true;
            }
            if (tabSort.isSecondarySortEnabled()) {
                Sort sort = AppHelper.getSort(getActivity(), 3);
                if (!sortSelected) {
                    sort.setSelected(true);
                    sortSelected = true;
                }
                sorts.add(sort);
            }
            if (tabSort.isTertiarySortEnabled()) {
                Sort sort = AppHelper.getSort(getActivity(), 1);
                if (!sortSelected) {
                    sort.setSelected(true);
                }
                sorts.add(sort);
            }
        }
        // When the view model's sort matches no entry, every entry ends up unselected.
        if (viewModel.getSort() != null && !sorts.isEmpty()) {
            for (int i = 0; i < sorts.size(); i++) {
                if (viewModel.getSort().getId() == sorts.get(i).getId()) {
                    sorts.get(i).setSelected(true);
                } else {
                    sorts.get(i).setSelected(false);
                }
            }
        } else if (viewModel.getSort() != null && !sorts.isEmpty()) {
            int index = 0;
            while (true) {
                if (index >= sorts.size()) {
                    index = -1;
                    break;
                }
                if (sorts.get(index).isSelected()) {
                    break;
                }
                index++;
            }
            for (int i = 0; i < sorts.size(); i++) {
                if (i == index) {
                    sorts.get(i).setSelected(true);
                } else {
                    sorts.get(i).setSelected(false);
                }
            }
            return sorts;
        }
        return sorts;
    }

    /**
     * Offline with nothing cached for the channel, only a toast appears. Otherwise the channel
     * becomes current with page 0 and no sort, the list is emptied and the header redrawn. A
     * non-member of an accessible channel sees the join panel over an empty feed; anyone else gets
     * a refresh. Details are fetched when online for a real channel id, and the picker is
     * dismissed.
     */
    @Override
    public void onChannelSelected(int position, SocialChannelModel model) {
        if (!AppHelper.isNetworkAvailable(getContext()) && viewModel.loadCachedFeed(model.getId()).size() == 0) {
            Toast.makeText(getContext(), getContext().getResources().getString(StringResources.connection_issue),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (model.canPostInChannel()) {
                animateExtendedFab(postFab, false);
            } else {
                animateExtendedFab(postFab, true);
            }
            viewModel.setChannel(model);
            viewModel.setPage(0);
            feedList.clear();
            viewModel.setSort(null);
            updateSortLabel();
            updateChannelPanel();
            if (viewModel.getChannel() != null && viewModel.getChannel().isAccessible()
                    && !viewModel.getChannel().getMember()) {
                viewModel.getFeed().postValue(new ArrayList<>());
                centreChannelLayout.setVisibility(View.VISIBLE);
                centreChannelImage.setInitialsAndUrl(Utilities.getName(viewModel.getChannel().getName(), " "),
                        viewModel.getChannel().getMedia() != null
                                ? viewModel.getChannel().getMedia().getImageUrl() : "");
                centreChannelTitle.setText(viewModel.getChannel().getName());
                hideEmptyLayout();
            } else {
                centreChannelLayout.setVisibility(View.GONE);
                onRefresh();
            }
            if (AppHelper.isNetworkAvailable(getContext()) && viewModel.getChannel() != null
                    && viewModel.getChannel().getId() != -1) {
                trackLoad("onChannelSelected");
                loadChannelDetails();
            } else {
                leaveAcceptText.setVisibility(View.GONE);
                channelActionText.setVisibility(View.GONE);
            }
            Fragment fragment = channelBottomSheet;
            if (fragment != null && fragment.isVisible()) {
                channelBottomSheet.dismiss();
            }
        }
    }

    /**
     * Only logs which caller started a channel-details request.
     */
    public final void trackLoad(String from) {
        Utilities.e("Social Channel Details From", "" + from);
    }

    @Override
    public void onFeedItemAction(LinkMode action, String value, SocialFeedDataModel model) {}

    /**
     * Returns to the unfiltered feed. It hides every channel control, clears channel, sort and
     * page in the view model, shows the post button, empties the list and loads again. The sort
     * label is recomputed before loading, so the default sort is the one sent.
     */
    public final void setupHeaderDefaults() {
        channelSelected = false;
        centreChannelLayout.setVisibility(View.GONE);
        socialChannelLayout.setVisibility(View.GONE);
        leaveAcceptText.setVisibility(View.GONE);
        filterText.setVisibility(View.VISIBLE);
        filterIcon.setVisibility(View.VISIBLE);
        channelActionText.setVisibility(View.GONE);
        viewModel.setChannel(null);
        viewModel.setSort(null);
        viewModel.setPage(0);
        closeButton.setVisibility(View.GONE);
        ((View) closeButton.getParent()).setVisibility(View.GONE);
        filterIcon.setImageResource(DrawableIds.ic_channel_filter);
        postFab.show();
        animateExtendedFab(postFab, false);
        feedList.clear();
        updateSortLabel();
        loadFeed();
        refreshChannelState();
    }

    public final void disableSortClicks() {
        sortText.setOnClickListener(null);
        sortIcon.setOnClickListener(null);
    }

    /**
     * Retry from the empty screen runs only while the list is empty, and reloads both the channel
     * details and page 0.
     */
    @Override
    public void onEmptyStateRetry() {
        if (!shouldUseToast()) {
            trackLoad("reload");
            loadChannelDetails();
            onRefresh();
        }
    }

    /**
     * Hides the new-posts banner and clears DashboardActivity badge 1.
     */
    public final void hideNewItems() {
        View view = newItemsLayout;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (getActivity() instanceof DashboardActivity) {
            ((DashboardActivity) getActivity()).updateBadge(1, false);
        }
    }

    /**
     * Creates the cache row when it is missing, then stores the channel list as encoded JSON.
     */
    public final void cacheChannels(ArrayList<SocialChannelModel> channels) {
        CacheTabsDao cacheTabsDao = AppDatabase.getInstance(getContext()).cacheTabsDao();
        if (cacheTabsDao.getCache() == null) {
            cacheTabsDao.insert(new CacheTabsModel());
        }
        cacheTabsDao.updateChannelList(AppHelper.encode(new Gson().toJson(channels)));
    }

    public final void cacheFeed() {
        CacheTabsDao cacheTabsDao = AppDatabase.getInstance(getContext()).cacheTabsDao();
        if (cacheTabsDao.getCache() == null) {
            cacheTabsDao.insert(new CacheTabsModel());
        }
        cacheTabsDao.updateSocialFeedList(AppHelper.encode(new Gson().toJson(feedList)));
    }

    /**
     * Picks the cache column from the channel id: -1 writes the social feed list that
     * loadCachedFeed reads, 107 goes through updateEmptyChannelData, 110 through
     * updatePrivateChannelData, and any other id writes nothing.
     */
    public final void cacheFeedByPolicy(int channelId) {
        CacheTabsDao cacheTabsDao = AppDatabase.getInstance(getContext()).cacheTabsDao();
        if (cacheTabsDao.getCache() == null) {
            cacheTabsDao.insert(new CacheTabsModel());
        }
        String feedData = AppHelper.encode(new Gson().toJson(feedList));
        if (channelId != -1) {
            if (channelId != 107) {
                if (channelId == 110) {
                    cacheTabsDao.updatePrivateChannelData(feedData);
                }
            } else {
                cacheTabsDao.updateEmptyChannelData(feedData);
            }
        } else {
            cacheTabsDao.updateSocialFeedList(feedData);
        }
    }

    /**
     * Used when exactly one channel exists. The channel is pinned and its name and image are
     * shown, and the picker listener and close controls are removed so the user can't change it.
     */
    public final void showSingleChannel(SocialChannelModel channel) {
        filterChannelLayout.setVisibility(View.VISIBLE);
        filterChannelLayout.setOnClickListener(null);
        filterIcon.setVisibility(View.GONE);
        filterText.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        ((View) closeButton.getParent()).setVisibility(View.GONE);
        channelTitle.setText(channel.getName());
        channelImage.setInitialsAndUrl(Utilities.getName(channel.getName(), " "),
                channel.getMedia() != null ? channel.getMedia().getImageUrl() : "");
        viewModel.setChannel(channel);
        trackLoad("setSocialChannel");
        loadChannelDetails();
        viewModel.setSort(null);
        updateSortLabel();
        updateChannelHeader(false);
    }

    public final void onCloseChannelClicked(View view) {
        setupHeaderDefaults();
    }

    /**
     * With exactly one option, the controls hide and that option becomes the sort. A non-default
     * channel whose sort isn't id 2 keeps its sort and only the label text is set. Otherwise, with
     * several options, the controls show and the view model adopts the first selected one, which
     * buildSortOptions has matched to the current sort; with no options, the controls hide.
     */
    public final void updateSortLabel() {
        ArrayList<Sort> sorts = buildSortOptions();
        int i = 0;
        if (sorts != null && buildSortOptions().size() == 1) {
            sortText.setVisibility(View.GONE);
            sortIcon.setVisibility(View.GONE);
            viewModel.setSort(buildSortOptions().get(0));
        } else {
            if (viewModel.getChannel() != null && !viewModel.getChannel().isDefault()
                    && viewModel.getSort() != null && viewModel.getSort().getId() != 2) {
                sortText.setText(viewModel.getSort().getTitle());
                return;
            }
            if (buildSortOptions() != null && buildSortOptions().size() > 1) {
                sortText.setVisibility(View.VISIBLE);
                sortIcon.setVisibility(View.VISIBLE);
                for (; i < buildSortOptions().size(); i++) {
                    if (buildSortOptions().get(i).isSelected()) {
                        viewModel.setSort(buildSortOptions().get(i));
                        sortText.setText(viewModel.getSort().getTitle());
                        return;
                    }
                }
            } else {
                sortText.setVisibility(View.GONE);
                sortIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pull-to-refresh and most reload paths end here: the banner is hidden, the page reset to 0
     * and the feed requested. onFeedListLoaded then clears the old rows when page 0 arrives.
     */
    @Override
    public void onRefresh() {
        try {
            hideNewItems();
            viewModel.setPage(0);
            loadFeed();
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Sends a subscribe request only while the label reads the subscribe text, so taps on the
     * pending label set by updateChannelHeader do nothing.
     */
    public final void onSubscribeClicked(View view) {
        if (channelActionText.getText().toString().trim()
                .equalsIgnoreCase(getString(StringResources.subscribe).replace("\n", " "))) {
            try {
                if (viewModel.getChannel() != null) {
                    viewModel.subscribeChannel(viewModel.getChannel().getId());
                }
            } catch (Exception ex) {
                logException(ex);
            }
        }
    }

    /**
     * Reapplies the toolbar colours to the post button, header and new-posts banner; an error in
     * the banner part is logged after the header is already drawn.
     */
    @Override
    public void applyFragmentTheme() {
        applyFabColors();
        Toolbar currentToolbar = toolbar;
        if (currentToolbar != null) {
            ToolbarTheme.showInteractionHeader(this, currentToolbar, AppHelper.getAppTitle(getActivity()), tabPosition);
        }
        try {
            LinearLayout layout = newItemsLayout;
            if (layout != null) {
                ToolbarTheme.applyRoundedBackground(layout, ToolbarTheme.getToolbarBackgroundColor(getActivity()),
                        ToolbarTheme.resolveToolbarForeground(getActivity()), Utilities.dpToPx(2, getResources()));
                newPostIcon.setColorFilter(ToolbarTheme.resolveToolbarForeground(getActivity()));
                newPostsText.setTextColor(ToolbarTheme.resolveToolbarForeground(getActivity()));
            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    public final void onCentreJoinClicked(View view) {
        toggleChannelMembership();
    }

    public final void onLeaveClicked(View view) {
        toggleChannelMembership();
    }

    public final void onFilterChannelClicked(View view) {
        showChannelPicker();
    }

    /**
     * Any visible picker is dismissed before a new one is shown with this fragment as its
     * listener, and an open sort sheet is closed so that only one sheet is up.
     */
    public final void showChannelPicker() {
        Fragment fragment = channelBottomSheet;
        if (fragment != null && fragment.isVisible()) {
            channelBottomSheet.dismiss();
        }
        (channelBottomSheet = SocialChannelSheet.newInstance(new Bundle())).setListener(this);
        channelBottomSheet.show(getActivity().getSupportFragmentManager(), SocialChannelSheet.class.getName());
        DialogFragment dialog = sortBottomSheet;
        if (dialog != null && dialog.getDialog() != null) {
            try {
                sortBottomSheet.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_social_feed_tab;
    }

    /**
     * Applies an edited post returned by PostFeedActivityNew. Only a RESULT_OK result with data
     * whose request-code extra is 555, the value launchForEdit is given in onItemActionSelected,
     * passes the first check. The post replaces the item at "socialFeedPosition"; -1 or an
     * out-of-range position makes set throw, which is logged, and no row is redrawn for -1.
     */
    public final void onPostResult(ActivityResult result) {
        try {
            if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null
                    || result.getData().getIntExtra("activity_result_request_code", 0) != 555
                    || result.getData() == null) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            SocialFeedDataModel feed =
                    (SocialFeedDataModel) result.getData().getParcelableExtra("extra_param_result_key");
            if (feed == null) {
                return;
            }
            feed.prepare(getActivity(), true);
            try {
                if (feed.getSocialChannel() != null && viewModel.getChannel() != null
                        && feed.getSocialChannel().getId() == viewModel.getChannel().getId()) {
                    feed.setChannelVisibility(View.GONE);
                }
            } catch (Exception ex) {
                Utilities.Log(ex);
            }
            int position = result.getData().getIntExtra("socialFeedPosition", -1);
            try {
                feedList.set(position, feed);
            } catch (Exception ex) {
                Utilities.Log(ex);
            }
            if (position != -1) {
                feedAdapter.notifyItemChanged(position);
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    public final void refreshChannelState() {
        if (HubUtils.isPostingEnabled(getActivity()) && viewModel.getChannel() != null
                && (viewModel.getChannel() == null || !viewModel.getChannel().isDefault()
                || !HubUtils.isDefaultChannelPostingEnabled(getActivity()))
                && viewModel.getChannel() != null) {
            viewModel.getChannel().canPostInChannel();
        }
    }

    public final void onSubscribeState(Boolean subscribed) {
        try {
            updateChannelHeader(true);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    public final void onChannelState(LoadingState state) {
        try {
            handleChannelState(state);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Stores the search permissions and invalidates the menu so that onCreateOptionsMenu applies
     * them; a null value keeps the previous permissions.
     */
    public final void onPermissions(AppPermissions permissions) {
        if (permissions != null) {
            try {
                search = permissions.getSearch();
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            } catch (Exception ex) {
                logException(ex);
            }
        }
    }

    /**
     * With a channel, the filter bar turns into the channel chip with a close button,
     * channelSelected turns true and the centre panel shows the channel too. Without one, the
     * filter controls come back and both panels hide.
     */
    public final void updateChannelPanel() {
        if (viewModel.getChannel() != null) {
            closeButton.setVisibility(View.VISIBLE);
            ((View) closeButton.getParent()).setVisibility(View.VISIBLE);
            filterText.setVisibility(View.GONE);
            filterIcon.setVisibility(View.GONE);
            channelTitle.setText(viewModel.getChannel().getName());
            channelImage.setInitialsAndUrl(Utilities.getName(viewModel.getChannel().getName(), " "),
                    viewModel.getChannel().getMedia() != null
                            ? viewModel.getChannel().getMedia().getImageUrl() : "");
            socialChannelLayout.setVisibility(View.VISIBLE);
            channelSelected = true;
            hideEmptyLayout();
            centreChannelLayout.setVisibility(View.VISIBLE);
            centreChannelImage.setInitialsAndUrl(Utilities.getName(viewModel.getChannel().getName(), " "),
                    viewModel.getChannel().getMedia() != null
                            ? viewModel.getChannel().getMedia().getImageUrl() : "");
            centreChannelTitle.setText(viewModel.getChannel().getName());
        } else {
            channelSelected = false;
            socialChannelLayout.setVisibility(View.GONE);
            filterText.setVisibility(View.VISIBLE);
            filterIcon.setVisibility(View.VISIBLE);
            centreChannelLayout.setVisibility(View.GONE);
        }
    }

    public void onEmptyAction() {}

    @Override
    public void onPermissionDenied(int requestCode) {}

    @Override
    public void onCleared() {}

    /**
     * A failed channel list is reported, but the feed is still loaded so the tab isn't left blank.
     */
    public final void onChannelsError(Throwable error) {
        try {
            handleError(error);
            loadFeed();
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * A changed feed with a positive count shows the up icon and the plural new-posts text,
     * formatted for quantity 2 with an empty argument; otherwise the refresh icon and text appear.
     * bringToFront keeps the banner above the list.
     */
    public final void showNewPostsBanner(PollResponse response) {
        try {
            String description;
            if (response.getSocial() != null && response.getSocial().isChanged() && response.getSocial().getChangeCount() > 0) {
                newPostIcon.setImageResource(DrawableIds.ic_polling_up);
                description = getResources().getQuantityString(PluralRes.plurals_new_posts, 2, "");
            } else {
                newPostIcon.setImageResource(DrawableIds.ic_refresh_icon);
                description = getResources().getString(StringResources.refresh_txt);
            }
            newPostsText.setText(description);
            newItemsLayout.setVisibility(View.VISIBLE);
            newItemsLayout.bringToFront();
        } catch (Exception ex) {
            logException(ex);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Class<SocialFeedListTabViewModel> getViewModelClass() {
        return SocialFeedListTabViewModel.class;
    }

    /**
     * Hides the load-more row and the scroll-top button first. A 401 goes to handleSessionExpired.
     * For an accessible channel, the error is shown only when the user is a public member, so a
     * non-member keeps the join panel. Every other case is shown through handleError.
     */
    public final void onFeedLoadError(Throwable error) {
        try {
            SocialFeedAdapter adapter = feedAdapter;
            if (adapter != null) {
                adapter.hideLoadMore();
            }
            animateFab(scrollTopFab, true);
            if (error instanceof HttpException && ((HttpException) error).code() == 401) {
                handleSessionExpired();
            } else if (viewModel.getChannel() != null && viewModel.getChannel().isAccessible()) {
                if (viewModel.getChannel().getPublic() != null && viewModel.getChannel().getPublic()
                        && viewModel.getChannel().getMember() != null
                        && viewModel.getChannel().getMember()) {
                    handleError(error);
                }
            } else {
                handleError(error);
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * The scroll-top button jumps straight to the top and hides itself when the last visible row
     * is beyond 10, and scrolls smoothly from nearer rows. A tap on the details panel closes it,
     * the sort controls open the sort sheet, the post button opens the composer, and anything else
     * goes to the base class.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.fbScrollTop) {
            ArrayList<SocialFeedDataModel> list = feedList;
            if (list != null && !list.isEmpty()) {
                if (layoutManager.findLastVisibleItemPosition() > 10) {
                    feedRecyclerView.getLayoutManager().scrollToPosition(0);
                    animateFab(scrollTopFab, true);
                } else {
                    feedRecyclerView.getLayoutManager().smoothScrollToPosition(feedRecyclerView, null, 0);
                }
            }
        } else if (view == channelDetailsLayout) {
            hideChannelDetails();
        } else if (view != sortText && view != sortIcon) {
            if (view == postFab) {
                openPostFeed();
            } else {
                super.onClick(view);
            }
        } else {
            Bundle bundle = new Bundle();
            // The sort sheet gets a fresh options list with the current sort marked, and the
            // channel sheet is closed.
            bundle.putParcelableArrayList("extra_sorts", buildSortOptions());
            (sortBottomSheet = ContentListFilterSheet.newInstanceWithMode(bundle, 0)).setListener(this);
            sortBottomSheet.show(getActivity().getSupportFragmentManager(), ContentListFilterSheet.class.getName());
            BottomSheetDialogFragment sheet = channelBottomSheet;
            if (sheet != null) {
                sheet.dismiss();
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The factory receives the application, the activity and this fragment's arguments.
        return new SocialFeedListTabViewModelFactory(getActivity().getApplication(), getActivity(), getArguments());
    }

    /**
     * selectedFeed is set by the share action before the link is requested; the link is stored on
     * it and sharing is started through HubUtils.
     */
    public final void onShareReceived(ExternalShare share) {
        try {
            selectedFeed.setShareLink(share.getShareLink());
            HubUtils.shareFeed(getActivity(), selectedFeed);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Unlike onSortChanged, this reloads even when the same sort is chosen again.
     */
    @Override
    public void onSortSelected(Sort selectedFilter, Sort previousFilter) {
        if (selectedFilter != null) {
            viewModel.setSort(selectedFilter);
            sortText.setText(viewModel.getSort().getTitle());
            viewModel.setPage(0);
            feedList.clear();
            hideNewItems();
            loadFeed();
        }
    }

    public final void onLoadStateChanged(LoadingState2 status) {
        try {
            handleFeedLoadState(status);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        if (getArguments() != null) {
            tabPosition = getArguments().getInt(KEY_TAB_POSITION);
        }
    }

    /**
     * While the full feed is shown, a change sets badge 1, clears the poll request and shows the
     * banner; while a channel is shown, the badge is cleared instead. An unchanged response does
     * nothing.
     */
    public final void onPollResponse(DashboardActivity activity, PollResponse response) {
        if (response.getSocial() != null && response.getSocial().isChanged()) {
            if (viewModel.getChannel() == null) {
                activity.updateBadge(1, true);
                activity.getViewModel().setPollRequestSocialFeed(null);
                showNewPostsBanner(response);
            } else {
                activity.updateBadge(1, false);
            }
        }
    }

    public final void onChannelLoadState(LoadingState2 status) {
        try {
            handleFeedLoadState(status);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * A valid index from the view model selects that channel in the open picker, closes the picker
     * and applies the channel. The 273 broadcast is sent even when no picker is open, and this
     * fragment's own feed receiver ignores that action.
     */
    public final void onChannelIndexChanged(Integer index) {
        try {
            if (index != null && index.intValue() > -1) {
                Fragment fragment = channelBottomSheet;
                if (fragment != null && fragment.isVisible()) {
                    channelBottomSheet.setSelectedPosition(index);
                    channelBottomSheet.dismiss();
                    SocialChannelModel model = channelBottomSheet.getChannels().get(index);
                    if (model != null) {
                        onChannelSelected(index, model);
                    }
                }
                Intent intent = new Intent("social_feed_object_update_action");
                intent.putExtra("extra_social_feed_action", 273);
                localBroadcastManager.sendBroadcast(intent);
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Offline, every action only shows a toast. Type 8 opens post details, 16 opens the profile
     * for the Integer user id in item, 19 opens the editor with 555 so that onPostResult applies
     * the result, 22 opens the post's channel feed, and 23 requests a share link for the post.
     * Other types do nothing.
     */
    @Override
    public void onItemActionSelected(int type, Object item, int position) {
        if (AppHelper.isNetworkAvailable(getContext())) {
            if (type == 8) {
                try {
                    SocialFeedDataModel feed = (SocialFeedDataModel) item;
                    feed.setOrigin(ActivityCategory.FEED.getLabel());
                    feed.setOriginTermId("");
                    ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                    sharedElementListener.onSharedElements(
                            SocialFeedDetailFragment.newInstance(getActivity(), feed, feed.getId(), position, true),
                            sharedElements);
                } catch (Exception ex) {
                    logException(ex);
                }
            } else if (type == 16) {
                ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                Bundle bundle = new Bundle();
                bundle.putInt("extra_user_id", (Integer) item);
                bundle.putBoolean("EXTRA_IS_SHOW_MESSAGE_BUTTON", false);
                bundle.putBoolean("ExtraParamsDeepLink", true);
                sharedElementListener.onSharedElements(ProfileFragment.newInstanceFromBundle(bundle), sharedElements);
            } else if (type == 19) {
                SocialFeedDataModel feed = (SocialFeedDataModel) item;
                feed.setOrigin(ActivityCategory.FEED.getLabel());
                feed.setOriginTermId("");
                PostFeedActivityNew.launchForEdit(this, 555, feed, position,
                        feed.getSocialChannel() != null && feed.getSocialChannel() != null
                                ? feed.getSocialChannel() : null,
                        true, postLauncher);
            } else if (type == 22) {
                if (item instanceof SocialFeedDataModel) {
                    try {
                        if (((SocialFeedDataModel) item).getSocialChannel() != null) {
                            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                            sharedElementListener.onSharedElements(
                                    SocialFeedFragment.newInstanceForChannel(((SocialFeedDataModel) item).getSocialChannel()),
                                    sharedElements);
                        }
                    } catch (Exception ex) {
                        logException(ex);
                    }
                }
            } else if (type == 23 && item instanceof SocialFeedDataModel) {
                try {
                    // selectedFeed has to be set before loadShare, because onShareReceived reads
                    // it when the link arrives.
                    SocialFeedDataModel feed = selectedFeed = (SocialFeedDataModel) item;
                    shareViewModel.loadShare(feed.getId());
                } catch (Exception ex) {
                    logException(ex);
                }
            }
        } else {
            Toast.makeText(getContext(), getContext().getResources().getString(StringResources.connection_issue),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws on the fragment's own toolbar rather than on the menu passed in. It clears the menu,
     * inflates menu_feed_search, then sets item visibility from the search permissions, or applies
     * the default tint when none have arrived.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            Toolbar currentToolbar = toolbar;
            if (currentToolbar != null) {
                if (currentToolbar.getMenu() != null) {
                    toolbar.getMenu().clear();
                }
                toolbar.inflateMenu(MenuRes.menu_feed_search);
                if (toolbar.getMenu() != null) {
                    HESearch currentSearch = search;
                    if (currentSearch != null) {
                        updateMenuVisibility(toolbar, currentSearch);
                    } else {
                        tintMenuWithDefault(toolbar.getMenu());
                    }
                }
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    public final void reloadFeed() throws Exception {
        loadFeed();
    }

    /**
     * One channel is pinned through showSingleChannel, several enable the picker, and none hides
     * the selection bar. Online, the list is cached and the feed reloaded 300 ms later on the main
     * thread.
     */
    public final void onChannelsLoaded(ArrayList<SocialChannelModel> channels) {
        try {
            if (channels != null && channels.size() > 0) {
                selectionLayout.setVisibility(View.VISIBLE);
                if (channels.size() == 1) {
                    showSingleChannel(channels.get(0));
                } else {
                    filterChannelLayout.setVisibility(View.VISIBLE);
                    filterIcon.setVisibility(View.VISIBLE);
                    filterText.setVisibility(View.VISIBLE);
                }
                if (AppHelper.isNetworkAvailable(getContext())) {
                    cacheChannels(channels);
                    Completable.timer(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(() -> reloadFeed());
                }
            } else {
                selectionLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Unregisters the four receivers bound in bindViews; a failure is logged and super.onDestroy
     * still runs.
     */
    @Override
    public void onDestroy() {
        try {
            LocalBroadcastManager manager = localBroadcastManager;
            if (manager != null) {
                manager.unregisterReceiver(feedUpdateReceiver);
                localBroadcastManager.unregisterReceiver(commentEditReceiver);
                localBroadcastManager.unregisterReceiver(commentReplyReceiver);
                localBroadcastManager.unregisterReceiver(userEditReceiver);
            }
        } catch (Exception ex) {
            logException(ex);
        }
        super.onDestroy();
    }

    /**
     * True once any post is listed; several methods use it to tell an empty screen from a filled
     * one.
     */
    @Override
    public boolean shouldUseToast() {
        ArrayList<SocialFeedDataModel> list = feedList;
        return list != null && list.size() > 0;
    }

    public final void onFeedState(LoadingState2 status) {
        try {
            handleFeedLoadState(status);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    @Override
    public void onCommentUpdate(int position, int commentCount, BaseModel<Comment> comment) {}

    /**
     * Action 41 stores the bookmark flag and redraws the row at once; every other action is
     * ignored.
     */
    @Override
    public void onFeedFlagChanged(int position, int action, boolean voted, SocialFeedDataModel feed) {
        if (action == 41) {
            feedList.get(position).setBookmark(voted);
            feedList.get(position).setUpdated(true);
            feedAdapter.updateItem(position, feedList.get(position));
        }
    }

    /**
     * Same handling as onFeedLoadError, for errors delivered through getAlertError.
     */
    public final void onFeedErrorReceived(Throwable error) {
        try {
            SocialFeedAdapter adapter = feedAdapter;
            if (adapter != null) {
                adapter.hideLoadMore();
            }
            animateFab(scrollTopFab, true);
            if (error instanceof HttpException && ((HttpException) error).code() == 401) {
                handleSessionExpired();
            } else if (viewModel.getChannel() != null && viewModel.getChannel().isAccessible()) {
                if (viewModel.getChannel().getPublic() != null && viewModel.getChannel().getPublic()
                        && viewModel.getChannel().getMember() != null
                        && viewModel.getChannel().getMember()) {
                    handleError(error);
                }
            } else {
                handleError(error);
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Routes a server reply to the helper for its action code (1 like, 5 delete, 14 translation, 6
     * flag, 41 bookmark) and then redraws. A delete redraws the whole list because the later
     * indices shift.
     */
    @Override
    public void onFeedUpdate(int position, int action, BaseModel<SocialFeedDataModel> feed) {
        try {
            if (action == 1) {
                applyLikeResult(position, feed);
                feedAdapter.updateItem(position, feedList.get(position));
            } else if (action == 5) {
                onFeedDeleted(position, feed);
                feedAdapter.notifyDataSetChanged();
            } else if (action == 14) {
                onFeedPreviewUpdated(position, feed);
                feedAdapter.notifyItemChanged(position, feedList.get(position));
            } else if (action == 6) {
                onFeedFlagged(position, feed);
                feedAdapter.updateItem(position, feedList.get(position));
            } else if (action == 41) {
                applyVoteResult(position, feed);
                feedAdapter.updateItem(position, feedList.get(position));
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Handles each delivered page. Page 0 replaces the rows, re-enables pull-to-refresh and
     * requests polling; later pages append. Online first pages are cached by channel id. The
     * end-of-list row shows when nothing more is available, and a pending reload empties
     * everything and requests again.
     */
    public final void onFeedListLoaded(List<SocialFeedDataModel> socialFeeds) {
        hideEmptyLayout();
        feedAdapter.hideLoadMore();
        if (viewModel.getPage() == 0) {
            ArrayList<SocialFeedDataModel> list = feedList;
            if (list != null && !list.isEmpty()) {
                feedList.clear();
            }
        }
        if (viewModel.getPage() == 0) {
            SwipeRefreshLayout refreshLayout = swipeRefresh;
            if (refreshLayout != null) {
                refreshLayout.setEnabled(true);
            }
            requestPolls(false);
        }
        feedList.addAll(socialFeeds);
        feedAdapter.notifyDataSetChanged();
        if (channelSelected) {
            feedAdapter.setChannelSelected(true);
        } else {
            feedAdapter.setChannelSelected(false);
        }
        if (viewModel.getPage() < 1 && AppHelper.isNetworkAvailable(getContext())) {
            int currentChannelId = channelId;
            // Channel ids other than -1, 107 and 110 go through cacheFeed; those three go through
            // cacheFeedByPolicy, which picks their column.
            if (currentChannelId != -1 && currentChannelId != 110 && currentChannelId != 107) {
                cacheFeed();
            } else {
                cacheFeedByPolicy(currentChannelId);
            }
        }
        if (!viewModel.isMoreAvailable()) {
            feedAdapter.showEndOfList();
        }
        if (viewModel.shouldReload()) {
            feedList.clear();
            feedAdapter.notifyDataSetChanged();
            offset = 0;
            // This reload passes the params straight to the view model instead of calling
            // loadFeed, and the flag is cleared only afterwards.
            viewModel.loadFeed(buildFeedParams(), channelLabel, channelId);
            viewModel.setShouldReload(false);
        }
        if (reloadPending) {
            reloadPending = false;
            trackLoad("observeSocialFeedList");
            loadChannelDetails();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Search opens global search limited to the social tab, notifications opens the notification
     * list, and the channel item opens the picker.
     */
    public final void onMenuItemClicked(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == ViewIds.action_search) {
            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
            Bundle args = new Bundle();
            args.putInt("extra_tab_id", HubUtils.TabType.SOCIAL.getId());
            sharedElementListener.onSharedElements(GlobalSearchFragment.newInstance(args), sharedElements);
        } else if (itemId == ViewIds.action_notification) {
            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
            sharedElementListener.onSharedElements(NotificationsFragment.newInstance(), sharedElements);
        } else if (itemId == ViewIds.action_social_channel) {
            showChannelPicker();
        }
    }
}

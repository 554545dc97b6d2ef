/*
 * Shows one notification campaign as a scrollable feed of items above a grid of action buttons,
 * and keeps those items in step with edits made elsewhere through local broadcasts. The campaign's
 * first page either comes in the arguments or, when only a deep link or an id is given, is loaded
 * by the view model and handed to onFirstPage. Either way, setupViews builds both lists, registers
 * four broadcast receivers and starts the LiveData observers. Later pages are requested by the
 * scroll listener and appended in onDetailsLoaded. Taps come back through onItemActionSelected and
 * the other listener callbacks, which open screens, request share links, or update a row and
 * rebroadcast it. This fragment's own receivers hear those rebroadcasts too, and all of these
 * paths index the shared items list by adapter position.
 */
package app.notification.actions;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comments.RecognitionDetailFragment;
import app.comments.SubmissionsFragment;
import app.content.ContentViewModel;
import app.helpers.AppHelper;
import app.helpers.GreetingHelper;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import app.location.SubmissionFragment;
import app.notification2.NotificationViewModel;
import app.notification2.NotificationViewModelFactory;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.rewards.ClaimedRewardDetailsFragment;
import app.toolbar.ToolbarTheme;
import app.ui.EditCommentDialog;
import app.upload.LoadingState2;
import app.activitytracking.ActivityTrackerPresenter;
import callbacks.ItemClickListener;
import app.error.ErrorEvent;
import leaderboard.LeaderboardFragment;
import listeners.ContentListener;
import notifications.adapters.ActionGridAdapter;
import notifications.adapters.NotificationFeedAdapter;
import permissions.ChatPermissionCodes;
import ui.summary.SummaryFragment;

import com.cybenex.app.fragments.ReferralCodeFragment;
import com.cybenex.app.model.AppReferral;
import com.cybenex.appactivitytrackor.models.ActivityCategory;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.common.activities.SurveyWebViewActivity;
import com.cybenex.content.activities.NestedCommentsActivity;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.ExternalShare;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.ProfileFragment;
import com.cybenex.dashboard.fragments.SocialFeedDetailFragment;
import com.cybenex.dashboard.fragments.SocialFeedFragment;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.dashboard.newmodels.notificationmodels.ARScan;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationCampaignAction;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationCampaignItem;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationDetails;
import com.cybenex.dashboard.newmodels.notificationmodels.Weblink;
import com.cybenex.deeplinking.DeepLinkData;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.notifications.views.ActionGridView;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.rewards.new_models.RewardClaim;
import com.cybenex.rewards.views.RewardView;
import com.cybenex.socialfeed.activities.PostFeedActivityNew;
import com.cybenex.socialfeed.models.FeedVideoItem;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.core.util.Pair;
/**
 * Serves as the feed adapter's click and content listener, the grid's action listener and a dialog
 * callback, so every tap in either list, and every dialog answer, ends up in this one object.
 */
public class NotificationActionsFragment extends BaseFragment<NotificationViewModel> implements ItemClickListener,
        ContentListener,
        ActionGridView.ActionListener,
        AppHelper.DialogCallback {

    public NotificationFeedAdapter actionsAdapter;
    /**
     * Feed rows in adapter order. Positions passed to the callbacks index this list, so each
     * removal here is paired with an adapter notification at the same index.
     */
    public ArrayList<NotificationCampaignItem> items;
    public Toolbar toolbar26;
    /**
     * Stays -1 when the fragment was built for a deep link or the argument is missing; loading
     * then goes through deepLinkData instead.
     */
    public int notificationId;
    public RecyclerView actionsRecycler;
    /**
     * Whether a page follows the first one. It is consulted only while page is 0, after which the
     * view model's hasMore flag decides.
     */
    public boolean isNextPage;
    public RecyclerView gridRecycler;
    public ActionGridAdapter gridAdapter;
    /**
     * Six columns let the grid centre one, two or four actions by padding with one-column cells;
     * setupActionGrid shows the layouts.
     */
    public int spanCount = 6;
    public LocalBroadcastManager localBroadcastManager;
    public ContentViewModel contentViewModel;
    public ActivityTrackerPresenter feedViewModel;
    public NotificationDetails notificationDetails;
    /**
     * Content whose share link was requested with action 17; updateShare reads it when the link
     * arrives.
     */
    public Content pendingContent;
    /**
     * Selects which branch of updateShare runs: true shares the row at pendingPosition, false
     * shares pendingContent as text.
     */
    public boolean pendingShare;
    public DeepLinkData deepLinkData;
    public String label;

    /**
     * Index of the last page requested. The first page is 0, and onLoadMore increments this before
     * each request.
     */
    public int page = 0;
    public PaginationScrollListener endlessScrollListener;
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager linearLayoutManager;
    /**
     * One more than the furthest row position reported by scrolling, so it works as a row count
     * rather than a page number.
     */
    public int loadedPage = 0;
    /**
     * How many leading rows have already been handed to activity tracking; loadPage passes only
     * rows beyond this count.
     */
    public int submittedCount = 0;
    /**
     * Kept from action 3 so that a later permission callback with code 3 can add the same calendar
     * event.
     */
    public Content content;
    /**
     * Row index used by updateShare when pendingShare is set; action 23 stores it before the share
     * link is requested.
     */
    public int pendingPosition;

    /**
     * Applies content changes broadcast on the content action to the row with the same content id,
     * then refreshes that row. Broadcasts sent by broadcastContentUpdate in this class arrive here
     * as well.
     */
    public BroadcastReceiver contentUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A one-element array lets the lambda and the observer share the matched index,
            // because locals captured by a lambda must be effectively final. It stays 0 when no
            // row matches.
            final int[] positions = new int[1];
            // Missing extras read as -1, and no branch below handles -1.
            final int action = intent.getIntExtra("extra_content_action", -1);
            final int id = intent.getIntExtra("extra_content_id", -1);
            final int commentCount = intent.getIntExtra("extra_content_comment_count", -1);

            // Completable.fromAction runs the search only when subscribed. Because subscribeOn
            // uses the main-thread scheduler, the search runs on a later main-looper turn, not
            // inside onReceive, and onComplete follows on the same thread.
            Completable.fromAction(() -> {
                        try {
                            // Action 9 copies like state, like count, read flag and liked users
                            // from the broadcast content, then calls postProcess on the row's
                            // content. Only the first row with the same content id is changed.
                            if (action == 9) {
                                if (items == null || items.isEmpty()) return;
                                Content content = intent.getParcelableExtra("extra_content_item");
                                if (content == null) return;
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i) != null && items.get(i).getContent() != null && content.getContentId() == items.get(i).getContent().getContentId()) {
                                        positions[0] = i;
                                        items.get(i).getContent().setLiked(content.isLiked());
                                        items.get(i).getContent().setLikeCount(content.getLikeCount());
                                        items.get(i).getContent().setRead(content.isRead());
                                        items.get(i).getContent().setLikedUsers(content.getLikedUsers());
                                        items.get(i).getContent().postProcess();
                                        break;
                                    }
                                }
                            } else if (action == 14) {
                                if (items == null || items.isEmpty()) return;
                                // Action 14 only marks the matching row as read; the broadcast
                                // content is used for its id alone.
                                Content content = intent.getParcelableExtra("extra_content_item");
                                if (content == null) return;
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i) != null && items.get(i).getContent() != null && content.getContentId() == items.get(i).getContent().getContentId()) {
                                        positions[0] = i;
                                        items.get(i).getContent().setRead(true);
                                        break;
                                    }
                                }
                            } else if (action == 15) {
                                // Action 15 matches on the id extra instead of a content object
                                // and copies the comment-count extra, which reads -1 when the
                                // extra is absent.
                                if (items == null || items.isEmpty()) return;
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i) != null && items.get(i).getContent() != null && id == items.get(i).getContent().getContentId()) {
                                        items.get(i).getContent().setCommentCount(commentCount);
                                        positions[0] = i;
                                        break;
                                    }
                                }
                            } else if (action == 16) {
                                // Action 16 copies the RSVP status, RSVP count, additional guest
                                // count and RSVP users. A missing content extra simply matches no
                                // row.
                                if (items == null || items.isEmpty()) return;
                                Content contentViewed = intent.getParcelableExtra("extra_content_item");
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i) != null && items.get(i).getContent() != null && contentViewed != null && contentViewed.getContentId() == items.get(i).getContent().getContentId()) {
                                        positions[0] = i;
                                        items.get(i).getContent().setRsvpStatus(contentViewed.getRsvpStatus());
                                        items.get(i).getContent().setRsvpCount(contentViewed.getRsvpCount());
                                        items.get(i).getContent().setAdditionalGuestsCount(contentViewed.getAdditionalGuestsCount());
                                        items.get(i).getContent().setRsvpUsers(contentViewed.getRsvpUsers());
                                        break;
                                    }
                                }
                            } else if (action == 17) {
                                // Action 17 copies only the liked flag, then calls postProcess.
                                if (items == null || items.isEmpty()) return;
                                // check if the broadcast message is for this object
                                Content content = intent.getParcelableExtra("extra_content_item");
                                if (content == null) return;
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i) != null && items.get(i).getContent() != null && content.getContentId() == items.get(i).getContent().getContentId()) {
                                        positions[0] = i;
                                        items.get(i).getContent().setLiked(content.isLiked());
                                        items.get(i).getContent().postProcess();
                                        break;
                                    }
                                }
                            } else if (action == 18) {
                                // Action 18 copies only the liked users. Returning from the lambda
                                // ends the work just as break does in the other branches.
                                if (items == null || items.isEmpty()) return;
                                // check if the broadcast message is for this object
                                Content content = intent.getParcelableExtra("extra_content_item");
                                if (content == null) return;
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i) != null && items.get(i).getContent() != null && content.getContentId() == items.get(i).getContent().getContentId()) {
                                        items.get(i).getContent().setLikedUsers(content.getLikedUsers());
                                        positions[0] = i;
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions thrown by the update are logged here, so the Completable
                            // still completes and onComplete runs.
                            reportContentError(NotificationActionsFragment.this, e);
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            try {
                                // Both groups refresh the matched row with the row itself as
                                // payload, which lets the adapter do a partial rebind. An index
                                // that no longer fits the list is caught and printed.
                                if (action == 9 || action == 17 || action == 18) {
                                    getActionsAdapter(NotificationActionsFragment.this).notifyItemChanged(positions[0], getItems(NotificationActionsFragment.this).get(positions[0]));
                                } else if (action == 14 || action == 15 || action == 16) {
                                    getActionsAdapter(NotificationActionsFragment.this).notifyItemChanged(positions[0], getItems(NotificationActionsFragment.this).get(positions[0]));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached only by errors outside the action, since errors thrown
                            // inside it are caught there.
                            reportReceiverError(NotificationActionsFragment.this, e);
                        }
                    });
        }
    };
    /**
     * Applies an edited comment list and comment count to the row whose social post or content has
     * the broadcast id, then rebinds that row.
     */
    public BroadcastReceiver commentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final int[] positions = new int[1];
            Completable.fromAction(() -> {
                        // Both numbers read -1 when the extras are missing. The check below ends
                        // the work when the list or id is missing, which leaves positions at 0.
                        int commentCount = intent.getIntExtra("extra_comment_count", -1);
                        int id = intent.getIntExtra("extra_content_id", -1);
                        ArrayList<Comment> comments = intent.getParcelableArrayListExtra("extra_comment_list");
                        if (comments == null || id == -1) return;
                        // Each row is checked first as a social post, then as content. The first
                        // row whose id matches either way is updated and the loop stops.
                        for (int i = 0; i < items.size(); i++) {
                            if (items != null && items.get(i).getSocialFeed() != null && items.get(i).getSocialFeed().getId() == id) {
                                items.get(i).getSocialFeed().setCommentCount(commentCount);
                                items.get(i).getSocialFeed().setComments(comments);
                                items.get(i).getSocialFeed().postProcess();
                                positions[0] = i;
                                break;
                            } else if (items != null && items.get(i).getContent() != null && items.get(i).getContent().getContentId() == id) {
                                items.get(i).getContent().setCommentCount(commentCount);
                                items.get(i).getContent().setComments(comments);
                                items.get(i).getContent().postProcess();
                                positions[0] = i;
                                break;
                            }
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            // Full rebind of the matched row, with no payload.
                            getActionsAdapter(NotificationActionsFragment.this).notifyItemChanged(positions[0]);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    };
    /**
     * Copies bookmark state from broadcast interaction details into the row with the same
     * interaction id. updateInteraction sends these broadcasts, so this fragment's own bookmark
     * taps also come back through here.
     */
    public BroadcastReceiver interactionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Completable.fromAction(() -> {
                        try {
                            int action = intent.getIntExtra("extra_interaction_bookmark_action", -1);
                            intent.getIntExtra("extra_interaction_id", -1);
                            InteractionDetailsModel details = (InteractionDetailsModel) intent.getParcelableExtra("extra_interaction_bookmark");
                            // Only action 42 changes a row. Any other action still completes and
                            // refreshes the whole list.
                            if (action == 42) {
                                for (NotificationCampaignItem item : items) {
                                    if (item != null) {
                                        if (item.getInteraction() != null) {
                                            // Rows are matched by interaction id, and only the
                                            // first match is updated.
                                            if (details.getId() == item.getInteraction().getId()) {
                                                item.getInteraction().setBookmark(details.isBookmark());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            reportInteractionError(NotificationActionsFragment.this, e);
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            // The whole list is refreshed because the matched index is not
                            // recorded.
                            getActionsAdapter(NotificationActionsFragment.this).notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    };
    /**
     * Replaces or removes social-post rows when posts change elsewhere. It does nothing while the
     * host activity is not running, and checks that again before notifying the adapter.
     */
    public BroadcastReceiver socialFeedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final int action = intent.getIntExtra("extra_social_feed_action", -1);
            final int postId = intent.getIntExtra("extra_social_feed_id", -1);
            // Starts at -1 so that a removal which finds no row is not sent to the adapter.
            final int[] positions = {-1};
            Completable.fromAction(() -> {
                        if (AppHelper.isActivityRunning(getActivity())) {
                            // These actions replace the row's post data with the broadcast post.
                            // They then call prepare with the current activity and
                            // updateMediaVisibility on the row's post. A missing post extra
                            // matches no row.
                            if (action == 1 || action == 6 || action == 555 || action == 11 || action == 12 || action == 41) {
                                if (items == null || items.isEmpty()) return;
                                // check if the broadcast message is for this object
                                SocialFeedDataModel feed = intent.getParcelableExtra("extra_social_feed");
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i) != null && items.get(i).getSocialFeed() != null && feed != null && postId == items.get(i).getSocialFeed().getId()) {
                                        positions[0] = i;
                                        items.get(i).setSocialFeedPostData(feed);
                                        items.get(i).getSocialFeed().prepare(getActivity(), true);
                                        items.get(i).getSocialFeed().updateMediaVisibility();
                                        break;
                                    }
                                }
                            } else if (action == 5) {
                                // Action 5 removes the row with the post id. removeSocialFeed
                                // broadcasts this before removing its own row.
                                // LocalBroadcastManager delivers later on the main looper, so by
                                // the time this runs that row is already gone, nothing matches,
                                // and positions stays -1.
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i) != null && items.get(i).getSocialFeed() != null && postId == items.get(i).getSocialFeed().getId()) {
                                        positions[0] = i;
                                        items.remove(items.get(i));
                                        break;
                                    }
                                }
                            }
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            try {
                                if (AppHelper.isActivityRunning(getActivity())) {
                                    if (action == 1 || action == 6 || action == 555 || action == 11 || action == 12 || action == 41) {
                                        // Action 1 refreshes the row with the row itself as
                                        // payload; the other replace actions rebind it fully.
                                        if (positions[0] > 0) {
                                            if (action == 1) {
                                                getActionsAdapter(NotificationActionsFragment.this).notifyItemChanged(positions[0], getItems(NotificationActionsFragment.this).get(positions[0]));
                                            } else {
                                                getActionsAdapter(NotificationActionsFragment.this).notifyItemChanged(positions[0]);
                                            }
                                        }
                                    } else if (action == 5 && positions[0] > -1) {
                                        // Tells the adapter about the removal at the same index,
                                        // so later adapter positions stay aligned with items.
                                        getActionsAdapter(NotificationActionsFragment.this).notifyItemRemoved(positions[0]);
                                    }
                                }
                            } catch (Exception e) {
                                reportSocialFeedError(NotificationActionsFragment.this, e);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    };

    /**
     * Registered in a field initializer because registerForActivityResult has to be called before
     * the fragment is created. It is passed to the post editor by action 19.
     */
    public ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        onShareActivityResult(result);
    });

    /**
     * Reads the factory arguments. Without arguments the details and deep link stay null,
     * notificationId is -1, isNextPage is false and label is empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        notificationDetails = (getArguments() != null ? (NotificationDetails) getArguments().getParcelable("extra_notification_detail") : null);
        isNextPage = getArguments() != null && getArguments().getBoolean("extra_is_next_page");
        notificationId = (getArguments() != null ? getArguments().getInt("extra_id", -1) : -1);
        deepLinkData = (getArguments() != null ? (DeepLinkData) getArguments().getParcelable("extra_deep_link_data") : null);
        label = (getArguments() != null ? getArguments().getString("extra_label") : "");
        // Bundle.getString returns null for a missing key, so label is reduced to an empty string
        // before it reaches the toolbar.
        if (TextUtils.isEmpty(label)) label = "";
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_actionlist;
    }

    /**
     * Builds the toolbar, both lists and the receivers from notificationDetails, which must
     * already be set along with rootView. It is reached from onCreateView when the details came in
     * the arguments, or from onFirstPage after the first load.
     */
    private void setupViews() throws Exception {
        toolbar26 = rootView.findViewById(ViewIds.app_bar);
        if (TextUtils.isEmpty(label)) label = "";
        ToolbarTheme.applyActivityToolbar(getActivity(), toolbar26, label, false);
        // A new list is filled from the first page, so appending later pages does not change the
        // list held by the details object.
        items = new ArrayList<>();
        if (notificationDetails.getItems() != null) {
            items.addAll(notificationDetails.getItems());
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Unregistering first means a repeated setup does not leave the same receiver registered
        // twice.
        localBroadcastManager.unregisterReceiver(contentUpdateReceiver);
        localBroadcastManager.unregisterReceiver(commentReceiver);
        localBroadcastManager.unregisterReceiver(socialFeedReceiver);
        localBroadcastManager.unregisterReceiver(interactionReceiver);
        // Each receiver listens for one action string. The broadcast helpers near the end send the
        // content, social feed and interaction ones, so this fragment receives its own sends.
        localBroadcastManager.registerReceiver(contentUpdateReceiver, new IntentFilter("content_object_update_action"));
        localBroadcastManager.registerReceiver(commentReceiver, new IntentFilter("action_comment_edited"));
        localBroadcastManager.registerReceiver(socialFeedReceiver, new IntentFilter("social_feed_object_update_action"));
        localBroadcastManager.registerReceiver(interactionReceiver, new IntentFilter("interaction_object_update_action"));

        actionsRecycler = rootView.findViewById(ViewIds.rvActions);
        // Both managers are created here. The grid manager gets its span lookup in
        // setupActionGrid, and the linear manager drives the feed and the scroll listener.
        gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        linearLayoutManager = new LinearLayoutManager(getContext());
        gridRecycler = rootView.findViewById(ViewIds.rvGrid);
        // items was assigned just above and is non-null, so the adapter always receives the
        // notification category label.
        actionsAdapter = new NotificationFeedAdapter(
                this,
                this,
                items,
                (items != null ? ActivityCategory.NOTIFICATION : ActivityCategory.FEED).getLabel(),
                ""
        );
        actionsRecycler.setAdapter(actionsAdapter);
        actionsRecycler.setLayoutManager(linearLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.divider_socialfeed_item));
        actionsRecycler.addItemDecoration(itemDecoration);
        // With no item animator, the payload refreshes from the receivers rebind rows in place
        // without change animations.
        actionsRecycler.setItemAnimator(null);

        // Pagination callbacks reach fragment state through the static accessors at the end of the
        // class.
        endlessScrollListener = new PaginationScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {

                // page is incremented before the request, so the first load-more asks for page 1.
                // Its result arrives through getDetailsLiveData and onDetailsLoaded.
                page++;
                if (deepLinkData != null) {
                    viewModel.loadNotifications(deepLinkData.getSource(), deepLinkData.getExtras(), page);
                } else {
                    viewModel.loadNotificationDetails(notificationId, page);
                }
            }


            @Override
            public void onNotAtTop() {

            }

            @Override
            public void onAtTop() {
                try {
                    // Passes the last visible position to loadPage, so the rows in view are handed
                    // to activity tracking.
                    loadPageSafely(NotificationActionsFragment.this, getLinearLayoutManager(NotificationActionsFragment.this).findLastVisibleItemPosition());
                } catch (Exception e) {
                    reportCommentError(NotificationActionsFragment.this, e);
                }
            }

            @Override
            public boolean canLoadMore() {
                // While page is 0, the flag from the arguments or the first load decides whether
                // more pages exist; after that, the view model's flag from the latest page
                // decides.
                if (getPage(NotificationActionsFragment.this) == 0) {
                    return isNextPageFlag(NotificationActionsFragment.this);
                } else {
                    return viewModel.isHasMore();
                }
            }

            @Override
            public void onScrollDragging() {

            }

            @Override
            public void onScrollIdle() {
                try {
                    // Uses the furthest position seen. Collections.max throws
                    // NoSuchElementException on an empty collection, which lands in the catch and
                    // is logged.
                    loadPageSafely(NotificationActionsFragment.this, Collections.max(getScrollListener(NotificationActionsFragment.this).getSeenPositions()));
                } catch (Exception e) {
                    reportDetailsError(NotificationActionsFragment.this, e);
                }
            }
        };
        actionsRecycler.addOnScrollListener(endlessScrollListener);

        // Both view models are scoped to this fragment rather than to the activity.
        contentViewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        feedViewModel = new ViewModelProvider(this).get(ActivityTrackerPresenter.class);
        // The order matters. The grid needs gridLayoutManager and rootView, refreshAdapter needs
        // the adapter, and the observers need the view models created just above.
        setupActionGrid();
        refreshAdapter();
        observeViewState();
        observeLoadState();
        observeErrors();
        observeDetails();
        observeShare();
    }

    private void observeErrors() {
        viewModel.getErrorLiveData().observe(this, this::showError);
    }

    private void observeShare() {
        contentViewModel.getShareLiveData().observe(this, this::updateShare);
    }

    private void showError(Throwable t) {
        handleError(t);
    }

    private void observeDetails() {
        // If the LiveData already holds the first page, a newly added observer receives it at
        // once; onDetailsLoaded skips that page by comparing it with notificationDetails.
        viewModel.getDetailsLiveData().observe(this, this::onDetailsLoaded);
    }

    private void observeLoadState() {
        // Loading states from share-link requests reach onLoadStateChanged, which reacts only to
        // the circular states.
        contentViewModel.getLoadingState().observe(this, this::onLoadStateChanged);

    }

    private void observeViewState() {
        viewModel.getLoadingState().observe(this, this::handleViewState);
    }

    /**
     * Maps each loading state to a BaseFragment hook. The survey states are handled like the
     * circular ones, and a null or other state is ignored.
     */
    private void handleViewState(LoadingState2 state) {
        if (state != null) {
            switch (state) {
                case CIRCULAR_LOADING_COMPLETED:
                    detachConnectivity();
                    break;

                case CIRCULAR_LOADING:
                    refreshTheme();
                    break;

                case LOADING:
                    showLoader();
                    break;

                case LOADING_COMPLETED:
                    hideLoader();
                    break;

                case SURVEY_LOADING_COMPLETED:
                    detachConnectivity();
                    break;

                case SURVEY_LOADING:
                    refreshTheme();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Id-based entry. No deep link is stored, so every load uses notificationId. Passing null
     * details makes onCreateView load the first page itself, as long as the id is not -1.
     */
    public static NotificationActionsFragment newInstance(String label, int notificationId, boolean isNextPage, NotificationDetails notificationDetails) {
        NotificationActionsFragment fragment = new NotificationActionsFragment();
        Bundle args = new Bundle();
        args.putInt("extra_id", notificationId);
        args.putString("extra_label", label);
        args.putBoolean("extra_is_next_page", isNextPage);
        args.putParcelable("extra_notification_detail", notificationDetails);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Deep-link entry. No id is stored, so notificationId reads as -1 and every load uses the deep
     * link's source and extras.
     */
    public static NotificationActionsFragment newInstanceForDeepLink(String label, DeepLinkData deepLinkData, boolean isNextPage, NotificationDetails notificationDetails) {
        NotificationActionsFragment fragment = new NotificationActionsFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_deep_link_data", deepLinkData);
        args.putString("extra_label", label);
        args.putBoolean("extra_is_next_page", isNextPage);
        args.putParcelable("extra_notification_detail", notificationDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * True only when the campaign has at least one action or at least one item; null details or an
     * exception give false.
     */
    @Override
    public boolean shouldUseToast() {
        try {
            if (notificationDetails != null) {
                return (notificationDetails.getActions() != null && !notificationDetails.getActions().isEmpty()) ||
                        (notificationDetails.getItems() != null && !notificationDetails.getItems().isEmpty());
            }
        } catch (Exception e) {
            logException(e);
        }
        return false;
    }

    /**
     * Lays out up to five actions on the six-column grid. Null cells fill the unused columns, and
     * the span lookup gives each cell its width. Nothing is set up when there are no actions.
     */
    public final void setupActionGrid() throws Exception {
        if (notificationDetails.getActions() != null && !notificationDetails.getActions().isEmpty()) {
            List<NotificationCampaignAction> actions = notificationDetails.getActions();
            for (int i = 0; i < actions.size(); i++) {
                // Each action prepares its display from the context before the adapter sees it.
                actions.get(i).applyCampaignDisplay(rootView.getContext(), actions.get(i));
            }

            ArrayList<NotificationCampaignAction> gridCells = new ArrayList<>();
            switch (actions.size()) {
                // One action gives cells [null, a0], each two columns wide. The action takes
                // columns 2 and 3 of 0 to 5, and the last two columns stay empty.
                case 1:
                    gridCells.add(null);
                    gridCells.add(actions.get(0));

                    break;

                // Two actions give cells [null, a0, a1, null] with spans 1, 2, 2, 1, which fill
                // one six-column row with both actions in the middle.
                case 2:
                    for (int i = 0; i < actions.size(); i++) {
                        if (i == 0) {
                            gridCells.add(null);
                            gridCells.add(actions.get(i));
                        } else {
                            gridCells.add(actions.get(i));
                            gridCells.add(null);
                        }
                    }
                    break;

                // Three actions give three cells two columns wide, exactly one row.
                case 3:
                    for (int i = 0; i < actions.size(); i++) {
                        gridCells.add(actions.get(i));
                    }
                    break;


                // Four actions give [null, a0, a1, null, null, a2, a3, null]. Spans 1, 2, 2, 1 for
                // each group of four cells make two full rows, each with two centred actions.
                case 4:
                    for (int i = 0; i < actions.size(); i++) {
                        if (i != 0 && i != 2) {
                            gridCells.add(actions.get(i));
                            gridCells.add(null);
                        } else {
                            gridCells.add(null);
                            gridCells.add(actions.get(i));
                        }
                    }
                    break;


                // Five actions give [a0, a1, a2, null, a3, a4]. The first three cells fill row
                // one, and row two uses 1 + 2 + 2 = 5 of its six columns.
                case 5:
                    for (int i = 0; i < actions.size(); i++) {
                        if (i != 3 && i != 6) {
                            gridCells.add(actions.get(i));
                        } else {
                            gridCells.add(null);
                            gridCells.add(actions.get(i));
                        }
                    }
                    break;

                // With more than five actions no cells are added, and the grid adapter gets an
                // empty list.
                default:

                    break;
            }

            gridAdapter = new ActionGridAdapter(this, gridCells);
            // Span sizes must match the cell lists above index for index, so a change in either
            // switch needs the same change in the other.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    switch (actions.size()) {
                        case 1:
                            return 2;

                        case 2:
                            return i == 0 || i == 3 ? 1 : 2;

                        case 3:
                            return 2;

                        case 4:
                            if (i == 0 || i == 3 || i == 4 || i == 7) {
                                return 1;
                            }
                            return 2;

                        case 5:
                            if (i >= 0 && i <= 2) {
                                return 2;
                            } else if (i == 3 || i == 6) {
                                return 1;
                            }
                            return 2;

                        default:
                            // Any other count falls back to a full-width cell.
                            return spanCount;
                    }
                }
            });
            gridRecycler.setLayoutManager(gridLayoutManager);
            gridRecycler.setAdapter(gridAdapter);
        }
    }

    /**
     * Receives a share link requested by action 17 or 23. With pendingShare set, the link is
     * written into the row at pendingPosition and that row's object is shared by type. Otherwise
     * pendingContent's title and link are shared as one text separated by a space.
     */
    public final void updateShare(ExternalShare externalShare) {
        try {
            if (pendingShare) {
                if (items.get(pendingPosition).getType().equalsIgnoreCase("social")) {
                    items.get(pendingPosition).getSocialFeed().setShareLink(externalShare.getShareLink());
                    HubUtils.shareItem(getActivity(), items.get(pendingPosition).getSocialFeed());
                } else if (items.get(pendingPosition).getType().equalsIgnoreCase("content")) {
                    items.get(pendingPosition).getContent().setUrl(externalShare.getShareLink());
                    HubUtils.shareItem(getActivity(), items.get(pendingPosition).getContent());
                } else if (items.get(pendingPosition).getType().equalsIgnoreCase("survey")) {
                    // Survey rows carry the share link in their subtitle when they are shared.
                    items.get(pendingPosition).getInteraction().setSubtitle(externalShare.getShareLink());
                    HubUtils.shareItem(getActivity(), items.get(pendingPosition).getInteraction());
                }
            } else {
                HubUtils.shareText(getActivity(), pendingContent.getTitle() + " " + externalShare.getShareLink());
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Appends a later page. The loading row is removed before the new items are added and put back
     * after them only while the view model reports more pages, then the whole list is refreshed.
     */
    public final void onDetailsLoaded(NotificationDetails details) {
        try {
            // The first page that the views were set up with is not added twice.
            if (details == notificationDetails) return;

            hideEmptyLayout();
            actionsAdapter.removeLoadingItem();
            this.items.addAll(details.getItems());
            if (viewModel.isHasMore()) actionsAdapter.addLoadingItem();
            actionsAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            logException(e);
        }
    }

    /** Sets the views up with a campaign's first page, once, when the screen loaded it itself. */
    public final void onFirstPage(NotificationDetails details) {
        try {
            if (notificationDetails == null && details != null) {
                notificationDetails = details;
                // isNextPage comes from the view model here, since no argument supplied it. Later
                // emissions skip this block because notificationDetails is then set.
                isNextPage = viewModel.isHasMore();
                setupViews();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Handles only the circular states of share-link loading; LOADING and the others are ignored
     * here.
     */
    public final void onLoadStateChanged(LoadingState2 state) {
        if (state != null) {
            switch (state) {
                case CIRCULAR_LOADING_COMPLETED:
                    detachConnectivity();
                    break;

                case CIRCULAR_LOADING:
                    refreshTheme();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Dispatches feed-row taps by action code. param is cast to whatever type each code expects,
     * without checks, so a mismatched param throws ClassCastException, which the outer catch logs.
     */
    @Override
    public void onItemActionSelected(int action, Object param, int position) {
        try {
            if (action == 8) {
                // Action 8 opens a post's detail screen, marking the post with the feed origin
                // first.
                SocialFeedDataModel feedDataModel = (SocialFeedDataModel) param;
                feedDataModel.setOrigin(ActivityCategory.FEED.getLabel());
                ArrayList<Pair<View, String>> socialViews = new ArrayList<>();
                sharedElementListener.onSharedElements(SocialFeedDetailFragment.newInstance(getActivity(), feedDataModel, feedDataModel.getId(), position, true), socialViews);
            } else if (action == 0) {
                // Action 0 opens content. Type 7 goes to the recognition detail screen, and every
                // other type goes through HubUtils.openContent.
                Content content = (Content) param;
                content.setDetailText(ActivityCategory.FEED.getLabel());
                ArrayList<Pair<View, String>> contentViews = new ArrayList<>();
                if (content.getType() == 7) {
                    sharedElementListener.onSharedElements(RecognitionDetailFragment.newInstance(content), contentViews);
                } else {
                    HubUtils.openContent(getActivity(), content, sharedElementListener);
                }
            } else if (action == 17) {
                // Action 17 asks for the content's share link. With pendingShare false,
                // updateShare later shares title and link as text.
                pendingShare = false;
                pendingContent = (Content) param;
                contentViewModel.loadShare(pendingContent.getContentId());
            } else if (action == 23) {
                // Action 23 shares the row at position. The id is taken according to the row type
                // and stays 0 for any other type; the link comes back through updateShare.
                pendingShare = true;
                pendingPosition = position;
                int id = 0;
                if (items.get(position).getType().equalsIgnoreCase("social")) {
                    id = items.get(position).getSocialFeed().getId();
                } else if (items.get(position).getType().equalsIgnoreCase("content")) {
                    id = items.get(position).getContent().getContentId();
                } else if (items.get(position).getType().equalsIgnoreCase("survey")) {
                    id = items.get(position).getInteraction().getId();
                }
                contentViewModel.loadShare(id);
            } else if (action == 16) {
                try {
                    ArrayList<Pair<View, String>> socialViews = new ArrayList<>();
                    // Action 16 expects an Integer param and opens that profile.
                    sharedElementListener.onSharedElements(ProfileFragment.newInstance(getActivity(), (Integer) param, false), socialViews);
                } catch (Exception e) {
                    logException(e);
                }
            } else if (action == 1) {
                try {
                    // Action 1 updates the row and broadcasts code 9. This fragment's content
                    // receiver also gets that broadcast and copies the like fields into the row
                    // with the same content id.
                    Content content = (Content) param;
                    updateContentItem(position, content);
                    broadcastContentUpdate(content, 9);
                } catch (Exception e) {
                    logException(e);
                }
            } else if (action == 29) {
                try {
                    // Action 29 updates the row without broadcasting.
                    updateContentItem(position, (Content) param);
                } catch (Exception e) {
                    logException(e);
                }
            } else if (action == 31) {
                // Action 31 opens the comment editor on the content's first comment, so the
                // content must carry at least one comment.
                Content content = (Content) param;
                Bundle bundle = new Bundle();
                bundle.putInt("content_id", content.getContentId());
                bundle.putString("navigated_from", "parent_comment");
                bundle.putParcelable("parent_comment", (Parcelable) content.getComments().get(0));
                bundle.putInt("CONTENT_TYPE", content.getType());
                EditCommentDialog.newInstance(bundle).show(getActivity().getSupportFragmentManager(), EditCommentDialog.class.getName());
            } else if (action == 32) {
                // Action 32 edits the first reply of the first comment, so both lists need at
                // least one element.
                Content content = (Content) param;
                Bundle bundle = new Bundle();
                bundle.putInt("content_id", content.getContentId());
                bundle.putString("navigated_from", "child_comment");
                bundle.putParcelable("parent_comment", (Parcelable) content.getComments().get(0));
                bundle.putParcelable("child_comment", (Parcelable) content.getComments().get(0).getReplies().get(0));
                bundle.putInt("CONTENT_TYPE", content.getType());
                EditCommentDialog.newInstance(bundle).show(getActivity().getSupportFragmentManager(), EditCommentDialog.class.getName());
            } else if (action == 43) {
                // Actions 43 and 28 both open nested comments on the first comment; sendReply
                // tells them apart through navigated_from.
                sendReply(action, (Content) param);
            } else if (action == 28) {
                sendReply(action, (Content) param);
            } else if (action == 30 || action == 33) {
                // Actions 30 and 33 open nested comments on the first reply of the first comment
                // and differ only in navigated_from. reply_id is added only when the first comment
                // has replies.
                Content content = (Content) param;
                Bundle bundle = new Bundle();
                bundle.putInt("content_id", content.getContentId());
                bundle.putInt("comment_id", content.getComments().get(0).getCommentId());
                if (content.getComments().get(0).getReplies() != null && content.getComments().get(0).getReplies().size() > 0) {
                    bundle.putInt("reply_id", content.getComments().get(0).getReplies().get(0).getId());
                }
                // For either type, authorImage ends up as the creator's image URL, or empty when
                // there is no creator or no URL.
                if (content.getType() == 7) {
                    String authorImage = "";
                    if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                        authorImage = content.getCreatedBy().getImageUrl();
                    } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                        authorImage = content.getCreatedBy().getImageUrl();
                    } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                        authorImage = content.getCreatedBy().getImageUrl();
                    }
                    bundle.putString("posted_user_image", authorImage);
                } else {
                    String authorImage = "";
                    if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                        authorImage = content.getCreatedBy().getImageUrl();
                    } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                        authorImage = content.getCreatedBy().getImageUrl();
                    }
                    bundle.putString("posted_user_image", authorImage);
                }
                bundle.putParcelable("extra_content", content);
                // The poster name joins first and last name with a space, which needs a non-null
                // creator.
                bundle.putString("posted_user_name", content.getCreatedBy().getFirstName() + " " + content.getCreatedBy().getLastName());
                bundle.putString("comment_title", content.getTitle());
                bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
                bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComment(content));
                bundle.putString("navigated_from", action == 33 ? "onReplyChildComment" : "child_comment");
                bundle.putString("comment_text", content.getComments().get(0).getReplies().get(0).getComment());
                bundle.putParcelable("child_comment", (Parcelable) content.getComments().get(0).getReplies().get(0));
                bundle.putInt("CONTENT_TYPE", content.getType());
                NestedCommentsActivity.launch(getActivity(), bundle);
            } else if (action == 26) {
                // Action 26 shows an ErrorEvent on the UI thread; a param of any other type is
                // ignored.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (param instanceof ErrorEvent) {
                            handleError((ErrorEvent) param);
                        }
                    }
                });
            } else if (action == 18) {
                onEmptyStateRetry();
            } else if (action == 20) {
                // Actions 20, 21 and 51 open the survey web view when a redirect URL exists. They
                // differ only in the link placed in SELECTED_INTERACTION_WEBLINK: the leaderboard,
                // submissions or summary link.
                InteractionDetailsModel interactionItem = (InteractionDetailsModel) param;

                // check if the interaction item has weblink
                if (interactionItem != null && !TextUtils.isEmpty(interactionItem.getWebViewRedirectUrl())) {
                    // launch the survey web view activity
                    Intent intent = new Intent(getContext(), SurveyWebViewActivity.class);
                    intent.putExtra("EXTRA_ACTIVITY_ORIGIN", (items != null ? ActivityCategory.NOTIFICATION : ActivityCategory.FEED).getLabel());
                    intent.putExtra("EXTRA_ORIGIN_TERM_ID", "");
                    intent.putExtra("EXTRA_IS_TEST_NOTI", interactionItem.isTest());
                    intent.putExtra("SELECTED_INTERACTION_ID", interactionItem.getId());
                    intent.putExtra("SELECTED_INTERACTION_WEBLINK", interactionItem.getLeaderboardLink());
                    intent.putExtra("LABEL", interactionItem.getTitle());
                    intent.putExtra("SURVEY_DATA_RESULT", interactionItem);
                    startActivity(intent);
                } else {
                    // launches the leaderboard screen
                    ArrayList<Pair<View, String>> interactionViews = new ArrayList<>();
                    // Without a redirect URL, action 20 opens the survey's leaderboard.
                    sharedElementListener.onSharedElements(LeaderboardFragment.newSurveyInstance(interactionItem.getId(), interactionItem.getTitle()), interactionViews);
                }
            } else if (action == 21) {
                InteractionDetailsModel interactionItem = (InteractionDetailsModel) param;
                // check if the interaction item has weblink
                if (interactionItem != null && !TextUtils.isEmpty(interactionItem.getWebViewRedirectUrl())) {
                    // launch the survey web view activity
                    Intent intent = new Intent(getContext(), SurveyWebViewActivity.class);
                    intent.putExtra("EXTRA_ACTIVITY_ORIGIN", (items != null ? ActivityCategory.NOTIFICATION : ActivityCategory.FEED).getLabel());
                    intent.putExtra("EXTRA_ORIGIN_TERM_ID", "");
                    intent.putExtra("EXTRA_IS_TEST_NOTI", interactionItem.isTest());
                    intent.putExtra("SELECTED_INTERACTION_ID", interactionItem.getId());
                    intent.putExtra("SELECTED_INTERACTION_WEBLINK", interactionItem.getSubmissionsLink());
                    intent.putExtra("LABEL", interactionItem.getTitle());
                    intent.putExtra("SURVEY_DATA_RESULT", interactionItem);
                    startActivity(intent);
                } else {
                    // Without a redirect URL, action 21 opens the summary only when results are
                    // shown as consolidated submissions; otherwise nothing opens.
                    if (interactionItem != null && interactionItem.getShowResultToUser() != null && interactionItem.getShowResultToUser().isConsolidatedSubmissions()) {
                        openSurveyFragment(interactionItem);
                    }
                }
            } else if (action == 51) {
                InteractionDetailsModel interactionItem = (InteractionDetailsModel) param;
                // check if the interaction item has weblink
                if (interactionItem != null && !TextUtils.isEmpty(interactionItem.getWebViewRedirectUrl())) {
                    // launch the survey web view activity
                    Intent intent = new Intent(getContext(), SurveyWebViewActivity.class);
                    intent.putExtra("EXTRA_ACTIVITY_ORIGIN", (items != null ? ActivityCategory.NOTIFICATION : ActivityCategory.FEED).getLabel());
                    intent.putExtra("EXTRA_ORIGIN_TERM_ID", "");
                    intent.putExtra("EXTRA_IS_TEST_NOTI", interactionItem.isTest());
                    intent.putExtra("SELECTED_INTERACTION_ID", interactionItem.getId());
                    intent.putExtra("SELECTED_INTERACTION_WEBLINK", interactionItem.getSummaryLink());
                    intent.putExtra("LABEL", interactionItem.getTitle());
                    intent.putExtra("SURVEY_DATA_RESULT", interactionItem);
                    startActivity(intent);
                } else {
                    // Without a redirect URL, action 51 picks the submissions screen by the
                    // survey's result settings.
                    openSurveyByType(interactionItem);
                }
            } else if (action == 3) {
                // The content is kept in a field, so a later permission callback with code 3 can
                // add the same event.
                content = (Content) param;
                GreetingHelper.addCalendarEvent(getContext(), content);
            } else if (action == 19) {
                SocialFeedDataModel socialItem = (SocialFeedDataModel) param;
                SocialChannelModel channelName = null;
                // The channel stays null when the post has none. The editor is started with code
                // 555 through activityLauncher, and 555 is also among the actions
                // socialFeedReceiver applies.
                if (socialItem.getSocialChannel() != null && socialItem.getSocialChannel() != null) {
                    channelName = socialItem.getSocialChannel();
                }
                PostFeedActivityNew.launchForEdit(
                        this,
                        555,
                        socialItem,
                        position,
                        channelName,
                        true,
                        activityLauncher
                );
            } else if (action == 9) {
                // Action 9 asks the view model for the interaction's full details by id.
                InteractionDetailsModel interactionItem = (InteractionDetailsModel) param;
                viewModel.loadInteractionDetails(interactionItem.getId());
            } else if (action == 22) {
                try {
                    // Action 22 opens a channel's feed only when the param is a social post with a
                    // channel.
                    if (param instanceof SocialFeedDataModel) {
                        if (((SocialFeedDataModel) param).getSocialChannel() != null) {
                            ArrayList<Pair<View, String>> socialViews = new ArrayList<>();
                            sharedElementListener.onSharedElements(SocialFeedFragment.newInstanceForChannel(((SocialFeedDataModel) param).getSocialChannel()), socialViews);
                        }
                    }
                } catch (Exception e) {
                    logException(e);
                }
            } else if (action == 4) {
                // Action 4 updates the row and broadcasts code 16, which the content receiver uses
                // to copy the RSVP fields into the matching row.
                Content content = (Content) param;
                updateContentItem(position, content);
                broadcastContentUpdate(content, 16);
            } else if (action == 40) {
                // Action 40 updates the row and broadcasts code 17, which the content receiver
                // uses to copy the liked flag.
                Content content = (Content) param;
                updateContent(position, content);
                broadcastContentUpdate(content, 17);
            } else if (action == 42) {
                // Action 42 stores new interaction details in the row and rebroadcasts them for
                // bookmark syncing.
                InteractionDetailsModel interactionItem = (InteractionDetailsModel) param;
                updateInteraction(position, interactionItem);
            } else if (action == RewardView.ACTION_OPEN_REWARD_CLAIM) {
                // Opens the claimed reward's details with the claim id, row position and title.
                RewardClaim rewardClaim = (RewardClaim) param;
                ArrayList<Pair<View, String>> interactionViews = new ArrayList<>();
                sharedElementListener.onSharedElements(ClaimedRewardDetailsFragment.newInstance(rewardClaim.getClaimId(), position, true, rewardClaim.getTitle()), interactionViews);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void applyFragmentTheme() {

    }

    @Override
    public void onVideoClick(FeedVideoItem video) {
        try {
            String url = video.getUrl();
            HubUtils.playVideo(getContext(), url);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Opens the link in-app or in an external browser, according to the weblink's own flag.
     */
    @Override
    public void onWeblinkClick(Weblink weblink) {
        try {
            HubUtils.openWebLink(getContext(), weblink.getLink(), weblink.getTitle(), false, weblink.isOpenInExternalBrowser());
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Looks the menu up again by id. Menu type 14 requests camera permission instead of opening,
     * and an unknown id shows a toast.
     */
    @Override
    public void onMenuClick(AppMenu appMenu) {
        try {
            AppMenu menu = HubUtils.findMenuById(getContext(), appMenu.getId());
            if (menu != null) {
                if (menu.getAppMenuType() == 14) {
                    ChatPermissionCodes.requestCameraPermission(this);
                } else {
                    HubUtils.openMenu(getActivity(), sharedElementListener, menu, false);
                }

            } else {
                Toast.makeText(getActivity(), getContext().getResources().getString(StringResources.menu_not_available), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            logException(e);
        }
    }



    /**
     * Stores the content with its comments in the row and hands the row back to the adapter at the
     * same position. Failures are logged rather than thrown, even though the method declares
     * Exception.
     */
    public void updateContentItem(int position, Content content) throws Exception {
        try {
            items.get(position).setContentItemWithComments(content, getActivity());
            actionsAdapter.insertItem(position, items.get(position));
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Unlike the content updates, this method catches nothing, so an exception reaches the catch
     * in onItemActionSelected.
     */
    public void updateInteraction(int position, InteractionDetailsModel interactionDetail) {
        items.get(position).setInteraction(interactionDetail);
        // update item
        actionsAdapter.notifyItemChanged(position, items.get(position));
        // broadcast this event
        broadcastInteractionUpdate(interactionDetail, 42);
    }

    /**
     * Same steps as updateContentItem; action 40 calls this one before broadcasting code 17.
     */
    public void updateContent(int position, Content content) throws Exception {
        try {
            items.get(position).setContentItemWithComments(content, getActivity());
            actionsAdapter.insertItem(position, items.get(position));
        } catch (Exception e) {
            logException(e);
        }
    }


    /**
     * Any scan tap just requests camera permission; the scan's own data is not used.
     */
    @Override
    public void onScanClick(ARScan arScan) {
        ChatPermissionCodes.requestCameraPermission(this);
    }

    @Override
    public void onReferralClick(AppReferral referral) {
        ArrayList<Pair<View, String>> socialViews = new ArrayList<>();
        sharedElementListener.onSharedElements(ReferralCodeFragment.newInstance(), socialViews);
    }

    /**
     * For action 1, stores edited as the liked flag and editMode as like-in-progress, marks the
     * post updated and re-inserts the row. Other actions are ignored.
     */
    @Override
    public void onFeedStateChanged(int position, int action, boolean edited, boolean editMode) {
        if (action == 1) {
            try {
                items.get(position).getSocialFeed().setLiked(edited);
                items.get(position).getSocialFeed().setUpdated(true);
                items.get(position).getSocialFeed().setLikeInProgress(editMode);
                actionsAdapter.insertItem(position, items.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Action 41 sets liked from flagged on the row's social post, and action 40 on its content;
     * each then re-inserts the row.
     */
    @Override
    public void onFeedFlagChanged(int position, int action, boolean flagged, final SocialFeedDataModel flaggedPost) {
        try {
            if (action == 41) {
                items.get(position).getSocialFeed().setLiked(flagged);
                actionsAdapter.insertItem(position, items.get(position));
            }
            if (action == 40) {
                items.get(position).getContent().setLiked(flagged);
                actionsAdapter.insertItem(position, items.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCommentUpdate(int action, int position, BaseModel<Comment> comments) {
        // no implementation
    }

    /**
     * Routes a post result for the row at position. Removal sends its own adapter notification,
     * action 14 refreshes with the row as payload, and the others re-insert the row.
     */
    @Override
    public void onFeedUpdate(int position, int action, BaseModel<SocialFeedDataModel> data) {
        try {
            if (action == 1) {
                updateSocialFeed(position, data);
                actionsAdapter.insertItem(position, items.get(position));
            } else if (action == 5) {
                removeSocialFeed(position, data);
            } else if (action == 6) {
                flagSocialFeed(position, data);
                actionsAdapter.insertItem(position, items.get(position));
            } else if (action == 14) {
                updateSocialFeedComments(position, data);
                actionsAdapter.notifyItemChanged(position, items.get(position));
            } else if (action == 41) {
                updateSocialFeedLike(position, data);
                actionsAdapter.insertItem(position, items.get(position));
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Applies the liked flag only when the result is valid, then broadcasts code 41 so other
     * screens, and this fragment's receiver, apply it too.
     */
    public final void updateSocialFeedLike(int position, BaseModel<SocialFeedDataModel> feedModel) {
        try {
            if (feedModel.isValid()) {
                items.get(position).getSocialFeed().setLiked(feedModel.getData().isLiked());
                items.get(position).getSocialFeed().setUpdated(true);
                broadcastSocialFeedUpdate(items.get(position).getSocialFeed(), 41);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies like count, liked flag and liked users from the result, clears like-in-progress and
     * marks the post updated, then broadcasts code 1.
     */
    public final void updateSocialFeed(int position, BaseModel<SocialFeedDataModel> data) throws Exception {
        try {
            SocialFeedDataModel modifiedPost = data.getData();
            items.get(position).getSocialFeed().setLikeCount(modifiedPost.getLikeCount());
            items.get(position).getSocialFeed().setLiked(modifiedPost.isLiked());
            items.get(position).getSocialFeed().setLikedUsers(modifiedPost.getLikedUsers());
            items.get(position).getSocialFeed().setLikeInProgress(false);
            items.get(position).getSocialFeed().setUpdated(true);
            // The media list is replaced only when the result has media; a null or empty list
            // leaves the row's media as it was. An existing list is cleared and refilled instead
            // of being swapped.
            if (modifiedPost.getMediaList() != null && !modifiedPost.getMediaList().isEmpty()) {
                if (items.get(position).getSocialFeed().getMediaList() != null) {
                    items.get(position).getSocialFeed().getMediaList().clear();
                } else {
                    items.get(position).getSocialFeed().setMediaList(new ArrayList<>());
                }
                items.get(position).getSocialFeed().getMediaList().addAll(modifiedPost.getMediaList());
            }
            // Code 1 makes socialFeedReceiver replace the row's post data with this post and
            // refresh it with a payload.
            broadcastSocialFeedUpdate(items.get(position).getSocialFeed(), 1);

        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Broadcasts before removing so the post can still be read from items. The receiver runs after
     * the row is gone, so it removes nothing more.
     */
    public final void removeSocialFeed(int position, BaseModel<SocialFeedDataModel> data) throws Exception {
        try {
            if (data.isValid()) {
                broadcastSocialFeedUpdate(items.get(position).getSocialFeed(), 5);
                items.remove(position);
                actionsAdapter.notifyItemRemoved(position);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Broadcasts code 6 and flags the post only when the result is valid. The row is not rebound
     * here; onFeedUpdate re-inserts it right after.
     */
    public final void flagSocialFeed(int position, BaseModel<SocialFeedDataModel> data) throws Exception {
        try {
            if (data.isValid()) {
                broadcastSocialFeedUpdate(items.get(position).getSocialFeed(), 6);
                items.get(position).getSocialFeed().setUpdated(true);
                items.get(position).getSocialFeed().setFlagged(true);
                Toast.makeText(getActivity(), getString(StringResources.post_flagged), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Sets translated text and rebuilds it only when the result is translated and has text. A null
     * result, untranslated result or empty text marks the post untranslated.
     */
    public final void updateSocialFeedComments(int position, BaseModel<SocialFeedDataModel> data) {
        try {
            if (data != null && data.getData() != null) {
                if (data.getData().isTranslated() && !TextUtils.isEmpty(data.getData().getTranslatedText())) {
                    items.get(position).getSocialFeed().setTranslatedText(data.getData().getTranslatedText());
                    items.get(position).getSocialFeed().buildTranslatedText(getActivity(), true);
                    items.get(position).getSocialFeed().setTranslated(true);
                } else {
                    items.get(position).getSocialFeed().setTranslated(false);
                }
            } else {
                items.get(position).getSocialFeed().setTranslated(false);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    // reply to parent comment
    private void sendReply(int action, Content content) {
        // Needs at least one comment on the content and a non-null creator. reply_id is added only
        // when the first comment has replies, and action 43 versus 28 sets navigated_from.
        Bundle bundle = new Bundle();
        bundle.putInt("content_id", content.getContentId());
        bundle.putInt("comment_id", content.getComments().get(0).getCommentId());
        if (content.getComments().get(0).getReplies() != null && content.getComments().get(0).getReplies().size() > 0) {
            bundle.putInt("reply_id", content.getComments().get(0).getReplies().get(0).getId());
        }
        if (content.getType() == 7) {
            String authorImage = "";
            if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                authorImage = content.getCreatedBy().getImageUrl();
            } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                authorImage = content.getCreatedBy().getImageUrl();
            } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                authorImage = content.getCreatedBy().getImageUrl();
            }
            bundle.putString("posted_user_image", authorImage);
        } else {
            String authorImage = "";
            if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                authorImage = content.getCreatedBy().getImageUrl();
            } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                authorImage = content.getCreatedBy().getImageUrl();
            }
            bundle.putString("posted_user_image", authorImage);
        }
        bundle.putString("posted_user_name", content.getCreatedBy().getFirstName() + " " + content.getCreatedBy().getLastName());
        bundle.putString("comment_title", content.getTitle());
        bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
        bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComment(content));
        bundle.putString("navigated_from", action == 43 ? "onReplyParentComment" : "parent_comment");
        bundle.putString("comment_text", content.getComments().get(0).getComment());
        bundle.putParcelable("extra_content", content);
        bundle.putParcelable("parent_comment", (Parcelable) content.getComments().get(0));
        bundle.putInt("CONTENT_TYPE", content.getType());
        NestedCommentsActivity.launch(getActivity(), bundle);
    }

    /**
     * Code 4 sets the sync flag and launches the camera through the host activity's launcher when
     * the host is one of the two known activities. Code 3 adds the calendar event for the content
     * kept by action 3.
     */
    @Override
    public void onPermissionDenied(int requestCode) {
        try {
            if (requestCode == 4) {
                NewPreferenceHelper.isSyncInProgress = true;
                if (getActivity() != null && getActivity() instanceof DashboardActivity) {
                    HubUtils.launchCamera(getActivity(), ((DashboardActivity) getActivity()).activityResultLauncher);
                } else if (getActivity() != null && getActivity() instanceof AppContentActivity) {
                    HubUtils.launchCamera(getActivity(), ((AppContentActivity) getActivity()).activityResultLauncher);
                }
            } else if (requestCode == 3) {
                GreetingHelper.addCalendarEvent(getContext(), content);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onEmptyStateRetry() {
    }

    @Override
    public void onConfirm() {

    }

    /**
     * Declining the dialog asks for the chat permissions again.
     */
    @Override
    public void onCancel() {
        ChatPermissionCodes.request(this);
    }

    /**
     * Hands newly reached rows to activity tracking once each. Example: with submittedCount 0 and
     * position 4, loadedPage becomes 5, rows 0 to 4 are tracked and submittedCount becomes 5. A
     * later position 3 gives loadedPage 4, which is not above 5, so nothing is sent.
     */
    private void loadPage(int position) throws Exception {
        loadedPage = position + 1;
        if (items.size() >= loadedPage && submittedCount < loadedPage) {
            // subList is a view backed by items, covering rows from submittedCount up to but not
            // including loadedPage.
            List<NotificationCampaignItem> pageOfItems = items.subList(submittedCount, loadedPage);
            submittedCount = loadedPage;
            feedViewModel.trackFeedActivities(pageOfItems, ActivityCategory.NOTIFICATION.getLabel(), "");
        }
    }

    @Override
    public void onSocketEventOne() throws Exception {

    }

    /**
     * Adds the trailing loading row when a next page exists, then refreshes the list built from
     * the first page.
     */
    public final void refreshAdapter() throws Exception {
        if (isNextPage) {
            actionsAdapter.addLoadingItem();
        }
        actionsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSocketEventTwo() throws Exception {

    }

    /**
     * Opens the survey summary screen with the interaction details under survey_details.
     */
    public void openSurveyFragment(InteractionDetailsModel interactionDetailsModel) {
        ArrayList<Pair<View, String>> interactionViews = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putParcelable("survey_details", interactionDetailsModel);
        sharedElementListener.onSharedElements(SummaryFragment.newInstance(bundle), interactionViews);
    }

    private void onShareActivityResult(ActivityResult result) {
        try {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                result.getData().getIntExtra("activity_result_request_code", 0);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Sends on the same LocalBroadcastManager the receivers use, so socialFeedReceiver in this
     * fragment gets the update as well. Before setupViews the manager is null, and the resulting
     * exception is logged.
     */
    private void broadcastSocialFeedUpdate(SocialFeedDataModel socialFeedDataModel, int action) {
        try {
            Intent intent = new Intent("social_feed_object_update_action");
            // put object with local broadcast
            intent.putExtra("extra_social_feed", socialFeedDataModel);
            intent.putExtra("extra_social_feed_id", socialFeedDataModel.getId());
            intent.putExtra("extra_social_feed_action", action);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * The content broadcast carries the content object and action code but no separate id extra;
     * receivers match on the content's own id.
     */
    public final void broadcastContentUpdate(Content content, int action) {
        try {
            Intent intent = new Intent("content_object_update_action");
            // put object with local broadcast
            intent.putExtra("extra_content_item", content);
            intent.putExtra("extra_content_action", action);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * The interaction broadcast carries the details and action code; interactionReceiver matches
     * on the details' id.
     */
    public final void broadcastInteractionUpdate(InteractionDetailsModel details, int action) {
        try {
            Intent intent = new Intent("interaction_object_update_action");
            intent.putExtra("extra_interaction_bookmark", details);
            intent.putExtra("extra_interaction_bookmark_action", action);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Individual-submission results open the submissions list; anything else, including missing
     * result settings, opens the user's own submission view.
     */
    public void openSurveyByType(InteractionDetailsModel interactionDetailsModel) {
        if (interactionDetailsModel.getShowResultToUser() != null && interactionDetailsModel.getShowResultToUser().isIndividualSubmissions()) {
            ArrayList<Pair<View, String>> socialViews = new ArrayList<>();
            Bundle bundle = new Bundle();
            bundle.putParcelable("survey_details", interactionDetailsModel);
            sharedElementListener.onSharedElements(SubmissionsFragment.newInstance(bundle), socialViews);
        } else {
            Bundle submitBundle = new Bundle();
            ArrayList<Pair<View, String>> socialViews = new ArrayList<>();
            submitBundle.putBoolean("extra_from_submission_tab", false);
            submitBundle.putBoolean("extra_from_user_submission", true);
            submitBundle.putParcelable("survey_details", interactionDetailsModel);
            sharedElementListener.onSharedElements(SubmissionFragment.newInstance(submitBundle), socialViews);
        }
    }

    @Override
    public Class<NotificationViewModel> getViewModelClass() {
        return NotificationViewModel.class;
    }

    /**
     * The factory gets the application and the activity, so getActivity must be non-null when the
     * view model is first created.
     */
    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new NotificationViewModelFactory(getActivity().getApplication(), getActivity());
    }

    /**
     * Static accessors let the anonymous receivers and the scroll listener reach fields through an
     * explicit fragment reference.
     */
    public static NotificationFeedAdapter getActionsAdapter(NotificationActionsFragment notificationActionsFragment) {
        return notificationActionsFragment.actionsAdapter;
    }

    /**
     * Returns the raw list type, so callers get untyped elements.
     */
    public static ArrayList getItems(NotificationActionsFragment notificationActionsFragment) {
        return notificationActionsFragment.items;
    }

    /**
     * Applies the saved locale, then either starts loading the first page and returns before any
     * view setup, or sets up the views from the details in the arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        try {
            AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        } catch (Exception e) {
            logException(e);
        }
        try {
            if (notificationDetails == null && (deepLinkData != null || notificationId != -1)) {
                // The campaign screen opens with a campaign's link or id alone: its first page is
                // loaded, and the views are set up with it.
                viewModel.getDetailsLiveData().observe(this, this::onFirstPage);
                if (deepLinkData != null) {
                    viewModel.loadNotifications(deepLinkData.getSource(), deepLinkData.getExtras(), 0);
                } else {
                    viewModel.loadNotificationDetails(notificationId, 0);
                }
                return rootView;
            }
            // With neither details nor an id or deep link to load them, the exception thrown here
            // is only logged and the view is returned without setup.
            if (notificationDetails == null)
                throw new Exception(String.format("%1$s is null!", NotificationDetails.class.getSimpleName()));
            setupViews();
        } catch (Exception e) {
            logException(e);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // receivers are only registered once the views were set up
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(contentUpdateReceiver);
            localBroadcastManager.unregisterReceiver(commentReceiver);
            localBroadcastManager.unregisterReceiver(socialFeedReceiver);
            localBroadcastManager.unregisterReceiver(interactionReceiver);
        }
        super.onDestroy();
    }

    public static void reportInteractionError(NotificationActionsFragment notificationActionsFragment, Throwable e) {
        notificationActionsFragment.logException(e);
    }

    public static void reportContentError(NotificationActionsFragment notificationActionsFragment, Throwable e) {
        notificationActionsFragment.logException(e);
    }

    public static PaginationScrollListener getScrollListener(NotificationActionsFragment notificationActionsFragment) {
        return notificationActionsFragment.endlessScrollListener;
    }

    public static void reportCommentError(NotificationActionsFragment notificationActionsFragment, Throwable e) {
        notificationActionsFragment.logException(e);
    }

    public static void reportReceiverError(NotificationActionsFragment notificationActionsFragment, Throwable e) {
        notificationActionsFragment.logException(e);
    }

    public static int getNotificationId(NotificationActionsFragment notificationActionsFragment) {
        return notificationActionsFragment.notificationId;
    }

    public static int getPage(NotificationActionsFragment notificationActionsFragment) {
        return notificationActionsFragment.page;
    }

    public static void reportDetailsError(NotificationActionsFragment notificationActionsFragment, Throwable e) {
        notificationActionsFragment.logException(e);
    }

    /**
     * Lets the scroll callbacks call loadPage, which declares Exception, without a throws clause.
     * Any failure is rethrown unchecked and caught by the callback's catch.
     */
    public static void loadPageSafely(NotificationActionsFragment notificationActionsFragment, int page) {
        try {
            notificationActionsFragment.loadPage(page);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public static NotificationViewModel getPresenterB(NotificationActionsFragment notificationActionsFragment) {
        return notificationActionsFragment.viewModel;
    }

    public static void reportSocialFeedError(NotificationActionsFragment notificationActionsFragment, Throwable e) {
        notificationActionsFragment.logException(e);
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown unchanged while
     * the compiler treats it as unchecked. The RuntimeException return type only lets callers
     * write throw rethrow(th).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    public static DeepLinkData getDeepLinkData(NotificationActionsFragment notificationActionsFragment) {
        return notificationActionsFragment.deepLinkData;
    }

    public static void setPage(NotificationActionsFragment notificationActionsFragment, int page) {
        notificationActionsFragment.page = page;
    }

    public static NotificationViewModel getPresenterA(NotificationActionsFragment notificationActionsFragment) {
        return notificationActionsFragment.viewModel;
    }

    public static NotificationViewModel getPresenterC(NotificationActionsFragment notificationActionsFragment) {
        return notificationActionsFragment.viewModel;
    }

    /**
     * Read by canLoadMore while page is still 0.
     */
    public static boolean isNextPageFlag(NotificationActionsFragment notificationActionsFragment) {
        return notificationActionsFragment.isNextPage;
    }

    public static int getSpanCount(NotificationActionsFragment notificationActionsFragment) {
        return notificationActionsFragment.spanCount;
    }

    public static LinearLayoutManager getLinearLayoutManager(NotificationActionsFragment notificationActionsFragment) {
        return notificationActionsFragment.linearLayoutManager;
    }
}

/*
 * Shows the user's bookmarked items in a paged RecyclerView backed by FeedViewModel, and keeps
 * that list in step with changes made elsewhere in the app. Items are social posts, content and
 * interactions, all held as UnifiedFeed rows in the single feeds list. onViewCreated reads the
 * arguments, builds the list, registers five LocalBroadcastManager receivers and starts the first
 * load at offset 0. Scrolling to the end increments offset for the next page, and onListReceived
 * replaces the rows when offset is 0 or appends them otherwise. Adapter callbacks either navigate,
 * or change a row locally and then broadcast the change. Each broadcast helper sets an "updating"
 * flag, and the matching receiver reads and resets it, so the fragment's own echo does not reapply
 * data it already holds.
 */
package com.cybenex.dashboard.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.BookmarkAdapter;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import callbacks.ItemClickListener;
import callbacks.SortListener;
import app.comments.RecognitionDetailFragment;
import app.comments.SubmissionsFragment;
import app.ui.EditCommentDialog;
import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.viewmodel2.DashboardViewModelFactory;
import app.helpers.AppHelper;
import app.helpers.GreetingHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import androidx.core.util.Pair;
import leaderboard.LeaderboardFragment;
import listeners.ContentListener;
import permissions.ChatPermissionCodes;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.content.ContentViewModel;
import app.upload.LoadingState2;
import app.location.SubmissionFragment;
import ui.summary.SummaryFragment;

import com.cybenex.base.BaseModel;
import com.cybenex.common.activities.SurveyWebViewActivity;
import com.cybenex.content.activities.NestedCommentsActivity;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.ExternalShare;
import com.cybenex.dashboard.fragments.ProfileFragment;
import com.cybenex.dashboard.fragments.SocialFeedDetailFragment;
import com.cybenex.dashboard.fragments.SocialFeedFragment;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.dashboard.viewmodels.FeedViewModel;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.activities.PostFeedActivityNew;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the adapter's ItemClickListener and ContentListener, because setupRecyclerView hands
 * "this" to BookmarkAdapter for both roles. It also acts as the SwipeRefreshLayout listener, and
 * as the SortListener that resets paging whenever a different sort is chosen.
 */
public class BookmarkFragment extends BaseFragment<FeedViewModel> implements ContentListener, ItemClickListener, SortListener, SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeLayout;
    public String label = "";
    /**
     * Read from the "extra_user_id" argument and stays 0 when that argument is absent. The
     * receivers compare it with the stored user id, so actions 555 and 13 are applied only when
     * the list belongs to the signed-in user.
     */
    public int userId;
    public LinearLayoutManager layoutManager;
    public PaginationScrollListener scrollListener;
    /**
     * Page counter sent as "offset" by getRequestParams. onLoadMore increments it before each
     * next-page request, and refresh and sort changes set it back to 0, which makes onListReceived
     * clear the rows before adding the new page.
     */
    public int offset = 0;
    public int pageIndex = 0;
    public int previousOffset = 0;
    /**
     * Every row shown by the adapter; created empty in setupRecyclerView and handed to
     * BookmarkAdapter. Every mutation below, whether from receivers, callbacks or paging, is
     * followed by an adapter notify call, so the two stay in step.
     */
    public ArrayList<UnifiedFeed> feeds;

    /**
     * Last sort applied by onSortSelected; a second selection with the same id is ignored while
     * this holds it.
     */
    public Sort selectedSort = null;
    public boolean isSortPending = false, isFilterPending = false;
    public BookmarkAdapter adapter;
    public View rootView5;
    public ArrayList<Sort> sortList;
    public LocalBroadcastManager broadcastManager;
    /**
     * Set by onItemActionSelected before a share link is requested: true for type 23, which shares
     * the item itself, and false for type 17, which shares title text plus the link.
     * onShareReceived reads it when the link arrives.
     */
    public boolean isShare;
    /**
     * Row index captured when the share link is requested; onShareReceived uses it to find the row
     * again when the link arrives.
     */
    public int sharePosition;
    public ContentViewModel shareViewModel;
    /**
     * Each flag is set just before this fragment sends a broadcast on the matching action. The
     * receiver that hears that broadcast skips its update while the flag is true, then clears it,
     * so exactly one incoming broadcast is ignored per outgoing one.
     */
    public boolean isSocialFeedUpdating, isContentUpdating, isInteractionUpdating;
    /**
     * Kept by the type 3 action so that onPermissionDenied with request code 3 can retry adding
     * the same calendar event.
     */
    public Content pendingContent;

    public BookmarkFragment() {
        // registerForActivityResult must be called before the fragment is created, so it is done
        // in the constructor. Results from the edit screen launched for type 19 come back to
        // onActivityResultReceived.
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onActivityResultReceived);
    }



    /*
    Broadcast receiver to update the social feed list after some action performed
     */
    public BroadcastReceiver socialFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras default to -1 when absent. No action branch matches -1, so the broadcast
            // then changes nothing.
            int action = intent.getIntExtra("extra_social_feed_action", -1);
            int feedId = intent.getIntExtra("extra_social_feed_id", -1);
            // Index of the updated item, -1 when no item matched
            final int[] position = {-1};
            // The list is mutated inside fromAction and the adapter is notified in onComplete.
            // Both run on the main thread, so the adapter never sees the list change between those
            // steps. The matched index passes from one step to the other through the one-element
            // position array.
            Completable.fromAction(() -> {
                // These actions replace a matching post in place. Values 1, 6 and 41 are also sent
                // by this fragment itself, from onSocialFeedFetched, onSocialFeedFlagged and
                // onFeedUpdate. Action 555 is applied only when userId matches the stored user id.
                if (action == 1
                        || action == 6
                        || (action == 555
                        && userId == NewPreferenceHelper.loadUserId(getActivity()))
                        || action == 11
                        || action == 12
                        || action == 41) {
                    if (feeds != null && !feeds.isEmpty()) {
                        // When this fragment sent the broadcast itself, the row already holds the
                        // new data, so the replace-and-prepare step is skipped.
                        if (!isSocialFeedUpdating) {
                            SocialFeedDataModel socialFeedDataModel = intent.getParcelableExtra("extra_social_feed");
                            for (int i = 0; i < feeds.size(); i++) {
                                if (feeds.get(i) != null && feeds.get(i).getSocialFeed() != null) {
                                    // Rows match on the post id. The first match gets the new
                                    // model and is prepared again, and the loop then stops, so
                                    // duplicates further down are left unchanged.
                                    if (socialFeedDataModel != null && feedId == feeds.get(i).getSocialFeed().getId()) {
                                        position[0] = i;
                                        feeds.get(i).setSocialFeed(getActivity(), socialFeedDataModel);
                                        feeds.get(i).getSocialFeed().prepare(getActivity(), true);
                                        break;
                                    }
                                }
                            }
                        }
                        // Cleared whether or not the update ran, so only the one echo that follows
                        // a local broadcast is skipped.
                        isSocialFeedUpdating = false;
                    }
                } else if (action == 5) {
                    // Action 5 removes the first row whose post id matches. When this fragment's
                    // own deletion is echoed, onSocialFeedDeleted has already removed the row, so
                    // nothing matches and position stays -1.
                    for (int i = 0; i < feeds.size(); i++) {
                        if (feeds.get(i) != null && feeds.get(i).getSocialFeed() != null) {
                            if (feedId == feeds.get(i).getSocialFeed().getId()) {
                                position[0] = i;
                                feeds.remove((feeds.get(i)));
                                break;
                            }
                        }
                    }
                } else if (action == 13) {
                    // Action 13 puts the received post at the top as a type 8 row, the type this
                    // class reads through getSocialFeed. It does so only on the signed-in user's
                    // own list, and only when the extra holds a model.
                    if (userId == NewPreferenceHelper.loadUserId(getActivity())) {
                        SocialFeedDataModel socialFeedDataModel = intent.getParcelableExtra("extra_social_feed");
                        UnifiedFeed unifiedFeed = new UnifiedFeed();
                        if (feeds != null && socialFeedDataModel != null) {
                            unifiedFeed.setType(8);
                            unifiedFeed.setSocialFeed(getActivity(), socialFeedDataModel);
                            feeds.add(0, unifiedFeed);
                            feeds.get(0).getSocialFeed().postProcess();
                            position[0] = 0;
                        }
                    }
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {
                    // The same action test as the mutation step is repeated here, because each
                    // branch needs a different notify call. The position check skips notifying
                    // when no row matched.
                    try {
                        if (action == 1
                                || action == 6
                                || (action == 555
                                && userId == NewPreferenceHelper.loadUserId(getActivity()))
                                || action == 11
                                || action == 12
                                || action == 41) {
                            if (position[0] >= 0) {
                                if (action == 1) {
                                    // For action 1 the row is passed as a payload, so the adapter
                                    // can rebind it partly; the other actions request a full
                                    // rebind of the row.
                                    adapter.notifyItemChanged(position[0], feeds.get(position[0]));
                                } else {
                                    adapter.notifyItemChanged(position[0]);
                                }
                                // After action 41 the row is dropped if the refreshed post is no
                                // longer bookmarked. The whole list is then refreshed, because the
                                // indexes after it shift by one.
                                if (action == 41) {
                                    if (feeds != null && feeds.get(position[0]).getSocialFeed() != null) {
                                        if (!feeds.get(position[0]).getSocialFeed().isBookmarked()) {
                                            feeds.remove(position[0]);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        } else if (action == 5) {
                            if (position[0] >= 0) {
                                adapter.notifyItemRemoved(position[0]);
                            }
                        } else if (action == 13) {
                            if (userId == NewPreferenceHelper.loadUserId(getActivity())) {
                                // The inserted row sits at index 0 and shifts every other row, so
                                // the whole list is refreshed.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while notifying, such as a stale index, is logged instead of
                        // reaching the broadcast dispatcher.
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
     * Applies an edited comment list and count to the row whose id matches extra_content_id. Type
     * 8 rows are matched through getSocialFeed and type 0 rows through getContent. Only the
     * matched row is rebound.
     */
    public BroadcastReceiver commentEditedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final int[] position = {-1};
            Completable.fromAction(() -> {
                int commentCount = intent.getIntExtra("extra_comment_count", -1);
                int contentId = intent.getIntExtra("extra_content_id", -1);
                ArrayList<Comment> commentList = intent.getParcelableArrayListExtra("extra_comment_list");
                // Returning here leaves position at -1, so onComplete skips the notify when the
                // list or the id is missing.
                if (commentList == null || contentId == -1) return;
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i).getType() == 8) {
                        if (feeds.get(i).getSocialFeed() != null && feeds.get(i).getSocialFeed().getId() == contentId) {
                            feeds.get(i).getSocialFeed().setCommentCount(commentCount);
                            feeds.get(i).getSocialFeed().setComments(commentList);
                            // postProcess runs after the setters, as it does elsewhere in this
                            // class whenever a row's model is changed.
                            feeds.get(i).getSocialFeed().postProcess();
                            position[0] = i;
                            break;
                        }
                    } else if (feeds.get(i).getType() == 0) {
                        if (feeds.get(i).getContent() != null && feeds.get(i).getContent().getContentId() == contentId) {
                            feeds.get(i).getContent().setCommentCount(commentCount);
                            feeds.get(i).getContent().setComments(commentList);
                            feeds.get(i).getContent().postProcess();
                            position[0] = i;
                            break;
                        }
                    }
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {
                    if (position[0] != -1) {
                        adapter.notifyItemChanged(position[0]);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    };
    /**
     * Replaces one top-level comment inside the matching row's comment list with the comment sent
     * in the intent. No index is tracked here, so onComplete refreshes the whole list.
     */
    public BroadcastReceiver commentReplyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Completable.fromAction(() -> {
                try {
                    int contentId = intent.getIntExtra("extra_content_id", -1);
                    int mainCommentId = intent.getIntExtra("extra_main_comment_id", -1);
                    Comment mainComment = intent.getParcelableExtra("extra_main_comment");
                    int commentCount = intent.getIntExtra("extra_comment_count", -1);

                    // An id of -1 means the extra was missing, and the whole search is skipped.
                    if (contentId != -1) {
                        for (int i = 0; i < feeds.size(); i++) {
                            if (feeds.get(i).getType() == 8) {
                                if (feeds.get(i).getSocialFeed() != null && feeds.get(i).getSocialFeed().getId() == contentId) {
                                    // The inner loop does not break, so every comment whose id
                                    // equals mainCommentId is replaced. A null mainComment is
                                    // stored as it is.
                                    for (int j = 0; j < feeds.get(i).getSocialFeed().getComments().size(); j++) {
                                        if (feeds.get(i).getSocialFeed().getComments().get(j).getCommentId() == mainCommentId) {
                                            ArrayList<Comment> updatedList = feeds.get(i).getSocialFeed().getComments();
                                            updatedList.set(j, mainComment);
                                            // For social rows the count is copied only when
                                            // mainComment is null; content rows at the branch
                                            // below always take the count.
                                            if (mainComment == null) {
                                                feeds.get(i).getSocialFeed().setCommentCount(commentCount);
                                            }
                                            feeds.get(i).getSocialFeed().setComments(updatedList);
                                        }
                                    }
                                    feeds.get(i).getSocialFeed().postProcess();
                                    break;
                                }
                            } else if (feeds.get(i).getType() == 0) {
                                if (feeds.get(i).getContent() != null && feeds.get(i).getContent().getContentId() == contentId) {
                                    for (int j = 0; j < feeds.get(i).getContent().getComments().size(); j++) {
                                        if (feeds.get(i).getContent().getComments().get(j).getCommentId() == mainCommentId) {
                                            ArrayList<Comment> updatedList = feeds.get(i).getContent().getComments();
                                            updatedList.set(j, mainComment);
                                            feeds.get(i).getContent().setCommentCount(commentCount);
                                            feeds.get(i).getContent().setComments(updatedList);
                                        }
                                    }
                                    feeds.get(i).getContent().postProcess();
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are caught inside the action, so the Completable still completes
                    // and onComplete still refreshes the list.
                    logException(e);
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
     * Handles action 42, which broadcastInteractionUpdate sends when an interaction bookmark is
     * toggled. The matching interaction row takes the new bookmark state and is then either
     * removed or rebound.
     */
    public BroadcastReceiver bookmarkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int[] position = {-1};
            Completable.fromAction(() -> {
                try {
                    int action = intent.getIntExtra("extra_interaction_bookmark_action", -1);
                    int interactionId = intent.getIntExtra("extra_interaction_id", -1);

                    if (action == 42) {
                        // When the broadcast is this fragment's own echo, removeInteractionItem
                        // has already taken the row out, so the update is skipped.
                        if (!isInteractionUpdating) {
                            InteractionDetailsModel bookMarkData = intent.getParcelableExtra("extra_interaction_bookmark");
                            if (bookMarkData != null) {
                                for (int i = 0; i < feeds.size(); i++) {
                                    if (feeds.get(i) != null && feeds.get(i).getInteraction() != null) {
                                        // Interactions are matched by the id of the parcelable
                                        // model, because the sender does not add the interaction
                                        // id extra.
                                        if (bookMarkData.getId() == feeds.get(i).getInteraction().getId()) {
                                            position[0] = i;
                                            feeds.get(i).getInteraction().setBookmark(bookMarkData.isBookmark());
                                            feeds.get(i).getInteraction().postProcess();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {
                    try {
                        // The action has to be read again here, because the variable declared
                        // inside the fromAction lambda is not visible in this observer.
                        int action = intent.getIntExtra("extra_interaction_bookmark_action", -1);
                        int interactionId = intent.getIntExtra("extra_interaction_id", -1);
                        // For this fragment's own echo the removal was already done locally, so
                        // only the flag reset below runs.
                        if (!isInteractionUpdating) {
                            if (action == 42) {
                                if (feeds != null && !feeds.isEmpty()) {
                                    InteractionDetailsModel bookmarkData = feeds.get(position[0]).getInteraction();
                                    // A row whose interaction is no longer bookmarked leaves the
                                    // list; otherwise it is rebound with the new state.
                                    if (bookmarkData != null && !bookmarkData.isBookmark()) {
                                        feeds.remove(position[0]);
                                        adapter.notifyItemRemoved(position[0]);
                                    } else {
                                        adapter.notifyItemChanged(position[0]);
                                    }
                                }
                            }
                        }
                        // Cleared after every delivery, so only one echo is skipped per local
                        // broadcast.
                        isInteractionUpdating = false;
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    };

    public BroadcastReceiver contentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int[] position = {-1};
            // These extras are read outside the lambda so that fromAction and onComplete share the
            // same effectively-final values.
            int action = intent.getIntExtra("extra_content_action", -1);
            int contentId = intent.getIntExtra("extra_content_id", -1);
            int commentCount = intent.getIntExtra("extra_content_comment_count", -1);
            Completable.fromAction(() -> {
                try {
                    // Action 9 copies like state, like count, viewed state and liked users from
                    // the received content onto the matching row. The flag check skips this for
                    // the echo that follows broadcastContentUpdate with action 9.
                    if (action == 9) {
                        if (feeds != null && !feeds.isEmpty()) {
                            Content contentUpdate = intent.getParcelableExtra("extra_content_item");
                            if (!isContentUpdating) {
                                if (contentUpdate != null) {
                                    for (int i = 0; i < feeds.size(); i++) {
                                        if (feeds.get(i) != null && feeds.get(i).getContent() != null && contentUpdate.getContentId() == feeds.get(i).getContent().getContentId()) {
                                            position[0] = i;
                                            feeds.get(i).getContent().setLiked(contentUpdate.isLiked());
                                            feeds.get(i).getContent().setLikeCount(contentUpdate.getLikeCount());
                                            feeds.get(i).getContent().setViewed(contentUpdate.isViewed());
                                            feeds.get(i).getContent().setLikedUsers(contentUpdate.getLikedUsers());
                                            feeds.get(i).getContent().postProcess();
                                            break;
                                        }
                                    }
                                }
                            }
                            // Reset even when no row matched, so the next broadcast from elsewhere
                            // is applied normally.
                            isContentUpdating = false;
                        }
                    } else if (action == 14) {
                        if (feeds != null && !feeds.isEmpty()) {
                            Content content = intent.getParcelableExtra("extra_content_item");
                            if (content != null) {
                                for (int i = 0; i < feeds.size(); i++) {
                                    if (feeds.get(i) != null && feeds.get(i).getContent() != null && content.getContentId() == feeds.get(i).getContent().getContentId()) {
                                        position[0] = i;
                                        feeds.get(i).getContent().setViewed(true);
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (action == 15) {
                        if (feeds != null && !feeds.isEmpty()) {
                            for (int i = 0; i < feeds.size(); i++) {
                                if (feeds.get(i) != null && feeds.get(i).getContent() != null && contentId == feeds.get(i).getContent().getContentId()) {
                                    feeds.get(i).getContent().setCommentCount(commentCount);
                                    position[0] = i;
                                    break;
                                }
                            }
                        }
                    } else if (action == 16) {
                        if (feeds != null && !feeds.isEmpty()) {
                            Content content = intent.getParcelableExtra("extra_content_item");
                            for (int i = 0; i < feeds.size(); i++) {
                                if (feeds.get(i) != null && feeds.get(i).getContent() != null) {
                                    if (content != null && content.getContentId() == feeds.get(i).getContent().getContentId()) {
                                        position[0] = i;
                                        feeds.get(i).getContent().setStatus(content.getStatus());
                                        feeds.get(i).getContent().setRsvpStatus(content.getRsvpStatus());
                                        feeds.get(i).getContent().setRsvpCount(content.getRsvpCount());
                                        feeds.get(i).getContent().setAdditionalGuestsCount(content.getAdditionalGuestsCount());
                                        feeds.get(i).getContent().setRsvpUsers(content.getRsvpUsers());
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (action == 18) {
                        if (feeds != null && !feeds.isEmpty()) {
                            Content contentUpdate = intent.getParcelableExtra("extra_content_item");
                            if (!isContentUpdating) {
                                if (contentUpdate != null) {
                                    for (int i = 0; i < feeds.size(); i++) {
                                        if (feeds.get(i) != null && feeds.get(i).getContent() != null && contentUpdate.getContentId() == feeds.get(i).getContent().getContentId()) {
                                            position[0] = i;
                                            feeds.get(i).getContent().setLikedUsers(contentUpdate.getLikedUsers());
                                            break;
                                        }
                                    }
                                }
                            }
                            isContentUpdating = false;
                        }
                    } else if (action == 17) {
                        if (feeds != null && !feeds.isEmpty()) {
                            Content contentUpdate = intent.getParcelableExtra("extra_content_item");
                            if (!isContentUpdating) {
                                if (contentUpdate != null) {
                                    for (int i = 0; i < feeds.size(); i++) {
                                        if (feeds.get(i) != null && feeds.get(i).getContent() != null && contentUpdate.getContentId() == feeds.get(i).getContent().getContentId()) {
                                            position[0] = i;
                                            feeds.get(i).getContent().setBookmark(contentUpdate.isBookmark());
                                            feeds.get(i).getContent().postProcess();
                                            break;
                                        }
                                    }
                                }
                            }
                            isContentUpdating = false;
                        }
                    } else if (action == 10) {
                        if (feeds != null) {
                            Content contentUpdate = intent.getParcelableExtra("extra_content_item");
                            UnifiedFeed unifiedFeed = new UnifiedFeed();
                            unifiedFeed.setContent(contentUpdate, getActivity());
                            unifiedFeed.setType(0);
                            position[0] = 0;
                            feeds.add(0, unifiedFeed);
                        }
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {
                    try {
                        if (action == 9) {
                            if (position[0] >= 0) {
                                // The row is passed as a payload, so the adapter can rebind it
                                // partly instead of redrawing the whole row.
                                adapter.notifyItemChanged(position[0], feeds.get(position[0]));
                            }
                        } else if (action == 14
                                || action == 15
                                || action == 16) {
                            if (position[0] >= 0) {
                                // These actions refresh the whole list, even though only one row
                                // changed.
                                adapter.notifyDataSetChanged();
                            }
                        } else if (action == 10) {
                            if (position[0] >= 0) {
                                adapter.notifyItemInserted(position[0]);
                            }
                        } else if (action == 17) {
                            if (feeds != null && !feeds.isEmpty()) {
                                // A content row that is no longer bookmarked is removed, and the
                                // whole list is refreshed because later indexes shift.
                                Content item = feeds.get(position[0]).getContent();
                                if (!item.isBookmark()) {
                                    feeds.remove(position[0]);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else if (action == 18) {
                            if (feeds != null && !feeds.isEmpty())
                                if (position[0] >= 0) {
                                    adapter.notifyItemChanged(position[0], feeds.get(position[0]));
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
     * Assigned in the constructor and passed to PostFeedActivityNew.launchForEdit for type 19, so
     * edit results return to onActivityResultReceived.
     */
    public ActivityResultLauncher<Intent> activityLauncher;

    /**
     * Must run after rootView5 is set, because it finds the views on it. feeds has to exist before
     * the adapter is built, and the receivers registered here are removed again in onDestroyView.
     */
    private void setupRecyclerView() throws Exception {
        shareViewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        feeds = new ArrayList<>();

        //Add different sort types
        sortList = new ArrayList<>();
        // The option list comes from AppHelper, and invalidateOptionsMenu then asks the host
        // activity to rebuild its menu.
        sortList = AppHelper.buildSortOptions(getActivity());
        getActivity().invalidateOptionsMenu();

        //Register to social feed broadcast receiver
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // LocalBroadcastManager delivers only broadcasts sent inside this app process. The
        // broadcast helpers at the end of this class send on these same actions, so this fragment
        // also hears its own updates.
        broadcastManager.registerReceiver(socialFeedReceiver, new IntentFilter("social_feed_object_update_action"));

        //Register to comment edited broadcast receiver
        broadcastManager.registerReceiver(commentEditedReceiver, new IntentFilter("action_comment_edited"));

        //Register to content broadcast receiver
        broadcastManager.registerReceiver(contentReceiver, new IntentFilter("content_object_update_action"));
        // Registered under its own action, so reply updates never reach commentEditedReceiver.
        broadcastManager.registerReceiver(commentReplyReceiver, new IntentFilter("action_comment_reply_update"));

        //Register to bookmark broadcast receiver
        broadcastManager.registerReceiver(bookmarkReceiver, new IntentFilter("interaction_object_update_action"));


        recyclerView = rootView5.findViewById(ViewIds.rvBookmark);
        swipeLayout = rootView5.findViewById(ViewIds.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The fragment is passed as the item click listener here and as the content listener on
        // the next line, so both kinds of adapter callback arrive in this class.
        adapter = new BookmarkAdapter(getActivity(), feeds, this);
        adapter.setContentListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Pull-to-refresh stays off until onListReceived receives a non-empty page, or until the
        // list is scrolled to the top while it holds rows.
        swipeLayout.setEnabled(false);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.divider_socialfeed_item));
        recyclerView.addItemDecoration(itemDecoration);
        // Removing the item animator makes every notify call redraw at once, with no change
        // animation.
        recyclerView.setItemAnimator(null);
        scrollListener = createScrollListener(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Builds the paging listener. A progress row is shown only when more pages exist, and offset
     * is incremented before the request, so the first scroll to the end after the initial page
     * asks for offset 1.
     */
    public final PaginationScrollListener createScrollListener(LinearLayoutManager layoutManager) {
        return new PaginationScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                if (canLoadMore()) {
                    if (viewModel.hasMore()) {
                        adapter.addProgressItem();
                    }
                    offset++;
                    // The recycled view pool is cleared before the next page loads, so views
                    // recycled before this point are not reused for the rows that follow.
                    recyclerView.getRecycledViewPool().clear();
                    viewModel.loadFeed(getRequestParams());
                }
            }

            @Override
            public boolean canLoadMore() {
                return viewModel.hasMore();
            }

            @Override
            public void onNotAtTop() {
                // Away from the top, pull-to-refresh is disabled and any spinner is stopped, so a
                // swipe gesture cannot start a refresh in the middle of the list.
                if (swipeLayout != null) {
                    swipeLayout.setEnabled(false);
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setActivated(false);
                }
            }

            @Override
            public void onAtTop() {
                // Pull-to-refresh comes back at the top only when rows exist; an empty list keeps
                // it off.
                if (shouldUseToast() && swipeLayout != null) {
                    swipeLayout.setEnabled(true);
                    swipeLayout.setActivated(true);
                }
            }

            @Override
            public void onScrollDragging() {

            }

            @Override
            public void onScrollIdle() {

            }
        };
    }


    /**
     * The arguments feed readArguments ("extra_user_id", "extra_label") and are also handed to the
     * view model factory.
     */
    public static BookmarkFragment newInstance(Bundle args) {
        BookmarkFragment fragment = new BookmarkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Class<FeedViewModel> getViewModelClass() {
        return FeedViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The factory receives the same arguments bundle as the fragment, along with the
        // application and the activity.
        return new DashboardViewModelFactory(getActivity().getApplication(), getActivity(), getArguments());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment contributes to the options menu; the menu itself is rebuilt
        // in setupRecyclerView.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSortsCleared() {
        isSortPending = false;
        isFilterPending = false;
    }

    @Override
    public void onSortSelected(Sort sort, int position) {
        isSortPending = false;
        isFilterPending = false;
        if (sort != null) {
            try {
                // A new sort is applied only when its id differs from the current one and no
                // refresh is running. Re-selecting the same option therefore does nothing.
                if ((selectedSort == null || sort.getId() != selectedSort.getId()) && !swipeLayout.isRefreshing()) {
                    selectedSort = sort;
                    // Only the entry with the chosen id keeps a selected state, copied from the
                    // chosen sort; every other entry is set unselected.
                    for (Sort sortItem : sortList) {
                        if (sortItem.getId() == selectedSort.getId()) {
                            sortItem.setSelected(selectedSort.isSelected());
                            continue;
                        }
                        sortItem.setSelected(false);
                    }
                    // Paging restarts at 0 and the rows are cleared at once, so the old order is
                    // not shown while the new page is loading.
                    offset = 0;
                    feeds.clear();
                    viewModel.loadFeed(getRequestParams());
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Only ErrorEvent values reach handleError; anything else passed through type 26 is ignored.
     */
    public final void showObjectError(Object error) {
        if (error instanceof ErrorEvent) {
            handleError((ErrorEvent) error);
        }
    }

    @Override
    public void onFeedFlagChanged(int position, int action, boolean beforeCall, SocialFeedDataModel feedData) {

    }

    @Override
    public void onCommentUpdate(int position, int action, BaseModel<Comment> commentObject) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {
        try {
            // Each request code gets its own fallback: code 2 records a preference, code 1 shows
            // the download toast, code 4 launches the camera through DashboardActivity, and code 3
            // retries the calendar event for pendingContent.
            if (requestCode == 2) {
                NewPreferenceHelper.saveBooleanValue(getActivity(), "isPermissionAskedSecondTime", true);
            } else if (requestCode == 1) {
                Utilities.showDownloadToast(getActivity());
            } else if (requestCode == 4) {
                NewPreferenceHelper.isSyncInProgress = true;
                // The camera is launched only when the host is DashboardActivity, because its
                // activityResultLauncher is needed to receive the result.
                if (getActivity() != null) {
                    if (getActivity() instanceof DashboardActivity) {
                        HubUtils.launchCamera(getActivity(), ((DashboardActivity) getActivity()).activityResultLauncher);
                    }
                }
            } else if (requestCode == 3) {
                GreetingHelper.addCalendarEvent(getContext(), pendingContent);
            }
        } catch (Exception le) {
            logException(le);
        }
    }

    @Override
    public void onCancel() {
        // Dismissing the dialog hands the fragment to ChatPermissionCodes.request.
        ChatPermissionCodes.request(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Language setup has its own try block, so a failure here does not stop the list from
            // being built.
            AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        } catch (Exception e) {
            logException(e);
        }
        try {
            // rootView5 must be set before setupRecyclerView, and readArguments must run before
            // the first request uses them.
            rootView5 = view;
            readArguments();
            setToolbarTitle(getContext().getResources().getString(StringResources.my_bookmark));
            setupRecyclerView();
            applyFragmentTheme();
            // Both branches send the same request: getRequestParams carries only the offset, which
            // is 0 at this point.
            if (selectedSort != null) {
                viewModel.loadFeed(getRequestParams());
            } else {
                viewModel.loadFeed(getRequestParams());
            }
            // The observers are tied to the view lifecycle, so they stop when the view is
            // destroyed; the first page's result still reaches them once they attach.
            observeStates();
            observeList();
            observeRefreshErrors();
            observeErrors();
            observeShare();
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting offset makes onListReceived clear the old rows before the first page is added
        // again.
        offset = 0;
        viewModel.loadFeed(getRequestParams());
    }

    @Override
    public void applyFragmentTheme() {
        // swipeLayout is null until setupRecyclerView has run, so the theme is applied only once
        // the view exists.
        if (swipeLayout != null) {
            swipeLayout.setColorSchemeColors(getToolbarForegroundColor());
            swipeLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_bookmark;
    }

    public final void readArguments() {
        // Missing keys leave the defaults in place: userId 0 and label "".
        if (getArguments() != null) {
            if (getArguments().containsKey("extra_user_id"))
                userId = getArguments().getInt("extra_user_id");
            if (getArguments().containsKey("extra_label"))
                label = getArguments().getString("extra_label");
        }
    }

    /**
     * A new map is built on each call from the current offset. With offset 2, the request holds
     * {"offset": 2}.
     */
    public final Map<String, Object> getRequestParams() {
        final Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        return params;
    }

    @Override
    public boolean shouldUseToast() {
        // True once any row is loaded. It decides whether LOADING shows the full loader, whether
        // pull-to-refresh is enabled at the top, and whether the empty-state retry runs.
        return feeds != null && !feeds.isEmpty();
    }

    private void observeList() throws Exception {
        viewModel.getFeed().observe(getViewLifecycleOwner(), this::onListReceived);
    }

    private void observeStates() throws Exception {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::handleViewState);
    }

    private void observeErrors() {
        // Each error value reaches this observer and the one registered in observeRefreshErrors,
        // so handleError runs once for each.
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), this::onErrorReceived);
    }

    private void observeRefreshErrors() throws Exception {
        // Observes the same error LiveData as observeErrors, but here the observer also resets the
        // swipe layout.
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), this::onRefreshError);
    }

    private void observeShare() {
        // Share links come from shareViewModel, which is separate from the feed view model;
        // onShareReceived needs isShare and sharePosition already set.
        shareViewModel.getShareLiveData().observe(getViewLifecycleOwner(), this::onShareReceived);
    }

    public final void onErrorReceived(Throwable throwable) {
        try {
            handleError(throwable);
            // Drops the footer row added by onLoadMore, so a failed page does not leave a spinner
            // at the end of the list.
            adapter.removeProgressItem();
        } catch (Exception e) {
            logException(e);
        }
    }

    private void handleViewState(LoadingState2 state) {
        try {
            handleLoadState(state);
        } catch (Exception e) {
            logException(e);
        }
    }

    private void handleLoadState(LoadingState2 state) throws Exception {
        switch (state) {
            case LOADING:
                // The full-screen loader is shown only on a first load that was not started by a
                // swipe. Later pages rely on the adapter's progress row.
                if (!swipeLayout.isRefreshing() && !shouldUseToast()) {
                    showLoader();
                }
                break;
            case LOADING_COMPLETED:
                hideLoader();
                break;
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

    public final void onActivityResultReceived(ActivityResult result) {
        try {
            // Only RESULT_OK results whose data carries request code 555 are handled; 555 is the
            // code passed to launchForEdit for type 19.
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null
                    && result.getData().getIntExtra("activity_result_request_code", 0) == 555
                    && result.getData() != null) {

                try {
                    if (getActivity() != null) {
                        SocialFeedDataModel socialFeedDataModel = result.getData().getParcelableExtra("extra_param_result_key");
                        if (socialFeedDataModel != null) {
                            socialFeedDataModel.prepare(getActivity(), true);
                            // socialFeedPosition defaults to -1, and then the list is left
                            // unchanged. Otherwise the edited post replaces that row, and the list
                            // is redrawn and scrolled to it.
                            int socialPosition = result.getData().getIntExtra("socialFeedPosition", -1);
                            if (socialPosition != -1) {
                                feeds.get(socialPosition).setSocialFeed(getActivity(), socialFeedDataModel);
                                adapter.notifyDataSetChanged();
                                recyclerView.scrollToPosition(socialPosition);
                            }
                        }
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }
        } catch (Exception e) {
            logException(e);
        }

    }

    @Override
    public void onEmptyStateRetry() {
        try {
            // A retry is sent only while the list is empty; both branches send the same
            // offset-only request.
            if (!shouldUseToast()) {
                if (selectedSort != null) {
                    viewModel.loadFeed(getRequestParams());
                } else {
                    viewModel.loadFeed(getRequestParams());
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void onListReceived(List list) {
        // The progress row goes first, so an empty page still clears the spinner.
        adapter.removeProgressItem();
        // An empty page leaves the rows and the swipe state unchanged. When offset is 0, a page of
        // 10 rows replaces, say, 25 old rows; at a higher offset the 10 are appended after them.
        if (!list.isEmpty()) {
            hideEmptyLayout();
            if (offset == 0) {
                feeds.clear();
            }
            if (swipeLayout != null) {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                // A non-empty page turns pull-to-refresh on and stops any refresh spinner still
                // running.
                swipeLayout.setEnabled(true);
                swipeLayout.setActivated(true);
            }
            feeds.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    public final void onShareReceived(ExternalShare share) {
        try {
            // When isShare is true, the link is stored on the row's model and the model itself is
            // shared. The row type picks the field: a social post's share link, content's url, or
            // an interaction's subtitle.
            if (isShare) {
                if (feeds.get(sharePosition).getType() == 8) {
                    feeds.get(sharePosition).getSocialFeed().setShareLink(share.getShareLink());
                    HubUtils.shareItem(getActivity(), feeds.get(sharePosition).getSocialFeed());
                } else if (feeds.get(sharePosition).getType() == 0) {
                    feeds.get(sharePosition).getContent().setUrl(share.getShareLink());
                    HubUtils.shareItem(getActivity(), feeds.get(sharePosition).getContent());
                } else if (feeds.get(sharePosition).getType() == 9) {
                    feeds.get(sharePosition).getInteraction().setSubtitle(share.getShareLink());
                    HubUtils.shareItem(getActivity(), feeds.get(sharePosition).getInteraction());
                }
            } else {
                // When isShare is false, plain text is shared: the content title, a space, then
                // the link. Only content rows are read here.
                HubUtils.shareText(getActivity(), feeds.get(sharePosition).getContent().getTitle() + " " + share.getShareLink());
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void onRefreshError(Throwable throwable) {
        try {
            // After a failed load the spinner stops and pull-to-refresh is turned off, until
            // onListReceived or onAtTop enables it again.
            swipeLayout.setRefreshing(false);
            swipeLayout.setEnabled(false);
            swipeLayout.setActivated(false);
            handleError(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemActionSelected(int type, Object item, int position) {

        // Dispatch runs in two stages. The first if/else chain handles navigation and local
        // updates for its types, and a failure in its final branch returns early. The second chain
        // below handles the remaining types, such as 9, 20, 21, 51, 3, the comment types and 29.
        if (type == 8) {
            try {
                // An item of the wrong class throws ClassCastException here, and it is caught and
                // logged below.
                SocialFeedDataModel feedDataModel = (SocialFeedDataModel) item;
                ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                sharedElementListener
                        .onSharedElements(SocialFeedDetailFragment.newInstance(getActivity(),
                                feedDataModel,
                                feedDataModel.getId(),
                                position,
                                true), sharedElements);
            } catch (Exception e) {
                logException(e);
            }
        } else if (type == 0) {
            try {
                Content content = (Content) item;

                ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                // Content of type 7 opens RecognitionDetailFragment; any other content goes
                // through HubUtils.openContent.
                if (content.getType() == 7) {
                    sharedElementListener.onSharedElements(RecognitionDetailFragment.newInstance(content), sharedElements);
                } else {
                    HubUtils.openContent(getActivity(), content, sharedElementListener);
                }

            } catch (Exception e) {
                logException(e);
            }
        } else if (type == 1) {
            try {
                Content content = (Content) item;
                // The row is updated first, and the broadcast with action 9 then sets
                // isContentUpdating, so contentReceiver skips its own echo.
                updateContentItem(position, content);
                broadcastContentUpdate(content, 9);
            } catch (Exception e) {
                logException(e);
            }
        } else {
            try {
                if (type == 26) {
                    // handleError is posted to the UI thread, because this callback may run on
                    // another thread.
                    getActivity().runOnUiThread(() -> showObjectError(item));
                } else if (type == 16) {
                    try {
                        ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                        sharedElementListener
                                .onSharedElements(ProfileFragment.newInstance(getActivity(), (Integer) item, false), sharedElements);
                    } catch (Exception e) {
                        logException(e);
                    }
                } else if (type == 19) {
                    SocialFeedDataModel model = (SocialFeedDataModel) item;
                    // Request code 555 is the one onActivityResultReceived accepts, and the row
                    // position goes with it so the edited post can replace the right row.
                    PostFeedActivityNew.launchForEdit(BookmarkFragment.this, 555, model, position,
                            model.getSocialChannel() != null && model.getSocialChannel() != null ? model.getSocialChannel() : null, true, activityLauncher);
                } else if (type == 22) {
                    if (item instanceof SocialFeedDataModel) {
                        try {
                            SocialFeedDataModel model = (SocialFeedDataModel) item;
                            if (model.getSocialChannel() != null) {
                                ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                                sharedElementListener
                                        .onSharedElements(SocialFeedFragment.newInstanceForChannel(model.getSocialChannel()), sharedElements);
                            }
                        } catch (Exception e) {
                            logException(e);
                        }
                    }
                } else if (type == 17) {
                    isShare = false;
                    sharePosition = position;
                    // The id depends on the row type: a social post id for type 8, a content id
                    // for type 0, and 0 for any other type.
                    int id = feeds.get(position).getType() == 8 ? feeds.get(position).getSocialFeed().getId() : feeds.get(position).getType() == 0 ? feeds.get(position).getContent().getContentId() : 0;
                    shareViewModel.loadShare(id);
                } else if (type == 23) {
                    isShare = true;
                    sharePosition = position;
                    // Works like type 17, but type 9 interaction rows send their interaction id as
                    // well.
                    int id = feeds.get(position).getType() == 8 ? feeds.get(position).getSocialFeed().getId() : feeds.get(position).getType() == 0 ? feeds.get(position).getContent().getContentId() : feeds.get(position).getType() == 9 ? feeds.get(position).getInteraction().getId() : 0;
                    shareViewModel.loadShare(id);
                } else if (type == 40) {
                    Content content = (Content) item;
                    // The broadcast comes before the removal, so isContentUpdating is already set
                    // when contentReceiver hears action 17 and skips the update.
                    broadcastContentUpdate(content, 17);
                    removeContentItem(position, content);
                } else if (type == 4) {
                    Content content = (Content) item;
                    updateContentItem(position, content);
                    // Sends action 16, which contentReceiver applies without checking
                    // isContentUpdating, so the echo copies the RSVP fields onto the row a second
                    // time.
                    broadcastContentUpdate(content, 16);
                } else if (type == 42) {
                    InteractionDetailsModel content = (InteractionDetailsModel) item;
                    // Sending first sets isInteractionUpdating, so bookmarkReceiver does not try
                    // to remove the row a second time.
                    broadcastInteractionUpdate(content, 42);
                    removeInteractionItem(position, content);
                }
            } catch (Exception e) {
                logException(e);
                // This return skips the second dispatch chain after a failure in the first one.
                return;
            }
        }


        try {

            if (type == 9) {
                InteractionDetailsModel survey = (InteractionDetailsModel) item;
                viewModel.loadInteractionDetails(survey.getId());
            } else if (type == 20) {
                InteractionDetailsModel surveyDetailsModel = (InteractionDetailsModel) item;
                // A non-empty web redirect url opens the web view with the leaderboard link;
                // without it, the in-app LeaderboardFragment is shown instead.
                if (surveyDetailsModel != null && !TextUtils.isEmpty(surveyDetailsModel.getWebViewRedirectUrl())) {
                    Intent intent = new Intent(getContext(), SurveyWebViewActivity.class);
                    intent.putExtra("SELECTED_INTERACTION_ID", surveyDetailsModel.getId());
                    intent.putExtra("SELECTED_INTERACTION_WEBLINK", surveyDetailsModel.getLeaderboardLink());
                    intent.putExtra("EXTRA_ACTIVITY_ORIGIN", surveyDetailsModel.getNotes());
                    intent.putExtra("EXTRA_ORIGIN_TERM_ID", surveyDetailsModel.getFooter());
                    intent.putExtra("LABEL", surveyDetailsModel.getTitle());
                    intent.putExtra("SURVEY_DATA_RESULT", surveyDetailsModel);
                    startActivity(intent);
                } else {
                    ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                    sharedElementListener.onSharedElements(LeaderboardFragment.newSurveyInstance(surveyDetailsModel.getId(), surveyDetailsModel.getTitle()), sharedElements);
                }
            } else if (type == 21) {
                InteractionDetailsModel surveyDetailsModel = (InteractionDetailsModel) item;
                if (surveyDetailsModel != null) {
                    // With a redirect url the submissions link opens in the web view. Otherwise
                    // the summary opens only when consolidated submissions are allowed; if they
                    // are not, the tap does nothing.
                    if (!TextUtils.isEmpty(surveyDetailsModel.getWebViewRedirectUrl())) {
                        Intent intent = new Intent(getContext(), SurveyWebViewActivity.class);
                        intent.putExtra("SELECTED_INTERACTION_ID", surveyDetailsModel.getId());
                        intent.putExtra("SELECTED_INTERACTION_WEBLINK", surveyDetailsModel.getSubmissionsLink());
                        intent.putExtra("EXTRA_ACTIVITY_ORIGIN", surveyDetailsModel.getNotes());
                        intent.putExtra("EXTRA_ORIGIN_TERM_ID", surveyDetailsModel.getFooter());
                        intent.putExtra("LABEL", surveyDetailsModel.getTitle());
                        intent.putExtra("SURVEY_DATA_RESULT", surveyDetailsModel);
                        startActivity(intent);
                    } else {
                        if (surveyDetailsModel.getShowResultToUser() != null) {
                            if (surveyDetailsModel.getShowResultToUser().isConsolidatedSubmissions()) {
                                openSurveyResults(surveyDetailsModel);
                            }
                        }
                    }
                }
            } else if (type == 51) {
                InteractionDetailsModel surveyDetailsModel = (InteractionDetailsModel) item;
                // With a redirect url the summary link opens in the web view; otherwise
                // openSurveyDetails picks a submissions screen.
                if (surveyDetailsModel != null && !TextUtils.isEmpty(surveyDetailsModel.getWebViewRedirectUrl())) {
                    Intent intent = new Intent(getContext(), SurveyWebViewActivity.class);
                    intent.putExtra("SELECTED_INTERACTION_ID", surveyDetailsModel.getId());
                    intent.putExtra("SELECTED_INTERACTION_WEBLINK", surveyDetailsModel.getSummaryLink());
                    intent.putExtra("EXTRA_ACTIVITY_ORIGIN", surveyDetailsModel.getNotes());
                    intent.putExtra("EXTRA_ORIGIN_TERM_ID", surveyDetailsModel.getFooter());
                    intent.putExtra("LABEL", surveyDetailsModel.getTitle());
                    intent.putExtra("SURVEY_DATA_RESULT", surveyDetailsModel);
                    startActivity(intent);
                } else {
                    openSurveyDetails(surveyDetailsModel);
                }
            } else if (type == 3) {
                // The content is kept so that onPermissionDenied with code 3 can retry the same
                // calendar event.
                pendingContent = (Content) item;
                GreetingHelper.addCalendarEvent(getContext(), pendingContent);
            } else if (type == 31) {
                Content content = (Content) item;
                Bundle bundle = new Bundle();
                bundle.putInt("content_id", content.getContentId());
                bundle.putString("navigated_from", "parent_comment");
                // Expects at least one comment; an empty list throws, and the exception is caught
                // and logged at the end of this method.
                bundle.putParcelable("parent_comment", content.getComments().get(0));
                bundle.putInt("CONTENT_TYPE", content.getType());
                EditCommentDialog.newInstance(bundle)
                        .show(getActivity().getSupportFragmentManager(), EditCommentDialog.class.getName());
            } else if (type == 32) {
                Content content = (Content) item;
                Bundle bundle = new Bundle();
                bundle.putInt("content_id", content.getContentId());
                bundle.putString("navigated_from", "child_comment");
                bundle.putParcelable("parent_comment", content.getComments().get(0));
                // Needs the first comment to hold at least one reply, which is passed as the child
                // comment.
                bundle.putParcelable("child_comment", content.getComments().get(0).getReplies().get(0));
                bundle.putInt("CONTENT_TYPE", content.getType());
                EditCommentDialog.newInstance(bundle)
                        .show(getActivity().getSupportFragmentManager(), EditCommentDialog.class.getName());
            } else if (type == 30 || type == 33) {
                Content content = (Content) item;
                Bundle bundle = new Bundle();
                bundle.putInt("content_id", content.getContentId());
                // reply_id is added only when the first comment has replies.
                bundle.putInt("comment_id", content.getComments().get(0).getCommentId());
                if (content.getComments().get(0).getReplies() != null && content.getComments().get(0).getReplies().size() > 0) {
                    bundle.putInt("reply_id", content.getComments().get(0).getReplies().get(0).getId());
                }
                if (content.getType() == 7) {
                    String profileImage = "";
                    if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getAvatarUrl())) {
                        profileImage = content.getCreatedBy().getAvatarUrl();
                    } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getAvatarUrl())) {
                        profileImage = content.getCreatedBy().getAvatarUrl();
                    } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getAvatarUrl())) {
                        profileImage = content.getCreatedBy().getAvatarUrl();
                    }
                    bundle.putString("posted_user_image", profileImage);
                } else {
                    String profileImage = "";
                    if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getAvatarUrl())) {
                        profileImage = content.getCreatedBy().getAvatarUrl();
                    } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getAvatarUrl())) {
                        profileImage = content.getCreatedBy().getAvatarUrl();
                    }
                    bundle.putString("posted_user_image", profileImage);
                }
                bundle.putParcelable("extra_content", content);
                bundle.putString("posted_user_name", content.getCreatedBy().getFirstName() + " " + content.getCreatedBy().getLastName());
                bundle.putString("comment_title", content.getTitle());
                bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
                bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComments(content));
                // Type 33 marks the launch as a reply to a child comment; type 30 opens the child
                // comment thread.
                bundle.putString("navigated_from", type == 33 ? "onReplyChildComment" : "child_comment");
                bundle.putString("comment_text", content.getComments().get(0).getReplies().get(0).getComment());
                bundle.putParcelable("child_comment", content.getComments().get(0).getReplies().get(0));
                bundle.putInt("CONTENT_TYPE", content.getType());
                NestedCommentsActivity.launch(getActivity(), bundle);
            } else if (type == 28 || type == 43) {
                Content content = (Content) item;
                Bundle bundle = new Bundle();
                bundle.putInt("content_id", content.getContentId());
                bundle.putInt("comment_id", content.getComments().get(0).getCommentId());
                if (content.getComments().get(0).getReplies() != null && content.getComments().get(0).getReplies().size() > 0) {
                    bundle.putInt("reply_id", content.getComments().get(0).getReplies().get(0).getId());
                }
                if (content.getType() == 7) {
                    String profileImage = "";
                    if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getAvatarUrl())) {
                        profileImage = content.getCreatedBy().getAvatarUrl();
                    } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getAvatarUrl())) {
                        profileImage = content.getCreatedBy().getAvatarUrl();
                    } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getAvatarUrl())) {
                        profileImage = content.getCreatedBy().getAvatarUrl();
                    }
                    bundle.putString("posted_user_image", profileImage);
                } else {
                    String profileImage = "";
                    if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getAvatarUrl())) {
                        profileImage = content.getCreatedBy().getAvatarUrl();
                    } else if (content.getCreatedBy() != null && !TextUtils.isEmpty(content.getCreatedBy().getAvatarUrl())) {
                        profileImage = content.getCreatedBy().getAvatarUrl();
                    }
                    bundle.putString("posted_user_image", profileImage);
                }
                bundle.putString("posted_user_name", content.getCreatedBy().getFirstName() + " " + content.getCreatedBy().getLastName());
                bundle.putString("comment_title", content.getTitle());
                bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
                bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComments(content));
                // Type 43 marks the launch as a reply to a parent comment; type 28 opens the
                // parent comment thread.
                bundle.putString("navigated_from", type == 43 ? "onReplyParentComment" : "parent_comment");
                bundle.putString("comment_text", content.getComments().get(0).getComment());
                bundle.putParcelable("extra_content", content);
                bundle.putParcelable("parent_comment", content.getComments().get(0));
                bundle.putInt("CONTENT_TYPE", content.getType());
                NestedCommentsActivity.launch(getActivity(), bundle);
            } else if (type == 29) {
                try {
                    Content content = (Content) item;
                    // Does the same as type 1: updates the row, then broadcasts action 9 with the
                    // echo flag set.
                    updateContentItem(position, content);
                    broadcastContentUpdate(content, 9);
                } catch (Exception e) {
                    logException(e);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onFeedUpdate(int position, int type, BaseModel<SocialFeedDataModel> feedData) {

        try {
            // Type 1 merges the fetched like data, 5 deletes the row, 6 flags it, 14 applies
            // translated text, and 41 broadcasts and then removes the row.
            if (type == 1) {
                onSocialFeedFetched(position, feedData);
                adapter.updateItem(position, feeds.get(position));
            } else if (type == 5) {
                onSocialFeedDeleted(position, feedData);
                // onSocialFeedDeleted has already reported the removal; this full refresh redraws
                // every row after it too.
                adapter.notifyDataSetChanged();
            } else if (type == 6) {
                onSocialFeedFlagged(position, feedData);
                adapter.updateItem(position, feeds.get(position));
            } else if (type == 14) {
                applySocialFeedLink(position, feedData);
                // The row is passed as a payload, so the adapter can rebind only the changed part.
                adapter.notifyItemChanged(position, feeds.get(position));
            } else if (type == 41) {
                // The broadcast goes out while the row still holds its data. The flag it sets
                // makes socialFeedReceiver skip the echo, so removeSocialFeedItem's removal
                // stands.
                broadcastSocialFeedUpdate(feedData.getData(), 41);
                removeSocialFeedItem(position, feedData);
            }
        } catch (Exception e) {
            logException(e);
        }

    }

    /*
    Update the list item for the update social feed object
     */
    private void onSocialFeedFetched(int position, BaseModel<SocialFeedDataModel> feedData) throws Exception {
        // Only the like fields are copied. likeInProgress is cleared, the row is marked updated,
        // and the finished row is then broadcast with action 1.
        SocialFeedDataModel socialFeedDataModel = feedData.getData();
        feeds.get(position).getSocialFeed().setLikeCount(socialFeedDataModel.getLikeCount());
        feeds.get(position).getSocialFeed().setLiked(socialFeedDataModel.isLiked());
        feeds.get(position).getSocialFeed().setLikedUsers(socialFeedDataModel.getLikedUsers());
        feeds.get(position).getSocialFeed().setLikeInProgress(false);
        feeds.get(position).getSocialFeed().setUpdated(true);

        // The media list is replaced only when the response has media; a null or empty list in the
        // response keeps the current media.
        if (socialFeedDataModel.getMediaList() != null && !socialFeedDataModel.getMediaList().isEmpty()) {
            if (feeds.get(position).getSocialFeed().getMediaList() != null) {
                feeds.get(position).getSocialFeed().getMediaList().clear();
            } else {
                feeds.get(position).getSocialFeed().setMediaList(new ArrayList<>());
            }
            feeds.get(position).getSocialFeed().getMediaList().addAll(socialFeedDataModel.getMediaList());
        }
        broadcastSocialFeedUpdate(feeds.get(position).getSocialFeed(), 1);
    }

    private void applySocialFeedLink(int position, BaseModel<SocialFeedDataModel> feedData) {
        // Translated text is applied only when the response is flagged translated and holds
        // non-empty text; every other case marks the post untranslated.
        if (feedData != null && feedData.getData() != null && feedData.getData().isTranslated()) {
            if (!TextUtils.isEmpty(feedData.getData().getTranslatedText())) {
                feeds.get(position).getSocialFeed().setTranslatedText(feedData.getData().getTranslatedText());
                feeds.get(position).getSocialFeed().buildTranslatedText(getActivity(), true);
                feeds.get(position).getSocialFeed().setTranslated(true);
            } else {
                feeds.get(position).getSocialFeed().setTranslated(false);
            }
        } else {
            feeds.get(position).getSocialFeed().setTranslated(false);
        }
    }

    /*
    Deletes the social feed object from array list
     */
    private void onSocialFeedDeleted(int position, BaseModel<SocialFeedDataModel> feedData) throws Exception {
        // An invalid result changes nothing. A valid one is broadcast before removal, because the
        // broadcast reads the row that is about to be removed.
        if (feedData.isValid()) {
            broadcastSocialFeedUpdate(feeds.get(position).getSocialFeed(), 5);
            feeds.remove(position);
            adapter.notifyItemRemoved(position);
            if (feeds.isEmpty()) {
                // When the last row is gone, a toast-type ApiException is passed to handleError.
                handleError(new ApiException(ErrorType.ERROR_TOAST));
            }
        }
    }

    /*
    Flags the social feed object from the array list
     */
    private void onSocialFeedFlagged(int position, BaseModel<SocialFeedDataModel> feedData) throws Exception {
        if (feedData.isValid()) {
            // The post is flagged locally, broadcast with action 6 so other screens follow, and a
            // toast is shown.
            feeds.get(position).getSocialFeed().setFlagged(true);
            broadcastSocialFeedUpdate(feeds.get(position).getSocialFeed(), 6);
            Toast.makeText(getActivity(), getString(StringResources.post_flagged), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        // These calls undo the registrations made in setupRecyclerView, which runs once per view
        // creation.
        super.onDestroyView();
        try {
            if (broadcastManager != null) {
                if (socialFeedReceiver != null)
                    broadcastManager.unregisterReceiver(socialFeedReceiver);
                if (commentEditedReceiver != null)
                    broadcastManager.unregisterReceiver(commentEditedReceiver);
                if (commentReplyReceiver != null)
                    broadcastManager.unregisterReceiver(commentReplyReceiver);
                if (contentReceiver != null)
                    broadcastManager.unregisterReceiver(contentReceiver);
                if (contentReceiver != null)
                    broadcastManager.unregisterReceiver(bookmarkReceiver);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onFeedStateChanged(int position, int type, boolean isLike, boolean likesEnabled) {
        // Only type 1 is handled: the like state is set at once, and likesEnabled is stored as the
        // in-progress flag until the fetched result is merged.
        if (type == 1) {
            feeds.get(position).getSocialFeed().setLiked(isLike);
            feeds.get(position).getSocialFeed().setUpdated(true);
            feeds.get(position).getSocialFeed().setLikeInProgress(likesEnabled);
            adapter.updateItem(position, feeds.get(position));
        }
    }

    /**
     * With more than one row, the first row whose post id matches is removed. With exactly one
     * row, index 0 is removed without checking the id. Either way the list is redrawn, so three
     * rows with the match at index 1 become two.
     */
    private void removeSocialFeedItem(int position, BaseModel<SocialFeedDataModel> feedData) {
        try {
            if (feedData.isValid()) {

                if (feeds.size() > 0) {
                    try {
                        if (feeds.size() > 1) {
                            SocialFeedDataModel socialFeedDataModel = feedData.getData();
                            for (int j = 0; j < feeds.size(); j++) {
                                if (feeds.get(j) != null && feeds.get(j).getSocialFeed() != null) {
                                    if (socialFeedDataModel.getId() == feeds.get(j).getSocialFeed().getId()) {
                                        feeds.remove(feeds.get(j));
                                        break;
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else if (feeds.size() == 1) {
                            feeds.remove(0);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        logException(e);
                    }
                }

                // An empty list then shows the empty-bookmark message as an error view rather than
                // as a toast.
                if (feeds.isEmpty()) {
                    handleError(new ApiException(getActivity().getResources().getString(StringResources.empty_bookmark), ErrorType.ERROR_VIEW));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first content row whose id matches, or the only row when one is left. When the
     * list ends up empty, the empty-bookmark error view is shown.
     */
    public void removeContentItem(int position, Content contentItem) throws Exception {
        try {
            if (feeds.size() > 0) {
                try {
                    if (feeds.size() > 1) {

                        for (int j = 0; j < feeds.size(); j++) {
                            if (feeds.get(j) != null && feeds.get(j).getContent() != null) {
                                if (contentItem.getContentId() == feeds.get(j).getContent().getContentId()) {
                                    feeds.remove(feeds.get(j));
                                    break;
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if (feeds.size() == 1) {
                        feeds.remove(0);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }


            if (feeds.isEmpty()) {
                handleError(new ApiException(getActivity().getResources().getString(StringResources.empty_bookmark), ErrorType.ERROR_VIEW));
            }
        } catch (Exception e) {
            logException(e);
        }

        if (feeds.isEmpty()) {
            handleError(new ApiException(getActivity().getResources().getString(StringResources.empty_bookmark), ErrorType.ERROR_VIEW));
        }
    }

    public void updateContentItem(int position, Content contentItem) throws Exception {
        try {
            // Replaces the row's content model and tells the adapter about that single row; a bad
            // position is caught and logged.
            feeds.get(position).setContent(contentItem, getActivity());
            adapter.updateItem(position, feeds.get(position));
        } catch (Exception e) {
            logException(e);
        }
    }

    public void openSurveyDetails(InteractionDetailsModel surveyDetailsModel) {
        // Results shown per user open SubmissionsFragment; every other case opens
        // SubmissionFragment, flagged as the user's own submission.
        if (surveyDetailsModel.getShowResultToUser() != null && surveyDetailsModel.getShowResultToUser().isIndividualSubmissions()) {
            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
            Bundle bundle = new Bundle();
            bundle.putParcelable("survey_details", surveyDetailsModel);
            sharedElementListener
                    .onSharedElements(SubmissionsFragment.newInstance(bundle), sharedElements);
        } else {
            Bundle bundle = new Bundle();
            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
            bundle.putBoolean("extra_from_submission_tab", false);
            bundle.putBoolean("extra_from_user_submission", true);
            bundle.putParcelable("survey_details", surveyDetailsModel);
            sharedElementListener
                    .onSharedElements(SubmissionFragment.newInstance(bundle), sharedElements);
        }
    }

    public void openSurveyResults(InteractionDetailsModel surveyDetailsModel) {
        // Opens SummaryFragment with the survey model as its only argument.
        ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putParcelable("survey_details", surveyDetailsModel);

        sharedElementListener
                .onSharedElements(SummaryFragment.newInstance(bundle), sharedElements);
    }

    private void broadcastSocialFeedUpdate(SocialFeedDataModel socialFeedDataModel, int action) {
        try {
            // The flag is set before sending, so socialFeedReceiver skips the echo. This class
            // sends actions 1, 5, 6 and 41 through here.
            isSocialFeedUpdating = true;
            Intent socialFeedIntent = new Intent("social_feed_object_update_action");
            socialFeedIntent.putExtra("extra_social_feed", socialFeedDataModel);
            socialFeedIntent.putExtra("extra_social_feed_id", socialFeedDataModel.getId());
            socialFeedIntent.putExtra("extra_social_feed_action", action);
            broadcastManager.sendBroadcast(socialFeedIntent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Follows removeContentItem, matching on the interaction id. It also drops the progress row
     * when the list ends up empty.
     */
    public void removeInteractionItem(int position, InteractionDetailsModel contentItem) {
        try {
            if (feeds.size() > 0) {
                try {
                    if (feeds.size() > 1) {
                        for (int j = 0; j < feeds.size(); j++) {
                            if (feeds.get(j) != null && feeds.get(j).getInteraction() != null) {
                                if (contentItem.getId() == feeds.get(j).getInteraction().getId()) {
                                    feeds.remove(feeds.get(j));
                                    break;
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if (feeds.size() == 1) {
                        feeds.remove(0);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }


            if (feeds.isEmpty()) {
                handleError(new ApiException(getActivity().getResources().getString(StringResources.empty_bookmark), ErrorType.ERROR_VIEW));
            }
        } catch (Exception e) {
            logException(e);
        }

        if (feeds.isEmpty()) {
            handleError(new ApiException(getActivity().getResources().getString(StringResources.empty_bookmark), ErrorType.ERROR_VIEW));
            adapter.removeProgressItem();
        }
    }

    private void broadcastInteractionUpdate(InteractionDetailsModel interactionDetail, int action) {
        try {
            // The flag is set before sending so bookmarkReceiver skips its echo. Only the model
            // and the action go into the intent, so receivers match on the model's id.
            isInteractionUpdating = true;
            Intent interactionObjectIntent = new Intent("interaction_object_update_action");
            interactionObjectIntent.putExtra("extra_interaction_bookmark", interactionDetail);
            interactionObjectIntent.putExtra("extra_interaction_bookmark_action", action);
            broadcastManager.sendBroadcast(interactionObjectIntent);
        } catch (Exception e) {
            logException(e);
        }
    }

    private void broadcastContentUpdate(Content contentObject, int action) {
        try {
            // The flag is set before sending. Receivers for actions 9, 17 and 18 then skip this
            // fragment's own echo, and action 16 does not check it.
            isContentUpdating = true;
            Intent contentObjectIntent = new Intent("content_object_update_action");
            contentObjectIntent.putExtra("extra_content_item", contentObject);
            contentObjectIntent.putExtra("extra_content_action", action);
            broadcastManager.sendBroadcast(contentObjectIntent);
        } catch (Exception e) {
            logException(e);
        }
    }
}

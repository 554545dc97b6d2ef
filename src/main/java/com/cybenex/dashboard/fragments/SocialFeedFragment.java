/*
 * Shows a paged list of social posts for one channel, a menu entry or a hashtag, with a channel
 * header, join or leave and posting-request controls, a post button and pull-to-refresh. The three
 * static factories put the channel, label, hashtag and menu options into the arguments, and the
 * view model factory receives that bundle. bindViews wires the views, registers three local
 * broadcast receivers, subscribes to LiveData from this fragment's view model, a content view
 * model and the dashboard permissions, and then starts the first load. Loaded pages reach
 * onFeedsLoaded, which replaces socialFeedList on page 0 and appends to it otherwise; the adapter
 * is built over that list, so list changes here are followed by adapter notifications. Changes
 * made to an item here are rebroadcast, and isUpdating tells the fragment's own receiver that the
 * broadcast it is about to handle may be its own.
 */
package com.cybenex.dashboard.fragments;

import retrofit2.HttpException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.core.util.Pair;
import io.reactivex.rxjava3.core.Completable;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cybenex.appactivitytrackor.models.ActivityCategory;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.ExternalShare;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.newmodels.apppermissionmodels.AppPermissions;
import com.cybenex.dashboard.newmodels.apppermissionmodels.HESearch;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.activities.PostFeedActivityNew;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.socialfeed.viewmodels.SocialChannelFeedViewModel;
import com.cybenex.socialfeed.viewmodels.SocialFeedViewModelFactory3;
import com.cybenex.util.Utilities;

import app.activitytracking.ActivityTrackerPresenter;
import adapters.SocialFeedAdapter;
import callbacks.ItemClickListener;
import clicks.ClickThrottle;
import clicks.DebouncedClickListener;
import app.content.ContentViewModel;
import app.helpers.AppHelper;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import listeners.ContentListener;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.MenuRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.resources3.ColorIds;
import text.FeedActionListener;
import text.LinkMode;
import app.toolbar.ToolbarTheme;
import app.upload.LoadingState;
import app.upload.LoadingState2;
import app.widget.CustomTypefaceSpan;

/**
 * BaseFragment is parameterised with the view model type, and getViewModelClass and
 * getViewModelFactory supply the class and its factory. The implemented interfaces are the
 * callbacks that the swipe layout, the adapter and the post items call back into.
 */
public class SocialFeedFragment extends BaseFragment<SocialChannelFeedViewModel>
        implements SwipeRefreshLayout.OnRefreshListener,
        ContentListener, FeedActionListener, ItemClickListener {
    /**
     * Argument key for the channel model; the factories store it and the whole bundle is handed to
     * SocialFeedViewModelFactory3.
     */
    private static final String EXTRA_CHANNEL = "extra_social_channel";
    public Toolbar toolbar;
    public TextView hashTagView;
    public LinearLayout hashTagLayout;
    public View channelDivider;
    public RelativeLayout channelDetailsLayout;
    public RecyclerView feedRecyclerView;
    public LinearLayout selectionLayout;
    public LinearLayout filterChannelLayout;
    public RelativeLayout newChannelLayout;
    public RelativeLayout actionsLayout;
    public UserProfileImageView channelImage;
    public TextView channelActionView;
    public TextView leaveAcceptView;
    public TextView channelTitleView;
    public SwipeRefreshLayout swipeRefresh;
    public ExtendedFloatingActionButton postButton;
    public FloatingActionButton scrollTopButton;
    public PaginationScrollListener endlessScrollListener;
    public ContentViewModel socialViewModel;
    public ActivityTrackerPresenter analyticsViewModel;
    public LinearLayoutManager layoutManager;
    public SocialFeedAdapter feedAdapter;
    /**
     * Set only by trackViewedFeeds to the last tracked visible position plus one, which is the
     * exclusive end of the next analytics slice.
     */
    public int currentPage = 0;
    /**
     * Set by loadFeeds; updateChannelActions starts a load only while this is still false, so one
     * header update cannot queue a second first-page request.
     */
    public boolean loadRequested = false;

    /**
     * Read from the "extra_can_submit" argument in onViewCreated, defaulting to false.
     */
    public boolean canSubmit;
    public View rootView;
    public ActivityResultLauncher<Intent> postLauncher;
    /**
     * Backing list for the adapter. It is changed from receivers, LiveData observers and click
     * callbacks, all of which run on the main thread.
     */
    public ArrayList<SocialFeedDataModel> socialFeedList = new ArrayList<>();
    public LocalBroadcastManager broadcastManager;
    /**
     * Set to true only by broadcastFeedUpdate, just before it sends; the feed receiver skips its
     * replace step while it is true and then clears it.
     */
    public boolean isUpdating;
    /**
     * Menu id from the arguments, 0 when absent; it is stamped on posts as their origin term id
     * when they are opened or edited.
     */
    public int menuId;
    /**
     * Post chosen for sharing; set when the share action fires and read later when the share link
     * arrives in onShareReceived.
     */
    public SocialFeedDataModel selectedFeed;
    /**
     * Count of leading list items already reported to analytics; reporting resumes from this
     * index, so no item is sent twice.
     */
    public int trackedCount = 0;
    /**
     * label is the toolbar title worked out by updateTitleAndChannel; filterTag is filled by
     * buildFeedParams from the hashtag or channel name and sent along with each feed request.
     */
    public String label, filterTag;
    /**
     * Search permissions from the dashboard; when non-null the menu icons are tinted with it,
     * otherwise only the menu titles are tinted.
     */
    public HESearch searchConfig;

    public SocialFeedFragment() {
        // registerForActivityResult has to be called before the fragment reaches the created
        // state, so it is done in the constructor. The post and edit screens are both launched
        // through this one launcher, and onPostResult tells them apart by a request code stored in
        // the returned Intent.
        postLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPostResult);
    }

    /**
     * Handles "social_feed_object_update_action" broadcasts, including the ones this fragment
     * sends. Action codes 1, 6, 555, 11, 12 and 41 replace the post that has a matching id with
     * the parcelled copy, 5 removes the post with that id, and 13 inserts a new post at the top.
     */
    public BroadcastReceiver feedUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing action extra reads as -1, which matches none of the branches below, so
                // the broadcast is ignored.
                int action = intent.getIntExtra("extra_social_feed_action", -1);
                int feedId = intent.getIntExtra("extra_social_feed_id", -1);

                if (action == 1 || action == 6 || action == 555 || action == 11 || action == 12 || action == 41) {
                    if (socialFeedList != null && !socialFeedList.isEmpty()) {
                        // While isUpdating is set, the replace step is skipped, because
                        // broadcastFeedUpdate only sends after this fragment's list already holds
                        // the change. The flag is cleared after either path so that the next
                        // broadcast is applied normally.
                        if (!isUpdating) {
                            for (int i = 0; i < socialFeedList.size(); i++) {
                                if (socialFeedList.get(i) != null && socialFeedList.get(i).getId() == feedId) {
                                    SocialFeedDataModel feedItem = intent.getParcelableExtra("extra_social_feed");
                                    // The incoming copy is prepared for display before it takes
                                    // the list slot. If the extra is absent, the call throws, and
                                    // the outer catch logs the exception.
                                    feedItem.prepare(getActivity(), true);
                                    socialFeedList.set(i, feedItem);
                                    if (feedAdapter != null) {
                                        feedAdapter.notifyItemChanged(i);
                                    }
                                    // Only the first post with a matching id is replaced.
                                    break;
                                }
                            }
                        }
                        isUpdating = false;
                    }

                    // Besides the id replacement above, 555 can remove an item by the position the
                    // sender supplies, and only when the channel-change flag is set. For example,
                    // position 3 with the flag removes element 3 and redraws the whole list.
                    if (action == 555) {
                        int position = intent.getIntExtra("extra_feed_position", -1);
                        boolean checkChannelChanged = intent.getBooleanExtra("extra_social_channel_change", false);
                        if (checkChannelChanged && position >= 0) {
                            socialFeedList.remove(position);
                            feedAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (action == 5) {
                    // Code 5 removes the first post whose id matches. notifyItemRemoved with the
                    // same index keeps the adapter positions consistent, and the method returns
                    // right after.
                    if (socialFeedList == null || socialFeedList.isEmpty()) return;
                    for (int i = 0; i < socialFeedList.size(); i++) {
                        if (socialFeedList.get(i).getId() == feedId) {
                            socialFeedList.remove(socialFeedList.get(i));
                            if (feedAdapter != null) {
                                feedAdapter.notifyItemRemoved(i);
                            }
                            return;
                        }
                    }
                } else if (action == 13) {
                    // Code 13 puts the parcelled post first and scrolls to it so that it is in
                    // view; nothing happens if the extra is missing.
                    SocialFeedDataModel feedItem = intent.getParcelableExtra("extra_social_feed");
                    if (feedItem != null && socialFeedList != null) {
                        socialFeedList.add(0, feedItem);
                        if (feedAdapter != null) {
                            feedAdapter.notifyDataSetChanged();
                        }

                        if (feedRecyclerView != null) {
                            feedRecyclerView.scrollToPosition(0);
                        }
                    }
                }


            } catch (Exception e) {
                logException(e);
            }

        }
    };

    /**
     * Handles "action_comment_edited": it sets the comment count and comment list on the post
     * whose id matches the content id, then redraws that single row.
     */
    public BroadcastReceiver commentEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int contentId = intent.getIntExtra("extra_content_id", -1);
            int commentCount = intent.getIntExtra("extra_comment_count", 0);
            // A one-element array lets the lambda report the matched index, because locals
            // captured by a lambda must be effectively final; it stays -1 when no post matches.
            final int[] contentPosition = {-1};
            // Both subscribeOn and observeOn use the main thread, so the list update and the
            // notify below run on the main thread, one after the other.
            Completable.fromAction(() -> updateCommentCount(intent, commentCount, contentId, contentPosition)).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onComplete() {
                            // Example: content id 42 found at index 2 sets contentPosition[0] to
                            // 2, and only row 2 is rebound. With no match, or with a missing id
                            // extra of -1, nothing is redrawn.
                            if (contentId != -1 && contentPosition[0] != -1) {
                                feedAdapter.notifyItemChanged(contentPosition[0]);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            logException(e);
                        }
                    });
        }

        // Errors inside are caught and logged here, so the Completable still completes and
        // onComplete runs with whatever position was found.
        public final void updateCommentCount(Intent intent, int commentCount, int contentId, int[] contentPosition) throws Exception {
            try {
                ArrayList<Comment> socialCommentArrayList = intent.getParcelableArrayListExtra("extra_comment_list");

                Utilities.e("List CommentCount", String.valueOf(commentCount));

                if (socialFeedList == null || socialFeedList.isEmpty()) return;

                for (int i = 0; i < socialFeedList.size(); i++) {
                    if (socialFeedList.get(i) != null && contentId == socialFeedList.get(i).getId()) {
                        socialFeedList.get(i).setCommentCount(commentCount);
                        socialFeedList.get(i).setComments(socialCommentArrayList);
                        // postProcess runs after both setters, so it sees the new count and the
                        // new list together; the loop stops at the first match.
                        socialFeedList.get(i).postProcess();
                        contentPosition[0] = i;
                        break;
                    }
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    };
    /**
     * Handles "action_comment_reply_update": it updates one parent comment inside a post, then
     * redraws the whole list.
     */
    public BroadcastReceiver commentReplyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Completable.fromAction(() -> updateMainComment(intent)).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onComplete() {
                            feedAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                            logException(e);
                        }
                    });
        }

        // Only the first list entry is examined. If its id equals the content id, each of its
        // comments whose id equals the parent comment id is replaced by the parcelled comment.
        // When that parcelled comment is null, the count extra is applied as well. Example: first
        // post id 10, its comments with ids 5 and 6, parent id 6 and a non-null comment, so slot 1
        // is swapped and the count is left as it was.
        public final void updateMainComment(Intent intent) throws Exception {
            try {
                int contentId = intent.getIntExtra("extra_content_id", -1);
                int parentCommentId = intent.getIntExtra("extra_main_comment_id", -1);
                int commentCount = intent.getIntExtra("extra_comment_count", -1);
                Comment parentComment = intent.getParcelableExtra("extra_main_comment");

                // Returning on an empty list keeps the get(0) calls below from throwing.
                if (socialFeedList == null || socialFeedList.isEmpty() || socialFeedList.size() <= 0)
                    return;

                if (socialFeedList.get(0) != null && contentId == socialFeedList.get(0).getId()) {
                    // The loop does not stop at a match; it keeps checking the remaining comments.
                    for (int i = 0; i < socialFeedList.get(0).getComments().size(); i++) {
                        if (socialFeedList.get(0).getComments().get(i).getCommentId() == parentCommentId) {
                            ArrayList<Comment> socialComments = socialFeedList.get(0).getComments();
                            socialComments.set(i, parentComment);
                            if (parentComment == null) {
                                socialFeedList.get(0).setCommentCount(commentCount);
                            }
                            socialFeedList.get(0).setComments(socialComments);
                        }
                    }
                }
                // postProcess on the first post runs whether or not its id matched the content id.
                socialFeedList.get(0).postProcess();

            } catch (Exception e) {
                logException(e);
            }
        }
    };

    /**
     * A null channel leaves only an empty label in the bundle, so updateTitleAndChannel falls back
     * to AppHelper.getSocialLabel for the title.
     */
    public static SocialFeedFragment newInstanceForChannel(SocialChannelModel channel) {
        SocialFeedFragment fragment = new SocialFeedFragment();
        Bundle bundle = new Bundle();
        if (channel != null) {
            bundle.putParcelable(EXTRA_CHANNEL, channel);
            bundle.putBoolean("IS_INCLUDE_SOCIAL_CHANNEL", true);
        }
        bundle.putString("extra_label", "");
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the arguments for a menu entry: the menu's channel if it has one, the submit
     * permission, a label, a segmented flag, the menu options and the menu id. Apart from the
     * first check, the appMenu argument is used without a null check.
     */
    public static SocialFeedFragment newInstanceForMenu(AppMenu appMenu) {
        SocialFeedFragment fragment = new SocialFeedFragment();
        Bundle bundle = new Bundle();
        if (appMenu != null && appMenu.getSocialChannelModel() != null) {
            bundle.putParcelable(EXTRA_CHANNEL, appMenu.getSocialChannelModel());
            bundle.putBoolean("IS_INCLUDE_SOCIAL_CHANNEL", true);
        }

        bundle.putBoolean("extra_can_submit", appMenu.isCanSubmit());

        // The label of the channel's own menu takes priority when it is non-empty; otherwise the
        // menu entry's label is used.
        if (appMenu.getSocialChannelModel() != null && appMenu.getSocialChannelModel().getAppMenu() != null
                && !TextUtils.isEmpty(appMenu.getSocialChannelModel().getAppMenu().getLabel())) {
            bundle.putString("extra_label", appMenu.getSocialChannelModel().getAppMenu().getLabel());
        } else {
            bundle.putString("extra_label", appMenu.getLabel());
        }

        // getPostedBy is null-checked first so that a missing value is never unboxed for the
        // comparison with 4.
        if (appMenu.getOptions() != null && appMenu.getOptions().getPostedBy() != null &&
                appMenu.getOptions().getPostedBy() == 4) {
            bundle.putBoolean("SEGMENTED", true);
        }

        if (appMenu.getOptions() != null)
            bundle.putParcelable("Options", appMenu.getOptions());

        bundle.putInt("menu_id", appMenu.getId());

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The hashtag is the first label, and the name of the post's channel replaces it when the post
     * has a channel.
     */
    public static SocialFeedFragment newInstanceForHashTag(String hashTag, SocialFeedDataModel dataModel) {
        SocialFeedFragment fragment = new SocialFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("HASHTAG", hashTag);
        bundle.putString("extra_label", hashTag);
        if (dataModel != null && dataModel.getSocialChannel() != null) {
            bundle.putParcelable(EXTRA_CHANNEL, dataModel.getSocialChannel());
            bundle.putBoolean("IS_INCLUDE_SOCIAL_CHANNEL", true);
            bundle.putString("extra_label", dataModel.getSocialChannel().getName());
        }

        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * ExtendedFloatingActionButton is a MaterialButton, which is why the field can be held in this
     * local. Background, icon tint and text take the toolbar button colors; this runs when the
     * views are bound and again from applyFragmentTheme.
     */
    public final void applyButtonColors() {
        MaterialButton postButton = this.postButton;
        if (postButton != null) {
            postButton.setBackgroundTintList(ColorStateList.valueOf(ToolbarTheme.getButtonBackgroundColor(getActivity())));
            this.postButton.setIconTint(ColorStateList.valueOf(ToolbarTheme.getButtonForegroundColor(getActivity())));
            this.postButton.setTextColor(ToolbarTheme.getButtonForegroundColor(getActivity()));
        }
    }

    @Override
    public void onPermissionDenied(int permissionCode) {
    }

    /**
     * Refreshes the title and channel strip, starts the first load if none has been requested, and
     * then sets the action controls. With no channel, an id of -1, or a hashtag, hashtag screens
     * stop here, and other screens show the post button once data is available. With a real
     * channel, the join or leave control is set first and the posting controls second. The
     * parameter is not read.
     */
    public final void updateChannelActions(boolean fetchFeeds) {
        updateTitleAndChannel();
        if (!loadRequested)
            loadFeeds();

        if (viewModel.getChannel() == null || viewModel.getChannel().getId() == -1 || !TextUtils.isEmpty(viewModel.getHashtag())) {
            if (!TextUtils.isEmpty(viewModel.getHashtag())) return;
            if (viewModel.getDataAvailable()) {
                postButton.setVisibility(View.VISIBLE);
                channelActionView.setVisibility(View.GONE);
            }
        } else {
            // Records whether the join prompt is showing, so that the request-posting prompt
            // further down is not offered at the same time.
            boolean joinVisible;
            // Leave / join view visibility
            if (viewModel.getChannel().isAccessible()) {
                // The public and member flags are boxed Booleans, and null counts as false. Only a
                // public channel the user belongs to gets "leave"; for example, public true with
                // member null shows "join".
                if (viewModel.getChannel().getPublic() == null || !viewModel.getChannel().getPublic()
                        || viewModel.getChannel().getMember() == null || !viewModel.getChannel().getMember()) {
                    leaveAcceptView.setText(StringResources.join);
                    leaveAcceptView.setVisibility(View.VISIBLE);
                    hideEmptyLayout();
                    joinVisible = true;
                } else {
                    leaveAcceptView.setVisibility(View.VISIBLE);
                    leaveAcceptView.setText(getString(StringResources.leave_channel));
                    channelActionView.setVisibility(View.GONE);
                    joinVisible = false;
                }
            } else {
                leaveAcceptView.setVisibility(View.GONE);
                joinVisible = false;
            }

            // Post button and action bar message visibility
            if (viewModel.getChannel().canPostInChannel()) {
                channelActionView.setVisibility(View.GONE);
                if (viewModel.getDataAvailable()) {
                    postButton.setVisibility(View.VISIBLE);
                    channelActionView.setVisibility(View.GONE);
                }
            } else if (viewModel.getChannel().hasRequestedPosting()) {
                actionsLayout.setVisibility(View.VISIBLE);
                leaveAcceptView.setVisibility(View.GONE);
                channelActionView.setText(getString(StringResources.subscribe_pending));
                channelActionView.setVisibility(View.VISIBLE);
            } else if (!joinVisible && viewModel.getChannel().canUsersRequestPosting()) {
                leaveAcceptView.setVisibility(View.GONE);
                actionsLayout.setVisibility(View.VISIBLE);

                // Line breaks in the subscribe string become spaces so that the action view shows
                // it on one line.
                String subscribe = getString(StringResources.subscribe).replace("\n", " ");
                channelActionView.setText(subscribe);
                channelActionView.setVisibility(View.VISIBLE);

            } else {
                postButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only state 1 is handled: it sets the liked flag, marks the post updated, stores the
     * in-progress flag passed as isFlag, and rebinds the row through updateItem.
     */
    @Override
    public void onFeedStateChanged(int listPosition, int stateId, boolean dataToSet, boolean isFlag) {
        if (stateId == 1) {
            socialFeedList.get(listPosition).setLiked(dataToSet);
            socialFeedList.get(listPosition).setUpdated(true);
            socialFeedList.get(listPosition).setLikeInProgress(isFlag);
            feedAdapter.updateItem(listPosition, socialFeedList.get(listPosition));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view model outlives a recreated activity, so it is given the current one.
        viewModel.activity = getActivity();
        // Reading the arguments and setting the language sit in their own try, so a failure here
        // is logged and binding below still runs.
        try {
            canSubmit = getArguments().getBoolean("extra_can_submit", false);
            menuId = getArguments().getInt("menu_id", 0);
            AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        } catch (Exception e) {
            logException(e);
        }

        try {
            rootView = view;
            bindViews(view);
            updateTitleAndChannel();
            // Only sets the toolbar title from label, so it has to follow updateTitleAndChannel,
            // which computes label.
            fetchFeedsWithLabel();
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void onSocketEventOne() throws Exception {

    }

    /**
     * Feed loading states are routed into the shared handler; exceptions are logged rather than
     * thrown back into LiveData.
     */
    private void onLoadStateChanged(LoadingState2 state) {
        try {
            handleLoadState(state);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Fills the expanded channel header from the theme's toolbar colors and the channel's name,
     * description and image. A color left at 0 means the style map did not supply it, and the
     * resource fallbacks are used. The method expects a non-null channel; its one caller outside
     * the animation checks for that.
     */
    public final void updateChannelHeader() {
        try {
            HashMap<String, String> colorStyles = ToolbarTheme.loadStyles(getContext());
            int backgroundColor = 0;
            int foregroundColor = 0;
            if (colorStyles != null && colorStyles.containsKey("app_toolbar_background_color")) {
                // Color.parseColor throws on a malformed string; the catch below logs it and the
                // rest of the header update is skipped.
                backgroundColor = Color.parseColor(colorStyles.get("app_toolbar_background_color"));
            }
            if (colorStyles != null && colorStyles.containsKey("app_toolbar_foreground_color")) {
                foregroundColor = Color.parseColor(colorStyles.get("app_toolbar_foreground_color"));
            }
            RelativeLayout topLayout = rootView.findViewById(ViewIds.rlTop);
            TextView tvTitle = rootView.findViewById(ViewIds.tvTitle);
            TextView tvTempDescription = rootView.findViewById(ViewIds.tvDescription);
            // Lets a long description scroll inside its TextView.
            tvTempDescription.setMovementMethod(new ScrollingMovementMethod());

            UserProfileImageView ivChannel = rootView.findViewById(ViewIds.ivSocialChannel);

            if (backgroundColor != 0) {
                getActivity().getWindow().setStatusBarColor(backgroundColor);
            } else {
                getActivity().getWindow().setStatusBarColor(getResources().getColor(ColorIds.blue_status_bar_bg));
            }

            // With an empty description the view becomes INVISIBLE, not GONE, so it keeps its
            // space in the header layout.
            if (!TextUtils.isEmpty(viewModel.getChannel().getDescription())) {
                tvTempDescription.setVisibility(View.VISIBLE);

                SpannableStringBuilder styledDescription = new SpannableStringBuilder(viewModel.getChannel().getDescription());
                // The light typeface span covers the whole description; this is repeated for the
                // name below.
                styledDescription.setSpan(new CustomTypefaceSpan(getContext(), "fonts/roboto_light.ttf"),
                        0, styledDescription.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tvTempDescription.setText(styledDescription);

            } else {
                tvTempDescription.setVisibility(View.INVISIBLE);
            }

            SpannableStringBuilder styledName = new SpannableStringBuilder(viewModel.getChannel().getName());
            styledName.setSpan(new CustomTypefaceSpan(getContext(), "fonts/roboto_light.ttf"),
                    0, styledName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvTitle.setText(styledName);

            if (backgroundColor != 0) {
                topLayout.setBackgroundColor(backgroundColor);
            } else {
                topLayout.setBackgroundColor(getResources().getColor(ColorIds.blue_nav_bar_bg));
            }

            // Without a themed foreground color the title turns white and the description keeps
            // the color it already has.
            if (foregroundColor != 0) {
                tvTitle.setTextColor(foregroundColor);
                tvTempDescription.setTextColor(foregroundColor);
            } else {
                tvTitle.setTextColor(getResources().getColor(android.R.color.white));
            }

            // The avatar shows initials from the name, and the image URL falls back to an empty
            // string when the channel has no media or no URL.
            ivChannel.setInitialsAndUrl(Utilities.getName(viewModel.getChannel().getName(), ""),
                    viewModel.getChannel() != null && viewModel.getChannel().getMedia() != null &&
                            !TextUtils.isEmpty(viewModel.getChannel().getMedia().getImageUrl()) ? viewModel.getChannel().getMedia().getImageUrl() : "");

        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onSocketEventTwo() throws Exception {

    }

    /**
     * Channel loading states from the view model arrive here; exceptions are logged.
     */
    public final void onChannelStateChanged(LoadingState loadingState) {
        try {
            handleChannelState(loadingState);
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onFeedItemAction(LinkMode nextStepListener, String intentAction, SocialFeedDataModel feedDataModel) {

    }

    /**
     * Handles three channel states, and a switch with no default ignores any other state. While a
     * subscribe request is running, the action view is made unclickable and a loader is shown. On
     * completion it becomes clickable again and either records the request or restores the
     * subscribe text. Finishing the channel details rebuilds the menu, resets the title and fills
     * the header.
     */
    private void handleChannelState(LoadingState loadingState) throws Exception {
        switch (loadingState) {
            case LOADING_STARTED_SUBSCRIBE_CHANNEL:
                channelActionView.setText(getString(StringResources.subscribe_pending));
                channelActionView.setClickable(false);
                showLoader();
                break;

            case LOADING_COMPLETED_SUBSCRIBE_CHANNEL:
                channelActionView.setClickable(true);
                if (viewModel.getSubscribed()) {
                    // The local model is marked as requested, so the next updateChannelActions
                    // pass takes the pending branch.
                    viewModel.getChannel().setHasRequestedPosting(true);
                    Toast.makeText(getContext(), getString(StringResources.channel_subscribe), Toast.LENGTH_LONG).show();
                } else {
                    channelActionView.setText(getString(StringResources.subscribe));
                }
                hideLoader();
                break;

            case LOADING_COMPLETED_GET_CHANNEL_DETAILS:
                getActivity().invalidateOptionsMenu();
                fetchFeedsWithLabel();
                if (viewModel.getChannel() != null) updateChannelHeader();
                break;
        }
    }

    /**
     * LOADING shows the full loader only when the pull-to-refresh spinner is not already running
     * and the list is empty (shouldUseToast is false), so a loader is never put over existing
     * posts. LOADING_COMPLETED also rebuilds the menu and stops the refresh spinner.
     */
    private void handleLoadState(LoadingState2 loadingState) throws Exception {
        switch (loadingState) {
            case LOADING:
                if (swipeRefresh.isRefreshing()) return;
                if (shouldUseToast()) return;
                showLoader();
                break;

            case LOADING_COMPLETED:
                hideLoader();
                getActivity().invalidateOptionsMenu();
                if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
                break;

            case CIRCULAR_LOADING:
                showLoader();
                break;

            case CIRCULAR_LOADING_COMPLETED:
                hideLoader();
                break;

        }
    }

    /**
     * Binds views and sets up the list, receivers, observers and first loads. The order matters:
     * the layout manager is set before the adapter, the scroll listener is created before it is
     * added, and both view models are obtained before the observers that use them are subscribed.
     */
    private void bindViews(View view) throws Exception {
        toolbar = view.findViewById(ViewIds.app_bar);
        hashTagView = view.findViewById(ViewIds.tvHashTag);
        hashTagLayout = view.findViewById(ViewIds.llHashTag);
        channelDivider = view.findViewById(ViewIds.channelDivider);
        channelDetailsLayout = view.findViewById(ViewIds.rlSocialChannelDetails);
        feedRecyclerView = view.findViewById(ViewIds.rvSocialFeed);
        selectionLayout = view.findViewById(ViewIds.llSelection);
        filterChannelLayout = view.findViewById(ViewIds.rlFilterChannel);
        newChannelLayout = view.findViewById(ViewIds.rlSocialChannelNew);
        channelImage = view.findViewById(ViewIds.ivSocialChannelImage);
        channelTitleView = view.findViewById(ViewIds.tvSocialChannelTitle);
        actionsLayout = view.findViewById(ViewIds.rlActions);
        channelActionView = view.findViewById(ViewIds.tvSocialChannelAction);
        leaveAcceptView = view.findViewById(ViewIds.tvSocialLeaveAccept);

        postButton = view.findViewById(ViewIds.fabPost);
        // The label joins two strings with a space. shrink starts the button collapsed to its
        // icon.
        postButton.setText(getString(StringResources.submit) + " " + getString(StringResources.social_post));
        postButton.setOnClickListener(new DebouncedClickListener(this::onClick));
        postButton.shrink();
        layoutManager = new LinearLayoutManager(getContext());
        feedRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) feedRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // This fragment is passed twice, once for each listener interface the adapter takes.
        feedAdapter = new SocialFeedAdapter(getContext(), socialFeedList, this, this);
        feedRecyclerView.setAdapter(feedAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), DrawableIds.divider_socialfeed_item));
        feedRecyclerView.addItemDecoration(divider);
        feedRecyclerView.setItemAnimator(null);

        swipeRefresh = view.findViewById(ViewIds.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        scrollTopButton = view.findViewById(ViewIds.fbScrollTop);
        scrollTopButton.hide();
        // Each receiver registered here is unregistered in onDestroyView, so every new view
        // registers them fresh and no receiver outlives its view.
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        broadcastManager.registerReceiver(feedUpdateReceiver, new IntentFilter("social_feed_object_update_action"));
        broadcastManager.registerReceiver(commentEditReceiver, new IntentFilter("action_comment_edited"));
        broadcastManager.registerReceiver(commentReplyReceiver, new IntentFilter("action_comment_reply_update"));
        scrollTopButton.setOnClickListener(new DebouncedClickListener(this::onClick));
        newChannelLayout.setOnClickListener(new DebouncedClickListener(this::onClick));
        channelDetailsLayout.setOnClickListener(new DebouncedClickListener(this::onClick));
        postButton.setOnClickListener(new DebouncedClickListener(this::onClick));
        channelActionView.setOnClickListener(new DebouncedClickListener(this::onClick));
        // The join or leave view goes to onLeaveAcceptClick, not to the shared onClick.
        leaveAcceptView.setOnClickListener(new DebouncedClickListener(this::onLeaveAcceptClick));
        createScrollListener();
        feedRecyclerView.addOnScrollListener(endlessScrollListener);

        // ViewModelProvider(this) scopes both view models to this fragment.
        analyticsViewModel = new ViewModelProvider(this).get(ActivityTrackerPresenter.class);
        socialViewModel = new ViewModelProvider(this).get(ContentViewModel.class);

        applyButtonColors();

        // Every observer below uses the view lifecycle owner, so its callbacks stop once the view
        // is destroyed.
        observeLoadState();
        observeUpdates();
        observeFeeds();
        observeChannelEvents();
        observeFeedList();
        observeShares();
        observeCounts();
        observePermissions();
        // A view made again loads its feed from the first page, which replaces the list.
        viewModel.setSelectedTab(0);
        // Loads now when there is no channel, the channel has no uuid, or its id is positive. For
        // example, a channel with a uuid and id 0 does not load here; a load can still come later
        // from updateChannelActions, which loads when none has been requested.
        if (viewModel.getChannel() == null || TextUtils.isEmpty(viewModel.getChannel().getUuid()) || viewModel.getChannel().getId() > 0)
            loadFeeds();
        // Channel details are fetched whenever the channel has a usable id or a uuid.
        if (viewModel.getChannel() != null && (viewModel.getChannel().getId() != -1 || !TextUtils.isEmpty(viewModel.getChannel().getUuid())))
            refreshChannel();
        if (swipeRefresh != null) {
            // The refresh spinner uses the toolbar colors.
            swipeRefresh.setColorSchemeColors(getToolbarForegroundColor());
            swipeRefresh.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
    }

    /**
     * The selected tab is the page offset. Page 0 replaces the list and later pages append to it;
     * for example, tab 0 with 20 old posts clears them before adding the new ones, while tab 2
     * adds after them. The loading footer is removed first and added back only when the view model
     * reports more pages.
     */
    public final void onFeedsLoaded(List<SocialFeedDataModel> socialFeedDataModels) {
        hideEmptyLayout();
        feedAdapter.removeLoadingFooter();
        if (viewModel.getSelectedTab() == 0) {
            if (socialFeedList != null && !socialFeedList.isEmpty()) {
                socialFeedList.clear();
            }
        }

        socialFeedList.addAll(socialFeedDataModels);
        feedAdapter.notifyDataSetChanged();

        if (viewModel.getHasMorePages()) {
            feedAdapter.addLoadingFooter();
        }


        // After a 500 ms timer the completion is delivered on the main thread to
        // EmptyMessageObserver, which is given this fragment.
        Completable.timer(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyMessageObserver(this));
    }

    /**
     * Copies the like fields, liked users and media from the server response into the local post
     * and leaves its other fields unchanged. Media is replaced only when the response has some; an
     * empty or null media list keeps the local media. Action 1 is then broadcast to other screens.
     */
    private void applyEditedFeed(int listPosition, BaseModel<SocialFeedDataModel> dataResponse) {
        SocialFeedDataModel updateFeed = dataResponse.getData();
        socialFeedList.get(listPosition).setLikeCount(updateFeed.getLikeCount());
        socialFeedList.get(listPosition).setLiked(updateFeed.isLiked());
        socialFeedList.get(listPosition).setLikeInProgress(false);
        socialFeedList.get(listPosition).setLikedUsers(updateFeed.getLikedUsers());
        socialFeedList.get(listPosition).setUpdated(true);

        if (updateFeed.getMediaList() != null && !updateFeed.getMediaList().isEmpty()) {
            if (socialFeedList.get(listPosition).getMediaList() != null) {
                socialFeedList.get(listPosition).getMediaList().clear();
            } else {
                socialFeedList.get(listPosition).setMediaList(new ArrayList<>());
            }

            socialFeedList.get(listPosition).getMediaList().addAll(updateFeed.getMediaList());
        }

        broadcastFeedUpdate(socialFeedList.get(listPosition), 1);
    }

    /**
     * Only a valid response is applied: the liked flag is copied and code 41 is broadcast.
     * Exceptions are printed, not logged.
     */
    private void applySharedFeed(int position, BaseModel<SocialFeedDataModel> response) {
        try {
            if (response.isValid()) {
                socialFeedList.get(position).setLiked(response.getData().isLiked());
                socialFeedList.get(position).setUpdated(true);
                broadcastFeedUpdate(socialFeedList.get(position), 41);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The broadcast is sent before the removal because it reads the post from the list.
     * LocalBroadcastManager delivers later on the main looper, so this fragment's own receiver
     * finds no matching id by then. An empty list after removal posts an empty list to the feed
     * LiveData, which reaches onFeedsLoaded.
     */
    private void applyDeletedFeed(int listPosition, BaseModel<SocialFeedDataModel> dataResponse) {
        try {
            if (dataResponse.getData() != null) {
                broadcastFeedUpdate(socialFeedList.get(listPosition), 5);

                socialFeedList.remove(listPosition);

                feedAdapter.notifyItemRemoved(listPosition);
            }

            if (socialFeedList == null || socialFeedList != null && socialFeedList.size() == 0) {
                viewModel.getFeedItems().postValue(new ArrayList<>());
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }


    /**
     * Applied only when the response has data: the post is marked flagged, a toast confirms it,
     * and code 6 is broadcast.
     */
    private void applyFlaggedFeed(int listPosition, BaseModel<SocialFeedDataModel> dataResponse) {
        if (dataResponse.getData() != null) {
            socialFeedList.get(listPosition).setFlagged(true);
            socialFeedList.get(listPosition).setUpdated(true);
            Toast.makeText(getContext(), getString(StringResources.post_flagged), Toast.LENGTH_SHORT).show();
            broadcastFeedUpdate(socialFeedList.get(listPosition), 6);
        }
    }

    /**
     * Stores and builds the translated text only when the response marks it translated and the
     * text is non-empty; any other case, including a null response, sets translated to false. The
     * caller redraws the row.
     */
    private void updateChannelFlag(int position, BaseModel<SocialFeedDataModel> response) {
        if (response != null && response.getData() != null) {
            if (response.getData().isTranslated() && !TextUtils.isEmpty(response.getData().getTranslatedText())) {
                socialFeedList.get(position).setTranslatedText(response.getData().getTranslatedText());
                socialFeedList.get(position).buildTranslatedText(getActivity(), true);
                socialFeedList.get(position).setTranslated(true);
            } else {
                socialFeedList.get(position).setTranslated(false);
            }
        } else {
            socialFeedList.get(position).setTranslated(false);
        }
    }

    /**
     * isUpdating is set before sending, so this fragment's own receiver leaves its list slot
     * alone; the post, its id and the action code travel as extras.
     */
    private void broadcastFeedUpdate(SocialFeedDataModel socialFeedDataModel, int actionId) {
        try {
            isUpdating = true;
            Intent intent = new Intent("social_feed_object_update_action");
            intent.putExtra("extra_social_feed", socialFeedDataModel);
            intent.putExtra("extra_social_feed_id", socialFeedDataModel.getId());
            intent.putExtra("extra_social_feed_action", actionId);
            broadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Paging: onLoadMore moves to the next page number and loads, and canLoadMore allows that only
     * while the view model reports more pages. Pull-to-refresh is enabled only at the top of the
     * list so that its gesture does not compete with scrolling. Reaching the top or going idle
     * reports the posts seen so far to analytics.
     */
    public final void createScrollListener() {
        endlessScrollListener = new PaginationScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                viewModel.setSelectedTab(viewModel.getSelectedTab() + 1);
                loadFeeds();
            }

            @Override
            public void onNotAtTop() {
                if (swipeRefresh != null) swipeRefresh.setEnabled(false);
            }

            @Override
            public void onAtTop() {
                try {
                    if (swipeRefresh != null) swipeRefresh.setEnabled(true);
                    trackViewedFeeds(layoutManager.findLastVisibleItemPosition());
                } catch (Exception e) {
                    logException(e);
                }
            }

            @Override
            public boolean canLoadMore() {
                return viewModel.getHasMorePages();
            }

            @Override
            public void onScrollIdle() {
                try {
                    // Once scrolling stops more than 500 px down, the scroll-top button is shown
                    // (false means VISIBLE); dragging hides it again.
                    if (feedRecyclerView != null && feedRecyclerView.computeVerticalScrollOffset() >= 500) {
                        if (scrollTopButton != null)
                            setButtonVisibility(scrollTopButton, false);
                    }

                    // Collections.max throws on an empty set of seen positions; the catch logs
                    // that and no tracking happens.
                    trackViewedFeeds(Collections.max(endlessScrollListener.getSeenPositions()));
                } catch (Exception e) {
                    logException(e);
                }
            }

            @Override
            public void onScrollDragging() {
                if (scrollTopButton != null)
                    setButtonVisibility(scrollTopButton, true);
            }
        };
    }

    /**
     * The layout is made visible and clickable before it fades in over 300 ms, and the header is
     * filled as the animation starts.
     */
    public final void showChannelDetails() {
        channelDetailsLayout.setVisibility(View.VISIBLE);
        channelDetailsLayout.setClickable(true);
        channelDetailsLayout.animate().alpha(1.0F).setDuration(300L).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                updateChannelHeader();
            }
        });
    }

    /**
     * Fades out over 200 ms and only then hides the layout and makes it unclickable, so it stays
     * on screen for the whole fade.
     */
    public final void hideChannelDetails() {
        channelDetailsLayout.animate().alpha(0.0F).setDuration(200L).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                channelDetailsLayout.setClickable(false);
                channelDetailsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * Dispatches on the action code: 8 opens the post detail, 16 opens a profile, 19 opens the
     * edit screen, 22 opens a feed for the post's channel, and 23 asks for a share link. Other
     * codes are ignored.
     */
    @Override
    public void onItemActionSelected(int actionId, Object dataType, int dataPosition) {
        if (actionId == 8) {
            try {
                SocialFeedDataModel selectedPost = (SocialFeedDataModel) dataType;
                // The origin and menu id are stamped on the post before it is handed on.
                selectedPost.setOrigin(ActivityCategory.MENU.getLabel());
                selectedPost.setOriginTermId(String.valueOf(menuId));

                ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                sharedElementListener.onSharedElements(SocialFeedDetailFragment.newInstance(getActivity(), selectedPost,
                        selectedPost.getId(), dataPosition, true), sharedElements);


            } catch (Exception e) {
                logException(e);
            }

        } else if (actionId == 16) {
            ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
            Bundle profileBundle = new Bundle();
            // In this branch dataType must be an Integer user id; any other type fails the cast.
            profileBundle.putInt("extra_user_id", (Integer) dataType);
            profileBundle.putBoolean("EXTRA_IS_SHOW_MESSAGE_BUTTON", false);
            profileBundle.putBoolean("ExtraParamsDeepLink", true);

            sharedElementListener.onSharedElements(ProfileFragment.newInstanceFromBundle(profileBundle), sharedViews);

        } else if (actionId == 19) {
            SocialFeedDataModel selectedPost = (SocialFeedDataModel) dataType;
            selectedPost.setOrigin(ActivityCategory.MENU.getLabel());
            selectedPost.setOriginTermId(String.valueOf(menuId));
            SocialChannelModel channel = null;
            if (selectedPost.getSocialChannel() != null && selectedPost.getSocialChannel() != null) {
                channel = selectedPost.getSocialChannel();
            }
            // Code 555 is also read back from the result's request-code extra in onPostResult,
            // which then replaces the post in place.
            PostFeedActivityNew.launchForEdit(SocialFeedFragment.this, 555, selectedPost, dataPosition, channel, true, postLauncher);

        } else if (actionId == 22) {
            if (dataType instanceof SocialFeedDataModel) {
                try {
                    if (((SocialFeedDataModel) dataType).getSocialChannel() != null) {
                        ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                        sharedElementListener.onSharedElements(newInstanceForChannel(((SocialFeedDataModel) dataType).getSocialChannel()), sharedElements);
                    }


                } catch (Exception e) {
                    logException(e);
                }
            }

        } else if (actionId == 23 && dataType instanceof SocialFeedDataModel) {
            try {
                selectedFeed = (SocialFeedDataModel) dataType;
                // The link comes back through the share LiveData into onShareReceived, which
                // shares whatever selectedFeed holds at that moment.
                socialViewModel.loadShare(selectedFeed.getId());
            } catch (Exception e) {
                logException(e);
            }
        }

    }

    private void observeShares() {
        socialViewModel.getShareLiveData().observe(getViewLifecycleOwner(), this::onShareReceived);
    }

    public final void onShareReceived(ExternalShare share) {
        try {
            selectedFeed.setShareLink(share.getShareLink());
            HubUtils.shareItem(getActivity(), selectedFeed);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Channel loading states from the view model go to onChannelStateChanged.
     */
    private void observeFeeds() throws NullPointerException {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onChannelStateChanged);
    }

    private void observeUpdates() throws NullPointerException {
        socialViewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onLoadStateUpdate);
    }

    /**
     * Each data-available update redraws the channel controls through onHeaderUpdate.
     */
    public final void observeCounts() {
        viewModel.getDataAvailableState().observe(getViewLifecycleOwner(), this::onHeaderUpdate);
    }

    public final void onLoadStateUpdate(LoadingState2 state) {
        try {
            handleLoadState(state);
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void observeFeedList() throws NullPointerException {
        viewModel.getFeedItems().observe(getViewLifecycleOwner(), this::onFeedsLoaded);
    }

    private void observeLoadState() throws NullPointerException {
        viewModel.getFeedState().observe(getViewLifecycleOwner(), this::onLoadStateChanged);
    }

    private void observeChannelEvents() {
        viewModel.getErrorEvent().observe(getViewLifecycleOwner(), this::onChannelError);
    }

    /**
     * Permissions are observed only when the host is DashboardActivity and it has a view model;
     * otherwise searchConfig stays null and the menu titles are tinted instead.
     */
    private void observePermissions() {
        if (getActivity() instanceof DashboardActivity) {
            if (((DashboardActivity) getActivity()).getViewModel() != null) {
                ((DashboardActivity) getActivity()).getViewModel().getPermissionsData()
                        .observe(getViewLifecycleOwner(), this::onPermissionsChanged);
            }
        }
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again with the new search settings.
     */
    public final void onPermissionsChanged(AppPermissions permissions) {
        if (permissions != null) {
            try {
                searchConfig = permissions.getSearch();
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Builds the query for the current page. The offset is the selected tab, the hashtag is sent
     * without '#', and a channel is sent by uuid when it has one, otherwise by id. Without a
     * channel, the menu options add either a segmented flag (postedBy 4) or the group ids
     * (postedBy 5 with at least one group). Example: hashtag "#news" and no channel give offset
     * "0" and hashTag "news", with filterTag "news"; a channel with an empty uuid, id 7 and name
     * "Team" gives socialChannelId "7", with filterTag "Team".
     */
    private Map<String, String> buildFeedParams() {
        Map<String, String> feedParams = new HashMap<>();
        feedParams.put("offset", "" + viewModel.getSelectedTab());

        // A user id of -1 means no user filter and is left out.
        if (viewModel.getUserId() != -1) {
            feedParams.put("userId", String.valueOf(viewModel.getUserId()));
        }

        if (!TextUtils.isEmpty(viewModel.getHashtag())) {
            feedParams.put("hashTag", viewModel.getHashtag().replace("#", ""));
            filterTag = viewModel.getHashtag().replace("#", "");
        }

        if (viewModel.getChannel() != null && (viewModel.getChannel().getId() != -1 || !TextUtils.isEmpty(viewModel.getChannel().getUuid()))) {
            feedParams.put("socialChannelId", !TextUtils.isEmpty(viewModel.getChannel().getUuid()) ? viewModel.getChannel().getUuid() : String.valueOf(viewModel.getChannel().getId()));
            if (viewModel.getChannel().getName() != null) {
                filterTag = viewModel.getChannel().getName();
            }
        } else {
            if (viewModel.getMenuOptions() != null && viewModel.getMenuOptions().getPostedBy() != null) {

                if (viewModel.getMenuOptions().getPostedBy() == 4) {
                    feedParams.put("segmented", "true");
                } else if (viewModel.getMenuOptions().getPostedBy() == 5 && viewModel.getMenuOptions().getUserGroupIds() != null && viewModel.getMenuOptions().getUserGroupIds().size() > 0) {
                    feedParams.put("userGroupIds", "" + viewModel.getMenuOptions().getUserGroupIdsString());
                }
            }
        }

        return feedParams;
    }

    public final void onLeaveAcceptClick(View view) {
        toggleSubscription();
    }

    /**
     * Removes the loading footer and hides the scroll-top button (true means GONE). An HTTP 401
     * goes to session-expiry handling and stops there; any other error goes to handleError.
     */
    public final void onChannelError(Throwable throwable) {
        try {
            if (feedAdapter != null) feedAdapter.removeLoadingFooter();
            setButtonVisibility(scrollTopButton, true);

            if (throwable instanceof HttpException) {
                if (((HttpException) throwable).code() == 401) {
                    handleSessionExpired();
                    return;
                }
            }

            handleError(throwable);
        } catch (Exception e) {
            logException(e);
        }

    }

    @Override
    public void onCommentUpdate(int listPosition, int actionId, BaseModel<Comment> response) {

    }

    /**
     * Only code 41 is handled: it sets the liked flag and rebinds the row.
     */
    @Override
    public void onFeedFlagChanged(int position, int actionId, boolean dataToSet, SocialFeedDataModel selectedPost) {
        if (actionId == 41) {
            socialFeedList.get(position).setLiked(dataToSet);
            socialFeedList.get(position).setUpdated(true);
            feedAdapter.updateItem(position, socialFeedList.get(position));
        }
    }

    /**
     * Applies an action result to the post at listPosition and redraws it. Deletion (5) redraws
     * the whole list because the positions shift. Codes 14, 101 and 102 notify with the post as a
     * payload; 101 and 102 change nothing locally before that.
     */
    @Override
    public void onFeedUpdate(int listPosition, int actionId, BaseModel<SocialFeedDataModel> response) {
        try {
            if (actionId == 1) {
                applyEditedFeed(listPosition, response);
                feedAdapter.updateItem(listPosition, socialFeedList.get(listPosition));
            } else if (actionId == 5) {
                applyDeletedFeed(listPosition, response);
                feedAdapter.notifyDataSetChanged();
            } else if (actionId == 14) {
                updateChannelFlag(listPosition, response);
                feedAdapter.notifyItemChanged(listPosition, socialFeedList.get(listPosition));
            } else if (actionId == 6) {
                applyFlaggedFeed(listPosition, response);
                feedAdapter.updateItem(listPosition, socialFeedList.get(listPosition));
            } else if (actionId == 101) {
                feedAdapter.notifyItemChanged(listPosition, socialFeedList.get(listPosition));
            } else if (actionId == 102) {
                feedAdapter.notifyItemChanged(listPosition, socialFeedList.get(listPosition));
            } else if (actionId == 41) {
                applySharedFeed(listPosition, response);
                feedAdapter.updateItem(listPosition, socialFeedList.get(listPosition));
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * true hides the button (GONE) and false shows it; a null button is ignored.
     */
    private void setButtonVisibility(FloatingActionButton button, boolean value) {
        if (button != null) {
            if (value) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses the same public-and-member test as updateChannelActions: both true leaves the channel,
     * anything else joins. Nothing happens for a channel that is not accessible.
     */
    public final void toggleSubscription() {
        if (viewModel.getChannel().isAccessible()) {
            if (viewModel.getChannel().getPublic() != null && viewModel.getChannel().getPublic() && viewModel.getChannel().getMember() != null && viewModel.getChannel().getMember()) {
                viewModel.leaveChannel(viewModel.getChannel());
            } else {
                viewModel.joinChannel(viewModel.getChannel());
            }
        }
    }

    public final void refreshChannel() {
        viewModel.loadChannelDetails();
    }

    /**
     * Only sets the toolbar title from label; it does not fetch.
     */
    private void fetchFeedsWithLabel() {
        setToolbarTitle(label);
    }

    /**
     * The parameters are built at call time from the current page, so callers set the page first:
     * onRefresh sets it to 0 and onLoadMore increments it.
     */
    public final void loadFeeds() {
        loadRequested = true;
        viewModel.loadFeed(buildFeedParams(), filterTag);
    }

    @Override
    public void onRefresh() {
        try {
            // Going back to page 0 makes onFeedsLoaded replace the list instead of appending to
            // it.
            viewModel.setSelectedTab(0);
            loadFeeds();
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onEmptyStateRetry() {
        // Retry runs only while the list is empty; it reloads both the channel details and the
        // first page.
        if (!shouldUseToast()) {
            refreshChannel();
            onRefresh();
        }
    }

    @Override
    public void applyFragmentTheme() {
        try {
            applyButtonColors();
            setToolbarTitle(label);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_social_feed;
    }

    /**
     * Request code 10 sends the result to the new-post branch of onPostResult; without a channel
     * the post screen opens with an empty title.
     */
    public final void openPostScreen() {
        if (viewModel.getChannel() != null) {
            PostFeedActivityNew.launchForChannel(this, 10, viewModel.getChannel(), true, postLauncher);
        } else {
            PostFeedActivityNew.launchWithTitle(this, "", 10, postLauncher);
        }
    }

    /**
     * The title is chosen in this order: hashtag, then the "extra_label" argument, then
     * AppHelper.getSocialLabel. A missing or default channel hides the channel strip; any other
     * channel shows its name and image.
     */
    public final void updateTitleAndChannel() throws NullPointerException {
        if (!TextUtils.isEmpty(viewModel.getHashtag())) {
            label = viewModel.getHashtag();
            hashTagLayout.setVisibility(View.GONE);
        } else {
            hashTagView.setVisibility(View.GONE);
            label = (!TextUtils.isEmpty(getArguments().getString("extra_label")) ?
                    getArguments().getString("extra_label") : AppHelper.getSocialLabel(getActivity()));
        }

        if (viewModel.getChannel() == null || viewModel.getChannel().isDefault()) {
            newChannelLayout.setVisibility(View.GONE);
        } else {
            channelTitleView.setText(viewModel.getChannel().getName());
            channelImage.setInitialsAndUrl(Utilities.getName(viewModel.getChannel().getName(), " "),
                    viewModel.getChannel().getMedia() != null ? viewModel.getChannel().getMedia().getImageUrl() : "");
            newChannelLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both the new-post and edit results come through one launcher, so the request code is read
     * from an extra in the returned Intent. When the post belongs to the channel shown here, its
     * channel badge is hidden before it is stored.
     */
    public final void onPostResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            int requestCode = result.getData().getIntExtra("activity_result_request_code", 0);

            if (requestCode == 555 && result.getData() != null) {
                try {
                    if (getActivity() != null) {
                        SocialFeedDataModel updatedFeed = result.getData().getParcelableExtra("extra_param_result_key");
                        if (updatedFeed != null) {
                            updatedFeed.prepare(getActivity(), true);
                            try {
                                if (updatedFeed.getSocialChannel() != null && viewModel.getChannel() != null && (updatedFeed.getSocialChannel().getId() == viewModel.getChannel().getId())) {
                                    updatedFeed.setChannelVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                Utilities.Log(e);
                            }

                            // A missing position reads as -1. set then throws, the exception is
                            // logged, and no row is notified.
                            int position = result.getData().getIntExtra("socialFeedPosition", -1);

                            try {
                                socialFeedList.set(position, updatedFeed);
                            } catch (Exception e) {
                                Utilities.Log(e);
                            }
                            if (position != -1) feedAdapter.notifyItemChanged(position);
                        }
                    }
                } catch (Exception e) {
                    logException(e);
                }
            } else if (requestCode == 10) {
                try {
                    SocialFeedDataModel updatedFeed = result.getData().getParcelableExtra("extra_social_feed");

                    updatedFeed.prepare(getActivity(), true);
                    try {
                        if (updatedFeed.getSocialChannel() != null && viewModel.getChannel() != null && (updatedFeed.getSocialChannel().getId() == viewModel.getChannel().getId())) {
                            updatedFeed.setChannelVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }


                    // A new post is added only when its channel matches this feed: both without a
                    // channel, or the same id. Example: on channel 7, a post to 7 is added and a
                    // post to 9 is not; a general feed adds posts that have no channel.
                    if ((viewModel.getChannel() == null && updatedFeed.getSocialChannel() == null) || (viewModel.getChannel() != null && updatedFeed.getSocialChannel() != null && viewModel.getChannel().getId() == updatedFeed.getSocialChannel().getId())) {
                        viewModel.addFeedItemToTop(updatedFeed);
                    }

                } catch (Exception e) {
                    logException(e);
                }
            }
        }
    }

    public final void openSearch(MenuItem item) {
        // Acts only on the search item. A non-default channel limits the search to its id, and
        // global search is always enabled.
        if (item.getItemId() != android.R.id.home && item.getItemId() == ViewIds.action_search) {
            ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
            Bundle searchBundle = new Bundle();
            searchBundle.putInt("type_to_open_screen", DeepLinkHandler.ContentCategory.SOCIAL.getValue());

            if (viewModel.getChannel() != null && (!viewModel.getChannel().isDefault())) {
                searchBundle.putInt("extra_social_channel_id", viewModel.getChannel().getId());
            }
            searchBundle.putBoolean("extra_show_global_search", true);
            sharedElementListener.onSharedElements(GlobalSearchFragment.newInstance(searchBundle), sharedViews);
        }
    }

    /**
     * The Boolean value is ignored; every emission redraws the channel controls.
     */
    public final void onHeaderUpdate(Boolean response) {
        try {
            updateChannelActions(true);
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Class<SocialChannelFeedViewModel> getViewModelClass() {
        return SocialChannelFeedViewModel.class;
    }

    @Override
    public void onClick(View view) {
        // Beyond position 10 the list jumps straight to the top and hides the button; closer to
        // the top it scrolls smoothly.
        if (view.getId() == ViewIds.fbScrollTop) {
            if (socialFeedList != null && !socialFeedList.isEmpty()) {
                if (layoutManager.findLastVisibleItemPosition() > 10) {
                    feedRecyclerView.getLayoutManager().scrollToPosition(0);
                    setButtonVisibility(scrollTopButton, true);
                } else {
                    feedRecyclerView.getLayoutManager().smoothScrollToPosition(feedRecyclerView, null, 0);
                }
            }
        } else if (view == newChannelLayout) {
            if (viewModel.getChannel() != null && viewModel.getChannel().getId() != -1) {
                showChannelDetails();
            }
        } else if (view == channelDetailsLayout) {
            hideChannelDetails();
        } else if (view == postButton) {
            openPostScreen();
        } else if (view == channelActionView) {
            // Subscribing is requested only while the action view shows the subscribe text, so the
            // pending text does nothing when tapped.
            if (channelActionView.getText().toString().trim().equalsIgnoreCase(getString(StringResources.subscribe))) {
                try {
                    if (viewModel.getChannel() != null) {
                        viewModel.subscribeChannel(viewModel.getChannel().getId());
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The arguments bundle goes to the factory, which is how the channel, hashtag and options
        // reach the view model.
        return new SocialFeedViewModelFactory3(getActivity().getApplication(), getActivity(), getArguments());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is built on this fragment's own toolbar, not on the menu passed in. It is
        // cleared first, so repeated invalidateOptionsMenu calls do not stack items, and hashtag
        // screens get no menu.
        if (toolbar != null) {
            if (toolbar.getMenu() != null) {
                toolbar.getMenu().clear();
            }

            if (TextUtils.isEmpty(viewModel.getHashtag())) {
                toolbar.inflateMenu(MenuRes.menu_idea);
                Menu menuObject = toolbar.getMenu();
                if (menuObject != null) {
                    if (searchConfig != null) {
                        tintMenuIcons(menuObject, searchConfig);
                    } else {
                        tintMenuTitles(menuObject);
                    }
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ClickThrottle wraps the search launch so that rapid taps open a single search; the
        // default handling result is returned either way.
        ClickThrottle.getInstance().throttle(() -> openSearch(item));
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports each newly seen post once. Example: trackedCount 0 and last visible position 4 give
     * an end of 5, so posts 0 to 4 are sent and trackedCount becomes 5. A later position of 3
     * gives 4, which is not above 5, so nothing is sent. Nothing is sent either when the list is
     * shorter than the end.
     */
    private void trackViewedFeeds(int visibleItemPosition) throws Exception {
        currentPage = visibleItemPosition + 1;

        if (socialFeedList.size() >= currentPage && trackedCount < currentPage) {
            List<SocialFeedDataModel> trackingFeeds = socialFeedList.subList(trackedCount, currentPage);
            trackedCount = currentPage;
            analyticsViewModel.trackFeedActivities(trackingFeeds, ActivityCategory.MENU.getLabel(), "");
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Receivers are removed before super.onDestroyView, matching their registration in
            // bindViews.
            if (broadcastManager != null) {
                broadcastManager.unregisterReceiver(feedUpdateReceiver);
                broadcastManager.unregisterReceiver(commentEditReceiver);
                broadcastManager.unregisterReceiver(commentReplyReceiver);
            }
        } catch (Exception e) {
            logException(e);
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean shouldUseToast() {
        // True whenever the list has posts; this keeps the full-screen loader hidden and blocks
        // the empty-state retry.
        return socialFeedList != null && socialFeedList.size() > 0;
    }
}

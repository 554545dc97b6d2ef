/*
 * Shows the paged list of users who liked an item or a comment, and lets the current user like,
 * applaud or celebrate it. onCreate reads the ids, type flags and navigation source from the
 * arguments. onCreateView then runs setupViews, which wires the list, the pagination listener and
 * the LiveData observers and requests page 0. Pages arrive in onLikedUsersLoaded and are appended
 * to the shared likedUsers list that the adapter displays; like results come back through
 * onContentLoaded or onSocialFeedLoaded, which either show an empty state or restart paging via
 * onRefresh. The action views lose their click listeners between a tap and the next result or
 * error.
 */
package app.comments;

import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters2.LikesAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.content.ContentLikesViewModel;
import app.content.ContentViewModelFactory2;
import app.error.EmptyApplaudView;
import app.error.EmptyCelebrateView;
import app.error.EmptyLikeView;
import app.error.ErrorType;
import app.helpers.AppHelper;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import app.interaction2.ReviewTrigger;
import app.notification3.NotificationHelper;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.upload.LoadingState2;

import clicks.DebouncedClickListener;

import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Content;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Serves as the click target that DebouncedClickListener forwards to, the row listener for the
 * adapter, and the swipe-to-refresh handler.
 */
public class LikeFragment extends BaseFragment<ContentLikesViewModel> implements LikesAdapter.UserClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Id of the item whose likers are listed; it is also compared against parsed notification ids
     * in clearLikeNotifications.
     */
    public int argumentId;
    /**
     * Used only when navigatedFrom names a comment, where it goes to loadLikersByType together
     * with argumentId.
     */
    public int commentId;
    public TextView likeCountText;
    public TextView actionText;
    public ImageView likeIcon;
    public ImageView actionIcon;
    /**
     * The same list instance is handed to the adapter in setupViews, so it is changed in place
     * with addAll and clear, followed by notifyDataSetChanged, and is never replaced.
     */
    public List<UserData> likedUsers;
    public RecyclerView likedUsersList;
    public LikesAdapter likedUsersAdapter;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Zero-based page index: the scroll listener increments it and onRefresh resets it to 0.
     */
    public int currentPage = 0;
    /**
     * -1 means the argument was absent; 7 switches icons and texts to applause.
     */
    public int contentType = -1;
    /**
     * -1 means the argument was absent; Birthday or Anniversary switches icons and texts to
     * celebrating.
     */
    public int milestoneType = -1;
    /**
     * When false, updateLikeButton hides both action views, and non-milestone empty states are not
     * clickable.
     */
    public boolean canLike;
    public boolean isLiked;
    /**
     * Guards onEmptyStateClicked against a second request; result and error callbacks reset it.
     */
    public boolean isLoadingMore;
    public String navigatedFrom;
    /**
     * Set true by onRefresh and cleared by every data or error callback; while true,
     * onLoadStateChanged ignores loader states.
     */
    public Boolean isReloading = false;
    public LocalBroadcastManager broadcastManager;

    /**
     * The bundle must carry the keys that onCreate reads, since onCreate dereferences getArguments
     * without a check.
     */
    public static LikeFragment newInstance(Bundle bundle) throws Exception {
            LikeFragment fragment = new LikeFragment();
            fragment.setArguments(bundle);
            return fragment;
    }

    /**
     * Must run after the base onCreateView has set rootView and after onCreate has read the
     * arguments, because it branches on milestoneType, contentType and navigatedFrom. The
     * observers are registered before the first request so that its results reach them.
     */
    private void setupViews() throws Exception {
        isLoadingMore = false;
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        swipeRefresh = rootView.findViewById(ViewIds.swipLayout);
        likeCountText = rootView.findViewById(ViewIds.tvLikeCount);
        actionText = rootView.findViewById(ViewIds.tvAction);
        likeIcon = rootView.findViewById(ViewIds.ivLike);
        actionIcon = rootView.findViewById(ViewIds.ivIcon);
        likedUsers = new ArrayList<>();
        currentPage = 0;
        likedUsersList = rootView.findViewById(ViewIds.rvLikedUser);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        likedUsersList.setLayoutManager(layoutManager);
        if (milestoneType != -1)
            likedUsersAdapter = new LikesAdapter(contentType, milestoneType, this, likedUsers);
        else
            likedUsersAdapter = new LikesAdapter(contentType, milestoneType, this, likedUsers);
        likedUsersList.setAdapter(likedUsersAdapter);
        // onClick removes these listeners after a tap; the result and error callbacks attach fresh
        // ones.
        actionIcon.setOnClickListener(new DebouncedClickListener(this));
        actionText.setOnClickListener(new DebouncedClickListener(this));
        // When canLoadMore allows it, onLoadMore fetches the next page through the same comment or
        // item branch that the initial load uses.
        likedUsersList.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, so after the initial page 0 the first
                // scroll-triggered load asks for page 1.
                currentPage++;
                if (navigatedFrom.equalsIgnoreCase("parent_comment") ||
                        navigatedFrom.equalsIgnoreCase("child_comment")) {
                    viewModel.loadLikersByType(argumentId, commentId, currentPage);
                } else {
                    viewModel.loadLikersPage(argumentId, currentPage);
                }
            }

            @Override
            public void onScrollIdle() {
            }

            @Override
            public void onScrollDragging() {
            }

            @Override
            public boolean canLoadMore() {
                // Pagination stops once the view model reports no further likes.
                return viewModel.hasMoreLikes();
            }

            @Override
            public void onAtTop() {
            }

            @Override
            public void onNotAtTop() {
            }
        });

        // Milestones take precedence over content type 7, and comment likers of type 7 still get
        // the plain like icon.
        if (milestoneType == DeepLinkHandler.MilestoneType.Birthday.getValue() ||
                milestoneType == DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
            likeIcon.setImageResource(DrawableIds.ic_celebrat_count);
        } else if (contentType == 7) {
            // Content type 7 is counted in applause instead of likes
            if (navigatedFrom.equalsIgnoreCase("parent_comment") ||
                    navigatedFrom.equalsIgnoreCase("child_comment")) {
                likeIcon.setImageResource(DrawableIds.ic_all_likes);
            } else {
                likeIcon.setImageResource(DrawableIds.ic_applause_count);
            }
        } else {
            likeIcon.setImageResource(DrawableIds.ic_all_likes);
        }
        // Observers are bound to getViewLifecycleOwner, so they are removed when the view is
        // destroyed.
        observeLikeCount();
        observeLikedUsers();
        observeLoadState();
        observeErrors();
        observeContent();
        observeSocialFeed();
        swipeRefresh.setOnRefreshListener(this);
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(getToolbarForegroundColor());
            swipeRefresh.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
        // Initial request for page 0; comment likers need both argumentId and commentId.
        if (navigatedFrom.equalsIgnoreCase("parent_comment") ||
                navigatedFrom.equalsIgnoreCase("child_comment")) {
            viewModel.loadLikersByType(argumentId, commentId, currentPage);
        } else {
            viewModel.loadLikersPage(argumentId, currentPage);
        }
    }

    private void observeLoadState() {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onLoadStateChanged);
    }

    public final void observeLikedUsers() {
        viewModel.getLikersLiveData().observe(getViewLifecycleOwner(), this::onLikedUsersLoaded);
    }

    public final void observeLikeCount() {
        viewModel.getLikeCountData().observe(getViewLifecycleOwner(), this::updateLikeCount);
    }

    public final void observeErrors() {
        viewModel.getErrorEvents().observe(getViewLifecycleOwner(), this::onLoadError);
    }

    public final void observeContent() {
        viewModel.getContentLiveData().observe(getViewLifecycleOwner(), this::onContentLoaded);
    }

    public final void observeSocialFeed() {
        viewModel.getSocialFeed().observe(getViewLifecycleOwner(), this::onSocialFeedLoaded);
    }

    /**
     * Loader changes are skipped while isReloading is true, for example during a refresh started
     * by a swipe or by a like result.
     */
    private void onLoadStateChanged(LoadingState2 state) {
        try {
            if (!isReloading)
                applyLoadState(state);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * States other than LOADING and LOADING_COMPLETED leave the loader unchanged.
     */
    private void applyLoadState(LoadingState2 state) throws Exception {
        switch (state) {
            case LOADING:
                showLoader();
                break;
            case LOADING_COMPLETED:
                hideLoader();
                break;
        }
    }

    /**
     * Runs whenever the like count LiveData changes, including the direct setValue calls made in
     * onContentLoaded and onSocialFeedLoaded.
     */
    public final void updateLikeCount(Integer likeCount) {
        isReloading = false;
        likeCountText.setText(String.valueOf(likeCount));
        updateLikeButton();
    }

    public final void onLikedUsersLoaded(List<UserData> users) {
        try {
            hideEmptyLayout();
            // Active notifications for this item are dismissed each time a page arrives.
            clearLikeNotifications();
            isReloading = false;
            swipeRefresh.setRefreshing(false);
            // The footer placeholder is removed before appending, so it never sits between pages.
            // It is re-added only if more pages exist: a page of 20 users with more available
            // shows 20 rows plus the footer.
            likedUsersAdapter.removeLoadingItem();
            likedUsers.addAll(users);
            // Runs after addAll, so the newly appended users are scanned as well.
            checkCurrentUserLiked();
            if (viewModel.hasMoreLikes()) {
                likedUsersAdapter.addLoadingItem();
            }
            likedUsersAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Restores the click listeners that onClick removed and clears the request guards, so the user
     * can retry after handleError has shown the failure.
     */
    public final void onLoadError(Throwable throwable) {
        swipeRefresh.setRefreshing(false);
        isReloading = false;
        actionIcon.setOnClickListener(new DebouncedClickListener(this));
        actionText.setOnClickListener(new DebouncedClickListener(this));
        isLoadingMore = false;
        handleError(throwable);
    }

    /**
     * Receives the result of toggleLike for non-social content and pushes the server's like state
     * into the view model before redrawing the button.
     */
    public final void onContentLoaded(Content content) {
        try {
            swipeRefresh.setRefreshing(false);
            isLiked = content.isLiked();
            isReloading = false;
            viewModel.setLiked(isLiked);
            updateLikeButton();
            actionIcon.setOnClickListener(new DebouncedClickListener(this));
            actionText.setOnClickListener(new DebouncedClickListener(this));
            isLoadingMore = false;
            // With zero likes, the list is cleared and an empty state is chosen in the same
            // milestone, type 7, default order used for the icons. Otherwise paging restarts from
            // page 0 through onRefresh, so the list reflects the change.
            if (content.getLikeCount() == 0) {
                likedUsers.clear();
                if (milestoneType == DeepLinkHandler.MilestoneType.Birthday.getValue() ||
                        milestoneType == DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
                    // The celebrate text is formatted with the user's first name and the
                    // lowercased birthday or anniversary word; without a user in the view model
                    // the message is empty.
                    final String messageText = viewModel.getUser() != null ?
                            getResources().getString(StringResources.be_first_celebrate, Utilities.getUserName(viewModel.getUser().getFirstName(), ""),
                                    (milestoneType == DeepLinkHandler.MilestoneType.Birthday.getValue() ?
                                            getResources().getString(StringResources.birthday).toLowerCase() : getResources().getString(StringResources.anniversary).toLowerCase()))
                            :
                            "";
                    handleError(new EmptyCelebrateView(true, messageText, ErrorType.ERROR_VIEW));
                } else if (contentType == 7) {
                    final String messageApplaud = getResources().getString(StringResources.be_first_applaud);
                    handleError(new EmptyApplaudView(true, messageApplaud, ErrorType.ERROR_VIEW));
                } else {
                    final String messageLike = getResources().getString(StringResources.be_first_like);
                    handleError(new EmptyLikeView(true, messageLike, ErrorType.ERROR_VIEW));
                }
            } else {
                hideEmptyLayout();
                onRefresh();
            }
            // Set after the branch; the count observer then calls updateLikeCount.
            viewModel.getLikeCountData().setValue(content.getLikeCount());
            likedUsersAdapter.notifyDataSetChanged();
            // Screens listening for content_object_update_action receive the updated item along
            // with the action code.
            broadcastContentUpdate(content, 9);
            // An in-app review request is made after every successful content result.
            Utilities.triggerInAppReview(getActivity(), ReviewTrigger.LIKE);
        } catch (Exception e) {
            logException(e);
        }
    }


    /**
     * Mirrors onContentLoaded for social feed items, but broadcasts the feed model together with
     * its id.
     */
    public final void onSocialFeedLoaded(SocialFeedDataModel socialFeedItem) {
        try {
            swipeRefresh.setRefreshing(false);
            isLiked = socialFeedItem.isLiked();
            isReloading = false;
            viewModel.setLiked(isLiked);
            isLoadingMore = false;
            actionIcon.setOnClickListener(new DebouncedClickListener(this));
            actionText.setOnClickListener(new DebouncedClickListener(this));
            updateLikeButton();
            if (socialFeedItem.getLikeCount() == 0) {
                likedUsers.clear();
                if (milestoneType == DeepLinkHandler.MilestoneType.Birthday.getValue() ||
                        milestoneType == DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
                    final String messageText = viewModel.getUser() != null ?
                            getResources().getString(StringResources.be_first_celebrate, Utilities.getUserName(viewModel.getUser().getFirstName(), ""),
                                    (milestoneType == DeepLinkHandler.MilestoneType.Birthday.getValue() ?
                                            getResources().getString(StringResources.birthday).toLowerCase() : getResources().getString(StringResources.anniversary).toLowerCase()))
                            :
                            "";
                    handleError(new EmptyCelebrateView(true, messageText, ErrorType.ERROR_VIEW));
                } else if (contentType == 7) {
                    final String messageApplaud = getResources().getString(StringResources.be_first_applaud);
                    handleError(new EmptyApplaudView(true, messageApplaud, ErrorType.ERROR_VIEW));
                } else {
                    final String messageLike = getResources().getString(StringResources.be_first_like);
                    handleError(new EmptyLikeView(true, messageLike, ErrorType.ERROR_VIEW));
                }
            } else {
                hideEmptyLayout();
                onRefresh();
            }
            viewModel.getLikeCountData().setValue(socialFeedItem.getLikeCount());
            likedUsersAdapter.notifyDataSetChanged();
            broadcastSocialFeedUpdate(socialFeedItem, 1);
            Utilities.triggerInAppReview(getActivity(), ReviewTrigger.LIKE);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Compares each liker with the stored user's id and only ever sets isLiked to true, stopping
     * at the first match. A failure on one entry is printed and the scan continues with the next.
     */
    public final void checkCurrentUserLiked() {
        for (int i = 0; i < likedUsers.size(); i++) {
            try {
                UserData like = likedUsers.get(i);
                if (Objects.equals(like.getUserId(), NewPreferenceHelper.loadUserData(getContext()).getUserId())) {
                    isLiked = true;
                    updateLikeButton();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * For milestones, the empty state is clickable only when the view model has a user who is not
     * the logged-in user, and canLike is not consulted. For everything else, canLike decides.
     */
    public boolean isEmptyStateClickable() {
        if (milestoneType != DeepLinkHandler.MilestoneType.Birthday.getValue() &&
                milestoneType != DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
            return canLike;
        }
        return viewModel.getUser() != null && (int) viewModel.getUser().getUserId() != NewPreferenceHelper.getUserId();
    }

    /**
     * With canLike false, both action views are hidden. For milestones they are also hidden when
     * the celebrated user is the logged-in user. Otherwise isLiked chooses between the filled and
     * outline icon of the celebrate, applaud or like set.
     */
    public final void updateLikeButton() {
        if (canLike) {
                if (milestoneType == DeepLinkHandler.MilestoneType.Birthday.getValue() ||
                        milestoneType == DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
                    if (viewModel.getUser() != null && (int) viewModel.getUser().getUserId() != NewPreferenceHelper.getUserId()) {
                        if (isLiked)
                            actionIcon.setImageResource(DrawableIds.ic_celebrate_fill);
                        else
                            actionIcon.setImageResource(DrawableIds.ic_celebrate);
                        actionText.setText(getResources().getString(StringResources.celebrate));
                        showLikeButtons();
                    } else {
                        actionIcon.setVisibility(View.GONE);
                        actionText.setVisibility(View.GONE);
                    }
                } else if (contentType == 7) {
                    if (isLiked)
                        actionIcon.setImageResource(DrawableIds.new_ic_applaud_fill);
                    else
                        actionIcon.setImageResource(DrawableIds.new_ic_applaud_icon);
                    actionText.setText(getResources().getString(StringResources.applaud));
                    showLikeButtons();
                } else {
                    if (isLiked)
                        actionIcon.setImageResource(DrawableIds.new_ic_liked);
                    else
                        actionIcon.setImageResource(DrawableIds.new_ic_like);
                    actionText.setText(getResources().getString(StringResources.like));
                    showLikeButtons();
                }
        } else {
            actionIcon.setVisibility(View.GONE);
            actionText.setVisibility(View.GONE);
        }

    }

    /**
     * Comment likers never show the action views, even when canLike is true.
     */
    public final void showLikeButtons() {
        if (navigatedFrom.equalsIgnoreCase("parent_comment") ||
                navigatedFrom.equalsIgnoreCase("child_comment")) {
            actionText.setVisibility(View.GONE);
            actionIcon.setVisibility(View.GONE);
        } else {
            actionText.setVisibility(View.VISIBLE);
            actionIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Social content reloads its feed item instead of toggling the like. isLoadingMore blocks a
     * repeat until a result or error callback clears it.
     */
    public void onEmptyStateClicked() {
        if (viewModel.getContentType() == DeepLinkHandler.ContentCategory.SOCIAL.getValue()) {
            if(!isLoadingMore) {
                isLoadingMore = true;
                viewModel.loadSocialFeed();
            }
        } else {
            if(!isLoadingMore) {
                isLoadingMore = true;
                viewModel.toggleLike();
            }
        }
    }

    /**
     * Resets to page 0 and empties the list before reloading, and sets isReloading so the loader
     * stays hidden. It is called by a swipe, by a retry, and after a like result with a nonzero
     * count.
     */
    @Override
    public void onRefresh() {
        try {
            currentPage = 0;
            isReloading = true;
            likedUsers.clear();
            if (navigatedFrom.equalsIgnoreCase("parent_comment") ||
                    navigatedFrom.equalsIgnoreCase("child_comment")) {
                viewModel.loadLikersByType(argumentId, commentId, currentPage);
            } else {
                viewModel.loadLikersPage(argumentId, currentPage);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onEmptyStateRetry() {
        onRefresh();
    }

    // Cancels notifications whose id, after its first digit, matches this item
    public final void clearLikeNotifications() {
        try {
            NotificationHelper mNotificationHelper = new NotificationHelper(getActivity().getApplicationContext());
            StatusBarNotification[] activeNotifications = mNotificationHelper.getNotificationManager().getActiveNotifications();
            for (StatusBarNotification notification : activeNotifications) {
                int notificationId = notification.getId();
                notification.getGroupKey();
                Utilities.e("Notification", "ID: " + notificationId);
                String numStr = Integer.toString(notificationId);
                // The char code is turned into the digit value: for an id starting with '5'
                // this holds 5.
                int firstDigit = numStr.charAt(0) - '0';
                String remainingDigits = numStr.substring(1);
                Utilities.e("Notification", "numStr: " + numStr + " firstDigit: " + firstDigit + " remainingDigits: " + remainingDigits);
                int contentId = 0;
                // Only ids with at least three digits are split. For id 4123 the content id is
                // 123; for 42 or 7 the fallback is the first digit's value.
                if (!TextUtils.isEmpty(remainingDigits) && remainingDigits.length() > 1) {
                    contentId = Integer.parseInt(remainingDigits);
                } else
                    contentId = firstDigit;
                // Matching is against argumentId. With argumentId 123, ids 4123 and 9123 are both
                // cancelled, while 123 parses to 23 and is kept.
                if (contentId == argumentId) {
                    mNotificationHelper.getNotificationManager().cancel(notificationId);
                }
            }

            // A second pass reads the notifications left after the first pass. If exactly one
            // remains, it is cancelled whatever its id; otherwise only ids 6 and 7 are cancelled.
            NotificationHelper notificationHelper = new NotificationHelper(getActivity().getApplicationContext());
            StatusBarNotification[] remainingNotifications = notificationHelper.getNotificationManager().getActiveNotifications();
            if (remainingNotifications.length == 1) {
                for (StatusBarNotification notification : remainingNotifications) {
                    notificationHelper.getNotificationManager().cancel(notification.getId());
                }
            } else {
                for (StatusBarNotification notification : remainingNotifications) {
                    if (notification.getId() == 6 || notification.getId() == 7) {
                        notificationHelper.getNotificationManager().cancel(notification.getId());
                    }
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Receivers read the model, its id and the action code from these extras. broadcastManager is
     * set in setupViews; any failure here is logged and not rethrown.
     */
    public final void broadcastSocialFeedUpdate(SocialFeedDataModel socialFeedDataModel, int action) {
        try {
            Intent localIntent = new Intent("social_feed_object_update_action");
            localIntent.putExtra("extra_social_feed", socialFeedDataModel);
            localIntent.putExtra("extra_social_feed_id", socialFeedDataModel.getId());
            localIntent.putExtra("extra_social_feed_action", action);
            broadcastManager.sendBroadcast(localIntent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Sends the whole content item and the action code to listeners of
     * content_object_update_action; failures are only logged.
     */
    private void broadcastContentUpdate(Content contentObject, int action) {
        try {
            Intent localIntent = new Intent("content_object_update_action");
            localIntent.putExtra("extra_content_item", contentObject);
            localIntent.putExtra("extra_content_action", action);
            broadcastManager.sendBroadcast(localIntent);
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void applyFragmentTheme() {

    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_like;
    }

    @Override
    public Class<ContentLikesViewModel> getViewModelClass() {
        return ContentLikesViewModel.class;
    }

    /**
     * After a request, both listeners are removed, so repeated taps do nothing until
     * onContentLoaded, onSocialFeedLoaded or onLoadError attaches them again.
     */
    @Override
    public void onClick(View v) {
        if (v == actionIcon || v == actionText) {
            if (viewModel.getContentType() == DeepLinkHandler.ContentCategory.SOCIAL.getValue()) {
                viewModel.loadSocialFeed();
                actionText.setOnClickListener(null);
                actionIcon.setOnClickListener(null);
            } else {
                viewModel.toggleLike();
                actionText.setOnClickListener(null);
                actionIcon.setOnClickListener(null);
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The view model factory receives the full arguments bundle.
        return new ContentViewModelFactory2(getActivity().getApplication(), getArguments());
    }


    /**
     * Reads every argument once. Missing ids default to 0, the type flags to -1, both booleans to
     * false, and navigatedFrom to "".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        argumentId = getArguments().getInt("argument_id");
        commentId = getArguments().getInt("comment_id");
        contentType = getArguments().getInt("CONTENT_TYPE", -1);
        milestoneType = getArguments().getInt("extra_milestone_type", -1);
        canLike = getArguments().getBoolean("extra_can_like", false);
        isLiked = getArguments().getBoolean("extra_is_liked", false);
        // The default keeps navigatedFrom non-null when the key is absent, so the equalsIgnoreCase
        // checks elsewhere can run.
        navigatedFrom = getArguments().getString("navigated_from", "");
    }


    /**
     * The base call must come first because it provides rootView for setupViews. The app language
     * is applied before setupViews, so the strings it resolves use the stored locale; a failure is
     * logged and rootView is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        try {
            AppHelper.setAppLanguage(getContext(), NewPreferenceHelper.getLocale(getContext()));
            setupViews();
        } catch (Exception e) {
            logException(e);
        }

        return rootView;
    }

    /**
     * Returns true only when at least one liker is currently held in the list.
     */
    @Override
    public boolean shouldUseToast() {
        try {
            return likedUsers != null && !likedUsers.isEmpty();
        } catch (Exception e) {
            logException(e);
        }
        return false;
    }

    @Override
    public void onSocketEventOne() throws Exception {

    }

    @Override
    public void onSocketEventTwo() throws Exception {

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    /**
     * Passes the user id, cast to int, plus the full user data to the helper that opens the user's
     * details.
     */
    @Override
    public void onUserSelected(UserData user) {
        AppHelper.openUserDetailsIfNotOwner(getActivity(), (int) user.getUserId(), false, user);
    }
}

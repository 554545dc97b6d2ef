/*
 * Renders one social feed post as a card and turns taps on it into presenter calls and list
 * updates. The constructors inflate the layout and cache every child view. bindFeed then stores
 * the model and adapter position and hands them to a new SocialFeedPresenter, and the bind* and
 * result callbacks fill in or update the views. Clicks, menu picks and dialog results go to the
 * presenter. Outcomes go back to the hosting list through ContentListener.onFeedUpdate and its
 * siblings, tagged with the stored position and a numeric code. feedModel, position, isComment,
 * isReply and bookmarkInProgress are shared by all these paths, so bindFeed or bindPost must run
 * before any click or callback.
 */
package com.cybenex.socialfeed.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.CommentActionListener;
import listeners.FeedActionListener;
import callbacks.GiphyClickListener;
import callbacks.MediaHandler;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.DeletedComment;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.SortDialogFragment;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.Translation;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.socialfeed.presenters.SocialFeedPresenter;
import com.cybenex.util.Utilities;

import app.widget.ProgressDialogWithColor;

import app.resources3.PluralRes;
import app.resources.DrawableRes;
import app.resources3.StringResources;

import callbacks.ItemClickListener;
import callbacks.SortListener;

import java.util.ArrayList;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import listeners.ContentListener;

import ui.adapters.MediaAdapter;

import comment.FlagDialog;

import app.helpers.AppHelper;

import com.giphy.sdk.ui.Giphy;

import text.LinkTouchHandler;

import app.types.FlagTarget;

import views.FeedView;

import app.upload.GsonProvider;

import app.dialog.ConfirmDialog;
import app.dialog.DialogCallback;

import clicks.DebouncedClickListener;

import app.toolbar.DateFormatter;

/**
 * Implements the view side of the feed contract plus the listeners for media, comments, Giphy,
 * flag and sort dialogs and confirm dialogs, so one instance receives every callback for its card.
 */
public class SocialFeedView extends RelativeLayout implements FeedView, MediaHandler, CommentActionListener, FeedActionListener, View.OnClickListener, FlagDialog.FlagListener, SortListener, DialogCallback, GiphyClickListener {

    /**
     * The post currently shown. It is replaced by bindFeed and bindPost, and almost every handler
     * dereferences it and often its first comment, so it must be set before user interaction.
     */
    public SocialFeedDataModel feedModel;
    public RecyclerView commentMediaList;
    public AsymmetricView asymmetricView;
    public UserProfileImageView userProfileImage;
    public UserProfileImageView channelImage;
    public TextView userNameHeader, postUser, postedDate, channelTitle;
    public UrlPreview urlPreview;
    public TextView commentText;
    public UserProfileImageView commentedUserImage;
    public RelativeLayout profileLayout;
    public TranslatedReadMoreTextView readMoreText;
    public TextView likeUserSummary, seeMoreComments;
    public RelativeLayout likeLayout, bookmarkLayout, commentLayout, shareLayout;
    public View divider, secondDivider;
    public LinearLayout likeCommentLayout;
    public LinearLayout socialChannelLayout;
    public ImageView menuIcon, dotIcon, likeIcon, bookmarkIcon, commentIcon, shareIcon;
    public SocialFeedPresenter presenter;
    /**
     * Adapter position sent back with every listener call. It is refreshed on each bind because
     * recycled cards change position.
     */
    public int position;
    /**
     * Holds the hosting activity only when the context is an AppCompatActivity; otherwise it stays
     * null and every path that shows a toast, dialog or fragment through it fails.
     */
    public AppCompatActivity activity;
    public TextView commentsCount;
    public ContentListener contentListener;
    public RelativeLayout commentPreviewLayout;
    /**
     * Display width in pixels, read once at inflation; bindLikes compares the like summary against
     * 60% of it.
     */
    public int screenWidth;
    /**
     * Receiver of all feed updates in this class, set by bindFeed; every report to the list is
     * skipped while it is null.
     */
    public ContentListener listener;
    public GiphyMediaView postGiphyMedia, commentGiphyMedia;
    public TextView schedulePostTime;
    public LinearLayout schedulePostLayout;
    /**
     * Progress dialog created once per card and shown or dismissed by showLoading and hideLoading.
     */
    public ProgressDialogWithColor socialHelper;
    /**
     * Together with isReply, selects what the menu actions target: the post, the first comment, or
     * the first reply of the first comment. onSortSelected and onDialogConfirmed read them after
     * the dialogs return.
     */
    public boolean isComment = false;
    public boolean isReply = false;
    public LinearLayout feedParentLayout;
    /**
     * True from the moment a bookmark request is sent until bindBookmark runs. onClick ignores
     * bookmark taps while it is set, so one request is in flight at a time.
     */
    public boolean bookmarkInProgress = false;

    /**
     * The two shorter constructors pass zero for the missing style arguments and chain to the
     * four-argument one.
     */
    public SocialFeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The activity is captured before inflation so that later code has it available.
     */
    public SocialFeedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setContext(context);
        initViews(context);
    }

    /**
     * Resets the link preview; used when the post has no preview JSON so a recycled card does not
     * keep the previous post's preview.
     */
    private void clearUrlPreview() throws Exception {
        urlPreview.reset();
    }

    /**
     * Inflates the card layout into this view and caches each child. Any exception is only
     * printed, so a missing view leaves its field and every later field null. The post text view
     * registers itself with its own id as tag, which is how onTranslate and onViewMoreClicked tell
     * post text from comment text.
     */
    final private void initViews(Context context) {
        try {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            // The Giphy SDK is configured here so it is ready before any GiphyMediaView on the
            // card binds.
            Giphy.INSTANCE.configure(getContext(), "YOUR_API_KEY", false);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing this as the root attaches the inflated layout directly under this
            // RelativeLayout, so findViewById on either view finds the same children.
            View view = inflater.inflate(LayoutRes.view_social_feed_new, this);
            urlPreview = view.findViewById(ViewIds.rlPreview);
            feedParentLayout = view.findViewById(ViewIds.llSocialFeedParent);
            // The preview's close button is hidden because a feed card only displays the preview
            // and never dismisses it.
            urlPreview.closeButton.setVisibility(GONE);
            postedDate = view.findViewById(ViewIds.tvPostedDate);
            userNameHeader = view.findViewById(ViewIds.tvUserNameHeader);
            schedulePostLayout = view.findViewById(ViewIds.llSchedulePostTime);
            schedulePostTime = view.findViewById(ViewIds.tvSchedulePostTime);
            menuIcon = view.findViewById(ViewIds.ivMenus);
            socialChannelLayout = (LinearLayout) findViewById(ViewIds.rlSocialChannel);
            socialChannelLayout.setOnClickListener(new DebouncedClickListener(this));
            profileLayout = findViewById(ViewIds.rlSocialFeedProfile);
            userProfileImage = view.findViewById(ViewIds.ivUserProfile);
            readMoreText = findViewById(ViewIds.expand_text_view);
            readMoreText.setReadMoreListener(this::onViewMoreClicked, readMoreText.getId(), false);
            readMoreText.setTranslationListener(this, readMoreText.getId(), false);
            postUser = findViewById(ViewIds.tvPostUser);
            asymmetricView = findViewById(ViewIds.asymmetricView);
            postGiphyMedia = findViewById(ViewIds.giphyMediaView);
            commentGiphyMedia = findViewById(ViewIds.giphyMediaViewForComments);
            likeUserSummary = findViewById(ViewIds.tvLikeUserSummary);
            secondDivider = findViewById(ViewIds.view_divider_second);
            likeLayout = findViewById(ViewIds.rlLike);
            likeIcon = findViewById(ViewIds.ivLike);
            bookmarkLayout = findViewById(ViewIds.rlBookmark);
            bookmarkIcon = findViewById(ViewIds.ivBookmark);
            commentLayout = findViewById(ViewIds.rlComment);
            commentIcon = findViewById(ViewIds.ivComment);
            shareLayout = findViewById(ViewIds.rlInternalShare);
            shareIcon = findViewById(ViewIds.ivShare);
            divider = findViewById(ViewIds.view_divider);
            seeMoreComments = findViewById(ViewIds.tvSeeMoreComments);
            // contentListener is filled only when the context implements ContentListener; clicks
            // and results use listener from bindFeed instead.
            if (context instanceof ContentListener) {
                contentListener = (ContentListener) context;
            }
            commentPreviewLayout = view.findViewById(ViewIds.layout_comment);
            commentText = view.findViewById(ViewIds.expand_text_viewww);
            commentedUserImage = view.findViewById(ViewIds.ivCommentedUser);
            commentMediaList = view.findViewById(ViewIds.rvCommentMedia);

            // Every tappable child routes to the single onClick, which tells them apart by
            // identity. The menu icon is the exception and is wired later in bindLocation.
            likeLayout.setOnClickListener(new DebouncedClickListener(this::onClick));
            commentLayout.setOnClickListener(new DebouncedClickListener(this::onClick));
            shareLayout.setOnClickListener(new DebouncedClickListener(this::onClick));
            likeUserSummary.setOnClickListener(new DebouncedClickListener(this::onClick));
            bookmarkLayout.setOnClickListener(new DebouncedClickListener(this::onClick));
            bookmarkIcon.setOnClickListener(new DebouncedClickListener(this::onClick));
            userNameHeader.setOnClickListener(new DebouncedClickListener(this::onClick));
            userProfileImage.setOnClickListener(new DebouncedClickListener(this::onClick));
            commentedUserImage.setOnClickListener(new DebouncedClickListener(this::onClick));
            seeMoreComments.setOnClickListener(new DebouncedClickListener(this::onClick));
            feedParentLayout.setOnClickListener(new DebouncedClickListener(this::onClick));

            socialHelper = ProgressDialogWithColor.create(context);
            likeCommentLayout = findViewById(ViewIds.likeComment);
            commentsCount = findViewById(ViewIds.tvCommentsCount);
            channelImage = findViewById(ViewIds.ivSocialChannelImage);
            channelTitle = findViewById(ViewIds.tvSocialChannelTitle);
            dotIcon = findViewById(ViewIds.ivDot);
            // The separator dot starts hidden; bindLikes shows it only when likes and comments fit
            // on one line.
            dotIcon.setVisibility(GONE);
            commentsCount.setOnClickListener(new DebouncedClickListener(this::onClick));
            commentPreviewLayout.setOnClickListener(new DebouncedClickListener(this::onClick));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the bookmark state to request next: true when the post is not yet bookmarked.
     */
    private boolean canBookmark() {
        return !feedModel.isBookmarked();
    }

    /**
     * Lays out the first comment's media in a wrapping row with Flexbox. The adapter is attached
     * through post(), so it is set on a later pass of the UI thread's message queue, after the
     * current binding finishes. Callers must first check that the first comment has media.
     */
    private void setupCommentMedia() {
        FlexboxLayoutManager gaggeredGridLayoutManager = new FlexboxLayoutManager(activity, FlexDirection.ROW);
        gaggeredGridLayoutManager.setJustifyContent(0);
        commentMediaList.setLayoutManager(gaggeredGridLayoutManager);
        MediaAdapter commentMediaAdapter = new MediaAdapter(feedModel.getComments().get(0).getMedias(), getContext(), this, "isComments", 0, 0);
        commentMediaList.setVisibility(VISIBLE);
        commentMediaList.post(() -> setCommentAdapter(commentMediaAdapter));


    }

    /**
     * A context that is not an AppCompatActivity leaves activity null.
     */
    private void setContext(Context context) {

        try {
            if (context instanceof AppCompatActivity) {
                activity = (AppCompatActivity) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindContent(SocialFeedDataModel feedModel) {
        // A Giphy with an empty URL hides the view.
        if (feedModel.getGiphy() != null) {
            if (feedModel.getGiphy() != null && feedModel.getGiphy().getUrl() != null && !feedModel.getGiphy().getUrl().equalsIgnoreCase("")) {
                postGiphyMedia.setVisibility(VISIBLE);
                postGiphyMedia.bind(feedModel.getGiphy(), "social", 0, 0, this, false);
            } else {
                postGiphyMedia.setVisibility(GONE);
            }
        } else
            postGiphyMedia.setVisibility(GONE);

        readMoreText.setVisibility(feedModel.getTextVisibility());
        SpannableStringBuilder spannable = null;
        // A cached translation is used only when the post is marked translated and the text is
        // non-empty; otherwise the original description spans are shown.
        if (feedModel.isTranslated() && !TextUtils.isEmpty(feedModel.getTranslatedText())) {
            spannable = feedModel.getTranslatedSpannable();

        } else {
            spannable = feedModel.getDescriptionSpannable();
        }
        if (!TextUtils.isEmpty(spannable)) {
            readMoreText.setVisibility(VISIBLE);
            try {
                // If the spans cannot be set, the unformatted plain text is shown instead so the
                // post is not left blank.
                readMoreText.setText(spannable);
            } catch (Exception e) {
                readMoreText.setText(feedModel.getPlainText());
            }
            readMoreText.setTranslateVisibility(feedModel.getTranslateVisibility());
            // The toggle label follows the model: a translated post offers the original, an
            // untranslated one offers translation.
            if (feedModel.isTranslated()) {
                readMoreText.showSeeOriginal();
            } else {
                readMoreText.showSeeTranslation();
            }
        } else {
            readMoreText.setVisibility(GONE);
        }
    }

    public final void onCommentBound(SocialFeedDataModel data) {
    }

    @Override
    public void bindLikes(SocialFeedDataModel data) {
        try {

            String likeText = "";
            if (data.getLikedUsers() != null) {
                if (data.getLikedUsers().size() > 0) {
                    Utilities.d("Like Data Available", "" + position);
                }
            }
            // While a like request is pending, show the summary as it will be once it completes
            if (data.isLikeInProgress()) {
                if (data.isLiked()) {
                    bindReactions(data);
                    SocialFeedDataModel tmpFeedModel = new SocialFeedDataModel();
                    tmpFeedModel.setLiked(data.isLiked());
                    // Liking path: the count goes up by one and the current user is prepended to a
                    // copy of the liked users. For example, 4 likes by Ann and Bob are summarised
                    // as 5 likes with the current user first.
                    tmpFeedModel.setLikeCount(data.getLikeCount() + 1);
                    tmpFeedModel.setLikedUsers(data.getLikedUsers() == null ? null : new ArrayList<>(data.getLikedUsers()));
                    if (tmpFeedModel.getLikedUsers() == null) {
                        tmpFeedModel.setLikedUsers(new ArrayList<>());
                    }
                    UserData userData = NewPreferenceHelper.loadUserData(getContext());
                    tmpFeedModel.getLikedUsers().add(0, userData);
                    likeText = HubUtils.getSocialLikeText(activity, tmpFeedModel);
                    data.setLiked(!data.isLiked());

                } else {
                    bindReactions(data);
                    SocialFeedDataModel tmpFeedModel = new SocialFeedDataModel();
                    tmpFeedModel.setLiked(data.isLiked());
                    // Unliking path: the count goes down by one and the current user is removed
                    // from a copy of the list, but only when the list has one entry that is them
                    // or two entries with them in either slot. For example, [me, Ann] becomes
                    // [Ann], while a three-entry list is left as is.
                    tmpFeedModel.setLikeCount(data.getLikeCount() - 1);
                    tmpFeedModel.setLikedUsers(new ArrayList<>());
                    if (data.getLikedUsers() != null && data.getLikedUsers().size() > 0) {
                        tmpFeedModel.getLikedUsers().addAll(data.getLikedUsers());
                    }
                    if (tmpFeedModel.getLikedUsers() != null && !tmpFeedModel.getLikedUsers().isEmpty()) {
                        if (tmpFeedModel.getLikedUsers().size() == 1 && tmpFeedModel.getLikedUsers().get(0).getUserId() == NewPreferenceHelper.loadUserId(activity)) {
                            tmpFeedModel.getLikedUsers().remove(0);
                        } else if (tmpFeedModel.getLikedUsers().size() == 2) {
                            if (tmpFeedModel.getLikedUsers().get(0).getUserId() == NewPreferenceHelper.loadUserId(activity)) {
                                tmpFeedModel.getLikedUsers().remove(0);
                            } else if (tmpFeedModel.getLikedUsers().get(1).getUserId() == NewPreferenceHelper.loadUserId(activity)) {
                                tmpFeedModel.getLikedUsers().remove(1);
                            }
                        }

                    }
                    likeText = HubUtils.getSocialLikeText(activity, tmpFeedModel);
                    data.setLiked(!data.isLiked());
                }


            } else {
                likeText = HubUtils.getSocialLikeText(activity, data);
            }
            String commentText = "";
            if (data.getCommentCount() > 0) {
                // The plural resource gets the count twice: once to choose the quantity form and
                // once as the format argument. A count of 0 leaves the text empty.
                commentText = getActivityContext().getResources().getQuantityString(PluralRes.plurals_comment, data.getCommentCount(), data.getCommentCount());
            }
            if (!TextUtils.isEmpty(likeText)) {
                likeUserSummary.setVisibility(VISIBLE);
                likeUserSummary.setText(likeText);
            } else {
                likeUserSummary.setVisibility(GONE);
            }
            if (TextUtils.isEmpty(likeText) && TextUtils.isEmpty(commentText)) {
                likeCommentLayout.setVisibility(GONE);
            } else {
                likeCommentLayout.setVisibility(VISIBLE);
            }
            if (!TextUtils.isEmpty(commentText) && data.getPermissions().canViewComments()) {
                commentsCount.setVisibility(VISIBLE);
                commentsCount.setText(commentText);
            } else {
                commentsCount.setVisibility(GONE);
            }
            // This second pass overrides the visibility set a few lines above: the like summary
            // also needs the like permission, not just non-empty text.
            if (!TextUtils.isEmpty(likeText) && data.getPermissions().canLike()) {
                likeUserSummary.setVisibility(VISIBLE);
                likeUserSummary.setText(likeText);
            } else {
                likeUserSummary.setVisibility(GONE);
            }

            final String finalLikeText = likeText;
            final String finalCommentText = commentText;
            // Put likes and comments on one line when the like summary is narrow enough
            likeUserSummary.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    if (!TextUtils.isEmpty(finalLikeText) && data.getPermissions().canLike() && !TextUtils.isEmpty(finalCommentText) && data.getPermissions().canViewComments()) {
                        if (likeUserSummary.getMeasuredWidth() < screenWidth * 0.6) {
                            dotIcon.setVisibility(VISIBLE);
                            likeCommentLayout.setOrientation(LinearLayout.HORIZONTAL);
                        } else {
                            likeCommentLayout.setOrientation(LinearLayout.VERTICAL);
                            dotIcon.setVisibility(GONE);

                        }
                    } else {
                        dotIcon.setVisibility(GONE);
                    }
                    likeUserSummary.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // The whole like row is hidden only when neither the like summary nor the comment
            // count would be shown under its permission.
            if ((TextUtils.isEmpty(likeUserSummary.getText()) || !data.getPermissions().canLike()) && (TextUtils.isEmpty(commentText) || !data.getPermissions().canViewComments())) {
                likeLayout.setVisibility(GONE);
            } else {
                likeLayout.setVisibility(VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindBookmark(SocialFeedDataModel feedModel) {
        if (feedModel.isBookmarked()) {
            bookmarkIcon.setImageResource(DrawableIds.ic_bookmarked);
        } else {
            bookmarkIcon.setImageResource(DrawableIds.ic_bookmark);
        }
        bookmarkInProgress = false;
    }

    @Override
    public void onLikeUpdated(BaseModel<SocialFeedDataModel> newData, boolean like, int newLikeCount, int position) {
        SocialFeedDataModel data = newData.getData();
        if (data != null) {
            data.setLiked(like);
        }
        if (listener != null) {
            listener.onFeedUpdate(position, 1, newData);
        }

    }

    @Override
    public void onMediaClick(int width, View v, String menuTrigger, int page, int position) {
        presenter.openMediaItems(width, v, menuTrigger);
    }

    /**
     * Cancels any pending Glide load for the channel image before nulling its drawable, so a late
     * image cannot land on a recycled card. Errors are only printed.
     */
    public void clearProfileImage() {
        try {
            if (channelImage != null) {
                Glide.with(channelImage.getContext()).clear(channelImage);
                channelImage.setImageDrawable(null);
                channelImage.setImageBitmap(null);

            }
            if (asymmetricView != null)
                asymmetricView.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The model argument is not read; the channel row is always hidden.
     */
    public void hideSocialChannel(SocialFeedDataModel feedModel) {
        socialChannelLayout.setVisibility(View.GONE);
    }

    @Override
    public void onMediaItemClick(int postId) {
        presenter.openMediaList(postId, asymmetricView);
    }

    /**
     * The constants' ordinals serve as Sort ids in showPostMenu and onSortSelected (DELETE 0, FLAG
     * 1, EDIT 2), so reordering them changes which menu entry triggers which action.
     */
    public enum ActionType {
        DELETE,
        FLAG,
        EDIT;

        ActionType() {

        }

        /**
         * Returns a new array on each call, listing the constants in declaration order.
         */
        public static ActionType[] getAll() {
            return new ActionType[]{ActionType.DELETE, ActionType.FLAG, ActionType.EDIT};
        }
    }

    /**
     * Returns the like state to request next: true when the post is not liked yet.
     */
    public final boolean canLike() {
        return !feedModel.isLiked();
    }

    @Override
    public void onSortsCleared() {

    }

    /**
     * Attaches the adapter and then forces a full rebind of its items.
     */
    public final void setCommentAdapter(MediaAdapter commentMediaAdapter) {
        commentMediaList.setAdapter(commentMediaAdapter);
        commentMediaAdapter.notifyDataSetChanged();
    }

    /**
     * Stores position and model first because the new presenter is built from them. The listener
     * is assigned last, so anything the presenter triggers during notifyFeedChanged sees the
     * listener from the previous bind, or null on the first. Exceptions are only printed.
     */
    public void bindFeed(SocialFeedDataModel feedModel, int position, ItemClickListener itemClickListener, ContentListener listener) {
        try {

            this.position = position;
            this.feedModel = feedModel;
            presenter = new SocialFeedPresenter(this, feedModel, position);
            presenter.notifyFeedChanged();
            presenter.setActionListener(itemClickListener);
            this.listener = listener;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the overflow menu for the target chosen by the flags. For a reply it uses the first
     * reply of the first comment; for a comment, the first comment; otherwise the post's author.
     * Its owner gets Delete and Edit, anyone else gets a single Flag entry. Only missing-resource
     * errors are caught; any other failure, such as an empty comment list, propagates to the
     * caller.
     */
    public final void showPostMenu(SocialFeedDataModel feedModel, boolean isComment, boolean isReply) throws Exception {
        try {
            ArrayList<Sort> sorts = new ArrayList<>();
            int userId = isComment ? (isReply ? feedModel.getComments().get(0).getReplies().get(0).getCommentedBy().getUserId() : feedModel.getComments().get(0).getCommentedBy().getUserId()) : feedModel.getUser().getUserId();
            if (userId == NewPreferenceHelper.loadUserId(getActivityContext())) {
                Sort sort = new Sort();
                sort.setId(ActionType.DELETE.ordinal());
                sort.setTitle(getResources().getString(StringResources.delete));
                sort.setIconRes(DrawableRes.ic_delete_post);

                Sort editSort = new Sort();
                editSort.setId(ActionType.EDIT.ordinal());
                editSort.setTitle(getResources().getString(StringResources.edit));
                editSort.setIconRes(DrawableRes.ic_edit_post);

                sorts.add(sort);
                sorts.add(editSort);
            } else {
                Sort flagreport = new Sort();
                flagreport.setId(ActionType.FLAG.ordinal());
                if (isComment) {
                    flagreport.setTitle(getResources().getString(StringResources.flag_comment));
                } else {
                    flagreport.setTitle(getResources().getString(StringResources.flag_report));
                }
                flagreport.setIconRes(DrawableRes.ic_flag_grey);

                sorts.add(flagreport);
            }

            SortDialogFragment sortDialogFragment = SortDialogFragment.newInstance(sorts);
            sortDialogFragment.show(getActivityContext().getSupportFragmentManager(), "Menus");
            // The listener is set after show(); this still works because the fragment transaction
            // commits later, before the user can pick an entry.
            sortDialogFragment.setSortListener(this);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes only the reaction, like, bookmark and translate-toggle state for a new model at a
     * position. It does not create a new presenter, which keeps the instance from the last
     * bindFeed.
     */
    public void bindPost(SocialFeedDataModel data, int position) {
        try {

            this.position = position;
            this.feedModel = data;
            bindReactions(data);
            bindLikes(feedModel);
            bindBookmark(feedModel);
            readMoreText.setTranslateVisibility(data.getTranslateVisibility());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearView() {
        if (HubUtils.isRecognitionAvailable(getActivityContext())) {
            shareLayout.setVisibility(VISIBLE);
        } else {
            shareLayout.setVisibility(GONE);
        }
    }

    @Override
    public void showTranslation(BaseModel<Translation> translationBaseModel, int tag) {
        if (tag == commentText.getId()) {
            BaseModel<Comment> commentBaseModel = new BaseModel<>();
            feedModel.getComments().get(0).setTranslatedText(translationBaseModel.getData().getTranslatedText());
            feedModel.getComments().get(0).buildTranslatedText(activity, true);
            feedModel.getComments().get(0).setRepliesExpanded(true);
            commentBaseModel.setData(feedModel.getComments().get(0));
            bindComments(feedModel);
        } else {
            BaseModel<SocialFeedDataModel> result = new BaseModel<>();
            feedModel.setTranslatedText(translationBaseModel.getData().getTranslatedText());
            feedModel.setTranslated(true);
            result.setData(feedModel);
            if (listener != null) {
                listener.onFeedUpdate(position, 14, result);
            }
        }
    }

    @Override
    public void onTranslateClicked() {
        readMoreText.showTranslating();
    }

    @Override
    public void onCommentTranslationFailed(Comment commentNew, int tag) {

        if (tag == commentText.getId()) {
            BaseModel<Comment> commentBaseModel = new BaseModel<>();
            feedModel.getComments().get(0).setTranslatedText(commentNew.getComment());
            feedModel.getComments().get(0).setRepliesExpanded(true);
            feedModel.getComments().get(0).setVisibility(GONE);
            feedModel.getComments().get(0).buildTranslatedText(activity, true);
            commentBaseModel.setData(feedModel.getComments().get(0));
            bindComments(feedModel);
        }


    }


    @Override
    public void bindComments(SocialFeedDataModel feedModel) {
        commentPreviewLayout.setVisibility(GONE);
        secondDivider.setVisibility(feedModel.getCommentsVisibility());
        seeMoreComments.setVisibility(View.GONE);
        if (feedModel.getPermissions().canViewComments() && (feedModel.getComments() != null && feedModel.getComments().size() > 0)) {
            commentPreviewLayout.setVisibility(View.VISIBLE);
            onCommentBound(feedModel);
            if (feedModel.getCommentCount() > 1) {
                seeMoreComments.setVisibility(View.VISIBLE);
                if (feedModel.getCommentCount() > 99) {
                    seeMoreComments.setText(getResources().getString(StringResources.more_99_comment));
                } else {
                    seeMoreComments.setText(getResources().getQuantityString(PluralRes.plurals_comments_count, feedModel.getCommentCount(), feedModel.getCommentCount()));
                }
            } else {
                seeMoreComments.setVisibility(View.GONE);
            }

            UserData commentData = feedModel.getComments().get(0).getCommentedBy();
            // The preview is hidden again when the first comment or its author is missing, even
            // though the comments list itself passed the earlier check.
            if (feedModel.getComments() == null || feedModel.getComments().isEmpty() || feedModel.getComments().get(0) == null || feedModel.getComments().get(0).getCommentedBy() == null) {
                commentPreviewLayout.setVisibility(GONE);
            } else {
                commentPreviewLayout.setVisibility(VISIBLE);
            }

            SpannableStringBuilder spannable = feedModel.getComments().get(0).getDisplayText();
            if (!TextUtils.isEmpty(spannable)) {
                commentText.setVisibility(VISIBLE);
                commentText.setText(spannable);
            } else {
                commentText.setVisibility(GONE);
            }
            if (feedModel.getComments().get(0).getMedias() != null && feedModel.getComments().get(0).getMedias().size() > 0) {
                setupCommentMedia();
            } else {
                commentMediaList.setVisibility(GONE);
            }
            // Comments posted as admin show the admin label's initials with no image URL instead
            // of the author's avatar.
            if (feedModel.getComments().get(0).isPostedAsAdmin()) {
                commentedUserImage.setInitialsAndUrl(Utilities.getName(activity.getResources().getString(StringResources.admin), ""), "");
            } else if (commentData != null) {
                commentedUserImage.setInitialsAndUrl(Utilities.getName(commentData.getFirstName(), commentData.getLastName()), commentData.getAvatarUrl());
            }
            if (feedModel.getComments().get(0).getGiphy() != null && feedModel.getComments().get(0).getGiphy().getUrl() != null && !feedModel.getComments().get(0).getGiphy().getUrl().equals("")) {
                commentGiphyMedia.setVisibility(VISIBLE);
                // The click handler ignores its arguments and opens the comment's own Giphy view
                // through the presenter, starting at page 0.
                commentGiphyMedia.bind(feedModel.getComments().get(0).getGiphy(), "parent_comment", -1, 0, new GiphyClickListener() {
                    @Override
                    public void onGiphyClicked(String type, int postId, int pagePos, View image, String mediaUrl) {
                        presenter.openGiphyMedia(0, getCommentGiphyMedia());
                    }
                }, false);
            } else {
                commentGiphyMedia.setVisibility(GONE);
            }
        } else {
            commentPreviewLayout.setVisibility(GONE);
        }
    }

    @Override
    public void bindTags(SocialFeedDataModel feedModel) {
        try {
            if (feedModel.getSocialChannel() == null || feedModel.getSocialChannel() == null) {
                socialChannelLayout.setVisibility(View.GONE);
            } else {
                channelTitle.setText(AppHelper.extractParenthesized(feedModel.getSocialChannel().getName()));
                if (feedModel.getSocialChannel().getMedia() != null && feedModel.getSocialChannel().getMedia().getType() == 0) {
                    channelImage.setVisibility(VISIBLE);
                    channelImage.setInitialsAndUrl(Utilities.getName(feedModel.getSocialChannel().getName(), ""), feedModel.getSocialChannel().getMedia().getUrl());

                } else {
                    channelImage.setVisibility(GONE);
                    channelImage.setInitialsAndUrl(Utilities.getName(feedModel.getSocialChannel().getName(), ""), "");

                }
                socialChannelLayout.setVisibility(feedModel.getSocialChannelVisibility());
                if (feedModel.getSocialChannel().getId() != -2 && feedModel.getSocialChannel().getId() != -3) {
                    channelTitle.setTextColor(channelTitle.getContext().getColor(ColorIds.white));
                    socialChannelLayout.setBackground(socialChannelLayout.getContext().getResources().getDrawable(DrawableIds.rounded_corner_for_social_channel));
                } else {
                    channelTitle.setTextColor(channelTitle.getContext().getColor(ColorIds.black));
                    socialChannelLayout.setBackground(socialChannelLayout.getContext().getResources().getDrawable(DrawableIds.rounded_corner_for_location));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBookmarkFailed(BaseModel<SocialFeedDataModel> data, boolean canBookmark, int position) {

        if (listener != null) {
            listener.onFeedFlagChanged(position, 41, !canBookmark, feedModel);
        }
    }

    @Override
    public AppCompatActivity getActivityContext() {
        return activity;
    }

    @Override
    public Activity getCurrentActivity() throws Exception {
        if (getContext() instanceof DashboardActivity) {
            return (DashboardActivity) getContext();
        }
        return null;
    }

    @Override
    public void bindReactions(SocialFeedDataModel data) {
        likeLayout.setVisibility(data.getPermissions() == null || !data.getPermissions().canLike() ? GONE : VISIBLE);
        likeCommentLayout.setVisibility(data.getSharesVisibility());

        if (data.isLiked()) {
            likeIcon.setImageResource(DrawableRes.new_ic_liked);
        } else {
            likeIcon.setImageResource(DrawableRes.new_ic_like);
        }
    }

    @Override
    public void showTranslationLoading() {
        feedModel.setTranslating(true);
    }


    @Override
    public void showMilestone(SocialFeedDataModel data) {

        if (data.getStatus() == 5) {
            schedulePostLayout.setVisibility(View.VISIBLE);
            schedulePostTime.setVisibility(View.VISIBLE);
            postedDate.setVisibility(GONE);
            String schedulePostDate = DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEE, MMM dd", data.getScheduledOn());
            String schedulePostTimeText = DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm a", data.getScheduledOn());
            String scheduledTimeText = getContext().getResources().getString(StringResources.schedule_for) + " : " + schedulePostDate + " , " + schedulePostTimeText;
            // When the channel row is hidden, it is reused to show the scheduled text and the
            // separate schedule row is hidden, so the text appears exactly once.
            if (socialChannelLayout.getVisibility() == View.GONE) {
                socialChannelLayout.setVisibility(View.VISIBLE);
                schedulePostLayout.setVisibility(GONE);
                channelImage.setVisibility(View.GONE);
                channelTitle.setText(scheduledTimeText);
            }
            schedulePostTime.setText(scheduledTimeText);
            // A post with this status hides all actions, the divider and the translate toggle.
            likeLayout.setVisibility(GONE);
            commentLayout.setVisibility(GONE);
            bookmarkLayout.setVisibility(GONE);
            shareLayout.setVisibility(GONE);
            divider.setVisibility(GONE);
            readMoreText.setTranslateVisibility(GONE);
        }
    }

    @Override
    public void onFlagSubmit(String message) throws Exception {
        presenter.flagFeed(message);
    }

    @Override
    public void onBookmarkUpdated(BaseModel<SocialFeedDataModel> data, boolean pin, int newPinCount, int position) {

        SocialFeedDataModel result = data.getData();
        if (result != null) {
            result.setBookmark(pin);
        }
        if (listener != null) {
            listener.onFeedUpdate(position, 41, data);
        }

    }


    @Override
    public void removeComment(DeletedComment deletedComment) {
        if (listener != null) {
            if (deletedComment != null) {
                if (deletedComment.getParent() != null) {
                    if (deletedComment.getParent().getCommentCount() > -1) {
                        feedModel.getComments().get(0).setReplyCount(deletedComment.getParent().getCommentCount());
                    }
                }
            }
            feedModel.getComments().get(0).setReplies(null);
        }
        bindComments(feedModel);

    }


    @Override
    public void onDialogConfirmed() {
        if (isComment) {
            if (isReply) {
                presenter.deleteChildComment();
            } else {
                presenter.deleteParentComment();
            }
        } else {
            presenter.deleteFeed();
        }
    }

    @Override
    public void onDialogCancelled() {
    }

    @Override
    public void onLikeFailed(BaseModel<SocialFeedDataModel> baseModel, boolean canLin, int pos) {
        if (listener != null) {
            listener.onFeedStateChanged(pos, 1, !canLin, false);
        }
    }

    @Override
    public void bindMedia(SocialFeedDataModel data) {
        asymmetricView.setVisibility(data.getMediaVisibility());
        asymmetricView.setMedia(data.getMediaList(), this);
    }

    @Override
    public void onTranslate(int viewId, boolean longClick) {


        if (viewId == commentText.getId()) {
            Utilities.e("expCommentTextView", "expCommentTextView clicked");

            if (feedModel.getComments().get(0).isRepliesExpanded()) {

                BaseModel<Comment> commentBaseModel = new BaseModel<>();
                feedModel.getComments().get(0).setRepliesExpanded(false);
                commentBaseModel.setData(feedModel.getComments().get(0));
                bindComments(feedModel);

            } else {
                if (TextUtils.isEmpty(feedModel.getComments().get(0).getTranslatedText())) {
                    if (AppHelper.isNetworkAvailable(activity)) {
                        if (!feedModel.getComments().get(0).isHighlighted()) {
                            presenter.translateComment(viewId, feedModel.getComments().get(0).getCommentId());
                        }
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(StringResources.connection_issue), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    BaseModel<Comment> commentBaseModel = new BaseModel<>();
                    feedModel.getComments().get(0).setRepliesExpanded(true);
                    commentBaseModel.setData(feedModel.getComments().get(0));
                    bindComments(feedModel);
                }
            }
        } else if (feedModel.isTranslated()) {
            BaseModel<SocialFeedDataModel> result = new BaseModel<>();
            feedModel.setTranslated(false);
            result.setData(feedModel);
            if (listener != null) {
                listener.onFeedUpdate(position, 14, result);
            }
        } else {
            if (TextUtils.isEmpty(feedModel.getTranslatedText())) {
                if (AppHelper.isNetworkAvailable(activity)) {
                    if (!feedModel.isTranslating()) {
                        presenter.translateFeed(readMoreText.getId(), feedModel.getId());
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(StringResources.connection_issue), Toast.LENGTH_SHORT).show();
                }
            } else {
                BaseModel<SocialFeedDataModel> result = new BaseModel<>();
                feedModel.setTranslated(true);
                result.setData(feedModel);
                if (listener != null) {
                    listener.onFeedUpdate(position, 14, result);
                }
            }
        }
    }

    private GiphyMediaView getCommentGiphyMedia() {
        return commentGiphyMedia;
    }

    @Override
    public void bindDescription(SocialFeedDataModel data) {
        try {
            if (!TextUtils.isEmpty(data.getUrlPreview())) {
                com.cybenex.socialfeed.newmodels.UrlPreview preview = GsonProvider.getGson().fromJson(data.getUrlPreview(), com.cybenex.socialfeed.newmodels.UrlPreview.class);
                urlPreview.setVisibility(VISIBLE);
                urlPreview.setData(preview);
                urlPreview.setOnClickListener(new DebouncedClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HubUtils.openWebLink(getContext(), preview.getUrl(), "", false, false);
                    }
                }));
            } else {
                clearUrlPreview();
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    @Override
    public void removeFeed(BaseModel<SocialFeedDataModel> data) {

        if (listener != null) {
            listener.onFeedUpdate(position, 5, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (AppHelper.isNetworkAvailable(getContext())) {
            v.getId();
            if (v == menuIcon) {
                try {
                    // The post menu clears isComment so later Edit, Delete or Flag choices target
                    // the post.
                    isComment = false;
                    showPostMenu(feedModel, false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v == userProfileImage) {
                presenter.openPostedUser();
            } else if (v == socialChannelLayout) {
                presenter.notifyActionListener();
            } else if (v == likeUserSummary) {
                presenter.openLikes();
            } else if (v == commentLayout || v == commentsCount || v == seeMoreComments || v == commentPreviewLayout) {
                if (AppHelper.isNetworkAvailable(getContext())) {
                    presenter.openComments();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(StringResources.connection_issue), Toast.LENGTH_SHORT).show();
                }
            } else if (v == shareLayout) {
                presenter.onShareClicked();
            } else if (v == likeLayout) {
                if (AppHelper.isNetworkAvailable(getContext())) {
                    if (!feedModel.isLikeInProgress()) {
                        boolean canLike = canLike();
                        if (listener != null) {
                            listener.onFeedStateChanged(position, 1, canLike, true);
                            presenter.likeFeed(canLike);

                        }
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(StringResources.connection_issue), Toast.LENGTH_SHORT).show();
                }
            } else if (v == feedParentLayout) {
                presenter.onCommentsClicked();
            } else if ((v == bookmarkLayout || v == bookmarkIcon) && !bookmarkInProgress) {
                if (AppHelper.isNetworkAvailable(getContext())) {
                    boolean canBookmark = canBookmark();
                    if (listener != null) {
                        listener.onFeedFlagChanged(position, 41, canBookmark, feedModel);
                        presenter.setBookmark(canBookmark);
                        // The flag is raised only after the request starts; bindBookmark lowers
                        // it.
                        bookmarkInProgress = true;
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(StringResources.connection_issue), Toast.LENGTH_SHORT).show();
                }

            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(StringResources.connection_issue), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void bindLocation(SocialFeedDataModel data) {
        menuIcon.setVisibility(VISIBLE);
        menuIcon.setOnClickListener(new DebouncedClickListener(this::onClick));
    }

    @Override
    public void bindHeader(SocialFeedDataModel feedModel) {
        if (feedModel.getUser() != null) {
            String avatarUrl = null;
            avatarUrl = feedModel.getUser().getAvatarUrl();

            userProfileImage.setInitialsAndUrl(Utilities.getName(feedModel.getUser().getFirstName(), feedModel.getUser().getLastName()), avatarUrl);
            userNameHeader.setText("");
            try {
                if (!AppHelper.isNetworkAvailable(activity)) {
                    feedModel.buildLikedByText(activity);
                }
                userNameHeader.append(feedModel.getUsernameWithTaggedUser());
            } catch (Exception e) {
                if (feedModel.getUser().getFirstName() != null && feedModel.getUser().getLastName() != null) {
                    userNameHeader.setText(feedModel.getUser().getFirstName() + " " + feedModel.getUser().getLastName());
                } else if (feedModel.getUser().getFirstName() != null) {
                    userNameHeader.setText(feedModel.getUser().getFirstName());
                }
            }


            // The movement method is installed after the text is in place and decides how touches
            // on the header text are handled.
            userNameHeader.setMovementMethod(new LinkTouchHandler());
        }
    }

    @Override
    public void removeReply(DeletedComment deletedComment) {
        if (listener != null) {
            feedModel.setComments(null);
            if (deletedComment != null) {
                feedModel.setCommentCount(deletedComment.getCommentCount());
            }
        }
        bindLikes(feedModel);
        bindComments(feedModel);
    }

    @Override
    public void onSortSelected(Sort sort, int sortId) {
        if (sort.getId() == ActionType.EDIT.ordinal()) {
            if (isComment) {
                if (isReply) {
                    presenter.openEditComment("onEditChildComment");
                } else {
                    presenter.openEditComment("onEditParentComment");
                }
            } else {
                presenter.onShareClicked();
            }

        } else if (sort.getId() == ActionType.DELETE.ordinal()) {
            if (isComment) {
                // The dialog reports back through onDialogConfirmed or onDialogCancelled, which read isComment
                // and isReply to pick what gets deleted.
                ConfirmDialog dialog = new ConfirmDialog(activity,
                        getActivityContext().getString(StringResources.delete),
                        isReply ? getContext().getString(StringResources.delete_reply) : getContext().getString(StringResources.want_to_delete_comment), this);
                dialog.show();
            } else {
                ConfirmDialog dialog = new ConfirmDialog(activity,
                        getActivityContext().getString(StringResources.delete),
                        getActivityContext().getString(StringResources.delete_post), this);
                dialog.show();
            }
        } else if (sort.getId() == ActionType.FLAG.ordinal()) {
            boolean isAlreadyFlagged = isComment ? (!isReply ? feedModel.getComments().get(0).isFlagged() : feedModel.getComments().get(0).getReplies().get(0)
                    .isFlagged()) : feedModel.isFlagged();
            if (!isAlreadyFlagged) {
                FlagDialog dialog = FlagDialog.newInstance(isComment ? FlagTarget.COMMENT : FlagTarget.SOCIALFEED);
                dialog.show(getActivityContext().getSupportFragmentManager(), FlagDialog.class.getName());
                // The submitted reason goes to onFlagSubmit, which always calls flagFeed on the
                // presenter.
                dialog.setFlagListener(this::onFlagSubmit);
            } else {
                Toast.makeText(activity, activity.getString(isComment
                        ? StringResources.info_msg_already_flagged_comment
                        : StringResources.info_msg_already_flagged), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void bindFooter(SocialFeedDataModel data) {
        commentLayout.setVisibility(data.getPermissionVisibility());
        if ((shareLayout.getVisibility() == View.VISIBLE) || (likeLayout.getVisibility() == View.VISIBLE) || (commentLayout.getVisibility() == View.VISIBLE)) {
            if (data.getMediaVisibility() == View.VISIBLE) {
                divider.setVisibility(VISIBLE);
            } else {
                divider.setVisibility(VISIBLE);
            }
        } else {
            divider.setVisibility(GONE);
        }
    }

    @Override
    public void bindTitle(SocialFeedDataModel data) {
        postedDate.setVisibility(data.getPostedDateVisibility());
        postedDate.setText(data.getPostedDate());
    }

    @Override
    public void hideLoading() {
        try {
            AppHelper.dismissDialog(socialHelper, getActivityContext());
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void bindPoll(SocialFeedDataModel data) {

    }

    @Override
    public void onGiphyClicked(String type, int postId, int pagePos, View view, String mediaUrl) {
        presenter.openGiphyMedia(0, view);
    }

    @Override
    public void onLikeStarted() {

    }

    @Override
    public void onViewMoreClicked(int viewId, boolean shrink) {

        if (viewId == commentText.getId()) {
            presenter.openEditComment("parent_comment_social");
        } else {
            presenter.onCommentsClicked();
        }
    }

    @Override
    public void showError(Throwable throwable) {
        BaseModel<SocialFeedDataModel> result = new BaseModel<>();
        feedModel.setTranslated(false);
        feedModel.setTranslatedText("");
        feedModel.setTranslating(false);
        result.setData(feedModel);
        if (listener != null) {
            listener.onFeedUpdate(position, 14, result);
        }
    }

    @Override
    public void updateFeedData(BaseModel<SocialFeedDataModel> result) {
        if (listener != null) {
            listener.onFeedUpdate(position, 6, result);
        }
    }

    @Override
    public void showLoading() {
        try {
            AppHelper.showDialog(socialHelper, getActivityContext());
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }


}

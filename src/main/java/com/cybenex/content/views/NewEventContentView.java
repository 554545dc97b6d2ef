/*
 * Renders one feed card by inflating a layout into this view and filling its regions from a
 * Content item. Type 2 items get extra regions for event date, place, RSVP and live stream, type 7
 * items get recognition media, recognized users and points, and type 3 items get no bookmark.
 * setupPresenter creates a ContentActionPresenter with this view and calls bindContent;
 * updateContent later rebinds a changed item through the same per-region callbacks. Debounced taps
 * land in onClick, which hands most actions to the presenter, while comment menus, confirm and
 * flag dialogs call back into this view. Shared state sits in public fields: the content item,
 * position, menu flags, bookmark guard and summary strings.
 */
package com.cybenex.content.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.adapters.MediaAdapter;
import ui.adapters.NetworkAttachmentAdapter;
import ui.adapters.UserAdapter;

import callbacks.ItemClickListener;
import callbacks.SortListener;

import clicks.DebouncedClickListener;

import comment.FlagDialog;
import comment.ShareDialog;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.card.MaterialCardView;
import com.cybenex.autolinklibrary.RichTextView;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.hemediapicker.Utils.VideoPlayerActivity;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.Content;
import com.cybenex.customview.EventAspectRatioImage;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.SortDialogFragment;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.MediaData;
import com.cybenex.socialfeed.models.Translation;
import com.cybenex.socialfeed.view.ExpandableTextView;
import com.cybenex.socialfeed.view.SocialFeedView;
import com.cybenex.socialfeed.view.TranslatedReadMoreTextView;
import com.cybenex.util.Utilities;

import app.content.callbacks.ContentActions;

import app.dialog.ConfirmDialog;
import app.dialog.DialogCallback;

import com.bumptech.glide.request.target.CustomTarget;

import listeners.ContentListener;

import app.types.FlagTarget;

import app.helpers.AppHelper;
import app.helpers.TimeFormatter;

import app.image.BitmapUtils;
import app.image.ImageLoader;

import java.util.ArrayList;
import java.util.Objects;

import callbacks.CommentActionListener;
import listeners.FeedActionListener;
import callbacks.MediaHandler;

import app.content.presenter.ContentActionPresenter;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.PluralRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.widget.ProgressDialogWithColor;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Each interface callback binds one region of the card, and the region is set by the body rather
 * than by the callback's name, so read the body before moving code. For example, onHide binds the
 * media strip, onBlock the event section, onArchive the applause summary of type 7 items and
 * onRestore the like summary of the other types.
 */
public class NewEventContentView extends RelativeLayout implements ContentActions, MediaHandler, View.OnClickListener, ShareDialog.ShareListener, UserAdapter.SelectionListener, CommentActionListener, SortListener, FeedActionListener, DialogCallback {
    /**
     * Public views located once in initViews; because the layout is inflated into this view, each
     * is a descendant of this card and is reached through the same tree.
     */
    public TextView eventDescription, attendeeText, commentText, shareText, postedByUserName, recognitionUsersNameText, timeText;
    public ImageView likeChildIcon;
    /**
     * Display width in pixels, read once in initViews; the like/comment summary row switches to
     * vertical when the measured like text is at least 60% of this width.
     */
    public int screenWidth;
    public TextView replyCountChildText;
    public ImageView liveIcon;
    public RelativeLayout childCommentLayout;
    public LinearLayout liveLayout;
    public UserProfileImageView recognitionTypeImage;
    public TextView joinLiveButton;
    public View dividerSecond;
    /**
     * Signed-in user loaded from preferences at construction; onBlock and getCurrentHostIndex
     * compare its user id with the stream host ids to decide between host and viewer.
     */
    public UserData currentUser;
    public View divider;
    public RichTextView commentRichText;
    public ProgressDialogWithColor progressDialog;
    public TranslatedReadMoreTextView translatedText;
    public ExpandableTextView expandableDescription;

    /*Media Items*/
    public ImageView playIcon, gifIcon, smallPlayIcon, shareIcon, commentIcon, likeIcon, bookmarkIcon, likedUserIcon;
    /**
     * smallImage and videoIcon, together with playIcon and gifIcon above, are reassigned by
     * setupPresenter to either the Ev views or the regular ones, so these fields depend on the
     * content type last passed there.
     */
    public ImageView smallImage, calendarIcon, videoIcon;
    public RelativeLayout mediaLayout, mediaEventLayout, recognitionMediaLayout, videoLayout;
    public RelativeLayout likeLayout, internalShareLayout, commentLayout, userNameLayout, bookmarkLayout;
    public RelativeLayout userNameParentLayout, commentContainer, commentedUserLayout;
    public LinearLayout singleCommentLayout, likeCommentLayout;
    public UserProfileImageView postedByUserImage, userImage, commentedUserImage;
    public RelativeLayout recognitionViewLayout, recognitionLayout, postedByLayout, eventLayout;
    public TextView loadCommentsText;
    public RelativeLayout rsvpSummaryLayout;
    public UserProfileImageView commentedUserChildImage;
    public RelativeLayout eventAddressLayout;
    public ImageView commentMenuIcon;
    public RelativeLayout eventDateLayout;
    public ImageView childMenuIcon;
    public ImageView mainImage;
    public TextView commentReplyText;
    public EventAspectRatioImage recognitionSingleImage;
    public TextView commentReplyChildText;
    public ImageView recognitionVideoPlayIcon;
    public TextView commentLikeText;
    public ImageView recognitionImage;
    public TextView commentLikeChildText;
    public ImageView recognitionVideo;
    public View rootView;
    public TextView commentedUserTitle;
    public LinearLayout multipleMediaLayout;
    /**
     * List position of the bound item, set by setupPresenter and updateContent and passed with
     * code 14 to contentListener.onCommentUpdate when a reply translation is shown.
     */
    public int position;
    public TextView commentedUserTitleChild;
    /**
     * Created in setupPresenter; until then any handler that calls presenter throws, and most such
     * calls sit inside try blocks that only log.
     */
    public ContentActionPresenter presenter;
    public TextView titleText, commentedUserNameChild;
    /**
     * Expansion state store handed to expandableDescription.setText with key 0, so the card keeps
     * one description state.
     */
    public SparseBooleanArray expandedStates;
    public TextView recognitionTitle, commentTime;
    public MaterialCardView cardView;
    public TextView eventTitle, commentTimeChild;
    public RecyclerView mediaRecycler;
    public TextView captionText, commentLikeCount;
    public RecyclerView attachmentRecycler;
    public TextView dateText, commentLikeCountChild;
    /**
     * Set in setContext only when the construction context is an AppCompatActivity; otherwise it
     * stays null, and code that uses it for strings, toasts, dialogs or starting activities fails
     * inside its try block.
     */
    public androidx.appcompat.app.AppCompatActivity activity;
    public TextView postedByDate, featuredText;
    /**
     * Optional listener; only onTranslate reads it, after a null check.
     */
    public ContentListener contentListener;
    public TextView dateTextAlt, postedByFeaturedText;
    public LinearLayout innerLayout;
    public TextView likeUserSummary;
    public TranslatedReadMoreTextView commentChildText;
    public ConstraintLayout actionLayout;
    public TextView commentsCount, replyCountText;
    public RecognizedUserView userListView;
    public TextView pointValueText;
    public RelativeLayout rsvpLayout;
    /**
     * Current item as last passed to onHide, which is the only assignment inside this class;
     * onClick, showCommentMenu, onDialogConfirmed, onArchive and onRestore read it, so onHide must
     * have run for the item before those.
     */
    public Content content;
    public TextView postedUserPointValue;
    public LinearLayout likeCountLayout;
    /**
     * Adapter of the media strip, rebuilt in onHide; onMediaClick reads its media list to choose
     * between the video player and the drag-to-dismiss viewer.
     */
    public MediaAdapter mediaAdapter;
    public TextView seeMoreComments;
    public LinearLayout replyCountLayout;
    public TextView postedByText;
    public LinearLayout likeCountChildLayout;
    public ImageView dotIcon;
    public TextView nameText;
    public LinearLayout replyCountChildLayout;
    public TextView commentedUserName;
    public RecyclerView commentMediaRecycler;
    public TextView commonLikeCount;
    public TextView eventDate;
    public RecyclerView childCommentMediaRecycler;
    public TextView commonCommentCount;
    /**
     * Set to true when either comment menu icon is tapped; onDialogConfirmed and onFlagSubmit act
     * only while it is true.
     */
    public boolean menuOpened = false;
    /**
     * True when the open menu belongs to the first reply, false for the parent comment; it selects
     * the target id in onDialogConfirmed and onFlagSubmit.
     */
    public boolean menuOnReply = false;
    /**
     * Mirror of menuOnReply set in onClick; onSortSelected uses it to pick the edit action code,
     * the delete message and whose flagged state to check.
     */
    public boolean isParentComment = false;
    /**
     * Guard against a second bookmark toggle while one is pending; onClick sets it after calling
     * the presenter and onAttach clears it when the bookmark row is rebound.
     */
    public boolean bookmarkInProgress = false;
    /**
     * Text built by onArchive or onRestore and read again by their layout listeners after layout,
     * which is why it is a field rather than a local.
     */
    public String likeSummaryText = "";
    /**
     * Plural comment count text; it is only assigned when the content's comment count is positive,
     * so with zero it keeps its previous value, starting from the empty string.
     */
    public String commentCountText = "";

    /**
     * Returns true when the item is not bookmarked yet; onClick passes this to toggleBookmark, so
     * true asks to add a bookmark and false to remove it.
     */
    private boolean isNotBookmarked() {
        return !content.isBookmark();
    }

    /**
     * Scans the stream hosts in order for the first entry whose host user id equals the current
     * user's id, skipping entries with no host.
     */
    private int getCurrentHostIndex() {
        for (int i = 0; i < content.getEventStreaming().getHosts().size(); i++) {
            if (content.getEventStreaming().getHosts().get(i).getHost() != null
                    && Objects.equals(currentUser.getUserId(), content.getEventStreaming().getHosts().get(i).getHost().getUserId())) {
                return i;
            }
        }
        // With no match the first index is returned; onClick only calls this when onBlock has
        // tagged the button go_live, which happens only after a host matched.
        return 0;
    }

    /**
     * Inflation constructor; delegates with default style attribute 0.
     */
    public NewEventContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Delegates with default style resource 0 so every path reaches the four-argument constructor.
     */
    public NewEventContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Each constructor ends here, where the activity reference, all view lookups and all listeners
     * are set up.
     */
    public NewEventContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Any failure during setup is logged and swallowed, leaving the view with whatever fields
        // were assigned before the failure.
        try {
            setContext(context);
            initViews(context);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }


    /**
     * Loads the current user and screen width, inflates the card layout, looks up every view, sets
     * the starting visibility of regions that later callbacks reveal, and attaches click listeners
     * that all route to onClick.
     */
    private void initViews(Context context) throws Exception {
        // User data is read from preferences once here; onArchive reloads it on each call instead
        // of using this copy.
        currentUser = NewPreferenceHelper.loadUserData(context);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the parent attaches the inflated tree to this view, and the call returns
        // this view, so rootView.findViewById and findViewById search the same tree.
        rootView = inflater.inflate(LayoutRes.new_event_layout_content, this);

        innerLayout = rootView.findViewById(ViewIds.llInner);
        /*Element Containers*/
        actionLayout = rootView.findViewById(ViewIds.actionLay);
        divider = rootView.findViewById(ViewIds.view_divider);

        liveIcon = rootView.findViewById(ViewIds.liveIcon);
        // The live icon and live layout start hidden; onBlock shows them only for type 2 items
        // with streaming enabled.
        liveIcon.setVisibility(GONE);

        liveLayout = rootView.findViewById(ViewIds.liveLay);
        joinLiveButton = rootView.findViewById(ViewIds.btnJoinLive);
        liveLayout.setVisibility(GONE);

        cardView = rootView.findViewById(ViewIds.cardview);
        recognitionUsersNameText = rootView.findViewById(ViewIds.tvRecognitionUsersName);
        calendarIcon = rootView.findViewById(ViewIds.ivCalender);

        eventLayout = rootView.findViewById(ViewIds.rlEvent);
        rsvpSummaryLayout = rootView.findViewById(ViewIds.rlRsvpSummary);
        commonLikeCount = rootView.findViewById(ViewIds.tvCommonLikeCount);
        commonCommentCount = rootView.findViewById(ViewIds.tvCommonCommentCount);
        // Plain like and comment counters start hidden and are shown only by onRestore for type 2
        // items with a positive count and the matching permission.
        commonLikeCount.setVisibility(View.GONE);
        commonCommentCount.setVisibility(View.GONE);


        eventAddressLayout = rootView.findViewById(ViewIds.rlEventAddress);
        eventDateLayout = rootView.findViewById(ViewIds.rlEventDate);
        eventDate = rootView.findViewById(ViewIds.tvEventDate);
        eventDescription = rootView.findViewById(ViewIds.tvEventDescription);
        attendeeText = rootView.findViewById(ViewIds.tvAttendee);
        postedByUserName = rootView.findViewById(ViewIds.tvPostedByUserName);
        postedByDate = rootView.findViewById(ViewIds.tvPostedByDate);
        postedByUserImage = rootView.findViewById(ViewIds.ivPostedByImageUser);
        userNameLayout = rootView.findViewById(ViewIds.rlUserName);
        userNameParentLayout = rootView.findViewById(ViewIds.rlUserNameParent);
        commentContainer = rootView.findViewById(ViewIds.layout_comment);
        singleCommentLayout = rootView.findViewById(ViewIds.llSingleComment);
        commentedUserLayout = rootView.findViewById(ViewIds.rlCommentedUser);


        postedByText = rootView.findViewById(ViewIds.tvPostedBy);
        nameText = rootView.findViewById(ViewIds.tvName);
        userImage = rootView.findViewById(ViewIds.ivImageUser);
        commentedUserImage = rootView.findViewById(ViewIds.ivCommentedUser);
        commentTime = rootView.findViewById(ViewIds.tvCommentTime);
        commentedUserTitle = rootView.findViewById(ViewIds.tvCommentedUserTitle);
        commentLikeCount = rootView.findViewById(ViewIds.tvCommentLikeCount);
        replyCountText = rootView.findViewById(ViewIds.tvReplyCount);

        rsvpLayout = rootView.findViewById(ViewIds.rlRSVP);
        // RSVP row starts hidden; onDismiss shows it when the item can RSVP and asks to show it.
        rsvpLayout.setVisibility(View.GONE);

        replyCountLayout = rootView.findViewById(ViewIds.lin_reply_count);
        likeCountLayout = rootView.findViewById(ViewIds.lin_like_count);
        replyCountChildLayout = rootView.findViewById(ViewIds.lin_reply_countChild);
        likeCountChildLayout = rootView.findViewById(ViewIds.lin_like_countChild);

        commentMediaRecycler = rootView.findViewById(ViewIds.rvCommentMedia);
        childCommentMediaRecycler = rootView.findViewById(ViewIds.rvCommentMediaChild);

        loadCommentsText = rootView.findViewById(ViewIds.tvLoadComments);
        commentMenuIcon = rootView.findViewById(ViewIds.ivMenusComment);
        commentReplyText = rootView.findViewById(ViewIds.tvCommentReply);
        commentReplyChildText = rootView.findViewById(ViewIds.tvCommentReplyChild);
        commentLikeChildText = rootView.findViewById(ViewIds.tvCommentLikeChild);
        commentLikeText = rootView.findViewById(ViewIds.tvCommentLike);
        childMenuIcon = rootView.findViewById(ViewIds.ivMenusChild);
        childCommentLayout = rootView.findViewById(ViewIds.layout_childd_comment);
        commentedUserChildImage = rootView.findViewById(ViewIds.ivCommentedUserChild);
        commentTimeChild = rootView.findViewById(ViewIds.tvCommentTimeChild);
        commentChildText = rootView.findViewById(ViewIds.tvCommentChild);


        commentedUserTitleChild = rootView.findViewById(ViewIds.tvCommentedUserTitleChild);
        commentedUserNameChild = rootView.findViewById(ViewIds.tvCommentedUserNameChild);
        commentLikeCountChild = rootView.findViewById(ViewIds.tvCommentLikeCountChild);
        replyCountChildText = rootView.findViewById(ViewIds.tvReplyCountChild);
        recognitionTypeImage = rootView.findViewById(ViewIds.ivRecognitionTypeImage);
        userListView = findViewById(ViewIds.rvUserList);
        titleText = rootView.findViewById(ViewIds.text_Title);
        recognitionTitle = rootView.findViewById(ViewIds.tvRecognitionTitle);
        eventTitle = rootView.findViewById(ViewIds.tvEventTitle);
        captionText = rootView.findViewById(ViewIds.text_Caption);
        dateText = rootView.findViewById(ViewIds.text_Date);
        // Looks up the same view id as dateText, so dateText and dateTextAlt are one view; in
        // onUnflag the second visibility call decides the result.
        dateTextAlt = rootView.findViewById(ViewIds.text_Date);
        pointValueText = rootView.findViewById(ViewIds.tvPointValue);
        postedUserPointValue = rootView.findViewById(ViewIds.tvPostedUserPointValue);
        likeUserSummary = rootView.findViewById(ViewIds.tvLikeUserSummary);
        likeCommentLayout = rootView.findViewById(ViewIds.likeComment);
        commentsCount = rootView.findViewById(ViewIds.tvCommentsCount);

        likedUserIcon = rootView.findViewById(ViewIds.ivUserLiked);
        seeMoreComments = rootView.findViewById(ViewIds.tvSeeMoreComments);
        commentRichText = rootView.findViewById(ViewIds.tvComment);
        timeText = rootView.findViewById(ViewIds.tvTime);
        commentedUserName = rootView.findViewById(ViewIds.tvCommentedUserName);

        translatedText = findViewById(ViewIds.expand_text_viewww);
        // The parent comment text reports read-more and translate taps back to this view; the
        // false flag marks it as the parent, while commentChildText below is registered with true.
        translatedText.setReadMoreListener(this::onViewMoreClicked, translatedText.getId(), false);
        translatedText.setTranslationListener(this, translatedText.getId(), false);

        commentText = rootView.findViewById(ViewIds.text_comment);
        shareText = rootView.findViewById(ViewIds.text_share);
        likeLayout = rootView.findViewById(ViewIds.rlLike);
        commentLayout = rootView.findViewById(ViewIds.rlComment);
        bookmarkLayout = rootView.findViewById(ViewIds.rlBookmark);
        bookmarkIcon = rootView.findViewById(ViewIds.ivBookmark);
        internalShareLayout = rootView.findViewById(ViewIds.rlInternalShare);
        videoLayout = rootView.findViewById(ViewIds.rlVideo);

        recognitionViewLayout = rootView.findViewById(ViewIds.rlRecognitionView);
        recognitionLayout = rootView.findViewById(ViewIds.rlRecognition);
        postedByLayout = rootView.findViewById(ViewIds.rlPostedBy);
        dividerSecond = rootView.findViewById(ViewIds.view_divider_second);
        divider = rootView.findViewById(ViewIds.view_divider);


        playIcon = rootView.findViewById(ViewIds.ivPlay);
        // Raised above its siblings so the play badge stays drawn over the image in the media
        // area.
        playIcon.bringToFront();
        smallPlayIcon = rootView.findViewById(ViewIds.ivSmallPlay);
        shareIcon = rootView.findViewById(ViewIds.ivShare);
        commentIcon = rootView.findViewById(ViewIds.ivComment);
        likeIcon = rootView.findViewById(ViewIds.ivLike);

        likeChildIcon = rootView.findViewById(ViewIds.ivLikeChild);
        smallImage = rootView.findViewById(ViewIds.iv_smallImage);
        videoIcon = rootView.findViewById(ViewIds.ivVideo);


        mediaLayout = rootView.findViewById(ViewIds.rlMedia);
        mediaEventLayout = rootView.findViewById(ViewIds.rlMediaEv);
        recognitionMediaLayout = rootView.findViewById(ViewIds.rlRecognitionMedia);
        expandableDescription = rootView.findViewById(ViewIds.expand_text_view);
        mainImage = rootView.findViewById(ViewIds.ivImage);
        recognitionSingleImage = rootView.findViewById(ViewIds.ivRecognitionSingleImage);
        recognitionVideoPlayIcon = rootView.findViewById(ViewIds.ivRecognitionVideoPlay);
        recognitionImage = rootView.findViewById(ViewIds.ivRecognitionImage);
        recognitionVideo = rootView.findViewById(ViewIds.ivRecognitionVideo);

        multipleMediaLayout = rootView.findViewById(ViewIds.llMultipleMedia);

        mediaRecycler = rootView.findViewById(ViewIds.rv_mediaView);

        // Nested scrolling is off so a fling on this inner strip does not pass scroll to an
        // enclosing scrolling parent.
        mediaRecycler.setNestedScrollingEnabled(false);

        attachmentRecycler = rootView.findViewById(ViewIds.rvAttachment);

        dotIcon = findViewById(ViewIds.ivDot);
        featuredText = findViewById(ViewIds.tvFeatured);
        postedByFeaturedText = findViewById(ViewIds.tvPostedByFeatured);

        dotIcon.setVisibility(GONE);

        attachmentRecycler.setNestedScrollingEnabled(false);
        expandedStates = new SparseBooleanArray();

        /*Initialize Elements*/
        progressDialog = ProgressDialogWithColor.create(getContext());

        // The reply text uses the same callbacks; onViewMoreClicked and onTranslate tell the two
        // apart by comparing view ids with commentChildText.
        commentChildText.setReadMoreListener(this::onViewMoreClicked, commentChildText.getId(), true);
        commentChildText.setTranslationListener(this, commentChildText.getId(), true);


        // Both listener forms used below, the method reference and this, end in the same onClick,
        // which tells the tapped view apart by identity.
        commentMenuIcon.setOnClickListener(new DebouncedClickListener(this::onClick));
        liveLayout.setOnClickListener(new DebouncedClickListener(this::onClick));
        childMenuIcon.setOnClickListener(new DebouncedClickListener(this::onClick));
        commentsCount.setOnClickListener(new DebouncedClickListener(this::onClick));
        commentedUserNameChild.setOnClickListener(new DebouncedClickListener(this::onClick));
        commentedUserChildImage.setOnClickListener(new DebouncedClickListener(this::onClick));

        likeUserSummary.setOnClickListener(new DebouncedClickListener(this));
        commentLayout.setOnClickListener(new DebouncedClickListener(this));
        commentedUserLayout.setOnClickListener(new DebouncedClickListener(this));
        seeMoreComments.setOnClickListener(new DebouncedClickListener(this));
        recognitionViewLayout.setOnClickListener(new DebouncedClickListener(this));
        userNameLayout.setOnClickListener(new DebouncedClickListener(this));
        likeLayout.setOnClickListener(new DebouncedClickListener(this));
        calendarIcon.setOnClickListener(new DebouncedClickListener(this));
        bookmarkLayout.setOnClickListener(new DebouncedClickListener(this));
        bookmarkIcon.setOnClickListener(new DebouncedClickListener(this));
        commentReplyText.setOnClickListener(new DebouncedClickListener(this));
        commentReplyChildText.setOnClickListener(new DebouncedClickListener(this));
        commentLikeChildText.setOnClickListener(new DebouncedClickListener(this));
        commentLikeText.setOnClickListener(new DebouncedClickListener(this));
        loadCommentsText.setOnClickListener(new DebouncedClickListener(this));

        likeCountLayout.setOnClickListener(new DebouncedClickListener(this));
        likeCountChildLayout.setOnClickListener(new DebouncedClickListener(this));
        replyCountLayout.setOnClickListener(new DebouncedClickListener(this));

        rsvpLayout.setOnClickListener(new DebouncedClickListener(this));
        expandableDescription.setOnClickListener(new DebouncedClickListener(this));
        eventDescription.setOnClickListener(new DebouncedClickListener(this));
    }

    /**
     * Attaches the adapter built in onHide; it runs through a delayed post, so it reads whatever
     * adapter the latest onHide stored.
     */
    private void setupMediaAdapter() {
        mediaRecycler.setAdapter(mediaAdapter);
    }

    /**
     * Binds the title. Type 7 shows it in recognitionTitle, type 2 in eventTitle and any other
     * type in titleText, hiding the other two title views and, for types 7 and 2, the event layout
     * too. The chosen title view gets a click listener that leads to presenter.notifyUpdated.
     */
    @Override
    public void onReactionAdded(Content content) {
        if (content.getType() == 7) {
            titleText.setVisibility(GONE);
            eventLayout.setVisibility(GONE);
            eventTitle.setVisibility(GONE);
            recognitionTitle.setVisibility(content.getTitleVisibility());
            recognitionTitle.setText(content.getTitle());
            recognitionTitle.setOnClickListener(new DebouncedClickListener(this));
        } else if (content.getType() == 2) {
            titleText.setVisibility(GONE);
            eventLayout.setVisibility(GONE);
            recognitionTitle.setVisibility(GONE);
            eventTitle.setVisibility(content.getTitleVisibility());
            eventTitle.setText(content.getTitle());
            eventTitle.setOnClickListener(new DebouncedClickListener(this));
        } else {
            recognitionTitle.setVisibility(GONE);
            eventTitle.setVisibility(GONE);
            titleText.setVisibility(content.getTitleVisibility());
            titleText.setText(content.getTitle());
            titleText.setOnClickListener(new DebouncedClickListener(this));
        }
    }

    public void onReactionChanged(int reaction) {

    }

    /**
     * Binds the description excerpt. With a non-empty excerpt the read-more view uses trim values
     * 10 and 1, a view-details suffix and read-more off; with only a display excerpt it uses 110
     * and 3 with read-more on. An empty display excerpt hides the view whatever visibility was set
     * first.
     */
    @Override
    public void onReactionRemoved(Content content) {
        expandableDescription.setVisibility(content.getDescriptionVisibility());
        if (!TextUtils.isEmpty(content.getDisplayExcerpt())) {
            if (!TextUtils.isEmpty(content.getExcerpt())) {
                expandableDescription.getReadMoreTextViewForContent().setTrimExpandedText(" " + activity.getString(StringResources.view_details));
                expandableDescription.getReadMoreTextViewForContent().setTrimLengthAndLines(10, 1);
                expandableDescription.getReadMoreTextViewForContent().setReadMore(false);
            } else {
                expandableDescription.getReadMoreTextViewForContent().setReadMore(true);
                expandableDescription.getReadMoreTextViewForContent().setTrimLengthAndLines(110, 3);
            }
            // Expansion is stored under key 0 of expandedStates, and taps on view more come back
            // through onViewMoreClicked.
            expandableDescription.setText(content.getDisplayExcerpt(), expandedStates, 0);
            expandableDescription.setViewMoreClickListener(this);
        } else {
            expandableDescription.setVisibility(GONE);
        }
    }

    /**
     * Runs after the user confirms a delete from onSortSelected. With menuOnReply it passes the
     * parent comment id and the first reply id to presenter.deleteComment, otherwise only the
     * parent comment id to presenter.deleteReply. Both read index 0, so the card works on the
     * first comment and its first reply.
     */
    @Override
    public void onDialogConfirmed() {

        if (menuOpened) {
            if (menuOnReply) {
                presenter.deleteComment(content.getComments().get(0).getCommentId(),
                        content.getComments().get(0).getReplies().get(0).getId());
            } else {
                presenter.deleteReply(content.getComments().get(0).getCommentId());
            }
        }
    }


    @Override
    public void onDialogCancelled() {

    }

    @Override
    public void onSortsCleared() {

    }

    /**
     * Binds the caption text and its visibility from the item.
     */
    @Override
    public void onCopyLink(Content item) {
        captionText.setVisibility(item.getCaptionVisibility());
        captionText.setText(item.getCaption());
    }

    /**
     * Binds the like button for non-recognition items: the row takes the item's recognition
     * visibility and the icon shows the liked or not-liked drawable. onRestore calls it before and
     * after flipping the liked flag.
     */
    @Override
    public void onFollow(Content item) {
        likeLayout.setVisibility(item.getRecognitionVisibility());
        if (item.isLiked()) {
            likeIcon.setImageResource(DrawableIds.ic_liked);
        } else {
            likeIcon.setImageResource(DrawableIds.ic_like);
        }
    }

    @Override
    public void onUnfollow(Content item) {

    }

    /**
     * Binds the type 7 header: points earned and the author row. For other types the points,
     * author image and name row are hidden and the listeners on the name layout and image are
     * removed.
     */
    @Override
    public void onReport(Content item) throws Exception {
        if (item.getType() == 7) {
            if (item.getPoints() != 0) {
                // getQuantityString picks the plural form by the count and formats the same count
                // into it, so 5 points selects the form for 5 and inserts 5.
                String pointsText = getContext().getResources().getQuantityString(
                        PluralRes.plurals_points_earned, item.getPoints(), item.getPoints()
                );
                pointValueText.setVisibility(VISIBLE);
                pointValueText.setText(pointsText);
            } else {
                pointValueText.setVisibility(GONE);
            }

            // The author row shows only when a creator exists and the item was not admin
            // submitted; the name and avatar then become tappable and lead to
            // presenter.openAuthorProfile.
            if (item.getCreatedBy() != null && !item.isAdminSubmitted()) {
                userImage.setVisibility(VISIBLE);
                userNameParentLayout.setVisibility(VISIBLE);
                // dateTextAlt is the same view as dateText, so this hides the card's date line
                // while the author row shows the publish date.
                dateTextAlt.setVisibility(GONE);
                postedByText.setText(item.getFormattedPublishedDate());
                nameText.setText(Utilities.getNameWithLastInitials(item.getCreatedBy().getFirstName(), item.getCreatedBy().getLastName()));
                userImage.setInitialsAndUrl(Utilities.getName(item.getCreatedBy().getFirstName(), item.getCreatedBy().getLastName()), item.getCreatedBy().getAvatarUrl());
                userImage.setOnClickListener(new DebouncedClickListener(this));
                nameText.setOnClickListener(new DebouncedClickListener(this));
            } else {
                userNameParentLayout.setVisibility(GONE);
            }
        } else {
            pointValueText.setVisibility(GONE);
            userImage.setVisibility(GONE);
            userNameParentLayout.setVisibility(GONE);
            userNameLayout.setOnClickListener(null);
            userImage.setOnClickListener(null);
        }
    }

    /**
     * Shows the featured badge for featured items that are not type 2 and hides it for items that
     * are not featured; a featured type 2 item leaves the badge as it was.
     */
    @Override
    public void onDelete(Content item) {
        if (item.getFeatured() != null && item.getFeatured()) {
            if (item.getType() != 2) {
                featuredText.setVisibility(View.VISIBLE);
            }
        } else {
            featuredText.setVisibility(View.GONE);
        }
    }

    /**
     * For type 7 with recognized users, shows their names as rich text with clickable spans. The
     * rich text is prepared with getCurrentActivity, which is null outside AppContentActivity and
     * DashboardActivity. Other cases hide the recognition row.
     */
    @Override
    public void onEdit(Content item) {
        if (item.getType() == 7) {
            if (item.getRecognizedUsers() != null && !item.getRecognizedUsers().isEmpty()) {
                recognitionViewLayout.setVisibility(VISIBLE);
                recognitionUsersNameText.setVisibility(VISIBLE);
                item.prepareRichText(getCurrentActivity(), true);
                // Shadow color 0 is fully transparent, so no shadow is visible.
                recognitionUsersNameText.setShadowLayer(recognitionUsersNameText.getTextSize(), 0, 0, 0);
                recognitionUsersNameText.setText(item.getTaggedUsersText());
                // LinkMovementMethod lets taps on the spans in the tagged users text fire their
                // click handlers.
                recognitionUsersNameText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                userListView.setVisibility(GONE);
                recognitionViewLayout.setVisibility(GONE);
            }

        } else {
            recognitionViewLayout.setVisibility(GONE);
        }
    }

    /**
     * Opens tapped media. For comment or reply media it copies every media of the first comment,
     * or of that comment's first reply, into the drag-to-dismiss model and opens the viewer at
     * position. For the post itself it reads the media strip adapter: one video opens the video
     * player, one image or several items open the viewer, and no media does nothing. Failures,
     * such as a context that is not a FragmentActivity, are logged.
     */
    @Override
    public void onMediaClick(int position, View sharedElement, String type, int cpos, int spos) {
        try {

            if (type.equalsIgnoreCase("isComments") || type.equalsIgnoreCase("isReply")) {

                ArrayList<com.cybenex.dragtodismiss.MediaData> mediaArray = new ArrayList<>();
                // The loop bound picks the comment's or the reply's media list with the same test
                // used inside the loop, so each index is valid for the list it reads.
                for (int i = 0; i < (type.equalsIgnoreCase("isComments") ? presenter.getContent().getComments().get(0).getMedias() :
                        presenter.getContent().getComments().get(0).getReplies().get(0).getMedias()).size(); i++) {
                    com.cybenex.dragtodismiss.MediaData mediaData = new com.cybenex.dragtodismiss.MediaData();
                    if (type.equalsIgnoreCase("isComments")) {
                        mediaData.setDuration(presenter.getContent().getComments().get(0).getMedias().get(i).getDuration());
                        mediaData.setMediaUrl(presenter.getContent().getComments().get(0).getMedias().get(i).getMediaUrl());
                        if (presenter.getContent().getComments().get(0).getMedias().get(i).isVideo()) {
                            mediaData.setVideo(true);
                            mediaData.setVideoUrl(presenter.getContent().getComments().get(0).getMedias().get(i).getVideoUrl());
                        }
                        mediaArray.add(mediaData);
                    } else {
                        mediaData.setDuration(presenter.getContent().getComments().get(0).getReplies().get(0).getMedias().get(i).getDuration());
                        mediaData.setMediaUrl(presenter.getContent().getComments().get(0).getReplies().get(0).getMedias().get(i).getMediaUrl());
                        if (presenter.getContent().getComments().get(0).getReplies().get(0).getMedias().get(i).isVideo()) {
                            mediaData.setVideo(true);
                            mediaData.setVideoUrl(presenter.getContent().getComments().get(0).getReplies().get(0).getMedias().get(i).getVideoUrl());
                        }
                        mediaArray.add(mediaData);
                    }
                }
                // Both branches start the same viewer with the whole list and the tapped position.
                if (mediaArray.size() > 1) {
                    DragToDismissActivity.start((FragmentActivity) getContext(), mediaArray, content.getContentId(), position, sharedElement);
                } else {
                    DragToDismissActivity.start((FragmentActivity) getContext(), mediaArray, content.getContentId(), position, sharedElement);
                }
            } else {
                ArrayList<com.cybenex.dragtodismiss.MediaData> mediaArray = new ArrayList<>();
                ArrayList<MediaData> postedMedia = new ArrayList<>();
                // Without an adapter the list stays empty and neither branch below opens anything.
                if (mediaAdapter != null) {
                    postedMedia = mediaAdapter.getMedia();
                }
                if (postedMedia != null && postedMedia.size() == 1) {
                    // A single video skips the viewer and its shared element and goes straight to
                    // the video player with the video URL.
                    if (postedMedia.get(0).isVideo()) {
                        VideoPlayerActivity.start(getContext(), postedMedia.get(0).getVideoUrl());
                    } else {
                        for (int i = 0; i < postedMedia.size(); i++) {
                            com.cybenex.dragtodismiss.MediaData mediaData = new com.cybenex.dragtodismiss.MediaData();
                            mediaData.setDuration(postedMedia.get(i).getDuration());
                            mediaData.setMediaUrl(postedMedia.get(i).getMediaUrl());
                            if (postedMedia.get(i).isVideo()) {
                                mediaData.setVideo(true);
                                mediaData.setVideoUrl(postedMedia.get(i).getVideoUrl());
                            }
                            mediaArray.add(mediaData);
                        }
                        DragToDismissActivity.start((FragmentActivity) getContext(), mediaArray, content.getContentId(), position, sharedElement);
                    }
                } else {
                    if (postedMedia != null && !postedMedia.isEmpty()) {
                        for (int i = 0; i < postedMedia.size(); i++) {
                            com.cybenex.dragtodismiss.MediaData mediaData = new com.cybenex.dragtodismiss.MediaData();
                            mediaData.setDuration(postedMedia.get(i).getDuration());
                            mediaData.setMediaUrl(postedMedia.get(i).getMediaUrl());
                            if (postedMedia.get(i).isVideo()) {
                                mediaData.setVideo(true);
                                mediaData.setVideoUrl(postedMedia.get(i).getVideoUrl());
                            }
                            mediaArray.add(mediaData);
                        }
                        DragToDismissActivity.start((FragmentActivity) getContext(), mediaArray, content.getContentId(), position, sharedElement);
                    }
                }
            }

        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void onMention(Content item) throws Exception {

    }

    /**
     * Binds the RSVP area. Items that cannot RSVP hide the summary, and items that can but do not
     * show RSVP hide both rows. Otherwise the RSVP row shows, and the summary appears only when
     * HubUtils gives non-empty attending text, which becomes a tap target that opens the content
     * detail.
     */
    @Override
    public void onDismiss(Content item) {
        if (item.canRsvp()) {
            rsvpSummaryLayout.setVisibility(VISIBLE);
            if (item.isShowRsvp()) {
                rsvpLayout.setVisibility(VISIBLE);
                String attendingText = HubUtils.getAttendingText(getContext(), item);
                if (!TextUtils.isEmpty(attendingText)) {
                    rsvpSummaryLayout.setVisibility(VISIBLE);
                    attendeeText.setText(attendingText);
                    attendeeText.setOnClickListener(new DebouncedClickListener(this));
                } else {
                    rsvpSummaryLayout.setVisibility(GONE);
                }
            } else {
                rsvpLayout.setVisibility(GONE);
                rsvpSummaryLayout.setVisibility(GONE);
            }
        } else {
            rsvpSummaryLayout.setVisibility(GONE);
        }
    }

    /**
     * Share-dialog callback for the external choice, also called directly from onClick when only
     * external sharing is allowed; it calls presenter.openReport and logs any failure.
     */
    @Override
    public void onExternalShare() {
        try {
            presenter.openReport();
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Internal choice of the share dialog, also reached directly from onClick when only
     * recognition is available; it calls presenter.openMenu.
     */
    @Override
    public void onInternalShare() {
        try {
            presenter.openMenu();
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Binds the share button: hidden when the item cannot be shared externally and recognition is
     * unavailable, shown with the share icon otherwise. onClick then picks the dialog or a direct
     * action from the same two checks.
     */
    @Override
    public void onReply(Content item) {
        internalShareLayout.setOnClickListener(new DebouncedClickListener(this));
        if (!item.canShareExternally() && !HubUtils.isRecognitionAvailable(getContext())) {
            internalShareLayout.setVisibility(GONE);
        } else {
            internalShareLayout.setVisibility(VISIBLE);
            shareIcon.setImageDrawable(getResources().getDrawable(DrawableIds.new_ic_share));
        }
    }

    /**
     * Binds the recognition media of type 7 items. The three image views are cleared first so a
     * previous item's pictures do not remain while new loads run, then one of four layouts is
     * chosen from the image and video URLs. Other types hide the recognition layout and its media.
     */
    @Override
    public void onShare(Content item) {
        if (item.getType() == 7) {
            recognitionLayout.setVisibility(VISIBLE);

            try {
                recognitionMediaLayout.setVisibility(VISIBLE);
                recognitionSingleImage.setImageDrawable(null);
                recognitionSingleImage.setImageBitmap(null);
                recognitionSingleImage.setBackground(null);
                recognitionImage.setImageDrawable(null);
                recognitionImage.setImageBitmap(null);
                recognitionImage.setBackground(null);
                recognitionVideo.setImageDrawable(null);
                recognitionVideo.setImageBitmap(null);
                recognitionVideo.setBackground(null);

                // Placeholder color painted as each view's background when its load starts; the
                // scaled bitmap set later is drawn on top of it.
                int placeColor = ContextCompat.getColor(getContext(), ColorIds.placeholder_bg);

                // Each target sets its own view's bitmap after BitmapUtils.scaleBitmap; a scaling
                // failure only prints the stack trace and leaves the placeholder background.
                // onLoadCleared does nothing, so the last bitmap stays on the view.
                CustomTarget singleImageTarget = new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        recognitionSingleImage.setBackgroundColor(placeColor);
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            try {
                                recognitionSingleImage.setImageBitmap(BitmapUtils.scaleBitmap(resource));
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                };

                // Same pattern for recognitionImage, the first tile when both an image and a video
                // exist.
                CustomTarget imageTarget = new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        recognitionImage.setBackgroundColor(placeColor);
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            try {
                                recognitionImage.setImageBitmap(BitmapUtils.scaleBitmap(resource));
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                };

                // Same pattern for recognitionVideo, the second tile when both an image and a
                // video exist.
                CustomTarget videoTarget = new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        recognitionVideo.setBackgroundColor(placeColor);
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            try {
                                recognitionVideo.setImageBitmap(BitmapUtils.scaleBitmap(resource));
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                };

                multipleMediaLayout.setVisibility(GONE);
                recognitionVideoPlayIcon.setVisibility(GONE);
                recognitionSingleImage.setVisibility(GONE);

                // Four cases: image and video show two tiles in multipleMediaLayout; image only
                // shows the single image at the image's aspect ratio; video only shows the single
                // image at the video's aspect ratio with the play badge; neither hides the whole
                // media area.
                if (!TextUtils.isEmpty(item.getImageUrl()) && item.getVideo() != null && !TextUtils.isEmpty(item.getVideo().getUrl())) {
                    recognitionVideoPlayIcon.setVisibility(GONE);
                    recognitionSingleImage.setVisibility(GONE);
                    recognitionSingleImage.setAspectRatio(item.getVideo().getAspectRatio());
                    multipleMediaLayout.setVisibility(VISIBLE);
                    // The image tile loads the image's URL and the video tile the video's URL,
                    // each through its own bitmap target.
                    ImageLoader.getInstance().preload(getContext(), item.getImage().getUrl(), imageTarget);
                    ImageLoader.getInstance().preload(getContext(), item.getVideo().getUrl(), videoTarget);
                } else if (!TextUtils.isEmpty(item.getImageUrl())) {
                    recognitionVideoPlayIcon.setVisibility(GONE);
                    multipleMediaLayout.setVisibility(GONE);
                    recognitionSingleImage.setVisibility(VISIBLE);
                    recognitionSingleImage.setAspectRatio(item.getImage().getAspectRatio());
                    ImageLoader.getInstance().preload(getContext(), item.getImage().getUrl(), singleImageTarget);
                } else if (item.getVideo() != null && !TextUtils.isEmpty(item.getVideo().getUrl())) {
                    multipleMediaLayout.setVisibility(GONE);
                    recognitionSingleImage.setVisibility(VISIBLE);
                    recognitionVideoPlayIcon.setVisibility(VISIBLE);
                    recognitionSingleImage.setAspectRatio(item.getVideo().getAspectRatio());
                    // The video URL is passed to the single image's bitmap target, and the play
                    // badge shown above marks it as a video.
                    ImageLoader.getInstance().preload(getContext(), item.getVideo().getUrl(), singleImageTarget);
                } else {
                    recognitionMediaLayout.setVisibility(GONE);
                    multipleMediaLayout.setVisibility(GONE);
                    recognitionVideoPlayIcon.setVisibility(GONE);
                    recognitionSingleImage.setVisibility(GONE);
                }

                // Taps on all three views route to onClick; the single image opens the video
                // player when the item has a video and the media viewer otherwise.
                recognitionSingleImage.setOnClickListener(new DebouncedClickListener(this));
                recognitionImage.setOnClickListener(new DebouncedClickListener(this));
                recognitionVideo.setOnClickListener(new DebouncedClickListener(this));
            } catch (Exception e) {
                Utilities.Log(e);
            }
        } else {
            recognitionLayout.setVisibility(GONE);
            recognitionMediaLayout.setVisibility(GONE);
        }
    }

    /**
     * Binds the horizontal media strip and stores the item in the content field. With media, a new
     * MediaAdapter is built in listing mode with this view as its media handler, so taps come back
     * to onMediaClick; without media the strip is hidden.
     */
    @Override
    public void onHide(Content item) {
        content = item;
        if (item.getMedia() != null && item.getMedia().size() > 0) {
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext(), 0);
            layoutManager.setJustifyContent(2);
            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            mediaRecycler.setLayoutManager(gridLayoutManager);
            mediaRecycler.setVisibility(VISIBLE);
            mediaAdapter = new MediaAdapter(item.getMedia(), getContext(), this, "isListing", 0, 0);
            // The adapter is attached 100 ms later through a Handler on the calling thread's
            // Looper, and setupMediaAdapter reads the field at that moment, so a second onHide
            // within the delay wins.
            new Handler().postDelayed(() -> setupMediaAdapter(), 100);
        } else {
            mediaRecycler.setVisibility(GONE);
        }
    }

    /**
     * Binds the event section of type 2 items: hides the regular media, caption, description,
     * attachments and share button, shows the event layout with date and place, and sets up the
     * live-stream row. Other types only hide the event layout.
     */
    @Override
    public void onBlock(Content item) throws Exception {
        if (item.getType() == 2) {
            expandableDescription.setVisibility(GONE);
            attachmentRecycler.setVisibility(GONE);
            mediaRecycler.setVisibility(GONE);
            captionText.setVisibility(GONE);
            mediaLayout.setVisibility(GONE);
            internalShareLayout.setVisibility(GONE);
            eventLayout.setVisibility(VISIBLE);
            dateText.setVisibility(GONE);
            eventDateLayout.setVisibility(VISIBLE);
            // eDate stays null when there is no end time, which sends the date choice below to its
            // second branch.
            String sDate = TimeFormatter.formatYear(item.getStartedOn());
            String eDate = null;
            if (!TextUtils.isEmpty(item.getEndedOn())) {
                eDate = TimeFormatter.formatYear(item.getEndedOn());
            }
            if (!TextUtils.isEmpty(item.getWhere())) {
                eventDescription.setVisibility(VISIBLE);
                AppHelper.setTextWithLinkColor(eventDescription, item.getWhere());
            } else {
                eventDescription.setVisibility(GONE);
            }


            // When both formatYear values exist and differ, the full start date is shown.
            // Otherwise, given the pattern, index 1 of a comma split is the day-and-month part and
            // index 0 the weekday; when start and end share that part only the weekday is shown,
            // else the full start date.
            if (!TextUtils.isEmpty(sDate) && !TextUtils.isEmpty(eDate) && !sDate.equalsIgnoreCase(eDate)) {
                String dateString = TimeFormatter.formatDateLong(item.getStartedOn(), "EEE, d MMM, yyyy");
                eventDate.setText(dateString);
            } else {
                String dateString = TimeFormatter.formatDateLong(item.getStartedOn(), "EEE, d MMM, yyyy");
                String formattedDate = dateString.split(",")[1];
                String endDate;
                if (!TextUtils.isEmpty(item.getEndedOn())) {
                    endDate = TimeFormatter.formatDateLong(item.getEndedOn(), "EEE, d MMM, yyyy");
                    String formattedEndDate = endDate.split(",")[1];
                    if (formattedDate.equalsIgnoreCase(formattedEndDate)) {
                        eventDate.setText(dateString.split(",")[0]);
                    } else {
                        eventDate.setText(dateString);
                    }
                } else {
                    eventDate.setText(dateString);
                }

                // RSVP and the empty onMention are bound here only in the second date branch;
                // updateContent binds RSVP again on its own.
                onDismiss(item);
                onMention(item);
            }

            // With streaming enabled the live icon shows. When isWithinWindow holds, the live row
            // offers watching, or hosting if the current user is a host; otherwise, when
            // isInFuture holds for the end time, the icon is tinted gray; in both other cases the
            // row is hidden.
            if (item.getEventStreaming() != null && item.getEventStreaming().isStreamingEnabled()) {
                liveIcon.setVisibility(VISIBLE);
                if (TimeFormatter.isWithinWindow(item.getStartedOn(), item.getEndedOn())) {
                    liveLayout.setVisibility(VISIBLE);
                    joinLiveButton.setText(activity.getResources().getString(StringResources.watch_live_stream));
                    // The tag, not the button text, tells onClick which stream call to make; it
                    // becomes go_live below when a host matches.
                    joinLiveButton.setTag("live");
                    calendarIcon.setVisibility(GONE);
                    // The drawable is mutated first so the color filter does not reach other users
                    // of the same resource.
                    liveIcon.getDrawable().mutate().setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(ColorIds.live_darkblue), PorterDuff.Mode.SRC_IN));
                    // Stops at the first host entry with the current user's id, the same entry
                    // getCurrentHostIndex finds later for the ingest credentials.
                    if (item.getEventStreaming().getHosts() != null && item.getEventStreaming().getHosts().size() > 0) {
                        for (int i = 0; i < item.getEventStreaming().getHosts().size(); i++) {
                            if (item.getEventStreaming().getHosts().get(i).getHost() != null) {
                                if (Objects.equals(currentUser.getUserId(), item.getEventStreaming().getHosts().get(i).getHost().getUserId())) {
                                    joinLiveButton.setText(activity.getResources().getString(StringResources.host_live_stream));
                                    joinLiveButton.setTag("go_live");
                                    break;
                                }
                            }
                        }
                    }
                } else if (TimeFormatter.isInFuture(item.getEndedOn())) {
                    liveIcon.getDrawable().mutate().setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(ColorIds.live_gray), PorterDuff.Mode.SRC_IN));
                    liveLayout.setVisibility(View.GONE);
                } else liveLayout.setVisibility(GONE);
            } else {
                liveLayout.setVisibility(GONE);
                liveIcon.setVisibility(GONE);
            }
        } else {
            eventLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onLike(Content item) throws Exception {
    }

    /**
     * Shows the recognition type icon loaded from its URL and makes it tappable, or hides it when
     * the item has no type or no icon URL.
     */
    @Override
    public void onSave(Content item) throws Exception {
        if (item.getRecognitionType() != null && !TextUtils.isEmpty(item.getRecognitionType().getIconUrl())) {
            recognitionTypeImage.setVisibility(VISIBLE);
            ImageLoader.getInstance().load(getContext(), item.getRecognitionType().getIconUrl(), recognitionTypeImage);
            recognitionTypeImage.setOnClickListener(new DebouncedClickListener(this));
        } else {
            recognitionTypeImage.setVisibility(GONE);
        }

    }

    /**
     * Activity used to show menus and dialogs; null when the view was not created in an
     * AppCompatActivity.
     */
    @Override
    public androidx.appcompat.app.AppCompatActivity getActivityContext() {
        return activity;
    }

    /**
     * Returns the context as an Activity only when it is an AppContentActivity or a
     * DashboardActivity; in any other host this returns null.
     */
    @Override
    public Activity getCurrentActivity() {
        return getContext() instanceof AppContentActivity ? (Activity) getContext()
                : getContext() instanceof DashboardActivity ? (Activity) getContext() : null;
    }

    @Override
    public Context getCurrentContext() {
        return getContext();
    }

    /**
     * Marks the first comment of the presenter's content as flagged in memory; this method sends
     * nothing itself.
     */
    @Override
    public void onTranslateClicked() {
        presenter.getContent().getComments().get(0).setFlagged(true);
    }

    /**
     * Binds file attachments in a two-column grid with a new adapter on each call, passing whether
     * the item allows downloads; no attachments hides the list.
     */
    @Override
    public void onPin(Content item) throws Exception {
        if (item.getAttachments() != null && !item.getAttachments().isEmpty()) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            attachmentRecycler.setVisibility(VISIBLE);
            attachmentRecycler.setLayoutManager(layoutManager);
            NetworkAttachmentAdapter adapter = new NetworkAttachmentAdapter(getContext(), item.getAttachments(), item.canDownloadAttachment());
            attachmentRecycler.setAdapter(adapter);
        } else {
            attachmentRecycler.setVisibility(GONE);
        }
    }

    /**
     * Binds the posted-by row for non-type-7 items whose creator exists and that were not admin
     * submitted: publish date, name, avatar, optional points and a tap that opens the author
     * profile. Any other case hides the row.
     */
    @Override
    public void onUnpin(Content item) throws Exception {
        if (item.getType() != 7) {
            if (item.getCreatedBy() != null && !item.isAdminSubmitted()) {
                postedByLayout.setVisibility(VISIBLE);
                dateText.setVisibility(GONE);
                postedByDate.setText(item.getFormattedPublishedDate());
                postedByUserName.setText(Utilities.getUserName(item.getCreatedBy().getFirstName(), item.getCreatedBy().getLastName()));
                postedByUserImage.setInitialsAndUrl(Utilities.getName(item.getCreatedBy().getFirstName(), item.getCreatedBy().getLastName()), item.getCreatedBy().getAvatarUrl());
                // Zero points hides the points label; otherwise the count picks the plural form of
                // plurals_points and is formatted into it.
                if (item.getPoints() != 0) {
                    String pointsText = getContext().getResources().getQuantityString(
                            PluralRes.plurals_points, item.getPoints(), item.getPoints()
                    );
                    postedUserPointValue.setVisibility(VISIBLE);
                    postedUserPointValue.setText(pointsText);
                } else {
                    postedUserPointValue.setVisibility(GONE);
                }
                postedByLayout.setOnClickListener(new DebouncedClickListener(this));

                // For featured items the standalone featuredText, which onDelete may have shown,
                // is hidden and the badge inside the posted-by row is shown instead.
                if (item.getFeatured() != null && item.getFeatured()) {
                    featuredText.setVisibility(View.GONE);
                    postedByFeaturedText.setVisibility(View.VISIBLE);
                } else {
                    postedByFeaturedText.setVisibility(View.GONE);
                }
            } else {
                postedByLayout.setVisibility(GONE);
            }
        } else {
            postedByLayout.setVisibility(GONE);
        }
    }

    /**
     * Binds the applause button of type 7 items: row visibility from the recognition visibility
     * and the liked or not-liked applause icon from the liked flag. onArchive calls it with a
     * preview item that carries the toggled liked state.
     */
    @Override
    public void onMute(Content item) throws Exception {
        likeLayout.setVisibility(item.getRecognitionVisibility());

        if (item.isLiked()) {
            likeIcon.setImageResource(DrawableIds.ic_applaud_fill);
        } else {
            likeIcon.setImageResource(DrawableIds.ic_applaud_icon);
        }
    }

    /**
     * Toggles translation of the first comment, or of its first reply when viewId is the reply
     * text. If already translated it switches back to the original; if no translated text exists
     * it asks the presenter to translate when the network is up and no request is running, else
     * shows a toast; with stored text it switches to the translation. Each switch then calls
     * onDetach, which hides the comment container.
     */
    @Override
    public void onTranslate(int viewId, boolean expanded) {
        if (viewId == commentChildText.getId()) {
            if (presenter.getContent().getComments().get(0).getReplies().get(0).isTranslated()) {
                BaseModel<Comment> commentBaseModel = new BaseModel<>();
                presenter.getContent().getComments().get(0).getReplies().get(0).setTranslated(false);
                commentBaseModel.setData(presenter.getContent().getComments().get(0));
                try {
                    onDetach(presenter.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.isEmpty(presenter.getContent().getComments().get(0).getReplies().get(0).getTranslatedText())) {
                if (AppHelper.isNetworkAvailable(activity)) {
                    if (!presenter.getContent().getComments().get(0).getReplies().get(0).isTranslating()) {
                        presenter.translateComment(viewId, presenter.getContent().getComments().get(0).getReplies().get(0).getId());
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(StringResources.connection_issue), Toast.LENGTH_SHORT).show();
                }
            } else {
                BaseModel<Comment> commentBaseModel = new BaseModel<>();
                presenter.getContent().getComments().get(0).getReplies().get(0).setTranslated(true);
                commentBaseModel.setData(presenter.getContent().getComments().get(0));
                if (contentListener != null) {
                    // Only the reply branch notifies contentListener, with code 14 and the parent
                    // comment wrapped in a BaseModel.
                    contentListener.onCommentUpdate(position, 14, commentBaseModel);
                }
                try {
                    onDetach(presenter.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (presenter.getContent().getComments().get(0).isTranslated()) {
            BaseModel<Comment> commentBaseModel = new BaseModel<>();
            presenter.getContent().getComments().get(0).setTranslated(false);
            commentBaseModel.setData(presenter.getContent().getComments().get(0));
            try {
                onDetach(presenter.getContent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.isEmpty(presenter.getContent().getComments().get(0).getTranslatedText())) {
            if (AppHelper.isNetworkAvailable(activity)) {
                if (!presenter.getContent().getComments().get(0).isTranslating()) {
                    presenter.translateComment(viewId, presenter.getContent().getComments().get(0).getCommentId());
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(StringResources.connection_issue), Toast.LENGTH_SHORT).show();
            }
        } else {
            BaseModel<Comment> commentBaseModel = new BaseModel<>();
            presenter.getContent().getComments().get(0).setTranslated(true);
            commentBaseModel.setData(presenter.getContent().getComments().get(0));
            try {
                onDetach(presenter.getContent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the main media area of non-type-7 items. The image views are cleared, the area for the
     * type takes the item's image-area visibility, and the small video views are hidden before one
     * of three cases loads a picture. Type 7 hides the whole area.
     */
    @Override
    public void onUnlike(Content item) {
        if (item.getType() != 7) {
            try {
                mainImage.setImageDrawable(null);
                mainImage.setImageBitmap(null);
                videoIcon.setImageDrawable(null);
                videoIcon.setImageBitmap(null);
                videoIcon.setBackground(null);
                smallImage.setImageDrawable(null);
                smallImage.setImageBitmap(null);
                smallImage.setBackground(null);
            } catch (Exception e) {
                Utilities.Log(e);
            }
            // Type 2 uses mediaEventLayout, which setupPresenter paired with the Ev media views.
            if (item.getType() == 2) {
                mediaEventLayout.setVisibility(item.getImageAreaVisibility());
            } else {
                mediaLayout.setVisibility(item.getImageAreaVisibility());
            }
            mainImage.setVisibility(item.getImageVisibility());
            videoLayout.setVisibility(GONE);
            videoIcon.setVisibility(GONE);
            smallPlayIcon.setVisibility(GONE);
            smallImage.setVisibility(GONE);
            // Case order: a visible video area shows the play badge and loads the image URL, GIF
            // aware, if present, else the video URL; a visible video alone loads the video URL; an
            // image alone hides the badge and loads it. With none of these the image view stays
            // empty.
            if (item.getVideoAreaVisibility() == VISIBLE) {
                playIcon.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(item.getImageUrl())) {
                    if (!TextUtils.isEmpty(item.getImageUrl())) {
                        // GIF URLs go through loadGifImage so the animation plays; gifIcon is
                        // null-checked because only the type 2 branch of setupPresenter assigns
                        // it.
                        if (app.helpers.ImageLoader.isGif(item.getImageUrl())) {
                            if (gifIcon != null) gifIcon.setVisibility(VISIBLE);
                            loadGifImage(item.getImage().getUrl(), mainImage, gifIcon);
                        } else {
                            if (gifIcon != null) gifIcon.setVisibility(GONE);
                            loadImageOrClear(item.getImage().getUrl(), mainImage);
                        }
                    }
                } else if (playIcon.getVisibility() == VISIBLE && item.getVideo() != null && !TextUtils.isEmpty(item.getVideo().getUrl())) {
                    loadImageOrClear(item.getVideo().getUrl(), mainImage);
                }
            } else if (item.getVideoVisibility() == VISIBLE) {
                playIcon.setVisibility(VISIBLE);
                if (playIcon.getVisibility() == VISIBLE && item.getVideo() != null && !TextUtils.isEmpty(item.getVideo().getUrl())) {
                    loadImageOrClear(item.getVideo().getUrl(), mainImage);
                }
            } else if (!TextUtils.isEmpty(item.getImageUrl())) {
                playIcon.setVisibility(GONE);
                if (!TextUtils.isEmpty(item.getImageUrl())) {
                    if (app.helpers.ImageLoader.isGif(item.getImageUrl())) {
                        if (gifIcon != null) gifIcon.setVisibility(VISIBLE);
                        loadGifImage(item.getImage().getUrl(), mainImage, gifIcon);
                    } else {
                        if (gifIcon != null) gifIcon.setVisibility(GONE);
                        loadImageOrClear(item.getImage().getUrl(), mainImage);
                    }
                }
            }
            // The tap target matches the area shown above; in onClick both areas open the video
            // player when the item has a video.
            if (item.getType() == 2) {
                mediaEventLayout.setOnClickListener(new DebouncedClickListener(this));
            } else {
                mediaLayout.setOnClickListener(new DebouncedClickListener(this));
            }
        } else {
            mediaLayout.setVisibility(GONE);
            mediaEventLayout.setVisibility(GONE);
            mainImage.setVisibility(GONE);
            videoLayout.setVisibility(GONE);
            videoIcon.setVisibility(GONE);
            smallPlayIcon.setVisibility(GONE);
            smallImage.setVisibility(GONE);
        }
    }

    /**
     * Builds the applause summary of type 7 items and the comment count, then lays them out. With
     * the read flag set, a preview Content carries the toggled liked state and count, so the icon
     * and summary show that state; without it the summary comes straight from the item.
     * updateContent only calls this while the flag is clear.
     */
    @Override
    public void onArchive(Content item) throws Exception {

        try {
            if (item.isRead()) {
                if (item.isLiked()) {
                    Content newContent = new Content();
                    newContent.setLiked(false);
                    // Example: liked with 5 likes previews 4 and not liked; the current user is
                    // then removed from the preview's liked users.
                    newContent.setLikeCount(item.getLikeCount() - 1);
                    newContent.setRecognizedUsers(item.getRecognizedUsers());
                    newContent.setLikedUsers(item.getLikedUsers() == null ? null : new ArrayList<>(item.getLikedUsers()));
                    // onMute draws the applause icon from the preview, so the icon shows the
                    // toggled state.
                    onMute(newContent);

                    // A new Content may start with likedUsers null. In that case the original
                    // users are copied so that the removal below does not change the item's own
                    // list. The list set above is also a copy, so the removal does not
                    // change item's list.
                    if (newContent.getLikedUsers() == null) {
                        newContent.setLikedUsers(new ArrayList<>());
                        newContent.getLikedUsers().addAll(item.getLikedUsers());
                    }
                    // Only lists of one or two users are searched, matching the current user's id
                    // at index 0 or 1; longer lists are kept unchanged.
                    if (!newContent.getLikedUsers().isEmpty()) {
                        if (newContent.getLikedUsers().size() == 1) {
                            if (newContent.getLikedUsers().get(0).getUserId().equals(NewPreferenceHelper.loadUserData(getContext()).getUserId())) {
                                newContent.getLikedUsers().remove(0);
                            }
                        } else if (newContent.getLikedUsers().size() == 2) {
                            if (newContent.getLikedUsers().get(0).getUserId().equals(NewPreferenceHelper.loadUserData(getContext()).getUserId())) {
                                newContent.getLikedUsers().remove(0);
                            } else if (newContent.getLikedUsers().get(1).getUserId().equals(NewPreferenceHelper.loadUserData(getContext()).getUserId())) {
                                newContent.getLikedUsers().remove(1);
                            }
                        }
                    }
                    likeSummaryText = HubUtils.getApplauseText(newContent);
                } else {
                    Content newContent = new Content();
                    newContent.setLiked(true);
                    // Example: not liked with 5 likes previews 6 and liked, with the current user
                    // put first among the liked users.
                    newContent.setLikeCount(item.getLikeCount() + 1);
                    if (newContent.getLikedUsers() == null) {
                        newContent.setLikedUsers(new ArrayList<>());
                        newContent.getLikedUsers().addAll(item.getLikedUsers());
                    }
                    newContent.setRecognizedUsers(item.getRecognizedUsers());
                    onMute(newContent);
                    newContent.getLikedUsers().add(0, NewPreferenceHelper.loadUserData(getContext()));
                    likeSummaryText = HubUtils.getApplauseText(newContent);
                }
            } else {
                likeSummaryText = HubUtils.getApplauseText(item);
            }

            // Reads the content field, not item; for example, a count of 3 formats the plural form
            // for 3.
            if (content.getCommentCount() > 0) {
                commentCountText = activity.getResources().getQuantityString(
                        PluralRes.plurals_comment, content.getCommentCount(), content.getCommentCount()
                );
            }

            if (!TextUtils.isEmpty(likeSummaryText)) {
                likeUserSummary.setVisibility(VISIBLE);
                likeUserSummary.setText(likeSummaryText);
            } else {
                likeUserSummary.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(commentCountText)) {
                commentsCount.setVisibility(VISIBLE);
                commentsCount.setText(commentCountText);
            } else {
                commentsCount.setVisibility(GONE);
            }

            // Decides the row layout after the next layout pass, when likeUserSummary has a
            // measured width; the listener removes itself after its first call, and each call of
            // this method adds a new one.
            likeUserSummary.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!TextUtils.isEmpty(likeSummaryText) && !TextUtils.isEmpty(commentCountText)
                            && likeUserSummary.getVisibility() == VISIBLE && commentsCount.getVisibility() == VISIBLE) {
                        double totalLikeCountWidth = likeUserSummary.getMeasuredWidth();

                        // Example: on a screen 1080 px wide the limit is 648 px; a summary
                        // measuring 500 px sits beside the comment count with the dot between
                        // them, while one measuring 700 px stacks above it without the dot.
                        if (totalLikeCountWidth < screenWidth * 0.6) {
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

            // The whole row is hidden only when both texts are empty.
            if (TextUtils.isEmpty(likeSummaryText) && TextUtils.isEmpty(commentCountText))
                likeCommentLayout.setVisibility(GONE);
            else likeCommentLayout.setVisibility(VISIBLE);

        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * Like-summary counterpart of onArchive for non-type-7 items. With the read flag set it
     * previews the toggled like, flips the item's liked flag and redraws the like icon; without it
     * the summary comes from the item. Type 2 then shows plain like and comment numbers, and other
     * types show the summary row with a one-shot layout listener.
     */
    @Override
    public void onRestore(Content item) {
        try {
            if (item.isRead()) {
                if (!item.isLiked()) {
                    onFollow(item);
                    Content newContent = new Content();
                    newContent.setLiked(!item.isLiked());
                    newContent.setLikeCount(item.getLikeCount() + 1);
                    newContent.setLikedUsers(item.getLikedUsers());
                    if (newContent.getLikedUsers() == null)
                        newContent.setLikedUsers(new ArrayList<>());
                    // Example: not liked with 2 likes previews 3 with the current user first.
                    newContent.getLikedUsers().add(0, NewPreferenceHelper.loadUserData(getContext()));
                    likeSummaryText = HubUtils.getLikeText(activity, newContent);
                    // The item's own liked flag is flipped here, and onFollow then redraws the
                    // icon for the new state.
                    item.setLiked(!item.isLiked());
                    onFollow(item);
                } else {
                    onFollow(item);
                    Content newContent = new Content();
                    newContent.setLiked(!item.isLiked());
                    newContent.setLikeCount(item.getLikeCount() - 1);
                    newContent.setLikedUsers(new ArrayList<>());
                    if (item.getLikedUsers() != null && item.getLikedUsers().size() > 0)
                        newContent.getLikedUsers().addAll(item.getLikedUsers());
                    if (newContent.getLikedUsers() != null && !newContent.getLikedUsers().isEmpty()) {
                        if (newContent.getLikedUsers().size() == 1) {
                            // Here the id comes from loadUserId with the activity, and as in
                            // onArchive only lists of one or two users are searched.
                            if (newContent.getLikedUsers().get(0).getUserId().equals(NewPreferenceHelper.loadUserId(activity))) {
                                newContent.getLikedUsers().remove(0);
                            }
                        } else if (newContent.getLikedUsers().size() == 2) {
                            if (newContent.getLikedUsers().get(0).getUserId().equals(NewPreferenceHelper.loadUserId(activity))) {
                                newContent.getLikedUsers().remove(0);
                            } else if (newContent.getLikedUsers().get(1).getUserId().equals(NewPreferenceHelper.loadUserId(activity))) {
                                newContent.getLikedUsers().remove(1);
                            }
                        }
                    }
                    likeSummaryText = HubUtils.getLikeText(activity, newContent);
                    item.setLiked(!item.isLiked());
                    onFollow(item);
                }
            } else {
                likeSummaryText = HubUtils.getLikeText(activity, item);
            }

            if (item.getType() == 2) {
                likeCommentLayout.setVisibility(GONE);
                // Type 2 hides the summary row and shows plain numbers instead, each only when
                // above zero and allowed by the matching permission.
                if (!TextUtils.isEmpty(String.valueOf(item.getLikeCount())) && item.getLikeCount() > 0 && item.getPermissions().canLike()) {
                    commonLikeCount.setVisibility(VISIBLE);
                    commonLikeCount.setText(String.valueOf(item.getLikeCount()));
                } else {
                    commonLikeCount.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(String.valueOf(item.getCommentCount())) && item.getCommentCount() > 0 && item.getPermissions().canComment()) {
                    commonCommentCount.setVisibility(VISIBLE);
                    commonCommentCount.setText(String.valueOf(item.getCommentCount()));
                } else {
                    commonCommentCount.setVisibility(GONE);
                }
            } else {
                commonLikeCount.setVisibility(GONE);
                commonCommentCount.setVisibility(GONE);
                // Same rule as in onArchive: the count text is refreshed only when the content
                // field has comments.
                if (content.getCommentCount() > 0) {
                    commentCountText = activity.getResources().getQuantityString(
                            PluralRes.plurals_comment, content.getCommentCount(), content.getCommentCount()
                    );
                }

                // The like summary is gated on the like permission and the comment count on the
                // comment permission.
                if (!TextUtils.isEmpty(likeSummaryText) && content.getPermissions().canLike()) {
                    likeUserSummary.setVisibility(VISIBLE);
                    likeUserSummary.setText(likeSummaryText);
                } else {
                    likeUserSummary.setVisibility(GONE);
                }

                if (!TextUtils.isEmpty(commentCountText) && content.getPermissions().canComment()) {
                    commentsCount.setVisibility(VISIBLE);
                    commentsCount.setText(commentCountText);
                } else {
                    commentsCount.setVisibility(GONE);
                }

                likeUserSummary.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!TextUtils.isEmpty(likeSummaryText) && !TextUtils.isEmpty(commentCountText)
                                && likeUserSummary.getVisibility() == VISIBLE && commentsCount.getVisibility() == VISIBLE) {
                            double totalLikeCountWidth = likeUserSummary.getMeasuredWidth();

                            if (totalLikeCountWidth < screenWidth * 0.6) {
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

                if (TextUtils.isEmpty(likeSummaryText) && TextUtils.isEmpty(commentCountText))
                    likeCommentLayout.setVisibility(GONE);
                else likeCommentLayout.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RSVP button styles: the unselected style removes the tint and uses the curved border with
     * the event button text color; the yes, maybe and no styles each tint the background with
     * their own color and use white text.
     */
    public void setUnSelectButtonStyle(TextView t) throws Exception {

        t.setBackgroundTintList(null);
        t.setBackground(getContext().getResources().getDrawable(DrawableIds.ic_curved_border));
        t.setTextColor(getContext().getResources().getColor(ColorIds.event_btn));
    }

    private void setYesSelectStyle(TextView t) throws Exception {
        t.setBackgroundTintList(getContext().getResources().getColorStateList(ColorIds.event_yes));
        t.setTextColor(getContext().getResources().getColor(ColorIds.white));
    }

    public void setMaybeSelectStyle(TextView t) throws Exception {
        t.setBackgroundTintList(getContext().getResources().getColorStateList(ColorIds.event_maybe));
        t.setTextColor(getContext().getResources().getColor(ColorIds.white));
    }

    public void setNoSelectStyle(TextView t) throws Exception {
        t.setBackgroundTintList(getContext().getResources().getColorStateList(ColorIds.event_no));
        t.setTextColor(getContext().getResources().getColor(ColorIds.white));
    }

    /**
     * Central tap handler: it compares the tapped view by identity and forwards to the presenter
     * or opens a dialog. Any exception is logged, so a failed tap leaves the card unchanged.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view == commentLayout || view == commentedUserLayout
                    || view == seeMoreComments || view == commentsCount) {
                presenter.openCommentsForComment();
            } else if (view == commentMenuIcon) {
                try {
                    // Menu flags are set before the menu opens because onSortSelected,
                    // onDialogConfirmed and onFlagSubmit read them when the user picks an action.
                    menuOpened = true;
                    menuOnReply = false;
                    isParentComment = true;
                    showCommentMenu(content, true, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (view == childMenuIcon) {
                try {
                    isParentComment = false;
                    menuOpened = true;
                    menuOnReply = true;
                    showCommentMenu(content, true, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view == likeUserSummary) {
                presenter.openLikesList();
            } else if (view == internalShareLayout) {
                // When both sharing paths are allowed the share dialog opens with this view as
                // listener; when one is allowed that path runs directly; with neither nothing
                // happens, and onReply has hidden the button in that case.
                if (presenter.getContent().canShareExternally() && HubUtils.isRecognitionAvailable(getContext())) {
                    ShareDialog shareDialog = ShareDialog.newInstance();
                    shareDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), ShareDialog.class.getName());
                    shareDialog.setShareListener(this);
                } else if (presenter.getContent().canShareExternally()) {
                    onExternalShare();
                } else if (HubUtils.isRecognitionAvailable(getContext())) {
                    onInternalShare();
                }
            } else if (view == likeLayout) {
                presenter.toggleLike();
            } else if (view == nameText || view == userImage || view == postedByLayout) {
                presenter.openAuthorProfile();
            } else if (view == commentedUserName || view == commentedUserImage) {
                // Profiles are not opened for comments posted as admin; true selects the parent
                // comment's author and false the reply's.
                if (!presenter.getContent().getComments().get(0).isPostedAsAdmin()) {
                    presenter.openProfile(true);
                }
            } else if (view == commentedUserNameChild || view == commentedUserChildImage) {
                if (!presenter.getContent().getComments().get(0).getReplies().get(0).isPostedAsAdmin())
                    presenter.openProfile(false);
            } else if (view == titleText || view == expandableDescription || view == recognitionViewLayout
                    || view == recognitionTitle || view == recognitionTypeImage || view == eventTitle
                    || view == eventLayout) {
                presenter.notifyUpdated();
            } else if (view == calendarIcon) {
                presenter.notifyContentChanged();
            } else if (view == mediaLayout || view == mediaEventLayout) {
                // The media area opens the video player when the item has a video; otherwise it
                // notifies the presenter as a title tap does.
                if (presenter.getContent().getVideo() != null) {
                    presenter.openVideoPlayer();
                } else {
                    presenter.notifyUpdated();
                }
            } else if (view == recognitionMediaLayout) {
                presenter.notifyUpdated();
            } else if (view == recognitionImage) {
                presenter.openMediaViewer(this.recognitionImage, presenter.getContent().getImageUrl());
            } else if (view == recognitionVideo) {
                presenter.openVideoPlayer();
            } else if (view == recognitionSingleImage) {
                if (presenter.getContent().getVideo() != null) {
                    presenter.openVideoPlayer();
                } else presenter.openMediaViewer(recognitionSingleImage, presenter.getContent().getImageUrl());
            } else if (view == commentReplyText) {
                Utilities.debugLog("tvCommentReply", "tvCommentReply clicked");
                // Numeric codes go to presenter.notifyAction unchanged: 43 for the parent's reply
                // link and 33 for the reply's.
                presenter.notifyAction(43);
            } else if (view == commentReplyChildText) {
                Utilities.debugLog("tvCommentReplyChild", "tvCommentReplyChild clicked");
                presenter.notifyAction(33);
            } else if (view == commentLikeText) {
                Utilities.debugLog("ivLike Parent", "ivLike parent clicked");
                presenter.likeComment(presenter.getContent().getComments().get(0).getCommentId());
            } else if (view == commentLikeChildText) {
                Utilities.debugLog("ivLikeChild Parent", "ivLikeChild parent clicked");
                presenter.toggleLikeReply(presenter.getContent().getComments().get(0).getReplies().get(0).getId());
            } else if (view == loadCommentsText || view == replyCountLayout) {
                Utilities.debugLog("Load Comments", "Load Comments");
                presenter.notifyAction(28);
            } else if (view == likeCountLayout || view == likeCountChildLayout) {
                // Likers lists open only when the comment or reply has at least one like, with 35
                // for the comment and 36 for the reply.
                if (view == likeCountLayout) {
                    if (presenter.getContent().getComments().get(0).getLikeCount() > 0) {
                        presenter.openReplies(35);
                    }
                } else {
                    if (presenter.getContent().getComments().get(0).getReplies().get(0).getLikeCount() > 0) {
                        presenter.openReplies(36);
                    }
                }
            } else if (view == bookmarkLayout || view == bookmarkIcon) {
                // While a toggle is pending further taps are ignored; onAttach clears the guard on
                // the next bind.
                if (!bookmarkInProgress) {
                    boolean isBookmarked = isNotBookmarked();
                    presenter.toggleBookmark(isBookmarked);
                    bookmarkInProgress = true;
                }
            } else if (view == rsvpLayout) {
                presenter.notifyUpdated();
            } else if (view == attendeeText) {
                ArrayList<UserData> list = new ArrayList<>();
                AppHelper.openContentDetail(activity, content);
            } else if (view == eventDescription) {
                if (!TextUtils.isEmpty(content.getWhere())) {
                    // The place text is opened as a URI with ACTION_VIEW; if no app can handle it,
                    // startActivity throws and the outer catch logs it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content.getWhere()));
                    activity.startActivity(intent);
                }
            } else if (view == liveLayout) {
                // The go_live tag, set in onBlock for hosts, opens the stream with the host
                // entry's ingest endpoint and key and an empty playback URL; any other tag opens
                // it with only the playback endpoint.
                if (joinLiveButton.getTag().equals("go_live")) {
                    // A host streams with the ingest endpoint and key of the host entry that
                    // matches the current user.
                    int hostIndex = getCurrentHostIndex();
                    presenter.openLive(content.getEventStreaming().getHosts().get(hostIndex).getStreamIngestEndpoint(),
                            content.getEventStreaming().getHosts().get(hostIndex).getStreamKey(),
                            "");
                    return;
                }
                presenter.openLive("", "", content.getEventStreaming().getStreamPlaybackEndpoint());
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    /**
     * Stores a translation returned for the parent comment, when viewId is translatedText's id, or
     * for its first reply otherwise, marks it translated, builds the display text with the
     * activity and then calls onDetach.
     */
    @Override
    public void onTranslationLoaded(BaseModel<Translation> response, int viewId) {
        if (viewId == translatedText.getId()) {
            BaseModel<Comment> commentBaseModel = new BaseModel<>();
            content.getComments().get(0).setTranslatedText(response.getData().getTranslatedText());
            content.getComments().get(0).setTranslated(true);
            content.getComments().get(0).buildTranslatedText(activity, true);
            commentBaseModel.setData(content.getComments().get(0));
        } else {
            BaseModel<Comment> commentBaseModel = new BaseModel<>();
            content.getComments().get(0).getReplies().get(0).setTranslatedText(response.getData().getTranslatedText());
            content.getComments().get(0).getReplies().get(0).setTranslated(true);
            content.getComments().get(0).getReplies().get(0).renderTranslatedText(activity, true);
            commentBaseModel.setData(content.getComments().get(0));
        }
        try {
            onDetach(presenter.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the translating state on the parent comment text only.
     */
    @Override
    public void onRefresh() {
        translatedText.showTranslating();
    }

    /**
     * Works like onTranslationLoaded but takes the text from a Comment, and also sets the stored
     * comment's or reply's visibility to GONE before building its translated text.
     */
    @Override
    public void onCommentChanged(Comment comment, int viewId) {
        if (viewId == translatedText.getId()) {
            BaseModel<Comment> commentBaseModel = new BaseModel<>();
            content.getComments().get(0).setTranslatedText(comment.getComment());
            content.getComments().get(0).setTranslated(true);
            content.getComments().get(0).setVisibility(View.GONE);
            content.getComments().get(0).buildTranslatedText(activity, true);
            commentBaseModel.setData(content.getComments().get(0));
        } else {
            BaseModel<Comment> commentBaseModel = new BaseModel<>();
            content.getComments().get(0).getReplies().get(0).setTranslatedText(comment.getReplies().get(0).getComment());
            content.getComments().get(0).getReplies().get(0).setTranslated(true);
            content.getComments().get(0).getReplies().get(0).setVisibility(View.GONE);
            content.getComments().get(0).getReplies().get(0).renderTranslatedText(activity, true);
            commentBaseModel.setData(content.getComments().get(0));
        }
        try {
            onDetach(presenter.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the publish date; type 7 uses dateTextAlt and others dateText, and since both fields
     * name one view, the second call in each branch sets the final visibility and text.
     */
    @Override
    public void onUnflag(Content item) {
        if (item.getType() == 7) {
            dateText.setVisibility(GONE);
            dateTextAlt.setVisibility(item.getPublishedVisibility());
            dateTextAlt.setText(item.getFormattedPublishedDate());
        } else {
            dateTextAlt.setVisibility(GONE);
            dateText.setVisibility(item.getPublishedVisibility());
            dateText.setText(item.getFormattedPublishedDate());
        }
    }

    /**
     * The comment button follows the item's action visibility, and the see-more link is always
     * hidden on this card.
     */
    @Override
    public void onFlag(Content item) {
        commentLayout.setVisibility(item.getActionVisibility());
        seeMoreComments.setVisibility(GONE);
    }

    /**
     * Read-more taps: the reply text sends action code 30, and any other text notifies the
     * presenter as a title tap does.
     */
    @Override
    public void onViewMoreClicked(int viewId, boolean expanded) {
        if (viewId == commentChildText.getId()) {
            presenter.notifyAction(30);
        } else {
            presenter.notifyUpdated();
        }
    }


    /**
     * Binds the bookmark button for every type except 3 and clears bookmarkInProgress, ending the
     * wait started in onClick; type 3 hides the button.
     */
    @Override
    public void onAttach(Content item) throws Exception {
        if (item.getType() != 3) {
            bookmarkLayout.setVisibility(VISIBLE);
            if (item.isBookmark()) {
                bookmarkIcon.setImageResource(DrawableIds.ic_bookmarked);
            } else {
                bookmarkIcon.setImageResource(DrawableIds.ic_bookmark);
            }
            bookmarkInProgress = false;
        } else {
            bookmarkLayout.setVisibility(GONE);
        }
    }

    /**
     * Hides the comment container; the translation paths call this after each change.
     */
    @Override
    public void onDetach(Content item) throws Exception {
        commentContainer.setVisibility(GONE);
    }

    /**
     * With false, turns off the action row and RSVP summary and paints the divider white; true
     * leaves everything as it is.
     */
    public void setIsAction(boolean isAction) throws Exception {
        if (!isAction) {
            actionLayout.setVisibility(GONE);
            rsvpSummaryLayout.setVisibility(GONE);
            divider.setBackgroundColor(activity.getResources().getColor(ColorIds.white));
        }
    }

    /**
     * Rebinds an item already shown. The item goes to the presenter first; the like or applause
     * summary is rebuilt only if the read flag is clear; the read and pinned flags are then
     * cleared; finally RSVP, bookmark, comment button and comment container are rebound. presenter
     * must exist, so setupPresenter has to run before this.
     */
    public void updateContent(Content content, int position) {
        try {
            this.position = position;
            presenter.setContent(content);


            // Type 7 uses the applause pair onMute and onArchive and other types the like pair
            // onFollow and onRestore; with the read flag clear both take their non-preview path.
            if (!content.isRead()) {
                if (content.getType() == 7) {
                    onMute(content);
                    onArchive(content);
                } else {
                    onFollow(content);
                    onRestore(content);
                }
            }

            if (content.isRead()) {
                content.setRead(false);
            }

            // Pinned non-type-7 items get an extra RSVP bind here; every item is bound again by
            // the onDismiss call below.
            if (content.isPinned() && content.getType() != 7) {
                onDismiss(content);
            }


            onMention(content);

            if (content.isPinned()) {
                content.setPinned(false);
            }

            onDismiss(content);
            onAttach(content);
            onFlag(content);
            onDetach(content);
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * Must run before updateContent: creates the presenter for this view and item, points the
     * media fields at the Ev views for type 2 or the regular views otherwise, hides the media area
     * of the other kind, and asks the presenter to bind. Failures are logged.
     */
    public void setupPresenter(ItemClickListener listener, Content content, int position) {
        try {
            this.position = position;
            presenter = new ContentActionPresenter(listener, this,
                    content, position);

            if (content.getType() == 2) {
                mainImage = rootView.findViewById(ViewIds.ivImageEv);
                mediaLayout.setVisibility(GONE);

                playIcon = rootView.findViewById(ViewIds.ivPlayEv);
                // gifIcon is only looked up for type 2; for other types it keeps its earlier
                // value, which is null until a type 2 item has been set up on this view.
                gifIcon = rootView.findViewById(ViewIds.ivGifEv);
                smallImage = rootView.findViewById(ViewIds.iv_smallImageEv);
                videoLayout = rootView.findViewById(ViewIds.rlVideoEv);
                videoIcon = rootView.findViewById(ViewIds.ivVideoEv);
                smallPlayIcon = rootView.findViewById(ViewIds.ivSmallPlayEv);
            } else {
                mainImage = rootView.findViewById(ViewIds.ivImage);
                mediaEventLayout.setVisibility(GONE);
                playIcon = rootView.findViewById(ViewIds.ivPlay);
                smallImage = rootView.findViewById(ViewIds.iv_smallImage);
                videoLayout = rootView.findViewById(ViewIds.rlVideo);
                videoIcon = rootView.findViewById(ViewIds.ivVideo);
                smallPlayIcon = rootView.findViewById(ViewIds.ivSmallPlay);
            }


            if (content.getType() == 3) {
                bookmarkLayout.setVisibility(GONE);
            }
            // Binding happens last, after the media fields are chosen, so any binding that reads
            // them uses the views for this type.
            presenter.bindContent();
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * Keeps the context as activity only when it is an AppCompatActivity.
     */
    private void setContext(Context context) {
        try {
            if (context instanceof androidx.appcompat.app.AppCompatActivity) {
                activity = (androidx.appcompat.app.AppCompatActivity) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Backgrounds are applied to the card view instead of this layout.
     */
    @Override
    public void setBackground(Drawable drawable) {
        cardView.setBackground(drawable);
    }

    /**
     * Opens the action menu for a comment. The owner id is the content id when contentType is
     * false, else the author of the first reply or first comment; if it equals the stored user id
     * the menu lists delete and edit, otherwise flag. Item ids are ActionType ordinals, which
     * onSortSelected compares against.
     */
    public final void showCommentMenu(Content commentData, boolean contentType, boolean isReplies) throws Exception {
        try {
            ArrayList<Sort> sorts = new ArrayList<>();

            int userID = 0;

            if (!contentType) {
                userID = commentData.getContentId();
            } else {
                if (isReplies) {
                    userID = commentData.getComments().get(0).getReplies().get(0).getCommentedBy().getUserId();
                } else {
                    userID = commentData.getComments().get(0).getCommentedBy().getUserId();
                }
            }

            if (userID == NewPreferenceHelper.loadUserId(getContext())) {
                Sort delete = new Sort();
                delete.setId(SocialFeedView.ActionType.DELETE.ordinal());
                delete.setTitle(getResources().getString(StringResources.delete));
                delete.setIconRes(DrawableIds.ic_delete_post);

                Sort edit = new Sort();
                edit.setId(SocialFeedView.ActionType.EDIT.ordinal());
                edit.setTitle(getResources().getString(StringResources.edit));
                edit.setIconRes(DrawableIds.ic_edit_post);

                sorts.add(delete);
                sorts.add(edit);
            } else {
                Sort flag = new Sort();
                flag.setId(SocialFeedView.ActionType.FLAG.ordinal());
                flag.setTitle(getResources().getString(StringResources.flag_comment));
                flag.setIconRes(DrawableIds.ic_flag);

                sorts.add(flag);
            }

            // This view is the menu's sort listener, so the choice arrives in onSortSelected.
            SortDialogFragment dialog = SortDialogFragment.newInstance(sorts);
            dialog.show(getActivityContext().getSupportFragmentManager(), "Menus");
            dialog.setSortListener(this);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles a menu choice: edit sends action 31 for the parent comment or 32 for the reply;
     * delete opens a confirm dialog whose answer returns through onDialogConfirmed; flag opens the
     * flag dialog unless the target is already flagged, in which case a toast says so.
     */
    @Override
    public void onSortSelected(Sort sort, int position) {
        if (sort.getId() == SocialFeedView.ActionType.EDIT.ordinal()) {
            if (isParentComment) {
                presenter.notifyAction(31);
                return;
            }
            presenter.notifyAction(32);
        } else if (sort.getId() == SocialFeedView.ActionType.DELETE.ordinal()) {
            // The confirm message depends on whether a parent comment or a reply was picked. The
            // answer comes back through onDialogConfirmed.
            ConfirmDialog confirmDialog = new ConfirmDialog(activity,
                    getActivityContext().getString(StringResources.delete),
                    isParentComment ? getActivityContext().getString(StringResources.want_to_delete_comment) :
                            getActivityContext().getString(StringResources.delete_reply), this);
            confirmDialog.show();
        } else if (sort.getId() == SocialFeedView.ActionType.FLAG.ordinal()) {
            boolean alreadyFlagged = false;

            if (isParentComment) {
                alreadyFlagged = presenter.getContent().getComments().get(0).isFlagged();
            } else {
                alreadyFlagged = presenter.getContent().getComments().get(0).getReplies().get(0).isFlagged();
            }

            if (!alreadyFlagged) {
                FlagDialog flagDialog = FlagDialog.newInstance(FlagTarget.COMMENT);
                flagDialog.show(getActivityContext().getSupportFragmentManager(), FlagDialog.class.getName());
                flagDialog.setFlagListener(this::onFlagSubmit);
            } else {
                Toast.makeText(activity, activity.getString(StringResources.comment_already_flagged), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives the reason text from the flag dialog. A reply is flagged with its id, 4 and false;
     * the parent comment with its id, 2 and true. Nothing happens unless a comment menu was
     * opened.
     */
    public void onFlagSubmit(String comment) throws Exception {
        if (menuOpened) {
            if (menuOnReply) {
                presenter.flagComment(presenter.getContent().getComments().get(0).getReplies().get(0).getId(), comment, 4, false);
            } else {
                presenter.flagComment(presenter.getContent().getComments().get(0).getCommentId(), comment, 2, true);
            }
        }
    }

    /**
     * Any pick in the recognized users list asks the presenter to refresh with 0, whatever
     * position or user was chosen.
     */
    @Override
    public void onUserSelected(int position, UserData item) {
        try {
            presenter.onRefreshRequested(0);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Clears the view before loading so a previous image does not show during the load; a null
     * view skips the clearing but is still passed to loadImage.
     */
    public final void loadImageOrClear(String imageUrl, ImageView i) {
        try {
            if (i != null) {
                i.setImageDrawable(null);
                i.setImageBitmap(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        loadImage(getCurrentContext(), imageUrl, i);
    }


    /**
     * Loads through the helper ImageLoader and logs any failure instead of throwing.
     */
    public void loadImage(Context context, String imageUrl, ImageView i) {
        try {
            app.helpers.ImageLoader.loadImage(context, imageUrl, i);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Loads a possibly animated image. An animated GIF starts at once and loops without end
     * through setLoopCount(-1). The GIF badge restarts it when tapped. Static results are only set on the
     * view.
     */
    public static void loadGifImage(String imageUrl, ImageView imageView, ImageView gifIcon) {
        CustomTarget target = new CustomTarget<Drawable>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Utilities.debugLog("Image", "Failed");
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imageView.setImageDrawable(null);
                imageView.setImageDrawable(resource);
                // gifIcon is made visible here as well as by the callers in onUnlike; for static
                // results it stays as the caller left it.
                if (resource instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) resource;
                    if (gifIcon != null) {
                        gifIcon.setImageDrawable(gifIcon.getContext().getDrawable(DrawableIds.gif_icon));
                        gifIcon.setVisibility(View.VISIBLE);
                        gifIcon.setOnClickListener(view -> gifDrawable.start());
                    }
                    gifDrawable.start();
                    gifDrawable.setLoopCount(-1);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        };

        // Load the image using the ImageLoader with the specified context and image URL
        ImageLoader.getInstance().loadWithTarget(imageView.getContext(), imageUrl, target, true);
    }

}

/*
 * Renders one feed Content item as a card and turns taps on its parts into ContentActionPresenter
 * calls. The constructor inflates the card layout and stores each child view in a public field.
 * setupContent then builds a presenter for the item, with this view as its ContentActions target,
 * and picks the event or standard media views before calling presenter.bindContent. The
 * ContentActions callbacks (onBlock, onShare, onDetach, onArchive and the rest) each fill one
 * region of the card from a Content. updateContent reruns a subset of them to refresh likes,
 * bookmark, acknowledge and comment rows in place. onClick routes every wired child view to a
 * presenter action after a network check, while the RSVP stepper, translation, flag and delete
 * flows keep their pending state in fields of this view.
 */
package com.cybenex.content.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.CommentActionListener;
import listeners.FeedActionListener;
import callbacks.GiphyClickListener;
import callbacks.MediaHandler;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.card.MaterialCardView;
import com.cybenex.autolinklibrary.RichTextView;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.hemediapicker.Utils.VideoPlayerActivity;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.Content;
import com.cybenex.customview.ContentImageView;
import com.cybenex.customview.EventAspectRatioImage;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.MediaData;
import com.cybenex.socialfeed.models.Translation;
import com.cybenex.socialfeed.view.ExpandableTextView;
import com.cybenex.socialfeed.view.GiphyMediaView;
import com.cybenex.socialfeed.view.SocialFeedView;
import com.cybenex.util.Utilities;

import ui.adapters.MediaAdapter;
import ui.adapters.NetworkAttachmentAdapter;
import ui.adapters.UserAdapter;
import callbacks.ItemClickListener;
import callbacks.SortListener;
import clicks.DebouncedClickListener;
import androidx.core.content.ContextCompat;
import app.content.callbacks.ContentActions;
import app.dialog.ConfirmDialog;
import app.dialog.DialogCallback;
import comment.FlagDialog;
import comment.ShareDialog;
import app.types.FlagTarget;
import app.helpers.AppHelper;
import app.helpers.TimeFormatter;
import app.image.BitmapUtils;
import app.image.ImageLoader;
import app.content.presenter.ContentActionPresenter;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.PluralRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import app.widget.ProgressDialogWithColor;

import java.util.ArrayList;
import java.util.Objects;

/**
 * One instance receives media taps from its adapters, share and flag dialog results, comment-menu
 * picks, confirm-dialog answers, GIF taps and its own child clicks. It is also the ContentActions
 * target the presenter is built with, so every callback below reads or writes the same shared
 * fields.
 */
public class ContentView extends RelativeLayout implements ContentActions, MediaHandler, View.OnClickListener, ShareDialog.ShareListener, UserAdapter.SelectionListener, CommentActionListener, SortListener, FeedActionListener, DialogCallback, GiphyClickListener {

    public TextView declineButton;
    public LinearLayout likeCommentLayout;
    public TextView maybeButton;
    public RelativeLayout videoLayout;
    public ImageView rsvpIcon;
    public RelativeLayout recognitionViewLayout;
    public TextView attendeeText;
    public RelativeLayout recognitionLayout;
    public TextView commentText;
    public RelativeLayout postedByLayout;
    public TextView shareText;
    public RelativeLayout eventLayout;
    public TextView postedByUserName;
    public RelativeLayout rsvpSummaryLayout;
    public TextView recognitionUserName;
    public RelativeLayout rsvpLayout;
    public RichTextView commentView;
    public RelativeLayout eventAddressLayout;
    public TextView timeText;
    public RelativeLayout eventDateLayout;
    public ExpandableTextView expandableText;
    /**
     * Starts as the standard-post image. setupContent may reassign it, together with playIcon,
     * smallImage, videoLayout, videoIcon and smallPlayIcon, to the event-layout variants. Code
     * that uses these fields therefore sees whichever set the most recent setupContent chose.
     */
    public ContentImageView contentImage;
    public ImageView playIcon;
    public EventAspectRatioImage recognitionSingleImage;
    public ImageView smallPlayIcon;
    public ImageView recognitionVideoPlay;
    public ImageView shareIcon;
    public ImageView recognitionImage;
    public ImageView commentIcon;
    public ImageView recognitionVideo;
    public ImageView likeIcon;
    public LinearLayout multipleMediaLayout;
    public ImageView userLikedIcon;
    /**
     * Null until setupContent runs. updateContent, onClick and the comment, translate and flag
     * flows all dereference it, so setupContent must be called before any of them.
     */
    public ContentActionPresenter presenter;
    public ImageView smallImage;
    /**
     * The same array instance is passed to every expandableText.setText call in this class, both
     * when binding an excerpt and when clearImages empties it.
     */
    public SparseBooleanArray expandedStates;
    public ImageView calendarIcon;
    public MaterialCardView cardView;
    public ImageView videoIcon;
    public RecyclerView mediaRecycler;
    public UserProfileImageView postedByImage;
    public RecyclerView attachmentRecycler;
    public UserProfileImageView userImage;
    /**
     * Set only when the constructing context is an AppCompatActivity, and null otherwise. Dialogs,
     * toasts and string lookups in this class read it directly.
     */
    public AppCompatActivity activity;
    public RelativeLayout commentLayout;
    public LinearLayout innerLayout;
    public RecognizedUserView recognizedUsers;
    /**
     * In this class only onHide assigns this field. canEditComment, setTaggedUser, onMediaClick,
     * the comment translate and delete paths, and the RSVP, address and live branches of onClick
     * read it, while other paths use presenter.getContent() instead.
     */
    public Content content;
    /**
     * Rebuilt by onHide for each item that has media. onMediaClick reads its list to decide which
     * viewer to open.
     */
    public MediaAdapter mediaAdapter;
    public UserProfileImageView commentedUserImage;
    public TextView expandText;
    public ImageView dotIcon;
    public RecyclerView commentMediaRecycler;
    public GiphyMediaView giphyView;
    /**
     * Display width in pixels, captured once at construction. The like/comment summary compares
     * the like text's measured width against 60% of it. Example: on a 1080-pixel-wide display the
     * threshold is 648 pixels.
     */
    public int screenWidth;
    public TextView guestCountText;
    public ImageView liveIcon;
    public TextView seeMoreComments;
    public TextView joinLiveButton;
    public TextView featuredText;
    public LinearLayout liveLayout;
    public TextView postedByFeatured;
    /**
     * Loaded from preferences once at construction. onUnpin compares its first name to hide the
     * posted-by row, and onBlock and onClick match its id against stream hosts.
     */
    public UserData currentUser;
    public View rootView;
    public TextView acknowledgeText;
    public TextView taggedUsersText;
    public TextView postedByAcknowledge;
    /**
     * List position of the bound item, updated by setupContent and updateContent. loadImage
     * forwards it to ContentImageView.setAspectRatio.
     */
    public int position;
    public TextView rsvpText;
    public TextView titleText;
    public UserProfileImageView recognitionTypeImage;
    public TextView recognitionTitle;
    public View secondDivider;
    public TextView captionText;
    public View divider;
    public TextView dateText;
    public ProgressDialogWithColor helper;
    public TextView postedByDate;
    public RelativeLayout mediaLayout;
    /**
     * Looked up with the same id as dateText, so both fields refer to one TextView. In onUnflag,
     * whichever visibility call on the pair runs last decides what shows.
     */
    public TextView recognitionDateText;
    public RelativeLayout mediaEventLayout;
    public TextView likeSummary;
    public RelativeLayout recognitionMediaLayout;
    public TextView commentsCount;
    public RelativeLayout likeLayout;
    public TextView pointValue;
    public RelativeLayout shareLayout;
    public TextView postedUserPoints;
    public RelativeLayout commentButtonLayout;
    public TextView userPost;
    public RelativeLayout userNameLayout;
    public TextView userName;
    public RelativeLayout bookmarkLayout;
    public TextView eventDateText;
    public ImageView bookmarkIcon;
    public TextView eventAddressText;
    public RelativeLayout userNameParent;
    public TextView acceptButton;
    public LinearLayout singleCommentLayout;
    /**
     * Gates both onFlagSubmitted and onDialogConfirmed. While it is false, neither flags nor
     * deletes anything.
     */
    public boolean canReply = false;
    /**
     * In those two methods, true selects the first reply of the first comment and false selects
     * the first comment itself.
     */
    public boolean isReply = false;
    /**
     * onSortSelected uses it to choose the comment or reply variant of edit, delete and flag,
     * including the wording of the delete confirmation.
     */
    public boolean isComment = false;
    /**
     * Set when a bookmark toggle is sent and cleared by onAttach when the bookmark icon is
     * redrawn. In between, further bookmark taps are ignored.
     */
    public boolean bookmarkInProgress = false;
    /**
     * Count shown in the guest stepper dialog. It is seeded from the content's existing additional
     * guest count each time the dialog opens and changed only by the minus and plus handlers.
     */
    public int stepperValue = 0;
    /**
     * Upper bound for the stepper's plus button. It is copied from getMaxAdditionalGuestsPerUser
     * when the dialog opens.
     */
    public int maxGuests = 0;
    public int selectedGuestCount = 0;

    /**
     * Constructor used for inflation from XML. It forwards 0 as the default style attribute and,
     * through the next constructor, 0 as the default style resource.
     */
    public ContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Any exception from setContext or initViews is logged and not rethrown. A failure part way
     * through initViews still yields a constructed view, but the fields after the failing lookup
     * stay null.
     */
    public ContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            setContext(context);
            initViews(context);

        } catch (Exception e) {
            Utilities.Log(e);
        }
    }


    /**
     * Inflates the card layout into this RelativeLayout and stores each child view in a field. It
     * then sets initial visibilities and button styles and attaches click listeners that all end
     * in onClick. Views that onClick checks but that are not wired here (author views, title,
     * recognition media, attendee text) get their listeners later, in the bind callbacks.
     */
    private void initViews(Context context) throws Exception {
        currentUser = NewPreferenceHelper.loadUserData(context);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the layout to this view and returns this view.
        // rootView.findViewById and the plain findViewById calls below therefore search the same
        // tree.
        rootView = inflater.inflate(LayoutRes.new_layout_content, this);
        innerLayout = rootView.findViewById(ViewIds.llInner);
        taggedUsersText = rootView.findViewById(ViewIds.tvPostUser);
        cardView = rootView.findViewById(ViewIds.cardview);
        recognitionUserName = rootView.findViewById(ViewIds.tvRecognitionUsersName);
        calendarIcon = rootView.findViewById(ViewIds.ivCalender);
        eventLayout = rootView.findViewById(ViewIds.rlEvent);
        rsvpSummaryLayout = rootView.findViewById(ViewIds.rlRsvpSummary);
        rsvpLayout = rootView.findViewById(ViewIds.rlRsvp);
        // The RSVP buttons and the RSVP action link start hidden. onMention decides whether they
        // show, and a tap on rsvpText reveals the buttons.
        rsvpLayout.setVisibility(GONE);
        eventAddressLayout = rootView.findViewById(ViewIds.rlEventAddress);
        eventDateLayout = rootView.findViewById(ViewIds.rlEventDate);
        eventDateText = rootView.findViewById(ViewIds.tvEventDate);
        eventAddressText = rootView.findViewById(ViewIds.tvEventAddress);
        // Event addresses are capped at two lines and end in an ellipsis when longer.
        eventAddressText.setMaxLines(2);
        eventAddressText.setEllipsize(TextUtils.TruncateAt.END);
        attendeeText = rootView.findViewById(ViewIds.tvAttendee);
        rsvpIcon = rootView.findViewById(ViewIds.tvRsvp);
        guestCountText = rootView.findViewById(ViewIds.guestCount);
        acceptButton = rootView.findViewById(ViewIds.tvYes);
        declineButton = rootView.findViewById(ViewIds.tvNo);
        maybeButton = rootView.findViewById(ViewIds.tvMaybe);
        // All three RSVP buttons start in the outlined unselected style until onReply applies the
        // content's status.
        setUnSelectButtonStyle(maybeButton);
        setUnSelectButtonStyle(declineButton);
        setUnSelectButtonStyle(acceptButton);
        postedByUserName = rootView.findViewById(ViewIds.tvPostedByUserName);
        postedByDate = rootView.findViewById(ViewIds.tvPostedByDate);
        postedByImage = rootView.findViewById(ViewIds.ivPostedByImageUser);
        userNameLayout = rootView.findViewById(ViewIds.rlUserName);
        userNameParent = rootView.findViewById(ViewIds.rlUserNameParent);
        commentLayout = rootView.findViewById(ViewIds.layout_comment);
        singleCommentLayout = rootView.findViewById(ViewIds.llSingleComment);
        userPost = rootView.findViewById(ViewIds.tvPostedBy);
        userName = rootView.findViewById(ViewIds.tvName);
        userImage = rootView.findViewById(ViewIds.ivImageUser);
        commentedUserImage = rootView.findViewById(ViewIds.ivCommentedUser);
        rsvpText = rootView.findViewById(ViewIds.Rsvp);
        rsvpText.setVisibility(GONE);
        commentMediaRecycler = rootView.findViewById(ViewIds.rvCommentMedia);
        recognitionTypeImage = rootView.findViewById(ViewIds.ivRecognitionTypeImage);
        // rvUserList is typed here as a RecognizedUserView. onEdit hides it when there are no
        // recognized users.
        recognizedUsers = findViewById(ViewIds.rvUserList);
        titleText = rootView.findViewById(ViewIds.text_Title);
        recognitionTitle = rootView.findViewById(ViewIds.tvRecognitionTitle);
        captionText = rootView.findViewById(ViewIds.text_Caption);
        dateText = rootView.findViewById(ViewIds.text_Date);
        recognitionDateText = rootView.findViewById(ViewIds.text_Date);
        pointValue = rootView.findViewById(ViewIds.tvPointValue);
        postedUserPoints = rootView.findViewById(ViewIds.tvPostedUserPointValue);
        liveIcon = rootView.findViewById(ViewIds.liveIcon);
        // The live icon and live row start hidden. Only onBlock shows them, for type 2 content
        // with streaming enabled.
        liveIcon.setVisibility(GONE);
        liveLayout = rootView.findViewById(ViewIds.liveLay);
        joinLiveButton = rootView.findViewById(ViewIds.btnJoinLive);
        liveLayout.setVisibility(GONE);
        likeSummary = rootView.findViewById(ViewIds.tvLikeUserSummary);
        likeCommentLayout = rootView.findViewById(ViewIds.likeComment);
        commentsCount = rootView.findViewById(ViewIds.tvCommentsCount);
        userLikedIcon = rootView.findViewById(ViewIds.ivUserLiked);
        seeMoreComments = rootView.findViewById(ViewIds.tvSeeMoreComments);
        giphyView = findViewById(ViewIds.giphyMediaViewForComments);
        commentView = rootView.findViewById(ViewIds.tvComment);
        timeText = rootView.findViewById(ViewIds.tvTime);
        expandText = findViewById(ViewIds.expand_text_viewww);
        commentText = rootView.findViewById(ViewIds.text_comment);
        shareText = rootView.findViewById(ViewIds.text_share);
        likeLayout = rootView.findViewById(ViewIds.rlLike);
        commentButtonLayout = rootView.findViewById(ViewIds.rlComment);
        bookmarkLayout = rootView.findViewById(ViewIds.rlBookmark);
        bookmarkIcon = rootView.findViewById(ViewIds.ivBookmark);
        shareLayout = rootView.findViewById(ViewIds.rlInternalShare);
        videoLayout = rootView.findViewById(ViewIds.rlVideo);
        recognitionViewLayout = rootView.findViewById(ViewIds.rlRecognitionView);
        recognitionLayout = rootView.findViewById(ViewIds.rlRecognition);
        postedByLayout = rootView.findViewById(ViewIds.rlPostedBy);
        secondDivider = rootView.findViewById(ViewIds.view_divider_second);
        divider = rootView.findViewById(ViewIds.view_divider);
        playIcon = rootView.findViewById(ViewIds.ivPlay);
        // Raises the play icon above its siblings in the shared parent so it draws over the image.
        // setupContent may later point playIcon at the event variant, which does not get this
        // call.
        playIcon.bringToFront();
        smallPlayIcon = rootView.findViewById(ViewIds.ivSmallPlay);
        shareIcon = rootView.findViewById(ViewIds.ivShare);
        commentIcon = rootView.findViewById(ViewIds.ivComment);
        likeIcon = rootView.findViewById(ViewIds.ivLike);
        smallImage = rootView.findViewById(ViewIds.iv_smallImage);
        videoIcon = rootView.findViewById(ViewIds.ivVideo);
        mediaLayout = rootView.findViewById(ViewIds.rlMedia);
        mediaEventLayout = rootView.findViewById(ViewIds.rlMediaEv);
        recognitionMediaLayout = rootView.findViewById(ViewIds.rlRecognitionMedia);
        expandableText = rootView.findViewById(ViewIds.expand_text_view);
        contentImage = rootView.findViewById(ViewIds.ivImage);
        recognitionSingleImage = rootView.findViewById(ViewIds.ivRecognitionSingleImage);
        recognitionVideoPlay = rootView.findViewById(ViewIds.ivRecognitionVideoPlay);
        recognitionImage = rootView.findViewById(ViewIds.ivRecognitionImage);
        recognitionVideo = rootView.findViewById(ViewIds.ivRecognitionVideo);
        multipleMediaLayout = rootView.findViewById(ViewIds.llMultipleMedia);
        mediaRecycler = rootView.findViewById(ViewIds.rv_mediaView);
        // Nested scrolling is turned off on both media lists so they do not take part in nested
        // scrolling with the list that contains this card.
        mediaRecycler.setNestedScrollingEnabled(false);
        attachmentRecycler = rootView.findViewById(ViewIds.rvAttachment);
        dotIcon = findViewById(ViewIds.ivDot);
        featuredText = findViewById(ViewIds.tvFeatured);
        postedByFeatured = findViewById(ViewIds.tvPostedByFeatured);
        acknowledgeText = findViewById(ViewIds.tvAcknowledge);
        postedByAcknowledge = findViewById(ViewIds.tvPostedByAcknowledge);
        // The separator dot starts hidden. Only the layout listeners in onArchive and onRestore
        // show it, when both summary texts fit on one row.
        dotIcon.setVisibility(GONE);
        attachmentRecycler.setNestedScrollingEnabled(false);
        expandedStates = new SparseBooleanArray();
        helper = ProgressDialogWithColor.create(getContext());
        // commentsCount and liveLayout wrap a method reference to onClick, while the rest wrap
        // this view. Both forms pass the tapped view to onClick. Only liveLayout is wired for the
        // live row here, so live taps arrive with v == liveLayout.
        commentsCount.setOnClickListener(new DebouncedClickListener(this::onClick));
        liveLayout.setOnClickListener(new DebouncedClickListener(this::onClick));
        declineButton.setOnClickListener(new DebouncedClickListener(this));
        acceptButton.setOnClickListener(new DebouncedClickListener(this));
        maybeButton.setOnClickListener(new DebouncedClickListener(this));
        guestCountText.setOnClickListener(new DebouncedClickListener(this));
        likeSummary.setOnClickListener(new DebouncedClickListener(this));
        commentButtonLayout.setOnClickListener(new DebouncedClickListener(this));
        seeMoreComments.setOnClickListener(new DebouncedClickListener(this));
        recognitionViewLayout.setOnClickListener(new DebouncedClickListener(this));
        userNameLayout.setOnClickListener(new DebouncedClickListener(this));
        likeLayout.setOnClickListener(new DebouncedClickListener(this));
        calendarIcon.setOnClickListener(new DebouncedClickListener(this));
        bookmarkLayout.setOnClickListener(new DebouncedClickListener(this));
        bookmarkIcon.setOnClickListener(new DebouncedClickListener(this));
        rsvpText.setOnClickListener(new DebouncedClickListener(this));
        expandableText.setOnClickListener(new DebouncedClickListener(this));
        commentLayout.setOnClickListener(new DebouncedClickListener(this));
        eventAddressText.setOnClickListener(new DebouncedClickListener(this));

    }

    /**
     * Attaches the comment media adapter and forces a full redraw. setupCommentList calls it
     * through post, so it runs on a later turn of the UI message queue, after the current bind
     * returns.
     */
    public final void setCommentAdapter(MediaAdapter commentAdapter) {
        commentMediaRecycler.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the first comment's media in a flexbox row. It reads the comments from
     * presenter.getContent() rather than from the Content onDetach received, so the media shown
     * belong to the presenter's item.
     */
    private void setupCommentList() {
        FlexboxLayoutManager commentLayoutManager = new FlexboxLayoutManager(activity, 0);
        commentLayoutManager.setJustifyContent(0);
        commentMediaRecycler.setLayoutManager(commentLayoutManager);
        // The 'isComments' list type is what onMediaClick checks to read media from the first
        // comment instead of from mediaAdapter.
        MediaAdapter commentAdapter = new MediaAdapter(presenter.getContent().getComments().get(0).getMedias(), getContext(), this, "isComments", 0, 0);
        commentMediaRecycler.setVisibility(VISIBLE);
        commentMediaRecycler.post(() -> setCommentAdapter(commentAdapter));
    }

    /**
     * Only an AppCompatActivity context is kept. A context that merely wraps an activity fails the
     * instanceof check and leaves activity null.
     */
    private void setContext(Context context) {
        try {
            if (context instanceof AppCompatActivity)
                activity = (AppCompatActivity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the tagged users as a tappable line, or hides it when there are none. The size check
     * reads this.content, which onHide stores, while the text is built on the argument by
     * buildWithUsersText and read back through getTaggedUsersText.
     */
    private void setTaggedUser(final Content content) throws Exception {
        if (this.content.getTaggedUsers().size() > 0) {
            taggedUsersText.setVisibility(VISIBLE);
            content.buildWithUsersText(activity, content.getTaggedUsers(), 2);
            taggedUsersText.setShadowLayer(taggedUsersText.getTextSize(), 0, 0, 0);
            taggedUsersText.setText(content.getTaggedUsersText());
            // LinkMovementMethod makes clickable spans in the tagged-users text respond to taps.
            taggedUsersText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            taggedUsersText.setVisibility(GONE);
        }
    }

    /**
     * Fills the accept button with the yes tint and white text. onReply applies it when the RSVP
     * status is 1.
     */
    private void setYesSelectStyle(TextView textView) throws Exception {
        textView.setBackgroundTintList(getContext().getResources().getColorStateList(ColorIds.event_yes));
        textView.setTextColor(getContext().getResources().getColor(ColorIds.white));
    }

    /**
     * Fills the caption line. Its visibility comes from the content's caption-visibility value,
     * and the text is set even when that value hides the line.
     */
    @Override
    public void onCopyLink(Content content) {
        captionText.setVisibility(content.getCaptionVisibility());
        captionText.setText(content.getCaption());
    }

    /**
     * For type 7 content, fills the points line and the author row. For other types, it hides both
     * and removes the author tap handlers. Example: with 5 points and the signed-in user as
     * author, the text is the your_recognition_awarded string, a space, and the lower-cased points
     * plural for 5.
     */
    @Override
    public void onReport(Content content) throws Exception {
        if (content.getType() == 7) {
            if (content.getPoints() != 0) {
                String points;
                // The author counts as the signed-in user only when a creator exists and its id
                // matches NewPreferenceHelper.getUserId(). Any other author gets the
                // received_points_only wording.
                if (content.getCreatedBy() != null && content.getCreatedBy().getUserId() == NewPreferenceHelper.getUserId()) {
                    points = getResources().getString(StringResources.your_recognition_awarded) + " " + getContext().getResources().getQuantityString(PluralRes.plurals_points, content.getPoints(), content.getPoints()).toLowerCase();
                } else {
                    points = getResources().getString(StringResources.received_points_only) + " " + getContext().getResources().getQuantityString(PluralRes.plurals_points, content.getPoints(), content.getPoints()).toLowerCase();
                }
                pointValue.setVisibility(VISIBLE);
                pointValue.setText(points);
            } else {
                pointValue.setVisibility(GONE);
            }
            // Admin-submitted items and items without a creator hide the author row.
            if (content.getCreatedBy() != null && !content.isAdminSubmitted()) {
                userImage.setVisibility(VISIBLE);
                userNameParent.setVisibility(View.VISIBLE);
                recognitionDateText.setVisibility(GONE);
                userPost.setText(content.getFormattedPublishedDate());
                userName.setText(Utilities.getNameWithLastInitials(content.getCreatedBy().getFirstName(), content.getCreatedBy().getLastName()));
                userImage.setInitialsAndUrl(Utilities.getName(content.getCreatedBy().getFirstName(), content.getCreatedBy().getLastName()), content.getCreatedBy().getAvatarUrl());
                // Author image and name get click handlers here. onClick sends both to
                // presenter.openAuthorProfile.
                userImage.setOnClickListener(new DebouncedClickListener(this));
                userName.setOnClickListener(new DebouncedClickListener(this));
            } else {
                userNameParent.setVisibility(View.GONE);
            }
        } else {
            pointValue.setVisibility(GONE);
            userImage.setVisibility(GONE);
            userNameParent.setVisibility(GONE);
            // Removes the tap handlers from the author views that were just hidden, so they cannot
            // reach onClick.
            userNameLayout.setOnClickListener(null);
            userImage.setOnClickListener(null);
        }
    }

    /**
     * Shows the featured label only when getFeatured() is a non-null true, so a null value counts
     * as not featured. onUnpin may hide this label again and show postedByFeatured instead, so the
     * final state depends on which of the two runs last.
     */
    @Override
    public void onDelete(Content content) {
        if (content.getFeatured() != null && content.getFeatured()) {
            featuredText.setVisibility(VISIBLE);
        } else {
            featuredText.setVisibility(GONE);
        }
    }

    /**
     * For type 7 content with recognized users, shows their names as tappable rich text built by
     * prepareRichText and read back through getTaggedUsersText. Otherwise the row is hidden.
     */
    @Override
    public void onEdit(Content content) {
        if (content.getType() == 7) {
            if (content.getRecognizedUsers() != null && !content.getRecognizedUsers().isEmpty()) {
                recognitionViewLayout.setVisibility(VISIBLE);
                recognitionUserName.setVisibility(VISIBLE);
                // getCurrentActivity returns null when the host is neither AppContentActivity nor
                // DashboardActivity, and that null is what prepareRichText then receives.
                content.prepareRichText(getCurrentActivity(), true);
                recognitionUserName.setShadowLayer(recognitionUserName.getTextSize(), 0, 0, 0);
                recognitionUserName.setText(content.getTaggedUsersText());
                recognitionUserName.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // The recognized-users list is hidden along with its row only in this empty case.
                recognizedUsers.setVisibility(GONE);
                recognitionViewLayout.setVisibility(GONE);
            }
        } else {
            recognitionViewLayout.setVisibility(GONE);
        }
    }

    /**
     * Opens a full-screen viewer for a tapped media tile, but only with a network connection.
     * Unlike onClick, it shows no toast when offline. Comment and reply media are copied from the
     * first comment or its first reply; feed media come from mediaAdapter. Exceptions are logged.
     */
    @Override
    public void onMediaClick(int position, View imageView, String listType, int clickedPosition, int index) {
        if (AppHelper.isNetworkAvailable(getContext())) {
            try {
                // The list type tells which list the tapped adapter holds. 'isComments' and
                // 'isReply' read the first comment or its first reply from presenter.getContent(),
                // and anything else uses the feed media.
                if (listType.equalsIgnoreCase("isComments") || listType.equalsIgnoreCase("isReply")) {
                    ArrayList<com.cybenex.dragtodismiss.MediaData> dataList = new ArrayList<>();
                    int mediaListSize;
                    if (listType.equalsIgnoreCase("isComments")) {
                        mediaListSize = presenter.getContent().getComments().get(0).getMedias().size();
                    } else {
                        mediaListSize = presenter.getContent().getComments().get(0).getReplies().get(0).getMedias().size();
                    }
                    // Each source item becomes a drag-to-dismiss MediaData carrying its duration
                    // and media URL, plus the video flag and video URL for videos. The viewer then
                    // opens on the full list at the tapped position.
                    for (int i = 0; i < mediaListSize; i++) {
                        com.cybenex.dragtodismiss.MediaData mediaData = new com.cybenex.dragtodismiss.MediaData();
                        if (listType.equalsIgnoreCase("isComments")) {
                            mediaData.setDuration(presenter.getContent().getComments().get(0).getMedias().get(i).getDuration());
                            mediaData.setMediaUrl(presenter.getContent().getComments().get(0).getMedias().get(i).getMediaUrl());
                            if (presenter.getContent().getComments().get(0).getMedias().get(i).isVideo()) {
                                mediaData.setVideo(true);
                                mediaData.setVideoUrl(presenter.getContent().getComments().get(0).getMedias().get(i).getVideoUrl());
                            }
                            dataList.add(mediaData);
                        } else {
                            mediaData.setDuration(presenter.getContent().getComments().get(0).getReplies().get(0).getMedias().get(i).getDuration());
                            mediaData.setMediaUrl(presenter.getContent().getComments().get(0).getReplies().get(0).getMedias().get(i).getMediaUrl());
                            if (presenter.getContent().getComments().get(0).getReplies().get(0).getMedias().get(i).isVideo()) {
                                mediaData.setVideo(true);
                                mediaData.setVideoUrl(presenter.getContent().getComments().get(0).getReplies().get(0).getMedias().get(i).getVideoUrl());
                            }
                            dataList.add(mediaData);
                        }
                    }
                    if (dataList.size() > 1) {
                        DragToDismissActivity.start((FragmentActivity) getContext(), dataList, content.getContentId(), position, imageView);
                    } else {
                        DragToDismissActivity.start((FragmentActivity) getContext(), dataList, content.getContentId(), position, imageView);
                    }
                } else {
                    ArrayList<MediaData> mediaList = new ArrayList<>();
                    // With no adapter yet, mediaList stays an empty list, and none of the viewer
                    // branches below run.
                    if (mediaAdapter != null)
                        mediaList = mediaAdapter.getMedia();
                    // With more than five items, a tap on position 4 calls presenter.notifyUpdated
                    // instead of opening a viewer. Example: 6 items tapped at position 4 return
                    // here, while 5 items tapped at position 4 open the viewer.
                    if (mediaList != null && mediaList.size() > 5 && position == 4) {
                        presenter.notifyUpdated();
                        return;
                    }

                    // A single video opens VideoPlayerActivity with its video URL. A single image
                    // opens the drag-to-dismiss viewer with one entry.
                    if (mediaList != null && mediaList.size() == 1) {
                        boolean isVideo = mediaList.get(0).isVideo();
                        if (isVideo) {
                            VideoPlayerActivity.start(getContext(), mediaList.get(0).getVideoUrl());
                        } else {
                            ArrayList<com.cybenex.dragtodismiss.MediaData> mediaDataList = new ArrayList<>();
                            for (int i = 0; i < mediaList.size(); i++) {
                                com.cybenex.dragtodismiss.MediaData mediaData = new com.cybenex.dragtodismiss.MediaData();
                                mediaData.setDuration(mediaList.get(i).getDuration());
                                mediaData.setMediaUrl(mediaList.get(i).getMediaUrl());
                                if (mediaList.get(i).isVideo()) {
                                    mediaData.setVideo(true);
                                    mediaData.setVideoUrl(mediaList.get(i).getVideoUrl());
                                }
                                mediaDataList.add(mediaData);
                            }
                            DragToDismissActivity.start((FragmentActivity) getContext(), mediaDataList, content.getContentId(), position, imageView);
                        }
                    } else if (mediaList != null && !mediaList.isEmpty()) {
                        // Two or more items always open the drag-to-dismiss viewer. Videos inside
                        // it keep their video URL so they can play there.
                        ArrayList<com.cybenex.dragtodismiss.MediaData> mediaDataList = new ArrayList<>();
                        for (int i = 0; i < mediaList.size(); i++) {
                            com.cybenex.dragtodismiss.MediaData mediaData = new com.cybenex.dragtodismiss.MediaData();
                            mediaData.setDuration(mediaList.get(i).getDuration());
                            mediaData.setMediaUrl(mediaList.get(i).getMediaUrl());
                            if (mediaList.get(i).isVideo()) {
                                mediaData.setVideo(true);
                                mediaData.setVideoUrl(mediaList.get(i).getVideoUrl());
                            }
                            mediaDataList.add(mediaData);
                        }
                        DragToDismissActivity.start((FragmentActivity) getContext(), mediaDataList, content.getContentId(), position, imageView);
                    }
                }

            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
    }

    /**
     * onClick calls this when HubUtils reports recognition available but external sharing is not
     * allowed. It delegates to presenter.openMenu and logs any failure.
     */
    @Override
    public void onInternalShare() {
        try {
            presenter.openMenu();

        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public void onSort(int position) {

    }

    @Override
    public void onDialogCancelled() {

    }

    /**
     * Restyles the given label in the done state: acknowledged text, white text color and the
     * filled drawable, and makes it visible. updateAcknowledgeViews passes whichever label fits
     * the content.
     */
    public final void showAcknowledged(TextView textView) {
        textView.setText(activity.getString(StringResources.acknowledged));
        textView.setTextColor(ContextCompat.getColor(activity, ColorIds.white));
        textView.setBackground(ContextCompat.getDrawable(activity, DrawableIds.acknowledged_drawable));
        textView.setVisibility(VISIBLE);
    }

    /**
     * Both labels are hidden first, so a recycled card never keeps a label from its previous item.
     * Only type 4 content that canAcknowledge shows one: acknowledgeText for admin-submitted
     * items, postedByAcknowledge for the rest. Example: a non-admin type 4 item already
     * acknowledged shows postedByAcknowledge in the acknowledged style.
     */
    public final void updateAcknowledgeViews(Content content) {
        postedByAcknowledge.setVisibility(GONE);
        acknowledgeText.setVisibility(GONE);
        if (content.isAdminSubmitted()) {
            if (content.getType() == 4) {
                if (content.canAcknowledge()) {
                    if (content.isAcknowledged()) {
                        showAcknowledged(acknowledgeText);
                    } else {
                        showAcknowledge(acknowledgeText);
                    }
                } else {
                    acknowledgeText.setVisibility(GONE);
                }
            } else {
                acknowledgeText.setVisibility(GONE);
            }
        } else if (content.getType() == 4) {
            if (content.canAcknowledge()) {
                if (content.isAcknowledged()) {
                    showAcknowledged(postedByAcknowledge);
                } else {
                    showAcknowledge(postedByAcknowledge);
                }
            } else {
                postedByAcknowledge.setVisibility(GONE);
            }
        } else {
            postedByAcknowledge.setVisibility(GONE);
        }
    }

    /**
     * Clearing through Glide cancels any pending request for the main image and the author avatar
     * before the drawables are set to null. The method does nothing when contentImage is null, and
     * any exception is logged.
     */
    public void clearImages() {
        try {
            View imageView = contentImage;
            if (imageView != null) {
                Glide.with(imageView.getContext()).clear(contentImage);
                Glide.with(userImage.getContext()).clear(userImage);
                userImage.setImageDrawable(null);
                userImage.setImageBitmap(null);
                recognitionTypeImage.setImageDrawable(null);
                recognitionTypeImage.setImageBitmap(null);
                expandableText.setText("", expandedStates, 0);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Decides whether an RSVP change also needs a guest count. Declining, or content without
     * additional guests, sends the status with 0 guests. If the user already has guests and this
     * is not a change request, the status is sent with the existing count and no dialog appears.
     * Otherwise a stepper dialog collects the count. Example: accepting with 2 existing guests
     * sends (id, 1, 2), and tapping the guest label opens the stepper at 2.
     */
    public void showGuestDialog(Content content, int rsvp, boolean isChange) {
        // Nothing happens at all unless TimeFormatter.isUpcoming reports the event start as still ahead.
        // The requested status is kept in selectedGuestCount, which in this method holds the RSVP
        // status code rather than a guest number.
        if (TimeFormatter.isUpcoming(content.getStartedOn())) {
            selectedGuestCount = rsvp;

            if (rsvp != 0 && content.getAllowAdditionalGuests()) {
                // selectedGuestCount equals rsvp here, so compared with the outer check this
                // condition only adds the existing-guest and not-a-change requirements.
                if (selectedGuestCount != 0 && content.getAllowAdditionalGuests() && content.getAdditionalGuestsCount() > 0 && !isChange) {
                    presenter.updateRsvp(content.getContentId(), selectedGuestCount, content.getAdditionalGuestsCount());
                } else {
                    // The stepper starts at the content's current guest count and is capped at the
                    // per-user maximum. A first-time accept with 0 guests therefore opens it at 0.
                    stepperValue = content.getAdditionalGuestsCount();
                    maxGuests = content.getMaxAdditionalGuestsPerUser();
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The dialog is not cancelable, so back presses and outside taps leave it
                    // open. Only the close icon and the confirm button dismiss it.
                    dialog.setCancelable(false);
                    dialog.setContentView(LayoutRes.layout_stepper_dialog);
                    final TextView title = (TextView) dialog.findViewById(ViewIds.tvTitle);
                    final TextView subtitle = (TextView) dialog.findViewById(ViewIds.tvSubTitle);
                    subtitle.setVisibility(VISIBLE);
                    final TextView quantity = (TextView) dialog.findViewById(ViewIds.tvQuantity);
                    final TextView limit = (TextView) dialog.findViewById(ViewIds.tvLimit);
                    final ImageView minus = (ImageView) dialog.findViewById(ViewIds.ivMinus);
                    final ImageView plus = (ImageView) dialog.findViewById(ViewIds.ivPlus);
                    // The minus and plus icons sit each with its word in a row that passes its tap to the icon.
                    ((View) minus.getParent()).setOnClickListener(row -> minus.performClick());
                    ((View) plus.getParent()).setOnClickListener(row -> plus.performClick());
                    final ImageView close = (ImageView) dialog.findViewById(ViewIds.ivClose);
                    // The close icon sits with its word in a row that passes its tap to the icon.
                    ((View) close.getParent()).setOnClickListener(row -> close.performClick());
                    final AppCompatButton button = dialog.findViewById(ViewIds.btnClaim);
                    subtitle.setText(getContext().getResources().getString(StringResources.add_guest_subtitle));

                    // A change request from the guest label shows update wording. A new RSVP shows
                    // done and add-guest wording.
                    if (isChange) {
                        button.setText(getContext().getResources().getString(StringResources.update_capital));
                        title.setText(getContext().getResources().getString(StringResources.update_guest));
                    } else {
                        button.setText(getContext().getResources().getString(StringResources.done));
                        title.setText(getContext().getResources().getString(StringResources.add_guest));
                    }
                    Drawable background = button.getBackground();
                    // mutate gives this button its own copy of the background before it is
                    // recolored, so other views sharing that drawable keep their color. The cast
                    // requires the button background to be a GradientDrawable.
                    GradientDrawable gradientDrawable = (GradientDrawable) background.mutate();
                    gradientDrawable.setColor(getContext().getResources().getColor(ColorIds.public_blue));
                    quantity.setText(String.valueOf(stepperValue));
                    minus.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Minus stops at 0. Example: at 0 a minus tap leaves both the value
                            // and the label unchanged.
                            if (stepperValue > 0) {
                                stepperValue -= 1;
                                quantity.setText(String.valueOf(stepperValue));
                            }
                        }
                    });
                    plus.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Plus stops at maxGuests. Example: with a maximum of 3 and the value
                            // at 3, a plus tap does nothing, while at 2 it moves to 3.
                            if ((stepperValue + 1) <= maxGuests) {
                                stepperValue += 1;
                                quantity.setText(String.valueOf(stepperValue));
                            }
                        }
                    });

                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The quantity label in this dialog is only ever set from
                            // String.valueOf(stepperValue), so the parsed count equals the stepper
                            // value. The dialog closes right after the request is handed to the
                            // presenter.
                            presenter.updateRsvp(content.getContentId(), selectedGuestCount, Integer.parseInt(quantity.getText().toString()));
                            dialog.dismiss();
                        }
                    });
                    close.setOnClickListener(new DebouncedClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing sends nothing, so the RSVP status and guest count stay as
                            // they were before the tap.
                            dialog.dismiss();
                        }
                    }));
                    dialog.show();
                    // The dialog window is sized to Utilities.getWidth(activity) minus 100 pixels,
                    // with a height that wraps its content. The transparent window background lets
                    // the rounded drawable on the decor view form the visible shape.
                    dialog.getWindow().setLayout(Utilities.getWidth(activity) - 100, LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().getDecorView().setBackground(ContextCompat.getDrawable(activity, DrawableIds.rounded_corner_for_dialog));
                }
            } else {
                // Reached when declining or when the content does not allow additional guests, so
                // the guest count is always 0 here.
                presenter.updateRsvp(content.getContentId(), selectedGuestCount, 0);
            }
        }
    }

    /**
     * onClick calls this when only external sharing is allowed. It delegates to
     * presenter.openReport and logs any failure.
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
     * Returns the inverse of this.content's bookmark flag; for example, an unbookmarked item
     * yields true. onClick passes the result to presenter.toggleBookmark.
     */
    public final boolean canEditComment() {
        boolean canEdit;
        canEdit = !content.isBookmark();
        return canEdit;
    }

    /**
     * Posted from onHide, so the adapter is attached and redrawn on a later turn of the UI message
     * queue.
     */
    public final void setupMediaAdapter() {
        mediaRecycler.setAdapter(mediaAdapter);
        mediaAdapter.notifyDataSetChanged();
    }

    /**
     * Any selection from the user adapter, whatever its position or user, asks the presenter to
     * refresh with the argument 0. Exceptions are logged.
     */
    @Override
    public void onUserSelected(int position, UserData user) {
        try {
            presenter.onRefreshRequested(0);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Stores a fetched translation on the first comment when id matches expandText, or on that
     * comment's first reply otherwise. It marks that entry translated, rebuilds its display text
     * and redraws the preview through onDetach. The text is written into this.content but redrawn
     * from presenter.getContent(), so the new text shows only when both hold the same comments.
     */
    @Override
    public void onTranslationLoaded(BaseModel<Translation> model, int id) {
        if (id == expandText.getId()) {
            BaseModel<Comment> baseModel = null;
            baseModel = new BaseModel<>();

            content.getComments().get(0).setTranslatedText(model.getData().getTranslatedText());
            content.getComments().get(0).setTranslated(true);
            content.getComments().get(0).buildTranslatedText(activity, true);
            baseModel.setData(content.getComments().get(0));
        } else {
            BaseModel<Comment> baseModel = null;
            baseModel = new BaseModel<>();

            content.getComments().get(0).getReplies().get(0).setTranslatedText(model.getData().getTranslatedText());
            content.getComments().get(0).getReplies().get(0).setTranslated(true);
            content.getComments().get(0).getReplies().get(0).renderTranslatedText(activity, true);
            baseModel.setData(content.getComments().get(0));
        }

        try {
            // onDetach redraws the whole comment preview row. Its exceptions are printed here
            // instead of reaching the caller.
            onDetach(presenter.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The aspect ratio is applied, together with the list position, before the image URL is set.
     */
    public final void loadImage(String imageUrl, ContentImageView targetView, Double aspectRatio) {

        targetView.setAspectRatio(aspectRatio, position);
        targetView.setImageUrl(imageUrl);
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Restyles the given label in the pending state: acknowledge text, the featured color and the
     * outlined drawable, and makes it visible.
     */
    public final void showAcknowledge(TextView textView) {
        textView.setText(activity.getString(StringResources.acknowledge));
        textView.setTextColor(ContextCompat.getColor(activity, ColorIds.new_bg_featured_color));
        textView.setBackground(ContextCompat.getDrawable(activity, DrawableIds.acknowledge_drawable));
        textView.setVisibility(VISIBLE);
    }

    /**
     * Applies an edited comment or reply to the preview. The new text is stored as the entry's
     * translated text, the entry is marked translated with GONE visibility, its display text is
     * rebuilt, and the row is redrawn through onDetach. An id matching expandText targets the
     * first comment; any other id targets its first reply and reads the text from
     * comment.getReplies().get(0).
     */
    @Override
    public void onCommentChanged(Comment comment, int id) {
        if (id == expandText.getId()) {
            BaseModel<Comment> baseModel = null;
            baseModel = new BaseModel<>();

            content.getComments().get(0).setTranslatedText(comment.getComment());
            content.getComments().get(0).setTranslated(true);
            content.getComments().get(0).setVisibility(View.GONE);
            content.getComments().get(0).buildTranslatedText(activity, true);
            baseModel.setData(content.getComments().get(0));
        } else {
            BaseModel<Comment> baseModel = null;
            baseModel = new BaseModel<>();

            content.getComments().get(0).getReplies().get(0).setTranslatedText(comment.getReplies().get(0).getComment());
            content.getComments().get(0).getReplies().get(0).setTranslated(true);
            content.getComments().get(0).getReplies().get(0).setVisibility(View.GONE);
            content.getComments().get(0).getReplies().get(0).renderTranslatedText(activity, true);
            baseModel.setData(content.getComments().get(0));
        }

        try {
            onDetach(presenter.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the reason text from FlagDialog and flags the first reply or the first comment
     * through the presenter, choosing by isReply. Nothing is sent while canReply is false.
     */
    public void onFlagSubmitted(String flagContent) throws Exception {
        if (canReply) {
            if (isReply) {
                presenter.flagComment(presenter.getContent().getComments().get(0).getReplies().get(0).getId(), flagContent, 4, false);
            } else {
                presenter.flagComment(presenter.getContent().getComments().get(0).getCommentId(), flagContent, 2, true);
            }
        }
    }

    /**
     * Shows the share control when the item can be shared externally or recognition is available,
     * and hides it otherwise. The click handler is attached either way, and onClick repeats the
     * same checks to pick the share dialog, external share or internal share.
     */
    @Override
    public void onLike(Content content) {
        shareLayout.setOnClickListener(new DebouncedClickListener(this));
        if (content.canShareExternally() || HubUtils.isRecognitionAvailable(getContext())) {
            shareLayout.setVisibility(VISIBLE);
            shareIcon.setImageDrawable(getResources().getDrawable(DrawableIds.new_ic_share));
        } else {
            shareLayout.setVisibility(GONE);
        }
    }

    /**
     * Binds a new item. It stores the position, builds a fresh presenter with this view as its
     * target, chooses the media views for the item's type, lets the presenter bind, and then adds
     * the tagged-users line. An exception at any step is logged, and the steps after it are
     * skipped.
     */
    public void setupContent(ItemClickListener listener, Content content, int position) {
        try {
            this.position = position;
            presenter = new ContentActionPresenter(listener, this, content, position);
            // Event content (type 2) rebinds the media fields to the event variants of the layout.
            // Later binding through these fields depends on this running before bindContent.
            if (content.getType() == 2) {
                contentImage = rootView.findViewById(ViewIds.ivImageEv);
                mediaLayout.setVisibility(GONE);
                playIcon = rootView.findViewById(ViewIds.ivPlayEv);
                smallImage = rootView.findViewById(ViewIds.iv_smallImageEv);
                videoLayout = rootView.findViewById(ViewIds.rlVideoEv);
                videoIcon = rootView.findViewById(ViewIds.ivVideoEv);
                smallPlayIcon = rootView.findViewById(ViewIds.ivSmallPlayEv);
            } else {
                contentImage = rootView.findViewById(ViewIds.ivImage);
                mediaEventLayout.setVisibility(GONE);
                playIcon = rootView.findViewById(ViewIds.ivPlay);
                smallImage = rootView.findViewById(ViewIds.iv_smallImage);
                videoLayout = rootView.findViewById(ViewIds.rlVideo);
                videoIcon = rootView.findViewById(ViewIds.ivVideo);
                smallPlayIcon = rootView.findViewById(ViewIds.ivSmallPlay);
            }
            // Type 3 items hide the bookmark control. onAttach applies the same rule on every
            // refresh.
            if (content.getType() == 3) {
                bookmarkLayout.setVisibility(GONE);
            }
            // bindContent runs after the field swap above, so it binds to the right media views.
            presenter.bindContent();
            // setTaggedUser's size check reads this.content, which only onHide assigns in this
            // class. The call therefore needs onHide to have stored the current item first.
            setTaggedUser(content);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Shows the comment count when the content's comment-count visibility is VISIBLE, and makes
     * the like/comment row visible with it. Otherwise it hides the count and the dot, and it hides
     * the whole row only when there are also no likes. Example: no visible comment count and 3
     * likes leaves the row as it was.
     */
    @Override
    public void onUnlike(Content content) throws Exception {
        commentsCount.setVisibility(GONE);
        if (content.getCommentCountVisibility() == View.VISIBLE) {
            commentsCount.setVisibility(VISIBLE);
            likeCommentLayout.setVisibility(VISIBLE);
        } else {
            commentsCount.setVisibility(GONE);
            dotIcon.setVisibility(GONE);
            if (content.getLikeCount() == 0) {
                likeCommentLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Loads the recognition-type icon only when the item has a type with a non-empty icon URL, and
     * makes it tappable. onClick treats that tap like a title tap and calls notifyUpdated.
     */
    @Override
    public void onSave(Content content) throws Exception {
        if (content.getRecognitionType() != null && !TextUtils.isEmpty(content.getRecognitionType().getIconUrl())) {
            recognitionTypeImage.setVisibility(VISIBLE);
            ImageLoader.getInstance().load(getContext(), content.getRecognitionType().getIconUrl(), recognitionTypeImage);
            recognitionTypeImage.setOnClickListener(new DebouncedClickListener(this));
        } else {
            recognitionTypeImage.setVisibility(GONE);
        }
    }

    /**
     * Refreshes the card for new data on the existing presenter, without rebuilding views or the
     * presenter. Every exception is logged.
     */
    public void updateContent(Content content, int position) {
        try {
            this.position = position;
            presenter.setContent(content);
            // While the item's isRead flag is false, the like row is redrawn from the content as
            // it stands: type 7 uses the applause variants, other types the like variants. When
            // the flag is true, the like row is left untouched and the flag is cleared below, so
            // the next refresh redraws it.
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
            // A pinned item that is not type 7 refreshes the RSVP summary. The pinned flag is
            // cleared after onReply, so this happens once per pin.
            if (content.isPinned() && content.getType() != 7) {
                onMention(content);
            }
            // RSVP button styles and the guest label are refreshed on every update, whatever the
            // flags.
            onReply(content);
            if (content.isPinned()) {
                content.setPinned(false);
            }
            // onAttach also clears bookmarkInProgress, which re-enables bookmark taps once the new
            // bookmark state is drawn.
            onAttach(content);
            onDismiss(content);
            onFlag(content);
            // onUnlike runs last, so its comment-count visibility replaces whatever the
            // like-summary methods above set.
            onUnlike(content);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Returns the field stored at construction, which is null when the view was not created with
     * an AppCompatActivity.
     */
    @Override
    public AppCompatActivity getActivityContext() {
        return activity;
    }

    /**
     * Returns the context as an Activity only for AppContentActivity or DashboardActivity hosts.
     * Any other context, including other AppCompatActivity subclasses, yields null.
     */
    @Override
    public Activity getCurrentActivity() {
        if (getContext() instanceof AppContentActivity) {
            return (Activity) getContext();
        } else if (getContext() instanceof DashboardActivity) {
            return (Activity) getContext();
        } else {
            return null;
        }
    }

    @Override
    public Context getCurrentContext() {
        return getContext();
    }

    /**
     * Stores the item in this.content and shows its media in a horizontal list backed by a new
     * MediaAdapter tagged 'isListing'. The adapter is attached through post, and from then on
     * onMediaClick reads its list. Without media the list is hidden and the previous mediaAdapter
     * stays in the field.
     */
    @Override
    public void onHide(Content content) {
        this.content = content;
        if (content.getMedia() != null && content.getMedia().size() > 0) {
            new FlexboxLayoutManager(getContext(), 0).setJustifyContent(2);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mediaRecycler.setLayoutManager(layoutManager);
            mediaRecycler.setVisibility(VISIBLE);
            mediaAdapter = new MediaAdapter(content.getMedia(), getContext(), this, "isListing", 0, 0);
            mediaRecycler.post(() -> setupMediaAdapter());
        } else {
            mediaRecycler.setVisibility(GONE);
        }
    }

    /**
     * Only marks the first comment of the presenter's item as expanded. No redraw happens here.
     */
    @Override
    public void onTranslateClicked() {
        presenter.getContent().getComments().get(0).setExpanded(true);
    }

    /**
     * Shows attachments in a two-column grid, with a new adapter on every bind. The content's
     * download permission is passed to the adapter, and the grid is hidden when there are no
     * attachments.
     */
    @Override
    public void onPin(Content content) throws Exception {
        if (content.getAttachments() != null && !content.getAttachments().isEmpty()) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            attachmentRecycler.setVisibility(VISIBLE);
            attachmentRecycler.setLayoutManager(layoutManager);
            attachmentRecycler.setAdapter(new NetworkAttachmentAdapter(getContext(), content.getAttachments(), content.canDownloadAttachment()));
        } else {
            attachmentRecycler.setVisibility(GONE);
        }
    }

    /**
     * Fills the posted-by row for items that are not type 7, are not admin-submitted and have a
     * creator. The row shows the creator's name, avatar, date, points and featured label, and taps
     * on it open the author profile through onClick.
     */
    @Override
    public void onUnpin(Content content) throws Exception {
        if (content.getType() != 7) {
            // 0 hides the posted-by row for the demo user
            int showPostedBy;
            try {
                UserData user = this.currentUser;
                if (user != null && user.getFirstName().equalsIgnoreCase("Demo")) {
                    showPostedBy = 0;
                } else {
                    showPostedBy = 1;
                }
            } catch (Exception e) {
                // Any exception while reading the signed-in user, such as a null first name, falls
                // back to showing the row.
                e.printStackTrace();
                showPostedBy = 1;
            }
            if (content.getCreatedBy() != null && !content.isAdminSubmitted() && showPostedBy != 0) {
                postedByLayout.setVisibility(VISIBLE);
                // The standalone date line is hidden, and the date appears in postedByDate
                // instead.
                dateText.setVisibility(GONE);
                postedByDate.setText(content.getFormattedPublishedDate());
                postedByUserName.setText(Utilities.getUserName(content.getCreatedBy().getFirstName(), content.getCreatedBy().getLastName()));
                postedByImage.setInitialsAndUrl(Utilities.getName(content.getCreatedBy().getFirstName(), content.getCreatedBy().getLastName()), content.getCreatedBy().getAvatarUrl());
                // Points show as the points plural; for example, 3 points give the plural string
                // for 3. Zero hides the points label.
                if (content.getPoints() != 0) {
                    String points = getContext().getResources().getQuantityString(PluralRes.plurals_points, content.getPoints(), content.getPoints());
                    postedUserPoints.setVisibility(VISIBLE);
                    postedUserPoints.setText(points);
                } else {
                    postedUserPoints.setVisibility(GONE);
                }
                postedByLayout.setOnClickListener(new DebouncedClickListener(this));
                // For featured items, the label moves into the posted-by row: featuredText, which
                // onDelete may have shown, is hidden and postedByFeatured is shown.
                if (content.getFeatured() != null && content.getFeatured()) {
                    featuredText.setVisibility(GONE);
                    postedByFeatured.setVisibility(VISIBLE);
                } else {
                    postedByFeatured.setVisibility(GONE);
                }
            } else {
                postedByLayout.setVisibility(GONE);
            }
        } else {
            postedByLayout.setVisibility(GONE);
        }
    }

    /**
     * Sets the like control's visibility from the item's recognition visibility and chooses the
     * filled or outline applause icon from isLiked. onArchive calls it with a copy whose liked
     * flag is already flipped, so the icon then previews the toggled state.
     */
    @Override
    public void onMute(Content content) throws Exception {
        likeLayout.setVisibility(content.getRecognitionVisibility());
        if (content.isLiked()) {
            likeIcon.setImageResource(DrawableIds.ic_applaud_fill);
        } else {
            likeIcon.setImageResource(DrawableIds.ic_applaud_icon);
        }

    }

    /**
     * Runs when the delete confirmation opened from onSortSelected is accepted. With isReply, the
     * first comment's id and its first reply's id go to presenter.deleteComment; otherwise only
     * the first comment's id goes to presenter.deleteReply. Nothing happens while canReply is
     * false.
     */
    @Override
    public void onDialogConfirmed() {
        if (canReply) {
            if (isReply) {
                presenter.deleteComment(content.getComments().get(0).getCommentId(), content.getComments().get(0).getReplies().get(0).getId());
            } else {
                presenter.deleteReply(content.getComments().get(0).getCommentId());
            }
        }
    }

    /**
     * For type 2 items, swaps the media area for the event block. It fills the date range, RSVP
     * controls, address and live-stream row. Other types only hide the event block, and the live
     * icon is hidden first in every case.
     */
    @Override
    public void onBlock(Content content) throws Exception {
        liveIcon.setVisibility(GONE);
        if (content.getType() == 2) {
            mediaLayout.setVisibility(GONE);
            eventLayout.setVisibility(VISIBLE);
            dateText.setVisibility(content.getCommentCountVisibility());

            eventDateLayout.setVisibility(VISIBLE);
            // When both formatted values exist and differ, both full timestamps are shown on two
            // lines, after the from and to labels.
            String startDate = TimeFormatter.formatYear(content.getStartedOn());
            String endDate = null;
            if (!TextUtils.isEmpty(content.getEndedOn()))
                endDate = TimeFormatter.formatYear(content.getEndedOn());
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate) && !startDate.equalsIgnoreCase(endDate)) {


                String startedTime = TimeFormatter.formatTimeAndDate(content.getStartedOn(), "hh:mm aaa, EEE, d MMM, yyyy");
                String endedTime = TimeFormatter.formatTimeAndDate(content.getEndedOn(), "hh:mm aaa, EEE, d MMM, yyyy");
                eventDateText.setText(activity.getString(StringResources.only_form) + startedTime + "\n" + activity.getString(StringResources.only_to) + endedTime);
            } else {
                String startedTime = TimeFormatter.formatTimeAndDate(content.getStartedOn(), "hh:mm aaa, EEE, d MMM, yyyy");
                // With the pattern used here, splitting on commas gives the time, the weekday, the
                // day with month, and the year. Element 2, the day and month, is what gets
                // compared.
                String startDateSplit[] = startedTime.split(",");
                String dateInString = "";
                if (startDateSplit.length > 2)
                    dateInString = startDateSplit[2];

                if (!TextUtils.isEmpty(content.getEndedOn())) {
                    String endedTime = TimeFormatter.formatTimeAndDate(content.getEndedOn(), "hh:mm aaa, EEE, d MMM, yyyy");
                    String endDateSplit[] = endedTime.split(",");
                    String endDateInString = "";
                    if (endDateSplit.length > 2)
                        endDateInString = endDateSplit[2];
                    // When the day-and-month parts match, the start shows only its time (element
                    // 0) and the end its full timestamp. Different or missing parts show both full
                    // timestamps. The year is not part of this comparison.
                    if (!dateInString.equalsIgnoreCase("") && !endDateInString.equalsIgnoreCase("") && dateInString.equalsIgnoreCase(endDateInString)) {
                        String time = startDateSplit[0] + "\n" + activity.getString(StringResources.only_to) + endedTime;
                        eventDateText.setText(activity.getString(StringResources.only_form) + time);
                    } else {
                        eventDateText.setText(activity.getString(StringResources.only_form) + startedTime + "\n" + activity.getString(StringResources.only_to) + endedTime);
                    }
                } else {
                    // Without an end, only the full start timestamp is shown, with no from label.
                    eventDateText.setText(startedTime);
                }
            }
            // The RSVP summary and the button styles are bound together with the event block, so
            // an event refresh keeps them consistent.
            onMention(content);
            // The maybe button shows only when getRemoveMaybeRsvp is a non-null false. A null
            // value hides it.
            if (content.getRemoveMaybeRsvp() != null && !content.getRemoveMaybeRsvp()) {
                maybeButton.setVisibility(VISIBLE);
            } else {
                maybeButton.setVisibility(GONE);
            }
            onReply(content);
            if (!TextUtils.isEmpty(content.getWhere())) {
                eventAddressLayout.setVisibility(VISIBLE);
                // The address gets link coloring, and a tap on it is handled by onClick, which
                // opens it as a view intent.
                AppHelper.setTextWithLinkColor(eventAddressText, content.getWhere());
            } else {
                eventAddressLayout.setVisibility(GONE);
            }
            if (content.getEventStreaming() != null && content.getEventStreaming().isStreamingEnabled()) {
                liveIcon.setVisibility(VISIBLE);
                // Inside the stream window, the live row shows the watch label and the tag 'live',
                // and the icon is tinted dark blue. onClick reads this tag to choose between
                // watching and hosting.
                if (TimeFormatter.isWithinWindow(content.getStartedOn(), content.getEndedOn())) {
                    liveLayout.setVisibility(VISIBLE);
                    joinLiveButton.setText(activity.getResources().getString(StringResources.watch_live_stream));
                    joinLiveButton.setTag("live");
                    // mutate keeps the tint on this icon's own drawable instead of on every view
                    // sharing that drawable.
                    liveIcon.getDrawable().mutate().setColorFilter(new
                            PorterDuffColorFilter(getContext().getResources().getColor(ColorIds.live_darkblue),
                            PorterDuff.Mode.SRC_IN));
                    // If the signed-in user matches any host, the label and tag switch to hosting.
                    // The loop stops at the first match.
                    if (content.getEventStreaming().getHosts() != null && content.getEventStreaming().getHosts().size() > 0) {
                        for (int i = 0; i < content.getEventStreaming().getHosts().size(); i++) {
                            if (content.getEventStreaming().getHosts().get(i).getHost() != null) {
                                if (Objects.equals(currentUser.getUserId(), content.getEventStreaming().getHosts().get(i).getHost().getUserId())) {
                                    joinLiveButton.setText(activity.getResources().getString(StringResources.host_live_stream));
                                    joinLiveButton.setTag("go_live");
                                    break;
                                }
                            }
                        }
                    }

                } else if (TimeFormatter.isInFuture(content.getEndedOn())) {
                    liveIcon.getDrawable().mutate().setColorFilter(new
                            PorterDuffColorFilter(getContext().getResources().getColor(ColorIds.live_gray),
                            PorterDuff.Mode.SRC_IN));
                    // A stream that has not ended yet but is outside the window gets a gray icon
                    // with no row. After the end, the row is hidden and the icon keeps whatever
                    // tint it last had.
                    liveLayout.setVisibility(GONE);
                } else {
                    liveLayout.setVisibility(GONE);
                }

            } else {
                // Items without streaming hide both the icon and the row.
                liveIcon.setVisibility(GONE);
                liveLayout.setVisibility(GONE);
            }
        } else {
            eventLayout.setVisibility(GONE);
        }
    }

    /**
     * Sets the like control's visibility from the recognition visibility, like onMute, but uses
     * the liked/like icons. onRestore calls it with the real item, so the icon shows the current
     * state, not a preview.
     */
    @Override
    public void onFollow(Content content) {
        likeLayout.setVisibility(content.getRecognitionVisibility());
        if (content.isLiked()) {
            likeIcon.setImageResource(DrawableIds.ic_liked);
        } else {
            likeIcon.setImageResource(DrawableIds.ic_like);
        }
    }

    /**
     * Toggles the first comment between its original and translated text. Already translated: it
     * switches back and redraws. Otherwise, a cached translation is switched on and redrawn. With
     * no cached translation, a fetch is requested when online and the comment is not highlighted,
     * and a toast is shown when offline.
     */
    @Override
    public void onTranslate(int position, boolean isReply) {
        if (presenter.getContent().getComments().get(0).isTranslated()) {
            BaseModel<Comment> baseModel = null;
            baseModel = new BaseModel<>();

            presenter.getContent().getComments().get(0).setTranslated(false);

            baseModel.setData(presenter.getContent().getComments().get(0));

            try {
                onDetach(presenter.getContent());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // An empty translatedText means nothing is cached. onTranslationLoaded is the method
            // here that stores a fetched result and redraws.
            if (TextUtils.isEmpty(presenter.getContent().getComments().get(0).getTranslatedText())) {
                if (AppHelper.isNetworkAvailable(activity)) {
                    if (!presenter.getContent().getComments().get(0).isHighlighted()) {
                        presenter.translateComment(position, presenter.getContent().getComments().get(0).getCommentId());
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(StringResources.connection_issue), Toast.LENGTH_SHORT).show();
                }
            } else {
                // The cached translation is reused without a network request.
                BaseModel<Comment> baseModel = null;
                baseModel = new BaseModel<>();

                presenter.getContent().getComments().get(0).setTranslated(true);

                baseModel.setData(presenter.getContent().getComments().get(0));

                try {
                    onDetach(presenter.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Delegates to updateAcknowledgeViews, which chooses between the header and posted-by
     * acknowledge labels.
     */
    @Override
    public void onDismiss(Content content) {
        updateAcknowledgeViews(content);
    }

    /**
     * For items that are not type 7, resets the small video and image views and loads the main
     * image into the current contentImage. The URL is chosen by a fixed order of visibility
     * checks. Type 7 items hide all of these media views.
     */
    @Override
    public void onUnfollow(Content content) {
        if (content.getType() != 7) {
            try {
                videoIcon.setImageDrawable(null);
                videoIcon.setImageBitmap(null);
                videoIcon.setBackground(null);
                smallImage.setImageDrawable(null);
                smallImage.setImageBitmap(null);
                smallImage.setBackground(null);

            } catch (Exception e) {
                Utilities.Log(e);
            }

            // Type 2 items use the event media container and other types the standard one.
            // setupContent has already hidden the container that is not used.
            if (content.getType() == 2) {
                mediaEventLayout.setVisibility(content.getImageVisibility());
            } else {
                mediaLayout.setVisibility(content.getImageVisibility());
            }
            contentImage.setVisibility(content.getImageAreaVisibility());
            videoLayout.setVisibility(GONE);
            videoIcon.setVisibility(GONE);
            smallPlayIcon.setVisibility(GONE);
            smallImage.setVisibility(GONE);

            // With the video area visible, the play icon shows over the image URL if there is one,
            // otherwise over the video URL.
            if (content.getVideoAreaVisibility() == VISIBLE) {
                playIcon.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(content.getImageUrl())) {
                    loadImage(content.getImage().getUrl(), contentImage, content.getImage().getAspectRatio());

                } else if (playIcon.getVisibility() == VISIBLE && content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getUrl())) {
                    loadImage(content.getVideo().getUrl(), contentImage, content.getVideo().getAspectRatio());
                }
            } else if (content.getVideoVisibility() == VISIBLE) {
                // With only the video visible, the play icon shows and the video URL is loaded as
                // the preview.
                playIcon.setVisibility(VISIBLE);
                if (playIcon.getVisibility() == VISIBLE && content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getUrl())) {
                    loadImage(content.getVideo().getUrl(), contentImage, content.getVideo().getAspectRatio());
                }
            } else if (!TextUtils.isEmpty(content.getImageUrl())) {
                // An image with no video hides the play icon and loads the image at its own aspect
                // ratio.
                playIcon.setVisibility(GONE);
                if (!TextUtils.isEmpty(content.getImageUrl())) {
                    loadImage(content.getImage().getUrl(), contentImage, content.getImage().getAspectRatio());
                }
            }

            // Taps on the media container go to onClick, which opens the video player when the
            // item has a video and calls notifyUpdated otherwise.
            if (content.getType() == 2) {
                mediaEventLayout.setOnClickListener(new DebouncedClickListener(this));
            } else {
                mediaLayout.setOnClickListener(new DebouncedClickListener(this));
            }
        } else {
            mediaLayout.setVisibility(GONE);
            mediaEventLayout.setVisibility(GONE);
            contentImage.setVisibility(GONE);
            videoLayout.setVisibility(GONE);
            videoIcon.setVisibility(GONE);
            smallPlayIcon.setVisibility(GONE);
            smallImage.setVisibility(GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Handles taps on every child view wired with this listener. Offline taps only show a
     * connection toast. Online, the tapped view is compared by identity with the cached fields,
     * and the first matching branch runs. Exceptions from any branch are logged.
     */
    @Override
    public void onClick(View v) {
        if (AppHelper.isNetworkAvailable(getContext())) {
            try {
                // The comment button, the see-more link, the comment count and the preview row all
                // open the comments screen.
                if (v == commentButtonLayout || v == seeMoreComments || v == commentsCount || v == commentLayout) {
                    presenter.openCommentsForComment();
                } else if (v == likeSummary) {
                    presenter.openLikesList();
                } else if (v == shareLayout) {
                    // When both sharing routes are available, a share dialog lets the user choose,
                    // with this view as its listener. When only one is available, that route is
                    // called directly.
                    if (presenter.getContent().canShareExternally() && HubUtils.isRecognitionAvailable(getContext())) {
                        ShareDialog dialog = ShareDialog.newInstance();
                        dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), ShareDialog.class.getName());
                        dialog.setShareListener(this);
                    } else if (presenter.getContent().canShareExternally()) {
                        onExternalShare();
                    } else if (HubUtils.isRecognitionAvailable(getContext())) {
                        onInternalShare();
                    }
                } else if (v == likeLayout) {
                    // The like toggle repeats the network check. On failure it shows the same
                    // connection toast as the outer branch.
                    if (AppHelper.isNetworkAvailable(getContext())) {
                        presenter.toggleLike();
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(StringResources.connection_issue), Toast.LENGTH_SHORT).show();
                    }
                } else if (v == userName || v == userImage || v == postedByLayout) {
                    presenter.openAuthorProfile();
                } else if (v == titleText || v == expandableText || v == recognitionViewLayout || v == recognitionTitle || v == recognitionTypeImage || v == rsvpIcon) {
                    // Title, excerpt, recognition views and the RSVP icon all call
                    // presenter.notifyUpdated.
                    presenter.notifyUpdated();
                } else if (v == calendarIcon) {
                    presenter.notifyContentChanged();
                } else if (v == declineButton && presenter.getContent().getRsvpStatus() != 0) {
                    // Each RSVP button acts only when its status is not already the current one.
                    // Example: accept while the status is 1 does nothing, while a status of 0 or 2
                    // calls showGuestDialog with 1. The status is read from
                    // presenter.getContent(), but showGuestDialog receives this.content.
                    showGuestDialog(content, 0, false);
                } else if (v == acceptButton && presenter.getContent().getRsvpStatus() != 1) {
                    showGuestDialog(content, 1, false);
                } else if (v == maybeButton && presenter.getContent().getRsvpStatus() != 2) {
                    showGuestDialog(content, 2, false);
                } else if (v == guestCountText && presenter.getContent().getAllowAdditionalGuests()) {
                    // The guest label opens the stepper as a change request for the current
                    // status, and only when the item allows additional guests.
                    showGuestDialog(content, presenter.getContent().getRsvpStatus(), true);

                } else if (v == mediaLayout || v == mediaEventLayout) {
                    if (presenter.getContent().getVideo() != null) {
                        presenter.openVideoPlayer();
                    } else {
                        presenter.notifyUpdated();
                    }
                } else if (v == recognitionMediaLayout) {
                    presenter.notifyUpdated();
                } else if (v == recognitionImage) {
                    presenter.openMediaViewer(recognitionImage, presenter.getContent().getImageUrl());
                } else if (v == recognitionVideo) {
                    presenter.openVideoPlayer();
                } else if (v == recognitionSingleImage) {
                    if (presenter.getContent().getVideo() != null)
                        presenter.openVideoPlayer();
                    else
                        presenter.openMediaViewer(recognitionSingleImage, presenter.getContent().getImageUrl());
                } else if (v == bookmarkLayout || v == bookmarkIcon) {
                    // While a toggle is pending, bookmarkInProgress blocks further toggles. The
                    // flag is set right after the request and cleared in onAttach.
                    if (AppHelper.isNetworkAvailable(getContext()) && !bookmarkInProgress) {
                        boolean canEdit = canEditComment();
                        presenter.toggleBookmark(canEdit);
                        bookmarkInProgress = true;
                    }
                } else if (v == rsvpText) {
                    // The RSVP link calls updateContentLikes(0), then reveals the RSVP buttons and
                    // hides itself.
                    presenter.updateContentLikes(0);
                    rsvpLayout.setVisibility(VISIBLE);
                    rsvpText.setVisibility(GONE);
                } else if (v == attendeeText) {
                    new ArrayList<>();
                    // The attendee text opens the content detail screen for this.content.
                    AppHelper.openContentDetail(activity, content);
                } else if (v == eventAddressText) {
                    // The address string is parsed as a URI for ACTION_VIEW. If no app handles it,
                    // startActivity throws, and the outer catch logs it.
                    if (!TextUtils.isEmpty(content.getWhere())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content.getWhere()));
                        activity.startActivity(intent);
                    }
                } else if (v == joinLiveButton || v == liveLayout) {
                    // The tag read here is the one onBlock set. For hosting, the ingest endpoint
                    // and key are taken from the host entry that matches the current user.
                    if (joinLiveButton.getTag().equals("go_live")) {
                        // Hosting uses the ingest endpoint and key of the host matching the
                        // signed-in user. hostIndex stays 0 when none matches, so the first host's
                        // entry is used then.
                        int hostIndex = 0;
                        for (int i = 0; i < content.getEventStreaming().getHosts().size(); i++) {
                            if (content.getEventStreaming().getHosts().get(i).getHost() != null && Objects.equals(currentUser.getUserId(), content.getEventStreaming().getHosts().get(i).getHost().getUserId())) {
                                hostIndex = i;
                                break;
                            }
                        }
                        // Watching passes empty ingest values and only the playback endpoint.
                        presenter.openLive(content.getEventStreaming().getHosts().get(hostIndex).getStreamIngestEndpoint(), content.getEventStreaming().getHosts().get(hostIndex).getStreamKey(), "");
                    } else
                        presenter.openLive("", "", content.getEventStreaming().getStreamPlaybackEndpoint());
                }

            } catch (Exception e) {
                Utilities.Log(e);
            }
        } else {
            // Offline taps show the connection toast and run no branch, including the ones that
            // would not need the network.
            Toast.makeText(activity, activity.getResources().getString(StringResources.connection_issue), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Styles the RSVP buttons from the item's status. Status 0 fills decline, 1 fills accept, 2
     * fills maybe, and any other value leaves all three outlined. The buttons not selected are
     * always reset, so at most one appears filled.
     */
    @Override
    public void onReply(Content content) throws Exception {
        int rsvpStatus = content.getRsvpStatus();

        if (rsvpStatus == 0) {
            setNoSelectStyle(declineButton);
            setUnSelectButtonStyle(acceptButton);
            setUnSelectButtonStyle(maybeButton);
        } else if (rsvpStatus == 1) {
            setYesSelectStyle(acceptButton);
            setUnSelectButtonStyle(declineButton);
            setUnSelectButtonStyle(maybeButton);
        } else if (rsvpStatus == 2) {
            setMaybeSelectStyle(maybeButton);
            setUnSelectButtonStyle(declineButton);
            setUnSelectButtonStyle(acceptButton);
        } else {
            setUnSelectButtonStyle(maybeButton);
            setUnSelectButtonStyle(declineButton);
            setUnSelectButtonStyle(acceptButton);
        }
        // The guest label shows only for a positive status on items that allow additional guests.
        // Declining hides it.
        if (content.getAllowAdditionalGuests() && rsvpStatus > 0) {
            // Example: 2 guests show the with-guest plural for 2, and 0 guests show the add_guest
            // string.
            if (content.getAdditionalGuestsCount() > 0) {
                String text = getContext().getResources().getQuantityString(PluralRes.plurals_with_guest, content.getAdditionalGuestsCount(), content.getAdditionalGuestsCount());
                guestCountText.setText(text);
            } else {
                guestCountText.setText(activity.getResources().getString(StringResources.add_guest));
            }
            guestCountText.setVisibility(VISIBLE);
        } else {
            guestCountText.setVisibility(GONE);
        }

    }

    /**
     * Sets the RSVP buttons and the RSVP link from the item's visibility values, then the attendee
     * summary. The summary appears only when the item canRsvp, isShowRsvp is set and the count is
     * above 0.
     */
    @Override
    public void onMention(Content content) {
        rsvpLayout.setVisibility(content.getRsvpVisibility());
        rsvpText.setVisibility(content.getRsvpActionVisibility());
        if (content.canRsvp()) {
            rsvpSummaryLayout.setVisibility(VISIBLE);
            rsvpText.setVisibility(content.getRsvpActionVisibility());
            if (!content.isShowRsvp() || content.getRsvpCount() == 0) {
                attendeeText.setVisibility(GONE);
                rsvpSummaryLayout.setVisibility(GONE);
            } else {

                attendeeText.setVisibility(VISIBLE);
                rsvpIcon.setVisibility(VISIBLE);
                rsvpIcon.setOnClickListener(new DebouncedClickListener(this));
                attendeeText.setOnClickListener(new DebouncedClickListener(this));
                // The count is joined directly to the event_people string with no added space; for
                // example, 12 yields '12' followed by that string.
                String attendee = content.getRsvpCount() + getCurrentContext().getResources().getString(StringResources.event_people);
                attendeeText.setText(attendee);
            }
        } else {
            rsvpSummaryLayout.setVisibility(GONE);
            rsvpText.setVisibility(GONE);
        }
    }

    @Override
    public void onShare(Content content) {
        // Type 7 items get the recognition media block, laid out one of three ways: image and
        // video side by side, a single image or video, or no media block. Other types hide the
        // block.
        if (content.getType() == 7) {
            recognitionLayout.setVisibility(VISIBLE);
            try {
                // Old bitmaps and backgrounds on all three recognition image views are cleared
                // first, so nothing from the previous bind remains while the new loads run.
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
                int placeholderColor = ContextCompat.getColor(getContext(), ColorIds.placeholder_bg);
                // Each target scales the loaded bitmap with BitmapUtils.scaleBitmap before showing
                // it, and paints the placeholder color on failure. The three targets differ only
                // in the view they fill.
                CustomTarget<Bitmap> singleImageTarget = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (bitmap != null) {
                            try {
                                recognitionSingleImage.setImageBitmap(BitmapUtils.scaleBitmap(bitmap));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable drawable) {
                        super.onLoadStarted(drawable);
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        recognitionSingleImage.setBackgroundColor(placeholderColor);
                        super.onLoadFailed(drawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {}
                };
                CustomTarget<Bitmap> imageTarget = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (bitmap != null) {
                            try {
                                recognitionImage.setImageBitmap(BitmapUtils.scaleBitmap(bitmap));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable drawable) {
                        super.onLoadStarted(drawable);
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        recognitionImage.setBackgroundColor(placeholderColor);
                        super.onLoadFailed(drawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {}
                };
                CustomTarget<Bitmap> videoTarget = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (bitmap != null) {
                            try {
                                recognitionVideo.setImageBitmap(BitmapUtils.scaleBitmap(bitmap));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable drawable) {
                        super.onLoadStarted(drawable);
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        recognitionVideo.setBackgroundColor(placeholderColor);
                        super.onLoadFailed(drawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {}
                };
                multipleMediaLayout.setVisibility(GONE);
                recognitionVideoPlay.setVisibility(GONE);
                recognitionSingleImage.setVisibility(GONE);
                // An image together with a video uses the side-by-side layout, loading the image
                // URL into one view and the video URL into the other. The single view stays
                // hidden.
                if (!TextUtils.isEmpty(content.getImageUrl()) && content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getUrl())) {
                    recognitionVideoPlay.setVisibility(GONE);
                    recognitionSingleImage.setVisibility(GONE);
                    recognitionSingleImage.setAspectRatio(content.getVideo().getAspectRatio());
                    multipleMediaLayout.setVisibility(VISIBLE);
                    ImageLoader.getInstance().loadBitmap(getContext(), content.getImage().getUrl(), imageTarget);
                    ImageLoader.getInstance().loadBitmap(getContext(), content.getVideo().getUrl(), videoTarget);
                } else if (!TextUtils.isEmpty(content.getImageUrl())) {
                    // An image alone uses the single view at the image's aspect ratio, with no
                    // play overlay.
                    recognitionVideoPlay.setVisibility(GONE);
                    multipleMediaLayout.setVisibility(GONE);
                    recognitionSingleImage.setVisibility(VISIBLE);
                    recognitionSingleImage.setAspectRatio(content.getImage().getAspectRatio());
                    ImageLoader.getInstance().loadBitmap(getContext(), content.getImage().getUrl(), singleImageTarget);
                } else if (content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getUrl())) {
                    // A video alone loads its URL into the single view and shows the play overlay.
                    // onClick then sends taps on that view to the video player.
                    multipleMediaLayout.setVisibility(GONE);
                    recognitionSingleImage.setVisibility(VISIBLE);
                    recognitionVideoPlay.setVisibility(VISIBLE);
                    recognitionSingleImage.setAspectRatio(content.getVideo().getAspectRatio());
                    ImageLoader.getInstance().loadBitmap(getContext(), content.getVideo().getUrl(), singleImageTarget);
                } else {
                    // No image and no video hides the whole recognition media area.
                    recognitionMediaLayout.setVisibility(GONE);
                    multipleMediaLayout.setVisibility(GONE);
                    recognitionVideoPlay.setVisibility(GONE);
                    recognitionSingleImage.setVisibility(GONE);
                }
                // Taps on the single image play the video when the item has one and otherwise open
                // the image viewer. The side-by-side views open the image viewer and the video
                // player.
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
     * Handles the comment menu by comparing the picked id with SocialFeedView.ActionType ordinals.
     * Edit notifies the presenter with a comment or reply code chosen by isComment. Delete opens a
     * confirmation that reports back through onDialogConfirmed. Flag opens FlagDialog unless the
     * entry is already flagged.
     */
    @Override
    public void onSortSelected(Sort sort, int position) {
        if (sort.getId() == SocialFeedView.ActionType.EDIT.ordinal()) {
            if (isComment)
                presenter.notifyAction(31);
            else
                presenter.notifyAction(32);
        } else if (sort.getId() == SocialFeedView.ActionType.DELETE.ordinal()) {
            // This view is the confirmation's callback. The message wording follows isComment,
            // while the actual target is chosen later by isReply.
            new ConfirmDialog(activity, getActivityContext().getString(StringResources.delete), isComment ? getActivityContext().getString(StringResources.want_to_delete_comment) : getActivityContext().getString(StringResources.delete_reply), this).show();
        } else if (sort.getId() == SocialFeedView.ActionType.FLAG.ordinal()) {
            if (isComment) {
                // An already flagged first comment gets a toast instead of a second dialog. The
                // submitted reason is passed to onFlagSubmitted.
                if (!presenter.getContent().getComments().get(0).isFlagged()) {
                    FlagDialog dialog = FlagDialog.newInstance(FlagTarget.COMMENT);
                    dialog.show(getActivityContext().getSupportFragmentManager(), FlagDialog.class.getName());
                    dialog.setFlagListener(this::onFlagSubmitted);
                } else {
                    Toast.makeText(activity, activity.getString(StringResources.comment_already_flagged), Toast.LENGTH_SHORT).show();
                }

            } else {
                // The reply variant checks the flagged state of the first reply of the first
                // comment.
                if (!presenter.getContent().getComments().get(0).getReplies().get(0).isFlagged()) {
                    FlagDialog dialog = FlagDialog.newInstance(FlagTarget.COMMENT);
                    dialog.show(getActivityContext().getSupportFragmentManager(), FlagDialog.class.getName());
                    dialog.setFlagListener(this::onFlagSubmitted);
                } else {
                    Toast.makeText(activity, activity.getString(StringResources.comment_already_flagged), Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * For type 7, the title goes in the recognition title and the normal title and event block are
     * hidden. Other types use the normal title and hide the recognition title. Both title views
     * send taps to notifyUpdated through onClick.
     */
    @Override
    public void onReactionAdded(Content content) {
        if (content.getType() == 7) {
            titleText.setVisibility(GONE);
            eventLayout.setVisibility(GONE);
            recognitionTitle.setVisibility(content.getTitleVisibility());
            recognitionTitle.setText(content.getTitle());
            recognitionTitle.setOnClickListener(new DebouncedClickListener(this));
        } else {
            recognitionTitle.setVisibility(GONE);
            titleText.setVisibility(content.getTitleVisibility());
            titleText.setText(content.getTitle());
            titleText.setOnClickListener(new DebouncedClickListener(this));
        }
    }

    /**
     * Any background set on this view is painted on the inner card instead. The RelativeLayout's
     * own background is not set through this method.
     */
    @Override
    public void setBackground(Drawable bgDrawable) {
        cardView.setBackground(bgDrawable);
    }

    public void setIsAction(boolean isAction) throws Exception {
    }

    /**
     * Fills the maybe button with its tint and white text. onReply applies it for status 2.
     */
    public void setMaybeSelectStyle(TextView textView) throws Exception {
        textView.setBackgroundTintList(getContext().getResources().getColorStateList(ColorIds.event_maybe));
        textView.setTextColor(getContext().getResources().getColor(ColorIds.white));
    }

    /**
     * Fills the decline button with its tint and white text. onReply applies it for status 0.
     */
    public void setNoSelectStyle(TextView textView) throws Exception {
        textView.setBackgroundTintList(getContext().getResources().getColorStateList(ColorIds.event_no));
        textView.setTextColor(getContext().getResources().getColor(ColorIds.white));
    }

    /**
     * Clears the tint left by a previous selection before restoring the border drawable and
     * neutral text color. A background tint stays on the view across setBackground calls, so
     * without this step the border would keep the selected color.
     */
    public void setUnSelectButtonStyle(TextView textView) throws Exception {
        textView.setBackgroundTintList(null);
        textView.setBackground(getContext().getResources().getDrawable(DrawableIds.ic_curved_border));
        textView.setTextColor(getContext().getResources().getColor(ColorIds.event_btn));

    }

    /**
     * Shows the excerpt with read-more trimming, or hides it when the display excerpt is empty.
     * Taps on its view-more part call onViewMoreClicked.
     */
    @Override
    public void onReactionRemoved(Content content) {
        expandableText.setVisibility(content.getExcerptVisibility());
        if (!TextUtils.isEmpty(content.getDisplayExcerpt())) {
            // A non-empty raw excerpt uses the view_details suffix, the trim values 10 and 1, and
            // read-more off.
            if (!TextUtils.isEmpty(content.getExcerpt())) {
                expandableText.getReadMoreTextViewForContent().setTrimExpandedText(" " + activity.getString(StringResources.view_details));
                expandableText.getReadMoreTextViewForContent().setTrimLengthAndLines(10, 1);
                expandableText.getReadMoreTextViewForContent().setReadMore(false);
            } else {
                // Without a raw excerpt, read-more is on with the trim values 110 and 3.
                expandableText.getReadMoreTextViewForContent().setReadMore(true);
                expandableText.getReadMoreTextViewForContent().setTrimLengthAndLines(110, 3);
            }
            expandableText.setText(content.getDisplayExcerpt(), expandedStates, 0);
            expandableText.setViewMoreClickListener(this);
        } else {
            expandableText.setVisibility(GONE);
        }
    }

    /**
     * Draws the bookmark control for every type except 3 and clears bookmarkInProgress,
     * re-enabling bookmark taps after a toggle's result is bound.
     */
    @Override
    public void onAttach(Content content) throws Exception {
        if (content.getType() != 3) {
            bookmarkLayout.setVisibility(VISIBLE);
            if (content.isBookmark()) {
                bookmarkIcon.setImageResource(DrawableIds.ic_bookmarked);
            } else {
                bookmarkIcon.setImageResource(DrawableIds.ic_bookmark);
            }
            bookmarkInProgress = false;
        } else {
            bookmarkLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onDetach(Content content) throws Exception {
        // Draws the first-comment preview: text, time with an edited suffix, avatar, media row and
        // GIF. Both the preview and the see-more link are hidden first, so a card whose item has
        // no comments shows neither. onTranslate, onTranslationLoaded and onCommentChanged call
        // this method to redraw after changing the first comment.
        commentLayout.setVisibility(GONE);
        seeMoreComments.setVisibility(GONE);
        if (content.getComments() != null && !content.getComments().isEmpty()) {
            secondDivider.setVisibility(content.getCommentsVisibility());
            commentLayout.setVisibility(content.getCommentsVisibility());
            // The see-more link needs at least two comments and view-comment permission. Example:
            // 4 comments show the comments_count plural for 4, while 1 comment hides the link.
            if (content.getCommentCount() - 1 > 0 && content.getPermissions() != null && content.getPermissions().canViewComment()) {
                String seeMore = getCurrentContext().getResources().getQuantityString(PluralRes.plurals_comments_count, content.getCommentCount(), content.getCommentCount());
                seeMoreComments.setVisibility(VISIBLE);
                seeMoreComments.setText(seeMore);
            } else {
                seeMoreComments.setVisibility(GONE);
            }

            UserData author = content.getComments().get(0).getCommentedBy();
            SpannableStringBuilder spannableStringBuilder = content.getComments().get(0).getDisplayText();
            if (!TextUtils.isEmpty(spannableStringBuilder)) {
                expandText.setVisibility(VISIBLE);
                expandText.setText(spannableStringBuilder);
            } else {
                expandText.setVisibility(GONE);
            }
            // The time is a relative label, with the edited string appended when the comment was
            // edited.
            String commentTime = TimeFormatter.formatTimeAgo(getContext(), content.getComments().get(0).getCommentedOn());
            if (content.getComments().get(0).isEdited()) {
                commentTime = commentTime + " " + getContext().getString(StringResources.edited);
            }
            timeText.setText(commentTime);
            // Comments posted as admin show initials built from the admin string and no avatar
            // URL, instead of the author's.
            if (content.getComments().get(0).isPostedAsAdmin()) {
                commentedUserImage.setInitialsAndUrl(Utilities.getName(activity.getResources().getString(StringResources.admin), ""), "");
            } else {
                commentedUserImage.setInitialsAndUrl(Utilities.getName(author.getFirstName(), author.getLastName()), author.getAvatarUrl());
            }
            // Comment media are shown through setupCommentList, which reads them from
            // presenter.getContent().
            if (content.getComments().get(0).getMedias() != null && content.getComments().get(0).getMedias().size() > 0) {
                setupCommentList();
            } else {
                commentMediaRecycler.setVisibility(GONE);
            }

            // The GIF shows only when the first comment has a giphy entry with a non-null,
            // non-empty id.
            if (content.getComments().get(0).getGiphy() != null && content.getComments().get(0).getGiphy().getId() != null && !content.getComments().get(0).getGiphy().getId().equals("")) {
                giphyView.setVisibility(VISIBLE);
                // This view is passed to the GIF view as its listener. onGiphyClicked then opens
                // the preview at index 0, whatever URL or ids arrive.
                giphyView.bind(content.getComments().get(0).getGiphy(), "parent_comment", -1, 0, this, false);
            } else {
                giphyView.setVisibility(GONE);
            }
        } else {
            // Without comments, the divider still follows the item's comment visibility.
            commentLayout.setVisibility(GONE);
            secondDivider.setVisibility(content.getCommentsVisibility());
        }
    }

    /**
     * Only the tapped widget is used. The preview always opens for index 0.
     */
    @Override
    public void onGiphyClicked(String url, int userId, int entity, View widget, String userIdString) {
        presenter.openGifPreview(0, widget);
    }

    /**
     * The comment button follows the item's action visibility.
     */
    @Override
    public void onFlag(Content content) {
        commentButtonLayout.setVisibility(content.getActionVisibility());
    }

    /**
     * A view-more tap on the excerpt calls presenter.notifyUpdated, the same as a title tap.
     */
    @Override
    public void onViewMoreClicked(int position, boolean moduleAction) {
        presenter.notifyUpdated();
    }

    /**
     * Fills the published-date line, with its visibility following the item's comment-count
     * visibility. Both fields refer to one TextView, so in either branch it is the second call
     * that decides visibility.
     */
    @Override
    public void onUnflag(Content content) {
        if (content.getType() == 7) {
            dateText.setVisibility(GONE);
            recognitionDateText.setVisibility(content.getCommentCountVisibility());
            recognitionDateText.setText(content.getFormattedPublishedDate());
        } else {
            recognitionDateText.setVisibility(GONE);
            dateText.setVisibility(content.getCommentCountVisibility());
            dateText.setText(content.getFormattedPublishedDate());
        }
    }

    /**
     * Builds the applause summary and comment count for type 7 items, then settles the row's
     * layout. When isRead is set, the summary previews the toggled like state on a throwaway
     * Content instead of the real item. Any exception is logged.
     */
    @Override
    public void onArchive(Content content) throws Exception {
        try {
            String likesText = "";
            String commentsText = "";

            if (content.isRead()) {
                if (content.isLiked()) {
                    // Unliking previews one fewer like and drops the signed-in user from the
                    // likers. Example: liked with 3 likes and likers [me, A] previews 2 likes with
                    // likers [A].
                    Content dummyReplicate = new Content();
                    dummyReplicate.setLiked(false);
                    dummyReplicate.setLikeCount(content.getLikeCount() - 1);
                    dummyReplicate.setRecognizedUsers(content.getRecognizedUsers());
                    // The likers are copied into a new list, so removing the signed-in user from
                    // the preview leaves the real item's list unchanged.
                    dummyReplicate.setLikedUsers(content.getLikedUsers() == null ? null : new ArrayList<>(content.getLikedUsers()));
                    onMute(dummyReplicate);
                    if (dummyReplicate.getLikedUsers() == null) {
                        dummyReplicate.setLikedUsers(new ArrayList<>());
                        dummyReplicate.getLikedUsers().addAll(content.getLikedUsers());
                    }
                    if (dummyReplicate.getLikedUsers() != null && !dummyReplicate.getLikedUsers().isEmpty()) {
                        // Only lists of one or two entries are checked for the signed-in user.
                        // Longer lists pass through unchanged.
                        if (dummyReplicate.getLikedUsers().size() == 1) {
                            if (dummyReplicate.getLikedUsers().get(0).getUserId().equals(NewPreferenceHelper.loadUserData(getContext()).getUserId())) {
                                dummyReplicate.getLikedUsers().remove(0);
                            }
                        } else if (dummyReplicate.getLikedUsers().size() == 2) {
                            if (dummyReplicate.getLikedUsers().get(0).getUserId().equals(NewPreferenceHelper.loadUserData(getContext()).getUserId())) {
                                dummyReplicate.getLikedUsers().remove(0);
                            } else if (dummyReplicate.getLikedUsers().get(1).getUserId().equals(NewPreferenceHelper.loadUserData(getContext()).getUserId())) {
                                dummyReplicate.getLikedUsers().remove(1);
                            }
                        }
                    }
                    likesText = HubUtils.getApplauseText(dummyReplicate);
                } else {
                    // Liking previews one more like, with the signed-in user added at the front of
                    // the likers.
                    Content dummyReplicate = new Content();
                    dummyReplicate.setLiked(true);
                    dummyReplicate.setLikeCount(content.getLikeCount() + 1);
                    if (dummyReplicate.getLikedUsers() == null) {
                        dummyReplicate.setLikedUsers(new ArrayList<>());
                        dummyReplicate.getLikedUsers().addAll(content.getLikedUsers());
                    }
                    dummyReplicate.setRecognizedUsers(content.getRecognizedUsers());
                    onMute(dummyReplicate);
                    dummyReplicate.getLikedUsers().add(0, NewPreferenceHelper.loadUserData(getContext()));
                    likesText = HubUtils.getApplauseText(dummyReplicate);
                }

            } else {
                likesText = HubUtils.getApplauseText(content);
            }

            // Comment text needs a non-null comments list and a positive count. For example, 3
            // comments give the comment plural for 3.
            if (content.getComments() != null && content.getCommentCount() > 0) {
                commentsText = getActivityContext().getResources().getQuantityString(PluralRes.plurals_comment, content.getCommentCount(), content.getCommentCount());
            }

            // The like summary depends on the like permission; the count text depends on the
            // view-comments permission.
            if (!TextUtils.isEmpty(likesText) && content.getPermissions().canLike()) {
                likeSummary.setVisibility(VISIBLE);
                likeSummary.setText(likesText);
            } else {
                likeSummary.setVisibility(GONE);
            }

            if (content.getComments() != null && !TextUtils.isEmpty(commentsText) && content.getPermissions().canViewComment()) {
                commentsCount.setVisibility(VISIBLE);
                commentsCount.setText(commentsText);
            } else {
                commentsCount.setVisibility(GONE);
            }

            final String finalLikesText = likesText;
            final String finalCommentsText = commentsText;

            // The dot and row orientation wait for a layout pass because they need likeSummary's
            // measured width. Example: on a 1080-pixel display, a 500-pixel summary stays on one
            // row with the dot, while 700 pixels stacks the count below without it.
            likeSummary.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!TextUtils.isEmpty(finalLikesText) && !TextUtils.isEmpty(finalCommentsText) && likeSummary.getVisibility() == VISIBLE && commentsCount.getVisibility() == VISIBLE) {
                        double summaryWidth = likeSummary.getMeasuredWidth();
                        if (summaryWidth < (screenWidth * 0.6)) {
                            dotIcon.setVisibility(VISIBLE);
                            likeCommentLayout.setOrientation(LinearLayout.HORIZONTAL);
                        } else {
                            likeCommentLayout.setOrientation(LinearLayout.VERTICAL);
                            dotIcon.setVisibility(GONE);
                        }
                    } else {
                        dotIcon.setVisibility(GONE);
                    }
                    // Remove the listener to avoid continuous callback
                    likeSummary.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            // The whole like/comment row is hidden only when both texts are empty.
            if (TextUtils.isEmpty(likesText) && TextUtils.isEmpty(commentsText)) {
                likeCommentLayout.setVisibility(GONE);
            } else {
                likeCommentLayout.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Counterpart of onArchive for other types, using HubUtils.getLikeText and the liked/like
     * icons. onFollow receives the real item, so the icon shows the current state while the
     * summary text previews the toggled one. Any exception is printed.
     */
    @Override
    public void onRestore(Content content) {
        try {


            String likesText = "";
            String commentsText = "";

            if (content.isRead()) {
                if (!content.isLiked()) {
                    // Liking previews one more like, with the signed-in user placed first.
                    // Example: 0 likes and no likers previews 1 like with only the signed-in user.
                    onFollow(content);
                    Content dummyReplicate = new Content();
                    dummyReplicate.setLiked(!content.isLiked());
                    dummyReplicate.setLikeCount(content.getLikeCount() + 1);
                    dummyReplicate.setLikedUsers(content.getLikedUsers());
                    if (dummyReplicate.getLikedUsers() == null) {
                        dummyReplicate.setLikedUsers(new ArrayList<>());
                    }
                    dummyReplicate.getLikedUsers().add(0, NewPreferenceHelper.loadUserData(getContext()));

                    likesText = HubUtils.getLikeText(activity, dummyReplicate);
                } else {
                    onFollow(content);
                    // Unliking previews one fewer like, on a fresh copy of the likers, and removes
                    // the signed-in user when found in a one- or two-entry list.
                    Content dummyReplicate = new Content();
                    dummyReplicate.setLiked(!content.isLiked());
                    dummyReplicate.setLikeCount(content.getLikeCount() - 1);
                    dummyReplicate.setLikedUsers(new ArrayList<>());
                    if (content.getLikedUsers() != null && content.getLikedUsers().size() > 0) {
                        dummyReplicate.getLikedUsers().addAll(content.getLikedUsers());
                    }
                    if (dummyReplicate.getLikedUsers() != null && !dummyReplicate.getLikedUsers().isEmpty()) {
                        if (dummyReplicate.getLikedUsers().size() == 1) {
                            if (dummyReplicate.getLikedUsers().get(0).getUserId().equals(NewPreferenceHelper.loadUserId(activity))) {
                                dummyReplicate.getLikedUsers().remove(0);
                            }
                        } else if (dummyReplicate.getLikedUsers().size() == 2) {
                            if (dummyReplicate.getLikedUsers().get(0).getUserId().equals(NewPreferenceHelper.loadUserId(activity))) {
                                dummyReplicate.getLikedUsers().remove(0);
                            } else if (dummyReplicate.getLikedUsers().get(1).getUserId().equals(NewPreferenceHelper.loadUserId(activity))) {
                                dummyReplicate.getLikedUsers().remove(1);
                            }
                        }
                    }
                    likesText = HubUtils.getLikeText(activity, dummyReplicate);
                }
            } else {
                likesText = HubUtils.getLikeText(activity, content);
            }

            // The comment text depends only on the count. The checks below also require a
            // non-empty comments list and view-comment permission before showing it.
            if (content.getCommentCount() > 0) {
                commentsText = getActivityContext().getResources().getQuantityString(PluralRes.plurals_comment, content.getCommentCount(), content.getCommentCount());
            }
            if (!TextUtils.isEmpty(likesText) && content.getPermissions().canLike()) {
                likeSummary.setVisibility(VISIBLE);
                likeSummary.setText(likesText);
            } else {
                likeSummary.setVisibility(GONE);
            }

            if (content.getComments() != null && content.getComments().size() > 0) {
                if (!TextUtils.isEmpty(commentsText) && content.getPermissions().canViewComment()) {
                    commentsCount.setVisibility(VISIBLE);
                    commentsCount.setText(commentsText);
                } else {
                    commentsCount.setVisibility(GONE);
                }
            } else {
                commentsCount.setVisibility(GONE);
            }
            final String finalLikesText = likesText;
            final String finalCommentsText = commentsText;
            // Same width rule as in onArchive: the dot shows and the row stays horizontal only
            // when both texts are visible and the like summary is narrower than 60% of
            // screenWidth.
            likeSummary.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!TextUtils.isEmpty(finalLikesText) && !TextUtils.isEmpty(finalCommentsText) && likeSummary.getVisibility() == VISIBLE && commentsCount.getVisibility() == VISIBLE) {
                        double summaryWidth = likeSummary.getMeasuredWidth();
                        if (summaryWidth < (screenWidth * 0.6)) {
                            dotIcon.setVisibility(VISIBLE);
                            likeCommentLayout.setOrientation(LinearLayout.HORIZONTAL);
                        } else {
                            likeCommentLayout.setOrientation(LinearLayout.VERTICAL);
                            dotIcon.setVisibility(GONE);
                        }
                    } else {
                        dotIcon.setVisibility(GONE);
                    }
                    // Remove the listener to avoid continuous callback
                    likeSummary.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // The row stays visible when at least one of the two texts is non-empty.
            if (TextUtils.isEmpty(likesText) && TextUtils.isEmpty(commentsText)) {
                likeCommentLayout.setVisibility(GONE);
            } else {
                likeCommentLayout.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSortsCleared() {

    }
}

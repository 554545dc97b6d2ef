/*
 * Shows one content item in detail and lets the user like, comment, share, bookmark, flag, RSVP,
 * acknowledge, approve or reject it. A static factory puts the item, its id and type, a public
 * flag or deep-link data into the arguments, and onCreate reads them. onCreateView calls
 * initViews, which finds the views, registers three local broadcast receivers, binds any passed-in
 * item at once, subscribes to the ContentViewModel's LiveData streams and then asks the view model
 * to load the item. Each stream value reaches a handler that updates the shared content field,
 * rebinds the affected views through the bind and update helpers, and for likes, bookmarks, RSVPs
 * and acknowledgements rebroadcasts the item locally. A back-press callback and the toolbar's up
 * arrow both go through handleAcknowledgeClick before the screen is left.
 */
package app.comments;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.OnBackPressedCallback;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cybenex.ahbottomnavigation.AHBottomNavigation;
import com.cybenex.base.model.UserData;
import com.cybenex.hemediapicker.Utils.VideoPlayerActivity;
import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.content.activities.CommentsAndLikesActivity;
import com.cybenex.content.activities.SingleFullImageActivity;
import com.cybenex.content.new_models.Attendee;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.ExternalShare;
import com.cybenex.content.new_models.Hosts;
import com.cybenex.content.views.RecognizedUserView;
import com.cybenex.customview.ContentImageView;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.ProfileFragment;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.deeplinking.DeepLinkData;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.DragToDismissListActivity;
import com.cybenex.dragtodismiss.MediaData;
import com.cybenex.ivs.golive.GoLiveActivity;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import callbacks.CommentActionListener;

import approvals.ApprovalFragment;
import approvals.ApprovalListFragment;

import app.rewards.ClaimedRewardDetailsFragment;
import app.rewards.TangoRewardFragment;

import approval.viewmodel.ApprovalFlowViewModel;
import approval.viewmodel.ApprovalViewModel2;

import clicks.DebouncedClickListener;
import clicks.FontLoader;

import app.ui.CommonAlertDialog;

import app.ui.callbacks.AlertDialogListener;

import app.resources3.ColorIds;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.MenuRes;
import app.resources3.PluralRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import ui.adapters.AttachmentAdapter2;
import ui.adapters.MediaAdapter;
import ui.adapters.UserAdapter;

import app.image.ImageLoader;

import comment.FlagDialog;
import comment.ShareDialog;

import app.helpers.AppHelper;
import app.helpers.GreetingHelper;
import app.helpers.TimeFormatter;

import app.activitytracking.ActivityTrackerPresenter;

import app.content.ContentViewModel;

import text.ColoredClickableSpan;

import app.interaction2.BaseFragment;
import app.interaction2.ReviewTrigger;

import app.types.FlagTarget;

import yg.PermissionRequester;

import app.upload.LoadingState2;

/**
 * The fragment is itself the listener for clicks, flag and share dialogs, user selection, dialog
 * callbacks and comment actions, so every dialog and adapter it creates calls straight back into
 * methods of this class. Each click listener set in initViews wraps this fragment, and onClick
 * tells the sources apart by comparing the view against the stored fields.
 */
public class ContentDetailFragment extends BaseFragment<ContentViewModel> implements View.OnClickListener,
        FlagDialog.FlagListener, ShareDialog.ShareListener, UserAdapter.SelectionListener,
        AppHelper.DialogCallback, CommentActionListener {

    /**
     * Argument keys shared by the static factories and onCreate. EXTRA_CONTENT and CONTENT_TYPE
     * are also reused as keys in the bundles that onClick builds for the comments-and-likes and
     * live-stream screens.
     */
    public static final String EXTRA_CONTENT = "extra_content";
    public static final String EXTRA_CONTENT_ID = "extra_content_id";
    public static final String EXTRA_CONTENT_UUID = "extra_content_uuid";
    public static final String CONTENT_TYPE = "CONTENT_TYPE";
    public static final String PUBLIC_CONTENT_HIDE_EXTRA = "PUBLIC_CONTENT_HIDE_EXTRA";
    /**
     * Only newInstanceFromDeepLink writes these two keys, and onCreate reads them only when the
     * deep-link key is present.
     */
    private static final String EXTRA_DEEPLINK_DATA = "extra_deep_link_data";
    private static final String EXTRA_IS_FROM_DEEPLINK = "is_from_deep_link";

    public RelativeLayout rsvpLayout;
    public RelativeLayout eventLayout;
    public RelativeLayout videoLayout;
    public RelativeLayout rewardLayout;
    public TextView postUserText;
    public RelativeLayout recognitionLayout;
    /**
     * Read from EXTRA_CONTENT_ID in onCreate. It is also the id sent when the approve and reject
     * buttons are tapped in onClick. Bundle.getInt returns 0 for a missing key, so
     * newInstancePublic, which stores no id, leaves this at 0.
     */
    public int contentId;
    public RelativeLayout eventAddressLayout;
    /**
     * Set only through newInstancePublic, and used only by loadContentById.
     */
    public String contentUuid;
    public RelativeLayout eventDateLayout;
    /**
     * Taken from CONTENT_TYPE in the arguments, unless deep-link data is present, in which case
     * onCreate replaces it with the deep link's type id.
     */
    public int contentType;
    public RecyclerView rvAttachment;
    public Toolbar toolbar33;
    /**
     * Obtained in initViews. The same instance registers the three receivers, sends
     * broadcastContentUpdate intents and unregisters the receivers when the view and the fragment
     * are destroyed.
     */
    public LocalBroadcastManager broadcastManager;
    public TextView titleText;
    /**
     * Holds the menu_about item from the last menu inflation so that loadContentDetails and
     * onContentError can hide it later. It stays null until onCreateOptionsMenu has run, which is
     * why both of those callers check for null first.
     */
    public MenuItem aboutMenuItem;
    public TextView dateText;
    public CollapsingToolbarLayout collapsingToolbar;
    public TextView captionText;
    public ProgressBar progressBar18;
    public TextView commentsCountText;
    public View divider2;
    public TextView postedByText;
    public View divider1;
    public TextView nameText;
    public View bottomButtonsView;
    public TextView pointValueText;
    /**
     * Created near the end of initViews. openLink uses it to record link clicks against the
     * content id.
     */
    public ActivityTrackerPresenter tracker;
    public TextView priceText;
    /**
     * Set just before viewModel.loadShare by onInternalShare (true) or onExternalShare (false).
     * shareContent receives only the share link, so it reads this flag to pick the route.
     */
    public boolean isInternalShare;
    public TextView eventDateText;
    public TextView eventAddressText;
    /**
     * The item last passed to bindContent or bindContentFromArgs. The comment receiver, media
     * clicks, RSVP buttons and refreshLikes read it. On every path shown here it is the same
     * object that the content field holds.
     */
    public Content displayedContent;
    public TextView attendeeText;
    public RecyclerView rvMediaView;
    public TextView yesButton;
    public ImageView dotImage;
    public TextView noButton;
    public AppCompatButton acknowledgeButton;
    public TextView maybeButton;
    public TextView acknowledgeNote;
    public TextView guestCountText;
    public NestedScrollView scrollView;
    public TextView likesSummaryText;
    public ImageView likeIcon;
    public ImageView shareIcon;
    public ImageView calendarIcon;
    public ProgressBar ackLoader;
    public ImageView playIcon;
    public ImageView smallImage;
    public View ackDivider;
    public ImageView videoIcon;
    public RecognizedUserView recognizedUsers;
    public ImageView rsvpIcon;
    public boolean isFromDeepLink;
    public TextView rsvpText;
    public DeepLinkData deepLinkData;
    public ImageView smallPlayIcon;
    /**
     * Pixel width of the display, read in onCreate only when arguments exist (otherwise it stays
     * 0). refreshLikes uses 60% of it as the widest the likes text may be while still sharing a
     * row with the comment count.
     */
    public int screenWidth;
    public UserProfileImageView userImage;
    public RelativeLayout ackLayout;
    public ContentImageView contentImage;
    /**
     * Created in setupDashboardListener. navigateBack disables it before calling onBackPressed, so
     * that call reaches the activity's own handling instead of coming back here.
     */
    public OnBackPressedCallback backPressedCallback;
    public WebView webView;
    public ImageView liveIcon;
    /**
     * The working copy of the item. onCreate seeds it from sharedContent, and each load result
     * from the view model replaces it. Likes, bookmarks, flags, RSVPs and acknowledgements all
     * mutate this object before it is rebroadcast.
     */
    public Content content;
    public TextView liveButtonText;
    /**
     * The item passed in through EXTRA_CONTENT, kept unchanged after loads. When its thread id is
     * "p-approval" (compared ignoring case), several places switch to approval mode: the approval
     * panel is shown, the bottom buttons and divider are hidden, the flag menu item is hidden, and
     * the load passes TRUE as its last flag.
     */
    public Content sharedContent;
    public LinearLayout joinLiveLayout;
    /**
     * Both like drawables are loaded once in initViews, and updateLikeIcon swaps between them.
     */
    public Drawable likeDrawable;
    public LinearLayout joinLiveButton;
    public Drawable likedDrawable;
    public UserData currentUser;
    public RelativeLayout mediaLayout;
    public RelativeLayout commentLayout;
    public RelativeLayout shareLayout;
    public RelativeLayout approvalLayout;
    public RelativeLayout likeLayout;
    public TextView approvalMessage;
    public LinearLayout likeCommentLayout;
    public LinearLayout buttonLayout;
    public RelativeLayout bookmarkLayout;
    public AppCompatButton approveButton;
    public ImageView bookmarkIcon;
    public AppCompatButton rejectButton;
    public RelativeLayout userDetailsLayout;
    public TextView readMoreText;
    public RelativeLayout userNameLayout;
    public LinearLayout readMoreLayout;
    public TextView likesLayout;
    public RelativeLayout rsvpSummaryLayout;
    /**
     * Comes from PUBLIC_CONTENT_HIDE_EXTRA. When true, the bottom action bar is hidden,
     * loadContentById is used instead of loadContentDetails, and AttachmentAdapter2 receives it.
     */
    public boolean isPublicContent = false;
    /**
     * Set to true only by showAlreadyAcknowledged and showAcknowledgedThanks. Nothing in this
     * class sets it back to false. It decides whether handleAcknowledgeClick leaves the screen
     * directly and whether the acknowledge button still sends a request.
     */
    public boolean isAcknowledged = false;
    /**
     * True only after updateAcknowledgeVisibility has found a type 4 item that canAcknowledge.
     * While it is false, back navigation skips all acknowledgement dialogs.
     */
    public boolean isAckVisible = false;
    /**
     * Starts true. observeWebViewScroll clears it when the scroll view cannot scroll further down
     * after layout. handleAcknowledgeClick uses it to choose between the acknowledge dialog and
     * the read-more dialog.
     */
    public boolean isScrollAtTop = true;
    /**
     * Set by the confirm dialog's positive button. When the acknowledgement result arrives,
     * onAcknowledgeUpdated sees it and runs handleAcknowledgeClick again, which now leaves the
     * screen because isAcknowledged has become true.
     */
    public boolean isAckPending = false;
    /**
     * State of the guest stepper dialog. updateRsvp seeds it from the item, and the plus and minus
     * buttons keep it within 0..maxGuests. For example, with maxGuests 3 and a current value of 2,
     * one tap on plus gives 3 and a further tap is ignored.
     */
    public int guestCount = 1;
    public int maxGuests = 1;

    /**
     * Listens for "action_comment_edited" and copies the new comment count into displayedContent
     * before redrawing the like and comment summary. A missing count extra is read as 0, which
     * hides the comment label. Any exception, including one from a null displayedContent, is only
     * printed.
     */
    public BroadcastReceiver commentsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int commentCount = intent.getIntExtra("extra_comment_count", 0);
                displayedContent.setCommentCount(commentCount);
                refreshLikes(displayedContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Listens for "action_comment_reply_update". It replaces the matching top-level comment in
     * content's comment list with the updated comment carried in the intent and stores the new
     * total count.
     */
    public BroadcastReceiver replyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The work is scheduled on the Android main-thread scheduler, so the list change and
            // the rebinding happen on the UI thread after onReceive has returned. Exceptions are
            // caught inside the action and logged there, so onError sees only failures outside
            // that block.
            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    try {
                        intent.getIntExtra(EXTRA_CONTENT_ID, -1);
                        int commentId = intent.getIntExtra("extra_main_comment_id", -1);
                        int commentCount = intent.getIntExtra("extra_comment_count", -1);
                        Comment comment = intent.getParcelableExtra("extra_main_comment");
                        // Linear search by comment id; only the first match is replaced and the
                        // method returns right after. If no comment matches, neither the list nor
                        // the stored count changes.
                        for (int i = 0; i < content.getComments().size(); i++) {
                            if (content.getComments().get(i).getCommentId() == commentId) {
                                content.getComments().set(i, comment);
                                // postProcess is called after the swap so that the item
                                // recalculates whatever it derives from its fields before
                                // bindPlaceholder uses it.
                                content.setCommentCount(commentCount);
                                content.postProcess();
                                bindPlaceholder(content);
                                return;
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
                }

                @Override
                public void onError(Throwable e) {
                    logException(e);
                }
            });
        }
    };

    /**
     * Listens on "content_object_update_action". broadcastContentUpdate in this fragment posts to
     * the same action, so the fragment also receives its own like and bookmark broadcasts here.
     * Both branches act only when the received item has the same content id as the held one.
     */
    public BroadcastReceiver contentUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read before the Completable is built so that the action and onComplete both branch
            // on the same value.
            int action = intent.getIntExtra("extra_content_action", -1);
            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    try {
                        // Action 9 merges the like fields (liked flag, count, viewed flag and
                        // liked users) into the held content and then calls postProcess. The views
                        // are redrawn later in onComplete.
                        if (action == 9) {
                            if (content != null) {
                                Content modified = intent.getParcelableExtra("extra_content_item");
                                if (modified != null && modified.getContentId() == content.getContentId()) {
                                    content.setLiked(modified.isLiked());
                                    content.setLikeCount(modified.getLikeCount());
                                    content.setViewed(modified.isViewed());
                                    content.setLikedUsers(modified.getLikedUsers());
                                    content.postProcess();
                                }
                            }
                        } else if (action == 17 && content != null) {
                            Content modified = intent.getParcelableExtra("extra_content_item");
                            if (modified != null && modified.getContentId() == content.getContentId()) {
                                content.setBookmark(modified.isBookmark());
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

                // Runs after the action has finished on the main thread. For action 9 it rebuilds
                // the summary text and the like icon from the merged fields. Other actions redraw
                // nothing here.
                @Override
                public void onComplete() {
                    try {
                        if (action == 9) {
                            refreshLikes(content);
                            updateLikeIcon(content);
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
     * The last summary strings computed by refreshLikes. They are kept in fields because the
     * one-time layout listener in refreshLikes reads them after the next layout pass, to decide
     * whether the two labels share a row.
     */
    public String likesText = "";
    public String commentsText = "";

    /**
     * Colours the three RSVP buttons from rsvpStatus: 0 highlights No, 1 highlights Yes, 2
     * highlights Maybe, and the other two buttons return to the default bordered style. Any other
     * status leaves the button styles as they are. The guest line appears only when extra guests
     * are allowed and the status is above 0.
     */
    private void updateRsvpState(Content content) throws Exception {
        int rsvpStatus = content.getRsvpStatus();
        if (rsvpStatus == 0) {
            highlightNoButton(noButton);
            applyDefaultEventStyle(yesButton);
            applyDefaultEventStyle(maybeButton);
        } else if (rsvpStatus == 1) {
            highlightYesButton(yesButton);
            applyDefaultEventStyle(noButton);
            applyDefaultEventStyle(maybeButton);
        } else if (rsvpStatus == 2) {
            showAEventMaybeHighLight(maybeButton);
            applyDefaultEventStyle(noButton);
            applyDefaultEventStyle(yesButton);
        }
        if (content.getAllowAdditionalGuests() && rsvpStatus > 0) {
            if (content.getAdditionalGuestsCount() > 0) {
                // The plural resource gets the guest count both as the quantity and as the format
                // argument, so a count of 2 selects the plural form and prints 2.
                guestCountText.setText(getContext().getResources().getQuantityString(PluralRes.plurals_with_guest,
                        content.getAdditionalGuestsCount(), content.getAdditionalGuestsCount()));
            } else {
                guestCountText.setText(getContext().getResources().getString(StringResources.add_guest));
            }
            guestCountText.setVisibility(View.VISIBLE);
        } else {
            guestCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fragment that loads its item from deep-link data. onCreate then takes contentType
     * from the link, and loadContentDetails passes the link's source and extras to the view model.
     */
    public static ContentDetailFragment newInstanceFromDeepLink(DeepLinkData deepLinkData) throws Exception {
        ContentDetailFragment detailFragment = new ContentDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DEEPLINK_DATA, deepLinkData);
        args.putBoolean(EXTRA_IS_FROM_DEEPLINK, true);
        detailFragment.setArguments(args);
        return detailFragment;
    }

    /**
     * Only type 4 items can show the acknowledgement strip, and only when canAcknowledge is true.
     * An item that is already acknowledged shows the acknowledged state at once. Otherwise the
     * button starts disabled, and the scroll listeners or the read-more tap enable it later. For
     * other types only the strip and its divider are hidden; isAckVisible keeps its previous
     * value.
     */
    private void updateAcknowledgeVisibility(Content content) {
        if (content.getType() == 4) {
            if (content.canAcknowledge()) {
                ackDivider.setVisibility(View.VISIBLE);
                isAckVisible = true;
                if (content.isAcknowledged()) {
                    showAlreadyAcknowledged();
                } else {
                    showDisabledAcknowledge();
                }
            } else {
                isAckVisible = false;
                ackLayout.setVisibility(View.GONE);
                ackDivider.setVisibility(View.GONE);
            }
        } else {
            ackDivider.setVisibility(View.GONE);
            ackLayout.setVisibility(View.GONE);
        }
    }

    private void updateAcknowledgeSection(Content content) {
        updateAcknowledgeVisibility(content);
    }

    /**
     * Shows attachments in a two-column grid. When the list is null or empty nothing is changed,
     * so the RecyclerView keeps whatever visibility it had before.
     */
    private void bindAttachments(Content content) throws Exception {
        if (content.getAttachments() != null && !content.getAttachments().isEmpty()) {
            GridLayoutManager attachmentLayoutManager = new GridLayoutManager(getContext(), 2);
            rvAttachment.setVisibility(View.VISIBLE);
            rvAttachment.setLayoutManager(attachmentLayoutManager);
            rvAttachment.setAdapter(new AttachmentAdapter2(getActivity(), content.getAttachments(),
                    content.canDownloadAttachment(), isPublicContent));
        }
    }

    /**
     * Type 3 items hide the bookmark control entirely. Every other type shows it, with the filled
     * icon when the item is bookmarked and the outline icon when it is not.
     */
    private void updateBookmarkIcon(Content content) {
        if (content.getType() != 3) {
            bookmarkLayout.setVisibility(View.VISIBLE);
            if (content.isBookmark()) {
                bookmarkIcon.setImageResource(DrawableIds.ic_bookmarked);
            } else {
                bookmarkIcon.setImageResource(DrawableIds.ic_bookmark);
            }
        } else {
            bookmarkLayout.setVisibility(View.GONE);
            bookmarkIcon.setVisibility(View.GONE);
        }
    }

    private void bindCaption(Content content) throws NullPointerException {
        captionText.setVisibility(content.getCaptionVisibility());
        captionText.setText(content.getCaption());
        Log.d("ContentCaption", "mTvCaption.getText():" + captionText.getText());
    }

    private void bindPlaceholder(Content content) throws Exception {
    }

    /**
     * Each like result from the view model reaches onContentLikeUpdated. The observer is tied to
     * the view lifecycle, so it stops when the view is destroyed.
     */
    private void observeContentStream() throws Exception {
        viewModel.getLikeLiveData().observe(getViewLifecycleOwner(), content -> onContentLikeUpdated(content));
    }

    private void observeErrors() throws Exception {
        viewModel.getErrorLive().observe(getViewLifecycleOwner(), throwable -> onContentError(throwable));
    }

    /**
     * Type 2 items get the event block, and the date text depends on whether the start and end
     * fall in different years. Any other type shows only the formatted published date.
     * bindLiveEvent runs later in bindContent and writes the same date view again, so its text is
     * the one left on screen.
     */
    private void bindEventDetails(Content content) throws NullPointerException {
        dateText.setVisibility(content.getPublishedVisibility());
        eventDateLayout.setVisibility(View.VISIBLE);
        if (content.getType() == 2) {
            eventLayout.setVisibility(View.VISIBLE);
            dateText.setVisibility(content.getPublishedVisibility());

            // The years are compared as text. When there is no end date, endYearStr stays null and
            // the full-date branch is skipped.
            String startYearStr = TimeFormatter.formatYear(content.getStartedOn());
            String endYearStr = null;
            if (!TextUtils.isEmpty(content.getEndedOn()))
                endYearStr = TimeFormatter.formatYear(content.getEndedOn());

            // When both years are known and differ, both ends are shown in full as "from <start>"
            // on one line and "to <end>" on the next.
            if (!TextUtils.isEmpty(startYearStr) && !TextUtils.isEmpty(endYearStr) && !startYearStr.equalsIgnoreCase(endYearStr)) {
                // Different years: show the full dates
                String startDate = TimeFormatter.formatTimeAndDate(content.getStartedOn(), "hh:mm aaa, EEE, d MMM, yyyy");
                String endDate = TimeFormatter.formatTimeAndDate(content.getEndedOn(), "hh:mm aaa, EEE, d MMM, yyyy");
                eventDateText.setText(getContext().getString(StringResources.only_form) + startDate + "\n" + getContext().getString(StringResources.only_to) + endDate);
            } else {
                String startDate = TimeFormatter.formatTimeAndDate(content.getStartedOn(), "hh:mm aaa, EEE, d MMM, yyyy");

                // The pattern "hh:mm aaa, EEE, d MMM, yyyy" splits on commas into time, weekday, "
                // d MMM" and " yyyy". Element 2, stored here as startYear, is therefore the
                // day-and-month part.
                String[] startDateArr = startDate.split(",");
                String startYear = "";
                if (startDateArr.length > 2) {
                    startYear = startDateArr[2];
                }
                if (!TextUtils.isEmpty(content.getEndedOn())) {
                    String endDate = TimeFormatter.formatTimeAndDate(content.getEndedOn(), "hh:mm aaa, EEE, d MMM, yyyy");
                    String[] endYearArr = endDate.split(",");
                    String endYear = "";
                    if (endYearArr.length > 2) {
                        endYear = endYearArr[2];
                    }
                    // When the day-and-month parts of start and end are equal, the start line
                    // keeps only element 0, the time, and the end line keeps the full end date.
                    if (!startYear.equalsIgnoreCase("") && !endYear.equalsIgnoreCase("") && startYear.equalsIgnoreCase(endYear)) {
                        eventDateText.setText(getContext().getString(StringResources.only_form) + startDateArr[0] + "\n" + getContext().getString(StringResources.only_to) + endDate);
                    } else {
                        eventDateText.setText(getContext().getString(StringResources.only_form) + startDate + "\n" + getContext().getString(StringResources.only_to) + endDate);
                    }
                } else {
                    // With no end date, only the full start date is shown, with no from/to labels.
                    eventDateText.setText(startDate);
                }
            }
            // Exceptions from the RSVP summary are printed here so that the address row below is
            // still bound.
            try {
                bindRsvpSummary(content);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty "where" hides the address row. Otherwise AppHelper.setTextWithLinkColor
            // fills the text. Tapping the text opens it through onClick.
            if (!TextUtils.isEmpty(content.getWhere())) {
                eventAddressLayout.setVisibility(View.VISIBLE);
                AppHelper.setTextWithLinkColor(eventAddressText, content.getWhere());
            } else {
                eventAddressLayout.setVisibility(View.GONE);
            }
        } else {
            dateText.setText(content.getFormattedPublishedDate());
            eventLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Share-link results go to shareContent, which reads isInternalShare to pick the route.
     */
    private void observeShares() {
        viewModel.getShareLiveData().observe(getViewLifecycleOwner(), share -> shareContent(share));
    }

    /**
     * The read-more row depends on this.content and not on the parameter, so it reflects the held
     * item. It appears only when the linked content's link type is 1. The web view's visibility
     * comes from the item, and a non-empty description is loaded through loadHtmlBody.
     */
    private void bindDescription(Content content) throws Exception {
        webView.setVisibility(content.getDescriptionVisibility());
        if (this.content.getLinkedContent() != null && this.content.getLinkedContent().getLinkType() == 1) {
            readMoreText.setText(getString(StringResources.read) + getString(StringResources.more));
            readMoreLayout.setVisibility(View.VISIBLE);
        } else {
            readMoreLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content.getFormattedDescription())) {
            // The Java literal "\\&quot;" is a backslash followed by &quot;, so only that exact
            // sequence is removed before the HTML is wrapped and loaded.
            loadHtmlBody(content.getFormattedDescription().replace("\\&quot;", ""));
        }
    }

    /**
     * Loading states go through handleLoadStateSafe, so an exception while showing or hiding the
     * loader is logged instead of thrown into the observer.
     */
    private void observeLoadState() throws Exception {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), loadingState -> handleLoadStateSafe(loadingState));
    }

    /**
     * Rebuilds the type 2 date text with fixed English "From " and "To " labels, then sets up the
     * RSVP controls, the address and the live-stream bar. It runs after bindEventDetails in
     * bindContent, so this text replaces the one that method wrote. Other types just hide the
     * event block.
     */
    private void bindLiveEvent(Content content) throws Exception {
        if (content.getType() == 2) {
            eventLayout.setVisibility(View.VISIBLE);
            dateText.setVisibility(content.getPublishedVisibility());
            dateText.setText(content.getFormattedPublishedDate());
            String startYearStr = TimeFormatter.formatYear(content.getStartedOn());
            String endYearStr;
            if (!TextUtils.isEmpty(content.getEndedOn())) {
                endYearStr = TimeFormatter.formatYear(content.getEndedOn());
            } else {
                endYearStr = null;
            }
            if (!TextUtils.isEmpty(startYearStr) && !TextUtils.isEmpty(endYearStr) && !startYearStr.equalsIgnoreCase(endYearStr)) {
                String startDate = TimeFormatter.formatTimeAndDate(content.getStartedOn(), "hh:mm aaa, EEE, d MMM, yyyy");
                String endDate = TimeFormatter.formatTimeAndDate(content.getEndedOn(), "hh:mm aaa, EEE, d MMM, yyyy");
                eventDateText.setText("From " + startDate + "\nTo " + endDate);
            } else {
                String startDate = TimeFormatter.formatTimeAndDate(content.getStartedOn(), "hh:mm aaa, EEE, d MMM, yyyy");
                String[] startDateArr = startDate.split(",");
                // Element 1 of the split is the weekday, e.g. " Mon". When the end date has the
                // same weekday, the start is shortened to its time. Unlike bindEventDetails, the
                // array length is not checked before indexing.
                String startDay = startDateArr[1];
                if (!TextUtils.isEmpty(content.getEndedOn())) {
                    String endDate = TimeFormatter.formatTimeAndDate(content.getEndedOn(), "hh:mm aaa, EEE, d MMM, yyyy");
                    if (startDay.equalsIgnoreCase(endDate.split(",")[1])) {
                        eventDateText.setText("From " + startDateArr[0] + "\nTo " + endDate);
                    } else {
                        eventDateText.setText("From " + startDate + "\nTo " + endDate);
                    }
                } else {
                    eventDateText.setText(startDate);
                }
            }
            bindRsvpSummary(content);
            // The Maybe button appears only when getRemoveMaybeRsvp returns a non-null false. A
            // null value hides it, just as true does.
            if (content.getRemoveMaybeRsvp() != null && !content.getRemoveMaybeRsvp()) {
                maybeButton.setVisibility(View.VISIBLE);
            } else {
                maybeButton.setVisibility(View.GONE);
            }
            updateRsvpState(content);
            eventAddressText.setText(content.getWhere());
            AppHelper.setTextWithLinkColor(eventAddressText, content.getWhere());
            // Streaming events show the live icon and join bar and hide the calendar icon.
            // setBottomNavVisible(true) hides the dashboard's bottom navigation while the bar is
            // shown. The tag stored on liveButtonText ("live", "go_live" or "watch_recording") is
            // what onClick later switches on.
            if (content.isStreaming()) {
                liveIcon.setVisibility(View.VISIBLE);
                joinLiveButton.setVisibility(View.VISIBLE);
                joinLiveLayout.setVisibility(View.VISIBLE);
                calendarIcon.setVisibility(View.GONE);
                setBottomNavVisible(true);
                // During the start-to-end window the button offers the live stream in dark blue.
                // If the current user matches one of the host entries, the label and the tag
                // change to going live instead.
                if (TimeFormatter.isWithinWindow(content.getStartedOn(), content.getEndedOn())) {
                    liveButtonText.setText(getContext().getResources().getString(StringResources.watch_live_stream));
                    liveButtonText.setTag("live");
                    liveIcon.getDrawable().mutate().setColorFilter(new PorterDuffColorFilter(
                            getContext().getResources().getColor(ColorIds.live_darkblue), PorterDuff.Mode.SRC_IN));
                    if (content.getEventStreaming().getHosts() != null && content.getEventStreaming().getHosts().size() > 0) {
                        // the current user hosting this event can go live instead of watching
                        for (int i = 0; i < content.getEventStreaming().getHosts().size(); i++) {
                            // Objects.equals compares the user ids by value, and host entries
                            // without a host are skipped.
                            if (content.getEventStreaming().getHosts().get(i).getHost() != null
                                    && Objects.equals(currentUser.getUserId(), content.getEventStreaming().getHosts().get(i).getHost().getUserId())) {
                                liveButtonText.setText(getContext().getResources().getString(StringResources.host_live_stream));
                                liveButtonText.setTag("go_live");
                                return;
                            }
                        }
                        return;
                    }
                } else if (TimeFormatter.isInFuture(content.getEndedOn()) && !TextUtils.isEmpty(content.getStreamingItem(0))) {
                    liveIcon.getDrawable().mutate().setColorFilter(new PorterDuffColorFilter(
                            getContext().getResources().getColor(ColorIds.live_gray), PorterDuff.Mode.SRC_IN));
                    if (content.getEventStreaming().isRecordingEnabled()) {
                        liveButtonText.setText(getContext().getResources().getString(StringResources.watch_recording));
                        liveButtonText.setTag("watch_recording");
                    } else {
                        setBottomNavVisible(false);
                        joinLiveLayout.setVisibility(View.GONE);
                    }
                } else {
                    joinLiveLayout.setVisibility(View.GONE);
                    setBottomNavVisible(false);
                }
            } else {
                liveIcon.setVisibility(View.GONE);
                joinLiveLayout.setVisibility(View.GONE);
                setBottomNavVisible(false);
            }
        } else {
            eventLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Image extensions (png, jpg, jpeg, gif) open a single-item viewer starting from the web view.
     * A tel: link opens the dialer. Any other non-empty link opens in the in-app web view.
     */
    private void openMediaOrDial(String link) throws Exception {
        try {
            if (!TextUtils.isEmpty(link) && !link.startsWith("tel:")) {
                // The extension comes from the file part of the link and is compared ignoring
                // case, so ".PNG" also opens in the image viewer.
                String extension = Utilities.getFileExtension(Utilities.getFileUrl(link));
                if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif")) {
                    try {
                        ArrayList<MediaData> list = new ArrayList<>();
                        MediaData mediaData = new MediaData();
                        mediaData.setDuration(-1);
                        mediaData.setMediaUrl(link);
                        list.add(mediaData);
                        DragToDismissActivity.start(getActivity(), list, -1, -1, webView, false);
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                } else {
                    HubUtils.openWebView(getContext(), link, "", false, false);
                }
            } else if (!TextUtils.isEmpty(link) && link.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(link));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the whole item with an action code on "content_object_update_action". This fragment's
     * own contentUpdateReceiver listens to that action too. Failures are logged and not thrown.
     */
    private void broadcastContentUpdate(Content content, int action) {
        try {
            Intent intent = new Intent("content_object_update_action");
            intent.putExtra("extra_content_item", content);
            intent.putExtra("extra_content_action", action);
            broadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * The RSVP block is hidden when the event is no longer upcoming and the user has a status
     * below 0. Otherwise it is shown when isShowRsvp is true. The attendee summary needs canRsvp
     * and a non-zero count: a count of 12 gives "12" followed by the event_people string.
     */
    private void bindRsvpSummary(Content content) throws Exception {
        if (content.isShowRsvp()) {
            if (!TimeFormatter.isUpcoming(content.getStartedOn()) && content.getRsvpStatus() < 0) {
                rsvpLayout.setVisibility(View.GONE);
            } else {
                rsvpLayout.setVisibility(View.VISIBLE);
            }
            rsvpText.setVisibility(View.GONE);
            if (content.canRsvp() && content.getRsvpCount() != 0) {
                rsvpSummaryLayout.setVisibility(View.VISIBLE);
                String text = Integer.toString(content.getRsvpCount()) + getContext().getResources().getString(StringResources.event_people);
                attendeeText.setText(text);
            } else {
                rsvpSummaryLayout.setVisibility(View.GONE);
            }
        } else {
            rsvpLayout.setVisibility(View.GONE);
            rsvpText.setVisibility(View.GONE);
        }
    }

    private void bindTitle(Content content) throws NullPointerException {
        titleText.setVisibility(content.getTitleVisibility());
        titleText.setText(content.getTitle());
    }

    /**
     * Needs an AppCompatActivity host, because it installs the toolbar as the support action bar
     * with an empty title and a back arrow. Any failure, such as a different host type, is printed
     * and the toolbar is left as it was. The collapsing toolbar, its content scrim and its
     * status-bar scrim all take the base fragment's toolbar colour.
     */
    private void setupToolbar() throws Exception {
        try {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar33);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(DrawableIds.ic_back_arrow_shadow));
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The up arrow goes through handleAcknowledgeClick, like the back button.
            toolbar33.setNavigationOnClickListener(view -> onNavigationClick(view));
            collapsingToolbar.setBackgroundColor(getToolbarBackgroundColor());
            collapsingToolbar.setContentScrimColor(getToolbarBackgroundColor());
            collapsingToolbar.setStatusBarScrimColor(getToolbarBackgroundColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, isDemoUser turns false when the current user's first name equals "Demo"
     * ignoring case, and that hides the creator row. A null user keeps it true; a null first name
     * throws, the exception is printed, and it also stays true.
     */
    private void bindOrganizer(Content content) throws Exception {
        boolean isDemoUser = true;
        try {
            UserData user = this.currentUser;
            if (user != null && user.getFirstName().equalsIgnoreCase("Demo")) {
                isDemoUser = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The creator row needs a creator and an item that was not submitted by an admin. When it
        // is shown, the separate date line is hidden because the posted-by line carries the
        // published date. Tapping the row opens the creator's profile in onClick.
        if (content.getCreatedBy() != null && !content.isAdminSubmitted() && isDemoUser) {
            userDetailsLayout.setVisibility(View.VISIBLE);
            userNameLayout.setVisibility(View.VISIBLE);
            userImage.setVisibility(View.VISIBLE);
            if (content.getType() == 7) {
                commentsCountText.setText(content.getFormattedPublishedDate());
            } else {
                commentsCountText.setText(content.getFormattedPublishedDate());
            }
            // The name line shows the creator's first name plus last-name initials. The avatar
            // gets the full name for its initials fallback, together with the avatar URL.
            nameText.setText(Utilities.getNameWithLastInitials(content.getCreatedBy().getFirstName(), content.getCreatedBy().getLastName()));
            postedByText.setText(content.getFormattedPublishedDate());
            dateText.setVisibility(View.GONE);
            userImage.setInitialsAndUrl(Utilities.getName(content.getCreatedBy().getFirstName(), content.getCreatedBy().getLastName()), content.getCreatedBy().getAvatarUrl());
            userDetailsLayout.setOnClickListener(new DebouncedClickListener(this));
        } else {
            userImage.setVisibility(View.GONE);
            userNameLayout.setVisibility(View.GONE);
            userDetailsLayout.setOnClickListener(null);
        }
    }

    /**
     * Wraps the description with HubUtils.wrapHtmlDetail and loads it with the app's asset folder
     * as base URL, so relative references resolve against bundled assets. It also installs its own
     * WebViewClient, which replaces any client installed earlier. That includes the one from
     * initViews, so after a rebind this client is the one in effect.
     */
    private void loadHtmlBody(String htmlString) throws UnsupportedEncodingException {
        String htmlBaseString = HubUtils.wrapHtmlDetail(htmlString);
        webView.clearCache(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // When the page has finished loading, loadWebPage loads the URL from
                // HubUtils.getEditorStyleScript and, for items that can be acknowledged, starts
                // the scroll listeners and shows the acknowledgement strip.
                loadWebPage();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    try {
                        WebView.HitTestResult result = view.getHitTestResult();
                        if (result != null && (result.getType() == 1 || result.getType() == 7)) {
                            if (!TextUtils.isEmpty(url)) {
                                openLink(url);
                            }
                        } else if (result != null && (result.getType() == 5 || result.getType() == 8)) {
                            openMediaOrDial(url);
                        } else {
                            openLinkOrContact(url);
                        }
                        return true;
                    } catch (Exception e) {
                        logException(e);
                        return true;
                    }
                } else {
                    return true;
                }
            }

            // The request-based overload, called instead of the string one on newer Android
            // versions. It uses the same routing by hit type and also always returns true.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request != null && request.getUrl() != null) {
                    try {
                        WebView.HitTestResult result = view.getHitTestResult();
                        if (result != null && (result.getType() == 1 || result.getType() == 7)) {
                            if (request.getUrl() != null) {
                                openLink(request.getUrl().toString());
                            }
                        } else if (result != null && (result.getType() == 5 || result.getType() == 8)) {
                            openMediaOrDial(request.getUrl().toString());
                        } else {
                            openLinkOrContact(request.getUrl().toString());
                        }
                        return true;
                    } catch (Exception e) {
                        logException(e);
                        return true;
                    }
                } else {
                    return true;
                }
            }
        });
        webView.loadDataWithBaseURL("file:///android_asset/", htmlBaseString, "text/html", "base64", null);
    }

    /**
     * Fills the Maybe button with the event_maybe tint and white text. applyDefaultEventStyle
     * resets it by clearing the tint.
     */
    private void showAEventMaybeHighLight(TextView txtView) throws Exception {
        txtView.setBackgroundTintList(getContext().getResources().getColorStateList(ColorIds.event_maybe));
        txtView.setTextColor(getContext().getResources().getColor(ColorIds.white));
    }

    private void highlightNoButton(TextView noButton) throws Exception {
        noButton.setBackgroundTintList(getContext().getResources().getColorStateList(ColorIds.event_no));
        noButton.setTextColor(getContext().getResources().getColor(ColorIds.white));
    }

    /**
     * Must run from onCreateView after the layout is inflated, because every view is looked up in
     * rootView. The order matters: the current user is loaded first for the host and creator
     * checks, the receivers and toolbar come next, any item from the arguments is bound before the
     * observers are attached, and then the load request is sent.
     */
    private void initViews() throws Exception {
        currentUser = NewPreferenceHelper.loadUserData(getActivity());
        liveIcon = rootView.findViewById(ViewIds.liveIcon);
        liveIcon.setVisibility(View.GONE);
        joinLiveLayout = rootView.findViewById(ViewIds.ll_join_live);
        liveButtonText = rootView.findViewById(ViewIds.detailBtnJoinLive);
        joinLiveLayout.setVisibility(View.GONE);
        joinLiveButton = rootView.findViewById(ViewIds.ll_join_live);
        joinLiveButton.setVisibility(View.GONE);
        divider2 = rootView.findViewById(ViewIds.divider2);
        divider1 = rootView.findViewById(ViewIds.divider1);
        postUserText = rootView.findViewById(ViewIds.tvPostUser);
        calendarIcon = rootView.findViewById(ViewIds.ivCalender);
        eventLayout = rootView.findViewById(ViewIds.rlEvent);
        eventDateText = rootView.findViewById(ViewIds.tvEventDate);
        eventAddressText = rootView.findViewById(ViewIds.tvEventAddress);
        eventAddressLayout = rootView.findViewById(ViewIds.rlEventAddress);
        eventDateLayout = rootView.findViewById(ViewIds.rlEventDate);
        attendeeText = rootView.findViewById(ViewIds.tvAttendee);
        rsvpIcon = rootView.findViewById(ViewIds.tvRsvp);
        rsvpText = rootView.findViewById(ViewIds.Rsvp);
        yesButton = rootView.findViewById(ViewIds.tvYes);
        noButton = rootView.findViewById(ViewIds.tvNo);
        maybeButton = rootView.findViewById(ViewIds.tvMaybe);
        guestCountText = rootView.findViewById(ViewIds.guestCount);
        rsvpSummaryLayout = rootView.findViewById(ViewIds.rlRsvpSummary);
        rsvpLayout = rootView.findViewById(ViewIds.rlRsvp);
        recognitionLayout = rootView.findViewById(ViewIds.rlRecognitionView);
        likeCommentLayout = rootView.findViewById(ViewIds.likeComment);
        progressBar18 = rootView.findViewById(ViewIds.pbLoader);
        likesLayout = rootView.findViewById(ViewIds.tvLikeUserSummary);
        likesSummaryText = rootView.findViewById(ViewIds.tvLikeUserSummary);
        userDetailsLayout = rootView.findViewById(ViewIds.rlUserDetails);
        userNameLayout = rootView.findViewById(ViewIds.rlUserNameParent);
        recognizedUsers = rootView.findViewById(ViewIds.rvVerticalUserList);
        userImage = rootView.findViewById(ViewIds.ivImageUser);
        postedByText = rootView.findViewById(ViewIds.tvPostedBy);
        nameText = rootView.findViewById(ViewIds.tvName);
        pointValueText = rootView.findViewById(ViewIds.tvPointValue);
        priceText = rootView.findViewById(ViewIds.tvPrice);
        acknowledgeButton = rootView.findViewById(ViewIds.btnAcknowledge);
        acknowledgeNote = rootView.findViewById(ViewIds.tv_acknowledge_note);
        ackDivider = rootView.findViewById(ViewIds.acknowledge_divider);
        ackLoader = rootView.findViewById(ViewIds.ack_progressbar);
        // Tints the acknowledgement spinner with the navigation bar colour, using the application
        // context held by NewPreferenceHelper.
        ackLoader.getIndeterminateDrawable().setColorFilter(NewPreferenceHelper.appContext.getResources().getColor(ColorIds.blue_nav_bar_bg),
                PorterDuff.Mode.MULTIPLY);
        scrollView = rootView.findViewById(ViewIds.mScrollView);
        ackLayout = rootView.findViewById(ViewIds.ll_acknowledge);
        // All three receivers are unregistered in onDestroyView. Registration happens on view
        // creation, so each view instance registers once.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(commentsReceiver, new IntentFilter("action_comment_edited"));
        broadcastManager.registerReceiver(replyReceiver, new IntentFilter("action_comment_reply_update"));
        // This action also carries this fragment's own broadcasts, so the receiver hears the like
        // (9) and bookmark (17) updates it sends itself, as well as those from other screens.
        broadcastManager.registerReceiver(contentUpdateReceiver, new IntentFilter("content_object_update_action"));
        collapsingToolbar = rootView.findViewById(ViewIds.toolbar_layout);
        toolbar33 = rootView.findViewById(ViewIds.app_bar);
        setupToolbar();
        titleText = rootView.findViewById(ViewIds.tvTitle);
        dateText = rootView.findViewById(ViewIds.tvDate);
        captionText = rootView.findViewById(ViewIds.tvCaption);
        commentsCountText = rootView.findViewById(ViewIds.tvCommentsCount);
        contentImage = rootView.findViewById(ViewIds.ivImage);
        likeIcon = rootView.findViewById(ViewIds.ivLike);
        shareIcon = rootView.findViewById(ViewIds.ivShare);
        playIcon = rootView.findViewById(ViewIds.ivPlay);
        smallPlayIcon = rootView.findViewById(ViewIds.ivSmallPlay);
        smallImage = rootView.findViewById(ViewIds.iv_smallImage);
        videoIcon = rootView.findViewById(ViewIds.ivVideo);
        mediaLayout = rootView.findViewById(ViewIds.rlMedia);
        commentLayout = rootView.findViewById(ViewIds.rlComment);
        shareLayout = rootView.findViewById(ViewIds.rlInternalShare);
        likeLayout = rootView.findViewById(ViewIds.rlLike);
        // Starts hidden. updateLikeIcon later sets its visibility from the item's recognition
        // visibility.
        likeLayout.setVisibility(View.GONE);
        approvalLayout = rootView.findViewById(ViewIds.rl_approve_reject);
        approvalMessage = rootView.findViewById(ViewIds.tv_approve_rej_message);
        buttonLayout = rootView.findViewById(ViewIds.button_lay);
        approveButton = rootView.findViewById(ViewIds.btn_approve);
        rejectButton = rootView.findViewById(ViewIds.btn_reject);
        approveButton.setOnClickListener(new DebouncedClickListener(this));
        rejectButton.setOnClickListener(new DebouncedClickListener(this));
        // Starts hidden. Only bindApprovalStatus shows it again, and only in "p-approval" mode.
        approvalLayout.setVisibility(View.GONE);
        bottomButtonsView = rootView.findViewById(ViewIds.rlBottomButtons);
        bookmarkLayout = rootView.findViewById(ViewIds.rlBookmark);
        bookmarkIcon = rootView.findViewById(ViewIds.ivBookmark);
        if (isPublicContent) {
            bottomButtonsView.setVisibility(View.GONE);
        } else {
            bottomButtonsView.setVisibility(View.VISIBLE);
        }
        this.videoLayout = rootView.findViewById(ViewIds.rlVideo);
        this.rewardLayout = rootView.findViewById(ViewIds.rlReward);
        this.rvAttachment = rootView.findViewById(ViewIds.rvAttachment);
        // Nested scrolling is turned off so that the attachment grid scrolls along with the outer
        // NestedScrollView.
        this.rvAttachment.setNestedScrollingEnabled(false);
        webView = rootView.findViewById(ViewIds.webview);
        readMoreText = rootView.findViewById(ViewIds.tv_readmore);
        readMoreLayout = rootView.findViewById(ViewIds.openLinkReadMore);
        rvMediaView = rootView.findViewById(ViewIds.rv_mediaView);
        dotImage = rootView.findViewById(ViewIds.ivDot);
        dotImage.setVisibility(View.GONE);
        readMoreLayout.setOnClickListener(new DebouncedClickListener(this));
        webView.getSettings().setStandardFontFamily("Noto Sans");
        // This size is replaced with 16 further down, after the item from the arguments has been
        // bound.
        webView.getSettings().setDefaultFontSize(webView.getSettings().getDefaultFixedFontSize());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // swallow move events so the web view does not scroll on its own
        webView.setOnTouchListener((view, me) -> me.getAction() == MotionEvent.ACTION_MOVE);
        webView.setDrawingCacheEnabled(false);
        likedDrawable = getResources().getDrawable(DrawableIds.ic_liked);
        likeDrawable = getResources().getDrawable(DrawableIds.ic_like);
        // Every control is wrapped in DebouncedClickListener around this fragment, so taps reach
        // onClick, which finds the source by comparing the view with these fields.
        joinLiveLayout.setOnClickListener(new DebouncedClickListener(this));
        likeLayout.setOnClickListener(new DebouncedClickListener(this));
        eventAddressText.setOnClickListener(new DebouncedClickListener(this));
        shareLayout.setOnClickListener(new DebouncedClickListener(this));
        likesLayout.setOnClickListener(new DebouncedClickListener(this));
        commentsCountText.setOnClickListener(new DebouncedClickListener(this));
        commentLayout.setOnClickListener(new DebouncedClickListener(this));
        bookmarkLayout.setOnClickListener(new DebouncedClickListener(this));
        videoLayout.setOnClickListener(new DebouncedClickListener(this));
        smallImage.setOnClickListener(new DebouncedClickListener(this));
        contentImage.setOnClickListener(new DebouncedClickListener(this));
        attendeeText.setOnClickListener(new DebouncedClickListener(this));
        calendarIcon.setOnClickListener(new DebouncedClickListener(this));
        noButton.setOnClickListener(new DebouncedClickListener(this));
        yesButton.setOnClickListener(new DebouncedClickListener(this));
        maybeButton.setOnClickListener(new DebouncedClickListener(this));
        guestCountText.setOnClickListener(new DebouncedClickListener(this));
        rewardLayout.setOnClickListener(new DebouncedClickListener(this));
        acknowledgeButton.setOnClickListener(new DebouncedClickListener(this));
        // Binds the item passed in the arguments straight away, so the screen has content while
        // the fresh copy is loading. This path uses bindContentFromArgs, which binds fewer parts
        // than bindContent.
        if (sharedContent != null) {
            bindContentFromArgs(sharedContent);
        }
        webView.getSettings().setDefaultFontSize(16);
        // Each observe call connects one view-model stream to one handler for the view's lifetime.
        // observeMedia, observeWebViewLayout and observeContentLoad all lead to bindContent.
        // observeMedia and observeContentLoad watch the same content LiveData, so both of their
        // handlers receive each loaded item.
        observeLoadState();
        observeMedia();
        observeWebViewLayout();
        observeContentStream();
        observeFlagResult();
        observeErrors();
        observeShares();
        observeBookmarkState();
        observeAcknowledgement();
        observeAttendee();
        observeContentLoad();
        // Public items are fetched by uuid. All other items are fetched by id and type, or from
        // deep-link data.
        if (isPublicContent) {
            loadContentById();
        } else {
            loadContentDetails();
        }

        // When the item came from the arguments and can be acknowledged, the bottom navigation is
        // hidden and the strip state is set before any load result arrives.
        if (content != null && content.canAcknowledge()) {
            setBottomNavVisible(true);
            updateAcknowledgeVisibility(content);
        }
        tracker = new ViewModelProvider(this).get(ActivityTrackerPresenter.class);
        // Replaces the client that loadHtmlBody installed when the item from the arguments was
        // bound. When this client sees about:blank finish, it loads the description again. Unlike
        // loadHtmlBody's client, it does not call loadWebPage when a page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    if (url.equalsIgnoreCase("about:blank")) {
                        loadHtmlBody(content.getFormattedDescription());
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    WebView.HitTestResult result = view.getHitTestResult();
                    if (result != null && (result.getType() == 1 || result.getType() == 7)) {
                        if (!TextUtils.isEmpty(url)) {
                            openLink(url);
                        }
                    } else if (result != null && (result.getType() == 5 || result.getType() == 8)) {
                        openMediaOrDial(url);
                    } else {
                        openLinkOrContact(url);
                    }
                    return true;
                } catch (Exception e) {
                    logException(e);
                    // Returning false after an exception lets the web view load the URL itself,
                    // which loadHtmlBody's client never does.
                    return false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    WebView.HitTestResult result = view.getHitTestResult();
                    if (result != null && (result.getType() == 1 || result.getType() == 7)) {
                        if (request != null && request.getUrl() != null) {
                            openLink(request.getUrl().toString());
                        }
                    } else if (result != null && (result.getType() == 5 || result.getType() == 8)) {
                        openMediaOrDial(request.getUrl().toString());
                    } else {
                        openLinkOrContact(request.getUrl().toString());
                    }
                    return true;
                } catch (Exception e) {
                    logException(e);
                    return false;
                }
            }
        });
        // bindTags accepts null, so this is harmless before any item is held.
        bindTags(content);
        Utilities.enableWebViewDebugging(webView);
    }

    private void applyDefaultEventStyle(TextView eventButton) throws Exception {
        eventButton.setBackgroundTintList(null);
        eventButton.setBackground(getContext().getResources().getDrawable(DrawableIds.ic_curved_border));
        eventButton.setTextColor(getContext().getResources().getColor(ColorIds.event_btn));
    }

    /**
     * LOADING shows the main loader only while the acknowledgement spinner is hidden, so the two
     * never spin at once during an acknowledge request. LOADING_COMPLETED always hides the main
     * loader.
     */
    private void handleLoadState(LoadingState2 loadingState) throws Exception {
        switch (loadingState) {
            case LOADING:
                if (ackLoader.getVisibility() == View.GONE)
                    showLoader();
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

    /**
     * An internal share writes the share link into the item's URL and shares the item itself. An
     * external share sends plain text made of the title, a space and the link. Errors are logged.
     */
    private void shareContent(ExternalShare share) {
        try {
            if (isInternalShare) {
                content.setUrl(share.getShareLink());
                HubUtils.shareItem(getActivity(), content);
            } else {
                HubUtils.shareText(getActivity(), content.getTitle() + " " + share.getShareLink());
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    private void handleLoadStateSafe(LoadingState2 loadingState) {
        try {
            handleLoadState(loadingState);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * The callback is disabled first. Without that, onBackPressed would be dispatched to it again,
     * handleAcknowledgeClick would run once more and the screen would never close.
     */
    private void navigateBack() {
        backPressedCallback.setEnabled(false);
        getActivity().onBackPressed();
    }

    /**
     * Only mailto: links (a compose intent) and tel: links (the dialer) are acted on. Other URLs
     * are ignored.
     */
    private void openLinkOrContact(String url) throws Exception {
        if (!TextUtils.isEmpty(url) && url.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            startActivity(intent);
        } else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Stores only the id and the type. With no EXTRA_CONTENT, sharedContent stays null and nothing
     * is bound until the load returns.
     */
    public static ContentDetailFragment newInstanceById(int contentId, int contentType) {
        ContentDetailFragment detailFragment = new ContentDetailFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_CONTENT_ID, contentId);
        args.putInt(CONTENT_TYPE, contentType);
        detailFragment.setArguments(args);
        return detailFragment;
    }

    /**
     * Stores the id, the type and the item, so the screen binds the passed item at once and then
     * refreshes it by id.
     */
    public static ContentDetailFragment newInstanceFromContent(Content displayedContent) {
        ContentDetailFragment detailFragment = new ContentDetailFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_CONTENT_ID, displayedContent.getContentId());
        args.putInt(CONTENT_TYPE, displayedContent.getType());
        args.putParcelable(EXTRA_CONTENT, displayedContent);
        detailFragment.setArguments(args);
        return detailFragment;
    }

    /**
     * Opens the link with the content title as the page title and records a "content-link-click"
     * event under the content id. An empty link only shows the url_not_found toast. Any exception,
     * such as the tracker not having been created yet, is printed.
     */
    private void openLink(String link) throws Exception {
        try {
            if (!TextUtils.isEmpty(link)) {
                HubUtils.openPublicLink(getActivity(), link, content.getTitle(), false);
                tracker.trackAppEvent(String.valueOf(content.getContentId()), "content-link-click");
            } else {
                Toast.makeText(getActivity(), getString(StringResources.url_not_found), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the public flag, the item and its uuid, but no id or type, so onCreate reads both as
     * 0 and loadContentById passes them on.
     */
    public static ContentDetailFragment newInstancePublic(Content displayedContent, boolean isPublicContent) {
        ContentDetailFragment detailFragment = new ContentDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean(PUBLIC_CONTENT_HIDE_EXTRA, isPublicContent);
        args.putParcelable(EXTRA_CONTENT, displayedContent);
        args.putString(EXTRA_CONTENT_UUID, displayedContent.getUniqueId());
        detailFragment.setArguments(args);
        return detailFragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public final void observeContentLoad() throws Exception {
        viewModel.getContentLiveData().observe(getViewLifecycleOwner(), content -> onContentLoaded(content));
    }

    /**
     * Shows the acknowledge button disabled. The note asks the user to open the read-more link
     * when that row is visible; otherwise it asks them to scroll. Nothing happens when the
     * fragment is detached.
     */
    public final void showDisabledAcknowledge() {
        if (getActivity() != null) {
            if (readMoreLayout.getVisibility() == View.VISIBLE) {
                acknowledgeNote.setText(getActivity().getString(StringResources.disabled_ack));
            } else {
                acknowledgeNote.setText(getActivity().getString(StringResources.enabled_ack_note_with_scroll));
            }
            acknowledgeButton.setText(getActivity().getString(StringResources.acknowledge));
            acknowledgeButton.setBackground(ContextCompat.getDrawable(getActivity(), DrawableIds.disabled_acknowledge_detail_drawable));
            acknowledgeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            acknowledgeButton.setEnabled(false);
        }
    }

    public final void observeAttendee() {
        viewModel.getAttendeeLiveData().observe(getViewLifecycleOwner(), attendee -> onAttendeeUpdated(attendee));
    }

    public final void observeAcknowledgement() throws Exception {
        viewModel.getAcknowledgeLiveData().observe(getViewLifecycleOwner(), content -> onAcknowledgeUpdated(content));
    }

    public final void observeBookmarkState() throws Exception {
        viewModel.getBookmarkLiveData().observe(getViewLifecycleOwner(), content -> onBookmarkUpdated(content));
    }

    /**
     * Home goes through navigateBack, so the acknowledgement check in the back callback is
     * skipped. The about item opens the flag dialog unless the item is already flagged, in which
     * case a toast is shown. The about case still falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigateBack();
            return true;
        }
        if (item.getItemId() == ViewIds.menu_about) {
            Content content = this.content;
            if (content != null) {
                if (content.isFlagged()) {
                    Toast.makeText(getActivity(), getString(StringResources.content_already_flagged), Toast.LENGTH_SHORT).show();
                } else {
                    FlagDialog flagDialog = FlagDialog.newInstance(FlagTarget.CONTENT);
                    flagDialog.setFlagListener(this);
                    flagDialog.show(getActivity().getSupportFragmentManager(), FlagDialog.class.getName());
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Watches the same content LiveData as observeContentLoad and sends each value to
     * onContentRefreshed.
     */
    public final void observeMedia() throws Exception {
        viewModel.getContentLiveData().observe(getViewLifecycleOwner(), content -> onContentRefreshed(content));
    }

    /**
     * A single media item opens the video player when it is a video, and the drag-to-dismiss
     * viewer when it is not. Any other non-empty list opens the same viewer with all items,
     * copying duration, URL and the video fields for each. A null or empty list does nothing.
     */
    @Override
    public void onMediaClick(int type, View layout, String url, int position, int duration) {
        try {
            ArrayList<com.cybenex.socialfeed.models.MediaData> mediaItemList = displayedContent.getMedia();
            if (mediaItemList != null && displayedContent.getMedia().size() == 1) {
                if (displayedContent.getMedia().get(0).isVideo()) {
                    VideoPlayerActivity.start(getActivity(), displayedContent.getMedia().get(0).getVideoUrl(), false);
                } else {
                    ArrayList<MediaData> list = new ArrayList<>();
                    for (int i = 0; i < displayedContent.getMedia().size(); i++) {
                        MediaData mediaData = new MediaData();
                        mediaData.setDuration(displayedContent.getMedia().get(i).getDuration());
                        mediaData.setMediaUrl(displayedContent.getMedia().get(i).getMediaUrl());
                        if (displayedContent.getMedia().get(i).isVideo()) {
                            mediaData.setVideo(true);
                            mediaData.setVideoUrl(displayedContent.getMedia().get(i).getVideoUrl());
                        }
                        list.add(mediaData);
                    }
                    DragToDismissActivity.start(getActivity(), list, displayedContent.getContentId(), type, layout);
                }
            } else if (displayedContent.getMedia() != null && !displayedContent.getMedia().isEmpty()) {
                ArrayList<MediaData> list = new ArrayList<>();
                for (int i = 0; i < displayedContent.getMedia().size(); i++) {
                    MediaData mediaData = new MediaData();
                    mediaData.setDuration(displayedContent.getMedia().get(i).getDuration());
                    mediaData.setMediaUrl(displayedContent.getMedia().get(i).getMediaUrl());
                    if (displayedContent.getMedia().get(i).isVideo()) {
                        mediaData.setVideo(true);
                        mediaData.setVideoUrl(displayedContent.getMedia().get(i).getVideoUrl());
                    }
                    list.add(mediaData);
                }
                DragToDismissActivity.start(getActivity(), list, displayedContent.getContentId(), type, layout);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void observeFlagResult() throws Exception {
        viewModel.getFlagLiveData().observe(getViewLifecycleOwner(), content -> onFlagSuccess(content));
    }

    /**
     * The comment row's visibility comes from the item's action visibility, and the divider above
     * the actions is recomputed afterwards.
     */
    public final void updateCommentLayout(Content content) throws Exception {
        commentLayout.setVisibility(content.getActionVisibility());
        updateCommentDividerVisibility();
    }

    /**
     * Sets the internal-share flag before asking for the share link, so shareContent takes the
     * internal route when the link arrives.
     */
    @Override
    public void onInternalShare() {
        try {
            isInternalShare = true;
            viewModel.loadShare(content.getContentId());
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Public-content results go to onContentRefreshedAlt, which binds the same way as the other
     * load handlers.
     */
    public final void observeWebViewLayout() throws Exception {
        viewModel.getPublicContentLiveData().observe(getViewLifecycleOwner(), content -> onContentRefreshedAlt(content));
    }

    /**
     * Registers the back callback again with the view lifecycle owner whenever the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (backPressedCallback != null) {
            requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressedCallback);
        }
    }

    /**
     * Type 7 items use recognition layouts: a large image, a separate video area and a small
     * thumbnail. The large image tries the item's image, then the recognition type's image, then
     * the video thumbnail. Other types show at most one large image, preferring the video-area
     * path, then the plain video thumbnail, then the item's image. The toolbar is solid when there
     * is no large image and transparent over it.
     */
    public final void bindMedia(Content content) throws NullPointerException {
        int type = content.getType();
        // Default width-to-height ratio of 16/9 (about 1.78), used when an image or video has no
        // aspect ratio of its own.
        double defaultAspectRatio = 1.7777777777777777;
        if (type == 7) {
            mediaLayout.setVisibility(content.getImageVisibility());
            playIcon.setVisibility(content.getVideoVisibility());
            videoLayout.setVisibility(content.getVideoAreaVisibility());
            videoIcon.setVisibility(content.getVideoAreaVisibility());
            smallPlayIcon.setVisibility(content.getVideoAreaVisibility());
            smallImage.setVisibility(content.getThumbnailVisibility());
            contentImage.setVisibility(content.getImageVisibility());
            contentImage.setWIDTH_PADDING(0);
            if (!TextUtils.isEmpty(content.getImageUrl())) {
                contentImage.setAspectRatio(content.getImage().getAspectRatio() != null ? content.getImage().getAspectRatio().doubleValue() : defaultAspectRatio, -1);
                contentImage.loadImage(content.getImage().getImageUrl(), true);
            } else if (content.getRecognitionType() != null && !TextUtils.isEmpty(content.getRecognitionType().getImageUrl())) {
                contentImage.loadImage(content.getRecognitionType().getImageUrl(), true);
            } else if (playIcon.getVisibility() == View.VISIBLE && content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getThumbnailUrl())) {
                contentImage.setAspectRatio(content.getVideo().getAspectRatio() != null ? content.getVideo().getAspectRatio().doubleValue() : defaultAspectRatio, -1);
                contentImage.loadImage(content.getVideo().getThumbnailUrl(), true);
            }
            if (smallImage.getVisibility() == View.VISIBLE && content.getRecognitionType() != null && !TextUtils.isEmpty(content.getRecognitionType().getImageUrl())) {
                ImageLoader.getInstance().load(getContext(), content.getRecognitionType().getImageUrl(), smallImage);
            }
            if (videoLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(content.getVideo().getThumbnailUrl())) {
                ImageLoader.getInstance().load(getContext(), content.getVideo().getThumbnailUrl(), videoIcon);
            }
        } else {
            mediaLayout.setVisibility(content.getImageVisibility());
            contentImage.setVisibility(content.getImageAreaVisibility());
            videoLayout.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
            smallPlayIcon.setVisibility(View.GONE);
            smallImage.setVisibility(View.GONE);
            contentImage.setWIDTH_PADDING(0);
            if (content.getVideoAreaVisibility() == View.VISIBLE) {
                playIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(content.getImageUrl())) {
                    contentImage.setAspectRatio(content.getImage().getAspectRatio() != null ? content.getImage().getAspectRatio().doubleValue() : defaultAspectRatio, -1);
                    contentImage.loadImage(content.getImageUrl(), true);
                } else if (playIcon.getVisibility() == View.VISIBLE && content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getThumbnailUrl())) {
                    contentImage.setAspectRatio(content.getVideo().getAspectRatio() != null ? content.getVideo().getAspectRatio().doubleValue() : defaultAspectRatio, -1);
                    contentImage.loadImage(content.getVideo().getThumbnailUrl(), true);
                }
            } else if (content.getVideoVisibility() == View.VISIBLE) {
                playIcon.setVisibility(View.VISIBLE);
                if (playIcon.getVisibility() == View.VISIBLE && content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getThumbnailUrl())) {
                    contentImage.setAspectRatio(content.getVideo().getAspectRatio() != null ? content.getVideo().getAspectRatio().doubleValue() : defaultAspectRatio, -1);
                    contentImage.loadImage(content.getVideo().getThumbnailUrl(), true);
                }
            } else if (!TextUtils.isEmpty(content.getImageUrl())) {
                playIcon.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(content.getImageUrl())) {
                    contentImage.setAspectRatio(content.getImage().getAspectRatio() != null ? content.getImage().getAspectRatio().doubleValue() : defaultAspectRatio, -1);
                    contentImage.loadImage(content.getImageUrl(), true);
                }
            }
        }
        if (contentImage.getVisibility() == View.GONE) {
            toolbar33.setBackgroundColor(getToolbarBackgroundColor());
        } else {
            toolbar33.setBackgroundColor(NewPreferenceHelper.appContext.getResources().getColor(ColorIds.transparent));
        }
    }

    /**
     * When both routes are possible the share dialog lets the user choose. When only one is
     * possible that route starts directly. When neither is possible the tap does nothing.
     */
    public final void onShareClicked() throws Exception {
        if (content.canShareExternally() && HubUtils.isRecognitionAvailable(getContext())) {
            ShareDialog shareDialog = ShareDialog.newInstance();
            shareDialog.show(getActivity().getSupportFragmentManager(), ShareDialog.class.getName());
            shareDialog.setShareListener(this);
        } else if (content.canShareExternally()) {
            onExternalShare();
        } else if (HubUtils.isRecognitionAvailable(getContext())) {
            onInternalShare();
        }
    }

    /**
     * When the item's read flag is set (onClick sets it before sending a like request), the
     * summary text is computed as though the like had already flipped, and the item's liked flag
     * is then flipped. Otherwise the text comes straight from the item. The comment label uses
     * displayedContent's count. Each label shows only when it is non-empty and the item's
     * permissions allow liking or commenting.
     */
    public final void refreshLikes(Content content) throws Exception {
        try {
            if (content.isRead()) {
                // Not liked yet: a copy is built with the count plus one and the current user put
                // first in the liked users. For example, a count of 4 with users [A, B] gives
                // count 5 and users [me, A, B].
                if (!content.isLiked()) {
                    updateLikeIcon(content);
                    Content likeSummaryContent = new Content();
                    likeSummaryContent.setLiked(!content.isLiked());
                    likeSummaryContent.setLikeCount(content.getLikeCount() + 1);
                    likeSummaryContent.setLikedUsers(new ArrayList<>());
                    if (content.getLikedUsers() != null) {
                        likeSummaryContent.getLikedUsers().addAll(content.getLikedUsers());
                    }
                    if (likeSummaryContent.getLikedUsers() == null) {
                        likeSummaryContent.setLikedUsers(new ArrayList<>());
                    }
                    likeSummaryContent.getLikedUsers().add(0, NewPreferenceHelper.loadUserData(getContext()));
                    likesText = HubUtils.getLikeText(getContext(), likeSummaryContent);
                    content.setLiked(!content.isLiked());
                } else {
                    updateLikeIcon(content);
                    Content newSummaryContent = new Content();
                    newSummaryContent.setLiked(content.isLiked());
                    newSummaryContent.setLikeCount(content.getLikeCount() - 1);
                    newSummaryContent.setLikedUsers(new ArrayList<>());
                    if (content.getLikedUsers() != null && content.getLikedUsers().size() > 0) {
                        newSummaryContent.getLikedUsers().addAll(content.getLikedUsers());
                    }
                    if (newSummaryContent.getLikedUsers() != null && !newSummaryContent.getLikedUsers().isEmpty()) {
                        if (newSummaryContent.getLikedUsers().size() == 1 && newSummaryContent.getLikedUsers().get(0).getUserId() == NewPreferenceHelper.getUserId()) {
                            newSummaryContent.getLikedUsers().remove(0);
                        } else if (newSummaryContent.getLikedUsers().size() == 2) {
                            if (newSummaryContent.getLikedUsers().get(0).getUserId() == NewPreferenceHelper.getUserId()) {
                                newSummaryContent.getLikedUsers().remove(0);
                            } else if (newSummaryContent.getLikedUsers().get(1).getUserId() == NewPreferenceHelper.getUserId()) {
                                newSummaryContent.getLikedUsers().remove(1);
                            }
                        }
                    }
                    likesText = HubUtils.getLikeText(getContext(), newSummaryContent);
                    content.setLiked(!content.isLiked());
                }
            } else {
                likesText = HubUtils.getLikeText(getContext(), content);
            }
            // commentsText is cleared when the count drops to zero, so no previous label stays.
            if (displayedContent.getCommentCount() > 0) {
                commentsText = getContext().getResources().getQuantityString(PluralRes.plurals_comment, displayedContent.getCommentCount(), displayedContent.getCommentCount());
            } else {
                commentsText = "";
            }

            if (!TextUtils.isEmpty(likesText) && displayedContent.getPermissions().canLike()) {
                likesSummaryText.setVisibility(View.VISIBLE);
                likesSummaryText.setText(likesText);
            } else {
                likesSummaryText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(commentsText) && displayedContent.getPermissions().canComment()) {
                commentsCountText.setVisibility(View.VISIBLE);
                commentsCountText.setText(commentsText);
            } else {
                commentsCountText.setVisibility(View.GONE);
            }

            // This listener removes itself after its first call. By then the likes text has been
            // measured, so its width can be checked against the screen.
            likesSummaryText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!TextUtils.isEmpty(likesText) && !TextUtils.isEmpty(commentsText)
                            && likesSummaryText.getVisibility() == View.VISIBLE && commentsCountText.getVisibility() == View.VISIBLE) {
                        // likes and comments share one row while the likes text is narrow enough
                        if (likesSummaryText.getMeasuredWidth() < (screenWidth * 0.6)) {
                            dotImage.setVisibility(View.VISIBLE);
                            likeCommentLayout.setOrientation(LinearLayout.HORIZONTAL);
                        } else {
                            likeCommentLayout.setOrientation(LinearLayout.VERTICAL);
                            dotImage.setVisibility(View.GONE);
                        }
                    } else {
                        dotImage.setVisibility(View.GONE);
                    }
                    likesSummaryText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            // The whole like/comment row is hidden only when both strings are empty.
            if (TextUtils.isEmpty(likesText) && TextUtils.isEmpty(commentsText)) {
                likeCommentLayout.setVisibility(View.GONE);
            } else {
                likeCommentLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The like button's visibility follows the item's recognition visibility, and the icon shows
     * its current liked flag. The action divider is recomputed because the like button's
     * visibility may have changed.
     */
    public final void updateLikeIcon(Content content) throws Exception {
        likeLayout.setVisibility(content.getRecognitionVisibility());
        if (content.isLiked()) {
            likeIcon.setImageDrawable(likedDrawable);
        } else {
            likeIcon.setImageDrawable(likeDrawable);
        }
        updateCommentDividerVisibility();
    }

    /**
     * Adds a scroll listener that removes itself the first time the bottom of the scroll content
     * is reached. The acknowledge button is enabled at that moment if the strip is showing, the
     * item is not acknowledged and there is no read-more link to open.
     */
    public final void observeScrollToBottom() {
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Check if we have reached the bottom
                if (scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollView.getScrollY())) {
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(this);
                    if (isAckVisible && !isAcknowledged && readMoreLayout.getVisibility() == View.GONE) {
                        showEnabledAcknowledge();
                    }
                }
            }
        });
    }

    /**
     * Used for lists with more than one media item. It opens the list viewer at the tapped
     * position, showing the creator's first name. Lists with one item or none are ignored here.
     */
    @Override
    public void onMediaItemClick(int position) {
        try {
            Content content = displayedContent;
            if (content != null && content.getMedia() != null && displayedContent.getMedia().size() > 1) {
                ArrayList<MediaData> mediaData = new ArrayList<>();
                for (int i = 0; i < displayedContent.getMedia().size(); i++) {
                    MediaData mediaItem = new MediaData();
                    mediaItem.setDuration(displayedContent.getMedia().get(i).getDuration());
                    mediaItem.setMediaUrl(displayedContent.getMedia().get(i).getMediaUrl());
                    if (displayedContent.getMedia().get(i).isVideo()) {
                        mediaItem.setVideo(true);
                        mediaItem.setVideoUrl(displayedContent.getMedia().get(i).getVideoUrl());
                    }
                    mediaData.add(mediaItem);
                }
                DragToDismissListActivity.start(getActivity(), mediaData, displayedContent.getContentId(),
                        displayedContent.getCreatedBy().getFirstName(), position, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the calendar permission was refused, the event is still handed to
     * GreetingHelper.addCalendarEvent, and any failure is logged.
     */
    @Override
    public void onPermissionDenied(int permissionType) {
        if (permissionType == PermissionRequester.CALENDAR) {
            try {
                GreetingHelper.addCalendarEvent(getContext(), content);
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Only a price above 0 is shown, and a zero or negative price leaves the view as it was. Whole
     * prices print without decimals, e.g. 12.0 becomes "$12". Others use the "#.00" pattern, so
     * 12.5 becomes "$12.50" and 0.5 becomes "$.50".
     */
    public final void bindPrice(Content content) throws NullPointerException {
        if (content.getPrice() > 0.0) {
            if (content.getPrice() == (long) content.getPrice()) {
                priceText.setText("$" + String.format("%d", (long) content.getPrice()));
            } else {
                DecimalFormat format = new DecimalFormat("#.00");
                priceText.setText("$" + format.format(content.getPrice()));
            }
            priceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks after layout whether the scroll view can still scroll down. If it cannot, the whole
     * page is already visible, so isScrollAtTop is cleared and the acknowledge button is enabled
     * under the same conditions as when the bottom is reached.
     */
    public final void observeWebViewScroll() {
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!scrollView.canScrollVertically(1)) {
                    isScrollAtTop = false;
                    if (isAckVisible && !isAcknowledged && readMoreLayout.getVisibility() == View.GONE) {
                        showEnabledAcknowledge();
                    }
                }
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * The back callback is registered here because addCallback needs the view lifecycle owner,
     * which exists only once the view has been created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupDashboardListener();
    }

    @Override
    public void onSocketEventOne() throws Exception {
    }

    /**
     * The reward button needs both a recognition type and a reward claim. Tapping it opens the
     * matching reward screen in onClick.
     */
    public final void bindRewardButton(Content content) throws Exception {
        if (content.getRecognitionType() != null && content.getRewardClaim() != null) {
            rewardLayout.setVisibility(View.VISIBLE);
        } else {
            rewardLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSocketEventTwo() throws Exception {
    }

    /**
     * Status 1 and status 2 both post a refresh to whichever approval view models are currently
     * held in the static sharedViewModel fields. A null status or any other value does nothing.
     */
    public final void broadcastIntent(Integer status) {
        if (status != null) {
            if (status == 1) {
                ApprovalViewModel2 approvalViewModel = ApprovalFragment.sharedViewModel;
                if (approvalViewModel != null) {
                    approvalViewModel.getRefreshingLiveData().postValue(true);
                }
                ApprovalFlowViewModel approvalListViewModel = ApprovalListFragment.sharedViewModel;
                if (approvalListViewModel != null) {
                    approvalListViewModel.getRefreshingLiveData().postValue(true);
                }
            } else if (status == 2) {
                ApprovalViewModel2 approvalViewModel = ApprovalFragment.sharedViewModel;
                if (approvalViewModel != null) {
                    approvalViewModel.getRefreshingLiveData().postValue(true);
                }
                ApprovalFlowViewModel approvalListViewModel = ApprovalListFragment.sharedViewModel;
                if (approvalListViewModel != null) {
                    approvalListViewModel.getRefreshingLiveData().postValue(true);
                }
            }
        }
    }

    /**
     * The divider above the action row is hidden only when the like, comment and share buttons are
     * all not visible. If any one of them is visible, it is shown.
     */
    public final void updateCommentDividerVisibility() throws Exception {
        try {
            if (likeLayout.getVisibility() != View.VISIBLE && commentLayout.getVisibility() != View.VISIBLE && shareLayout.getVisibility() != View.VISIBLE) {
                divider2.setVisibility(View.GONE);
            } else {
                divider2.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the approval banner from coloured spans. A pending item shows the approve and reject
     * buttons with "review this content submitted by <name or you>". A rejected item gets the
     * reject background; any other status is treated as approved and gets the approve background.
     * Each message is set only when the creator (and, for a verdict, the reviewer) is known. The
     * panel becomes visible only in "p-approval" mode.
     */
    public final void bindApprovalStatus() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (content.getStatus() == DeepLinkHandler.ContentStatus.NEEDSAPPROVAL.getCode()) {
            buttonLayout.setVisibility(View.VISIBLE);
            approvalMessage.setVisibility(View.VISIBLE);
            approvalLayout.setBackgroundColor(getResources().getColor(ColorIds.white));
            if (content.getCreatedBy() != null) {
                SpannableString spannableString = new SpannableString(getResources().getString(StringResources.review_this));
                spannableString.setSpan(createDefaultSpan(ContextCompat.getColor(getContext(), ColorIds.calendar_day), getActivity()), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);

                SpannableString contentLabel = new SpannableString(getResources().getString(StringResources.title_content).toLowerCase() + " ");
                contentLabel.setSpan(createDefaultSpan(ContextCompat.getColor(getContext(), ColorIds.calendar_day), getActivity()), 0, contentLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(contentLabel);

                SpannableString submittedByLabel = new SpannableString(getResources().getString(StringResources.submitted_by));
                submittedByLabel.setSpan(createDefaultSpan(ContextCompat.getColor(getContext(), ColorIds.calendar_day), getActivity()), 0, submittedByLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(submittedByLabel);

                SpannableString submitterName;
                // When the viewer is the submitter, their own name is replaced by the "you"
                // string.
                if (content.getCreatedBy().getUserId() == NewPreferenceHelper.getUserId()) {
                    submitterName = new SpannableString(" " + getContext().getResources().getString(StringResources.you));
                } else {
                    submitterName = new SpannableString(" " + content.getCreatedBy().getFirstName());
                }
                submitterName.setSpan(createUserNameSpan(ContextCompat.getColor(getContext(), ColorIds.usernamecolor), getActivity()), 0, submitterName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(submitterName);

                SpannableString approveLabel = new SpannableString(getResources().getString(StringResources.approve_publish));
                approveLabel.setSpan(createDefaultSpan(ContextCompat.getColor(getContext(), ColorIds.calendar_day), getActivity()), 0, approveLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(approveLabel);

                approvalMessage.setText(builder);
            }
        } else if (content.getStatus() == DeepLinkHandler.ContentStatus.REJECTED.getCode()) {
            buttonLayout.setVisibility(View.GONE);
            approvalMessage.setVisibility(View.VISIBLE);
            approvalLayout.setBackgroundColor(getResources().getColor(ColorIds.form_reject));
            if (content.getCreatedBy() != null && content.getReviewedBy() != null) {
                SpannableString spannableString;
                if (content.getCreatedBy().getUserId() == NewPreferenceHelper.getUserId()) {
                    spannableString = new SpannableString(getContext().getResources().getString(StringResources.your));
                } else {
                    // Another user's name gets the possessive string from StringResources.s
                    // appended. The viewer's own item uses the "your" string instead.
                    spannableString = new SpannableString(content.getCreatedBy().getFirstName() + getContext().getResources().getString(StringResources.s));
                }
                spannableString.setSpan(createUserNameSpan(ContextCompat.getColor(getContext(), ColorIds.usernamecolor), getActivity()), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);

                SpannableString verdictLabel = new SpannableString(getResources().getString(StringResources.content_has_been_rejected_by));
                verdictLabel.setSpan(createDefaultSpan(ContextCompat.getColor(getContext(), ColorIds.calendar_day), getActivity()), 0, verdictLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(verdictLabel);

                SpannableString reviewerName;
                if (content.getReviewedBy().getUserId() == NewPreferenceHelper.getUserId()) {
                    reviewerName = new SpannableString(getContext().getResources().getString(StringResources.you));
                } else {
                    // A reviewer other than the viewer is shown by full name, with first and last
                    // names title-cased separately.
                    String firstName = Utilities.toTitleCase(content.getReviewedBy().getFirstName());
                    String lastName = Utilities.toTitleCase(content.getReviewedBy().getLastName());
                    reviewerName = new SpannableString(firstName + " " + lastName);
                }
                reviewerName.setSpan(createUserNameSpan(ContextCompat.getColor(getContext(), ColorIds.usernamecolor), getActivity()), 0, reviewerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(reviewerName);
                approvalMessage.setText(builder);
            }
        } else {
            buttonLayout.setVisibility(View.GONE);
            approvalMessage.setVisibility(View.VISIBLE);
            approvalLayout.setBackgroundColor(getResources().getColor(ColorIds.form_approve));
            if (content.getCreatedBy() != null && content.getReviewedBy() != null) {
                SpannableString spannableString;
                if (content.getCreatedBy().getUserId() == NewPreferenceHelper.getUserId()) {
                    spannableString = new SpannableString(getContext().getResources().getString(StringResources.your));
                } else {
                    spannableString = new SpannableString(content.getCreatedBy().getFirstName() + getContext().getResources().getString(StringResources.s));
                }
                spannableString.setSpan(createUserNameSpan(ContextCompat.getColor(getContext(), ColorIds.usernamecolor), getActivity()), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);

                SpannableString verdictLabel = new SpannableString(getResources().getString(StringResources.content_has_been_approved_by));
                verdictLabel.setSpan(createDefaultSpan(ContextCompat.getColor(getContext(), ColorIds.calendar_day), getActivity()), 0, verdictLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(verdictLabel);

                SpannableString reviewerName;
                if (content.getReviewedBy().getUserId() == NewPreferenceHelper.getUserId()) {
                    reviewerName = new SpannableString(getContext().getResources().getString(StringResources.you));
                } else {
                    String firstName = Utilities.toTitleCase(content.getReviewedBy().getFirstName());
                    String lastName = Utilities.toTitleCase(content.getReviewedBy().getLastName());
                    reviewerName = new SpannableString(firstName + " " + lastName);
                }
                reviewerName.setSpan(createUserNameSpan(ContextCompat.getColor(getContext(), ColorIds.usernamecolor), getActivity()), 0, reviewerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(reviewerName);
                approvalMessage.setText(builder);
            }
        }
        if (sharedContent != null && sharedContent.getThreadId() != null && sharedContent.getThreadId().equalsIgnoreCase("p-approval")) {
            ackDivider.setVisibility(View.VISIBLE);
            approvalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Share is offered when the item may be shared externally or internal recognition sharing is
     * available. The same test decides between the two routes in onShareClicked.
     */
    public final void updateShareButton(Content content) throws Exception {
        if (content.canShareExternally() || HubUtils.isRecognitionAvailable(getContext())) {
            shareLayout.setVisibility(View.VISIBLE);
            shareIcon.setImageDrawable(getResources().getDrawable(DrawableIds.new_ic_share));
        } else {
            shareLayout.setVisibility(View.GONE);
        }
        updateCommentDividerVisibility();
    }

    /**
     * A non-empty media list shows the strip and starts setupTags, which attaches the adapter
     * after a short delay. An empty or null list hides it.
     */
    public final void bindMediaList(Content content) throws Exception {
        if (content.getMedia() != null && !content.getMedia().isEmpty()) {
            rvMediaView.setVisibility(View.VISIBLE);
            setupTags(content);
        } else {
            rvMediaView.setVisibility(View.GONE);
        }
    }

    /**
     * Full rebind, used for every loaded item. Order matters: bindLiveEvent rewrites the date text
     * that bindEventDetails set, and updateRsvpState runs again after bindLiveEvent. bindTags uses
     * the field this.content, and bindApprovalStatus reads fields only. displayedContent is set
     * first because refreshLikes reads it.
     */
    public final void bindContent(Content content) throws Exception {
        displayedContent = content;
        bindMedia(content);
        bindRewardButton(content);
        bindTitle(content);
        bindCaption(content);
        bindPrice(content);
        bindEventDetails(content);
        bindOrganizer(content);
        bindDescription(content);
        bindPlaceholder(content);
        refreshLikes(content);
        updateLikeIcon(content);
        updateCommentLayout(content);
        updateShareButton(content);
        bindAttachments(content);
        bindLiveEvent(content);
        updateBookmarkIcon(content);
        updateAcknowledgeSection(content);
        bindMediaList(content);
        updateRsvpState(content);
        bindTags(this.content);
        bindApprovalStatus();
    }

    /**
     * Does nothing unless the event is still upcoming. With extra guests allowed and a non-zero
     * status, an existing guest count is reused directly for a first answer; otherwise the guest
     * stepper dialog opens. Status 0, or an event without extra guests, is submitted with 0
     * guests.
     */
    public void updateRsvp(Content content, int rsvpStatus, boolean isUpdate) {
        if (TimeFormatter.isUpcoming(content.getStartedOn())) {
            if (rsvpStatus != 0 && content.getAllowAdditionalGuests()) {
                if (rsvpStatus != 0 && content.getAllowAdditionalGuests() && content.getAdditionalGuestsCount() > 0 && !isUpdate) {
                    viewModel.submitRsvp(content.getContentId(), rsvpStatus, content.getAdditionalGuestsCount());
                    return;
                }
                // The stepper starts from the item's current guest count and is capped at the
                // per-user maximum, so with 2 guests and a maximum of 4 it starts at 2 and can go
                // up to 4.
                guestCount = content.getAdditionalGuestsCount();
                maxGuests = content.getMaxAdditionalGuestsPerUser();
                Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(LayoutRes.layout_stepper_dialog);
                TextView titleView = dialog.findViewById(ViewIds.tvTitle);
                TextView subTitleView = dialog.findViewById(ViewIds.tvSubTitle);
                subTitleView.setVisibility(View.VISIBLE);
                TextView quantityView = dialog.findViewById(ViewIds.tvQuantity);
                TextView limitView = dialog.findViewById(ViewIds.tvLimit);
                ImageView minusButton = dialog.findViewById(ViewIds.ivMinus);
                ImageView plusButton = dialog.findViewById(ViewIds.ivPlus);
                // The minus and plus icons sit each with its word in a row that passes its tap to the icon.
                ((View) minusButton.getParent()).setOnClickListener(row -> minusButton.performClick());
                ((View) plusButton.getParent()).setOnClickListener(row -> plusButton.performClick());
                ImageView closeButton = dialog.findViewById(ViewIds.ivClose);
                // The close icon sits with its word in a row that passes its tap to the icon.
                ((View) closeButton.getParent()).setOnClickListener(row -> closeButton.performClick());
                AppCompatButton claimButton = dialog.findViewById(ViewIds.btnClaim);
                subTitleView.setText(getContext().getResources().getString(StringResources.add_guest_subtitle));
                // When editing, the title and button read as update; for a first answer they read
                // as add guest and done.
                if (isUpdate) {
                    claimButton.setText(getContext().getResources().getString(StringResources.update_capital));
                    titleView.setText(getContext().getResources().getString(StringResources.update_guest));
                } else {
                    claimButton.setText(getContext().getResources().getString(StringResources.done));
                    titleView.setText(getContext().getResources().getString(StringResources.add_guest));
                }
                ((GradientDrawable) claimButton.getBackground().mutate())
                        .setColor(getContext().getResources().getColor(ColorIds.public_blue));
                quantityView.setText(String.valueOf(guestCount));
                minusButton.setOnClickListener(view -> decreaseGuestCount(quantityView, view));
                plusButton.setOnClickListener(view -> increaseGuestCount(quantityView, view));
                claimButton.setOnClickListener(view -> submitGuestCount(content, rsvpStatus, quantityView, dialog, view));
                closeButton.setOnClickListener(new DebouncedClickListener(view -> dialog.dismiss()));
                dialog.show();
                // The dialog is 100 px narrower than the width from Utilities.getWidth. The
                // transparent window background lets the rounded drawable on the decor view show
                // its corners.
                dialog.getWindow().setLayout(Utilities.getWidth(getContext()) - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().getDecorView().setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.rounded_corner_for_dialog));
            } else {
                viewModel.submitRsvp(content.getContentId(), rsvpStatus, 0);
            }
        }
    }

    /**
     * Clears the internal-share flag before asking for the share link, so shareContent sends plain
     * text.
     */
    @Override
    public void onExternalShare() {
        try {
            isInternalShare = false;
            viewModel.loadShare(content.getContentId());
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Enables the acknowledge button with its active text, background and full opacity. The scroll
     * listeners and the read-more tap call this; nothing happens when the fragment is detached.
     */
    public final void showEnabledAcknowledge() {
        if (getActivity() != null) {
            acknowledgeNote.setText(getActivity().getString(StringResources.enabled_ack_note));
            acknowledgeButton.setText(getActivity().getString(StringResources.enabled_ack_btn_txt));
            acknowledgeButton.setBackground(ContextCompat.getDrawable(getActivity(), DrawableIds.enabled_acknowledge_detail_drawable));
            acknowledgeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            acknowledgeButton.setAlpha(1.0F);
            acknowledgeButton.setEnabled(true);
        }
    }

    /**
     * A retry reloads only while no item is held: shouldUseToast is false exactly when both
     * content and sharedContent are null.
     */
    @Override
    public void onEmptyStateRetry() {
        try {
            if (!shouldUseToast()) {
                if (isPublicContent) {
                    loadContentById();
                } else {
                    loadContentDetails();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Span that only colours the text and applies the semi-bold font; its click handler is empty.
     * bindApprovalStatus uses it for the names in the banner.
     */
    public final ColoredClickableSpan createUserNameSpan(int color, Activity activity) {
        return new ColoredClickableSpan(color, -3355444, false, FontLoader.getInstance().loadSemiBoldFont(activity)) {
            @Override
            public void onClick(View widget) {
            }
        };
    }

    /**
     * The strip gets a flexbox layout manager right away, and the adapter is attached 100 ms later
     * through a Handler on the current thread's looper.
     */
    public final void setupTags(Content content) {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity());
        flexboxLayoutManager.setJustifyContent(2);

        FlexboxLayoutManager horizontalLayoutManager = new FlexboxLayoutManager(getContext(), 0);
        rvMediaView.setLayoutManager(horizontalLayoutManager);

        // Post a delayed Runnable with a delay of 100 milliseconds
        new Handler().postDelayed(() -> bindTagAdapter(content), 100L);
    }

    /**
     * Same as createUserNameSpan but with the regular font; used for the plain words of the
     * approval banner.
     */
    public final ColoredClickableSpan createDefaultSpan(int color, Activity activity) {
        return new ColoredClickableSpan(color, -3355444, false, FontLoader.getInstance().loadRegularFont(activity)) {
            @Override
            public void onClick(View widget) {
            }
        };
    }

    /**
     * Opens a pager over a copy of the item's recognized users, starting at the tapped position
     * and titled with the item's title. Nothing happens when no item is held.
     */
    @Override
    public void onUserSelected(int position, UserData data) {
        try {
            if (content != null) {
                ArrayList users = new ArrayList<>(content.getRecognizedUsers());
                ArrayList<Pair<View, String>> pairs = new ArrayList<>();
                sharedElementListener.onSharedElements(RecognizedUsersPagerFragment.newInstance(users, position, content.getTitle()), pairs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playVideo() throws Exception {
        try {
            VideoPlayerActivity.start(getActivity(), content.getVideo().getVideoUrl(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lighter bind used for the item from the arguments. Compared with bindContent, it skips the
     * bookmark, acknowledgement, RSVP state, tags and approval banner, which are bound once a
     * loaded item arrives.
     */
    public final void bindContentFromArgs(Content content) throws Exception {
        displayedContent = content;
        bindMedia(content);
        bindRewardButton(content);
        bindTitle(content);
        bindCaption(content);
        bindPrice(content);
        bindEventDetails(content);
        bindOrganizer(content);
        bindDescription(content);
        bindPlaceholder(content);
        refreshLikes(content);
        updateLikeIcon(content);
        updateCommentLayout(content);
        updateShareButton(content);
        bindAttachments(content);
        bindLiveEvent(content);
        bindMediaList(content);
    }

    /**
     * Decides what back or up does. With no acknowledgement strip, the bottom navigation comes
     * back and the screen closes. With the strip: an acknowledged item closes the screen, an
     * enabled button asks for confirmation, and a disabled button shows the acknowledge dialog
     * while isScrollAtTop is true and the read-more dialog after that.
     */
    public final void handleAcknowledgeClick() {
        if (getActivity() != null) {
            if (isAckVisible) {
                if (isAcknowledged) {
                    ackLayout.setVisibility(View.GONE);
                    setBottomNavVisible(false);
                    navigateBack();
                } else if (acknowledgeButton.isEnabled()) {
                    showAcknowledgeConfirmDialog();
                } else if (isScrollAtTop) {
                    showAcknowledgeDialog();
                } else {
                    showReadMoreDialog();
                }
            } else {
                setBottomNavVisible(false);
                navigateBack();
            }
        }
    }

    /**
     * The callback is created enabled, so back presses go to handleAcknowledgeClick until
     * navigateBack disables it.
     */
    public void setupDashboardListener() {
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleAcknowledgeClick();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressedCallback);
    }

    /**
     * Only acts inside DashboardActivity. The flag is inverted relative to the navigation bar:
     * true hides the bottom navigation and false shows it.
     */
    public void setBottomNavVisible(boolean visible) {
        if (getActivity() instanceof DashboardActivity) {
            AHBottomNavigation navigation = getActivity().findViewById(ViewIds.bottom_navigation_dashboard);
            if (visible) {
                navigation.setVisibility(View.GONE);
            } else {
                navigation.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the tagged-users line only for a non-null item that has at least one tagged user. The
     * item builds its own text from the users, and the link movement method makes the spans in
     * that text clickable.
     */
    public final void bindTags(Content content) throws Exception {
        if (content != null && content.getTaggedUsers().size() > 0) {
            postUserText.setVisibility(View.VISIBLE);
            content.buildWithUsersText(getActivity(), content.getTaggedUsers(), content.getTaggedUsers().size());
            postUserText.setShadowLayer(postUserText.getTextSize(), 0.0F, 0.0F, 0);
            postUserText.setText(content.getTaggedUsersText());
            postUserText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            postUserText.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the permission again through PermissionRequester.
     */
    @Override
    public void onCancel() {
        PermissionRequester.request(this);
    }

    /**
     * Lowers the stepper value by one and stops at 0. The view argument is not read.
     */
    public final void decreaseGuestCount(TextView quantityView, View view) {
        int guestCount = this.guestCount;
        if (guestCount > 0) {
            guestCount--;
            this.guestCount = guestCount;
            quantityView.setText(String.valueOf(guestCount));
        }
    }

    public final void highlightYesButton(TextView yesButton) throws Exception {
        yesButton.setBackgroundTintList(getContext().getResources().getColorStateList(ColorIds.event_yes));
        yesButton.setTextColor(getContext().getResources().getColor(ColorIds.white));
    }

    /**
     * Raises the stepper value by one only while the result does not exceed maxGuests.
     */
    public final void increaseGuestCount(TextView quantityView, View view) {
        int guestCount = this.guestCount;
        if (guestCount + 1 <= maxGuests) {
            guestCount++;
            this.guestCount = guestCount;
            quantityView.setText(String.valueOf(guestCount));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Submits the number currently shown in the stepper, parsed from its text, and closes the
     * dialog.
     */
    public final void submitGuestCount(Content content, int rsvpStatus, TextView quantityView, Dialog dialog, View view) {
        viewModel.submitRsvp(content.getContentId(), rsvpStatus, Integer.parseInt(quantityView.getText().toString()));
        dialog.dismiss();
    }

    /**
     * Same look as showAlreadyAcknowledged, but with the thank-you note. It sets isAcknowledged so
     * the next back press leaves directly.
     */
    public final void showAcknowledgedThanks() {
        if (getActivity() != null) {
            acknowledgeNote.setText(getActivity().getString(StringResources.ack_thanks));
            acknowledgeButton.setText(getActivity().getString(StringResources.acknowledged));
            acknowledgeButton.setTextColor(ContextCompat.getColor(getActivity(), ColorIds.white_50));
            acknowledgeButton.setBackground(ContextCompat.getDrawable(getActivity(), DrawableIds.acknowledged_detail_drawable));
            acknowledgeButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.acked_icon, 0, 0, 0);
            acknowledgeButton.setCompoundDrawablePadding(15);
            isAcknowledged = true;
            ackLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the chosen reason for the held item with a final argument of 0. The result arrives
     * through observeFlagResult.
     */
    @Override
    public void onFlagSubmit(String flagReason) throws Exception {
        try {
            viewModel.flagContent(content.getContentId(), flagReason, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.new_activity_content_detail;
    }

    /**
     * Handler for the content stream. It stores the item, rebuilds the options menu for the new
     * item, binds everything and then reports sharedContent's status to the approval lists through
     * broadcastIntent. Any exception is logged.
     */
    public final void onContentLoaded(Content content) {
        try {
            requestRefresh();
            hideEmptyLayout();
            this.content = content;
            getActivity().invalidateOptionsMenu();
            bindContent(content);
            broadcastIntent(sharedContent.getStatus());
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Copies the RSVP status, count and guest count from the attendee result, marks the item
     * pinned, redraws the RSVP block and buttons and broadcasts the item with action 16.
     */
    public final void onAttendeeUpdated(Attendee attendee) {
        try {
            content.setRsvpStatus(attendee.getRsvpStatus());
            content.setRsvpCount(attendee.getRsvpCount());
            content.setAdditionalGuestsCount(attendee.getAdditionalGuestsCount());
            content.setPinned(true);
            bindRsvpSummary(content);
            updateRsvpState(content);
            broadcastContentUpdate(content, 16);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Hides the spinner, copies the acknowledged flag, shows the thank-you state and broadcasts
     * with action 18. When the request came from the confirm dialog, isAckPending makes it leave
     * the screen through handleAcknowledgeClick.
     */
    public final void onAcknowledgeUpdated(Content content) {
        try {
            ackLoader.setVisibility(View.GONE);
            this.content.setAcknowledged(content.isAcknowledged());
            showAcknowledgedThanks();
            this.content.postProcess();
            broadcastContentUpdate(this.content, 18);
            if (isAckPending) {
                handleAcknowledgeClick();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Copies the bookmark flag and redraws the icon before broadcasting with action 17. It also
     * clears the read flag, which makes the next refreshLikes use the plain like path.
     */
    public final void onBookmarkUpdated(Content content) {
        try {
            this.content.setBookmark(content.isBookmark());
            this.content.setRead(false);
            updateBookmarkIcon(this.content);
            this.content.postProcess();
            broadcastContentUpdate(this.content, 17);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Same steps as onContentLoaded without the approval-list refresh. It handles values from
     * observeMedia.
     */
    public final void onContentRefreshed(Content content) {
        try {
            requestRefresh();
            hideEmptyLayout();
            this.content = content;
            getActivity().invalidateOptionsMenu();
            bindContent(content);
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void applyFragmentTheme() {
    }

    @Override
    public Class<ContentViewModel> getViewModelClass() {
        return ContentViewModel.class;
    }

    /**
     * Shows the success toast and copies the flagged flag, so a second flag attempt from the menu
     * only shows the already-flagged toast.
     */
    public final void onFlagSuccess(Content content) {
        try {
            Toast.makeText(getActivity(), getContext().getResources().getString(StringResources.success_flag_post), Toast.LENGTH_SHORT).show();
            this.content.setFlagged(content.isFlagged());
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Routes every wrapped control by identity. Exceptions from any branch are logged, which
     * includes taps that arrive before an item is held.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            if (v == likeLayout) {
                // The read flag acts as an in-flight marker: a second tap is ignored until a like
                // result or a bookmark result clears it. While it is set, refreshLikes shows the
                // flipped state.
                if (!content.isRead()) {
                    content.setRead(true);
                    viewModel.likeContent(content);
                }
            } else if (v == shareLayout) {
                onShareClicked();
            } else if (v == likesLayout) {
                // The likes summary and the comment controls open the same screen, with
                // "extra_is_for_comment" false for likes and true for comments. Both pass the
                // item, its permissions and its title.
                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_CONTENT, content);
                bundle.putInt("extra_id", content.getContentId());
                bundle.putBoolean("extra_is_for_comment", false);
                bundle.putBoolean("extra_can_like", content.getPermissions().canLike());
                bundle.putBoolean("extra_is_liked", content.isLiked());
                bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
                bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComment(content));
                bundle.putString("extra_from", CommentsAndLikesActivity.NavigationSource.CONTENT.name());
                bundle.putInt(CONTENT_TYPE, DeepLinkHandler.ContentCategory.Post.getValue());
                bundle.putString("extra_label", content.getTitle());
                CommentsAndLikesActivity.start(getActivity(), bundle);
            } else if (v == commentsCountText || v == commentLayout) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_CONTENT, content);
                bundle.putInt("extra_id", content.getContentId());
                bundle.putBoolean("extra_is_for_comment", true);
                bundle.putBoolean("extra_can_like", content.getPermissions().canLike());
                bundle.putBoolean("extra_is_liked", content.isLiked());
                bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
                bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComment(content));
                bundle.putString("extra_from", CommentsAndLikesActivity.NavigationSource.CONTENT.name());
                bundle.putInt(CONTENT_TYPE, DeepLinkHandler.ContentCategory.Post.getValue());
                bundle.putString("extra_label", content.getTitle());
                CommentsAndLikesActivity.start(getActivity(), bundle);
            } else if (v == videoLayout) {
                playVideo();
            } else if (v == contentImage) {
                // An item with a video URL plays it. Otherwise a one-item viewer opens on the
                // image, with type 7 items falling back to the recognition image when the item has
                // no image of its own.
                if (!TextUtils.isEmpty(content.getVideoUrl())) {
                    playVideo();
                } else {
                    ArrayList<MediaData> list = new ArrayList<>();
                    MediaData mediaData = new MediaData();
                    mediaData.setDuration(content.getContentId());
                    if (content.getType() == 7) {
                        if (!TextUtils.isEmpty(content.getImageUrl())) {
                            mediaData.setMediaUrl(content.getImageUrl());
                        } else {
                            mediaData.setMediaUrl(content.getRecognitionType().getImageUrl());
                        }
                    } else {
                        mediaData.setMediaUrl(content.getImageUrl());
                    }
                    list.add(mediaData);
                    DragToDismissActivity.start(getActivity(), list, content.getContentId(), 0, contentImage);
                }
            } else if (v == smallImage) {
                SingleFullImageActivity.start(getActivity(), content.getRecognitionType().getImageUrl());
            } else if (v == userDetailsLayout) {
                ArrayList<Pair<View, String>> list = new ArrayList<>();
                sharedElementListener.onSharedElements(ProfileFragment.newInstance(getActivity(), content.getCreatedBy().getUserId(), false), list);
            } else if (v == attendeeText) {
                ArrayList<Pair<View, String>> list = new ArrayList<>();
                sharedElementListener.onSharedElements(AttendeesFragment.newInstance(content.getTitle(), content.getContentId(), content.getRemoveMaybeRsvp()), list);
            } else if (v == calendarIcon) {
                GreetingHelper.addCalendarEvent(getContext(), content);
            } else if (v == noButton && content.getRsvpStatus() != 0) {
                updateRsvp(displayedContent, 0, false);
            } else if (v == yesButton && content.getRsvpStatus() != 1) {
                updateRsvp(displayedContent, 1, false);
            } else if (v == maybeButton && content.getRsvpStatus() != 2) {
                updateRsvp(displayedContent, 2, false);
            } else if (v == guestCountText && content.getAllowAdditionalGuests()) {
                updateRsvp(displayedContent, content.getRsvpStatus(), true);
            } else if (v == rewardLayout) {
                // A gift-card claim that has not been redeemed opens its claim screen, and a
                // redeemed one only shows a toast. Any other reward opens the claimed-reward
                // details.
                if (content.getRewardClaim().isTangoReward()) {
                    if (!content.getRewardClaim().isRedeemed()) {
                        ArrayList<Pair<View, String>> list = new ArrayList<>();
                        sharedElementListener.onSharedElements(TangoRewardFragment.newInstanceForClaim(content.getRewardClaim().getClaimId(), content.getRewardClaim().getClaimUrl()), list);
                    } else {
                        Toast.makeText(getContext(), getContext().getResources().getString(StringResources.error_redeemed_tango_reward), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ArrayList<Pair<View, String>> list = new ArrayList<>();
                    sharedElementListener.onSharedElements(ClaimedRewardDetailsFragment.newInstance(content.getRewardClaim().getRewardId(), -1, false, content.getRewardClaim().getTitle()), list);
                }
            } else if (v == bookmarkLayout) {
                viewModel.bookmarkContent(content);
            } else if (v == acknowledgeButton) {
                // Once acknowledged, a tap sends no further request.
                if (!isAcknowledged) {
                    viewModel.acknowledgeContent(content);
                }
            } else if (v == eventAddressText) {
                // A "where" text with a URI scheme opens as it is. Plain text with no scheme
                // becomes a geo:0,0?q= map search with the text encoded.
                if (!TextUtils.isEmpty(displayedContent.getWhere())) {
                    Uri addressUri = Uri.parse(displayedContent.getWhere());
                    if (addressUri.getScheme() == null) {
                        addressUri = Uri.parse("geo:0,0?q=" + Uri.encode(displayedContent.getWhere()));
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, addressUri);
                    getContext().startActivity(intent);
                }
            } else if (v == joinLiveLayout) {
                // With no network only a toast is shown. go_live streams with the URL and key of the
                // host entry that matches the current user.
                if (AppHelper.isNetworkAvailable(getContext())) {
                    if (liveButtonText.getTag().equals("go_live")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_label", content.getTitle());
                        // Falls back to the first host entry when no host matches the current
                        // user.
                        int hostIndex = 0;
                        for (int i = 0; i < content.getEventStreaming().getHosts().size(); i++) {
                            if (content.getEventStreaming().getHosts().get(i).getHost() != null && Objects.equals(currentUser.getUserId(), content.getEventStreaming().getHosts().get(i).getHost().getUserId())) {
                                hostIndex = i;
                                break;
                            }
                        }
                        GoLiveActivity.launch(getActivity(), content.getTitle(), content.getEventStreaming().getHosts().get(hostIndex).getStreamIngestEndpoint(),
                                content.getEventStreaming().getHosts().get(hostIndex).getStreamKey(), content.getContentId());
                    } else if (liveButtonText.getTag().equals("watch_recording")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_label", content.getTitle());
                        if (!TextUtils.isEmpty(content.getStreamingItem(0))) {
                            bundle.putString("extra_url", content.getStreamingItem(0));
                        }
                        bundle.putParcelable(EXTRA_CONTENT, content);
                        AppContentActivity.start(getActivity(), AppContentActivity.ScreenType.WATCH_LIVE, bundle);
                    } else if (liveButtonText.getTag().equals("live")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_label", content.getTitle());
                        bundle.putString("extra_url", content.getEventStreaming().getStreamPlaybackEndpoint());
                        bundle.putParcelable(EXTRA_CONTENT, content);
                        AppContentActivity.start(getActivity(), AppContentActivity.ScreenType.WATCH_LIVE, bundle);
                    }
                } else {
                    Toast.makeText(getContext(), getContext().getResources().getString(StringResources.connection_issue), Toast.LENGTH_SHORT).show();
                }
            } else if (v == readMoreLayout) {
                // Opens the linked item's link and, when the strip is showing, enables the
                // acknowledge button, because opening the link replaces the scroll requirement.
                HubUtils.openPublicLink(getActivity(), content.getLinkedContent().getLinkValue(), content.getTitle(), false);
                if (isAckVisible) {
                    showEnabledAcknowledge();
                }
            } else if (v == rejectButton) {
                // Approve and reject send the id from the arguments as text together with the
                // matching status code. The result is not handled in this class.
                viewModel.updateApprovalStatus(String.valueOf(contentId), DeepLinkHandler.ContentStatus.REJECTED.getCode());
            } else if (v == approveButton) {
                viewModel.updateApprovalStatus(String.valueOf(contentId), DeepLinkHandler.ContentStatus.APPROVED.getCode());
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    /**
     * Handler for a finished like request. It copies the server's like fields and flagged flag
     * into the held item and clears the read flag, so refreshLikes shows the returned values
     * instead of the flipped ones. It then broadcasts with action 9 and triggers the in-app review
     * prompt for a like.
     */
    public final void onContentLikeUpdated(Content content) {
        try {
            this.content.setLiked(content.isLiked());
            this.content.setLikeCount(content.getLikeCount());
            this.content.setViewed(content.isViewed());
            this.content.setFlagged(content.isFlagged());
            this.content.setLikedUsers(content.getLikedUsers());
            this.content.setRead(false);
            this.content.postProcess();
            updateLikeIcon(this.content);
            refreshLikes(this.content);
            broadcastContentUpdate(this.content, 9);
            Utilities.triggerInAppReview(getActivity(), ReviewTrigger.LIKE);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Starts both end-of-content checks and shows the acknowledgement strip. loadWebPage calls it
     * after the description has loaded.
     */
    public final void showBottomButtons() {
        observeWebViewScroll();
        observeScrollToBottom();
        ackLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Load failures stop the acknowledgement spinner and hide the flag menu item. The toolbar gets
     * a solid colour only when no item is held, that is, when there is no image behind it. The
     * error itself goes to the base class's handleError.
     */
    public final void onContentError(Throwable throwable) {
        ackLoader.setVisibility(View.GONE);
        MenuItem item = aboutMenuItem;
        if (item != null) {
            item.setVisible(false);
        }
        if (!shouldUseToast()) {
            toolbar33.setBackgroundColor(getToolbarBackgroundColor());
        }
        handleError(throwable);
    }

    /**
     * Reads every argument once. Keys absent from the bundle give null, 0 or false, depending on
     * the type. When an item was passed, content starts as that same object.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            sharedContent = getArguments().getParcelable(EXTRA_CONTENT);
            contentId = getArguments().getInt(EXTRA_CONTENT_ID);
            contentType = getArguments().getInt(CONTENT_TYPE);
            isPublicContent = getArguments().getBoolean(PUBLIC_CONTENT_HIDE_EXTRA);
            contentUuid = getArguments().getString(EXTRA_CONTENT_UUID);
            if (sharedContent != null) {
                content = sharedContent;
            }
            // Deep-link arguments override the content type with the link's type id.
            // isFromDeepLink comes from its own key, which newInstanceFromDeepLink always sets to
            // true.
            if (getArguments().containsKey(EXTRA_DEEPLINK_DATA)) {
                isFromDeepLink = getArguments().getBoolean(EXTRA_IS_FROM_DEEPLINK);
                deepLinkData = getArguments().getParcelable(EXTRA_DEEPLINK_DATA);
                contentType = deepLinkData.getTypeId();
            }
        }
    }

    /**
     * The positive button marks the acknowledgement as pending, shows the spinner and sends the
     * request; onAcknowledgeUpdated finishes the flow. The negative button, labelled read later,
     * hides the strip and leaves the screen.
     */
    public final void showAcknowledgeConfirmDialog() {
        Dialog ratingDialog = new CommonAlertDialog(getActivity(), new AlertDialogListener() {
            @Override
            public void onNegativeClick() {
                ackLayout.setVisibility(View.GONE);
                setBottomNavVisible(false);
                navigateBack();
            }

            @Override
            public void onPositiveClick() {
                isAckPending = true;
                ackLoader.setVisibility(View.VISIBLE);
                viewModel.acknowledgeContent(content);
            }
        }, new CommonAlertModel(getActivity().getString(StringResources.acknowledge),
                getActivity().getString(StringResources.acknowledge_dialog_text_no_scroll),
                getActivity().getString(StringResources.enabled_ack_btn_txt),
                getActivity().getString(StringResources.read_later)));
        ratingDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
        ratingDialog.show();
    }

    /**
     * Shown when the button is still disabled after the page has been found to fit. OK only closes
     * the dialog through CommonAlertDialog, and read later leaves the screen.
     */
    public final void showReadMoreDialog() {
        Dialog ratingDialog = new CommonAlertDialog(getActivity(), new AlertDialogListener() {
            @Override
            public void onNegativeClick() {
                ackLayout.setVisibility(View.GONE);
                setBottomNavVisible(false);
                navigateBack();
            }

            @Override
            public void onPositiveClick() {
            }
        }, new CommonAlertModel(getString(StringResources.alert),
                getActivity().getString(StringResources.read_more_ack_dialog),
                getActivity().getString(StringResources.ok),
                getActivity().getString(StringResources.read_later)));
        ratingDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
        ratingDialog.show();
    }

    /**
     * Shown while the button is disabled and isScrollAtTop is still true. As in the read-more
     * dialog, OK stays and read later leaves.
     */
    public final void showAcknowledgeDialog() {
        Dialog ratingDialog = new CommonAlertDialog(getActivity(), new AlertDialogListener() {
            @Override
            public void onNegativeClick() {
                ackLayout.setVisibility(View.GONE);
                setBottomNavVisible(false);
                navigateBack();
            }

            @Override
            public void onPositiveClick() {
            }
        }, new CommonAlertModel(getActivity().getString(StringResources.acknowledge),
                getActivity().getString(StringResources.acknowledge_dialog_text),
                getActivity().getString(StringResources.ok),
                getActivity().getString(StringResources.read_later)));
        ratingDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
        ratingDialog.show();
    }

    /**
     * Handler for public-content results; it binds exactly as onContentRefreshed does.
     */
    public final void onContentRefreshedAlt(Content content) {
        try {
            requestRefresh();
            hideEmptyLayout();
            this.content = content;
            getActivity().invalidateOptionsMenu();
            bindContent(content);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Rebuilds the toolbar menu from scratch on each call. The flag item is visible only for an
     * item the current user did not create, and never in "p-approval" mode. Type 4 items also need
     * the canFlag permission. An exception while comparing users, for example with no creator, is
     * printed and leaves the item hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Toolbar toolbar = toolbar33;
        if (toolbar != null) {
            if (toolbar.getMenu() != null) {
                toolbar33.getMenu().clear();
            }
            toolbar33.inflateMenu(MenuRes.menu_content_details);
            if (toolbar33.getMenu() != null) {
                MenuItem item = toolbar33.getMenu().findItem(ViewIds.menu_about);
                aboutMenuItem = item;
                if (content != null) {
                    item.setVisible(false);
                    if (content.getType() == 4) {
                        if (content.getPermissions() != null && content.getPermissions().canFlag()) {
                            try {
                                if (!Objects.equals(content.getCreatedBy().getUserId(), NewPreferenceHelper.loadUserData(getContext()).getUserId())) {
                                    if (sharedContent != null && sharedContent.getThreadId() != null && sharedContent.getThreadId().equalsIgnoreCase("p-approval")) {
                                        aboutMenuItem.setVisible(false);
                                    } else {
                                        aboutMenuItem.setVisible(true);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            aboutMenuItem.setVisible(false);
                        }
                    } else {
                        try {
                            if (!Objects.equals(content.getCreatedBy().getUserId(), NewPreferenceHelper.loadUserData(getContext()).getUserId())) {
                                if (sharedContent != null && sharedContent.getThreadId() != null && sharedContent.getThreadId().equalsIgnoreCase("p-approval")) {
                                    aboutMenuItem.setVisible(false);
                                } else {
                                    aboutMenuItem.setVisible(true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    item.setVisible(false);
                }
            }
        }
    }

    /**
     * Same look as showAcknowledgedThanks, but with the already-acknowledged note.
     * updateAcknowledgeVisibility uses it for items that were acknowledged before the screen
     * opened.
     */
    public final void showAlreadyAcknowledged() {
        if (getActivity() != null) {
            acknowledgeNote.setText(getActivity().getString(StringResources.already_ack));
            acknowledgeButton.setText(getActivity().getString(StringResources.acknowledged));
            acknowledgeButton.setTextColor(ContextCompat.getColor(getActivity(), ColorIds.white_50));
            acknowledgeButton.setBackground(ContextCompat.getDrawable(getActivity(), DrawableIds.acknowledged_detail_drawable));
            acknowledgeButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.acked_icon, 0, 0, 0);
            acknowledgeButton.setCompoundDrawablePadding(15);
            isAcknowledged = true;
            ackLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toolbar up arrow: same check as the back button.
     */
    public final void onNavigationClick(View view) {
        handleAcknowledgeClick();
    }

    /**
     * The base class inflates rootView. The saved locale is applied before initViews so that
     * strings set during setup use it. Setup failures are logged and the view is returned anyway.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        try {
            AppHelper.applyLocale(getContext(), NewPreferenceHelper.getLocale(getContext()));
            setHasOptionsMenu(true);
            initViews();
        } catch (Exception e) {
            logException(e);
        }
        return rootView;
    }

    /**
     * Attaches the media adapter in detail mode. Item taps come back through onMediaClick and
     * onMediaItemClick.
     */
    public final void bindTagAdapter(Content content) {
        rvMediaView.setAdapter(new MediaAdapter(content.getMedia(), getContext(), this, "isDetail", 0, 0));
    }

    /**
     * Unregisters the three receivers that initViews registered for this view.
     */
    @Override
    public void onDestroyView() {
        broadcastManager.unregisterReceiver(contentUpdateReceiver);
        broadcastManager.unregisterReceiver(commentsReceiver);
        broadcastManager.unregisterReceiver(replyReceiver);
        super.onDestroyView();
    }

    /**
     * Unregisters the receivers again and, through the inverted flag, shows the dashboard's bottom
     * navigation once more.
     */
    @Override
    public void onDestroy() {
        broadcastManager.unregisterReceiver(contentUpdateReceiver);
        broadcastManager.unregisterReceiver(commentsReceiver);
        broadcastManager.unregisterReceiver(replyReceiver);
        setBottomNavVisible(false);
        super.onDestroy();
    }

    /**
     * True whenever any item is held, from the arguments or from a load; onEmptyStateRetry and
     * onContentError branch on it.
     */
    @Override
    public boolean shouldUseToast() {
        if (sharedContent != null) {
            return true;
        }
        return content != null;
    }

    /**
     * Deep links load by the link's source and extras. Otherwise the id and type must both differ
     * from -1. The displayed item's detail text and subtitle, when present, go into the request
     * map as "origin" and "originTermId". In "p-approval" mode the request is sent with TRUE, the
     * bottom bar becomes invisible and the flag item is hidden.
     */
    public final void loadContentDetails() {
        if (isFromDeepLink) {
            hideEmptyLayout();
            viewModel.loadContentWithParams(contentType, deepLinkData.getSource(), deepLinkData.getExtras(), Boolean.FALSE);
        } else if (contentType != -1 && contentId != -1) {
            hideEmptyLayout();
            HashMap map = new HashMap<>();
            Content content = displayedContent;
            if (content != null) {
                if (!TextUtils.isEmpty(content.getDetailText())) {
                    map.put("origin", displayedContent.getDetailText());
                }
                if (!TextUtils.isEmpty(displayedContent.getSubtitle())) {
                    map.put("originTermId", displayedContent.getSubtitle());
                }
            }
            Utilities.d("MileStoneVideoFragment", "hashmap:" + map.size());
            if (sharedContent != null && sharedContent.getThreadId() != null && sharedContent.getThreadId().equalsIgnoreCase("p-approval")) {
                viewModel.loadContentWithParams(contentType, String.valueOf(contentId), map, Boolean.TRUE);
                bottomButtonsView.setVisibility(View.INVISIBLE);
                divider1.setVisibility(View.GONE);
                if (aboutMenuItem != null) {
                    aboutMenuItem.setVisible(false);
                }
            } else {
                viewModel.loadContentWithParams(contentType, String.valueOf(contentId), map, Boolean.FALSE);
            }
        }
    }

    /**
     * Called when loadHtmlBody's client finishes a page. It loads the URL from
     * HubUtils.getEditorStyleScript and, for items that can be acknowledged, starts the
     * end-of-content checks and shows the strip. Failures, including a null content, are printed.
     */
    public final void loadWebPage() {
        try {
            webView.loadUrl(HubUtils.getEditorStyleScript(getContext()));
            if (content.canAcknowledge()) {
                showBottomButtons();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public items are fetched by type and uuid. String.valueOf turns a missing uuid into the text
     * "null", and a type read as 0 still passes the -1 check.
     */
    public final void loadContentById() {
        if (contentType != -1 && contentId != -1) {
            hideEmptyLayout();
            viewModel.loadPublicContent(contentType, String.valueOf(contentUuid));
        }
    }
}

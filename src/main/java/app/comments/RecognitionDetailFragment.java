/*
 * Shows one recognition post in full. The post comes either from the fragment arguments or from
 * ContentViewModel, which loads it by id, by featured item or by deep-link data. bindContent then
 * fills the title, media, points, recognized users, HTML description, attachments, like and
 * comment summary, share and bookmark controls, and the approval bar. Like, bookmark and share
 * taps go to the view model, and its LiveData replies are merged into activeContent and then sent
 * out as a local broadcast. A receiver merges the same broadcast from other screens, and the
 * isRead flag marks a like request that is still waiting for its reply.
 */
package app.comments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.OnBackPressedCallback;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.cybenex.ahbottomnavigation.AHBottomNavigation;
import com.cybenex.autolinklibrary.RichTextView;
import com.cybenex.base.model.UserData;
import com.cybenex.hemediapicker.Utils.VideoPlayerActivity;
import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.content.activities.CommentsAndLikesActivity;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.ExternalShare;
import com.cybenex.content.new_models.HEFeaturedItem;
import com.cybenex.customview.EventAspectRatioImage;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.ProfileFragment;
import com.cybenex.deeplinking.DeepLinkData;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.DragToDismissListActivity;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import app.rewards.TangoRewardFragment;
import app.rewards.ClaimedRewardDetailsFragment2;

import approvals.ApprovalFragment;
import approvals.ApprovalListFragment;
import approvals.ApprovalListFragment2;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import app.ui.CommonAlertDialog;

import clicks.DebouncedClickListener;
import clicks.FontLoader;

import app.ui.callbacks.AlertDialogListener;

import androidx.core.util.Pair;

import androidx.core.content.ContextCompat;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.PluralRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;


import ui.adapters.AttachmentAdapter2;
import ui.adapters.MediaAdapter;
import ui.adapters.UserAdapter;

import app.image.BitmapUtils;
import app.image.ImageLoader;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.functions.Action;

import comment.ShareDialog;

import app.helpers.AppContextHolder;
import app.helpers.AppHelper;

import app.activitytracking.ActivityTrackerPresenter;

import app.content.ContentViewModel;

import app.interaction2.BaseFragment;
import app.interaction2.ReviewTrigger;

import text.ColoredClickableSpan;
import text.LinkMode;
import text.LinkTouchHandler;

import app.upload.LoadingState2;

import callbacks.CommentActionListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.graphics.drawable.DrawableCompat;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the media adapter listener, the click listener for most views, the share dialog listener
 * and the comment action listener, so all of these callbacks run on this fragment and read the
 * same activeContent and currentContent fields.
 */
public class RecognitionDetailFragment extends BaseFragment<ContentViewModel> implements UserAdapter.SelectionListener, View.OnClickListener, ShareDialog.ShareListener, CommentActionListener {

    TextView recognitionTitle;
    TextView pointsText;
    UserProfileImageView typeImage;
    RichTextView commentText;
    TextView titleText,reviewText;
    TextView likeText;
    TextView seeMoreCommentsText;
    TextView usersNameText;
    TextView likeSummaryText;
    TextView userNameText;
    TextView timeText;
    TextView commentsCountText;
    UserProfileImageView userImage;
    private ImageView bookmarkIcon;
    private RelativeLayout bookmarkLayout;
    private Button approveButton,rejectButton;

    ImageView recognitionImage;
    ImageView videoImage;
    ImageView userLikedIcon;

    /**
     * Set by onInternalShare or onExternalShare just before loadShare is requested, and read later
     * when the share LiveData emits, so handleShare knows which kind of share the link is for.
     */
    boolean isInternalShare;

    private Drawable applaudFilledIcon;
    private Drawable applaudIcon;
    private RelativeLayout likeLayout,commentLayout,internalShareLayout;
    private RelativeLayout commentBarLayout;
    private RelativeLayout parentLayout;

    private ImageView likeIcon,shareIcon;
    private ImageView videoPlayIcon;
    private RelativeLayout approveButtonLayout,approvedLayout;

    /**
     * Nothing in this class sets it, so initViews always starts the observers and the first load.
     */
    private boolean viewsInitialized;

    private EventAspectRatioImage singleImage;
    private ImageView dotIcon;

    private RelativeLayout mediaLayout;
    private RelativeLayout mediaContainer;
    private LinearLayout multipleMediaLayout;

    private LinearLayout likeCommentLayout,bottomApproveLayout;

    private ActivityTrackerPresenter activityTracker;

    private RecyclerView mediaRecycler,attachmentList;
    /**
     * contentId and contentType come from the arguments, and loadContentDetails stops when either
     * is -1; screenWidth is the display width in pixels, used for the 60% width check when placing
     * the like summary.
     */
    private int contentId,screenWidth,contentType;

    WebView webView;
    private HEFeaturedItem featuredItem;
    /**
     * Set to true by the approve or reject tap. The next content emission then refreshes the
     * approval lists and bindContent shows the result bar, and showApprovalResult sets it back to
     * false.
     */
    private Boolean approvalPending = false;
    /**
     * Latest state of the post: the passed-in content at first, then each object the view model
     * emits. Like, bookmark and broadcast merges write into it.
     */
    private Content activeContent;
    /**
     * Content passed through newInstance, or null for the featured and deep-link entry points;
     * when present it is drawn at once, before any network reply arrives.
     */
    private Content initialContent;
    /**
     * The object most recently passed to bindContent; the comment count, the permissions and the
     * toolbar header are read from it rather than from activeContent.
     */
    private Content currentContent;
    /**
     * Kept in fields because the global-layout listener in updateLikeCommentSummary reads both
     * texts after the method has returned.
     */
    private String likeSummary="";
    private String commentCountText="";
    private DeepLinkData deepLinkData;
    private boolean fromDeepLink;

    /**
     * LocalBroadcastManager also delivers to this fragment's own receiver, so
     * broadcastContentUpdate sets this flag and contentUpdateReceiver uses it to ignore that one
     * echo and then clears it.
     */
    private boolean contentUpdatePending;

    LocalBroadcastManager localBroadcastManager;
    private View firstDivider,secondDivider,bottomButtonsView;
    /**
     * Back handler tied to the view lifecycle; it is null whenever no view is registered, which
     * lets setupBackCallback add it once per view.
     */
    private OnBackPressedCallback backCallback;

    private ImageView navigationBackIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates rootView; the locale is applied before initViews so that strings
        // read during binding use the saved language.
        super.onCreateView(inflater, container, savedInstanceState);
        try {
            AppHelper.setAppLanguage(getContext(), NewPreferenceHelper.getLocale(getContext()));
            setHasOptionsMenu(true);
            initViews();
        } catch (Exception e) {
            logException(e);
        }
        return rootView;
    }

    @Override
    public boolean shouldUseToast() {
        if (initialContent != null) {
            return true;
        }
        return activeContent != null;
    }

    @Override
    public void onDestroyView() {
        // The detail screen may have hidden the dashboard's bottom bar for the approval bar, so it
        // is restored before the view goes away.
        setBottomNavVisible(true);
        // The callback was registered with the view lifecycle owner and goes away with the view;
        // clearing the reference lets the next view register a fresh one.
        backCallback = null;
        super.onDestroyView();

        // Both receivers were registered in initViews, so they are removed together with the view;
        // the null check covers a view whose setup failed before registration.
        if (localBroadcastManager != null){
            localBroadcastManager.unregisterReceiver(commentEditedReceiver);
            localBroadcastManager.unregisterReceiver(contentUpdateReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding restores the bottom bar, and showing again re-runs updateApprovalState, which may
        // hide the bar again for a post that needs or has an approval decision.
        if (hidden) {
            setBottomNavVisible(true);
        } else {
            updateApprovalState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also called from initViews; the null check inside makes the second call do nothing.
        setupBackCallback();
    }

    /**
     * Receives comment count changes on the action_comment_edited action. A missing extra gives 0,
     * which clears the count text, and any exception, such as a broadcast arriving before any
     * content is bound, is printed and ignored.
     */
    public BroadcastReceiver commentEditedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                currentContent.setCommentCount(intent.getIntExtra("extra_comment_count", 0));
                updateLikeCommentSummary(currentContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Merges like and bookmark changes sent on content_object_update_action. The merge runs in a
     * Completable and the redraw runs in onComplete, and both are scheduled on the main thread so
     * views are touched only there.
     */
    public BroadcastReceiver contentUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing action extra gives -1, which matches neither 9 nor 17, so the merge is
            // skipped and only the pending flag is cleared.
            int action = intent.getIntExtra("extra_content_action", -1);
            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    try {
                        // updates sent by this fragment itself are skipped once
                        if (!contentUpdatePending && (action == 9 || action == 17)) {
                            if (activeContent != null) {
                                Content updatedContent = intent.getParcelableExtra("extra_content_item");
                                // Only an update for the same content id is merged, so broadcasts
                                // about other posts are ignored.
                                if (updatedContent != null && updatedContent.getContentId() == activeContent.getContentId()) {
                                    activeContent.setLiked(updatedContent.isLiked());
                                    activeContent.setLikeCount(updatedContent.getLikeCount());
                                    activeContent.setViewed(updatedContent.isViewed());
                                    activeContent.setLikedUsers(updatedContent.getLikedUsers());
                                    activeContent.setBookmark(updatedContent.isBookmark());
                                    // Called after the merged fields are set, as applyLikeUpdate
                                    // does after its merge.
                                    activeContent.postProcess();
                                }
                            }
                        }
                        // Cleared for every broadcast, matching or not, so the skip covers only
                        // the single echo that follows one send.
                        contentUpdatePending = false;
                    } catch (Exception ex) {
                        logException(ex);
                    }
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {
                    try {
                        // Action 9 is the code applyLikeUpdate broadcasts for likes, so the
                        // summary and the button are redrawn.
                        if (action == 9) {
                            updateLikeCommentSummary(activeContent);
                            updateLikeButton(activeContent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Action 17 is the code onBookmarkChanged broadcasts, so only the bookmark
                        // icon is redrawn. Each branch has its own try so one failure does not
                        // block the other.
                        if (action == 17) {
                            updateBookmarkIcon(activeContent);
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
     * Opens the full-screen player for activeContent's video URL; a post without a video throws
     * inside the try, and the error is printed instead of passed on.
     */
    private void playVideo() throws Exception{
        try {
            VideoPlayerActivity.start(getActivity(), activeContent.getVideo().getVideoUrl(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() throws Exception{

        // Setup order matters: the back handler and the toolbar come first, the receivers before
        // any content is bound, and the views are looked up before binding reads them.
        setupBackCallback();

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        setupToolbar();
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Registered for the whole view lifetime and removed in onDestroyView; the fragment itself
        // is the receiver of its own updates as well.
        localBroadcastManager.registerReceiver(commentEditedReceiver, new IntentFilter("action_comment_edited"));
        localBroadcastManager.registerReceiver(contentUpdateReceiver, new IntentFilter("content_object_update_action"));


        recognitionTitle = (TextView) rootView.findViewById(ViewIds.tvRecognitionTitle);
        likeText = (TextView) rootView.findViewById(ViewIds.text_like);
        pointsText = (TextView) rootView.findViewById(ViewIds.tvPointValue);
        mediaLayout = rootView.findViewById(ViewIds.rlMedia);
        pointsText.setMaxLines(Integer.MAX_VALUE);
        userNameText = (TextView) rootView.findViewById(ViewIds.tvUserName);
        commentText = (RichTextView) rootView.findViewById(ViewIds.tvComment);
        timeText = (TextView) rootView.findViewById(ViewIds.tvTime);
        seeMoreCommentsText = (TextView) rootView.findViewById(ViewIds.tvSeeMoreComments);
        commentsCountText = (TextView) rootView.findViewById(ViewIds.tvCommentsCount);
        typeImage = (UserProfileImageView) rootView.findViewById(ViewIds.ivRecognitionTypeImage);

        singleImage=rootView.findViewById(ViewIds.ivRecognitionSingleImage);
        mediaContainer = rootView.findViewById(ViewIds.rlMedia);
        userImage = (UserProfileImageView) rootView.findViewById(ViewIds.ivUser);
        likeIcon = (ImageView) rootView.findViewById(ViewIds.ivLike);
        shareIcon = (ImageView) rootView.findViewById(ViewIds.ivShare);
        videoPlayIcon = rootView.findViewById(ViewIds.ivRecognitionVideoPlay);
        userLikedIcon=rootView.findViewById(ViewIds.ivUserLiked);
        recognitionImage = (ImageView) rootView.findViewById(ViewIds.ivRecognitionImage);
        videoImage=rootView.findViewById(ViewIds.ivRecognitionVideo);
        mediaRecycler=rootView.findViewById(ViewIds.rv_mediaView);
        usersNameText = (TextView) rootView.findViewById(ViewIds.tvRecognitionUsersName);
        likeSummaryText = rootView.findViewById(ViewIds.tvLikeUserSummary);
        likeCommentLayout=rootView.findViewById(ViewIds.likeComment);
        likeLayout=rootView.findViewById(ViewIds.rlLike);
        // Kept hidden until updateLikeButton applies the content's recognition visibility.
        likeLayout.setVisibility(View.GONE);
        commentLayout=(RelativeLayout) rootView.findViewById(ViewIds.rlComment);
        internalShareLayout=(RelativeLayout)rootView.findViewById(ViewIds.rlInternalShare);
        commentBarLayout=rootView.findViewById(ViewIds.layout_comment);
        dotIcon=rootView.findViewById(ViewIds.ivDot);
        bottomButtonsView = rootView.findViewById(ViewIds.rlBottomButtons);
        bookmarkLayout=rootView.findViewById(ViewIds.rlBookmark);
        bookmarkIcon=rootView.findViewById(ViewIds.ivBookmark);
        parentLayout=rootView.findViewById(ViewIds.rlParent);
        bottomApproveLayout=rootView.findViewById(ViewIds.rel_bottom_approve);
        // Stays hidden until updateApprovalState or showApprovalResult decides that an approval
        // bar applies.
        bottomApproveLayout.setVisibility(View.GONE);
        approvedLayout=rootView.findViewById(ViewIds.rel_approved);
        approveButtonLayout=rootView.findViewById(ViewIds.rel_approve_btn);
        reviewText=rootView.findViewById(ViewIds.txt_review);
        approveButton = (Button) rootView.findViewById(ViewIds.btn_approve);
        // Each clickable view wraps this fragment in DebouncedClickListener, so all of their taps
        // arrive in onClick and are told apart by view identity.
        approveButton.setOnClickListener(new DebouncedClickListener(this));
        titleText = rootView.findViewById(ViewIds.text_Title);
        rejectButton = (Button) rootView.findViewById(ViewIds.btn_reject);
        rejectButton.setOnClickListener(new DebouncedClickListener(this));
        firstDivider = rootView.findViewById(ViewIds.divider1);
        secondDivider = rootView.findViewById(ViewIds.divider2);
        attachmentList = rootView.findViewById(ViewIds.rvAttachment);
        // The attachment grid then scrolls with the page around it instead of scrolling by itself.
        attachmentList.setNestedScrollingEnabled(false);
        multipleMediaLayout=rootView.findViewById(ViewIds.llMultipleMedia);
        webView = rootView.findViewById(ViewIds.webview);

        // Webview settings
        webView.getSettings().setStandardFontFamily("Noto Sans");

        // Provisional size copied from the fixed-width font size; it is overwritten with 16 later
        // in this method.
        webView.getSettings().setDefaultFontSize(webView.getSettings().getDefaultFixedFontSize());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(false);

        // SINGLE_COLUMN keeps the description inside the screen width, together with the wide
        // viewport being turned off.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // consume move events so the web view itself does not scroll
        webView.setOnTouchListener((view, event) -> isMoveEvent(view, event));

        webView.setDrawingCacheEnabled(false);

        // This client opens tapped links outside the web view, handles certificate errors and
        // reloads the description when the page becomes about:blank; loadHtml replaces it with a
        // subclass each time.
        webView.setWebViewClient(new LinkWebViewClient());

        // Scoped to this fragment and used to record link-click events with the content id.
        activityTracker = new ViewModelProvider(this).get(ActivityTrackerPresenter.class);
        applaudFilledIcon = getResources().getDrawable(DrawableIds.ic_applaud_fill);
        applaudIcon=getResources().getDrawable(DrawableIds.ic_applaud_icon);

        // Hashtags, mentions, URLs, emails and phone numbers are all drawn in the same comment
        // username color.
        commentText.setModes(LinkMode.MODE_HASHTAG,LinkMode.MODE_MENTION,LinkMode.MODE_URL,
                LinkMode.MODE_EMAIL,LinkMode.MODE_PHONE);
        commentText.setHashtagModeColor(ContextCompat.getColor(getContext(),ColorIds.contentCommentUsernameColor));
        commentText.setMentionModeColor(ContextCompat.getColor(getContext(),ColorIds.contentCommentUsernameColor));
        commentText.setUrlModeColor(ContextCompat.getColor(getContext(),ColorIds.contentCommentUsernameColor));
        commentText.setEmailModeColor(ContextCompat.getColor(getContext(),ColorIds.contentCommentUsernameColor));
        commentText.setPhoneModeColor(ContextCompat.getColor(getContext(),ColorIds.contentCommentUsernameColor));

         pointsText.setOnClickListener(new DebouncedClickListener(this));
        likeSummaryText.setOnClickListener(new DebouncedClickListener(this));
        likeLayout.setOnClickListener(new DebouncedClickListener(this));
        bookmarkLayout.setOnClickListener(new DebouncedClickListener(this));
        bookmarkIcon.setOnClickListener(new DebouncedClickListener(this));
        internalShareLayout.setOnClickListener(new DebouncedClickListener(this));
        commentLayout.setOnClickListener(new DebouncedClickListener(this));
        seeMoreCommentsText.setOnClickListener(new DebouncedClickListener(this));
        userNameText.setOnClickListener(new DebouncedClickListener(this));
        userImage.setOnClickListener(new DebouncedClickListener(this));
        commentBarLayout.setOnClickListener(new DebouncedClickListener(this));
        commentsCountText.setOnClickListener(new DebouncedClickListener(this));
        // Passed-in content is drawn at once, so the screen is not empty while the network load
        // runs.
        if (initialContent != null) {
            bindContent(initialContent);
        }
        // Final default font size for the description, replacing the value copied earlier.
        webView.getSettings().setDefaultFontSize(16);

        if (!viewsInitialized){
            // The observers are attached before loadContentDetails, so the loading state and the
            // first result it produces are received.
            observeLoadState();
            observeContent();
            observeLikeUpdates();
            observeShares();
            observeBookmarkUpdates();
            observeErrors();
            loadContentDetails();
        }

    }

    /**
     * Draws from whatever Content it is given, including the projected copy that
     * updateLikeCommentSummary builds while a like is pending.
     */
    private void updateLikeButton(Content content) throws Exception {
        likeLayout.setVisibility(content.getRecognitionVisibility());

        if (content.isLiked()){
            likeIcon.setImageDrawable(applaudFilledIcon);
        }else{
            likeIcon.setImageDrawable(applaudIcon);
        }
    }

    /**
     * Handles the view model's like reply. It merges the reply into activeContent, clears the
     * pending flag with setRead(false) so the next tap is accepted, redraws, broadcasts action 9
     * and then requests an in-app review.
     */
    private void applyLikeUpdate(Content content){
        try {
            activeContent.setLiked(content.isLiked());
            activeContent.setLikeCount(content.getLikeCount());
            activeContent.setViewed(content.isViewed());
            activeContent.setFlagged(content.isFlagged());
            activeContent.setLikedUsers(content.getLikedUsers());
            activeContent.setRead(false);
            activeContent.postProcess();
            updateLikeButton(activeContent);
            updateLikeCommentSummary(activeContent);
            // The broadcast sets contentUpdatePending, so this fragment's own receiver skips the
            // echo and the like is not merged twice.
            broadcastContentUpdate(activeContent, 9);
            Utilities.triggerInAppReview(getActivity(), ReviewTrigger.LIKE);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Runs when the share link arrives. An internal share stores the link as activeContent's URL
     * and shares the whole item; an external share sends the plain text title, a space and the
     * link.
     */
    private void handleShare(ExternalShare share){
        try {
            if (isInternalShare){
                activeContent.setUrl(share.getShareLink());
                HubUtils.shareItem(getActivity(),activeContent);
            }
            else {
                HubUtils.shareText(getActivity(), activeContent.getTitle() + " " + share.getShareLink());
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Wraps the description HTML and loads it with the app assets as base URL, so relative
     * references resolve against the asset folder.
     */
    private void loadHtml(String content) throws UnsupportedEncodingException {

        String  wrappedContent = HubUtils.wrapHtmlDetail(content);

        // Clearing the cache on every call stops the web view from showing an earlier copy of the
        // description.
        webView.clearCache(true);
        // Each load installs a new client whose onPageFinished first loads the editor style script
        // and then runs the base handling, which reloads the description if the page turned into
        // about:blank.
        webView.setWebViewClient(new LinkWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadDefaultUrl();
                super.onPageFinished(view, url);
            }
        });
        webView.loadDataWithBaseURL("file:///android_asset/", wrappedContent,"text/html", "base64", null);
    }

    /**
     * Sends the changed content and an action code to every local receiver: 9 for likes and 17 for
     * bookmarks.
     */
    private void broadcastContentUpdate(Content content, int action) {
        try{
            // Set before sending, and the local broadcast is delivered later on the main thread,
            // so the flag is already in place when this fragment's own receiver runs.
            contentUpdatePending = true;
            Intent intent = new Intent("content_object_update_action");
            intent.putExtra("extra_content_item", content);
            intent.putExtra("extra_content_action", action);
            localBroadcastManager.sendBroadcast(intent);
        }catch (Exception e){
            logException(e);
        }

    }

    /**
     * Filled icon when the content is bookmarked, outline icon otherwise.
     */
    private void updateBookmarkIcon(Content content) throws Exception{
        if (content.isBookmark()){

            bookmarkIcon.setImageResource(DrawableIds.ic_bookmarked);
        }
        else {
            bookmarkIcon.setImageResource(DrawableIds.ic_bookmark);
        }
    }

    private void updateWebView(Content content) throws Exception{


        // The visibility comes from the content. An empty formatted description loads nothing, so
        // the web view keeps whatever it showed before.
        webView.setVisibility(content.getDescriptionVisibility());
        if (!TextUtils.isEmpty(content.getFormattedDescription())) {
            // Removes every literal backslash followed by &quot; before loading; for example
            // a\&quot;b becomes ab.
            loadHtml(content.getFormattedDescription().replace("\\&quot;", ""));
        }
    }
    /**
     * Empty links show a url_not_found toast; other links open in the browser and record a
     * content-link-click event with the content id. Exceptions are printed, not passed on.
     */
    private void openLink(String link) throws Exception{
        try {
            if (!TextUtils.isEmpty(link)) {
                HubUtils.openBrowser(getActivity(), link);
                activityTracker.trackAppEvent(String.valueOf(activeContent.getContentId()), "content-link-click");
            } else {
                Toast.makeText(getActivity(), getString(StringResources.url_not_found), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void observeContent() throws Exception{
        // Every observer here is tied to the view lifecycle owner, so emissions stop when the view
        // is destroyed, and a view created again gets fresh observers from initViews.
        viewModel.getContentLiveData().observe(getViewLifecycleOwner(), this::onContentLoaded);
    }

    private void observeLikeUpdates() throws Exception{
        // The like reply goes to applyLikeUpdate, which also clears the pending like flag.
        viewModel.getLikeLiveData().observe(getViewLifecycleOwner(), content -> applyLikeUpdate(content));
    }

    private void observeBookmarkUpdates() throws Exception{
        // The bookmark reply goes to onBookmarkChanged, which merges the flag and broadcasts
        // action 17.
        viewModel.getBookmarkLiveData().observe(getViewLifecycleOwner(), content -> onBookmarkChanged(content));

    }

    private void observeShares(){
        // The share link comes back here after onInternalShare or onExternalShare has called
        // loadShare.
        viewModel.getShareLiveData().observe(getViewLifecycleOwner(),share -> handleShare(share));
    }

    private void observeErrors() throws Exception{
        viewModel.getErrorLive().observe(getViewLifecycleOwner(), error -> onLoadError(error));
    }


    private void observeLoadState() throws Exception{
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), state -> handleLoadState(state));
    }

    @Override
    public void applyFragmentTheme() {

    }

    @Override
    public int getLayoutId() {
        return LayoutRes.new_fragment_recognition_detail;
    }

    @Override
    public Class<ContentViewModel> getViewModelClass() {
        return ContentViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }




    /**
     * currentContent is set first because updateLikeCommentSummary and bindUserHeader read it
     * rather than the argument.
     */
    private void bindContent(Content content) throws Exception {
        currentContent=content;


        bindTitle(content);
        bindMedia(content);
        bindTypeImage(content);
        bindPoints(content);
        bindUsersName(content);
        updateWebView(content);
        bindAttachments(content);
        updateLikeCommentSummary(content);
        updateLikeButton(content);
        updateCommentVisibility(content);
        bindPlaceholder(content);
        updateShareButton(content);
        updateBookmarkIcon(content);
        showMediaList(content);
        bindUserHeader();

        parentLayout.setVisibility(View.VISIBLE);
        // When an approve or reject tap caused this load, the result bar is shown first;
        // updateApprovalState then styles it from the new status.
        if(approvalPending) {
            showApprovalResult();

        }
        updateApprovalState();
    }

    private void showMediaList(Content item)  throws Exception{
        // A null or empty media list hides the recycler.
        if (item.getMedia() != null && !item.getMedia().isEmpty()) {
            mediaRecycler.setVisibility(View.VISIBLE);
            setupMediaRecycler(item);
        }
        else{
            mediaRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Attachments show in a two-column grid. A new adapter is made on each bind, and whether files
     * may be downloaded is taken from the content.
     */
    private void bindAttachments(Content item) throws Exception{
        if (item.getAttachments() != null && !item.getAttachments().isEmpty()) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            attachmentList.setVisibility(View.VISIBLE);
            attachmentList.setLayoutManager(layoutManager);
            AttachmentAdapter2 attachmentAdapter = new AttachmentAdapter2(getActivity(), item.getAttachments(),item.canDownloadAttachment());
            attachmentList.setAdapter(attachmentAdapter);
        } else {
            attachmentList.setVisibility(View.GONE);

        }
    }
    /**
     * The adapter is set only after a 10 ms delay on a Handler bound to the calling thread's
     * looper, so it runs in a later message rather than in the current bind pass.
     */
    private void setupMediaRecycler(Content item) {
        FlexboxLayoutManager layoutManager =
                new FlexboxLayoutManager(getActivity(), 0);
        layoutManager.setJustifyContent(2);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext(), 0);
        mediaRecycler.setLayoutManager(layoutManager);
        Handler test = new Handler();
        test.postDelayed(() -> setMediaAdapter(item), 10);
    }
    private void setMediaAdapter(Content item) {
        // The fragment is passed as the adapter's listener, so item taps come back to onMediaClick
        // and onMediaItemClick.
        MediaAdapter adapter=new MediaAdapter(item.getMedia(),getContext(),RecognitionDetailFragment.this,"isDetail",0,0);
        mediaRecycler.setAdapter(adapter);
    }

    private void setupToolbar() throws Exception{
        toolbar = (Toolbar) rootView.findViewById(ViewIds.app_bar);
        toolbar.setBackgroundColor(getToolbarBackgroundColor());
        // The platform action bar, when present, gets the same background color as the toolbar.
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().setBackgroundDrawable(new ColorDrawable(getToolbarBackgroundColor()));
        }

        RelativeLayout toolbarMainContainer = (RelativeLayout) toolbar.findViewById(ViewIds.rlMain);
        toolbarMainContainer.setVisibility(View.VISIBLE);
        navigationBackIcon = toolbar.findViewById(ViewIds.ivNavigationBack);

        final Drawable arrowDrawable = navigationBackIcon.getDrawable();
        // Setting color to an arrow drawable
        Drawable wrapDrawable = DrawableCompat.wrap(arrowDrawable);
        DrawableCompat.setTint(wrapDrawable.mutate(), getToolbarForegroundColor());
        navigationBackIcon.setImageDrawable(wrapDrawable);

        UserProfileImageView userProfileImageView = (UserProfileImageView) toolbar.findViewById(ViewIds.ivUser);
        TextView tvUserName = (TextView) toolbar.findViewById(ViewIds.tvUserName);

        // The toolbar's avatar and name stay hidden until bindUserHeader shows them with the
        // author's data.
        if (userProfileImageView != null && tvUserName != null) {
            userProfileImageView.setVisibility(View.GONE);
            tvUserName.setVisibility(View.GONE);
        }

    }


    /**
     * Registers at most one callback per view. The callback is enabled from the start, so a back
     * press runs exitDetail, and it is removed automatically with the view lifecycle owner.
     */
    public void setupBackCallback(){
        if (backCallback == null){
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    exitDetail();
                }
            };
            requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
        }

    }

    private void disableBackAndExit(){
        // The callback is disabled first; otherwise the activity's back press would call
        // handleOnBackPressed again and re-enter exitDetail instead of leaving the screen.
        this.backCallback.setEnabled(false);
        getActivity().onBackPressed();
    }



    private void bindTitle(Content value) throws Exception{
        // Visibility and text come straight from the content.
        recognitionTitle.setVisibility(value.getTitleVisibility());
        recognitionTitle.setText(value.getTitle());

    }


    private void updateCommentVisibility(Content content) throws Exception {
        // The comment button uses the content's action visibility.
        commentLayout.setVisibility(content.getActionVisibility());

    }

    private void bindPlaceholder(Content content) throws Exception{
    }

    /**
     * Builds the like summary and the comment count, shows each one only when it is non-empty and
     * the permissions allow it, and then picks a one-line or two-line layout once the summary has
     * been measured. Exceptions are only logged.
     */
    private void updateLikeCommentSummary(Content content) throws Exception {
        try{
            // while a like request is pending, the summary is built from the expected state
            if (content.isRead()){
                if (content.isLiked()) {
                    // While a like is pending, the summary is drawn from a copy that assumes the
                    // request will succeed, so the original content is left unchanged until the
                    // reply arrives.
                    Content likedContent = new Content();
                    likedContent.setLiked(false);
                    // Already-liked content projects an unlike: a like count of 3 becomes 2, and
                    // the button shows the outline icon.
                    likedContent.setLikeCount(content.getLikeCount()-1);
                    likedContent.setRecognizedUsers(content.getRecognizedUsers());
                    // The liked users list is copied, so the removals below do not touch the
                    // content's own list.
                    likedContent.setLikedUsers(content.getLikedUsers() != null ? new ArrayList<>(content.getLikedUsers()) : null);
                    updateLikeButton(likedContent);
                    // The list is null here only when the content had no liked users; an empty
                    // list is then used and nothing is added.
                    if (likedContent.getLikedUsers() == null){
                        likedContent.setLikedUsers(new ArrayList<>());
                        if (content.getLikedUsers() != null) {
                            likedContent.getLikedUsers().addAll(content.getLikedUsers());
                        }
                    }
                    if (!likedContent.getLikedUsers().isEmpty()){
                        // Compared with the user id saved in preferences. With one entry, the
                        // current user is removed; with two, the current user is removed from
                        // whichever slot holds them. A list of three or more is left as it is.
                        if (likedContent.getLikedUsers().size() == 1 && likedContent.getLikedUsers().get(0).getUserId().equals(NewPreferenceHelper.loadUserData(getContext()).getUserId())) {
                            likedContent.getLikedUsers().remove(0);
                        }
                        else if (likedContent.getLikedUsers().size() == 2){
                            if (likedContent.getLikedUsers().get(0).getUserId().equals(NewPreferenceHelper.loadUserData(getContext()).getUserId())){
                                likedContent.getLikedUsers().remove(0);
                            }else if (likedContent.getLikedUsers().get(1).getUserId().equals(NewPreferenceHelper.loadUserData(getContext()).getUserId())){
                                likedContent.getLikedUsers().remove(1);
                            }
                        }
                    }
                    likeSummary=HubUtils.getApplauseText(likedContent);

                }else {
                    // Content that is not liked projects a like: a count of 3 becomes 4, and the
                    // button shows the filled icon.
                    Content likedContent = new Content();
                    likedContent.setLiked(true);
                    likedContent.setLikeCount(content.getLikeCount()+1);
                    if (likedContent.getLikedUsers() == null){
                        likedContent.setLikedUsers(new ArrayList<>());
                        likedContent.getLikedUsers().addAll(content.getLikedUsers());
                    }
                    likedContent.setRecognizedUsers(content.getRecognizedUsers());
                    updateLikeButton(likedContent);
                    // The current user is put at the front, so for liked users [A] the applause
                    // text is built from [me, A].
                    likedContent.getLikedUsers().add(0, NewPreferenceHelper.loadUserData(getContext()));
                    likeSummary=HubUtils.getApplauseText(likedContent);

                }
            }else {
                likeSummary=HubUtils.getApplauseText(content);
            }
            // The count is read from currentContent, which commentEditedReceiver also updates. It
            // is text only above 0; for example 5 uses the plural form for 5.
            if (currentContent.getCommentCount() > 0) {
                commentCountText = getContext().getResources().getQuantityString(PluralRes.plurals_comment, currentContent.getCommentCount(), currentContent.getCommentCount());
            } else {
                commentCountText = "";
            }
            // The summary shows only if the text is non-empty and the bound content's permissions
            // allow liking.
            if (!TextUtils.isEmpty(likeSummary) && currentContent.getPermissions().canLike()){
                likeSummaryText.setVisibility(View.VISIBLE);
                likeSummaryText.setText(likeSummary);
            }else {
                likeSummaryText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(commentCountText) && currentContent.getPermissions().canViewComment()){
                commentsCountText.setVisibility(View.VISIBLE);
                commentsCountText.setText(commentCountText);
            }else {
                commentsCountText.setVisibility(View.GONE);
            }
            // Widths are known only after layout, so the choice of orientation waits for the next
            // global layout pass of the summary text.
            likeSummaryText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(!TextUtils.isEmpty(likeSummary) && !TextUtils.isEmpty(commentCountText)&& getLikeSummaryText().getVisibility()==View.VISIBLE && getCommentsCountText().getVisibility()==View.VISIBLE){
                        // both summaries fit on one line only when the like summary is short enough
                        if (getLikeSummaryText().getMeasuredWidth() < screenWidth*0.6) {
                            getDotIcon().setVisibility(View.VISIBLE);
                            getLikeCommentLayout().setOrientation(LinearLayout.HORIZONTAL);
                        }
                        else {
                            getLikeCommentLayout().setOrientation(LinearLayout.VERTICAL);
                            getDotIcon().setVisibility(View.GONE);
                        }
                    }
                    else{
                        getDotIcon().setVisibility(View.GONE);
                    }
                    // The listener removes itself after its first run, so each call of this method
                    // causes one decision.
                    getLikeSummaryText().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            // The whole row is hidden only when both texts are empty.
            if (!TextUtils.isEmpty(likeSummary) || !TextUtils.isEmpty(commentCountText)){
                likeCommentLayout.setVisibility(View.VISIBLE);
            }else {
                likeCommentLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Utilities.Log(e);
        }
    }
    /**
     * Chooses the media layout for the post and starts the image loads. Each of the three targets
     * scales the loaded bitmap before showing it and fills its view with the placeholder color if
     * the load fails.
     */
    private void bindMedia(Content content) throws Exception {
        try {
            // All three image views are cleared first, so a new bind never shows a bitmap from the
            // previous content while the new one loads.
            mediaLayout.setVisibility(View.VISIBLE);
            singleImage.setImageDrawable(null);
            singleImage.setImageBitmap(null);
            singleImage.setBackground(null);
            recognitionImage.setImageDrawable(null);
            recognitionImage.setImageBitmap(null);
            recognitionImage.setBackground(null);
            videoImage.setImageDrawable(null);
            videoImage.setImageBitmap(null);
            videoImage.setBackground(null);
            int placeholderColor = ContextCompat.getColor(getContext(),ColorIds.placeholder_bg);
            CustomTarget<Bitmap> singleImageTarget = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        try{
                            getSingleImage().setImageBitmap(BitmapUtils.scaleBitmap(resource));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                }
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    getSingleImage().setBackgroundColor(placeholderColor);
                    super.onLoadFailed(errorDrawable);
                }
            };
            CustomTarget<Bitmap> imageTarget = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        try{
                            getRecognitionImage().setImageBitmap(BitmapUtils.scaleBitmap(resource));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                }
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    getRecognitionImage().setBackgroundColor(placeholderColor);
                    super.onLoadFailed(errorDrawable);
                }
            };
            CustomTarget<Bitmap> videoImageTarget = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        try{
                            getVideoImage().setImageBitmap(BitmapUtils.scaleBitmap(resource));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                }
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    getVideoImage().setBackgroundColor(placeholderColor);
                    super.onLoadFailed(errorDrawable);
                }
            };

            multipleMediaLayout.setVisibility(View.GONE);
            videoPlayIcon.setVisibility(View.GONE);
            singleImage.setVisibility(View.GONE);

            // When the post has both an image and a video thumbnail, both appear side by side in
            // the two-part layout, and the single view stays hidden.
            if (!TextUtils.isEmpty(content.getImageUrl()) && content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getThumbnailUrl())){
                videoPlayIcon.setVisibility(View.GONE);
                singleImage.setVisibility(View.GONE);
                singleImage.setAspectRatio(content.getVideo().getAspectRatio());
                multipleMediaLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().preload(getContext(), content.getImage().getUrl(), imageTarget);
                ImageLoader.getInstance().preload(getContext(), content.getVideo().getThumbnailUrl(), videoImageTarget);
            }
            else if (!TextUtils.isEmpty(content.getImageUrl())) {
                videoPlayIcon.setVisibility(View.GONE);
                multipleMediaLayout.setVisibility(View.GONE);
                singleImage.setVisibility(View.VISIBLE);
                singleImage.setAspectRatio(content.getImage().getAspectRatio());
                ImageLoader.getInstance().preload(getContext(), content.getImage().getUrl(), singleImageTarget);
            }
            else if (content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getThumbnailUrl())) {
                multipleMediaLayout.setVisibility(View.GONE);
                singleImage.setVisibility(View.VISIBLE);
                videoPlayIcon.setVisibility(View.VISIBLE);
                singleImage.setAspectRatio(content.getVideo().getAspectRatio());
                ImageLoader.getInstance().preload(getContext(), content.getVideo().getThumbnailUrl(), singleImageTarget);
            }
            else{
                multipleMediaLayout.setVisibility(View.GONE);
                mediaLayout.setVisibility(View.GONE);
                videoPlayIcon.setVisibility(View.GONE);
                singleImage.setVisibility(View.GONE);
            }
            // The click listeners are attached on every bind, so they always refer to the content
            // passed in this time.
            recognitionImage.setOnClickListener(new DebouncedClickListener(v -> onImageClicked(content, v)));
            videoPlayIcon.setOnClickListener(new DebouncedClickListener(v -> onPlayClicked(v)));
            videoImage.setOnClickListener(new DebouncedClickListener(v -> onVideoClicked(v)));
            singleImage.setOnClickListener(new DebouncedClickListener(v -> onSingleImageClicked(content, v)));
        }catch (Exception e){
            logException(e);
        }
    }
    /**
     * The type image shows only when the content has a recognition type with an image URL; a tap
     * on it opens the image full screen.
     */
    private void bindTypeImage(Content content) throws Exception{
        if (content.getRecognitionType() != null && !TextUtils.isEmpty(content.getRecognitionType().getImageUrl())) {
            typeImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(AppContextHolder.getApplication(), content.getRecognitionType().getImageUrl(), typeImage);
            typeImage.setOnClickListener(new DebouncedClickListener(v -> onTypeImageClicked(content, v)));
        } else {
            typeImage.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the toolbar header with the author of currentContent. Content without an author, or
     * submitted by an admin, hides the avatar and name instead.
     */
    private void bindUserHeader() throws Exception{
        try {

            TextView tvUserName = (TextView) toolbar.findViewById(ViewIds.tvUserName);
            tvUserName.setVisibility(View.VISIBLE);
            tvUserName.setTextColor(getToolbarForegroundColor());
            TextView tvLastSeen = (TextView) toolbar.findViewById(ViewIds.tvLastSeen);
            tvLastSeen.setTextColor(getToolbarForegroundColor());
            LinearLayout llUser = (LinearLayout) toolbar.findViewById(ViewIds.llUser);
            UserProfileImageView userProfileImageView = (UserProfileImageView) toolbar.findViewById(ViewIds.ivUser);
            userProfileImageView.setVisibility(View.VISIBLE);
            userProfileImageView.bringToFront();
            if (currentContent != null){
                if (currentContent.getCreatedBy() != null && !currentContent.isAdminSubmitted()){
                    try {
                        llUser.setOnClickListener(this);
                        // With an empty first name the name text and avatar are left as they were,
                        // but the tap handlers below are still attached.
                        if (!TextUtils.isEmpty(currentContent.getCreatedBy().getFirstName())) {
                            if (!TextUtils.isEmpty(currentContent.getCreatedBy().getLastName())) {
                                // Both name parts are used when a last name exists; otherwise the
                                // last name is passed as an empty string. The avatar shows the
                                // image URL if one exists, or else the initials with an empty URL.
                                tvUserName.setText(Utilities.getUserName(currentContent.getCreatedBy().getFirstName(), currentContent.getCreatedBy().getLastName()));
                                if (currentContent != null && currentContent.getCreatedBy() != null) {
                                    if (!TextUtils.isEmpty(currentContent.getCreatedBy().getAvatarUrl())) {
                                        userProfileImageView.applyThemeAndSetInitials(Utilities.getName(currentContent.getCreatedBy().getFirstName(),
                                                currentContent.getCreatedBy().getLastName()), currentContent.getCreatedBy().getAvatarUrl());
                                    } else {
                                        userProfileImageView.applyThemeAndSetInitials(Utilities.getName(currentContent.getCreatedBy().getFirstName(), currentContent.getCreatedBy().getLastName()), "");
                                    }
                                }
                            }else {
                                tvUserName.setText(Utilities.getUserName(currentContent.getCreatedBy().getFirstName(), ""));
                                if (currentContent != null && currentContent.getCreatedBy() != null) {
                                    if (!TextUtils.isEmpty(currentContent.getCreatedBy().getAvatarUrl())) {
                                        userProfileImageView.applyThemeAndSetInitials(Utilities.getName(currentContent.getCreatedBy().getFirstName(), ""), currentContent.getCreatedBy().getAvatarUrl());
                                    } else {
                                        userProfileImageView.applyThemeAndSetInitials(Utilities.getName(currentContent.getCreatedBy().getFirstName(), ""), "");
                                    }
                                }
                            }
                        }
                        userProfileImageView.setOnClickListener(new DebouncedClickListener(v -> onUserImageClicked(v)));
                        tvUserName.setOnClickListener(new DebouncedClickListener(v -> onUserNameClicked(v)));
                        tvLastSeen.setOnClickListener(new DebouncedClickListener(v -> onLastSeenClicked(v)));
                    }catch (Exception e){
                        // If anything inside the author block throws, the published text is
                        // emptied, although the date below can fill it again.
                        tvLastSeen.setText("");
                    }
                }else {
                    userProfileImageView.setVisibility(View.GONE);
                    tvUserName.setVisibility(View.GONE);
                }
                // The date is shown with a leading space and the content's published visibility,
                // and only when it is non-empty.
                if (!TextUtils.isEmpty(currentContent.getPublishedOn())) {
                    tvLastSeen.setVisibility(currentContent.getPublishedVisibility());
                    tvLastSeen.setText(" " + currentContent.getPublishedOn());
                }
            }
        }catch (Exception e){
            logException(e);
        }
    }

    private void updateShareButton(Content item) throws Exception {
        // The share button hides only when the content cannot be shared externally and recognition
        // sharing is unavailable; if either is possible it is shown.
        if (!item.canShareExternally() && !HubUtils.isRecognitionAvailable(getContext())) {
            internalShareLayout.setVisibility(View.GONE);
        } else {
            internalShareLayout.setVisibility(View.VISIBLE);
            shareIcon.setImageDrawable(getResources().getDrawable(DrawableIds.new_ic_share));
        }
    }

    /**
     * Shows the tagged users as clickable rich text when there are recognized users; with none,
     * the view keeps its earlier state.
     */
    public final void bindUsersName(Content content) throws Exception{

        if (content.getRecognizedUsers() != null && !content.getRecognizedUsers().isEmpty()) {
            usersNameText.setVisibility(View.VISIBLE);
            // On both bind paths activeContent is the same object as content, so the rich text
            // prepared here is the tagged text appended below.
            activeContent.prepareRichText(getActivity(), false);
            // The text is cleared and then appended, so the spans in the tagged text stay on the
            // view, and LinkTouchHandler passes taps on them through.
            usersNameText.setText("");
            usersNameText.append(content.getTaggedUsersText());
            usersNameText.setMovementMethod(new LinkTouchHandler());
        }
    }


    /**
     * A reward claim takes precedence over points. A Tango reward reads as given or received
     * depending on whether the current user created the post; another reward shows its title;
     * otherwise nonzero points show an awarded or received label, and zero points hide the view.
     */
    private void bindPoints(Content content) throws Exception{
        if (content.getRewardClaim() != null) {
            pointsText.setVisibility(View.VISIBLE);
            if (content.getRewardClaim().isTangoReward()) {
                String redeemName = content.getRewardClaim().getTitle();
                if (content.getCreatedBy() != null && content.getCreatedBy().getUserId() == NewPreferenceHelper.getUserId()) {
                    pointsText.setText(getResources().getString(StringResources.given_tango_reward, redeemName));
                } else {
                    pointsText.setText(getResources().getString(StringResources.received_tango_reward, redeemName));
                }
            }else{
                pointsText.setText(content.getRewardClaim().getTitle());
            }
        } else if (content.getPoints() != 0) {
            pointsText.setVisibility(View.VISIBLE);
            String pointText;
            if (content.getCreatedBy() != null && content.getCreatedBy().getUserId() == NewPreferenceHelper.getUserId()) {
                // For example, 5 points give the label, a space and the lowercased plural text for
                // 5.
                pointText = getResources().getString(StringResources.your_recognition_awarded) + " " +
                        getContext().getResources().getQuantityString(PluralRes.plurals_points, content.getPoints(), content.getPoints()).toLowerCase();
            }
            else{
                pointText = getResources().getString(StringResources.received_points_only) + " " +
                        getContext().getResources().getQuantityString(PluralRes.plurals_points, content.getPoints(), content.getPoints()).toLowerCase();
            }
            pointsText.setText(pointText);
        } else {
            pointsText.setVisibility(View.GONE);
        }
    }
    /**
     * Span drawn in semi-bold for names in the approval text; its onClick is empty, so tapping it
     * does nothing.
     */
    private ColoredClickableSpan createUserSpan(int color,Activity activity) {
        return new ColoredClickableSpan(
                color,
                -3355444,
                false,
                FontLoader.getInstance().loadSemiBoldFont(activity)
        ) {
            @Override
            public void onClick(View widget) {
            }
        };
    }

    /**
     * Same as createUserSpan but in the regular font, for the fixed label parts of the approval
     * text.
     */
    private ColoredClickableSpan createLabelSpan(int color,Activity activity) {
        return new ColoredClickableSpan(
                color,
                -3355444,
                false,
                FontLoader.getInstance().loadRegularFont(activity)
        ) {
            @Override
            public void onClick(View widget) {
            }
        };
    }

    /**
     * Handles taps on links in the description by their hit-test type, certificate errors, and a
     * page that turned into about:blank.
     */
    public class LinkWebViewClient extends WebViewClient {

        /**
         * Only mailto: opens a send intent and only tel: opens the dialer; any other link, and an
         * empty one, is ignored.
         */
        public final void openContactLink(String link) throws Exception{
            if (!TextUtils.isEmpty(link) && link.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(link));
                startActivity(intent);
            }else if (!TextUtils.isEmpty(link) && link.startsWith("tel:")){
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(link));
                startActivity(intent);
            }
        }
        /**
         * Same as openLink: empty links show a toast, others open in the browser and record a
         * click event with the content id.
         */
        public final void openUrl(String link) throws Exception{
            try {
                if (!TextUtils.isEmpty(link)) {
                    HubUtils.openBrowser(getActivity(), link);
                    activityTracker.trackAppEvent(String.valueOf(activeContent.getContentId()), "content-link-click");
                } else {
                    Toast.makeText(getActivity(), getString(StringResources.url_not_found), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void openMediaLink(String link) throws Exception{
                if (!TextUtils.isEmpty(link)){
                try {
                    // The extension is read from the link's file URL; png, jpg, jpeg and gif, in
                    // any case, open in the full-screen image viewer, and anything else opens in
                    // the in-app web view.
                    String extension = Utilities.getFileExtension(Utilities.getFileUrl(link));
                    if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif")) {
                        try {
                            ArrayList<com.cybenex.dragtodismiss.MediaData> medias = new ArrayList<>();
                            com.cybenex.dragtodismiss.MediaData media = new com.cybenex.dragtodismiss.MediaData();
                            // A duration of -1 is passed for a still image, together with the
                            // index -1 in the start call below.
                            media.setDuration(-1);
                            media.setMediaUrl(link);
                            medias.add(media);
                            DragToDismissActivity.start(getActivity(), medias, -1, -1, getWebView(), false);
                        }catch (Exception e){
                            Utilities.Log(e);
                        }
                    } else {
                        HubUtils.openWebView(getContext(),link, "",false,false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else if (!TextUtils.isEmpty(link) && link.startsWith("tel:")){
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(link));
                startActivity(intent);
             }
        }
        @Override
        public void onPageFinished(WebView webView, String url) {
            try {
                if (url.equalsIgnoreCase("about:blank")) {
                    loadHtml(activeContent.getDescription());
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
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The default text stays when the primary error matches none of the four cases, and
            // the want_continue text is appended in every case.
            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = getString(StringResources.certificate_not_trusted);
                    break;
                case SslError.SSL_EXPIRED:
                    message = getString(StringResources.certificate_expired);
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = getString(StringResources.certificate_hostname_mismatch);
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = getString(StringResources.certificate_not_valid);
                    break;
            }
            message += getString(StringResources.want_continue);

            // the dialog tells the user of the certificate error; either answer cancels the load
            final Dialog alertDialog = new CommonAlertDialog(getActivity(), new AlertDialogListener() {
                @Override
                public void onPositiveClick() {
                    handler.cancel();
                }

                @Override
                public void onNegativeClick() {
                    handler.cancel();
                }
            }, new CommonAlertModel(getString(StringResources.ssl_certificate_error), message, getString(StringResources.ok), getString(StringResources.cancel)));
            // The dialog window gets the rounded-corner background before it is shown.
            alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));

            alertDialog.show();
        }

        /**
         * Overload that older platform versions call; it routes exactly like the request overload
         * below.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                    WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    // Taps on text links open externally, taps on images go to openMediaLink, and
                    // anything else goes to openContactLink.
                    if (hitTestResult != null && (hitTestResult.getType() == WebView.HitTestResult.ANCHOR_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE)) {
                        if (!TextUtils.isEmpty(url)) {
                            openUrl(url);
                        }
                        // Every branch returns true, so the web view never navigates away itself;
                        // only an exception returns false, and then the web view loads the URL.
                        return true;
                    }
                    else if (hitTestResult != null && (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                        openMediaLink(url);
                        return true;
                    }

                    else {
                        openContactLink(url);
                        return true;
                    }
            } catch (Exception e) {
                logException(e);
                return false;
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            try {
                    WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    if (hitTestResult != null && (hitTestResult.getType() == WebView.HitTestResult.ANCHOR_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE)) {
                        // Only the link branch checks the request for null; the other branches
                        // read its URL directly.
                        if (request != null && request.getUrl() != null){
                            openUrl(request.getUrl().toString());
                        }
                        return true;
                    }
                    else  if (hitTestResult != null && (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                        openMediaLink(request.getUrl().toString());
                        return true;
                    }
                    else {
                        openContactLink(request.getUrl().toString());
                        return true;
                    }
            } catch (Exception e) {
                logException(e);

                return false;
            }
        }
    }

    /**
     * Loads the editor style script URL that HubUtils builds into the web view; loadHtml's client
     * calls this after each page finishes.
     */
    private void loadDefaultUrl(){
        try {
            String url = HubUtils.getEditorStyleScript(getContext());
            webView.loadUrl(url);
        }catch (Exception e ){
e.printStackTrace();
        }
    }
    /**
     * Only move events are consumed, so the web view never scrolls by itself, while down and up
     * events still reach it and link taps keep working.
     */
    private static boolean isMoveEvent(View view, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }

    /**
     * Opens activeContent's image full screen from the tapped view. The content id is stored in
     * the media duration field and passed as the id, with index 0; an empty image URL is left
     * unset.
     */
    public final void openMediaPreview(View imageView) throws Exception{
        ArrayList<com.cybenex.dragtodismiss.MediaData> medias = new ArrayList<>();
        com.cybenex.dragtodismiss.MediaData media = new com.cybenex.dragtodismiss.MediaData();
        media.setDuration(activeContent.getContentId());
        if (!TextUtils.isEmpty(activeContent.getImageUrl())){
            media.setMediaUrl(activeContent.getImageUrl());
        }
        medias.add(media);
        DragToDismissActivity.start(getActivity(), medias, activeContent.getContentId(), 0, imageView);
    }

    public final void exitDetail(){
        // A detached fragment has no activity, so nothing is done.
        if (getActivity() != null){
            setBottomNavVisible(true);
            disableBackAndExit();
        }
    }

    public void setBottomNavVisible(boolean visible){
        // Only a DashboardActivity host has this bottom bar; other hosts are left untouched.
        if (visible){
            if (getActivity() instanceof DashboardActivity) {
                AHBottomNavigation bottomNavigation = getActivity().findViewById(ViewIds.bottom_navigation_dashboard);
                    bottomNavigation.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (getActivity() instanceof  DashboardActivity){
                AHBottomNavigation bottomNavigation = getActivity().findViewById(ViewIds.bottom_navigation_dashboard);
                bottomNavigation.setVisibility(View.GONE);
            }

        }
    }

    private ImageView getDotIcon() {
        return dotIcon;
    }
    private TextView getLikeSummaryText() {
        return likeSummaryText;
    }
    private TextView getCommentsCountText() {
        return commentsCountText;
    }
    private LinearLayout getLikeCommentLayout(){
        return likeCommentLayout;
    }

    private ImageView getRecognitionImage() {
            return recognitionImage;
    }

    private EventAspectRatioImage getSingleImage() {
        return singleImage;
    }
    private ImageView getVideoImage() {
        return videoImage;
    }
    private WebView getWebView() {
        return webView;
    }



    /**
     * Runs 10 seconds after showApprovalResult: the bottom bar comes back, and the result bar
     * stays visible.
     */
    private void showApprovalBar(){
        setBottomNavVisible(true);
        approvedLayout.setVisibility(View.VISIBLE);
        bottomApproveLayout.setVisibility(View.VISIBLE);

    }
    /**
     * Replaces the action buttons with the approval result bar, hides the bottom bar for now and
     * clears approvalPending, so the next content emission does not refresh the approval lists
     * again.
     */
    public final void showApprovalResult(){


        setBottomNavVisible(false);
        bottomButtonsView.setVisibility(View.GONE);
        firstDivider.setVisibility(View.GONE);
        secondDivider.setVisibility(View.GONE);
        bottomApproveLayout.setVisibility(View.VISIBLE);
        approvedLayout.setVisibility(View.VISIBLE);
        approveButtonLayout.setVisibility(View.GONE);
        approvalPending=false;
        // 10000 ms is 10 seconds. The delay is posted on the result view, so it runs on the main
        // thread.
        approvedLayout.postDelayed(() -> {
            showApprovalBar();
        }, 10000);


    }

    /**
     * Carries only the id, the type and the featured item; loadContentDetails sees the featured
     * item and requests with the last flag set to false.
     */
    public static RecognitionDetailFragment newFeaturedInstance(int contentId, int contentType, HEFeaturedItem featuredItem) {
        RecognitionDetailFragment fragment = new RecognitionDetailFragment();
        Bundle args = new Bundle();
        args.putInt("extra_content_id", contentId);
        args.putInt("CONTENT_TYPE", contentType);
        args.putParcelable("CONTENT_FEATURED", featuredItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Carries the full content, so the post is drawn at once and then refreshed from the network.
     */
    public static RecognitionDetailFragment newInstance(Content recognition) {
        RecognitionDetailFragment fragment = new RecognitionDetailFragment();
        Bundle args = new Bundle();
        args.putInt("extra_content_id", recognition.getContentId());
        args.putInt("CONTENT_TYPE", recognition.getType());
        args.putParcelable("extra_content", recognition);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Carries no id or type; onCreate reads the type from the deep-link data, and
     * loadContentDetails uses the link's source and extras.
     */
    public static RecognitionDetailFragment newDeepLinkInstance(DeepLinkData deepLinkData) throws Exception{
        RecognitionDetailFragment fragment = new RecognitionDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_deep_link_data", deepLinkData);
        args.putBoolean("is_from_deep_link", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The parcelable comes back as null when the argument is absent, which is the case for
            // the featured and deep-link entry points.
            initialContent = getArguments().getParcelable("extra_content");
            featuredItem = getArguments().getParcelable("CONTENT_FEATURED");
            // A missing int argument reads as 0, not -1, so the -1 guard in loadContentDetails
            // catches only a -1 that was passed in.
            contentId = getArguments().getInt("extra_content_id");
            contentType = getArguments().getInt("CONTENT_TYPE");
            if (initialContent != null) {
                activeContent = initialContent;
            }
            if (getArguments().containsKey("extra_deep_link_data")){
                fromDeepLink = getArguments().getBoolean("is_from_deep_link");
                deepLinkData = getArguments().getParcelable("extra_deep_link_data");
                // A deep link overrides the content type with the link's type id.
                contentType = deepLinkData.getTypeId();
            }
        } else{
            if (initialContent != null){
                activeContent = initialContent;
            }
        }
    }
    /**
     * Handles each content emission. The new object replaces activeContent, the options menu is
     * rebuilt, and the content is bound; after an approve or reject, the approval lists are also
     * told to refresh.
     */
    private void onContentLoaded(Content content){
        try {
            requestRefresh();
            hideEmptyLayout();
            activeContent = content;
            getActivity().invalidateOptionsMenu();
            if (approvalPending){
                // let the approval lists reload after an approve or reject
                if (ApprovalFragment.sharedViewModel != null) {
                    ApprovalFragment.sharedViewModel.getRefreshingLiveData().setValue(true);
                }
                if (ApprovalListFragment.sharedViewModel != null) {
                    ApprovalListFragment.sharedViewModel.getRefreshingLiveData().setValue(true);
                }
                if (ApprovalListFragment2.sharedViewModel != null) {
                    ApprovalListFragment2.sharedViewModel.getRefreshingLiveData().setValue(true);
                }

            }
            bindContent(activeContent);
        }
        catch (Exception e){
            logException(e);
        }
    }
    /**
     * Copies only the bookmark flag from the reply, redraws the icon and broadcasts action 17,
     * which this fragment's own receiver skips.
     */
    private void onBookmarkChanged(Content content){
        try{
            activeContent.setBookmark(content.isBookmark());
            updateBookmarkIcon(activeContent);
            broadcastContentUpdate(activeContent, 17);
        }catch (Exception e){
            logException(e);
        }
    }
    /**
     * Starts the detail request. Deep links pass the link's source and extras and a flag from the
     * passed-in content's approval state, or false when there is none.
     */
    private void loadContentDetails(){
        if (fromDeepLink) {
            hideEmptyLayout();
            viewModel.loadContentWithParams(contentType, deepLinkData.getSource(), deepLinkData.getExtras(), initialContent != null ? initialContent.getIsApproved() : false);
        } else if (contentType == -1 || contentId == -1) {
            return;
        } else {
            hideEmptyLayout();
            HashMap<String, String> params = new HashMap<>();
            // On the first load, currentContent is the passed-in content bound in initViews, so
            // its detail text becomes the origin and a non-empty subtitle becomes originTermId.
            if (currentContent != null && currentContent.getDetailText() != null) {
                params.put("origin", currentContent.getDetailText());
                if (!TextUtils.isEmpty(currentContent.getSubtitle())) {
                    params.put("originTermId", currentContent.getSubtitle());
                }
            }
            // Passed-in content not in the k-approval thread, including content with no thread,
            // and featured items request with the last flag false; k-approval content, or no
            // content and no featured item, request with true.
            if (initialContent != null && (initialContent.getThreadId() == null || (initialContent.getThreadId() != null && !initialContent.getThreadId().equals("k-approval")))) {
                viewModel.loadContentWithParams(contentType, String.valueOf(contentId), params, false);
            } else if (featuredItem != null) {
                viewModel.loadContentWithParams(contentType, String.valueOf(contentId), params, false);
            } else {
                viewModel.loadContentWithParams(contentType, String.valueOf(contentId), params, true);
            }
        }
    }

    private void onLoadError(Throwable throwable){
        handleError(throwable);
    }

    /**
     * Opens the swipeable list viewer only when there is more than one media item, copying each
     * item's duration and URL plus its video URL when it is a video, and starting at the tapped
     * position.
     */
    @Override
    public void onMediaItemClick(int position) {
        try {
            if (currentContent != null && currentContent.getMedia() != null && currentContent.getMedia().size() > 1) {
                ArrayList<com.cybenex.dragtodismiss.MediaData> medias = new ArrayList<>();
                for (int i = 0; i < currentContent.getMedia().size(); i++) {
                    com.cybenex.dragtodismiss.MediaData media = new com.cybenex.dragtodismiss.MediaData();
                    media.setDuration(currentContent.getMedia().get(i).getDuration());
                    media.setMediaUrl(currentContent.getMedia().get(i).getMediaUrl());
                    if (currentContent.getMedia().get(i).isVideo()) {
                        media.setVideo(true);
                        media.setVideoUrl(currentContent.getMedia().get(i).getVideoUrl());
                    }
                    medias.add(media);
                }
                DragToDismissListActivity.start(getActivity(), medias, currentContent.getContentId(), currentContent.getCreatedBy().getFirstName(), position, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPermissionDenied(int position) {

    }

    /**
     * Opens the recognized users pager at the tapped position with the post title; the users are
     * copied into a new list and no shared elements are passed.
     */
    @Override
    public void onUserSelected(int position, UserData user) {
        try {
            if (activeContent != null) {
                ArrayList users = new ArrayList<>(activeContent.getRecognizedUsers());
                ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                sharedElementListener.onSharedElements(RecognizedUsersPagerFragment.newInstance(users, position, activeContent.getTitle()), sharedElements);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchLoadState(LoadingState2 loadingState) throws Exception{
        // Maps each loading state to one base fragment action; other states are ignored.
        switch (loadingState){
            case LOADING:{
                showLoader();
                break;
            }
            case LOADING_COMPLETED:{
                hideLoader();
                break;
            }
            case CIRCULAR_LOADING:{
                refreshTheme();
                break;
            }
            case CIRCULAR_LOADING_COMPLETED:{
                detachConnectivity();
                break;
            }
            default:
                break;
        }
    }
    private void handleLoadState(LoadingState2 state){
        try {
            dispatchLoadState(state);
        } catch (Exception e) {
            logException(e);
        }
    }
    /**
     * All three header handlers open the same profile, that of currentContent's author.
     */
    private void onUserImageClicked(View v){
        try {
            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
            sharedElementListener.onSharedElements(ProfileFragment.newInstance(getActivity(), currentContent.getCreatedBy().getUserId(),false), sharedElements);
        } catch (Exception e) {
            logException(e);
        }
    }
    private void onUserNameClicked(View v){
        try {
            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
            sharedElementListener.onSharedElements(ProfileFragment.newInstance(getActivity(), currentContent.getCreatedBy().getUserId(),false), sharedElements);
        } catch (Exception e) {
            logException(e);
        }
    }
    private void onLastSeenClicked(View v){
        try {
            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
            sharedElementListener.onSharedElements(ProfileFragment.newInstance(getActivity(), currentContent.getCreatedBy().getUserId(),false), sharedElements);
        } catch (Exception e) {
            logException(e);
        }
    }


    /**
     * Tapping the image of the two-part layout plays the video when the post has a video
     * thumbnail, and otherwise previews the image from this view.
     */
    private void onImageClicked(Content contentData, View v){
        try {

            if (contentData.getVideo() != null && !TextUtils.isEmpty(contentData.getVideo().getThumbnailUrl())) {
                try {
                    playVideo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                openMediaPreview(recognitionImage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A single video item goes straight to the player, a single image opens the viewer with just
     * that item, and a longer list opens the viewer on all items at pos. An empty or null list
     * does nothing.
     */
    @Override
    public void onMediaClick(int pos, View imageView, String videoUrl, int imageWidth, int imageheight) {
        try {
            if (currentContent.getMedia() != null && currentContent.getMedia().size() == 1) {
                if (currentContent.getMedia().get(0).isVideo()) {
                    VideoPlayerActivity.start(getActivity(), currentContent.getMedia().get(0).getVideoUrl(), false);
                } else {
                    ArrayList<com.cybenex.dragtodismiss.MediaData> medias = new ArrayList<>();
                    for (int i = 0; i < currentContent.getMedia().size(); i++) {
                        com.cybenex.dragtodismiss.MediaData media = new com.cybenex.dragtodismiss.MediaData();
                        media.setDuration(currentContent.getMedia().get(i).getDuration());
                        media.setMediaUrl(currentContent.getMedia().get(i).getMediaUrl());
                        if (currentContent.getMedia().get(i).isVideo()) {
                            media.setVideo(true);
                            media.setVideoUrl(currentContent.getMedia().get(i).getVideoUrl());
                        }
                        medias.add(media);
                    }
                    DragToDismissActivity.start(getActivity(), medias, currentContent.getContentId(), pos, imageView);
                }
            } else if (currentContent.getMedia() != null && !currentContent.getMedia().isEmpty()) {
                ArrayList<com.cybenex.dragtodismiss.MediaData> medias = new ArrayList<>();
                for (int i = 0; i < currentContent.getMedia().size(); i++) {
                    com.cybenex.dragtodismiss.MediaData media = new com.cybenex.dragtodismiss.MediaData();
                    media.setDuration(currentContent.getMedia().get(i).getDuration());
                    media.setMediaUrl(currentContent.getMedia().get(i).getMediaUrl());
                    if (currentContent.getMedia().get(i).isVideo()) {
                        media.setVideo(true);
                        media.setVideoUrl(currentContent.getMedia().get(i).getVideoUrl());
                    }
                    medias.add(media);
                }
                DragToDismissActivity.start(getActivity(), medias, currentContent.getContentId(), pos, imageView);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    private void onPlayClicked(View v){
        try {
            playVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void onVideoClicked(View v){
        try {
            playVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule for the single-media view: a video thumbnail means play, otherwise preview the
     * image.
     */
    private void onSingleImageClicked(Content contentData, View v){
        try {
            if (contentData.getVideo() != null && !TextUtils.isEmpty(contentData.getVideo().getThumbnailUrl())) {
                playVideo();
            }
            else {
                openMediaPreview(singleImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens the recognition type image full screen, with the content id as id and duration and
     * index 0, so the type image is used as the shared view.
     */
    private void onTypeImageClicked(Content contentData, View v){
        ArrayList<com.cybenex.dragtodismiss.MediaData> medias = new ArrayList<>();
        com.cybenex.dragtodismiss.MediaData media = new com.cybenex.dragtodismiss.MediaData();
        media.setDuration(contentData.getContentId());
        media.setMediaUrl(contentData.getRecognitionType().getImageUrl());
        medias.add(media);
        DragToDismissActivity.start(getActivity(), medias, contentData.getContentId(), 0, typeImage);


    }

    /**
     * The flag is set before the request, so handleShare later sends the plain text form with the
     * link.
     */
    @Override
    public void onExternalShare() {
        try {
            isInternalShare=false;
            viewModel.loadShare(activeContent.getContentId());
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onInternalShare() {
        try {
            // The flag is set before the request, so handleShare later shares the item with the
            // link as its URL.
            isInternalShare=true;
            viewModel.loadShare(activeContent.getContentId());
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * With both share kinds possible, a chooser dialog is shown; with one, that share starts
     * directly. With neither, nothing happens, and updateShareButton hides the button in that
     * case.
     */
    private void handleInternalShare() throws Exception {

        if (activeContent.canShareExternally() && HubUtils.isRecognitionAvailable(getContext())) {
            ShareDialog dialog = ShareDialog.newInstance();
            dialog.show(getActivity().getSupportFragmentManager(), ShareDialog.class.getName());
            dialog.setShareListener(this);
        } else if (activeContent.canShareExternally()) {
            onExternalShare();
        } else if (HubUtils.isRecognitionAvailable(getContext())) {
            onInternalShare();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view == pointsText) {
                // The points text reacts only when a reward claim exists and another user created
                // the post.
                if (activeContent.getRewardClaim() != null && activeContent.getCreatedBy() != null && activeContent.getCreatedBy().getUserId() != NewPreferenceHelper.getUserId()) {
                    if (activeContent.getRewardClaim().isTangoReward()) {
                        // An unredeemed Tango claim opens its claim page, and a redeemed one only
                        // shows a toast; other rewards open the claimed reward details.
                        if (!activeContent.getRewardClaim().isRedeemed()) {
                            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                            sharedElementListener.onSharedElements(TangoRewardFragment.newInstanceForClaim(activeContent.getRewardClaim().getClaimId(), activeContent.getRewardClaim().getClaimUrl()), sharedElements);
                        } else {
                            Toast.makeText(getContext(), getContext().getResources().getString(StringResources.error_redeemed_tango_reward), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                        sharedElementListener.onSharedElements(ClaimedRewardDetailsFragment2.newInstance(activeContent.getRewardClaim().getRewardId(), -1, false, activeContent.getRewardClaim().getTitle()), sharedElements);
                    }
                }
            } else if (view == likeSummaryText) {
                // Opens the likes and comments screen on the likes side; the comment branch below
                // builds the same bundle with extra_is_for_comment set to true.
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_content", activeContent);
                bundle.putInt("extra_id", activeContent.getContentId());
                bundle.putBoolean("extra_is_for_comment", false);
                bundle.putBoolean("extra_can_like", activeContent.getPermissions().canLike());
                bundle.putBoolean("extra_is_liked", activeContent.isLiked());
                bundle.putBoolean("extra_can_comment", AppHelper.canComment(activeContent));
                bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComment(activeContent));
                bundle.putString("extra_from", CommentsAndLikesActivity.NavigationSource.CONTENT.name());
                bundle.putString("extra_label", activeContent.getTitle());
                bundle.putInt("CONTENT_TYPE", activeContent.getType());
                CommentsAndLikesActivity.start(getActivity(), bundle);
            } else if (view == likeLayout) {
                // ignore taps while a like request is still pending
                if (!activeContent.isRead()) {
                    // The pending flag is set first, so the summary redraw shows the expected
                    // result before the request is sent.
                    activeContent.setRead(true);
                    updateLikeCommentSummary(activeContent);
                    viewModel.likeContent(activeContent);
                }
            } else if (view == internalShareLayout) {
                handleInternalShare();
            } else if (view == commentLayout || view == seeMoreCommentsText || view == commentBarLayout || view == commentsCountText) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_content", activeContent);
                bundle.putInt("extra_id", activeContent.getContentId());
                bundle.putBoolean("extra_is_for_comment", true);
                bundle.putBoolean("extra_can_like", activeContent.getPermissions().canLike());
                bundle.putBoolean("extra_is_liked", activeContent.isLiked());
                bundle.putBoolean("extra_can_comment", AppHelper.canComment(activeContent));
                bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComment(activeContent));
                bundle.putString("extra_from", CommentsAndLikesActivity.NavigationSource.CONTENT.name());
                bundle.putString("extra_label", activeContent.getTitle());
                bundle.putInt("CONTENT_TYPE", activeContent.getType());
                CommentsAndLikesActivity.start(getActivity(), bundle);
            } else if (view == userNameText || view == userImage) {
                ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
                // Opens the profile of the author of the first comment in the list.
                sharedElementListener.onSharedElements(ProfileFragment.newInstance(getActivity(), activeContent.getComments().get(0).getCommentedBy().getUserId(), false), sharedElements);
            } else if (view == bookmarkLayout || view == bookmarkIcon) {
                // The result comes back through the bookmark LiveData to onBookmarkChanged.
                viewModel.bookmarkContent(activeContent);
            } else if (view == approveButton) {
                // The approve button sends status 1 and the reject button sends the REJECTED code.
                // Setting approvalPending first makes the reloaded content refresh the approval
                // lists and show the result bar.
                approvalPending = true;
                viewModel.updateApprovalStatus(String.valueOf(activeContent.getContentId()), 1);
            } else if (view == rejectButton) {
                approvalPending = true;
                viewModel.updateApprovalStatus(String.valueOf(activeContent.getContentId()), DeepLinkHandler.ContentStatus.REJECTED.getCode());
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onEmptyStateRetry() {
        try {
            // Reloads only while no content exists, the same condition under which shouldUseToast
            // returns false.
            if (!shouldUseToast()) {
                loadContentDetails();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets the approval bar from activeContent's status. A post that needs approval gets the
     * review sentence and both buttons. Rejected and approved posts get a colored result sentence,
     * and k-approval posts in any other status show the result bar.
     */
    public void updateApprovalState(){
        if(activeContent!=null) {
            SpannableStringBuilder finalText = new SpannableStringBuilder();
            if (activeContent.getStatus() == DeepLinkHandler.ContentStatus.NEEDSAPPROVAL.getCode()) {
                bottomButtonsView.setVisibility(View.GONE);
                firstDivider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.GONE);
                // The sentence is built only when the type name and the author's first name are
                // non-empty; otherwise the buttons and the bar keep their earlier state.
                if (activeContent.getRecognitionType() != null && !TextUtils.isEmpty(activeContent.getRecognitionType().getName())&& !TextUtils.isEmpty(activeContent.getCreatedBy().getFirstName())){
                    SpannableString reviewLabel = new SpannableString(getResources().getString(StringResources.review_this));
                    reviewLabel.setSpan(createLabelSpan(ContextCompat.getColor(getContext(), ColorIds.calendar_day),getActivity()), 0, reviewLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finalText.append(reviewLabel);
                    // The type name is quoted and followed by a space; for example Teamwork
                    // becomes 'Teamwork' followed by a space.
                    SpannableString typeName = new SpannableString("'"+activeContent.getRecognitionType().getName()+"' ");
                    typeName.setSpan(createUserSpan(ContextCompat.getColor(getContext(), ColorIds.usernamecolor),getActivity()), 0, typeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finalText.append(typeName);
                    SpannableString submittedBy = new SpannableString(getResources().getString(StringResources.submitted_by) + " ");
                    submittedBy.setSpan(createLabelSpan(ContextCompat.getColor(getContext(), ColorIds.calendar_day),getActivity()), 0, submittedBy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finalText.append(submittedBy);
                    SpannableString submittedByName;
                    // The current user is named with the you string; any other author is named by
                    // the first name, converted with toTitleCase.
                    if (activeContent.getCreatedBy().getUserId()==NewPreferenceHelper.loadUserId(getActivity())){
                        submittedByName = new SpannableString(getContext().getResources().getString(StringResources.you));
                    }else{
                        String firstName = Utilities.toTitleCase(activeContent.getCreatedBy().getFirstName());

                        submittedByName = new SpannableString(firstName);
                    }

                    submittedByName.setSpan(createUserSpan(ContextCompat.getColor(getContext(), ColorIds.usernamecolor),getActivity()), 0, submittedByName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finalText.append(submittedByName);
                    SpannableString pAndPText = new SpannableString(getResources().getString(StringResources.approve_publish));
                    pAndPText.setSpan(createLabelSpan(ContextCompat.getColor(getContext(), ColorIds.calendar_day),getActivity()), 0, pAndPText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finalText.append(pAndPText);
                    reviewText.setText(finalText);
                    approveButton.setVisibility(View.VISIBLE);
                    rejectButton.setVisibility(View.VISIBLE);
                    bottomApproveLayout.setVisibility(View.VISIBLE);
                    setBottomNavVisible(false);
                }

            } else if (activeContent.getStatus() == DeepLinkHandler.ContentStatus.REJECTED.getCode()) {

                if (!TextUtils.isEmpty(activeContent.getThreadId()) && activeContent.getThreadId().equalsIgnoreCase("k-approval") && activeContent.getStatus() != DeepLinkHandler.ContentStatus.NEEDSAPPROVAL.getCode()) {
                    showApprovalResult();
                }
                // The result bar gets the reject color, and the sentence reads: possessive author,
                // the rejected-by label, then the reviewer.
                approvedLayout.setBackgroundColor(getResources().getColor(ColorIds.form_reject));
                setBottomNavVisible(false);
                if (activeContent.getRecognitionType() != null && !TextUtils.isEmpty(activeContent.getRecognitionType().getName())&& !TextUtils.isEmpty(activeContent.getCreatedBy().getFirstName())) {
                    SpannableString reviewText = getApprovalText(activeContent, true);
                    reviewText.setSpan(createUserSpan(ContextCompat.getColor(getContext(), ColorIds.usernamecolor),getActivity()), 0, reviewText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finalText.append(reviewText);
                    SpannableString reviewedByLabel = new SpannableString(getResources().getString(StringResources.recognition_has_been_rejected_by));
                    reviewedByLabel.setSpan(createLabelSpan(ContextCompat.getColor(getContext(), ColorIds.calendar_day),getActivity()), 0, reviewedByLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finalText.append(reviewedByLabel);

                    SpannableString recognized = getApprovalText(activeContent, false);
                    recognized.setSpan(createUserSpan(ContextCompat.getColor(getContext(), ColorIds.usernamecolor),getActivity()), 0, recognized.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finalText.append(recognized);
                    titleText.setText(finalText);
                }
            }
            else if (activeContent.getStatus() == DeepLinkHandler.ContentStatus.APPROVED.getCode()) {
                if (!TextUtils.isEmpty(activeContent.getThreadId()) && activeContent.getThreadId().equalsIgnoreCase("k-approval") && activeContent.getStatus() != DeepLinkHandler.ContentStatus.NEEDSAPPROVAL.getCode()) {
                    showApprovalResult();
                }
                // Same structure as the rejected case, with the approve color and the approved-by
                // label.
                approvedLayout.setBackgroundColor(getResources().getColor(ColorIds.form_approve));
                setBottomNavVisible(false);
                if (activeContent.getRecognitionType() != null && !TextUtils.isEmpty(activeContent.getRecognitionType().getName())&& !TextUtils.isEmpty(activeContent.getCreatedBy().getFirstName())) {
                    SpannableString reviewText = getApprovalText(activeContent, true);
                    reviewText.setSpan(createUserSpan(ContextCompat.getColor(getContext(), ColorIds.usernamecolor),getActivity()), 0, reviewText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finalText.append(reviewText);
                    SpannableString reviewedByLabel = new SpannableString(getResources().getString(StringResources.recognition_has_been_approved_by));
                    reviewedByLabel.setSpan(createLabelSpan(ContextCompat.getColor(getContext(), ColorIds.calendar_day),getActivity()), 0, reviewedByLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finalText.append(reviewedByLabel);

                    SpannableString recognized = getApprovalText(activeContent, false);
                    recognized.setSpan(createUserSpan(ContextCompat.getColor(getContext(), ColorIds.usernamecolor),getActivity()), 0, recognized.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finalText.append(recognized);
                    titleText.setText(finalText);
                }
            }

            else {
                // Other statuses only show the result bar for k-approval posts, without changing
                // its color or text.
                if (!TextUtils.isEmpty(activeContent.getThreadId()) && activeContent.getThreadId().equalsIgnoreCase("k-approval") && activeContent.getStatus() != DeepLinkHandler.ContentStatus.NEEDSAPPROVAL.getCode()) {
                    showApprovalResult();
                }
            }
        }
    }
    /**
     * With isFromReview true, returns the possessive for the author: the your string for the
     * current user, or else the title-cased first name followed by the s string. With false,
     * returns the reviewer: the you string, or the first and last name joined by a space, or an
     * empty string when there is no reviewer.
     */
    public final SpannableString getApprovalText(Content activeContent,Boolean isFromReview){
        SpannableString reviewBy = new SpannableString("");
        if(isFromReview) {
            if (activeContent.getCreatedBy().getUserId()==NewPreferenceHelper.loadUserId(getActivity())){
                reviewBy = new SpannableString(getContext().getResources().getString(StringResources.your));
            }else {
                String firstName = Utilities.toTitleCase(activeContent.getCreatedBy().getFirstName());

                reviewBy = new SpannableString(firstName + getContext().getResources().getString(StringResources.s));
            }
        }else{
            if(activeContent.getReviewedBy()!=null){
                if (activeContent.getReviewedBy().getUserId()==NewPreferenceHelper.loadUserId(getActivity())){
                    reviewBy = new SpannableString(getContext().getResources().getString(StringResources.you));
                }else {
                    String firstName = Utilities.toTitleCase(activeContent.getReviewedBy().getFirstName());

                    String lastName = Utilities.toTitleCase(activeContent.getReviewedBy().getLastName());
                    reviewBy = new SpannableString(firstName +" "+lastName);
                }
            }

        }
        return reviewBy;
    }
}

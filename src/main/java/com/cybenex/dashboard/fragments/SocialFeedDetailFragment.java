/*
 * Shows one social feed post on a detail screen: the author in the toolbar, the description with
 * on-demand translation, media or a Giphy, tagged users, a channel badge, like and comment
 * summaries, bookmark and share buttons, and a scheduled-post notice. onViewCreated reads the
 * arguments, requests the post through SocialFeedViewModel, builds the views and subscribes to
 * LiveData. Each response replaces the single feedDataModel field, and refreshAllViews redraws
 * every section from it. Likes, bookmarks, edits and deletions go out through the view models and
 * come back as LiveData, after which the model is rebroadcast on a local action so other screens
 * stay in step. Three local receivers take the same kind of update from other screens; some redraw
 * at once, others only set flags that onResume or onHiddenChanged act on later.
 */
package com.cybenex.dashboard.fragments;

import androidx.core.util.Pair;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.paging.ActionHandler;
import ui.adapters.CommentAdapter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.upload.GsonProvider;
import app.upload.HubApi;
import app.upload.LoadingState2;
import app.interaction2.BaseFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callbacks.CommentActionListener;
import callbacks.GiphyClickListener;
import callbacks.MediaClickListener;
import callbacks.MediaHandler;
import clicks.ClickThrottle;
import clicks.DebouncedClickListener;
import clicks.FontLoader;
import androidx.core.content.ContextCompat;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import app.dialog.ConfirmDialog;
import app.dialog.DialogCallback;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.core.graphics.drawable.DrawableCompat;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;
import comment.FlagDialog;
import app.types.FlagTarget;
import app.helpers.AppHelper;
import androidx.activity.result.ActivityResultLauncher;
import media.callbacks.PositionListener;
import app.resources3.HubUtils;
import com.cybenex.app.R;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.content.ContentViewModel;
import text.ColoredClickableSpan;
import text.FeedActionListener;
import text.LinkMode;
import text.LinkTouchHandler;
import app.toolbar.DateFormatter;
import app.toolbar.ToolbarTheme;

import com.cybenex.base.BaseModel;
import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.base.model.UserData;
import com.cybenex.hemediapicker.Utils.VideoPlayerActivity;
import com.cybenex.content.activities.CommentsAndLikesActivity;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.ExternalShare;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.deeplinking.DeepLinkData;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.DragToDismissGiphyActivity;
import com.cybenex.dragtodismiss.DragToDismissListActivity;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.activities.PostFeedActivityNew;
import com.cybenex.socialfeed.customview.views.RichEditorCommentView;
import com.cybenex.socialfeed.models.MediaData;
import com.cybenex.socialfeed.models.Translation;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.socialfeed.view.AsymmetricView;
import com.cybenex.socialfeed.view.GiphyMediaView;
import com.cybenex.socialfeed.view.TranslatedAndExpandableTextView;
import com.cybenex.socialfeed.view.UrlPreview;
import com.cybenex.socialfeed.viewmodels.SocialFeedViewModel;
import com.cybenex.socialfeed.viewmodels.SocialFeedViewModelFactory;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * SocialFeedDetailFragment — shows a single social feed post with its media, likes and comments.
 */
public class SocialFeedDetailFragment
        extends BaseFragment<SocialFeedViewModel>
        implements View.OnClickListener,
        CommentActionListener,
        FeedActionListener,
        listeners.FeedActionListener,
        MediaClickListener,
        MediaHandler,
        PositionListener,
        DialogCallback,
        ActionHandler,
        GiphyClickListener {

  /**
   * Bundle keys shared by the factory methods and readArguments; the same arguments bundle is also
   * handed to SocialFeedViewModelFactory, so the view model can read these keys too.
   */
  private static final String EXTRA_FEED_ID = "EXTRA_FEED_ID";
  private static final String EXTRA_FEED_DATA = "EXTRA_FEED_DATA";
  private static final String EXTRA_FEED_POSITION = "EXTRA_FEED_POSITION";
  private static final String EXTRA_LABEL = "EXTRA_LABEL";
  private static final String EXTRA_FEED_IS_EXPANDED_TEXT = "EXTRA_FEED_IS_EXPANDED_TEXT";

  /**
   * Both values are passed unchanged into the CommentAdapter constructor in setupViews and are not
   * read anywhere else here.
   */
  private int commentsPerPage = 37;
  private int commentsMaxLines = 2;

  // ── Views ─────────────────────────────────────────────────────────────
  private LocalBroadcastManager localBroadcastManager;
  private Toolbar toolbar;
  private ImageView navigationBackImage;
  private UserProfileImageView socialChannelImage;
  private TextView socialChannelText;
  private RelativeLayout socialChannelLayout;
  /**
   * Lives inside the toolbar and is only assigned in updateToolbarUser, so updateSocialChannel
   * depends on updateToolbarUser having run first, which refreshAllViews guarantees by its call
   * order.
   */
  private View channelDivider;
  private RelativeLayout rlComment;
  private RelativeLayout rlLike;
  private RelativeLayout rlBookmark;
  private RelativeLayout rlInternalShare;
  private TextView tvPostUser;
  private TextView tvCommentsCount;
  private TextView tvSeeMoreComments;
  private ImageView dotImage;
  private TextView tvLikeUserSummary;
  private View likeSummaryDivider;
  private View bottomButtonDivider;
  private RelativeLayout rlPostingOn;
  private TextView tvPostedOn;
  private TranslatedAndExpandableTextView translatedAndExpandableTextView;
  private AsymmetricView asymmetricView;
  private GiphyMediaView giphyMediaView;
  private UrlPreview urlPreview;
  private RelativeLayout rlEditor;
  private RecyclerView rvComments;
  private CommentAdapter commentsAdapter;
  /**
   * Starts empty in setupViews and is the same list object handed to the adapter, so the adapter
   * shows whatever is later put into it.
   */
  private ArrayList<Comment> comments;
  private ConstraintLayout clBottomButtons;
  private TextView tvLike;
  private ImageView ivLike;
  private LinearLayout llComment;
  private ImageView ivBookmark;

  // ── State ─────────────────────────────────────────────────────────────
  private ContentViewModel feedViewModel;
  /**
   * Pixel width of the display, read once in onViewCreated; the layout listeners compare the like
   * summary's width against 60% of it to choose a row or a column layout.
   */
  private int screenWidth;
  private View rootView;
  /**
   * Set by the update receiver when action 5 arrives for this post's id; onHiddenChanged consumes
   * it by clearing it and leaving the screen the next time the fragment becomes visible.
   */
  private boolean isClosing;
  /**
   * Set by the update receiver (actions 11 and 12) and by onCommentEdited; onResume checks it to
   * redraw the comment link and like summary from the model those receivers changed.
   */
  private boolean isRefreshPending;
  /**
   * Snapshot of the comment count taken when a response is loaded in handleFeedLoaded.
   */
  private int commentCount;

  /**
   * Set while this screen broadcasts its own feed update, so the echoed
   * broadcast does not rebuild the views again.
   */
  private boolean isUpdatingFeed;

  /**
   * Only filled when the arguments contain deep-link data; loadFeedDetails then fetches by the
   * deep link's source and extras instead of by feedId.
   */
  private DeepLinkData deepLink;
  private boolean isFromDeepLink;

  /**
   * Created in setupViews; updateDescription writes false for currentPosition before each bind so
   * the description always starts collapsed after a redraw.
   */
  private SparseBooleanArray expandedStates;
  /**
   * Target state of the most recent like tap: true when the tap asks to like, false when it asks
   * to unlike.
   */
  private boolean isLiked;
  private int currentPosition;
  /**
   * The one model every update method reads. Receivers and LiveData handlers replace it wholesale,
   * so views hold no separate copy and must be redrawn after each replacement.
   */
  private SocialFeedDataModel feedDataModel;
  /**
   * Boxed so loadFeedDetails can tell whether an id was read; readArguments sets it from getInt,
   * which gives 0 when the key is absent.
   */
  private Integer feedId;

  // ── BroadcastReceiver: comment/like updates from specialized screens ──

  private BroadcastReceiver receiverForUpdateSocialFeed = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        // Both extras default to -1, so an intent without an id never matches the current post in
        // the id checks below.
        int action = intent.getIntExtra("extra_social_feed_action", -1);
        int contentId = intent.getIntExtra("extra_social_feed_id", -1);
        // Actions 1 and 555 carry a full model. It replaces the current one and triggers a redraw
        // unless this screen sent the broadcast itself. Either way the echo flag is cleared, so
        // only the first matching echo is skipped. For example, handleCommentUpdate sends action 1
        // with the flag set, this receiver skips that copy and clears the flag, and a later action
        // 1 from another screen is applied.
        if (action == 1 || action == 555) {
          if (contentId != -1 && feedDataModel.getId() == contentId) {
            if (!isUpdatingFeed){
              feedDataModel = intent.getParcelableExtra("extra_social_feed");
              updateUIFromObject();
            }
            isUpdatingFeed= false;
          }
        }else if (action == 11 || action == 12) {
          // Actions 11 and 12 change nothing now; they only mark counters for a redraw in
          // onResume.
          if (contentId != -1 && feedDataModel.getId() == contentId) {
            isRefreshPending = true;
          }
        } else if (action == 5) {
          // Action 5 is what handleFeedDeleted broadcasts; a screen showing the same post only
          // marks itself to close, and onHiddenChanged does the closing once it is visible again.
          if (contentId != -1 && feedDataModel.getId() == contentId) {
            isClosing = true;
          }
        } else if(action == 41){
          // Action 41 redraws the bookmark icon from the model already held, with no id check and
          // without taking the broadcast's model.
          updateBookmarkIcon(feedDataModel);
        }
      } catch (Exception e) {
        // Any exception here, including one from reading the id of a null model, is logged and not
        // rethrown, so one bad intent does not crash the broadcast dispatch.
        logException(e);
      }
    }
  };

  private BroadcastReceiver onCommentEdited = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        // Takes the edited comment list and count for a matching post and writes them into the
        // model in place, with no redraw here. postProcess is called after the setters, and
        // isRefreshPending makes onResume redraw the counters. The update is dropped when the list
        // is absent, the id is -1, or no model is loaded yet.
        int commentCount = intent.getIntExtra("extra_comment_count", -1);
        int objectId = intent.getIntExtra("extra_content_id", -1);
        ArrayList<Comment> comments = intent.getParcelableArrayListExtra("extra_comment_list");
        if (comments != null && objectId != -1 && feedDataModel != null && objectId == feedDataModel.getId()) {
          isRefreshPending = true;
          feedDataModel.setComments(comments);
          feedDataModel.setCommentCount(commentCount);
          feedDataModel.postProcess();
        }
      } catch (Exception e) {
        logException(e);
      }
    }
  };

  /**
   * Replaces one top-level comment after its replies changed on another screen and updates the
   * comment count, without redrawing views.
   */
  private BroadcastReceiver replyUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The search over the comments runs on the main thread, where the views also read and
      // write feedDataModel.
      Completable.fromAction(() -> {
        try {
          // All three int extras default to -1; the search below runs only when a content id is
          // present.
          int contentId = intent.getIntExtra("extra_content_id", -1);
          int parentCommentId = intent.getIntExtra("extra_main_comment_id", -1);
          int commentCount = intent.getIntExtra("extra_comment_count", -1);
          Comment parentComment = intent.getParcelableExtra("extra_main_comment");
          if (contentId != -1) {
            // Linear scan for the first comment whose id equals the parent id, replaced in the
            // same list object and then stopped. For example, with comment ids 10, 11 and 12 and
            // parent id 11, index 1 is replaced, the count is set and the loop returns; if no id
            // matches, the model is left untouched.
            for (int i = 0; i < feedDataModel.getComments().size(); i++) {
              if (feedDataModel.getComments().get(i).getCommentId() == parentCommentId) {
                ArrayList<Comment> commentList = feedDataModel.getComments();
                commentList.set(i, parentComment);
                feedDataModel.setCommentCount(commentCount);
                feedDataModel.setComments(commentList);
                feedDataModel.postProcess();
                return;
              }
            }
          }
        } catch (Exception e) {
          logException(e);
        }
      }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
        @Override public void onSubscribe(Disposable d) {}
        @Override public void onComplete() {}
        @Override public void onError(Throwable e) {
          logException(e);
        }
      });
    }
  };

  /**
   * Toggles the like with an optimistic redraw: the counters change at once, and the view model is
   * asked to apply the change on the server.
   */
  private View.OnClickListener likeClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The in-progress flag set below turns every later tap into a no-op until it is cleared, so
      // a second tap cannot send a conflicting request while one is pending.
      if (feedDataModel == null || feedDataModel.isLikeInProgress()){
        return;
      }

      // Already liked, so this tap unlikes. For example, a post showing 5 likes is redrawn with 4
      // before the request finishes, because updateLikeCount sees the in-progress flag and builds
      // an adjusted copy.
      if (feedDataModel.isLiked()) {
        isLiked = false;
        feedDataModel.setLikeInProgress(true);

        // Update UI immediately (optimistic update)
        try {
          updateLikeCount(feedDataModel, isLiked);
        } catch (Exception e) {
          logException(e);
        }

        // Call the ViewModel to set like state
        viewModel.setLike(feedDataModel, isLiked);
      } else {
        // Not yet liked, so this tap likes: the count shown goes up by one and the current user is
        // put first in the liked-users list used for the summary.
        isLiked = true;
        feedDataModel.setLikeInProgress((true));

        // Update UI immediately (optimistic update)
        try {
          updateLikeCount(feedDataModel, isLiked);
        } catch (Exception e) {
          logException(e);
        }

        // Call the ViewModel to set like state
        viewModel.setLike(feedDataModel, isLiked);
      }
    }
  };

  /**
   * Registered in a field initializer so the launcher exists before the fragment is created, which
   * the activity result API requires; it is passed to launchForEdit, and results go to the static
   * no-op onActivityResultReceived.
   */
  private ActivityResultLauncher<Intent> activityResultLauncher =
          registerForActivityResult(new StartActivityForResult(), result -> onActivityResultReceived(result));

  // ── Factory methods ──────────────────────────────────────────────────

  public static SocialFeedDetailFragment newInstance(int feedId) throws Exception {
    // Only the id is stored, so no model is available when views are set up: the comment adapter
    // is not created, and loadFeedDetails sends no scheduled or origin parameters.
    SocialFeedDetailFragment fragment = new SocialFeedDetailFragment();
    Bundle args = new Bundle();
    args.putInt(EXTRA_FEED_ID, feedId);
    fragment.setArguments(args);
    return fragment;
  }

  public static SocialFeedDetailFragment newInstance(int feedId, SocialFeedDataModel feedDataModel) throws Exception {
    // With the model passed in, setupViews can build the comment adapter from its permissions and
    // loadFeedDetails can add the scheduled and origin parameters before the server copy arrives.
    SocialFeedDetailFragment fragment = new SocialFeedDetailFragment();
    Bundle args = new Bundle();
    args.putInt(EXTRA_FEED_ID, feedId);
    args.putParcelable(EXTRA_FEED_DATA, feedDataModel);
    fragment.setArguments(args);
    return fragment;
  }

  public static SocialFeedDetailFragment newInstance(
          Activity activity,
          SocialFeedDataModel feedDataModel,
          int feedId,
          int position,
          boolean isTranslated) throws Exception {
    // Stores an empty label, the list position and the translated flag next to the id and model;
    // readArguments only reads the id and the model back.
    SocialFeedDetailFragment fragment = new SocialFeedDetailFragment();
    Bundle args = new Bundle();
    args.putString(EXTRA_LABEL, "");
    args.putInt(EXTRA_FEED_ID, feedId);
    args.putInt(EXTRA_FEED_POSITION, position);
    args.putParcelable(EXTRA_FEED_DATA, feedDataModel);
    args.putBoolean(EXTRA_FEED_IS_EXPANDED_TEXT, isTranslated);
    fragment.setArguments(args);
    return fragment;
  }

  public static SocialFeedDetailFragment newInstanceFromDeepLink(DeepLinkData deepLink) throws Exception {
    // No feed id is stored, so readArguments sets feedId to 0 from getInt's default;
    // loadFeedDetails takes the deep-link branch because the flag is set.
    SocialFeedDetailFragment fragment = new SocialFeedDetailFragment();
    Bundle args = new Bundle();
    args.putParcelable("extra_deep_link_data", deepLink);
    args.putBoolean("is_from_deep_link", true);
    fragment.setArguments(args);
    return fragment;
  }

  // ── Arguments ────────────────────────────────────────────────────────

  private void readArguments() throws Exception {
    // Must run before loadFeedDetails and setupViews, which both read the id, the model and the
    // deep-link fields set here; with no arguments every field keeps its default.
    if (getArguments() != null) {
      feedId = getArguments().getInt(EXTRA_FEED_ID);
      // Models may arrive under either key: EXTRA_FEED_DATA from the factory methods here, or
      // "extra_social_feed", which is the same key other screens use for this model.
      if (getArguments().getParcelable(EXTRA_FEED_DATA) != null) {
        feedDataModel = getArguments().getParcelable(EXTRA_FEED_DATA);
      } else {
        feedDataModel = getArguments().getParcelable("extra_social_feed");
      }
      // The deep-link flag is read only when the deep-link data key is present, so arguments built
      // by the plain factories leave isFromDeepLink false.
      if (getArguments().containsKey("extra_deep_link_data")) {
        this.isFromDeepLink = getArguments().getBoolean("is_from_deep_link");
        this.deepLink = getArguments().getParcelable("extra_deep_link_data");
      }
    }
  }

  // ── BaseFragment implementation ───────────────────────────────────────

  @Override
  public int getLayoutId() {
    return R.layout.activity_social_feed_detail_newst;
  }

  @Override
  public Class<SocialFeedViewModel> getViewModelClass() {
    return SocialFeedViewModel.class;
  }

  @Override
  public void applyFragmentTheme() {
  }

  public void initializeViews() throws Exception {
  }

  public void initializeObservers() throws Exception {
  }

  @Override
  public ViewModelProvider.Factory getViewModelFactory() {
    // The factory receives the application, the activity and the raw arguments bundle; getActivity
    // must be non-null here.
    return new SocialFeedViewModelFactory(getActivity().getApplication(), getActivity(), getArguments());
  }

  /**
   * Retries the fetch only while no model is loaded, because shouldUseToast is true as soon as one
   * is held.
   */
  @Override
  public void onEmptyStateRetry() {
    // Only retry if we have no content to show
    if (!shouldUseToast()) {
      loadFeedDetails();
    }
  }

  /**
   * True once any feed model is held, whether it came from the arguments or from the server.
   */
  @Override
  public boolean shouldUseToast() {
    return  feedDataModel != null;
  }

  @Override
  public void onDialogConfirmed() {
    // Runs after the delete confirmation opened from the options menu; the deleted model comes
    // back through getDetailsLiveData to handleFeedDeleted, which leaves the screen and broadcasts
    // action 5.
    try {
      viewModel.deleteFeed(feedDataModel);
    } catch (Exception e) {
      logException(e);
    }
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onDialogCancelled() {
  }

  // ── Lifecycle ─────────────────────────────────────────────────────────

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // A deletion announced while this screen was hidden is acted on only now, by going back as
    // soon as the fragment is shown again.
    if (!hidden && isClosing) {
      isClosing = false;
      getActivity().onBackPressed();
    }
    try {
      // When the fragment is shown again with a toolbar menu that is empty or has no visible
      // items, the menu is rebuilt.
      if (!hidden && getActivity() != null
              && toolbar != null
              && (toolbar.getMenu() == null
              || (toolbar.getMenu() != null && !toolbar.getMenu().hasVisibleItems()))) {
        try {
          getActivity().invalidateOptionsMenu();
          // Called directly because the menu is inflated into this fragment's own toolbar view, so
          // the toolbar is filled immediately rather than waiting for the activity's menu pass.
          onCreateOptionsMenu(toolbar.getMenu(), getActivity().getMenuInflater());
        } catch (Exception e) {
          logException(e);
        }
      }
    } catch (Exception e) {
      logException(e);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate so the fragment takes part in options menu creation from the
    // start.
    setHasOptionsMenu(true);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    rootView = view;
    // The view model outlives a recreated activity, so it is given the current one.
    viewModel.activity = getActivity();
    try {
      // Applies the saved locale before any views are built, so strings read later in setup
      // resolve in the user's language; a failure is logged and setup continues.
      AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
    } catch (Exception e) {
      logException(e);
    }
    try {
      // The order matters. readArguments must precede loadFeedDetails, which needs the id and
      // deep-link data. setupViews must precede observeLoadingState and observeShares, which read
      // feedViewModel created there. Observers attached after the fetch still receive the latest
      // value, because LiveData delivers its current value to a new observer.
      screenWidth = getResources().getDisplayMetrics().widthPixels;
      readArguments();
      loadFeedDetails();
      setupViews();
      observeContentLoadingState();
      observeLoadingState();
      observeErrorState();
      observeFeedLoaded();
      observeCommentUpdates();
      observeLikeUpdates();
      observeDeletions();
      observeEdits();
      observeShares();
    } catch (Exception e) {
      logException(e);
    }
  }

  private void setupViews() throws Exception {
    // The toolbar must be found before applyDashboardToolbar styles it, so setupToolbar runs
    // first.
    setupToolbar();

    ToolbarTheme.applyDashboardToolbar(getActivity(), toolbar);

    // Scoped to this fragment, so loading state and share links come from a model separate from
    // the activity's.
    feedViewModel = new ViewModelProvider(this).get(ContentViewModel.class);

    // ── Register broadcast receivers ──────────────────────────────────
    localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
    // Receivers are registered here and unregistered in onDestroyView, so a recreated view
    // registers them once again.
    localBroadcastManager.registerReceiver(receiverForUpdateSocialFeed, new IntentFilter("social_feed_object_update_action"));
    localBroadcastManager.registerReceiver(onCommentEdited, new IntentFilter("action_comment_edited"));
    localBroadcastManager.registerReceiver(replyUpdateReceiver, new IntentFilter("action_comment_reply_update"));

    // Recreated with each view, so expanded or collapsed states do not carry over from a previous
    // view.
    expandedStates = new SparseBooleanArray();
    urlPreview = rootView.findViewById(R.id.rlPreview);
    // The preview's close button is hidden, so a preview on this screen cannot be dismissed.
    urlPreview.closeButton.setVisibility(View.GONE);

    translatedAndExpandableTextView = rootView.findViewById(R.id.expand_text_view);
    translatedAndExpandableTextView.setViewMoreClickListener(this);
    // The translation listener routes clicks to onTranslate; the text view's own id is passed as
    // its identifier.
    translatedAndExpandableTextView.setTranslationListener(this, translatedAndExpandableTextView.getId(), false);

    rlEditor = rootView.findViewById(R.id.rlEditor);
    rlEditor.setOnClickListener(new DebouncedClickListener(this));
    // The editor and its input are made unclickable and unfocusable, and the send button is
    // hidden, so no keyboard opens here and any tap reaches onClick, which opens the comments
    // screen.
    rlEditor.findViewById(R.id.editor).setClickable(false);

    try {
      ((RichEditorCommentView) rlEditor.findViewById(R.id.editor))
              .findViewById(R.id.etComment).setFocusable(false);
      ((RichEditorCommentView) rlEditor.findViewById(R.id.editor))
              .findViewById(R.id.etComment).setOnClickListener(new DebouncedClickListener(this));
      ((RichEditorCommentView) rlEditor.findViewById(R.id.editor))
              .findViewById(R.id.flSend).setVisibility(View.GONE);
    } catch (Exception e) {
      logException(e);
    }

    comments = new ArrayList<>();
    rvComments = rootView.findViewById(R.id.rvSocialFeedDetailsComments);
    rvComments.setLayoutManager(new LinearLayoutManager(getActivity()));

    // The adapter is built only when a model came in the arguments, since it needs the comment and
    // like permissions at construction; when the post arrives from the network instead, no adapter
    // is set here.
    if (feedDataModel != null) {
      commentsAdapter = new CommentAdapter(getActivity(), comments, this, this, this,
              this, this, this, commentsPerPage, commentsMaxLines, false, -1,
              feedDataModel.getPermissions().canComment(), feedDataModel.getPermissions().canLike());
      rvComments.setAdapter(commentsAdapter);
    }

    clBottomButtons = rootView.findViewById(R.id.clBottomButtons);
    rlLike = rootView.findViewById(R.id.rlLike);
    tvLike = rootView.findViewById(R.id.text_like);
    ivLike = rootView.findViewById(R.id.ivLike);
    rlBookmark = rootView.findViewById(R.id.rlBookmark);
    ivBookmark = rootView.findViewById(R.id.ivBookmark);
    rlComment = rootView.findViewById(R.id.rlComment);
    rlInternalShare = rootView.findViewById(R.id.rlInternalShare);
    // The like button has its own listener, while the other buttons share onClick; every listener
    // is wrapped in DebouncedClickListener.
    rlLike.setOnClickListener(new DebouncedClickListener(likeClickListener));
    rlComment.setOnClickListener(new DebouncedClickListener(this));
    rlInternalShare.setOnClickListener(new DebouncedClickListener(this));
    rlInternalShare.setVisibility(View.VISIBLE);
    rlBookmark.setOnClickListener(new DebouncedClickListener(this));
    tvPostUser = rootView.findViewById(R.id.tvPostUser);
    asymmetricView = rootView.findViewById(R.id.asymmtricview_social_feed_details);
    giphyMediaView = rootView.findViewById(R.id.giphyMediaView);
    tvSeeMoreComments = rootView.findViewById(R.id.tvSeeMoreComments);
    tvSeeMoreComments.setOnClickListener(new DebouncedClickListener(this));
    llComment = rootView.findViewById(R.id.likeComment);
    // Hidden until updateLikesSection and updateLikeSummary decide from the counts whether the
    // summary row shows.
    llComment.setVisibility(View.GONE);
    tvCommentsCount = rootView.findViewById(R.id.tvCommentsCount);
    tvCommentsCount.setOnClickListener(new DebouncedClickListener(this));
    tvLikeUserSummary = rootView.findViewById(R.id.tvLikeUserSummary);
    tvLikeUserSummary.setOnClickListener(new DebouncedClickListener(this));
    dotImage = rootView.findViewById(R.id.ivDot);
    likeSummaryDivider = rootView.findViewById(R.id.likeSummaryDivider);
    bottomButtonDivider = rootView.findViewById(R.id.bottomButtonDivider);

    socialChannelLayout = rootView.findViewById(R.id.rlSocialChannel);
    socialChannelLayout.setOnClickListener(new DebouncedClickListener(this));
    socialChannelImage = socialChannelLayout.findViewById(R.id.ivChannel);
    socialChannelText = socialChannelLayout.findViewById(R.id.tvChannel);

    // Both channel views start visible; updateSocialChannel later hides the image when the channel
    // has no image-type media.
    socialChannelImage.setVisibility(View.VISIBLE);
    socialChannelText.setVisibility(View.VISIBLE);

    rlPostingOn = rootView.findViewById(R.id.rlPostingOn);
    tvPostedOn = rootView.findViewById(R.id.tvPostedOn);
  }

  public final void setupToolbar() throws Exception {
    // Colors the toolbar and, when present, the platform action bar with the same background
    // color.
    toolbar = rootView.findViewById(R.id.app_bar);
    toolbar.setBackgroundColor(getToolbarBackgroundColor());
    if (getActivity().getActionBar() != null) {
      getActivity().getActionBar().setBackgroundDrawable(
              new ColorDrawable(getToolbarBackgroundColor()));
    }

    ((RelativeLayout) toolbar.findViewById(R.id.rlMain)).setVisibility(View.VISIBLE);
    navigationBackImage = toolbar.findViewById(R.id.ivNavigationBack);
    // The drawable is wrapped and mutated before tinting, so the tint affects only this image and
    // not other views sharing the same drawable resource.
    Drawable mDrawable = DrawableCompat.wrap(navigationBackImage.getDrawable());
    DrawableCompat.setTint(mDrawable.mutate(), getToolbarForegroundColor());
    navigationBackImage.setImageDrawable(mDrawable);

    // The author views stay hidden until updateToolbarUser fills and shows them after the post
    // loads.
    UserProfileImageView ivUser = toolbar.findViewById(R.id.ivUser);
    TextView tvUserName = toolbar.findViewById(R.id.tvUserName);
    if (ivUser != null && tvUserName != null) {
      ivUser.setVisibility(View.GONE);
      tvUserName.setVisibility(View.GONE);
    }
  }

  // ── Lifecycle cleanup ────────────────────────────────────────────────

  /**
   * Hides the soft keyboard if a view currently holds focus.
   */
  public void hideKeyboard() {
    try {
      // Only hides the keyboard when some view holds focus and has a window token; without a
      // focused view there is nothing to pass to hideSoftInputFromWindow.
      if (getActivity().getCurrentFocus() != null
              && getActivity().getCurrentFocus().getWindowToken() != null) {
        InputMethodManager imm =
                (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          imm.hideSoftInputFromWindow(
                  getActivity().getCurrentFocus().getWindowToken(), 0);
        }
      }
    } catch (Exception e) {
      try {
        logException(e);
      } catch (Exception loggingError) {
        logException(loggingError);
      }
    }
  }

  @Override
  public void onDestroyView() {
    // Undoes the registrations made in setupViews. The null check covers a view whose setup failed
    // before the receivers were registered, and a recreated view registers them again.
    try {
      if (localBroadcastManager != null) {
        localBroadcastManager.unregisterReceiver(receiverForUpdateSocialFeed);
        localBroadcastManager.unregisterReceiver(onCommentEdited);
        localBroadcastManager.unregisterReceiver(replyUpdateReceiver);
      }
    } catch (Exception e) {
      logException(e);
    }
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Any keyboard left open by the comments screen is closed on return.
    hideKeyboard();
    // Comments changed on another screen; refresh the counters shown here
    if (isRefreshPending) {
      // Only the comment link and the like summary are redrawn; other sections keep their current
      // state until a full refresh.
      try {
        if (feedDataModel != null) {
          updateCommentsLink(feedDataModel);
          updateLikeSummary(feedDataModel);
        }
      } catch (Exception e) {
        logException(e);
      }
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  // ── UI Setup ─────────────────────────────────────────────────────────

  /**
   * Shows the original or the translated description of the post.
   */
  public final void updateDescription() throws Exception {
    SpannableStringBuilder desc;
    // The translated spannable is used only when the post is marked translated and translated text
    // exists; otherwise the original description is shown, including when translation is on but
    // the text is empty.
    if (feedDataModel.isTranslated()) {
      if (!TextUtils.isEmpty(feedDataModel.getTranslatedText())) {
        desc = feedDataModel.getTranslatedSpannable();
      } else {
        desc = feedDataModel.getDescriptionSpannable();
      }
    } else {
      desc = feedDataModel.getDescriptionSpannable();
    }
    if (!TextUtils.isEmpty(desc)) {
      translatedAndExpandableTextView.setVisibility(View.VISIBLE);
      // Each bind resets the expanded state for currentPosition to false, so the description
      // starts collapsed after every redraw.
      expandedStates.put(currentPosition, false);
      translatedAndExpandableTextView.bindText(desc, expandedStates, currentPosition);
      // status 5: scheduled post
      if (feedDataModel.getStatus() == 5) {
        translatedAndExpandableTextView.setTranslateVisibility(View.GONE);
      } else {
        translatedAndExpandableTextView.setTranslateVisibility(feedDataModel.getTranslateVisibility());
      }
      // A translated post is collapsed; an untranslated one shows the "see translation" control.
      if (feedDataModel.isTranslated()) {
        translatedAndExpandableTextView.collapse();
      } else {
        translatedAndExpandableTextView.showSeeTranslation();
      }
    } else {
      translatedAndExpandableTextView.setVisibility(View.GONE);
    }
  }

  public final void updateMedia() throws Exception {
    // The media grid shows only for a non-empty media list, and this fragment is passed as its
    // click target, which leads to onMediaClick and onPositionTapped.
    if (feedDataModel.getMediaList() != null && !feedDataModel.getMediaList().isEmpty()) {
      asymmetricView.setVisibility(View.VISIBLE);
      asymmetricView.setMedia(feedDataModel.getMediaList(), this);
    } else {
      asymmetricView.setVisibility(View.GONE);
    }
  }

  public final void showGiphy(String imageUrl, String caption) {
    // The view is shown only when the second argument is non-empty, and it binds the model's Giphy
    // rather than the URL passed in; refreshAllViews passes the Giphy id as that argument.
    if (!caption.equals("")) {
      giphyMediaView.setVisibility(View.VISIBLE);
      giphyMediaView.bind(feedDataModel.getGiphy(), "social", 0, 0, this, false);
    }
  }

  public final void updatePostUser() throws Exception {
    // Only users with status 1 are included, so a non-empty tag list can still produce nothing,
    // and then the line is hidden.
    CharSequence postUser = createUserSpannable(feedDataModel.getTaggedUsers());
    if (!TextUtils.isEmpty(postUser)) {
      tvPostUser.setVisibility(View.VISIBLE);
      SpannableStringBuilder userTextBuilder = new SpannableStringBuilder();
      // Builds the styled "with" prefix, then the names, then a period; for example, two active
      // tagged users A and B read as the with string, A, the and string, B, then a period.
      userTextBuilder.append(buildUserSpannable(
              getActivity().getString(R.string.with_without_space), getActivity()));
      userTextBuilder.append(createUserSpannable(feedDataModel.getTaggedUsers()));
      userTextBuilder.append(".");
      tvPostUser.setText(userTextBuilder);
      tvPostUser.setMovementMethod(new LinkTouchHandler());
    } else {
      tvPostUser.setVisibility(View.GONE);
    }
  }

  /**
   * Re-renders the whole post after it was updated elsewhere.
   */
  public final void updateUIFromObject() throws Exception {
    // The description spannable is rebuilt 500 ms later on the main thread, after refreshAllViews
    // has already drawn the current one, and the views are then drawn again.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        // Rebuilds the model's prepared text for the current activity before drawing the views a
        // second time; by then feedDataModel may be a newer object than when this was posted.
        feedDataModel.prepare(getActivity(), false);
        try {
          refreshAllViews();
        } catch (Exception e) {
          logException(e);
        }
      }
    }, 500L);
    refreshAllViews();
  }

  public final void updateSocialChannel(SocialFeedDataModel feedDataModel) throws Exception {
    // A null model changes nothing; a channel without a name also leaves the views as they were.
    if (feedDataModel != null) {

      if (feedDataModel.getSocialChannel() != null) {
        if (!TextUtils.isEmpty(feedDataModel.getSocialChannel().getName())) {
          socialChannelLayout.setVisibility(View.VISIBLE);
          // The channel name is passed through extractParenthesized before display, while the
          // initials below use the full name.
          socialChannelText.setText(AppHelper.extractParenthesized(feedDataModel.getSocialChannel().getName()));

          // An image is shown only for media of type 0; otherwise the image view is hidden and its
          // initials are set with an empty URL.
          if (feedDataModel.getSocialChannel().getMedia() != null
                  && feedDataModel.getSocialChannel().getMedia().getType() == 0) {
            socialChannelImage.setVisibility(View.VISIBLE);
            socialChannelImage.setInitialsAndUrl(
                    Utilities.getName(feedDataModel.getSocialChannel().getName(), ""),
                    feedDataModel.getSocialChannel().getMedia().getImageUrl());
          } else {
            socialChannelImage.setVisibility(View.GONE);
            socialChannelImage.setInitialsAndUrl(
                    Utilities.getName(feedDataModel.getSocialChannel().getName(), ""),"");
          }

          // Channel ids -2 and -3 get black text on the location background; every other id gets
          // white text on the channel background.
          if (feedDataModel.getSocialChannel().getId() != -2
                  && feedDataModel.getSocialChannel().getId() != -3) {
            socialChannelText.setTextColor(socialChannelText.getContext().getColor(R.color.white));
            socialChannelLayout.setBackground(
                    socialChannelLayout.getContext().getResources()
                            .getDrawable(R.drawable.rounded_corner_for_social_channel));
          } else {
            socialChannelText.setTextColor(socialChannelText.getContext().getColor(R.color.black));
            socialChannelLayout.setBackground(
                    socialChannelLayout.getContext().getResources()
                            .getDrawable(R.drawable.rounded_corner_for_location));
          }
        }
      } else {
        // A post without a channel hides the badge and the toolbar divider; channelDivider is
        // assigned in updateToolbarUser, so that method must already have run.
        channelDivider.setVisibility(View.GONE);
        socialChannelLayout.setVisibility(View.GONE);
      }
    }
  }

  public final void updateToolbarUser() throws Exception {
    try {
      // Fills the toolbar header with the author name, avatar and posted date, and wires clicks on
      // each of them to open the author's profile.
      TextView tvUserName = toolbar.findViewById(R.id.tvUserName);
      tvUserName.setVisibility(View.VISIBLE);
      tvUserName.setTextColor(getToolbarForegroundColor());
      TextView tvLastSeen = toolbar.findViewById(R.id.tvLastSeen);
      tvLastSeen.setTextColor(getToolbarForegroundColor());
      LinearLayout llUserMain = toolbar.findViewById(R.id.llUser);
      llUserMain.setOnClickListener(this);
      UserProfileImageView ivUser = toolbar.findViewById(R.id.ivUser);
      ivUser.setVisibility(View.VISIBLE);
      ivUser.bringToFront();
      if (feedDataModel != null && feedDataModel.getUser() != null) {
        try {
          // A first name is required for any name or avatar to be set; the last name is optional
          // and an empty string is used in its place, while a missing avatar URL leads to initials
          // only.
          if (!TextUtils.isEmpty(feedDataModel.getUser().getFirstName())) {
            if (!TextUtils.isEmpty(feedDataModel.getUser().getLastName())) {
              tvUserName.setText(Utilities.getUserName(feedDataModel.getUser().getFirstName(),
                      feedDataModel.getUser().getLastName()));
              if (feedDataModel != null && feedDataModel.getUser() != null) {
                if (!TextUtils.isEmpty(feedDataModel.getUser().getAvatarUrl())) {
                  ivUser.applyThemeAndSetInitials(Utilities.getName(feedDataModel.getUser().getFirstName(),
                          feedDataModel.getUser().getLastName()), feedDataModel.getUser().getAvatarUrl());
                } else {
                  ivUser.applyThemeAndSetInitials(Utilities.getName(feedDataModel.getUser().getFirstName(),
                          feedDataModel.getUser().getLastName()), "");
                }
              }
            } else {
              tvUserName.setText(Utilities.getUserName(feedDataModel.getUser().getFirstName(), ""));
              if (feedDataModel != null && feedDataModel.getUser() != null) {
                if (!TextUtils.isEmpty(feedDataModel.getUser().getAvatarUrl())) {
                  ivUser.applyThemeAndSetInitials(Utilities.getName(feedDataModel.getUser().getFirstName(),
                          ""), feedDataModel.getUser().getAvatarUrl());
                } else {
                  ivUser.applyThemeAndSetInitials(Utilities.getName(feedDataModel.getUser().getFirstName(),
                          ""), "");
                }
              }
            }
          }
          // The posted date is shown with a leading space so it sits apart from the name.
          if (!TextUtils.isEmpty(feedDataModel.getPostedDate())) {
            tvLastSeen.setText(" " + feedDataModel.getPostedDate());
          }
        } catch (Exception e) {
          // Any failure while filling the name or date clears the date text rather than leaving a
          // partial value.
          tvLastSeen.setText("");
        }
      }
      // The image, the name and the date all open the author's profile through their own handlers,
      // each debounced.
      ivUser.setOnClickListener(new DebouncedClickListener(view -> onUserImageClicked(view)));
      tvUserName.setOnClickListener(new DebouncedClickListener(view -> onUserNameClicked(view)));
      tvLastSeen.setOnClickListener(new DebouncedClickListener(view -> onLastSeenClicked(view)));
      // channelDivider is found here and hidden, and updateSocialChannel later hides it again when
      // the post has no channel.
      channelDivider = toolbar.findViewById(R.id.viewChannelDivider);
      channelDivider.setVisibility(View.GONE);
    } catch (Exception e) {
      logException(e);
    }
  }

  public final void onLastSeenClicked(View view) {
    // The date, name and image handlers are identical: each pushes a ProfileFragment for the
    // author with an empty shared-element list.
    try {
      ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
      sharedElementListener.onSharedElements(
              ProfileFragment.newInstance(getActivity(), feedDataModel.getUser().getUserId(), false), sharedElements);
    } catch (Exception e) {
      logException(e);
    }
  }

  public final void onUserNameClicked(View view) {
    try {
      ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
      sharedElementListener.onSharedElements(
              ProfileFragment.newInstance(getActivity(), feedDataModel.getUser().getUserId(), false), sharedElements);
    } catch (Exception e) {
      logException(e);
    }
  }

  public final void onUserImageClicked(View view) {
    try {
      ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
      sharedElementListener.onSharedElements(
              ProfileFragment.newInstance(getActivity(), feedDataModel.getUser().getUserId(), false), sharedElements);
    } catch (Exception e) {
      logException(e);
    }
  }

  private void updateLikeButton(SocialFeedDataModel feedDataModel) {
    try {
      // The like button shows only when permissions exist and allow liking; its icon reflects
      // isLiked.
      if (rlLike != null) {
        rlLike.setVisibility(
                (feedDataModel.getPermissions() != null && feedDataModel.getPermissions().canLike())
                        ? View.VISIBLE : View.GONE
        );
        if (feedDataModel.isLiked()) {
          ivLike.setImageResource(R.drawable.new_ic_liked);
        } else {
          ivLike.setImageResource(R.drawable.new_ic_like);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void updateLikeSummary(SocialFeedDataModel feedDataModel) throws Exception {
    try {
      // The summary row starts hidden only when there are no likes and no comments; the checks
      // below refine that from the texts and permissions.
      if ((feedDataModel.getLikeCount() <= 0) && (feedDataModel.getCommentCount() <= 0)) {
        llComment.setVisibility(View.GONE);
        likeSummaryDivider.setVisibility(View.VISIBLE);
      } else {
        llComment.setVisibility(View.VISIBLE);
        likeSummaryDivider.setVisibility(View.VISIBLE);
      }
      tvCommentsCount.setVisibility(feedDataModel.getCommentCountVisibility());
      // The plural resource receives the count both as quantity and as format argument, so 1 picks
      // the singular form and 3 the plural form.
      if (feedDataModel.getCommentCount() > 0) {
        String comments = getResources().getQuantityString(R.plurals.plurals_comment,
                feedDataModel.getCommentCount(), feedDataModel.getCommentCount());
        tvCommentsCount.setText(comments);
      } else {
        tvCommentsCount.setText("");
        dotImage.setVisibility(View.GONE);
      }

      // The count text is cleared when the count drops to 0; visibility then hinges on that text
      // and the view permission.
      if (!TextUtils.isEmpty(tvCommentsCount.getText()) && feedDataModel.getPermissions().canViewComments()) {
        tvCommentsCount.setVisibility(View.VISIBLE);
      } else {
        tvCommentsCount.setVisibility(View.GONE);
      }
      // The separating dot needs both texts non-empty with their permissions; the layout listener
      // below may still hide it or switch the row layout.
      if (!TextUtils.isEmpty(tvLikeUserSummary.getText()) && feedDataModel.getPermissions().canLike()
              && !TextUtils.isEmpty(tvCommentsCount.getText())
              && feedDataModel.getPermissions().canViewComments()) {
        dotImage.setVisibility(View.VISIBLE);
      } else {
        dotImage.setVisibility(View.GONE);
      }
      if ((!TextUtils.isEmpty(tvLikeUserSummary.getText()) && feedDataModel.getPermissions().canLike())
              || (!TextUtils.isEmpty(tvCommentsCount.getText()) && feedDataModel.getPermissions().canViewComments())) {
        llComment.setVisibility(View.VISIBLE);
      } else {
        llComment.setVisibility(View.GONE);
      }
      // Runs once after the next layout pass, when widths are measured. For example, on a screen
      // 1080 px wide the limit is 648 px: a 500 px summary keeps the row horizontal with the dot,
      // while a 700 px one stacks vertically without it. The listener removes itself, so each call
      // adds one single-use listener.
      tvLikeUserSummary.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          if (!TextUtils.isEmpty(tvLikeUserSummary.getText()) && feedDataModel.getCommentCount() > 0
                  && tvLikeUserSummary.getVisibility() == View.VISIBLE
                  && tvCommentsCount.getVisibility() == View.VISIBLE) {
            if (tvLikeUserSummary.getMeasuredWidth() < screenWidth * 0.6) {
              dotImage.setVisibility(View.VISIBLE);
              llComment.setOrientation(LinearLayout.HORIZONTAL);
            } else {
              llComment.setOrientation(LinearLayout.VERTICAL);
              dotImage.setVisibility(View.GONE);
            }
          } else {
            dotImage.setVisibility(View.GONE);
          }
          tvLikeUserSummary.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
      });
      // The final visibility of the row depends only on the summary text and the comment count,
      // which overrides the permission checks made just above.
      if (TextUtils.isEmpty(tvLikeUserSummary.getText()) && (feedDataModel.getCommentCount() <= 0)) {
        llComment.setVisibility(View.GONE);
      } else {
        llComment.setVisibility(View.VISIBLE);
      }
    } catch (Resources.NotFoundException e) {
      logException(e);
    }
  }

  public final SpannableStringBuilder buildUserSpannable(String text, Activity activity) {
    // The whole text gets one span that only sets the color and the regular font, since the span's
    // click does nothing.
    SpannableStringBuilder userBuilder = new SpannableStringBuilder();
    SpannableString userSpannable = new SpannableString(text);
    userSpannable.setSpan(createTextSpan(ContextCompat.getColor(activity, R.color.usernamecolor),
                    activity), 0, text.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    userBuilder.append(userSpannable);
    return userBuilder;
  }

  public final SpannableStringBuilder createUserSpannable(ArrayList<UserData> users) throws Exception {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    Activity activity = getActivity();
    // Only users with status 1 are added. The "and" joiner is used only when the list has exactly
    // two entries and the second is appended; otherwise later names are joined with a comma and a
    // space. For example, three active users read as "A, B, C".
    if (users != null && users.size() > 0) {
      for (int i = 0; i < users.size(); i++) {
        UserData user = users.get(i);
        if (user.getStatus() == 1) {
          if (builder.length() > 0) {
            String userName = Utilities.getUserName(user.getFirstName(), user.getLastName());
            SpannableString ss;
            // The size check counts all entries, including ones with another status; the second
            // name gets its clickable span after the separate "and" span.
            if (users.size() == 2 && (i == 1)) {
              SpannableString ssAnd = new SpannableString(activity.getString(R.string.only_and));
              ssAnd.setSpan(createLikeSpan(ContextCompat.getColor(activity, R.color.usernamecolor),
                              activity), 0, ssAnd.length(),
                      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
              builder.append(ssAnd);
              ss = new SpannableString("" + userName);
              ss.setSpan(createUserClickableSpan(ContextCompat.getColor(activity, R.color.usernamecolor),
                              user.getUserId(), user.getAvatarUrl(), user.getFirstName(), activity), 0, ss.length(),
                      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
              // The leading comma and space are inside the clickable span, so tapping them also
              // opens that user's profile.
              ss = new SpannableString(", " + userName);
              ss.setSpan(createUserClickableSpan(ContextCompat.getColor(activity, R.color.usernamecolor),
                              user.getUserId(), user.getAvatarUrl(), user.getFirstName(), activity), 0, ss.length(),
                      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append(ss);
          } else {
            String userName = Utilities.getUserName(user.getFirstName(), user.getLastName());
            SpannableString ss = new SpannableString(userName);
            ss.setSpan(createUserClickableSpan(ContextCompat.getColor(getActivity(), R.color.usernamecolor),
                            user.getUserId(), user.getAvatarUrl(), user.getFirstName(), getActivity()), 0,
                    userName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(ss);
          }
        }
      }
    }
    return builder;
  }

  public final void updateBottomButtons() {
    try {
      // The bar starts visible. Sharing shows only when HubUtils reports recognition available,
      // the editor row is always hidden here, and the comment button follows the model's
      // permission visibility.
      clBottomButtons.setVisibility(View.VISIBLE);
      if (HubUtils.isRecognitionAvailable(getActivity())) {
        rlInternalShare.setVisibility(View.VISIBLE);
      } else {
        rlInternalShare.setVisibility(View.GONE);
      }
      rlEditor.setVisibility(View.GONE);
      rlComment.setVisibility(feedDataModel.getPermissionVisibility());
      // The rlLike visibility read here was set earlier in refreshAllViews by updateLikeButton;
      // when all three buttons are gone, the bar and its divider are hidden.
      if (rlComment.getVisibility() == View.GONE
              && rlLike.getVisibility() == View.GONE
              && rlInternalShare.getVisibility() == View.GONE) {
        clBottomButtons.setVisibility(View.GONE);
        bottomButtonDivider.setVisibility(View.GONE);
      } else {
        bottomButtonDivider.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      logException(e);
    }
  }

  public final void updateCommentsLink(SocialFeedDataModel feedDataModel) throws Exception {
    try {
      // The link stays hidden whatever the count; when there are comments, only its text is set.
      if (feedDataModel.getCommentCount() > 0) {
        tvSeeMoreComments.setText(getString(R.string.comments));
        tvSeeMoreComments.setVisibility(View.GONE);
      } else {
        tvSeeMoreComments.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      logException(e);
    }
  }

  public final void updatePostingOn(SocialFeedDataModel feedDataModel) {
    // Applies only to a post with status 5 and a non-empty scheduled time; any other post hides
    // the notice.
    if (feedDataModel != null && feedDataModel.getScheduledOn() != null
            && !feedDataModel.getScheduledOn().equalsIgnoreCase("")
            && feedDataModel.getStatus() == 5) {
      // The scheduled time is parsed with the ISO pattern and formatted twice, as a
      // weekday-month-day date and as a 12-hour time; the sentence is the posting-on string, the
      // date, the at string, the time and a period.
      String postingOnDate = DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEE, MMM dd",
              feedDataModel.getScheduledOn());
      String postingOnTime = DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm a",
              feedDataModel.getScheduledOn());

      String postedDateTime = getContext().getResources().getString(R.string.posting_on) +
              postingOnDate
              + getContext().getResources().getString(R.string.at) + postingOnTime + ".";
      tvPostedOn.setText(postedDateTime);

      rlPostingOn.setVisibility(View.VISIBLE);
      // Hides the bottom buttons and both dividers, overriding updateBottomButtons, which is why
      // refreshAllViews calls this after it.
      clBottomButtons.setVisibility(View.GONE);
      likeSummaryDivider.setVisibility(View.GONE);
      bottomButtonDivider.setVisibility(View.GONE);
    } else {
      rlPostingOn.setVisibility(View.GONE);
    }
  }

  // ── refresh ─────────────────────────────────

  public final void refreshAllViews() throws Exception {
    // The order matters: updateToolbarUser assigns channelDivider before updateSocialChannel uses
    // it, updateLikeButton sets the like visibility that updateBottomButtons reads, and
    // updatePostingOn runs last so it can hide the buttons.
    updateToolbarUser();
    updateDescription();
    updateMedia();
    updatePostUser();
    updateLikesSection(feedDataModel);
    updateSocialChannel(feedDataModel);
    updateCommentsLink(feedDataModel);
    updateLikeButton(feedDataModel);
    updateLikeSummary(feedDataModel);
    updateBottomButtons();
    updateUrlPreview(feedDataModel);
    updateBookmarkIcon(feedDataModel);
    updatePostingOn(feedDataModel);
    // The Giphy is shown only when the model has one; once shown, nothing here hides it again for
    // a later model without one.
    if (feedDataModel.getGiphy() != null) {
      showGiphy(feedDataModel.getGiphy().getUrl(), feedDataModel.getGiphy().getId());
    }
  }

  // ── Options menu ─────────────────────────────────────────────────────

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    try {
      // Returns until both the toolbar and the model exist; handleFeedLoaded invalidates the menu
      // after loading so this runs again.
      if (toolbar == null || feedDataModel == null) {
        return;
      }
      if (toolbar.getMenu() != null) {
        // The menu is cleared before inflating, so repeated calls from onHiddenChanged and
        // invalidation do not duplicate items.
        toolbar.getMenu().clear();
      }
      toolbar.inflateMenu(R.menu.menu_feed_item);
      Menu toolbarMenu = toolbar.getMenu();
      if (toolbarMenu != null) {
        // The author sees edit and delete; anyone else sees only flag. Comparison is by the stored
        // user id.
        if (feedDataModel.getUser().getUserId() == NewPreferenceHelper.loadUserId(getActivity())) {
          toolbarMenu.findItem(R.id.action_edit).setVisible(true);
          toolbarMenu.findItem(R.id.action_delete).setVisible(true);
          toolbarMenu.findItem(R.id.action_flag).setVisible(false);
        } else {
          toolbarMenu.findItem(R.id.action_edit).setVisible(false);
          toolbarMenu.findItem(R.id.action_delete).setVisible(false);
          toolbarMenu.findItem(R.id.action_flag).setVisible(true);
        }
        tintMenuTitles(toolbarMenu);
      }
    } catch (Exception e) {
      logException(e);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    try {
      final int i = item.getItemId();
      if (i == R.id.action_edit) {
        if (feedDataModel != null) {
          SocialChannelModel channelModel = null;
          // The channel is passed along only when set; launchForEdit gets 555 as request code and
          // the launcher registered at construction.
          if (feedDataModel.getSocialChannel() != null && feedDataModel.getSocialChannel() != null) {
            channelModel = feedDataModel.getSocialChannel();
          }
          PostFeedActivityNew.launchForEdit(this, 555,
                  feedDataModel, 0, channelModel, true,activityResultLauncher);
        }
      } else if (i == R.id.action_delete) {
        if (getActivity() != null) {
          // The confirm dialog calls back into this fragment, so confirming reaches
          // onDialogConfirmed.
          new ConfirmDialog(getActivity(),
                  getActivity().getResources().getString(R.string.delete),
                  getActivity().getResources().getString(R.string.delete_post),
                  this).show();
        }
      } else if (i == R.id.action_flag) {
        if (getActivity() != null && feedDataModel != null) {
          // A post already flagged only shows a toast; otherwise the flag dialog opens and its
          // listener calls flagFeed with the entered text.
          if (!feedDataModel.isFlagged()) {
            FlagDialog alertDialog = FlagDialog.newInstance(FlagTarget.SOCIALFEED);
            alertDialog.show(getActivity().getSupportFragmentManager(), FlagDialog.class.getName());
            alertDialog.setFlagListener(this::flagFeed);
          } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.info_msg_already_flagged), Toast.LENGTH_SHORT).show();
          }
        }
      }
    } catch (Resources.NotFoundException e) {
      logException(e);
    }
    // Whichever branch ran, the superclass result is returned; only Resources.NotFoundException is
    // caught here, and other exceptions propagate.
    return super.onOptionsItemSelected(item);
  }

  // ── Click handler ─────────────────────────────────────────────────────

  @Override
  public void onClick(View v) {
    // The base class sees the click first; the view is then matched by identity, not by id.
    super.onClick(v);
    try {
      if (v == socialChannelLayout) {
        try {
          // The channel badge opens a feed filtered to that channel.
          if (feedDataModel != null && feedDataModel.getSocialChannel() != null) {
            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
            sharedElementListener.onSharedElements(
                    SocialFeedFragment.newInstanceForChannel(feedDataModel.getSocialChannel()), sharedElements);
          }
        } catch (Exception e) {
          logException(e);
        }
      } else if ((v == rlEditor) || (v == ((RichEditorCommentView) rlEditor
              .findViewById(R.id.editor)).findViewById(R.id.etComment))) {

        // The comment box and the editor row open the comments screen in comment mode, passing the
        // model, its id, the content type, the like state and the permissions.
        try {
          Bundle communicationObjects = new Bundle();
          communicationObjects.putParcelable("extra_social_feed", feedDataModel);
          communicationObjects.putInt("CONTENT_TYPE", DeepLinkHandler.ContentCategory.SOCIAL.getValue());
          communicationObjects.putInt("extra_id", feedDataModel.getId());
          communicationObjects.putBoolean("extra_is_for_comment", true);
          // canLike is read before the null check on permissions below; a null permissions object
          // throws here and the exception is logged, so the screen does not open.
          communicationObjects.putBoolean("extra_can_like", feedDataModel.getPermissions().canLike());
          communicationObjects.putBoolean("extra_is_liked",feedDataModel.isLiked());

          communicationObjects.putString("extra_from", CommentsAndLikesActivity.NavigationSource.FEED.name());
          if (feedDataModel.getPermissions() != null) {
            communicationObjects.putBoolean("extra_can_comment", feedDataModel.getPermissions().canComment());
            communicationObjects.putBoolean("extra_can_view_comment", feedDataModel.getPermissions().canViewComments());
          }
          communicationObjects.putString("extra_label", feedDataModel.getLabel());
          CommentsAndLikesActivity.start(getActivity(), communicationObjects);
        } catch (Exception e) {
          logException(e);
        }
      } else if ((v == tvCommentsCount) || (v == rlComment)) {
        try {
          Bundle communicationObjects = new Bundle();
          communicationObjects.putParcelable("extra_social_feed", feedDataModel);
          communicationObjects.putInt("extra_id", feedDataModel.getId());
          communicationObjects.putInt("CONTENT_TYPE", DeepLinkHandler.ContentCategory.SOCIAL.getValue());
          communicationObjects.putBoolean("extra_is_for_comment", true);
          communicationObjects.putBoolean("extra_can_like", feedDataModel.getPermissions().canLike());
          communicationObjects.putBoolean("extra_is_liked",feedDataModel.isLiked());

          communicationObjects.putString("extra_from", CommentsAndLikesActivity.NavigationSource.FEED.name());
          if (feedDataModel.getPermissions() != null) {
            communicationObjects.putBoolean("extra_can_comment", feedDataModel.getPermissions().canComment());
            communicationObjects.putBoolean("extra_can_view_comment", feedDataModel.getPermissions().canViewComments());
          }
          communicationObjects.putString("extra_label", feedDataModel.getLabel());
          CommentsAndLikesActivity.start(getActivity(), communicationObjects);
        } catch (Exception e) {
          logException(e);
        }
      } else if (v == tvLikeUserSummary) {
        // The like summary opens the same screen in likes mode; unlike the branches above, it has
        // no inner try, so errors reach the outer catch.
        Bundle communicationObjects = new Bundle();
        communicationObjects.putParcelable("extra_social_feed", feedDataModel);
        communicationObjects.putInt("extra_id", feedDataModel.getId());
        communicationObjects.putBoolean("extra_is_for_comment", false);
        communicationObjects.putBoolean("extra_can_like", feedDataModel.getPermissions().canLike());
        communicationObjects.putBoolean("extra_is_liked",feedDataModel.isLiked());

        communicationObjects.putString("extra_from", CommentsAndLikesActivity.NavigationSource.FEED.name());
        communicationObjects.putInt("CONTENT_TYPE", DeepLinkHandler.ContentCategory.SOCIAL.getValue());
        if (feedDataModel.getPermissions() != null) {
          communicationObjects.putBoolean("extra_can_comment", feedDataModel.getPermissions().canComment());
          communicationObjects.putBoolean("extra_can_view_comment", feedDataModel.getPermissions().canViewComments());
        }
        communicationObjects.putString("extra_label", feedDataModel.getLabel());
        CommentsAndLikesActivity.start(getActivity(), communicationObjects);
      } else if (v == rlInternalShare) {
        try {
          if (feedDataModel != null) {
            // Asks the content view model for a share link; the link arrives through observeShares
            // and handleExternalShare.
            feedViewModel.loadShare(feedDataModel.getId());
          }
        } catch (Exception e) {
          logException(e);
        }
      } else if (v == rlBookmark) {
        // Requests the opposite of the current bookmarked state; the icon is only redrawn when a
        // handler or receiver calls updateBookmarkIcon.
        viewModel.setBookmark(feedDataModel, !feedDataModel.isBookmarked());
      }
    } catch (Exception e) {
      logException(e);
    }
  }

  // ── Link / span helpers ───────────────────────────────────────────────

  public final ColoredClickableSpan createUserClickableSpan(int color, int userId, String account, String uname,
                                                            Activity activity) throws Exception {
    // Names are colored with the given color, light gray when pressed, in the semi-bold font.
    return new ColoredClickableSpan(color, Color.LTGRAY, false, FontLoader.getInstance().loadSemiBoldFont(activity)) {
      public final void openProfile(String uname, int id, String account) {
        // A name equal to "unknown", in any case, opens nothing; any other opens that user's
        // profile.
        if (!uname.equalsIgnoreCase("unknown")) {
          AppHelper.openUserProfile(getActivity(), id, account, true);
        }
      }

      @Override
      public void onClick(View widget) {
        // Goes through the shared ClickThrottle, so rapid taps on names do not open several
        // profiles.
        ClickThrottle.getInstance().throttle(() -> openProfile(uname, userId, account));
      }
    };
  }

  public final ColoredClickableSpan createLikeSpan(int color, Activity activity) {
    // Styling only: the "and" joiner gets color and the regular font, and its click does nothing.
    return new ColoredClickableSpan(color, Color.LTGRAY, false, FontLoader.getInstance().loadRegularFont(activity)) {
      @Override
      public void onClick(View widget) {
      }
    };
  }

  public final ColoredClickableSpan createTextSpan(int color, Activity activity) {
    return new ColoredClickableSpan(color, Color.BLACK, false, FontLoader.getInstance().loadRegularFont(activity)) {
      @Override
      public void onClick(View widget) {
      }
    };
  }

  public final void scheduleCommentRefresh(Disposable d) throws Exception {
    // Runs from doOnSubscribe, which sits upstream of subscribeOn and so runs on the io thread;
    // posting to the main looper keeps the view change on the main thread. The Disposable is
    // ignored.
    new Handler(Looper.getMainLooper()).post(() -> refreshCommentsAfterDelay());
  }

  public final BaseModel<Translation> checkTranslationResult(BaseModel<Translation> feed) throws Exception {
    // An invalid response becomes a ServerException with the server's message, so map turns a
    // failed translation into an error in the stream.
    if (!feed.isValid()) {
      throw new ServerException(feed.getErrorMessage());
    }
    return feed;
  }

  public final BaseModel toErrorModel(Throwable error) throws Exception {
    // posts an error-toast event via postValue, which is allowed from any thread, and returns null
    // in place of a model.
    ErrorEvent event = new ErrorEvent(error, ErrorType.ERROR_TOAST);
    viewModel.getErrorLiveData().postValue(event);
    return null;
  }

  public final Map<String, String> buildTranslationParams() {
    // The request carries the post id as text and the user's locale under "lang".
    Map<String, String> translationmap = new HashMap<>();
    translationmap.put("id", String.valueOf(feedDataModel.getId()));
    translationmap.put("lang", NewPreferenceHelper.userLocale);
    return translationmap;
  }

  // ── Interface callbacks ────────────────────────────────────────────────

  @Override
  public void onMediaClick(int selectedPosition, View v, String url, int commentId, int parentCommentId) {
    try {
      // A single item opens the video player when it has a video, and otherwise the
      // drag-to-dismiss viewer; several items always open that viewer with all of them.
      ArrayList<MediaData> mediaItems = feedDataModel.getMediaList();
      if (mediaItems != null && feedDataModel.getMediaList().size() == 1) {
        if (feedDataModel.getMediaList().get(0).isVideoVisible()) {
          VideoPlayerActivity.start(getActivity(), feedDataModel.getMediaList().get(0).getVideoUrl());
        } else {
          ArrayList<com.cybenex.dragtodismiss.MediaData> mediaItemsList = new ArrayList<>();
          for (int i = 0; i < feedDataModel.getMediaList().size(); i++) {
            com.cybenex.dragtodismiss.MediaData dataObject = new com.cybenex.dragtodismiss.MediaData();
            dataObject.setMediaUrl(feedDataModel.getMediaList().get(i).getImageUrl());
            dataObject.setThumbnailUrl(feedDataModel.getMediaList().get(i).getThumbnailUrl());
            if (feedDataModel.getMediaList().get(i).isVideoVisible()) {
              dataObject.setVideo(true);
              dataObject.setVideoUrl(feedDataModel.getMediaList().get(i).getVideoUrl());
            }
            mediaItemsList.add(dataObject);
          }
          DragToDismissActivity.start(getActivity(), mediaItemsList, feedDataModel.getId(), selectedPosition, v);
        }
      } else if (feedDataModel.getMediaList() != null && !feedDataModel.getMediaList().isEmpty()) {
        // Each media item is converted to the viewer's own media type, with the image and
        // thumbnail URLs, and the video URL added for video items.
        ArrayList<com.cybenex.dragtodismiss.MediaData> mediaItemsList = new ArrayList<>();
        for (int i = 0; i < feedDataModel.getMediaList().size(); i++) {
          com.cybenex.dragtodismiss.MediaData dataObject = new com.cybenex.dragtodismiss.MediaData();
          dataObject.setMediaUrl(feedDataModel.getMediaList().get(i).getImageUrl());
          dataObject.setThumbnailUrl(feedDataModel.getMediaList().get(i).getThumbnailUrl());
          if (feedDataModel.getMediaList().get(i).isVideoVisible()) {
            dataObject.setVideo(true);
            dataObject.setVideoUrl(feedDataModel.getMediaList().get(i).getVideoUrl());
          }
          mediaItemsList.add(dataObject);
        }
        DragToDismissActivity.start(getActivity(), mediaItemsList, feedDataModel.getId(), selectedPosition, v);
      }
    } catch (Exception e) {
      logException(e);
    }
  }

  @Override
  public void onItemSelected(int position, String action) {
  }

  @Override
  public void onViewMoreClicked(int position, boolean isCollapsed) {
  }

  @Override
  public void onFeedItemAction(LinkMode type, String hashtag, SocialFeedDataModel feed) {
    try {
      ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
      sharedElementListener.onSharedElements(SocialFeedFragment.newInstanceForHashTag(hashtag, feed), sharedElements);
    } catch (Exception e) {
      logException(e);
    }
  }

  @Override
  public void onItemDeselected(int position, String action) {

  }

  @Override
  public void onTranslateClicked() {
    // Only marks the model expanded; applyTranslationResult passes this state to the text view
    // before redrawing the description.
    feedDataModel.setExpanded(true);
  }

  public void onPositionTapped(int position) {
    try {
      // Only posts with more than one media item open the list viewer; the grid view is passed as
      // the transition source and the author's first name as a title.
      if (feedDataModel != null && feedDataModel.getMediaList() != null && feedDataModel.getMediaList().size() > 1) {
        ArrayList<com.cybenex.dragtodismiss.MediaData> mediaItemsList = new ArrayList<>();
        for (int i = 0; i < feedDataModel.getMediaList().size(); i++) {
          com.cybenex.dragtodismiss.MediaData dataObject = new com.cybenex.dragtodismiss.MediaData();
          dataObject.setMediaUrl(feedDataModel.getMediaList().get(i).getImageUrl());
          dataObject.setThumbnailUrl(feedDataModel.getMediaList().get(i).getThumbnailUrl());
          if (feedDataModel.getMediaList().get(i).isVideoVisible()) {
            dataObject.setVideo(true);
            dataObject.setVideoUrl(feedDataModel.getMediaList().get(i).getVideoUrl());
          }
          mediaItemsList.add(dataObject);
        }
        DragToDismissListActivity.start(getActivity(), mediaItemsList, feedDataModel.getId(),
                feedDataModel.getUser().getFirstName(), position, asymmetricView);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPositionSelected(int position) {
  }

  @Override
  public void onPositionRemoved(int position) {
  }

  @Override
  public void onPermissionDenied(int requestCode) {
  }

  @Override
  public void onGiphyClicked(String url, int size, int currentPosition, View rating, String title) {
    // The click's arguments are ignored and the model's Giphy URL is opened instead.
    DragToDismissGiphyActivity.start(getActivity(), feedDataModel.getGiphy().getUrl());
  }

  @Override
  public void onTranslate(int position, boolean translateDesc) {

    // Without translated text cached, a request is sent when the network is available and a
    // connection toast is shown otherwise; with text cached, no request is made and the display is
    // toggled locally.
    if ((TextUtils.isEmpty(feedDataModel.getTranslatedText()))) {
      if (AppHelper.isNetworkAvailable(getActivity())) {
        translateFeed();
      } else {
        Toast.makeText(getActivity(), getActivity().getString(R.string.connection_issue), Toast.LENGTH_SHORT).show();
      }
    } else {
      // Shows the translating state, then applyTranslationResult(null) flips between original and
      // translation.
      translatedAndExpandableTextView.showTranslating();
      try {
        applyTranslationResult(null);
      } catch (Exception e) {
        logException(e);
      }
    }
  }

  public final void translateFeed() {
    // Fetches on the io thread and delivers on the main thread. An invalid response is turned into
    // an error by checkTranslationResult and reported by toErrorModel; a valid one is applied
    // through applyTranslation, and onError restores the translate option.
    HubApi.getInstance()
            .fetchTranslation(feedDataModel.getId(), buildTranslationParams())
            .doOnSubscribe(d -> scheduleCommentRefresh(d))
            .doOnTerminate(() -> noOp())
            .map(feed -> checkTranslationResult(feed))
            .onErrorReturn(error -> toErrorModel(error))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<BaseModel<Translation>>() {
              @Override
              public void onNext(BaseModel<Translation> s) {
                applyTranslation(s);
              }

              @Override
              public void onSubscribe(Disposable d) {
              }

              @Override
              public void onComplete() {
              }

              @Override
              public void onError(Throwable e) {
                restoreTranslationState(e);
              }
            });
  }

  // ── Static no-ops ─────────────────────────────────────────────────────

  public static void noOp() throws Exception {
  }

  /**
   * The edit screen's result needs no handling here; edits come back through the view model and
   * broadcasts.
   */
  public static void onActivityResultReceived(ActivityResult result) {
  }

  // ── Misc helpers ──────────────────────────────────────────────────────

  public void refreshCommentsView() {
    // Only switches the description to its translating state; any failure is logged.
    try {
      translatedAndExpandableTextView.showTranslating();
    } catch (Exception e) {
      logException(e);
    }
  }

  public final void refreshCommentsAfterDelay() {
    refreshCommentsView();
  }

  public final void updateLikesSection(SocialFeedDataModel feedDataModel) throws Exception {
    try {
      // The row starts hidden only when both counts are zero or less, and the divider shows in
      // both cases.
      if ((feedDataModel.getLikeCount() <= 0) && (feedDataModel.getCommentCount() <= 0)) {
        llComment.setVisibility(View.GONE);
        likeSummaryDivider.setVisibility(View.VISIBLE);
      } else {
        llComment.setVisibility(View.VISIBLE);
        likeSummaryDivider.setVisibility(View.VISIBLE);
        if (feedDataModel.getLikeCount() > 0) {
          feedDataModel.getCommentCount();
        }
      }
      // The summary text comes from HubUtils for the given model; an empty summary clears and
      // hides the view and the dot.
      final String summary = HubUtils.getSocialLikeText(getActivity(), feedDataModel);
      if (!TextUtils.isEmpty(summary)) {
        tvLikeUserSummary.setText(summary);
        feedDataModel.getCommentCount();
      } else {
        tvLikeUserSummary.setVisibility(View.GONE);
        tvLikeUserSummary.setText("");
        dotImage.setVisibility(View.GONE);
      }

      if (feedDataModel.isLiked()) {
        ivLike.setImageResource(R.drawable.new_ic_liked);
      } else {
        ivLike.setImageResource(R.drawable.new_ic_like);
      }

      // The summary shows only with text and like permission; the model passed in must carry
      // permissions, since this reads them without a null check and an exception is logged.
      if (!TextUtils.isEmpty(summary) && feedDataModel.getPermissions().canLike()) {
        tvLikeUserSummary.setVisibility(View.VISIBLE);
        tvLikeUserSummary.setText(summary);
      } else {
        tvLikeUserSummary.setVisibility(View.GONE);
      }

      // Same single-use layout check as in updateLikeSummary, with the 60% screen-width limit, but
      // it tests the summary string computed here rather than the view's current text.
      tvLikeUserSummary.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          if (!TextUtils.isEmpty(summary) && feedDataModel.getCommentCount() > 0
                  && tvLikeUserSummary.getVisibility() == View.VISIBLE
                  && tvCommentsCount.getVisibility() == View.VISIBLE) {
            if (tvLikeUserSummary.getMeasuredWidth() < screenWidth * 0.6) {
              dotImage.setVisibility(View.VISIBLE);
              llComment.setOrientation(LinearLayout.HORIZONTAL);
            } else {
              llComment.setOrientation(LinearLayout.VERTICAL);
              dotImage.setVisibility(View.GONE);
            }
          } else {
            dotImage.setVisibility(View.GONE);
          }
          tvLikeUserSummary.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
      });
      // As at the end of updateLikeSummary, the row's final visibility depends only on having a
      // summary or at least one comment.
      if (TextUtils.isEmpty(summary) && (feedDataModel.getCommentCount() <= 0)) {
        llComment.setVisibility(View.GONE);
      } else {
        llComment.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      logException(e);
    }
  }

  public final void applyTranslation(BaseModel<Translation> feed) {
    try {
      // Errors are sent to Utilities.Log instead of logException.
      applyTranslationResult(feed);
    } catch (Exception e) {
      Utilities.Log(e);
    }
  }

  private void restoreTranslationState(Throwable e) {
    // Clears the hide-options flag and restores the translate control's visibility from the model
    // after a failed translation.
    feedDataModel.setHideOptions(false);
    translatedAndExpandableTextView.setTranslateVisibility(feedDataModel.getTranslateVisibility());
  }

  private void updateBookmarkIcon(SocialFeedDataModel feedDataModel) {
    // Only the icon changes; the button's visibility is not touched.
    if (feedDataModel.isBookmarked()) {
      ivBookmark.setImageResource(R.drawable.ic_bookmarked);
    } else {
      ivBookmark.setImageResource(R.drawable.ic_bookmark);
    }
  }

  public final void flagFeed(String comment) throws Exception {
    try {
      // Sends the text entered in the flag dialog with this post's id.
      viewModel.flagFeed(comment, feedDataModel.getId());
    } catch (Exception e) {
      logException(e);
    }
  }

  public final void applyTranslationResult(BaseModel<Translation> feed) throws Exception {
    try {
      // With a response, the translated text is stored only when non-empty, the spannable is
      // rebuilt, and the post is marked translated.
      if (feed != null && feed.getData() != null) {
        Translation feedObject = feed.getData();
        if ((feedObject) != null) {
          if (!TextUtils.isEmpty((feedObject).getTranslatedText())) {
            feedDataModel.setTranslatedText((feedObject).getTranslatedText());
            feedDataModel.buildTranslatedText(getActivity(), false);
          }
        } else {
          feedDataModel.setTranslatedText(feedDataModel.getPostText());
          if (!TextUtils.isEmpty((feedDataModel.getTranslatedText()))) {
            feedDataModel.buildTranslatedText(getActivity(), false);
          }
        }
        this.feedDataModel.setTranslated(true);
      } else {
        // With no response, the spannable is built if the text exists but the spannable is empty,
        // and the flag is inverted; for example, a translated post goes back to the original, and
        // pressing again shows the cached translation without a request.
        if (!TextUtils.isEmpty((feedDataModel.getTranslatedText()))
                && TextUtils.isEmpty((feedDataModel.getTranslatedSpannable()))) {
          feedDataModel.buildTranslatedText(getActivity(), false);
        }
        if (feedDataModel.isTranslated()) {
          feedDataModel.setTranslated(false);
        } else {
          feedDataModel.setTranslated(true);
        }
      }
      // The text view takes the model's expanded flag before updateDescription rebinds, so the
      // state set in onTranslateClicked carries over.
      translatedAndExpandableTextView.setExpandedFlag(feedDataModel.isExpanded());
      updateDescription();
    } catch (Exception e) {
      logException(e);
    }
  }

  // ── broadcastFeedUpdate ────────────────────────────────────────────────────

  /**
   * Broadcasts a feed update to all screens watching this feed.
   *
   * @param feed   the updated feed model
   * @param action the update action code
   */
  public final void broadcastFeedUpdate(SocialFeedDataModel feed, int action) {
    try {
      // Set before sending so the receiver here skips the echo of actions 1 and 555; other
      // actions leave it unset.
      isUpdatingFeed = action == 1 || action == 555;

        // The three extras use the same keys the update receiver reads, so any screen listening on
        // this action, including this one, can match the post by id.
        Intent intent = new Intent("social_feed_object_update_action");
        intent.putExtra("extra_social_feed", feed);
        intent.putExtra("extra_social_feed_id", feed.getId());
        intent.putExtra("extra_social_feed_action", action);
        localBroadcastManager.sendBroadcast(intent);

    } catch (Exception e) {
      logException(e);
    }
  }

  private void updateUrlPreview(SocialFeedDataModel feedDataModel) throws Exception {
    try {
      // The preview is stored as a JSON string and parsed with Gson on each redraw; tapping it
      // opens the parsed URL.
      if (!TextUtils.isEmpty(feedDataModel.getUrlPreview())) {
        com.cybenex.socialfeed.newmodels.UrlPreview preview = GsonProvider.getGson().fromJson(
                feedDataModel.getUrlPreview(), com.cybenex.socialfeed.newmodels.UrlPreview.class);
        urlPreview.setVisibility(View.VISIBLE);
        urlPreview.setData(preview);
        urlPreview.setOnClickListener(new DebouncedClickListener(view -> openUrlPreview(preview, view)));
      } else {
        hideUrlPreview();
      }
    } catch (Exception e) {
      Utilities.Log(e);
    }
  }

  public final void hideUrlPreview() throws Exception {
    // An absent preview resets the preview view instead of setting its visibility.
    this.urlPreview.reset();
  }

  public final void openUrlPreview(com.cybenex.socialfeed.newmodels.UrlPreview preview, View view) {
    // Opens the preview URL with an empty title and both flags false.
    HubUtils.openWebLink(getContext(), preview.getUrl(), "", false, false);
  }

  public final void handleLoadState(LoadingState2 state) {
    // Handles the main view model's loading state: circular loading refreshes the theme, its end
    // detaches connectivity, and plain loading shows or hides the loader.
    if (state != null) {
      switch (state) {
        case CIRCULAR_LOADING:
          refreshTheme();
          break;
        case CIRCULAR_LOADING_COMPLETED:
          detachConnectivity();
          break;
        case LOADING:
          showLoader();
          break;
        case LOADING_COMPLETED:
          hideLoader();
          break;
        default:
          break;
      }
    }
  }

  public final void handleExternalShare(ExternalShare externalShareModel) {
    try {
      // Stores the share link on the model and then shares the model, so HubUtils reads the link
      // just set.
      feedDataModel.setShareLink(externalShareModel.getShareLink());
      HubUtils.shareItem(getActivity(), feedDataModel);
    } catch (Exception e) {
      logException(e);
    }
  }

  public final void handleFeedLoaded(BaseModel response) {
    // A null response changes nothing. Otherwise the response data replaces the model, the empty
    // layout is hidden, and the menu is invalidated so onCreateOptionsMenu picks owner or
    // non-owner items, then all views are redrawn.
    if (response != null) {
      requestRefresh();
      feedDataModel = (SocialFeedDataModel) response.getData();
      if ((feedDataModel) != null) {
        try {
          hideEmptyLayout();
          commentCount = feedDataModel.getCommentCount();
          getActivity().invalidateOptionsMenu();
          refreshAllViews();
        } catch (Exception e) {
          logException(e);
        }
      }
    }
  }

  public final void observeDeletions() {
    if (viewModel != null) {
      // Observes getDetailsLiveData; its model is treated as the deleted post.
      viewModel.getDetailsLiveData().observe(getViewLifecycleOwner(), response -> handleFeedDeleted(response));
    }
  }

  public final void handleFeedDeleted(SocialFeedDataModel response) {
    if (response != null) {
      try {
        // Leaves the screen first, then broadcasts action 5 with the deleted model; other screens
        // showing the same post mark themselves to close.
        getActivity().onBackPressed();
        broadcastFeedUpdate(response, 5);
      } catch (Exception e) {
        logException(e);
      }
    }
  }

  public final void observeLoadingState() {
    // Uses feedViewModel, which exists only after setupViews, so this observer must be attached
    // after that call.
    feedViewModel.getLoadingState().observe(getViewLifecycleOwner(), state -> handleLoadingState(state));
  }

  public final void observeErrorState() {
    // Errors, including those posted by toErrorModel, go to the handleError method inherited from
    // the base class.
    viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), this::handleError);
  }

  public final void observeShares() {
    // Share links requested from the share button arrive here.
    feedViewModel.getShareLiveData().observe(getViewLifecycleOwner(), externalShareModel -> handleExternalShare(externalShareModel));
  }

  public final void observeFeedLoaded() {
    if (viewModel != null) {
      // Each fetch response, from either the id or the deep-link path of loadFeedDetails, goes to
      // handleFeedLoaded.
      viewModel.getResponseLiveData().observe(getViewLifecycleOwner(), response -> handleFeedLoaded(response));
    }
  }

  public final void observeContentLoadingState() {
    viewModel.getLoadingState().observe(getViewLifecycleOwner(), state -> handleLoadState(state));
  }

  public final void observeEdits() {
    if (viewModel != null) {
      // Models from the view model's translation LiveData are handled by handleFeedEdited.
      viewModel.getTranslationLiveData().observe(getViewLifecycleOwner(), feedModel -> handleFeedEdited(feedModel));
    }
  }

  public final void observeLikeUpdates() {
    if (viewModel != null) {
      // Models from the view model's flag LiveData are handled by handleLikeUpdate.
      viewModel.getFlagLiveData().observe(getViewLifecycleOwner(), feedDataModel -> handleLikeUpdate(feedDataModel));
    }
  }

  public final void observeCommentUpdates() {
    if (viewModel != null) {
      // Models from the view model's like LiveData are handled by handleCommentUpdate.
      viewModel.getLikeLiveData().observe(getViewLifecycleOwner(), feedDataModel -> handleCommentUpdate(feedDataModel));
    }
  }

  public final void handleFeedEdited(SocialFeedDataModel feedModel) {
    if (feedModel != null) {
      try {
        // Replaces the model without redrawing here, then broadcasts it so other screens pick it
        // up.
        this.feedDataModel = feedModel;
        // Action 6 is not matched by any receiver branch here, so isUpdatingFeed is not set for it.
        broadcastFeedUpdate(feedModel, 6);
      } catch (Exception e) {
        logException(e);
      }
    }
  }

  public final void handleLoadingState(LoadingState2 state) {
    // Handles only the circular states from feedViewModel; plain loading states are ignored here.
    if (state != null) {
      switch (state) {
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
  }

  public final void handleCommentUpdate(SocialFeedDataModel feedModel) {
    if (feedModel != null) {
      try {
        // Replaces the model, redraws the like section, then broadcasts action 1, which sets
        // isUpdatingFeed so this screen's receiver skips the echo.
        this.feedDataModel = feedModel;
        updateLikeCount(feedModel, feedModel.isLiked());
        broadcastFeedUpdate(this.feedDataModel, 1);
      } catch (Exception e) {
        logException(e);
      }
    }
  }

  public final void handleLikeUpdate(SocialFeedDataModel feedDataModel) {
    if (feedDataModel != null) {
      try {
        // Replaces the model, redraws likes and the bookmark icon, then broadcasts action 41; this
        // screen's receiver handles that action again by redrawing the bookmark icon only.
        this.feedDataModel = feedDataModel;
        updateLikeCount(feedDataModel, feedDataModel.isLiked());
        updateBookmarkIcon(this.feedDataModel);
        broadcastFeedUpdate(this.feedDataModel, 41);
      } catch (Exception e) {
        logException(e);
      }
    }
  }

  public final void updateLikeCount(SocialFeedDataModel feedModel, boolean isLiked) throws Exception {
    try {
      // While a like request is pending, a separate model holding only liked state, counts and
      // liked users is drawn, so the real model keeps its server values; once no request is
      // pending, the real model is drawn as is.
      boolean isCurrentUserLiked = isLiked;
      SocialFeedDataModel modifiedFeedModel;
      if (feedModel.isLikeInProgress()) {
        if (isCurrentUserLiked) {
          // Liking adds one to the count and puts the current user first. For example, 3 likes by
          // B and C are drawn as 4 with the user, B and C.
          modifiedFeedModel = new SocialFeedDataModel();
          modifiedFeedModel.setLiked(true);
          modifiedFeedModel.setLikeCount(feedModel.getLikeCount() + 1);
          modifiedFeedModel.setCommentCount(feedModel.getCommentCount());
          modifiedFeedModel.setLikedUsers(new ArrayList<>());
          if (feedModel.getLikedUsers() != null) {
            modifiedFeedModel.getLikedUsers().addAll(feedModel.getLikedUsers());
          }
          modifiedFeedModel.getLikedUsers().add(0, NewPreferenceHelper.loadUserData(getContext()));
        } else {
          // Unliking subtracts one. The current user is removed only from a one- or two-entry
          // list, from whichever position holds them; longer lists are left as they are.
          modifiedFeedModel = new SocialFeedDataModel();
          modifiedFeedModel.setLiked(false);
          modifiedFeedModel.setLikeCount(feedModel.getLikeCount() - 1);
          modifiedFeedModel.setCommentCount(feedModel.getCommentCount());
          modifiedFeedModel.setLikedUsers(new ArrayList<>());
          if (feedModel.getLikedUsers() != null && feedModel.getLikedUsers().size() > 0) {
            modifiedFeedModel.getLikedUsers().addAll(feedModel.getLikedUsers());
          }
          if (modifiedFeedModel.getLikedUsers() != null) {
            if (!modifiedFeedModel.getLikedUsers().isEmpty()) {
              if (modifiedFeedModel.getLikedUsers().size() == 1
                      && modifiedFeedModel.getLikedUsers().get(0).getUserId() == NewPreferenceHelper.loadUserId(getActivity())) {
                modifiedFeedModel.getLikedUsers().remove(0);
              } else if (modifiedFeedModel.getLikedUsers().size() == 2) {
                if (modifiedFeedModel.getLikedUsers().get(0).getUserId() == NewPreferenceHelper.getUserId()) {
                  modifiedFeedModel.getLikedUsers().remove(0);
                } else if (modifiedFeedModel.getLikedUsers().get(1).getUserId() == NewPreferenceHelper.getUserId()) {
                  modifiedFeedModel.getLikedUsers().remove(1);
                }
              }
            }
          }
        }
        updateLikesSection(modifiedFeedModel);
      } else {
        // With no request pending, the real model is drawn directly.
        updateLikesSection(feedModel);
      }
    } catch (Exception e) {
      logException(e);
    }
  }

  public final void loadFeedDetails() {
    // A deep link fetches by its source and extras; otherwise a fetch needs a non-null feedId.
    if (isFromDeepLink) {
      viewModel.fetchFeedList(deepLink.getSource(), deepLink.getExtras());
    } else {
      if (feedId != null) {
        Map<String, String> map = new HashMap<>();
        // Query parameters come from the model already held: isScheduled=1 for status 5, plus
        // origin and originTermId when non-empty. For example, a scheduled post with an origin
        // sends both of those; with no model, the map is empty.
        if (feedDataModel != null) {
          // status 5: scheduled post
          if (feedDataModel.getStatus() == 5) {
            map.put("isScheduled", "1");
          }
          if (!TextUtils.isEmpty(feedDataModel.getOrigin())) {
            map.put("origin", feedDataModel.getOrigin());
          }

          if (!TextUtils.isEmpty(feedDataModel.getOriginTermId())) {
            map.put("originTermId", feedDataModel.getOriginTermId());
          }
        }
        viewModel.fetchFeedList(String.valueOf(feedId), map);
      }
    }
  }

}

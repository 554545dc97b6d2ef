/*
 * Shows one content item's comment thread, posts new text, mention, GIF or media comments, and
 * handles like, reply, delete, flag, edit and translate actions on rows. onCreate reads the launch
 * arguments; initViews wires the views, registers a local broadcast receiver, attaches view-model
 * observers, then fetches a page or seeds the list from passed content or feed data. Observers and
 * row actions edit the shared comments list and hand it to CommentAdapter. Row actions record
 * selectedIndex and isParentComment first, because dialogs and later results read them back.
 * skipBroadcast makes the fragment ignore the copy of its own broadcast.
 */
package app.comments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.paging.ActionHandler;

import app.adapters2.PersonSuggestionView;
import app.content.ActivityViewModelFactory;
import app.content.CommentViewModel;
import app.dialog.ConfirmDialog;
import app.dialog.DialogCallback;
import app.helpers.AppHelper;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import app.media2.MediaItem;
import app.media2.MediaReport;
import com.cybenex.app.R;
import com.giphy.sdk.ui.Giphy;
import app.toolbar.ToolbarTheme;
import app.ui.EditCommentDialog;
import app.upload.HubApi;
import app.upload.LoadingState2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callbacks.SortListener;

import app.types.ChatCategory;
import app.types.FlagTarget;

import clicks.DebouncedClickListener;

import comment.FlagDialog;
import comment.ProgressListDialog;

import config.MediaPicker;

import com.giphy.sdk.core.models.Media;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.hemediapicker.Utils.VideoPlayerActivity;
import com.cybenex.content.activities.CommentsAndLikesActivity;
import com.cybenex.content.activities.NestedCommentsActivity;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.CommentReplies;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.DeletedComment;
import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.content.new_models.Request.CommentRequest;
import com.cybenex.content.new_models.Request.LikeRequest;
import com.cybenex.content.new_models.UploadMediaType;
import com.cybenex.content.new_models.UploadedMedia;
import com.cybenex.content.views.MediaUploadItemView;
import com.cybenex.dashboard.fragments.SortOptionsDialog;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.DragToDismissGiphyActivity;
import com.cybenex.hechat.views.GiphySelectionView;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.customview.views.RichEditText;
import com.cybenex.socialfeed.customview.views.RichEditorCommentReplyView;
import com.cybenex.socialfeed.models.GiphyMedia;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.models.Translation;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.socialfeed.tokenization.QueryToken;
import com.cybenex.socialfeed.view.SocialFeedView;
import com.cybenex.util.Utilities;

import app.error.ApiException;
import app.error.CommentError;
import app.error.ErrorType;

import app.recycler.touch.GiphySelectionListener;

import media.GifMediaUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import callbacks.CommentActionListener;
import listeners.FeedActionListener;
import callbacks.GiphyClickListener;
import callbacks.MediaHandler;

import media.callbacks.PositionListener;

import mediapreview.MediaPreviewAdapter;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.rx.DisposableManager;

import app.suggestions.ui.SuggestionsResultListener;

import app.suggestions.MentionSuggestionAdapter;

import app.tokenization.QueryTokenReceiver;

import ui.adapters.CommentAdapter;

public class CommentsFragment extends BaseFragment<CommentViewModel> implements PositionListener, GiphySelectionListener,
        View.OnClickListener, AppHelper.DialogCallback, SwipeRefreshLayout.OnRefreshListener,
        FlagDialog.FlagListener, ActionHandler, SortListener, CommentActionListener, MediaPreviewAdapter.MediaItemListener,
        FeedActionListener, MediaUploadItemView.UploadListener, DialogCallback, QueryTokenReceiver, GiphyClickListener, MediaHandler {
    /**
     * Page index walked downward by scroll-to-end and by the see-more view; it is set from the
     * page_number argument when that is positive. Each use decrements it before fetching and only
     * fetches while it stays at or above 0. Starting at 3, it fetches pages 2, 1 and 0, then sits
     * at -1 and no further fetch happens.
     */
    public int previousPage = 0;
    public RichEditorCommentReplyView commentEditor;
    /**
     * Set when the mention suggestion list gets a touch scroll. The next scroll that reaches the
     * list end fetches one more mention page and clears it, so one gesture asks for at most one
     * page.
     */
    public boolean isScrolling;
    /**
     * Id of the content whose comments are shown; every fetch, post, like and broadcast here uses
     * it.
     */
    public int contentId;
    public RecyclerView commentsList;
    public CommentAdapter commentsAdapter;
    /**
     * The list the adapter shows and every handler edits. With the reversed layout set in
     * initViews, index 0 is the bottom row, which is where a newly posted comment is inserted. It
     * is created in initViews when notificationCommentId is -1; otherwise it is built from the
     * passed content or feed data.
     */
    public ArrayList<Comment> comments;
    public RelativeLayout chatLayout;
    public RichEditText commentInput;
    /**
     * Chooses the target of pending row actions: true means the comment at selectedIndex, false
     * means its first reply, getReplies().get(0). Delete confirmation, flag submission, flag
     * results, edit and translation results all branch on it.
     */
    public Boolean isParentComment = true;
    public MentionSuggestionAdapter mentionAdapter;
    public List<Person> people;
    public SuggestionsResultListener queryEditor;
    public ProgressListDialog uploadDialog;
    /**
     * Last mention token from the editor. Its first character is dropped with substring(1) before
     * the remaining text is sent as the user search.
     */
    public QueryToken queryToken;
    /**
     * Permissions from the arguments. canComment shows the input and allows edits, canViewComments
     * allows fetching, and canLike is passed to the adapter and the likes screen.
     */
    public boolean canComment, canLike, canViewComments;
    public Boolean isEditRequested = false;
    /**
     * page_number argument; when positive it seeds both pageIndex and previousPage.
     */
    public int pageNumber;
    /**
     * Comment to scroll to once loaded; -1 means none. The scroll helpers set it back to -1 after
     * the first scroll, so later loads scroll to position 0.
     */
    public int notificationCommentId;
    public LocalBroadcastManager localBroadcastManager;
    public RelativeLayout commentCountLayout;
    public TextView commentCountText;
    public TextView seeMoreBottom;
    /**
     * Page for forward pagination. A value of 0 makes appendComments clear the list before adding,
     * which is how the first load and pull-to-refresh replace old rows; the pagination action
     * raises it by one per request.
     */
    public int pageIndex = 0;
    /**
     * User the comments are addressed to; when this is someone other than the signed-in user,
     * updateHint shows the wish hint.
     */
    public UserData targetUser;
    /**
     * Row position of the last acted-on comment. Row callbacks write it before dialogs or requests
     * start, and the handlers read it when the results come back.
     */
    public int selectedIndex;
    /**
     * Reply position used by the child-like path; this class starts it at 0 and does not change
     * it.
     */
    public int childIndex = 0;
    public String commentTitle, postedUserName, postedUserImage;
    public SocialFeedDataModel feedData;
    public Content content;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar loadingProgress;
    public GiphySelectionView giphySelection;
    /**
     * Copy of the parent comment removed by a delete. It is kept because the list no longer holds
     * that comment when broadcastCommentUpdate sends it for action 33.
     */
    public Comment pendingMainComment = null;
    public Boolean isAdminByDefault = true;
    /**
     * Comma-joined ids of parent comments the user expanded. appendComments tests each loaded
     * comment id against it with contains() to keep that comment expanded after reloads; onRefresh
     * empties it.
     */
    public String likedCommentIds = "";
    /**
     * Same as likedCommentIds, but for first replies expanded with view-more.
     */
    public String viewedReplyIds = "";
    /**
     * GIF chosen in the composer; while it is non-null, send is enabled and submitComment attaches
     * it to the request.
     */
    public GiphyMedia selectedGif;
    public RelativeLayout attachmentLayout;
    /**
     * pendingMedia holds the picker's current selection and drives the upload; attachedMedia is
     * the copy built by showMediaPreview for the preview strip. onMediaRemoved removes items from
     * both.
     */
    public ArrayList<AlbumFile> pendingMedia = new ArrayList<>(), attachedMedia;
    /**
     * Mention search page; it is reset to 0 on each new token, so populatePeople replaces the list
     * rather than appending.
     */
    public int mentionPage = 0;
    /**
     * Guard that keeps scroll-triggered page fetches from overlapping. It is set before a fetch
     * and cleared by appendComments, onCommentsError and onRefresh.
     */
    public boolean isLoadingPage = false;
    public MediaPreviewAdapter mediaAdapter;
    /**
     * fromSource goes to the view model, and contentType goes to the adapter and every launched
     * screen; itemLimit is passed to the adapter.
     */
    public int fromSource, contentType, itemLimit = 37;
    public BroadcastReceiver commentReceiver;
    public Boolean isWished = null;
    /**
     * Media ids collected from uploadTypes once uploads finish, then sent with the comment;
     * cleared at the start of each onUploadResult.
     */
    public ArrayList<Integer> mediaIds;
    public UploadMediaType contentUploadType;
    /**
     * Upload groups for the current send. uploadPendingMedia clears it and adds a single group,
     * which uploadMedia, setUploadedUrls and onUploadResult read at index 0.
     */
    public ArrayList<UploadMediaType> uploadTypes = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    /**
     * True from the moment broadcastCommentUpdate sends until handleCommentIntent finishes
     * handling the echo, so applyCommentIntent leaves the list alone for this fragment's own
     * broadcast.
     */
    public boolean skipBroadcast;
    public LinearLayout bottomButtons;
    /**
     * Set by the like actions and cleared by submitComment. Like results and new comments arrive
     * through the same observers, and this flag decides whether a result updates an existing row
     * or inserts a new one. It also keeps the loading spinner hidden during likes.
     */
    public boolean isLikeInProgress = false;
    /**
     * Order used by appendComments: true appends a page after the existing items (forward
     * pagination), and false inserts it in front (scroll-to-end and see-more).
     */
    public boolean hasMorePages = true;
    public ListView suggestionsList;
    /**
     * Mirrors the admin switch; submitComment reads the switch itself.
     */
    public boolean adminChecked;

    /**
     * Creating the receiver once here keeps a single instance, which lets initViews and
     * onDestroyView unregister the same object they registered.
     */
    public CommentsFragment() {
        commentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Forwards every matching local broadcast to handleCommentIntent.
                CommentsFragment.dispatchCommentIntent(CommentsFragment.this, intent);
            }
        };
        mediaIds = new ArrayList<>();
    }

    @Override
    public void applyFragmentTheme() {

    }

    @Override
    public void onDestroyView() {
        // Unregisters so the receiver no longer runs against views that are gone; initViews
        // registers it again for the next view.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(commentReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Each constant carries the int that getValue returns.
     */
    public enum MilestoneType {

        Recognition(1),
        MILESTONE(2);

        public int getValue() {
            return this.value;
        }

        public int value;

        MilestoneType(int value) {
            this.value = value;
        }

    }

    @Override
    public int getLayoutId() {
        // The Giphy SDK is configured each time the layout id is requested.
        Giphy.INSTANCE.configure(getContext(), "", false);
        return R.layout.fragment_comment;
    }

    @Override
    public Class<CommentViewModel> getViewModelClass() {
        return CommentViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // Factory built from the hosting activity and its application.
        return new ActivityViewModelFactory(getActivity().getApplication(), getActivity());
    }

    /**
     * Packs every value into arguments under the keys that onCreate reads back. A
     * notificationCommentId of -1 makes initViews fetch normally. Any other value makes it build
     * the list from parentContent or feedData and scroll to that comment.
     */
    public static CommentsFragment newInstance(int contentId, boolean canComment, boolean canViewComment, boolean canLike, UserData targetUser, int fromSource, int contentType, String commentTitle, String postedUserImage, String postedUserName, int notificationCommentId, int pageNumber, Content parentContent, SocialFeedDataModel feedData) {
        CommentsFragment commentsFragment = new CommentsFragment();
        final Bundle args = new Bundle();
        args.putInt("argument_id", contentId);
        args.putInt("notification_comment_id", notificationCommentId);
        args.putInt("page_number", pageNumber);
        args.putBoolean("extra_can_comment", canComment);
        args.putBoolean("extra_can_view_comment", canViewComment);
        args.putBoolean("extra_can_like", canLike);
        args.putParcelable("extra_user", targetUser);
        args.putInt("extra_from", fromSource);
        args.putString("comment_title", commentTitle);
        args.putParcelable("extra_content", parentContent);
        args.putParcelable("extra_social_feed", feedData);
        args.putString("posted_user_image", postedUserImage);
        args.putString("posted_user_name", postedUserName);
        args.putInt("CONTENT_TYPE", contentType);
        commentsFragment.setArguments(args);
        return commentsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing int keys read as 0, while the three permission flags default to true when
        // absent.
        contentId = getArguments().getInt("argument_id");
        notificationCommentId = getArguments().getInt("notification_comment_id");
        pageNumber = getArguments().getInt("page_number");
        canComment = getArguments().getBoolean("extra_can_comment", true);
        canLike = getArguments().getBoolean("extra_can_like", true);
        canViewComments = getArguments().getBoolean("extra_can_view_comment", true);
        targetUser = getArguments().getParcelable("extra_user");
        fromSource = getArguments().getInt("extra_from");
        contentType = getArguments().getInt("CONTENT_TYPE");
        commentTitle = getArguments().getString("comment_title");
        content = getArguments().getParcelable("extra_content");
        feedData = getArguments().getParcelable("extra_social_feed");
        postedUserImage = getArguments().getString("posted_user_image");
        postedUserName = getArguments().getString("posted_user_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        try {
            // The language is applied before initViews so strings looked up there use the user's
            // locale. Any exception is logged and rootView is still returned.
            AppHelper.setAppLanguage(getContext(), NewPreferenceHelper.getLocale(getContext()));

            initViews();
        } catch (Exception e) {
            logException(e);
        }

        return rootView;
    }

    private void initViews() throws Exception {
        // The view model gets the source and permissions before any fetch below.
        viewModel.setCommentContext(fromSource, canComment, canViewComments, targetUser);
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        commentCountLayout = rootView.findViewById(R.id.rlCommentCount);
        refreshLayout = rootView.findViewById(R.id.swipLayout);
        commentCountText = rootView.findViewById(R.id.tvCommentCount);
        chatLayout = rootView.findViewById(R.id.rlChat);
        commentEditor = rootView.findViewById(R.id.editor);
        suggestionsList = commentEditor.findViewById(R.id.suggestions_list);
        loadingProgress = rootView.findViewById(R.id.commentPb);
        giphySelection = rootView.findViewById(R.id.giphySelectionView);
        giphySelection.setGiphySelectionListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_comment_reply_update");
        intentFilter.addAction("action_comment_edited");
        intentFilter.addAction("action_comment_reply_edited");
        // Unregistering first means a re-created view never leaves the receiver registered twice.
        localBroadcastManager.unregisterReceiver(commentReceiver);
        localBroadcastManager.registerReceiver(commentReceiver, intentFilter);

        adminChecked = false;
        seeMoreBottom = rootView.findViewById(R.id.tvSeeMoreComments_bottom);
        seeMoreBottom.setOnClickListener(new DebouncedClickListener(this));
        seeMoreBottom.setVisibility(View.GONE);

        attachmentLayout = rootView.findViewById(R.id.rel_attachment);
        commentEditor.getIvCamera().setOnClickListener(this::onCameraClick);
        commentEditor.getIvGif().setOnClickListener(new DebouncedClickListener(this::onGifClick));
        bottomButtons = rootView.findViewById(R.id.llBottomButtons);
        bottomButtons.setVisibility(View.GONE);
        commentEditor.getIvDeleteGph().setOnClickListener(this::onDeleteGifClick);
        attachmentLayout.setVisibility(View.VISIBLE);

        // Horizontal strip for previewing attached media in the editor.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        commentEditor.getRvMorePhotos().setLayoutManager(layoutManager);
        adminChecked = false;
        commentEditor.getSwitch_admin().setOnCheckedChangeListener(this::onAdminSwitchChanged);

        Utilities.e("noti_page_number", String.valueOf(pageNumber));
        Utilities.e("noti_comment_id", String.valueOf(notificationCommentId));
        // A deep link to page N starts both page counters at N, so older pages can later be
        // fetched by counting previousPage down.
        if (pageNumber > 0) {
            pageIndex = pageNumber;
            previousPage = pageNumber;
        }

        try {
            // The post-as-admin row is shown for admin users only; if user data can't be loaded,
            // the row keeps its layout state.
            setAdminSwitchVisibility(NewPreferenceHelper.loadUserData(getContext()).isAdmin());
        } catch (Exception e) {
            e.printStackTrace();
        }

        commentEditor.setQueryTokenReceiver(this);

        commentEditor.setSuggestionsListBuilder(new PersonSuggestionView());

        queryEditor = commentEditor;

        // Without comment permission, the input area is hidden and a toast explains why.
        if (canComment) {
            chatLayout.setVisibility(View.VISIBLE);
            commentEditor.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.replies_has_disable), Toast.LENGTH_SHORT).show();
            chatLayout.setVisibility(View.GONE);
            commentEditor.setVisibility(View.GONE);
        }

        commentInput = rootView.findViewById(R.id.etComment);

        people = new ArrayList<>();

        // A suggestion adapter left over from an earlier view is handed to the new editor.
        if (mentionAdapter != null) {
            commentEditor.onReceiveSuggestionsResult(mentionAdapter, "people-database");
        }

        // Touching the input hides the GIF picker; returning false lets the touch reach the editor
        // as usual.
        commentInput.setOnTouchListener((v, event) -> {
            giphySelection.setVisibility(View.GONE);
            return false;
        });

        commentsList = rootView.findViewById(R.id.rvComments);

        // Only the normal path starts with an empty list; the notification path fills comments
        // further down.
        if (notificationCommentId == -1) {
            comments = new ArrayList<>();
        }

        commentsAdapter = new CommentAdapter(getActivity(), comments, this, CommentsFragment.this, CommentsFragment.this, CommentsFragment.this, CommentsFragment.this, CommentsFragment.this, itemLimit, contentType, viewModel.isHasMore(), notificationCommentId, canComment, canLike);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // Reverse layout plus stack-from-end draws index 0 at the bottom, so a comment inserted at
        // 0 appears next to the input.
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);
        commentsList.setLayoutManager(llm);
        // With no item animator, the frequent notifyItemChanged updates are applied without
        // animation.
        commentsList.setItemAnimator(null);
        commentsList.setAdapter(commentsAdapter);
        updateHint();
        commentsList.addOnScrollListener(new PaginationScrollListener(llm) {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // When the list can't scroll further down, the user scrolled down, and no load is
                // running, the page before previousPage is fetched. For example, previousPage 2
                // becomes 1 and page 1 is fetched; from 0 it becomes -1 and nothing is fetched.
                // Setting hasMorePages to false makes appendComments insert that page in front.
                if (!recyclerView.canScrollVertically(1) && dy > 0) {
                    if (previousPage >= 0 && viewModel.getLoadingState().getValue() != LoadingState2.LOADING && !isLoadingPage) {
                        isLoadingPage = true;
                        hasMorePages = false;
                        previousPage--;

                        if (previousPage >= 0) {
                            viewModel.fetchComments(contentId, previousPage);
                        }
                    }
                } else if (!recyclerView.canScrollVertically(-1) && dy < 0) {

                }
            }

            @Override
            public void onAtTop() {

            }

            @Override
            public void onNotAtTop() {

            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onScrollDragging() {

            }

            @Override
            public void onScrollIdle() {

            }

            @Override
            public boolean canLoadMore() {
                // canLoadMore follows the view model's has-more flag.
                return viewModel.isHasMore();
            }
        });

        suggestionsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a touch scroll arms the mention pager, so programmatic scrolling doesn't
                // load pages.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                    isScrolling = true;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next mention page once the last row is visible. For example, a first
                // visible row of 12 plus 8 visible rows out of 20 reaches the end and fetches page
                // mentionPage + 1.
                if (isScrolling && viewModel.isHasMoreUsers() && firstVisibleItem + visibleItemCount == totalItemCount) {

                    mentionPage += 1;
                    viewModel.fetchLikers(queryToken.getTokenString().substring(1, queryToken.getTokenString().length()), mentionPage);
                    isScrolling = false;
                }
            }
        });

        // The observers use the view lifecycle owner, so they stop when this view is destroyed and
        // are attached again by the next initViews.
        observeCommentStatus();

        observeErrors();

        observeCommentPage();

        observeNewComment();
        observeReplies();

        observeDeletedComment();

        observeCommentCount();

        observeCommentList();

        observeFlaggedComment();

        observeFeedData();

        // Normal path: fetch the starting page, or show the view-permission error without
        // fetching.
        if (notificationCommentId == -1) {

            if (canViewComments) {
                viewModel.fetchComments(contentId, pageIndex);
            } else {
                handleError(new ApiException(ErrorType.ERROR_VIEW));
            }

        } else {

            int scrollPosition = 0;

            // Passed comments are inserted at the front one by one, which reverses their order,
            // and scrollPosition tracks where the target lands. For example, 5 comments with the
            // target at i = 1 put it at 5 - 1 - 1 = 3. Content takes priority over feed data.
            if (content != null && content.getComments() != null && content.getComments().size() > 0) {

                comments = new ArrayList<>();
                for (int i = 0; i < content.getComments().size(); i++) {
                    comments.add(0, content.getComments().get(i));
                    if (content.getComments().get(i).getCommentId() == notificationCommentId) {
                        scrollPosition = content.getComments().size() - 1 - i;
                    }
                    // Index 0 is the comment just inserted, so each comment's texts are built
                    // exactly once.
                    comments.get(0).buildCommentText(getActivity(), false);
                    comments.get(0).buildTranslatedText(getActivity(), false);
                }

                updateCommentCountView(content.getCommentCount());

                // After the loop, index 0 holds the last passed comment; its next-comments flag
                // turns on paging in the view model.
                if (comments.get(0).isNextComments()) {
                    viewModel.setHasMore(true);
                }

            } else if (feedData != null && feedData.getComments() != null && feedData.getComments().size() > 0) {

                comments = new ArrayList<>();
                for (int i = 0; i < feedData.getComments().size(); i++) {
                    comments.add(0, feedData.getComments().get(i));
                    if (feedData.getComments().get(i).getCommentId() == notificationCommentId) {
                        scrollPosition = feedData.getComments().size() - 1 - i;
                    }
                    comments.get(0).buildCommentText(getActivity(), false);
                    comments.get(0).buildTranslatedText(getActivity(), false);
                }

                updateCommentCountView(feedData.getCommentCount());

                if (comments.get(0).isNextComments()) {
                    viewModel.setHasMore(true);
                }

            }

            // The adapter built above received comments before this branch assigned a new list, so
            // it is rebuilt with the current one.
            commentsAdapter = new CommentAdapter(getActivity(), comments, CommentsFragment.this, CommentsFragment.this, CommentsFragment.this, CommentsFragment.this, CommentsFragment.this, CommentsFragment.this, itemLimit, contentType, viewModel.isHasMore(), notificationCommentId, canComment, canLike);
            commentsList.setAdapter(commentsAdapter);
            commentsAdapter.updateComments(comments);

            final int position = scrollPosition;
            // previousPage is above 0 only when the page_number argument was positive.
            setSeeMoreVisibility(previousPage > 0);

            // The scroll is posted 300 ms later rather than run now, after the adapter swap above.
            commentsList.postDelayed(() ->
                    scrollToCommentPosition(position), 300);

        }

        commentEditor.getIvSend().setOnClickListener(this::onSendClick);

        refreshLayout.setOnRefreshListener(this);

        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(getToolbarBackgroundColor());
        }

        // Send starts disabled while the input, media and GIF are all empty.
        updateSendButton(false);
    }

    /**
     * Turns the upload group at index into file names and asks HubApi for MediaItem entries for
     * them. It stores their signed URLs and ids through setUploadedUrls, then opens the progress
     * dialog with this fragment as upload listener; that listener's onUploadResult submits the
     * comment. For example, "/a/b/IMG_1.jpg" becomes "IMG_1.jpg".
     */
    public void uploadMedia(int index, String category) throws Exception {

        String[] imagePaths = new String[uploadTypes.get(index).getFilePaths().size()];

        for (int i = 0; i < uploadTypes.get(index).getFilePaths().size(); i++) {
            List<String> list = Arrays.asList(uploadTypes.get(index).getFilePaths().get(i).split("/"));
            // A path made only of slashes splits to an empty list and leaves its slot null.
            if (list.size() > 0) {
                imagePaths[i] = list.get(list.size() - 1);
            }

        }

        MediaReport mediaReport = new MediaReport();
        mediaReport.setModule(category);
        mediaReport.setLocation(uploadTypes.get(index).getCategory().getValue());

        mediaReport.setMediaNames(Arrays.asList(imagePaths));
        // The request runs on the io scheduler and its results are handled on the main thread; the
        // subscription is added to DisposableManager in onSubscribe.
        HubApi.getInstance()
                .fetchSurveyList(mediaReport)
                .doOnSubscribe(disposable -> CommentsFragment.ignoreSubscription(disposable))
                .doFinally(() -> CommentsFragment.onEmptyComplete())
                .onErrorReturn(error -> CommentsFragment.returnNullOnError(error))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<List<MediaItem>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DisposableManager.add(d);
                    }

                    @Override
                    public void onNext(BaseModel<List<MediaItem>> baseModel) {

                        // A null model or null data is ignored, so no dialog opens.
                        if (baseModel != null && baseModel.getData() != null) {

                            try {
                                // URLs and ids are stored before the dialog opens, because the
                                // dialog is built from uploadTypes.
                                CommentsFragment.applyMediaUploadResults(CommentsFragment.this, baseModel.getData());
                                CommentsFragment.openUploadDialog(CommentsFragment.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The comment was not sent, so the send button is given back and the user
                        // is told.
                        updateSendButton(false);
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleState(LoadingState2 state) throws Exception {

        // Only LOADING and LOADING_COMPLETED change the spinner; other states are ignored.
        switch (state) {

            case LOADING:
                showLoading();
                break;
            case LOADING_COMPLETED:
                hideLoading();
                break;
        }
    }

    private void showLoading() {
        try {
            // No spinner is shown during likes, while the pull-to-refresh indicator is showing, or
            // when refreshLayout is null.
            if (!isLikeInProgress) {
                if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                    if (loadingProgress != null) {
                        loadingProgress.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ex) {
            logException(ex);
        }

    }

    private void hideLoading() {
        try {
            if (loadingProgress != null) {
                loadingProgress.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            logException(ex);
        }

    }

    /**
     * Zero shows the empty-state error and hides the count bar; any other value shows the bar. The
     * label is set in both cases, and broadcastCommentUpdate parses it back.
     */
    public final void updateCommentCountView(Integer commentCount) throws Exception {

        if (commentCount == 0) {
            handleError(new CommentError(viewModel.getEmptyMessage(), ErrorType.ERROR_VIEW));
            commentCountLayout.setVisibility(View.GONE);
        } else {
            commentCountLayout.setVisibility(View.VISIBLE);
        }

        commentCountText.setText(String.valueOf(commentCount));
    }

    /**
     * item is sent as comment_id and pageNumber as reply_id; callers pass the first reply's id, or
     * 0. comment_title is put twice and the second put wins, so the activity receives this
     * fragment's commentTitle rather than the argument.
     */
    public final void openNestedComments(int item, int pageNumber, String commentTitle, String navigatedFrom, String commentText, Comment comment) {
        try {
            AppHelper.hideKeyboard(getActivity());
            Bundle bundle = new Bundle();
            bundle.putInt("content_id", contentId);
            bundle.putInt("comment_id", item);
            bundle.putInt("reply_id", pageNumber);
            bundle.putString("comment_title", commentTitle);
            bundle.putBoolean("extra_can_comment", canComment);
            bundle.putBoolean("extra_can_like", canLike);
            bundle.putBoolean("extra_can_view_comment", canViewComments);
            bundle.putString("navigated_from", navigatedFrom);
            bundle.putString("comment_text", commentText);
            bundle.putString("comment_title", this.commentTitle);
            bundle.putString("posted_user_image", postedUserImage);
            bundle.putString("posted_user_name", postedUserName);
            bundle.putInt("CONTENT_TYPE", contentType);
            bundle.putParcelable("extra_content", content);
            bundle.putParcelable("extra_social_feed", feedData);
            bundle.putParcelable("extra_main_comment", comment);

            NestedCommentsActivity.launch(getActivity(), bundle);
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    private void observeLoadingState() {
        // Called by both observeNewComment and observeReplies, so each call adds an observer; both
        // observers only show or hide the spinner.
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), state -> {
            onCommentsLoadState(state);
        });
    }

    private void observeErrors() {
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), throwable -> {
            onCommentsError(throwable);
        });
    }

    public final void observeCommentPage() {
        // Every delivered page goes through appendComments, which decides whether to replace,
        // append or prepend it.
        viewModel.getComments().observe(getViewLifecycleOwner(), pageComments -> {
            appendComments(pageComments);
        });
    }

    public final void observeCommentCount() {
        viewModel.getCommentCount().observe(getViewLifecycleOwner(), count -> {
            onCommentCountChanged(count);
        });
    }

    private void observeNewComment() {
        observeLoadingState();
        // This stream carries both new comments and like results; onCommentPosted tells them apart
        // with isLikeInProgress.
        viewModel.getLikedComment().observe(getViewLifecycleOwner(), commentAdded -> {
            onCommentPosted(commentAdded);
        });

    }

    private void observeReplies() {
        observeLoadingState();
        // Reply results follow the same like-or-new split in onReplyPosted.
        viewModel.getUpdatedReplies().observe(getViewLifecycleOwner(), reply -> {
            onReplyPosted(reply);
        });
    }

    private void observeCommentStatus() {
        // The action state drives the base loader through handleRefreshState.
        viewModel.getActionState().observe(getViewLifecycleOwner(), newStatus -> {
            onRefreshStateChanged(newStatus);
        });
    }

    private void observeCommentList() {
        // Users found by a mention search become suggestion rows.
        viewModel.getLikers().observe(getViewLifecycleOwner(), users -> {
            populatePeople(users);
        });
    }

    private void observeFlaggedComment() {
        viewModel.getFlaggedComment().observe(getViewLifecycleOwner(), flaggedComment -> {
            onCommentFlagged(flaggedComment);
        });
    }

    private void observeDeletedComment() {
        viewModel.getDeletedComment().observe(getViewLifecycleOwner(), deletedComment -> {
            onCommentDeleted(deletedComment);
        });
    }

    public final void updateHint() {
        // The hint is replaced with the wish text and name only when a target user other than the
        // signed-in one was passed; otherwise the layout's hint stays.
        if (targetUser != null && targetUser.getUserId() != NewPreferenceHelper.getUserId()) {
            String hint = getContext().getResources().getString(R.string.wish) + " " + AppHelper.formatName(targetUser.getFullName());
            commentInput.setHint(hint);
        }
    }

    private void observeFeedData() {
        // Translation results go to applyTranslation, which reads the selectedIndex and
        // isParentComment values set by onTranslate.
        viewModel.getTranslation().observe(getViewLifecycleOwner(), this::applyTranslation);
    }

    private void onCommentFlagged(Comment comment) {
        Toast.makeText(getActivity(), getContext().getResources().getString(R.string.success_flag_comment), Toast.LENGTH_SHORT).show();
        // The server's flag value is copied to the parent or its first reply, then action 2 is
        // broadcast so other screens update.
        if (isParentComment) {
            comments.get(selectedIndex).setFlagged(comment.isFlagged());
        } else {
            comments.get(selectedIndex).getReplies().get(0).setFlagged(comment.isFlagged());
        }

        try {
            broadcastCommentUpdate(2, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Adds a fetched page to comments. With pageIndex 0, the list is cleared first, so the first
     * load and a refresh replace old rows. Expanded state is restored from the id strings, then
     * the page is added in the order set by hasMorePages. For example, with hasMorePages false,
     * page [a,b,c] and list [x]: c, b and a are each inserted at 0, giving [a,b,c,x], so the page
     * keeps its order ahead of the old rows.
     */
    public final void appendComments(List<Comment> comments) {
        try {
            hideEmptyLayout();
            refreshLayout.setRefreshing(false);
            commentsAdapter.removeLoadingItem();

            int scrollPosition = 0;
            if (pageIndex == 0) {
                if (this.comments != null) {
                    this.comments.clear();
                }
            }

            for (int i = 0; i < comments.size(); i++) {
                if (likedCommentIds.contains(String.valueOf(comments.get(i).getCommentId()))) {
                    comments.get(i).setExpanded(true);
                }

                if (comments.get(i).getReplies() != null && comments.get(i).getReplies().size() > 0) {
                    if (viewedReplyIds.contains(String.valueOf(comments.get(i).getReplies().get(0).getId()))) {
                        comments.get(i).getReplies().get(0).setExpanded(true);
                    }
                }
                if (hasMorePages) {
                    this.comments.add(comments.get(i));
                } else {
                    this.comments.add(0, comments.get(comments.size() - 1 - i));
                }
                // scrollPosition is the target's index within the page; it is used only for page
                // 0, where the list was cleared.
                if (comments.get(i).getCommentId() == notificationCommentId) {
                    scrollPosition = i;
                }

            }
            // When the view model reports more pages, the last list item is marked with
            // next-comments for the adapter.
            if (viewModel.isHasMore()) {
                Comment comment = this.comments.get(this.comments.size() - 1);
                comment.setNextComments(true);
                this.comments.set(this.comments.size() - 1, comment);
            }
            setSeeMoreVisibility(previousPage > 0);

            if (pageIndex == 0) {

                // On a first page, the recycled view pool is replaced so row views from the old
                // list are not reused.
                try {
                    if (commentsList != null && commentsList.getRecycledViewPool() != null) {
                        commentsList.getRecycledViewPool().clear();
                        commentsList.setRecycledViewPool(new RecyclerView.RecycledViewPool());
                    }
                } catch (Exception e) {
                    Utilities.Log(e);
                }
                final int position = scrollPosition;
                commentsList.postDelayed(() ->
                        scrollToCommentOnLoad(position), 300);
            }

            // The adapter gets the list only after all edits, and isLoadingPage is cleared on both
            // success and failure.
            commentsAdapter.updateComments(this.comments);

            isLoadingPage = false;
        } catch (Exception e) {
            isLoadingPage = false;
            logException(e);
        }
    }

    /**
     * Mention page 0 replaces the people list; later pages append to it. A new adapter with the
     * current token is built each time and given to the editor under the "people-database" bucket,
     * the same name onQueryTokenReceived returns.
     */
    private void populatePeople(List<UserData> users) {

        try {

            if (mentionPage == 0) {
                people.clear();
            }
            for (UserData ud : users) {
                Person person = new Person(ud.getFirstName(), ud.getLastName(), ud.getUserId(), ud.getAvatarUrl());
                people.add(person);
            }
            mentionAdapter = new MentionSuggestionAdapter(queryToken, people);
            queryEditor.onReceiveSuggestionsResult(mentionAdapter, "people-database");
        } catch (Exception e) {
            logException(e);
        }

    }

    /**
     * A result with comment id 0 leaves the list unchanged. For a parent delete, the row is saved
     * in pendingMainComment before removal, because the action 33 broadcast sends it. For a reply
     * delete, the row's replies are cleared and its reply count is taken from the returned parent
     * when that count is above -1. A list left empty shows the empty state.
     */
    public final void onCommentDeleted(DeletedComment deletedCommentObj) {

        try {
            if (isParentComment) {
                if (deletedCommentObj.getCommentId() != 0) {
                    pendingMainComment = new Comment();

                    pendingMainComment = comments.get(selectedIndex);
                    comments.remove(selectedIndex);
                }

            } else {

                if (deletedCommentObj.getCommentId() != 0) {

                    Comment updatedComment = comments.get(selectedIndex);
                    updatedComment.setReplies(null);
                    if (deletedCommentObj.getParent() != null && deletedCommentObj.getParent().getCommentCount() > -1) {
                        updatedComment.setReplyCount(deletedCommentObj.getParent().getCommentCount());
                    }

                    comments.set(selectedIndex, updatedComment);
                }
            }

            commentsAdapter.notifyDataSetChanged();
            commentsAdapter.updateComments(comments);

            if (comments.isEmpty()) {
                handleError(new ApiException(viewModel.getEmptyMessage(), ErrorType.ERROR_VIEW));
            }
            if (isParentComment) {
                // Parent deletes broadcast action 33; reply deletes broadcast action 34.
                broadcastCommentUpdate(33, deletedCommentObj != null ? deletedCommentObj.isWished() : null);
            } else {
                broadcastCommentUpdate(34, deletedCommentObj != null ? deletedCommentObj.isWished() : null);
            }
        } catch (Exception e) {
            Utilities.e("CommentsFragment", e.getMessage());
        }
    }

    /**
     * Clears the input and mentions. It then either applies a like result to the row at
     * selectedIndex or inserts the new comment at index 0 and scrolls there. Both paths then reset
     * the attachments, GIF, send button and admin switch and broadcast action 28. When the user
     * can't view comments, only the input is cleared.
     */
    public final void onCommentPosted(Comment commentAdded) {
        try {

            AppHelper.hideKeyboard(getActivity());

            commentInput.setText("");
            commentInput.getMentionedUsers().clear();

            if (canViewComments) {
                hideEmptyLayout();

                if (isLikeInProgress) {
                    Comment updatedComment = comments.get(selectedIndex);
                    updatedComment.setLiked(commentAdded.isLiked());
                    updatedComment.setLikeCount(commentAdded.getLikeCount());
                    comments.set(selectedIndex, updatedComment);
                    // The payload asks the adapter for a partial rebind of that row.
                    commentsAdapter.notifyItemChanged(selectedIndex, "message-no-action-giphy");

                } else {

                    comments.add(0, commentAdded);
                    commentsList.scrollToPosition(0);

                    commentsAdapter.updateComments(comments);
                    commentsAdapter.notifyDataSetChanged();

                }

                if (attachedMedia != null && attachedMedia.size() > 0) {
                    attachedMedia.clear();
                }

                if (pendingMedia != null && pendingMedia.size() > 0) {
                    pendingMedia.clear();
                }

                if (commentEditor.getRvMorePhotos() != null) {
                    commentEditor.getRvMorePhotos().setVisibility(View.GONE);
                }
                commentEditor.getRlGphSelected().setVisibility(View.GONE);
                commentEditor.getIvCamera().setVisibility(View.VISIBLE);
                commentEditor.getIvGif().setVisibility(View.VISIBLE);
                selectedGif = null;
                commentEditor.getGphSelectedMediaView().setItemAvailble(false);
                updateSendButton(false);
                commentEditor.getSwitch_admin().setChecked(false);

                broadcastCommentUpdate(28, commentAdded != null ? commentAdded.isWished() : null);

            }

        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Like results update the reply at childIndex inside the row at selectedIndex; other results
     * only broadcast action 28, without editing the list.
     */
    public final void onReplyPosted(CommentReplies commentReplyAdded) {
        try {

            AppHelper.hideKeyboard(getActivity());

            commentInput.setText("");
            commentInput.getMentionedUsers().clear();

            if (canViewComments) {
                hideEmptyLayout();

                if (isLikeInProgress) {
                    ArrayList<CommentReplies> commentReplies = comments.get(selectedIndex).getReplies();
                    CommentReplies updatedReply = commentReplies.get(childIndex);
                    updatedReply.setLiked(commentReplyAdded.isLiked());
                    updatedReply.setLikeCount(commentReplyAdded.getLikeCount());
                    commentReplies.set(childIndex, updatedReply);

                    Comment updatedComment = comments.get(selectedIndex);
                    updatedComment.setReplies(commentReplies);
                    comments.set(selectedIndex, updatedComment);
                    commentsAdapter.notifyItemChanged(selectedIndex, "message-no-action-giphy");

                } else {

                    broadcastCommentUpdate(28, commentReplyAdded != null ? commentReplyAdded.isWished() : null);

                }

            }

        } catch (Exception e) {
            logException(e);
        }
    }

    public final void onCommentCountChanged(Integer count) {
        try {
            // Counts update the bar only in parent context.
            if (isParentComment) {
                updateCommentCountView(count);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void onCommentsLoadState(LoadingState2 state) {

        try {
            handleState(state);
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void onRefreshStateChanged(LoadingState2 state) {
        try {
            handleRefreshState(state);
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void onCommentsError(Throwable throwable) {

        // Clearing isLoadingPage lets the next scroll to the end retry after a failed load.
        refreshLayout.setRefreshing(false);
        isLoadingPage = false;

        handleError(throwable);
    }

    /**
     * Sends the whole list, the count and the changed comment on "action_comment_edited", tagged
     * with extra_from "comment". skipBroadcast is set first because this fragment's receiver
     * listens on that action and would otherwise process its own message. Integer.valueOf throws
     * if the count label is not a whole number; the callers catch it.
     */
    private void broadcastCommentUpdate(int action, Boolean isWished) throws Exception {
        skipBroadcast = true;
        Intent intent = new Intent("action_comment_edited");

        intent.putExtra("extra_comment_count", Integer.valueOf(commentCountText.getText().toString()));
        intent.putParcelableArrayListExtra("extra_comment_list", comments);
        intent.putExtra("extra_content_id", contentId);
        intent.putExtra("action_comment_edited", action);
        intent.putExtra("extra_from", "comment");
        if (isWished != null) {
            intent.putExtra("isWished", isWished);
        }

        // For action 33 the comment was already removed, so the saved copy is sent instead of the
        // row at selectedIndex.
        if (action == 33) {
            intent.putExtra("extra_main_comment", pendingMainComment);
        } else {
            intent.putExtra("extra_main_comment", comments.get(selectedIndex));
        }

        localBroadcastManager.sendBroadcast(intent);
    }

    private void submitComment(ArrayList<Integer> mediaIds) {
        // Clearing isLikeInProgress first makes the result insert a new row in onCommentPosted.
        isLikeInProgress = false;

        CommentRequest request = new CommentRequest();
        request.setPostedAsAdmin(commentEditor.getSwitch_admin().isChecked());
        if (selectedGif != null) {
            request.setGiphy(selectedGif);
        }

        // Blank text is sent as a null comment, so a GIF-only or media-only comment carries no
        // text.
        if (commentInput.getRawText().trim().equalsIgnoreCase("")) {
            request.setComment(null);
        } else {
            request.setComment(commentInput.getRawText().trim());
        }

        if (mediaIds != null && mediaIds.size() > 0) {
            request.setMediaIds(mediaIds);
        }

        if (commentInput.getMentionedUsers() != null && !commentInput.getMentionedUsers().isEmpty()) {
            // One entry per mentioned user
            HashMap<Object, MentionedUser> mentionedUsers = new HashMap<>();
            // Keying by user id keeps the last entry for each user, so a user mentioned twice is
            // sent once. setType(0) changes the editor's own objects, because the loop variable is
            // the same reference; HashMap gives the values no fixed order.
            for (MentionedUser original : commentInput.getMentionedUsers()) {
                MentionedUser mentionedUser = original;
                mentionedUser.setType(0);
                mentionedUsers.put(mentionedUser.getUserId(), mentionedUser);
            }

            request.setMentionUsers(new ArrayList<>(mentionedUsers.values()));
        }

        // The result arrives at onCommentPosted through getLikedComment.
        viewModel.postComment(contentId, request);

    }

    /**
     * Builds a fresh attachedMedia from the selection for the preview strip. With media present,
     * the GIF button hides and send is enabled; with none, send falls back to the input-and-GIF
     * check.
     */
    private void showMediaPreview(ArrayList<AlbumFile> pendingMedia) throws Exception {

        try {
            contentUploadType = new UploadMediaType(ChatCategory.CONTENT, ChatCategory.MEDIA_GALLERY, getString(R.string.media));
            attachedMedia = new ArrayList<>();
            if (pendingMedia != null && pendingMedia.size() > 0) {
                commentEditor.getIvGif().setVisibility(View.GONE);
                commentEditor.getIvSend().setVisibility(View.VISIBLE);
                updateSendButton(true);
                attachedMedia.addAll(pendingMedia);

            } else {
                updateSendButton(false);
                commentEditor.getIvGif().setVisibility(View.VISIBLE);
            }
            mediaAdapter = new MediaPreviewAdapter(CommentsFragment.this, attachedMedia);
            mediaAdapter.notifyDataSetChanged();

            commentEditor.getRvMorePhotos().setAdapter(mediaAdapter);
            commentEditor.getRvMorePhotos().setVisibility(View.VISIBLE);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * true forces send on. Otherwise send is enabled when the trimmed text is non-empty, media is
     * pending or a GIF is chosen; blank text with no media and no GIF disables it.
     */
    private void updateSendButton(Boolean imageAdded) {
        if (imageAdded) {
            commentEditor.getIvSend().setEnabled(true);
            commentEditor.setSendEnabled(true);
        } else {

            if (commentInput.getText().toString().trim().length() == 0 && pendingMedia.size() == 0 && selectedGif == null) {
                commentEditor.getIvSend().setEnabled(false);
                commentEditor.setSendEnabled(false);
            } else {
                commentEditor.getIvSend().setEnabled(true);
                commentEditor.setSendEnabled(true);
            }

        }
    }

    /**
     * No-op hook for the doOnSubscribe step in uploadMedia.
     */
    public static void ignoreSubscription(Disposable disposable) throws Exception {
    }

    /**
     * No-op hook for the doFinally step in uploadMedia.
     */
    public static void onEmptyComplete() throws Exception {
    }

    /**
     * Fallback value for the onErrorReturn step in uploadMedia.
     */
    public static BaseModel returnNullOnError(Throwable throwable) throws Exception {
        return null;
    }

    /**
     * Forwards the upload API's items to setUploadedUrls.
     */
    public static void applyMediaUploadResults(CommentsFragment commentsFragment, List mediaItems) {
        commentsFragment.setUploadedUrls(mediaItems);
    }

    /**
     * Builds the single upload group from the pending files and uploads it. Paths containing
     * "http" are skipped as already remote. With no local path, no group is added and no upload
     * starts.
     */
    private void uploadPendingMedia() throws Exception {
        if (uploadTypes != null)
            uploadTypes.clear();
        UploadMediaType uploadMediaType = new UploadMediaType(ChatCategory.CONTENTCOMMENT, getString(R.string.media));
        ArrayList<String> localPaths = new ArrayList<String>();
        if (pendingMedia != null) {
            for (int i = 0; i < pendingMedia.size(); i++) {
                // Only files that are not uploaded yet
                if (!pendingMedia.get(i).getPath().contains("http")) {
                    localPaths.add(pendingMedia.get(i).getPath());
                }
            }
        }

        if (uploadTypes != null && !localPaths.isEmpty()) {
            try {
                uploadMediaType.setFilePaths(localPaths);
                uploadTypes.add(uploadMediaType);

                if (uploadTypes != null) {
                    try {
                        uploadMedia(0, ChatCategory.CONTENTCOMMENT.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception exception) {
                Utilities.Log(exception);
            }

        }
    }

    /**
     * Lets the user close the progress dialog after a failed upload.
     */
    @Override
    public void onUploadFailed() {

        if (uploadDialog != null) {
            uploadDialog.setCloseVisible(true);
        }

    }

    /**
     * Copies each returned item's signed URL and media id into the group at index 0, but only when
     * the item count equals the file count; otherwise empty lists are stored. The single-value
     * setters are overwritten on each pass and end with the last item. For example, 3 files and 3
     * items give 3 ids.
     */
    private void setUploadedUrls(List<MediaItem> mediaItems) {

        ArrayList<String> uploadedUrls = new ArrayList<>();
        ArrayList<Integer> attachmentIds = new ArrayList<>();

        if (uploadTypes.get(0).getFilePaths().size() == mediaItems.size()) {

            for (int j = 0; j < uploadTypes.get(0).getFilePaths().size(); j++) {

                uploadTypes.get(0).setSignedUrl(mediaItems.get(j).getSignedUrl());
                uploadTypes.get(0).setMediaId(mediaItems.get(j).getMediaId());
                uploadedUrls.add(mediaItems.get(j).getSignedUrl());
                attachmentIds.add(mediaItems.get(j).getMediaId());
            }

        }
        uploadTypes.get(0).setMediaIds(attachmentIds);

        uploadTypes.get(0).setSignedUrls(uploadedUrls);
    }

    /**
     * Deletes the parent or its first reply at selectedIndex; the result reaches onCommentDeleted.
     */
    @Override
    public void onDialogConfirmed() {

        if (isParentComment) {
            viewModel.deleteComment(comments.get(selectedIndex).getCommentId());
        } else {
            viewModel.deleteReply(comments.get(selectedIndex).getCommentId(), comments.get(selectedIndex).getReplies().get(0).getId());
        }

    }

    /**
     * Dispatches a row action by case-insensitive name. selectedIndex is set first for every
     * action, and the like, reply, menu and GIF actions also set isParentComment, because later
     * callbacks read both.
     */
    @Override
    public void onItemSelected(int position, String actionString) {

        selectedIndex = position;

        if (actionString.equalsIgnoreCase("onUserParentComment")) {

            // Comments posted as admin don't open a profile.
            if (!comments.get(position).isPostedAsAdmin()) {
                AppHelper.openUserDetailsIfNotOwner(getActivity(), comments.get(position).getCommentedBy().getUserId(), false, comments.get(position).getCommentedBy());
            }

        } else if (actionString.equalsIgnoreCase("onLikeParentComment")) {
            isParentComment = true;
            isLikeInProgress = true;

            LikeRequest likeRequest = new LikeRequest();
            // Requests the opposite of the current like state.
            likeRequest.setLike(!comments.get(position).isLiked());

            viewModel.likeComment(comments.get(position), contentId, comments.get(position).getCommentId(), likeRequest);
        } else if (actionString.equalsIgnoreCase("onReplyParentComment")) {
            isParentComment = true;
            // Opens the reply screen with the comment id and its first reply's id, or 0 when the
            // comment has no replies.
            openNestedComments(comments.get(position).getCommentId(), comments.get(position).getReplies() != null && comments.get(position).getReplies().size() > 0 ? comments.get(position).getReplies().get(0).getId() : 0, comments.get(position).getComment(), "onReplyParentComment", comments.get(position).getComment(), comments.get(position));
        } else if (actionString.equalsIgnoreCase("onMenuParentComment")) {
            isParentComment = true;
            try {
                // -1 tells showCommentMenu to check the parent's author.
                showCommentMenu(comments.get(position), -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (actionString.equalsIgnoreCase("onTranslationParentComment")) {

        } else if (actionString.equalsIgnoreCase("onUser")) {

            if (comments.get(position).getReplies().size() > 0) {
                if (!comments.get(position).getReplies().get(0).isPostedAsAdmin()) {
                    AppHelper.openUserDetailsIfNotOwner(getActivity(), comments.get(position).getReplies().get(0).getCommentedBy().getUserId(), false, comments.get(position).getReplies().get(0).getCommentedBy());
                }
            }

        } else if (actionString.equalsIgnoreCase("onLikeChildComment")) {
            isParentComment = false;

            LikeRequest likeRequest = new LikeRequest();
            // Child likes read the reply at childIndex under selectedIndex.
            likeRequest.setLike(!comments.get(selectedIndex).getReplies().get(childIndex).isLiked());
            isLikeInProgress = true;
            viewModel.likeReply(comments.get(selectedIndex).getReplies().get(childIndex), contentId, comments.get(selectedIndex).getReplies().get(childIndex).getId(), likeRequest);

        } else if (actionString.equalsIgnoreCase("onReplyChildComment")) {
            isParentComment = false;
            openNestedComments(comments.get(position).getCommentId(), comments.get(position).getReplies() != null && comments.get(position).getReplies().size() > 0 ? comments.get(position).getReplies().get(0).getId() : 0, comments.get(position).getComment(), "onReplyChildComment", comments.get(position).getComment(), comments.get(position));
        } else if (actionString.equalsIgnoreCase("onMenuChildComment")) {
            try {
                isParentComment = false;
                // Index 0 makes the menu check the first reply's author.
                showCommentMenu(comments.get(selectedIndex), 0);
            } catch (Exception ignored) {

            }
        } else if (actionString.equalsIgnoreCase("onTranslationChildComment")) {

        } else if (actionString.equalsIgnoreCase("onLoadMoreComment")) {
            openNestedComments(comments.get(position).getCommentId(), comments.get(position).getReplies() != null && comments.get(position).getReplies().size() > 0 ? comments.get(position).getReplies().get(0).getId() : 0, comments.get(position).getComment(), "onLoadMoreComment", comments.get(position).getComment(), comments.get(position));

        } else if (actionString.equalsIgnoreCase("onLoadPaginationComment")) {
            // Forward pagination appends the next page at the end.
            hasMorePages = true;
            if (viewModel.isHasMore()) {

                pageIndex = pageIndex + 1;
                viewModel.fetchComments(contentId, pageIndex);
            }

        } else if (actionString.equalsIgnoreCase("onLikeCountComment")) {
            // 35 selects the parent's likers and 36 the first reply's likers in openLikesList.
            openLikesList(35, position);
        } else if (actionString.equalsIgnoreCase("onLikeCountChildComment")) {
            openLikesList(36, position);
        } else if (actionString.equalsIgnoreCase("onViewMoreParentComment")) {
            // The id is recorded so appendComments keeps this comment expanded after reloads.
            likedCommentIds = likedCommentIds + "," + comments.get(position).getCommentId();
            Comment updatedComment = comments.get(selectedIndex);
            updatedComment.setExpanded(true);
            comments.set(selectedIndex, updatedComment);
            commentsAdapter.notifyItemChanged(selectedIndex, "message-no-action-giphy");
        } else if (actionString.equalsIgnoreCase("onViewMoreChildComment")) {
            Comment updatedComment = comments.get(selectedIndex);
            // The first reply's id is recorded in the same way.
            viewedReplyIds = viewedReplyIds + "," + updatedComment.getReplies().get(0).getId();
            updatedComment.getReplies().get(0).setExpanded(true);
            comments.set(selectedIndex, updatedComment);
            commentsAdapter.notifyItemChanged(selectedIndex, "message-no-action-giphy");
        } else if (actionString.equalsIgnoreCase("onGiphyChildComment")) {
            isParentComment = false;
            AppHelper.hideKeyboard(getActivity());
            DragToDismissGiphyActivity.start(getActivity(), comments.get(selectedIndex).getReplies().get(0).getGiphy().getUrl());

        } else if (actionString.equalsIgnoreCase("onGiphyParentComment")) {
            isParentComment = true;
            AppHelper.hideKeyboard(getActivity());
            DragToDismissGiphyActivity.start(getActivity(), comments.get(selectedIndex).getGiphy().getUrl());

        }
    }

    private void setAdminSwitchVisibility(Boolean adminChangeVisibility) {

        // The switch is turned off in both branches; only the row's visibility differs.
        if (adminChangeVisibility) {
            commentEditor.getSwitch_admin().setChecked(false);
            commentEditor.getRel_comment_as_admin().setVisibility(View.VISIBLE);
            commentEditor.getView_divider_admin().setVisibility(View.VISIBLE);
        } else {
            commentEditor.getSwitch_admin().setChecked(false);
            commentEditor.getRel_comment_as_admin().setVisibility(View.GONE);
            commentEditor.getView_divider_admin().setVisibility(View.GONE);
        }
    }

    @Override
    public void onPositionRemoved(int menuTapPosition) {

        // Own comments offer deletion; other users' comments open the flag dialog unless already
        // flagged.
        int userId = comments.get(menuTapPosition).getCommentedBy().getUserId();
        selectedIndex = menuTapPosition;

        if (userId == NewPreferenceHelper.getUserId()) {
            AppHelper.showAlertWithListener(getActivity(),
                    this,
                    getString(R.string.delete),
                    getString(R.string.want_to_delete_comment),
                    getString(R.string.yes), getString(R.string.no));
        } else {
            if (comments.get(menuTapPosition).isFlagged()) {
                Toast.makeText(getActivity(), getString(R.string.comment_already_flagged), Toast.LENGTH_SHORT).show();
            } else {
                FlagDialog flagDialog = FlagDialog.newInstance(FlagTarget.COMMENT);
                flagDialog.setFlagListener(this);
                flagDialog.show(getActivity().getSupportFragmentManager(), FlagDialog.class.getName());

            }
        }

    }

    /**
     * index -1 checks the parent's author; any other value checks the reply at that index. Own
     * items get delete and edit options, others get flag. Option ids are ActionType ordinals that
     * onSortSelected compares against; a missing string resource is caught and no menu opens.
     */
    private void showCommentMenu(Comment comment, int index) throws Exception {
        try {
            ArrayList<Sort> sortArrayList = new ArrayList<>();

            int userId = index >= 0 ? comment.getReplies().get(index).getCommentedBy().getUserId() : comment.getCommentedBy().getUserId();

            if (userId == NewPreferenceHelper.getUserId()) {
                Sort deleteSort = new Sort();
                deleteSort.setId(SocialFeedView.ActionType.DELETE.ordinal());
                deleteSort.setTitle(getResources().getString(R.string.delete));
                deleteSort.setIconRes(R.drawable.ic_delete_post);

                Sort editSort = new Sort();
                editSort.setId(SocialFeedView.ActionType.EDIT.ordinal());
                editSort.setTitle(getResources().getString(R.string.edit));
                editSort.setIconRes(R.drawable.ic_edit_post);

                sortArrayList.add(deleteSort);
                sortArrayList.add(editSort);

            } else {
                Sort reportSort = new Sort();
                reportSort.setId(SocialFeedView.ActionType.FLAG.ordinal());
                reportSort.setTitle(getResources().getString(R.string.flag_comment));
                reportSort.setIconRes(R.drawable.ic_flag_grey);

                sortArrayList.add(reportSort);
            }
            SortOptionsDialog sortDialog = SortOptionsDialog.newInstance(sortArrayList);
            sortDialog.show(getActivity().getSupportFragmentManager(), "Menus");
            // The listener is set after show; choices arrive in onSortSelected.
            sortDialog.setSortListener(this);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSortsCleared() {

    }

    /**
     * Acts on the option picked in showCommentMenu, using the selectedIndex and isParentComment
     * recorded earlier. Edit opens the edit dialog when commenting is allowed, passing the parent
     * and, for replies, its first reply. Delete asks for confirmation, which comes back to
     * onDialogConfirmed. Flag opens the flag dialog unless the item is already flagged; its text
     * goes to onFlagSubmit.
     */
    @Override
    public void onSortSelected(Sort sort, int index) {
        isEditRequested = false;
        if (sort.getId() == SocialFeedView.ActionType.EDIT.ordinal()) {

            if (canComment) {
                isEditRequested = true;
                Bundle bundle = new Bundle();
                bundle.putInt("content_id", contentId);
                bundle.putParcelable("parent_comment", comments.get(selectedIndex));
                if (isParentComment) {
                    bundle.putString("navigated_from", "parent_comment");
                } else {
                    bundle.putString("navigated_from", "child_comment");

                    bundle.putParcelable("child_comment", (Parcelable) comments.get(selectedIndex).getReplies().get(0));
                }

                bundle.putInt("CONTENT_TYPE", contentType);
                AppHelper.hideKeyboard(getActivity());
                EditCommentDialog editCommentDialog = EditCommentDialog.newInstance(bundle);

                editCommentDialog.show(getActivity().getSupportFragmentManager(), EditCommentDialog.class.getName());
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.editing_has_disable), Toast.LENGTH_SHORT).show();
            }

        } else if (sort.getId() == SocialFeedView.ActionType.DELETE.ordinal()) {

            new ConfirmDialog(getActivity(),
                    getContext().getResources().getString(R.string.delete),
                    (isParentComment ? getContext().getString(R.string.want_to_delete_comment) : getContext().getString(R.string.delete_reply)),
                    CommentsFragment.this).show();

        } else if (sort.getId() == SocialFeedView.ActionType.FLAG.ordinal()) {
            if (isParentComment ? !comments.get(selectedIndex).isFlagged() : !comments.get(selectedIndex).getReplies().get(0).isFlagged()) {

                FlagDialog flagDialog = FlagDialog.newInstance(FlagTarget.COMMENT);
                flagDialog.show(getActivity().getSupportFragmentManager(), FlagDialog.class.getName());
                flagDialog.setFlagListener((comment) -> {
                    onFlagSubmit(comment);
                });

            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.comment_already_flagged), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Parents are flagged by comment id with type 2 and replies by first-reply id with type 4; the
     * result comes back through onCommentFlagged.
     */
    @Override
    public void onFlagSubmit(String comment) throws Exception {

        try {

            if (isParentComment) {
                viewModel.flagComment(comments.get(selectedIndex).getCommentId(), comment, 2);
            } else {
                viewModel.flagComment(comments.get(selectedIndex).getReplies().get(0).getId(), comment, 4);
            }
        } catch (Exception e) {
            logException(e);
        }

    }

    /**
     * Throws any Throwable without declaring it: the cast to T is erased, so checked exceptions
     * pass through unchanged. Callers write "throw rethrowUnchecked(...)" only so the compiler
     * sees the branch end; the method itself never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public void onCancel() {

        // Deletes the parent comment at selectedIndex, whatever isParentComment holds.
        viewModel.deleteComment(comments.get(selectedIndex).getCommentId());
    }

    /**
     * Clears the GIF choice and shows the camera button again.
     */
    public void onCommentsLoaded() {
        commentEditor.getIvCamera().setVisibility(View.VISIBLE);
        selectedGif = null;
        commentEditor.getGphSelectedMediaView().setItemAvailble(false);
    }

    /**
     * Resets paging and the expanded-id memory, then fetches page 0 so appendComments replaces the
     * list.
     */
    @Override
    public void onRefresh() {
        pageIndex = 0;
        likedCommentIds = "";
        viewedReplyIds = "";
        isLoadingPage = false;
        if (canViewComments) {
            viewModel.fetchComments(contentId, 0);
        }
    }

    /**
     * Drops the chosen GIF, restores the camera button and re-checks send.
     */
    public final void onDeleteGifClick(View view) {
        commentEditor.getIvCamera().setVisibility(View.VISIBLE);
        selectedGif = null;
        commentEditor.getGphSelectedMediaView().setItemAvailble(false);
        commentEditor.getRlGphSelected().setVisibility(View.GONE);
        updateSendButton(false);
    }

    public final void onGifClick(View view) {
        // The camera is hidden while picking a GIF, matching onCameraClick, which clears any GIF
        // when media is picked.
        commentEditor.getIvCamera().setVisibility(View.GONE);
        AppHelper.hideKeyboard(getActivity());
        giphySelection.showGiphyDialog("parent_comment");
    }

    @Override
    public void onPositionSelected(int position) {
        // Opens the author's profile for the row.
        AppHelper.openUserDetailsIfNotOwner(getActivity(), comments.get(position).getCommentedBy().getUserId(), false, comments.get(position).getCommentedBy());
    }

    @Override
    public void onViewMoreClicked(int position, boolean isChild) {

        Log.e("OnViewMoreClick", String.valueOf(isChild));

        // Routes to the view-more actions in onItemSelected.
        onItemSelected(position, isChild ? "onViewMoreChildComment" : "onViewMoreParentComment");
    }

    /**
     * Cycles a comment or its first reply through three cases. A shown translation is hidden. With
     * no stored translation, one is fetched if the device is online and no fetch is in progress. A
     * stored translation is shown again. selectedIndex and isParentComment are set first because
     * applyTranslation reads them.
     */
    @Override
    public void onTranslate(int position, boolean isChild) {

        selectedIndex = position;
        this.isParentComment = !isChild;
        if (isChild) {

            Utilities.e("tvCommentChild", "tvCommentChild clicked");
            if (comments.get(position).getReplies().get(0).isTranslated()) {

                comments.get(position).getReplies().get(0).setTranslated(false);
                commentsAdapter.notifyItemChanged(selectedIndex, "message-no-action-giphy");
            } else if (TextUtils.isEmpty(comments.get(position).getReplies().get(0).getTranslatedText())) {

                if (AppHelper.isNetworkAvailable(getContext())) {
                    if (!comments.get(position).getReplies().get(0).isTranslating()) {
                        viewModel.fetchTranslation(contentId, comments.get(position).getReplies().get(0).getId());
                    }
                } else {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.connection_issue), Toast.LENGTH_SHORT).show();
                }

            } else {
                comments.get(position).getReplies().get(0).setTranslated(true);
                commentsAdapter.notifyItemChanged(selectedIndex, "message-no-action-giphy");

            }
        } else {

            Utilities.e("expCommentTextView", "expCommentTextView clicked");
            if (comments.get(position).isTranslated()) {

                comments.get(position).setTranslated(false);
                commentsAdapter.notifyItemChanged(selectedIndex, "message-no-action-giphy");
            } else if (TextUtils.isEmpty(comments.get(position).getTranslatedText())) {

                if (AppHelper.isNetworkAvailable(getContext())) {
                    if (!comments.get(position).isTranslating()) {
                        viewModel.fetchTranslation(contentId, comments.get(position).getCommentId());
                    }
                } else {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.connection_issue), Toast.LENGTH_SHORT).show();
                }

            } else {

                new BaseModel<>();
                comments.get(position).setTranslated(true);
                commentsAdapter.notifyItemChanged(selectedIndex, "message-no-action-giphy");

            }
        }

    }

    /**
     * Stores the fetched translation on the parent or first reply at selectedIndex and rebuilds
     * its translated text. An empty translation stores the original text instead and sets that
     * item's visibility to GONE.
     */
    public final void applyTranslation(BaseModel model) {
        if (isParentComment) {
            if (((Translation) model.getData()).getTranslatedText().equalsIgnoreCase("")) {
                comments.get(selectedIndex).setTranslated(true);
                comments.get(selectedIndex).setTranslatedText(comments.get(selectedIndex).getComment());
                comments.get(selectedIndex).buildTranslatedText(getActivity(), true);
                comments.get(selectedIndex).setVisibility(View.GONE);
            } else {
                comments.get(selectedIndex).setTranslated(true);
                comments.get(selectedIndex).setTranslatedText(((Translation) model.getData()).getTranslatedText());
                comments.get(selectedIndex).buildTranslatedText(getActivity(), true);
            }
            commentsAdapter.notifyItemChanged(selectedIndex, "message-no-action-giphy");
        } else {
            if (((Translation) model.getData()).getTranslatedText().equalsIgnoreCase("")) {
                comments.get(selectedIndex).getReplies().get(0).setTranslated(true);
                comments.get(selectedIndex).getReplies().get(0).setTranslatedText(comments.get(selectedIndex).getReplies().get(0).getComment());
                comments.get(selectedIndex).getReplies().get(0).renderTranslatedText(getActivity(), true);
                comments.get(selectedIndex).getReplies().get(0).setVisibility(View.GONE);
            } else {
                comments.get(selectedIndex).getReplies().get(0).setTranslated(true);
                comments.get(selectedIndex).getReplies().get(0).setTranslatedText(((Translation) model.getData()).getTranslatedText());
                comments.get(selectedIndex).getReplies().get(0).renderTranslatedText(getActivity(), true);
            }
            commentsAdapter.notifyItemChanged(selectedIndex, "message-no-action-giphy");
        }
    }

    /**
     * True only when the list holds at least one comment; handleRefreshState uses it.
     */
    @Override
    public boolean shouldUseToast() {

        boolean useToast = false;

        try {
            if (comments != null && !comments.isEmpty()) {
                useToast = true;
            }
        } catch (Exception ex) {
            logException(ex);
            return false;
        }

        return useToast;

    }

    private void handleRefreshState(LoadingState2 state) throws Exception {

        switch (state) {

            case LOADING:

                // With rows present and the refresh indicator showing, or with refreshLayout null,
                // no extra loader is shown. An empty list always gets the loader.
                if (shouldUseToast() && (refreshLayout == null || refreshLayout.isRefreshing())) {

                } else {
                    showLoader();
                }
                break;
            case LOADING_COMPLETED:

                hideLoader();

                break;
        }
    }

    /**
     * Only mirrors the switch into adminChecked.
     */
    public final void onAdminSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            adminChecked = true;
        } else {
            adminChecked = false;
        }
    }

    /**
     * Rejects an empty send and text longer than 1000 trimmed characters; for example, 1001
     * characters show the length error and send nothing. Otherwise send is disabled so a second
     * tap can't repeat the request, then media is uploaded first or the comment is sent at once.
     */
    public final void onSendClick(View v) {

        if (commentInput.getText().toString().trim().length() == 0 && pendingMedia.size() == 0 && selectedGif == null) {
            Toast.makeText(getActivity(), getString(R.string.enter_comment), Toast.LENGTH_SHORT).show();
        } else {

            if (commentInput.getText().toString().trim().length() > 1000) {
                String commentFieldLength = getString(R.string.error_length, getString(R.string.comment), 1000);
                Toast.makeText(getActivity(), commentFieldLength, Toast.LENGTH_SHORT).show();

            } else {

                commentEditor.getIvSend().setEnabled(false);
                commentEditor.setSendEnabled(false);

                if (pendingMedia != null && pendingMedia.size() > 0) {
                    try {
                        AppHelper.hideKeyboard(getActivity());
                        uploadPendingMedia();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    submitComment(null);
                }
            }
        }
    }

    public final void onCameraClick(View view) {

        // Picking media drops any chosen GIF and hides the GIF picker.
        selectedGif = null;
        commentEditor.getGphSelectedMediaView().setItemAvailble(false);
        giphySelection.setVisibility(View.GONE);

        AppHelper.hideKeyboard(getActivity());

        openMediaPicker();
    }

    public final void scrollToCommentPosition(int position) {

        // Scrolls once to the notified comment and then sets notificationCommentId to -1, so later
        // calls scroll to position 0.
        if (notificationCommentId != -1) {
            notificationCommentId = -1;
            commentsList.scrollToPosition(position);
        } else {
            commentsList.scrollToPosition(0);
        }
    }

    public final void scrollToCommentOnLoad(int position) {

        // Same one-shot rule, used after a first page loads.
        if (notificationCommentId != -1) {
            notificationCommentId = -1;
            commentsList.scrollToPosition(position);
        } else {
            commentsList.scrollToPosition(0);
        }
    }

    public final void setSeeMoreVisibility(boolean visibility) {
        if (visibility) {
            seeMoreBottom.setVisibility(View.GONE);
        } else {
            seeMoreBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemDeselected(int position, String action) {

        // Opens the full-screen GIF viewer for a reply's, a parent's or the composer's GIF after
        // hiding the keyboard; errors are only printed.
        try {
            AppHelper.hideKeyboard(getActivity());
            if (action.equalsIgnoreCase("onGiphyChildComment")) {

                isParentComment = false;
                DragToDismissGiphyActivity.start(getActivity(), comments.get(position).getReplies().get(0).getGiphy().getUrl());

            } else if (action.equalsIgnoreCase("onGiphyParentComment")) {
                isParentComment = true;
                DragToDismissGiphyActivity.start(getActivity(), comments.get(position).getGiphy().getUrl());

            } else if (action.equalsIgnoreCase("action_comment_edited")) {
                DragToDismissGiphyActivity.start(getActivity(), selectedGif.getUrl());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onGiphyClicked(String source, int position, int childPosition, View view, String url) {
        // Opens the GIF viewer for the clicked URL, or for the composer's GIF when the source is
        // "action_comment_edited", the source set in onGiphySelected.
        AppHelper.hideKeyboard(getActivity());
        if (source.equalsIgnoreCase("parent_comment")) {
            isParentComment = Boolean.TRUE;
            DragToDismissGiphyActivity.start(getActivity(), url);
        } else if (source.equalsIgnoreCase("child_comment")) {
            isParentComment = Boolean.TRUE;
            DragToDismissGiphyActivity.start(getActivity(), url);
        } else if (source.equalsIgnoreCase("action_comment_edited")) {
            DragToDismissGiphyActivity.start(getActivity(), selectedGif.getUrl());
        }
    }

    /**
     * likeType 35 targets the parent comment; any other value targets its first reply. The likes
     * screen opens with commenting and comment viewing turned off, and the like permission passed
     * through.
     */
    public void openLikesList(int likeType, int position) {
        try {
            final Bundle args = new Bundle();
            args.putInt("argument_id", contentId);
            args.putInt("comment_id", likeType == 35 ? comments.get(position).getCommentId() : comments.get(position).getReplies().get(0).getId());
            args.putString("navigated_from", likeType == 35 ? "parent_comment" : "child_comment");
            args.putInt("extra_milestone_type", 35);
            args.putBoolean("extra_is_liked", likeType == 35 ? comments.get(position).isLiked() : comments.get(position).getReplies().get(0).isLiked());
            args.putParcelable("extra_content", null);
            args.putInt("extra_id", contentId);
            args.putBoolean("extra_is_for_comment", false);
            args.putBoolean("extra_can_comment", false);
            args.putBoolean("extra_can_like", canLike);
            args.putBoolean("extra_can_view_comment", false);
            args.putString("extra_from", CommentsAndLikesActivity.NavigationSource.CONTENT.name());
            args.putInt("CONTENT_TYPE", contentType);
            args.putString("extra_label", getContext().getResources().getString(R.string.people_who_reacted));
            CommentsAndLikesActivity.start(getActivity(), args);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void onDialogCancelled() {

    }

    @Override
    public void onGiphySelected(String giphyId, Media gifMedia) {

        // A chosen GIF hides the picker and the camera and enables send. It is bound in the
        // composer with source "action_comment_edited", so taps on it reach the branches that open
        // selectedGif.
        giphySelection.setVisibility(View.GONE);
        commentEditor.getIvCamera().setVisibility(View.GONE);
        commentEditor.getIvSend().setVisibility(View.VISIBLE);
        updateSendButton(true);
        selectedGif = new GiphyMedia();
        selectedGif.setUrl(giphyId);
        selectedGif.setId(gifMedia.getId());
        selectedGif.setAspectRatio(GifMediaUtils.getMediaInfo(gifMedia));
        commentEditor.getGphSelectedMediaView().setVisibility(View.VISIBLE);

        commentEditor.getGphSelectedMediaView().bind(selectedGif, "action_comment_edited", 0, 0, this, true);
        commentEditor.getGphSelectedMediaView().setVisibility(View.VISIBLE);
        commentEditor.getRlGphSelected().setVisibility(View.VISIBLE);

    }

    @Override
    public void onGiphyDismissed() {

    }

    /**
     * pageNumber is the comment's list index and childPosition its reply index. "isComments"
     * targets the parent's media; anything else targets the reply's. A single video opens the
     * video player, while a single image or several items open the swipe-to-dismiss viewer at
     * position. Errors are only printed.
     */
    @Override
    public void onMediaClick(int position, View view, String itemType, int pageNumber, int childPosition) {

        if (itemType.equalsIgnoreCase("isComments")) {

            try {
                if (comments.get(pageNumber).getMedias() != null && comments.get(pageNumber).getMedias().size() == 1) {

                    if (comments.get(pageNumber).getMedias().get(0).isVideo()) {

                        VideoPlayerActivity.start(rootView.getContext(), comments.get(pageNumber).getMedias().get(0).getVideoUrl(), false);
                    } else {
                        ArrayList<com.cybenex.dragtodismiss.MediaData> mediaList = new ArrayList<>();
                        for (int i = 0; i < comments.get(pageNumber).getMedias().size(); i++) {

                            com.cybenex.dragtodismiss.MediaData mediaDataItem = new com.cybenex.dragtodismiss.MediaData();
                            mediaDataItem.setMediaUrl(comments.get(pageNumber).getMedias().get(i).getUrl());
                            mediaDataItem.setThumbnailUrl(comments.get(pageNumber).getMedias().get(i).getThumbnailUrl());
                            if (comments.get(pageNumber).getMedias().get(i).isVideo()) {
                                mediaDataItem.setVideo(true);
                                mediaDataItem.setVideoUrl(comments.get(pageNumber).getMedias().get(i).getVideoUrl());
                            }
                            mediaList.add(mediaDataItem);
                        }

                        if (mediaList.size() > 1) {
                            DragToDismissActivity.start((FragmentActivity) getContext(), mediaList, comments.get(pageNumber).getCommentId(), position, view);
                        } else {
                            DragToDismissActivity.start(getActivity(), mediaList, comments.get(pageNumber).getCommentId(), position, view);
                        }

                    }
                } else if (comments.get(pageNumber).getMedias() != null && !comments.get(pageNumber).getMedias().isEmpty()) {
                    ArrayList<com.cybenex.dragtodismiss.MediaData> mediaList = new ArrayList<>();
                    for (int i = 0; i < comments.get(pageNumber).getMedias().size(); i++) {

                        com.cybenex.dragtodismiss.MediaData mediaDataItem = new com.cybenex.dragtodismiss.MediaData();
                        mediaDataItem.setMediaUrl(comments.get(pageNumber).getMedias().get(i).getUrl());
                        mediaDataItem.setThumbnailUrl(comments.get(pageNumber).getMedias().get(i).getThumbnailUrl());
                        if (comments.get(pageNumber).getMedias().get(i).isVideo()) {
                            mediaDataItem.setVideo(true);
                            mediaDataItem.setVideoUrl(comments.get(pageNumber).getMedias().get(i).getVideoUrl());
                        }
                        mediaList.add(mediaDataItem);
                    }

                    if (mediaList.size() > 1) {
                        DragToDismissActivity.start(getActivity(), mediaList, comments.get(pageNumber).getCommentId(), position, view);
                    } else {
                        DragToDismissActivity.start(getActivity(), mediaList, comments.get(pageNumber).getCommentId(), position, view);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {

                if (comments.get(pageNumber).getReplies().get(childPosition).getMedias() != null && comments.get(pageNumber).getReplies().get(childPosition).getMedias().size() == 1) {
                    if (comments.get(pageNumber).getReplies().get(childPosition).getMedias().get(0).isVideo()) {

                        VideoPlayerActivity.start(rootView.getContext(), comments.get(pageNumber).getReplies().get(childPosition).getMedias().get(0).getVideoUrl(), false);
                    } else {
                        ArrayList<com.cybenex.dragtodismiss.MediaData> mediaList = new ArrayList<>();
                        for (int i = 0; i < comments.get(pageNumber).getReplies().get(childPosition).getMedias().size(); i++) {

                            com.cybenex.dragtodismiss.MediaData mediaDataItem = new com.cybenex.dragtodismiss.MediaData();
                            mediaDataItem.setMediaUrl(comments.get(pageNumber).getReplies().get(childPosition).getMedias().get(i).getUrl());
                            mediaDataItem.setThumbnailUrl(comments.get(pageNumber).getReplies().get(childPosition).getMedias().get(i).getThumbnailUrl());
                            if (comments.get(pageNumber).getReplies().get(childPosition).getMedias().get(i).isVideo()) {
                                mediaDataItem.setVideo(true);
                                mediaDataItem.setVideoUrl(comments.get(pageNumber).getReplies().get(childPosition).getMedias().get(i).getVideoUrl());
                            }
                            mediaList.add(mediaDataItem);
                        }

                        if (mediaList.size() > 1) {
                            DragToDismissActivity.start(getActivity(), mediaList, comments.get(pageNumber).getReplies().get(childPosition).getId(), position, view);
                        } else {
                            DragToDismissActivity.start(getActivity(), mediaList, comments.get(pageNumber).getReplies().get(childPosition).getId(), position, view);
                        }

                    }
                } else if (comments.get(pageNumber).getReplies().get(childPosition).getMedias() != null && !comments.get(pageNumber).getReplies().get(childPosition).getMedias().isEmpty()) {
                    ArrayList<com.cybenex.dragtodismiss.MediaData> mediaList = new ArrayList<>();
                    for (int i = 0; i < comments.get(pageNumber).getReplies().get(childPosition).getMedias().size(); i++) {

                        com.cybenex.dragtodismiss.MediaData mediaDataItem = new com.cybenex.dragtodismiss.MediaData();
                        mediaDataItem.setMediaUrl(comments.get(pageNumber).getReplies().get(childPosition).getMedias().get(i).getUrl());
                        mediaDataItem.setThumbnailUrl(comments.get(pageNumber).getReplies().get(childPosition).getMedias().get(i).getThumbnailUrl());
                        if (comments.get(pageNumber).getReplies().get(childPosition).getMedias().get(i).isVideo()) {
                            mediaDataItem.setVideo(true);
                            mediaDataItem.setVideoUrl(comments.get(pageNumber).getReplies().get(childPosition).getMedias().get(i).getVideoUrl());
                        }
                        mediaList.add(mediaDataItem);
                    }

                    if (mediaList.size() > 1) {
                        DragToDismissActivity.start(getActivity(), mediaList, comments.get(pageNumber).getReplies().get(childPosition).getId(), position, view);
                    } else {
                        DragToDismissActivity.start(getActivity(), mediaList, comments.get(pageNumber).getReplies().get(childPosition).getId(), position, view);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onMediaRemoved(int itemPosition, AlbumFile attachedImage) {

        // pendingMedia is trimmed by position and attachedMedia by object, then the strip gets a
        // new adapter. When nothing is left, the strip hides, the GIF button returns and send is
        // re-checked.
        if (attachedMedia != null && attachedMedia.size() > 0) {
            pendingMedia.remove(itemPosition);
            attachedMedia.remove(attachedImage);
            mediaAdapter = new MediaPreviewAdapter(CommentsFragment.this, attachedMedia);
            mediaAdapter.notifyDataSetChanged();

            commentEditor.getRvMorePhotos().setAdapter(mediaAdapter);
        }

        if (attachedMedia != null && attachedMedia.size() == 0) {
            commentEditor.getRvMorePhotos().setVisibility(View.GONE);
            commentEditor.getIvGif().setVisibility(View.VISIBLE);
            updateSendButton(false);
        }
    }

    @Override
    public void onAddMediaClicked(int itemPosition) {
        try {
            // Opens the picker preview at the tapped item.
            openMediaPickerAt(itemPosition);
        } catch (Exception e) {
            logException(e);
        }

    }

    /**
     * Ignores its arguments: it gathers media ids from every group in uploadTypes and sends the
     * comment. mediaIds is cleared first so ids from an earlier send are not included.
     */
    @Override
    public void onUploadResult(ChatCategory category, List<UploadedMedia> uploadedMediaList) {
        uploadDialog.dismiss();
        mediaIds.clear();

        for (int i = 0; i < uploadTypes.size(); i++) {
            for (int j = 0; j < uploadTypes.get(i).getMediaIds().size(); j++) {
                mediaIds.add(uploadTypes.get(i).getMediaIds().get(j));
            }
        }
        submitComment(mediaIds);
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    private void showUploadDialog() {

        try {
            // Assumes the host activity is an AppCompatActivity; failures are printed and no
            // dialog opens.
            uploadDialog = new ProgressListDialog((AppCompatActivity) getActivity(), uploadTypes, CommentsFragment.this);
            uploadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openUploadDialog(CommentsFragment commentsFragment) {
        commentsFragment.showUploadDialog();
    }

    @Override
    public void onEmptyStateRetry() {
        // Retrying from the empty state performs a refresh.
        onRefresh();
    }

    /**
     * Opens the picker preview at index. A picker error restores the GIF button only when nothing
     * is selected.
     */
    public final void openMediaPickerAt(int index) throws Exception {

        try {
            MediaPicker.openAlbumPreview(getActivity(), index, false, null, pendingMedia, new MediaPicker.PickerCallback<AlbumFile>() {
                @Override
                public void onError(String error) {

                    if (pendingMedia.size() == 0) {
                        commentEditor.getIvGif().setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(MediaPicker.MediaType2 mediaType, ArrayList<AlbumFile> albumFiles) {

                    try {
                        pendingMedia.clear();
                        // A new list object replaces the field here, unlike openMediaPicker, which
                        // refills the existing one.
                        pendingMedia = new ArrayList<>(albumFiles);
                        updateMediaPreview(CommentsFragment.this, pendingMedia);
                    } catch (Exception e) {
                        reportMediaPickError(CommentsFragment.this, e);
                    }
                }
            });
        } catch (Exception e) {
            logException(e);
        }
    }

    public static void reportMediaPickError(CommentsFragment commentsFragment, Throwable throwable) {
        commentsFragment.logException(throwable);
    }

    @Override
    public void onSocketEventOne() throws Exception {

    }

    /**
     * Numbers the current selection, then opens the album picker limited to 5 items. Results are
     * copied into the same pendingMedia object; the callback parameter shares the field's name,
     * hence the CommentsFragment.this prefix.
     */
    private void openMediaPicker() {
        try {

            if (pendingMedia != null) {
                renumberMedia();
                MediaPicker.startAlbumPickerLimited(getActivity(), true, false, true, 5, pendingMedia, ToolbarTheme.loadStyles(getContext()), new MediaPicker.PickerCallback<AlbumFile>() {
                    @Override
                    public void onError(String error) {

                        if (pendingMedia.size() == 0) {
                            commentEditor.getIvGif().setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResult(MediaPicker.MediaType2 mediaType, ArrayList<AlbumFile> pendingMedia) {

                        try {
                            CommentsFragment.this.pendingMedia.clear();
                            CommentsFragment.this.pendingMedia.addAll(pendingMedia);
                            updateMediaPreview(CommentsFragment.this, CommentsFragment.this.pendingMedia);
                        } catch (Exception e) {
                            reportMediaSelectError(CommentsFragment.this, e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Sets each selected file's type field to its 1-based position; for example, three files get
     * 1, 2 and 3.
     */
    private void renumberMedia() {
        for (int i = 0; i < pendingMedia.size(); i++) {
            AlbumFile mediaItem = pendingMedia.get(i);
            mediaItem.setFileType(i + 1);
            pendingMedia.set(i, mediaItem);
        }
    }

    public static void reportMediaSelectError(CommentsFragment commentsFragment, Throwable throwable) {
        commentsFragment.logException(throwable);
    }

    /**
     * Lets checked exceptions from showMediaPreview leave the picker callbacks as unchecked ones.
     */
    public static void updateMediaPreview(CommentsFragment commentsFragment, ArrayList attachedMedia) {
        try {
            commentsFragment.showMediaPreview(attachedMedia);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    public void onSocketEventTwo() throws Exception {

    }

    @Override
    public void onTranslateClicked() {

    }

    /**
     * Returns the "people-database" bucket at once and posts the user search to the main thread 2
     * ms later. The token is stored and the mention page reset, and the search runs only when the
     * token is longer than its first character. For example, a three-character token searches with
     * its last two characters.
     */
    @Override
    public List<String> onQueryTokenReceived(QueryToken token) {

        List<String> buckets = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper());
        QueryToken finalToken = token;
        buckets.add("people-database");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryToken = finalToken;
                mentionPage = 0;
                if (queryToken.getTokenString().length() > 1) {
                    viewModel.fetchLikers(queryToken.getTokenString().substring(1, queryToken.getTokenString().length()).trim(), mentionPage);
                }
            }
        }, 2);

        return buckets;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            // The see-more view fetches the page before previousPage and inserts it in front. For
            // example, previousPage 2 becomes 1 and page 1 is fetched; from 0 it becomes -1 and
            // nothing is fetched.
            if (view == seeMoreBottom) {
                hasMorePages = false;
                int page = previousPage - 1;
                previousPage = page;
                if (page >= 0) {
                    viewModel.fetchComments(contentId, page);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Applies a broadcast on the main thread, then refreshes the adapter unless the broadcast was
     * this fragment's own. It clears skipBroadcast and sets the count from the list size. For
     * intents other than "action_comment_edited", and when no like is running, it scrolls to the
     * changed row after 300 ms and broadcasts action 33.
     */
    public final void handleCommentIntent(Intent data) {
        // Holds the position of the updated comment
        int[] updatedPosition = new int[1];
        // Applying the intent inside fromAction routes any exception to onError, which only logs
        // it.
        Completable.fromAction(() -> applyCommentIntent(data, updatedPosition)).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                showError(CommentsFragment.this, e);
            }

            @Override
            public void onComplete() {

                if (!skipBroadcast) {
                    getCommentsAdapter(CommentsFragment.this).updateComments(getComments(CommentsFragment.this));

                    // Reply updates rebind the whole list; reply edits rebind only the recorded
                    // row.
                    if (data.getAction().equalsIgnoreCase("action_comment_reply_update")) {
                        getCommentsAdapter(CommentsFragment.this).notifyDataSetChanged();
                    }

                    if (data.getAction().equalsIgnoreCase("action_comment_reply_edited")) {
                        getCommentsAdapter(CommentsFragment.this).notifyItemChanged(updatedPosition[0]);
                    }

                }

                // Cleared whatever happened above, so only one incoming broadcast is skipped per
                // send.
                setSkipBroadcast(CommentsFragment.this, false);

                try {
                    AppHelper.hideKeyboard(getActivity());
                    updateCommentCount(CommentsFragment.this, getComments(CommentsFragment.this).size());

                    if (!isLikeInProgress && !data.getAction().equalsIgnoreCase("action_comment_edited")) {

                        getCommentsList(CommentsFragment.this).postDelayed(() ->
                                onItemsReady(updatedPosition), 300);

                    }
                } catch (Exception ex) {
                    Utilities.Log(ex);
                }

            }

            public final void onItemsReady(int[] updatedPosition) {
                getCommentsList(CommentsFragment.this).scrollToPosition(updatedPosition[0]);
                try {
                    notifyCommentChanged(CommentsFragment.this, 33, isWished);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Merges a broadcast into comments unless skipBroadcast is set; intents tagged with extra_from
     * "comment", as this class sends them, are ignored. For "action_comment_edited", the first
     * listed comment replaces its match by id and keeps that row's current replies, while an empty
     * list clears every comment. Other actions find the row by extra_main_comment_id. That row is
     * removed when no comment came or the code is 33; otherwise it is replaced and its index
     * recorded.
     */
    public final void applyCommentIntent(Intent data, int[] updatedPosition) throws Exception {

        try {
            if (!skipBroadcast) {
                if (data != null && data.hasExtra("extra_from") && data.getStringExtra("extra_from").equals("comment")) {
                    return;
                }

                if (data != null && data.getAction() != null && data.getAction().equalsIgnoreCase("action_comment_edited")) {

                    ArrayList<Comment> commentsList = data.getParcelableArrayListExtra("extra_comment_list");

                    if (data.hasExtra("isWished")) {
                        isWished = data.getBooleanExtra("isWished", false);
                    }

                    if (commentsList != null && commentsList.size() > 0) {

                        Comment updatedComment = commentsList.get(0);

                        if (updatedComment != null) {
                            updatedComment.postProcess();
                            updatedComment.buildCommentText(getActivity(), true);
                        }

                        if (comments != null) {
                            for (int i = 0; i < comments.size(); i++) {
                                if (comments.get(i).getCommentId() == updatedComment.getCommentId()) {
                                    updatedComment.setReplies(comments.get(i).getReplies());
                                    comments.set(i, updatedComment);
                                    break;
                                }

                            }
                        }
                    } else {
                        comments.clear();
                    }
                } else {

                    int parentCommentId = data.getIntExtra("extra_main_comment_id", -1);

                    Comment updatedComment = data.getParcelableExtra("extra_main_comment");

                    if (updatedComment != null) {
                        updatedComment.postProcess();
                        updatedComment.buildCommentText(getActivity(), true);
                    }
                    // A single-row list with no replacement comment is cleared outright.
                    if (comments != null && comments.size() == 1 && updatedComment == null) {
                        comments.clear();
                    } else if (comments != null) {
                        ArrayList<Comment> tempList = new ArrayList<>();
                        tempList = comments;

                        for (int i = 0; i < comments.size(); i++) {
                            if (comments.get(i) == null) {
                                tempList.remove(i);
                            }
                        }
                        comments = tempList;
                        for (int i = 0; i < comments.size(); i++) {
                            if (comments.get(i) == null) {
                                comments.remove(i);
                            }
                            if (comments.get(i) != null && (comments.get(i).getCommentId() == parentCommentId)) {

                                if (updatedComment == null || (data.hasExtra("action_comment_edited") && data.getIntExtra("action_comment_edited", -1) == 33)) {

                                    comments.remove(i);
                                    break;
                                } else {
                                    updatedPosition[0] = i;
                                    comments.set(i, updatedComment);
                                    break;
                                }

                            }

                        }
                    }

                }
            }
            // isWished is read even when the merge was skipped.
            if (data != null && data.hasExtra("isWished")) {
                isWished = data.getBooleanExtra("isWished", false);
            }
        } catch (Exception e) {
            logException(e);
        }

    }

    /**
     * Receiver entry point, called from the receiver created in the constructor.
     */
    public static void dispatchCommentIntent(CommentsFragment commentsFragment, Intent intent) {
        commentsFragment.handleCommentIntent(intent);
    }

    /**
     * Wraps broadcastCommentUpdate so checked exceptions leave as unchecked ones.
     */
    public static void notifyCommentChanged(CommentsFragment commentsFragment, int what, Boolean isWished) {
        try {
            commentsFragment.broadcastCommentUpdate(what, isWished);
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Same wrapping for updateCommentCountView.
     */
    public static void updateCommentCount(CommentsFragment commentsFragment, Integer size) {
        try {
            commentsFragment.updateCommentCountView(size);
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    public static void showError(CommentsFragment commentsFragment, Throwable th) {
        commentsFragment.logException(th);
    }

    /**
     * The static accessors below read or write fields directly, with no checks.
     */
    public static boolean isScrolling(CommentsFragment commentsFragment) {
        return commentsFragment.isScrolling;
    }

    public static void setScrolling(CommentsFragment commentsFragment, boolean isScrolling) {
        commentsFragment.isScrolling = isScrolling;
    }

    public static void setLoadingPage(CommentsFragment commentsFragment, boolean isLoadingPage) {
        commentsFragment.isLoadingPage = isLoadingPage;
    }

    public static void setPreviousPage(CommentsFragment commentsFragment, int previousPage) {
        commentsFragment.previousPage = previousPage;
    }

    public static int getPreviousPage(CommentsFragment commentsFragment) {
        return commentsFragment.previousPage;
    }

    public static void setHasMorePages(CommentsFragment commentsFragment, boolean hasMorePages) {
        commentsFragment.hasMorePages = hasMorePages;
    }

    public static void setSkipBroadcast(CommentsFragment commentsFragment, boolean skipBroadcast) {
        commentsFragment.skipBroadcast = skipBroadcast;
    }

    public static boolean isSkipBroadcast(CommentsFragment commentsFragment) {
        return commentsFragment.skipBroadcast;
    }

    public static boolean isLikeInProgress(CommentsFragment commentsFragment) {
        return commentsFragment.isLikeInProgress;
    }

    public static int getContentId(CommentsFragment commentsFragment) {
        return commentsFragment.contentId;
    }

    public static ArrayList getPendingMedia(CommentsFragment commentsFragment) {
        return commentsFragment.pendingMedia;
    }

    public static void setPendingMedia(CommentsFragment commentsFragment, ArrayList pendingMedia) {
        commentsFragment.pendingMedia = pendingMedia;
    }

    public static RichEditorCommentReplyView getCommentEditor(CommentsFragment commentsFragment) {
        return commentsFragment.commentEditor;
    }

    public static boolean isLoadingPage(CommentsFragment commentsFragment) {
        return commentsFragment.isLoadingPage;
    }

    public static ArrayList getComments(CommentsFragment commentsFragment) {
        return commentsFragment.comments;
    }

    public static CommentAdapter getCommentsAdapter(CommentsFragment commentsFragment) {
        return commentsFragment.commentsAdapter;
    }

    public static QueryToken getQueryToken(CommentsFragment commentsFragment) {
        return commentsFragment.queryToken;
    }

    public static RecyclerView getCommentsList(CommentsFragment commentsFragment) {
        return commentsFragment.commentsList;
    }

    public static int getMentionPage(CommentsFragment commentsFragment) {
        return commentsFragment.mentionPage;
    }

    public static void setQueryToken(CommentsFragment commentsFragment, QueryToken queryToken) {
        commentsFragment.queryToken = queryToken;
    }

    public static void setMentionPage(CommentsFragment commentsFragment, int mentionPage) {
        commentsFragment.mentionPage = mentionPage;
    }

    /**
     * Each of these returns the same viewModel, typed as AndroidViewModel.
     */
    public static AndroidViewModel viewModelForQuery(CommentsFragment commentsFragment) {
        return commentsFragment.viewModel;
    }

    public static AndroidViewModel viewModelForScroll(CommentsFragment commentsFragment) {
        return commentsFragment.viewModel;
    }

    public static AndroidViewModel viewModelForPageJump(CommentsFragment commentsFragment) {
        return commentsFragment.viewModel;
    }

    public static AndroidViewModel viewModelForPagination(CommentsFragment commentsFragment) {
        return commentsFragment.viewModel;
    }

    public static AndroidViewModel viewModelForLoadMore(CommentsFragment commentsFragment) {
        return commentsFragment.viewModel;
    }

    public static AndroidViewModel viewModelForReply(CommentsFragment commentsFragment) {
        return commentsFragment.viewModel;
    }
}

/*
 * A scrolling list of anniversary cards, pulled a page at a time from the view model and kept in
 * sync with comment and reaction changes made on other screens. Card taps arrive through
 * onItemAction and comment taps through onCommentAction. Both save the card index in
 * currentPosition or commentPosition, and the observers for likes, posted comments, deletions and
 * flags later read those indexes. Local broadcasts carry edits in both directions, and every
 * receiver changes the shared contents list on the main thread before it refreshes the adapter. In
 * search mode the toolbar is hidden, loading uses searchQuery and milestoneType, and local changes
 * are broadcast back out.
 */
package com.cybenex.dashboard.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cybenex.content.activities.CommentsAndLikesActivity;
import com.cybenex.content.activities.NestedCommentsActivity;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.DeletedComment;
import com.cybenex.content.new_models.Request.CommentRequest;
import com.cybenex.content.new_models.Request.LikeRequest;
import com.cybenex.dashboard.activities.RecognitionCommentsAndLikesActivity;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.dashboard.viewmodels.AnniversaryViewModel;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.view.SocialFeedView;
import com.cybenex.util.Utilities;

import app.ui.EditCommentDialog;

import callbacks.ContentActionListener;
import callbacks.SortListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.MenuRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import androidx.recyclerview.widget.DividerItemDecoration;
import app.feed.ContentListAdapter;
import app.content.ActivityViewModelFactory;
import app.content.CommentViewModel;
import app.content.ContentViewModel;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import app.interaction2.ReviewTrigger;
import app.dialog.ConfirmDialog;
import app.dialog.DialogCallback;
import app.toolbar.ToolbarTheme;
import app.upload.LoadingState2;
import app.helpers.AppHelper;
import comment.CommentDialog;
import comment.FlagDialog;
import clicks.ClickThrottle;
import clicks.DebouncedClickListener;
import app.types.FlagTarget;
import app.error.ErrorType;
import app.error.ErrorViewItem;
import app.util2.StatusBarColorUtil;
import presenters.MilestonePresenter;
import androidx.core.content.ContextCompat;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Serves as the list's action listener, its pull-to-refresh handler, the wish sheet's submit
 * target, the comment menu's sort listener, the flag dialog's listener and the delete confirmation
 * callback, so every one of these flows returns here.
 */
public class AnniversaryFragment extends BaseFragment<AnniversaryViewModel> implements ContentActionListener, SwipeRefreshLayout.OnRefreshListener, CommentDialog.OnCommentSubmitListener, SortListener, FlagDialog.FlagListener, DialogCallback {

    /**
     * page is the next page index the loader asks for and restarts at 0 on refresh.
     * currentPosition is the card last celebrated or wished, and commentPosition is the card whose
     * comment was last touched. milestoneType comes from the arguments, or -1 when they lack it.
     */
    public int page = 0, currentPosition, milestoneType;
    public RecyclerView recyclerView;
    public ContentListAdapter adapter;
    /**
     * This list is shared with the adapter built in setUpViews, so changing it in place changes
     * what the RecyclerView shows once the adapter is notified.
     */
    public ArrayList<Content> contents;
    public CommentDialog userSheet;
    public RelativeLayout mainLayout;
    /**
     * shouldReset is only read in onContentsLoaded, where it clears the results before a search
     * page is added. fromSearch is read from the arguments in onCreate.
     */
    public boolean shouldReset, fromSearch;
    public String searchQuery;
    /**
     * These flags tell onCommentPosted whether the result it receives comes from posting a wish or
     * from liking the first comment. Each flag is set just before its request and cleared once the
     * result arrives.
     */
    public boolean isPostingReply = false, isLikingParent = false;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ContentViewModel contentViewModel;
    public CommentViewModel commentViewModel;
    public LocalBroadcastManager broadcastManager;
    // Updates a card's comment count and comments after they changed on another screen.
    public BroadcastReceiver commentCountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            // A one-element array lets the lambda store the matching index for onComplete to read.
            // It starts at 0, so if no card matches, row 0 is the one refreshed.
            final int[] position = new int[1];
            // Both subscribe and observe run on the main thread, so the list is changed on the
            // same thread the adapter reads it from.
            Completable
                .fromAction(() -> {
                    try {
                        // Only a card whose id matches exactly takes the count and the comment
                        // list. An intent without an id gives -1, and -1 never matches a real id.
                        int contentId = intent.getIntExtra("extra_content_id", -1);
                        int action = intent.getIntExtra("action_comment_edited", -1);
                        int commentCount = intent.getIntExtra("extra_comment_count", 0);
                        ArrayList<Comment> list = intent.getParcelableArrayListExtra("extra_comment_list");
                        Utilities.logDebug("List CommentCount", String.valueOf(commentCount));
                        // The list is replaced as a whole, so the card shows whatever comment list
                        // the sender included. If that extra is absent, the card gets null.
                        if (contents != null && !contents.isEmpty()) {
                            for (int i = 0; i < contents.size(); i++) {
                                Content content = contents.get(i);
                                if (content != null && contentId == content.getContentId()) {
                                    content.setCommentCount(commentCount);
                                    content.setComments(list);
                                    content.postProcess();
                                    // The loop stops at the first matching card, so when an id
                                    // appears more than once only the earlier card is changed.
                                    position[0] = i;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        logException(e);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread after the list was changed, so the row is
                        // redrawn from the changed data.
                        adapter.notifyItemChanged(position[0]);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logException(e);
                    }
                });
        }

    };
    // Applies reaction changes broadcast for a content item (action 9).
    public BroadcastReceiver contentUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // The action code is read before the async work starts, so the update step and
            // onComplete both check the same value.
            final int action = intent.getIntExtra("extra_content_action", -1);
            final int[] result = new int[1];
            Completable
                .fromAction(() -> {
                    try {
                        // Only the like state, like count, viewed flag and liked users are copied.
                        // The other fields of the card stay as they were in this list.
                        if (action == 9 && contents != null && !contents.isEmpty()) {
                            Content updatedContent = intent.getParcelableExtra("extra_content_item");
                            if (updatedContent != null) {
                                for (int i = 0; i < contents.size(); i++) {
                                    if (contents.get(i) != null && updatedContent.getContentId() == contents.get(i).getContentId()) {
                                        // The index is saved before the setters run, so onComplete
                                        // targets this row even if a later setter throws and the
                                        // catch handles it.
                                        result[0] = i;
                                        contents.get(i).setLiked(updatedContent.isLiked());
                                        contents.get(i).setLikeCount(updatedContent.getLikeCount());
                                        contents.get(i).setViewed(updatedContent.isViewed());
                                        contents.get(i).setLikedUsers(updatedContent.getLikedUsers());
                                        contents.get(i).postProcess();
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        logException(e);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        try {
                            // The content is passed as the change payload, so the adapter can
                            // rebind only part of the row. result[0] starts at 0, so it is never
                            // below zero here.
                            if (action == 9 && result[0] >= 0) {
                                adapter.notifyItemChanged(result[0], contents.get(result[0]));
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
     * Set from the card's comment permission each time a comment action arrives. The Edit menu
     * choice reads it to decide between the edit dialog and a toast.
     */
    public boolean canEditComment = false;
    /**
     * The index of the card whose first comment the menu, delete, flag and like flows work on.
     * Every comment action and every item action overwrites it.
     */
    public int commentPosition;
    /**
     * Hands each intent to handleCommentEditAsync. setUpViews registers this receiver for the
     * edit, update and reply actions.
     */
    public BroadcastReceiver commentEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            handleCommentEditAsync(intent);
        }
    };

    /**
     * Builds the options sheet for one comment. The author of the comment gets Delete and Edit,
     * and anyone else gets Flag. Each option id is an ActionType ordinal, which onSortSelected
     * compares against.
     */
    private void showCommentMenu(Comment content,int position) throws Exception {
        try {
            ArrayList<Sort> list = new ArrayList<>();
            // The author check compares the comment's user id with the saved id of the signed-in
            // user. If the author or the id is missing, this throws out of the method, because
            // only NotFoundException is caught here.
            if (content.getCommentedBy().getUserId().intValue() == NewPreferenceHelper.loadUserId(getContext())) {
                Sort delSort = new Sort();
                delSort.setId(SocialFeedView.ActionType.DELETE.ordinal());
                delSort.setTitle(getResources().getString(StringResources.delete));
                delSort.setIconRes(DrawableIds.ic_delete_post);
                Sort editSort = new Sort();
                editSort.setId(SocialFeedView.ActionType.EDIT.ordinal());
                editSort.setTitle(getResources().getString(StringResources.edit));
                editSort.setIconRes(DrawableIds.ic_edit_post);
                list.add(delSort);
                list.add(editSort);
            } else {

                Sort flagSort = new Sort();
                flagSort.setId(SocialFeedView.ActionType.FLAG.ordinal());
                flagSort.setTitle(getResources().getString(StringResources.flag_comment));
                flagSort.setIconRes(DrawableIds.ic_flag_grey);
                list.add(flagSort);
            }

            // The listener is attached after show(). A choice made in the sheet then arrives in
            // onSortSelected, where commentPosition points at the card.
            SortDialogFragment bottomSheetDialog = SortDialogFragment.newInstance(list);
            bottomSheetDialog.show(getActivity().getSupportFragmentManager(), "Menus");
            bottomSheetDialog.setSortListener(this);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns view model loading states into UI. The full loader appears only while the list is
     * empty. When cards are already shown, LOADING changes nothing visible here.
     */
    private void handleLoadState(LoadingState2 state) throws Exception {
        switch (state) {
            case LOADING:
                // shouldUseToast is true once cards exist, so paging and refreshing with data on
                // screen never cover the list.
                if (!shouldUseToast())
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
        }
    }

    private void handleCommentEditAsync(Intent intent) {
        // The index holder starts at 0, so a broadcast that matches no card still refreshes row 0.
        final int[] position = new int[1];
        Completable
            .fromAction(() -> applyCommentEdit(intent, position))
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {
                    try {
                        adapter.notifyItemChanged(position[0]);
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    logException(e);
                }
            });
    }

    /**
     * Registers the broadcast receivers, creates the secondary view models and the adapter over
     * the shared list, starts the first load, wires paging and pull-to-refresh, and subscribes the
     * observers. The observers use getViewLifecycleOwner, so this has to run from onCreateView.
     */
    private void setUpViews() throws Exception {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("content_object_update_action");
        intentFilter.addAction("action_comment_edited");
        intentFilter.addAction("action_comment_reply_update");
        // The edit action reaches both commentCountReceiver and commentEditReceiver, so one edit
        // broadcast updates the count and also replaces the comment.
        broadcastManager.registerReceiver(commentCountReceiver, new IntentFilter("action_comment_edited"));
        broadcastManager.registerReceiver(contentUpdateReceiver, new IntentFilter("content_object_update_action"));
        // Unregistering before registering keeps a recreated view from adding commentEditReceiver
        // a second time.
        broadcastManager.unregisterReceiver(commentEditReceiver);
        broadcastManager.registerReceiver(commentEditReceiver, intentFilter);
        mainLayout = rootView.findViewById(ViewIds.rlMain);
        contentViewModel = new ViewModelProvider(this)
            .get(ContentViewModel.class);
        commentViewModel = new ViewModelProvider(this, new ActivityViewModelFactory(getActivity().getApplication(), getActivity())).get(CommentViewModel.class);
        contents = new ArrayList<>();
        recyclerView = rootView.findViewById(ViewIds.rvAnniversary);
        swipeRefreshLayout = rootView.findViewById(ViewIds.swipeRefreshLayout);
        // The adapter and the fragment share the same list object, and the third argument makes
        // this fragment the adapter's action listener.
        adapter = new ContentListAdapter(contents, true, this);
        // 1 = vertical orientation
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), 1);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.divider_socialfeed_item));
        recyclerView.addItemDecoration(itemDecoration);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // In search mode, nothing loads until a query is given. The screen starts on the search
        // error view with the search title.
        if (fromSearch) {
            handleError(new ErrorViewItem(getSearchTitle(), ErrorType.ERROR_VIEW));
        } else {
            viewModel.loadAnniversaries(page);
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        // Paging keeps going while viewModel.hasMore() is true. Pull-to-refresh is turned off away
        // from the top, so a downward drag in mid-list scrolls the list and does not refresh it.
        recyclerView.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // page goes up before the request, so the first load is page 0 and the first
                // scroll load is page 1.
                page += 1;
                if (fromSearch) {
                    viewModel.loadAnniversaryRequest(page, searchQuery, milestoneType);
                } else {
                    viewModel.loadAnniversaries(page);
                }
            }

            @Override
            public void onNotAtTop() {
                swipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onAtTop() {
                swipeRefreshLayout.setEnabled(true);
            }

            @Override
            public boolean canLoadMore() {
                return viewModel.hasMore();
            }

            @Override
            public void onScrollIdle() {

            }

            @Override
            public void onScrollDragging() {

            }
        });
        // The observers are set up only after the adapter and the list exist, because each
        // callback reads contents or adapter.
        observeLoadState();
        observeErrors();
        observeContentList();
        observeContentsError();
        observeContentUpdate();
        observeLikeError();
        observeCommentPosted();
        observeCommentErrors();
        observeCommentDeleted();
        observeFlagResult();
        // The refresh spinner takes the toolbar's foreground color, drawn over a background in the
        // toolbar's background color.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(getToolbarForegroundColor());
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
    }

    /**
     * Applies an edit broadcast to the cards in one of three ways. The edit action replaces the
     * first comment of the card whose first comment has the same id. Code 33 removes a matching
     * comment from any position in a card and lowers that card's count by one. Any other action
     * replaces the first comment with extra_main_comment.
     */
    private void applyCommentEdit(Intent intent, int[] position) throws Exception {
        try {
            int action = intent.getIntExtra("action_comment_edited", -1);
            // The first branch depends on the intent's action name. The later branches depend on
            // the int extra that is stored under the same key string.
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("action_comment_edited")) {
                ArrayList<Comment> comments = intent.getParcelableArrayListExtra("extra_comment_list");
                if (comments != null && comments.size() > 0) {
                    Comment comment = comments.get(0);
                    if (comment != null) {
                        comment.postProcess();
                        comment.buildCommentText(getActivity(), true);
                    }
                    if (contents != null)
                        for (int i = 0; i < contents.size(); i++) {
                            // Only the first comment of each card is compared, because a card
                            // shows only its newest comment. A comment further down the list is
                            // not matched in this branch.
                            if (contents.get(i).getComments().size() > 0 && contents.get(i).getComments().get(0).getCommentId() == comment.getCommentId()) {
                                contents.get(i).getComments().set(0, comment);
                                position[0] = i;
                                break;
                            }
                        }
                }
            } else {
                // 33 marks a deleted comment
                if (action == 33) {
                    // For example, if card 2 holds comments with ids 7 and 5 and the deleted
                    // comment is 5, the comment at index 1 is removed, the count drops from 2 to
                    // 1, and position becomes 2.
                    Comment mComment = intent.getParcelableExtra("extra_main_comment");
                    // The label lets the inner loop stop both loops after the first removal, so a
                    // single delete never removes from two cards.
                    cards:
                    for (int i = 0; i < contents.size(); i++) {
                        if (mComment != null && contents.get(i).getComments().size() > 0) {
                            for (int j = 0; j < contents.get(i).getComments().size(); j++) {
                                if (contents.get(i).getComments().get(j).getCommentId() == mComment.getCommentId()) {
                                    contents.get(i).getComments().remove(j);
                                    contents.get(i).setCommentCount(contents.get(i).getCommentCount() - 1);
                                    position[0] = i;
                                    break cards;
                                }
                            }
                        }
                    }

                } else {
                    // Here the comment is rebuilt and its text is built before the search, so the
                    // stored copy is already formatted when it takes the old one's place.
                    Comment comment = intent.getParcelableExtra("extra_main_comment");
                    if (comment != null) {
                        comment.postProcess();
                        comment.buildCommentText(getActivity(), true);
                        if (contents != null)
                            for (int i = 0; i < contents.size(); i++) {
                                if (contents.get(i).getComments() != null && contents.get(i).getComments().size() > 0 &&
                                    contents.get(i).getComments().get(0).getCommentId() == comment.getCommentId()) {
                                    position[0] = i;
                                    contents.get(i).getComments().set(0, comment);
                                    break;
                                }
                            }
                    }
                }
            }
        } catch (Exception e) {
            logException(e);
        }

    }

    public static AnniversaryFragment newInstance() {
        return new AnniversaryFragment();
    }

    /**
     * getLikedComment carries results for both posted wishes and liked comments, and
     * onCommentPosted uses the two flags to tell them apart.
     */
    private void observeCommentPosted() {
        commentViewModel.getLikedComment().observe(getViewLifecycleOwner(), this::onCommentPosted);
    }

    private void observeCommentDeleted() {
        commentViewModel.getDeletedComment().observe(getViewLifecycleOwner(), this::onCommentDeleted);
    }

    private void observeFlagResult() {
        commentViewModel.getFlaggedComment().observe(getViewLifecycleOwner(), this::onCommentFlagged);
    }

    private void observeLoadState() throws NullPointerException {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onLoadStateChanged);
    }

    /**
     * Only search mode changes the status bar. A white toolbar falls back to the username color,
     * so the status bar is never plain white.
     */
    public final void applyStatusColor() {
        if (fromSearch) {
            if (getToolbarBackgroundColor() != Color.WHITE)
                StatusBarColorUtil.setActivityStatusBarColor(getActivity(), getToolbarBackgroundColor());
            else
                StatusBarColorUtil.setActivityStatusBarColor(getActivity(), getResources().getColor(ColorIds.social_feed_username_color));
        }
    }

    /**
     * The framework passes true when the fragment becomes hidden. In that case the status bar
     * takes the toolbar color without the light-icon flag. When the fragment is shown again, light
     * icons come back, the search color is applied, and the toolbar menu is rebuilt if it is
     * empty.
     */
    @Override
    public void onHiddenChanged(boolean isVisible) {
        super.onHiddenChanged(isVisible);
        if (isVisible) {
            ((AppCompatActivity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            ((AppCompatActivity) getContext()).getWindow().setStatusBarColor(getToolbarBackgroundColor());
        } else {
            ((AppCompatActivity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            applyStatusColor();
            // Menu items can be lost while another fragment holds the toolbar. If the menu has no
            // visible items, it is inflated again straight into the toolbar.
            if (getActivity() != null && toolbar != null && (toolbar.getMenu() == null || (toolbar.getMenu() != null && !toolbar.getMenu().hasVisibleItems()))) {
                Utilities.logDebug("Notifications Fragment", "Menu was null.. Calling OnCreateOptionsMenu Again");
                try {
                    getActivity().invalidateOptionsMenu();
                    onCreateOptionsMenu(toolbar.getMenu(), getActivity().getMenuInflater());

                } catch (Exception e) {
                    logException(e);
                }
            }
        }
    }

    /**
     * Shows the spinner on the wish sheet and makes the sheet impossible to dismiss while a
     * comment is posting, then makes it dismissable again. If userSheet was never created, the
     * error is logged and nothing else happens.
     */
    public final void updateUserSheetState(LoadingState2 state) throws Exception {
        try {
            switch (state) {
                case LOADING:
                    userSheet.showLoading();
                    userSheet.setCancelable(false);
                    break;
                case LOADING_COMPLETED:
                    userSheet.hideLoading();
                    userSheet.setCancelable(true);
                    break;
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Throttling drops menu taps that come too quickly, so search cannot open twice. Returning
     * true marks every item as handled, even ones onSearchSelected ignores.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ClickThrottle.getInstance().throttle(() -> onSearchSelected(item));
        return true;
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onSortsCleared() {

    }

    /**
     * Sends a tap on a card's comment area to the matching flow based on the type string. The
     * card's comment permission and the row index are saved first so that later menu, edit and
     * like callbacks use them. Unknown type strings do nothing.
     */
    @Override
    public void onCommentAction(Comment comment, String type, Object content, int position) {
        try {
            Content contentItem = (Content) content;
            canEditComment = contentItem.getPermissions().canComment();
            commentPosition = position;
            // onReplyParentComment opens the reply thread, and onLikeCountComment opens the
            // reactions list with action 35. That value makes openCommentsAndLikes send the
            // parent_comment label.
            if (type.equals("onReplyParentComment")) {
                openNestedComments(contentItem, comment, position);
            } else if (type.equals("onLikeCountComment")) {
                openCommentsAndLikes(35, position, contentItem, comment);
            } else if (type.equals("onLikeParentComment")) {
                isLikingParent = true;
                LikeRequest likeRequest = new LikeRequest();
                // The request asks for the opposite of the current like state, and the result
                // arrives in onCommentPosted with isLikingParent set.
                likeRequest.setLike(!comment.isLiked());
                commentViewModel.likeComment(comment, contentItem.getContentId(), comment.getCommentId(), likeRequest);
            } else if (type.equals("onCommentProfileClick")) {
                // The profile opened is always the author of the card's first comment, whichever
                // comment raised the event.
                AppHelper.openUserDetailsIfNotOwner(getContext(), contentItem.getComments().get(0).getCommentedBy().getUserId(), false, contentItem.getComments().get(0).getCommentedBy());
            } else if (type.equals("onMenuParentComment")) {
                showCommentMenu(comment, position);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The two strings are joined with nothing in between, so any space has to be part of the
     * string resources.
     */
    public final String getSearchTitle() {
        return getString(StringResources.search_for) + getString(StringResources.anniversary_title);
    }

    /**
     * Sends the card and its first comment to the nested comments screen. The header uses the
     * first honoree's avatar and the creator's full name. reply_id 0 and CONTENT_TYPE 2 are fixed
     * values.
     */
    public final void openNestedComments(Content dataContent, Comment comment, int position) {
        try {
            AppHelper.hideKeyboard(getActivity());
            Bundle bundle = new Bundle();
            bundle.putInt("content_id", dataContent.getContentId());
            bundle.putInt("comment_id", comment.getCommentId());
            bundle.putInt("reply_id", 0);
            bundle.putString("comment_title", dataContent.getTitle());
            bundle.putBoolean("extra_can_comment", dataContent.getPermissions().canComment());
            bundle.putBoolean("extra_can_like", dataContent.getPermissions().canLike());
            bundle.putBoolean("extra_can_view_comment", true);
            bundle.putString("navigated_from", "onLoadMoreComment");
            bundle.putString("comment_text", comment.getComment());
            bundle.putString("posted_user_image", dataContent.getUsers().get(0).getAvatarUrl());
            bundle.putString("posted_user_name", dataContent.getCreatedBy().getFirstName() + " " + dataContent.getCreatedBy().getLastName());
            bundle.putInt("CONTENT_TYPE", 2);
            bundle.putParcelable("extra_content", dataContent);
            bundle.putParcelable("extra_main_comment", comment);
            NestedCommentsActivity.launch(getActivity(),bundle);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Opens the reaction list for a comment. Commenting and viewing comments are switched off
     * there, and liking follows the card's permission. The action value only decides whether
     * navigated_from is parent_comment or child_comment.
     */
    public void openCommentsAndLikes(int action, int position, Content content, Comment comment) {
        try {
            Bundle commentLikeBundle = new Bundle();
            commentLikeBundle.putInt("argument_id", content.getContentId());
            commentLikeBundle.putInt("comment_id", comment.getCommentId());
            commentLikeBundle.putString("navigated_from", action == 35 ? "parent_comment" : "child_comment");
            commentLikeBundle.putInt("extra_milestone_type", 35);
            commentLikeBundle.putBoolean("extra_is_liked", content.isLiked());
            commentLikeBundle.putParcelable("extra_content", null);
            commentLikeBundle.putInt("extra_id", content.getContentId());
            commentLikeBundle.putBoolean("extra_is_for_comment", false);
            commentLikeBundle.putBoolean("extra_can_comment", false);
            commentLikeBundle.putBoolean("extra_can_like", content.getPermissions().canLike());
            commentLikeBundle.putBoolean("extra_can_view_comment", false);
            commentLikeBundle.putString("extra_from", CommentsAndLikesActivity.NavigationSource.CONTENT.name());
            commentLikeBundle.putInt("CONTENT_TYPE", 2);
            commentLikeBundle.putString("extra_label", getContext().getResources().getString(StringResources.people_who_reacted));
            CommentsAndLikesActivity.start(getActivity(), commentLikeBundle);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * The empty state's retry button runs a full refresh, which resets paging to page 0.
     */
    @Override
    public void onEmptyStateRetry() {
        onRefresh();
    }

    /**
     * Handles the result of a wish post or a first-comment like. After a wish, a success toast
     * names the honoree, the new count goes to both the celebrated card and the comment card, and
     * the comment is added at the front so it shows as newest. After a like, the like state and
     * count are copied onto the card's first comment. The wish sheet is then dismissed, and search
     * mode broadcasts the card.
     */
    public final void onCommentPosted(Comment comment) {
        // The card is taken before any changes, but it is the same object in the list, so the
        // broadcast at the end carries the new count and comments.
        Content content = contents.get(currentPosition);
        if (isPostingReply) {
            Toast.makeText(getContext(), getContext().getResources().getString(StringResources.anniversary_wish_success_msg, contents.get(currentPosition).getUsers().get(0).getFirstName()), Toast.LENGTH_SHORT).show();
            contents.get(currentPosition).setCommentCount(comment.getCommentCount());
            // In the wish flow, commentPosition also holds the tapped index, because onItemAction
            // sets it together with currentPosition. So both lines update the same card.
            contents.get(commentPosition).setCommentCount(comment.getCommentCount());
            contents.get(commentPosition).getComments().add(0, comment);
            contents.get(commentPosition).postProcess();
        }
        isPostingReply = false;
        // When isLikingParent is false this still refreshes the row, so a posted wish also appears
        // right away.
        if (isLikingParent) {
            Comment parentComment = contents.get(commentPosition).getComments().get(0);
            parentComment.setLiked(comment.isLiked());
            parentComment.setLikeCount(comment.getLikeCount());
            contents.get(commentPosition).getComments().set(0, parentComment);
            adapter.notifyItemChanged(commentPosition);
            isLikingParent = false;
        } else {
            adapter.notifyItemChanged(commentPosition);
        }
        if (userSheet != null) {
            userSheet.dismiss();
        }

        // Only the search list sends this out. The normal list picks it up through its receivers
        // and updates the matching card by its id.
        if (fromSearch) {
            try {
                broadcastCommentEdited(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the card buttons. Celebrate sends a like and stores the index for onContentUpdated.
     * Open comments and open celebrations open the recognition detail screen. Wish opens the
     * comment sheet for the first honoree. commentPosition is set before the cast, for every
     * action.
     */
    @Override
    public void onItemAction(int position, Object content, int action) {
        Content contentItem;
        try {
            commentPosition = position;
            contentItem = (Content) content;
            // If the cast fails, the method returns early and nothing else runs for this tap.
            if (action == MilestonePresenter.ACTION_CELEBRATE) {
                currentPosition = position;
                contentViewModel.likeContent(contentItem);
                return;
            }
        } catch (Exception e) {
            return;
        }
        try {
            if (action == MilestonePresenter.ACTION_OPEN_COMMENTS) {
                // When both the user's reaction type and the card's reaction type are 8, the
                // comments screen is not opened.
                if (contentItem.getUserReactionType() == 8 && contentItem.getContentReactionType() == 8) {
                    return;
                }
                Bundle commentLikeBundle = new Bundle();
                commentLikeBundle.putInt("extra_id", contentItem.getContentId());
                commentLikeBundle.putBoolean("extra_is_for_comment", true);
                commentLikeBundle.putBoolean("extra_can_comment", contentItem.getPermissions().canComment());
                commentLikeBundle.putBoolean("extra_can_like", contentItem.getPermissions().canLike());
                commentLikeBundle.putBoolean("extra_can_view_comment", true);
                commentLikeBundle.putBoolean("extra_is_liked", contentItem.isLiked());
                commentLikeBundle.putString("extra_from", CommentsAndLikesActivity.NavigationSource.CONTENT.name());
                commentLikeBundle.putString("extra_label", contentItem.getTitle());
                commentLikeBundle.putParcelable("extra_user", (Parcelable) contentItem.getUsers().get(0));
                commentLikeBundle.putInt("extra_toolbar_color", getResources().getColor(ColorIds.anniversary));
                commentLikeBundle.putString("extra_recognized_date", contentItem.getRecognizedDate());
                commentLikeBundle.putParcelable("extra_content", contentItem);
                commentLikeBundle.putInt("CONTENT_TYPE", 2);
                RecognitionCommentsAndLikesActivity.launch(getActivity(), commentLikeBundle);
            } else if (action == MilestonePresenter.ACTION_OPEN_CELEBRATIONS) {
                // The celebrations list stays closed only when the user cannot like and the card's
                // reaction type is 8.
                if (!contentItem.getPermissions().canLike() && contentItem.getContentReactionType() == 8) {
                    return;
                }
                Bundle commentLikeBundle = new Bundle();
                commentLikeBundle.putInt("extra_id", contentItem.getContentId());
                commentLikeBundle.putBoolean("extra_is_for_comment", false);
                commentLikeBundle.putBoolean("extra_can_comment", contentItem.getPermissions().canComment());
                commentLikeBundle.putBoolean("extra_can_like", contentItem.getPermissions().canLike());
                commentLikeBundle.putBoolean("extra_can_view_comment", true);
                commentLikeBundle.putBoolean("extra_is_liked", contentItem.isLiked());
                commentLikeBundle.putString("extra_from", CommentsAndLikesActivity.NavigationSource.CONTENT.name());
                commentLikeBundle.putString("extra_label", contentItem.getTitle());
                commentLikeBundle.putParcelable("extra_user", (Parcelable) contentItem.getUsers().get(0));
                commentLikeBundle.putInt("extra_toolbar_color", getResources().getColor(ColorIds.anniversary));
                commentLikeBundle.putString("extra_recognized_date", contentItem.getRecognizedDate());
                commentLikeBundle.putParcelable("extra_content", contentItem);
                commentLikeBundle.putInt("CONTENT_TYPE", 2);
                RecognitionCommentsAndLikesActivity.launch(getActivity(), commentLikeBundle);
            } else if (action == MilestonePresenter.ACTION_WISH) {
                currentPosition = position;
                userSheet = CommentDialog.newInstance(contentItem.getUsers().get(0));
                userSheet.setListener(this);
                userSheet.show(getActivity().getSupportFragmentManager(), CommentDialog.class.getName());
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void showError(Throwable th) {
        handleError(th);
    }

    /**
     * Adds one loaded page to the shared list. In search mode, shouldReset clears the old results
     * first. The paging footer is removed before adding and put back only while more pages remain,
     * so the footer always stays as the last row.
     */
    public final void onContentsLoaded(List<Content> contentList) {
        try {
            if (fromSearch && shouldReset) {
                shouldReset = false;
                if (contents != null) {
                    contents.clear();
                }
            }
            swipeRefreshLayout.setRefreshing(false);
            // The footer is removed before the page is added, so the new cards go above the old
            // footer position and not around it.
            adapter.removeLoadingFooter();
            contents.addAll(contentList);
            if ((viewModel).hasMore()){
                adapter.addLoadingFooter();
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void onContentsError(Throwable th) {
        handleError(th);
    }

    /**
     * Clears the list and asks again for page 0. In search mode with an empty query, the list is
     * only cleared and nothing is requested.
     */
    @Override
    public void onRefresh() {
        try {
            page = 0;
            contents.clear();
            if (fromSearch) {
                if (!TextUtils.isEmpty(searchQuery)) {
                    viewModel.loadAnniversaryRequest(page, searchQuery, milestoneType);
                }
            } else {
                viewModel.loadAnniversaries(page);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Copies the like result onto the card at currentPosition, which the Celebrate tap set, and
     * refreshes that row. The read flag is cleared each time.
     */
    public final void onContentUpdated(Content content) {
        try {
            contents.get(currentPosition).setLiked(content.isLiked());
            contents.get(currentPosition).setLikeCount(content.getLikeCount());
            contents.get(currentPosition).setLikedUsers(content.getLikedUsers());
            contents.get(currentPosition).setRead(false);
            contents.get(currentPosition).postProcess();
            adapter.notifyItemChanged(currentPosition);
            // In search mode, the card goes out with action 9, the code contentUpdateReceiver acts
            // on, so the normal list shows the same reaction.
            if (fromSearch) {
                broadcastContentUpdate(content, 9);
            }
            Utilities.triggerInAppReview(getActivity(), ReviewTrigger.LIKE);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Shows the error, then clears the read flag on the card at currentPosition and redraws that
     * row.
     */
    public final void onLikeFailed(Throwable e) {
        handleError(e);
        contents.get(currentPosition).setRead(false);
        adapter.notifyItemChanged(currentPosition);
    }

    @Override
    public void onContentAction(Content content) {
    }

    /**
     * Styles the shared toolbar. The anniversary color comes first, then saved theme colors
     * override the background and the title color when present. Color.parseColor throws if a saved
     * value is not a valid color string.
     */
    @Override
    public void applyFragmentTheme() {
        RelativeLayout rlInteractionDetails = toolbar.findViewById(ViewIds.rlInteractionDetails);
        TextView tvTitle = toolbar.findViewById(ViewIds.tvTitle);
        ImageView ivToolbarImage = toolbar.findViewById(ViewIds.ivImage);
        ImageView ivBack = toolbar.findViewById(ViewIds.ivBack);
        rlInteractionDetails.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(StringResources.anniversary_title));
        toolbar.setBackgroundColor(getResources().getColor(ColorIds.anniversary));
        rlInteractionDetails.setBackgroundColor(getResources().getColor(ColorIds.anniversary));
        // Each theme key is checked on its own, so a theme can change the background and keep the
        // default title color, or the other way round.
        HashMap<String, String> themeValues = ToolbarTheme.loadStyles(getContext());
        if (themeValues != null && themeValues.containsKey("app_toolbar_background_color")) {
            rlInteractionDetails.setBackgroundColor(Color.parseColor(themeValues.get("app_toolbar_background_color")));
            toolbar.setBackgroundColor(Color.parseColor(themeValues.get("app_toolbar_background_color")));
        }
        if (themeValues != null && themeValues.containsKey("app_toolbar_foreground_color")) {
            tvTitle.setTextColor(Color.parseColor(themeValues.get("app_toolbar_foreground_color")));
        }
        ivToolbarImage.setVisibility(View.GONE);
        ivBack.setColorFilter(getToolbarForegroundColor());
        ivBack.setOnClickListener(new DebouncedClickListener(this::onBackClicked));
        // Restoring the status bar is delayed by 10 ms, so it runs after the calls below and
        // overrides whatever status bar color they leave.
        new Handler().postDelayed(() -> restoreStatusBar(), 10);
        // The toolbar is still styled in search mode but hidden, and it is still set as the action
        // bar.
        if (fromSearch) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        applyStatusColor();

    }

    /**
     * Called when a delete finishes. The first comment of the card at commentPosition is removed
     * only if its id matches the deleted one, and the count goes down by one. The updated card is
     * then broadcast so other lists match.
     */
    public final void onCommentDeleted(DeletedComment mDeletedComment) {
        try {
            if (mDeletedComment.getCommentId() == contents.get(commentPosition).getComments().get(0).getCommentId()) {
                contents.get(commentPosition).getComments().remove(0);
                contents.get(commentPosition).setCommentCount(contents.get(commentPosition).getCommentCount() - 1);
            }
            adapter.notifyDataSetChanged();
            // This broadcast also reaches this fragment's own receivers, which set the same count
            // and list again.
            broadcastCommentEdited(contents.get(commentPosition));
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Shows a success toast, copies the flag state onto the first comment of the card at
     * commentPosition, and broadcasts that card.
     */
    public final void onCommentFlagged(Comment comment) {
        Toast.makeText(getActivity(), getContext().getResources().getString(StringResources.success_flag_comment), Toast.LENGTH_SHORT).show();
        contents.get(commentPosition).getComments().get(0).setFlagged(comment.isFlagged());
        try {
            broadcastCommentEdited(contents.get(commentPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags the first comment of the card at commentPosition with the reason chosen in the dialog.
     * The result arrives in onCommentFlagged.
     */
    @Override
    public void onFlagSubmit(String reason) throws Exception {
        commentViewModel.flagComment(contents.get(commentPosition).getComments().get(0).getCommentId(), reason, 2);
    }

    @Override
    public void onContentOpened(Content content) {
    }

    /**
     * Sends a loading state to handleLoadState and logs any exception it throws.
     */
    public final void onLoadStateChanged(LoadingState2 state) {
        try {
            handleLoadState(state);
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_anniversary;
    }

    /**
     * Forwards the comment view model's loading state to the wish sheet. Errors are logged here
     * and are not passed on.
     */
    public final void onUserSheetState(LoadingState2 state) {
        try {
            updateUserSheetState(state);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Runs after the delete confirmation. It always deletes the first comment of the card at
     * commentPosition, and the result comes back through onCommentDeleted.
     */
    @Override
    public void onDialogConfirmed() {
        commentViewModel.deleteComment(contents.get(commentPosition).getComments().get(0).getCommentId());
    }

    /**
     * Opens the milestone search screen. The arguments carry the anniversary type and the
     * IS_FROM_SEARCH flag, the keys that onCreate reads to start in search mode. The home item
     * does nothing.
     */
    public final void onSearchSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

        } else if (item.getItemId() == ViewIds.action_search) {
            ArrayList<Pair<View, String>> transition = new ArrayList<>();
            Bundle bundle = new Bundle();
            // The milestone type comes from the deep link enum's value, so the search screen
            // filters by the same type the deep links use.
            bundle.putInt("milestone_type", DeepLinkHandler.MilestoneType.Anniversary.getValue());
            bundle.putBoolean("IS_FROM_SEARCH", true);
            sharedElementListener.onSharedElements(MilestoneSearchFragment.newInstance(bundle), transition);
        }
    }

    public final void onBackClicked(View view) {
        getActivity().onBackPressed();
    }

    /**
     * Sets light status bar icons, then applies the search color. applyFragmentTheme calls this
     * after its short delay.
     */
    public final void restoreStatusBar() {
        ((AppCompatActivity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        applyStatusColor();
    }

    @Override
    public Class<AnniversaryViewModel> getViewModelClass() {
        return AnniversaryViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    /**
     * Comment request failures, such as posting, liking, deleting and flagging, all go to the
     * shared error display.
     */
    public final void observeCommentErrors() {
        commentViewModel.getErrorLiveData().observe(getViewLifecycleOwner(), this::showError);
    }

    /**
     * Marks the next comment result as a wish, then posts to the card at currentPosition, the one
     * whose Wish button opened the sheet.
     */
    @Override
    public void submitComment(CommentRequest commentRequest) throws Exception {
        isPostingReply = true;
        commentViewModel.postComment(contents.get(currentPosition).getContentId(), commentRequest);
    }

    /**
     * Each value this LiveData sends is added to the list as a new page. Only a refresh or a
     * search reset clears the list first.
     */
    public final void observeContentList() {
        viewModel.getAnniversaryContent().observe(getViewLifecycleOwner(), this::onContentsLoaded);
    }

    /**
     * Acts on the choice from the comment menu. The ids match the ActionType ordinals that
     * showCommentMenu set, and every branch works on the first comment of the card at
     * commentPosition.
     */
    @Override
    public void onSortSelected(Sort sort, int position) {
        if (sort.getId() == SocialFeedView.ActionType.EDIT.ordinal()) {
            // Editing is allowed only when the card granted comment permission, as stored by the
            // last onCommentAction.
            if (canEditComment) {
                Bundle commentLikeBundle = new Bundle();
                commentLikeBundle.putInt("content_id", contents.get(commentPosition).getContentId());
                commentLikeBundle.putParcelable("parent_comment", (Parcelable) contents.get(commentPosition).getComments().get(0));
                commentLikeBundle.putString("navigated_from", "parent_comment");
                commentLikeBundle.putInt("CONTENT_TYPE", contents.get(commentPosition).getType());
                AppHelper.hideKeyboard(getActivity());
                EditCommentDialog.newInstance(commentLikeBundle).show(getActivity().getSupportFragmentManager(), EditCommentDialog.class.getName());
            } else {
                Toast.makeText(getActivity(), getActivity().getString(StringResources.editing_has_disable), Toast.LENGTH_SHORT).show();
            }
        } else if (sort.getId() == SocialFeedView.ActionType.DELETE.ordinal()) {
            new ConfirmDialog(getActivity(), getContext().getResources().getString(StringResources.delete), getContext().getString(StringResources.want_to_delete_comment), this).show();

        } else if (sort.getId() == SocialFeedView.ActionType.FLAG.ordinal()) {
            // Checks the card's flagged state before opening the flag dialog. If it is already
            // flagged, a toast is shown and the dialog is not opened.
            if (!contents.get(commentPosition).isFlagged()) {
                FlagDialog flagDialog = FlagDialog.newInstance(FlagTarget.COMMENT);
                flagDialog.show(getActivity().getSupportFragmentManager(), FlagDialog.class.getName());
                flagDialog.setFlagListener(this::onFlagSubmit);
            } else {
                Toast.makeText(getActivity(), getActivity().getString(StringResources.comment_already_flagged), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The search flag and milestone type are read before super.onCreate, so they are already set
     * when later lifecycle steps use them. A missing flag means the normal list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            fromSearch = getArguments().getBoolean("IS_FROM_SEARCH", false);
            milestoneType = getArguments().getInt("milestone_type", -1);
        }
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public final void observeContentsError() {
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), this::onContentsError);
    }

    public final void observeContentUpdate() throws Exception {
        contentViewModel.getLikeLiveData().observe(getViewLifecycleOwner(), this::onContentUpdated);
    }

    public final void observeLikeError() throws Exception {
        contentViewModel.getErrorLive().observe(getViewLifecycleOwner(), this::onLikeFailed);
    }

    /**
     * Clears the toolbar's own menu and inflates the fragment menu into it. The menu argument is
     * ignored, and nothing happens if the toolbar is missing.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (toolbar != null) {
            if (toolbar.getMenu() != null) {
                toolbar.getMenu().clear();
            }
            toolbar.inflateMenu(MenuRes.menu_idea);
            Menu menuActions = toolbar.getMenu();
            if (menuActions != null)
                tintMenuWithDefault(menuActions);
        }
    }

    /**
     * The base call comes first, and setUpViews then looks up views in rootView. If setup fails,
     * the error is logged and the view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        try {
            setUpViews();
        } catch (Exception e) {
            logException(e);
        }
        return rootView;
    }

    /**
     * True once any card is shown. handleLoadState uses this to skip the full loader, so later
     * loads do not cover the list.
     */
    @Override
    public boolean shouldUseToast() {
        try {
            return contents != null && !contents.isEmpty();
        } catch (Exception e) {
            logException(e);
        }
        return false;
    }

    /**
     * Subscribes the wish sheet to the comment view model's loading state, which drives its
     * spinner and whether it can be dismissed.
     */
    public final void observeErrors() throws NullPointerException {
        commentViewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onUserSheetState);
    }

    /**
     * Unregisters the count and content receivers when the view goes away, because setUpViews
     * registers them again each time the view is created.
     */
    @Override
    public void onDestroyView() {
        broadcastManager.unregisterReceiver(contentUpdateReceiver);
        broadcastManager.unregisterReceiver(commentCountReceiver);
        super.onDestroyView();

    }

    /**
     * Sends a card to the other lists on content_object_update_action. The action code decides
     * which receivers apply it, and contentUpdateReceiver handles only 9.
     */
    public final void broadcastContentUpdate(Content content, int action) {
        try {
            Intent intent = new Intent("content_object_update_action");
            intent.putExtra("extra_content_item", content);
            intent.putExtra("extra_content_action", action);
            broadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onDialogCancelled() {

    }

    /**
     * Sends the card's id, comment count and comment list on action_comment_edited. That reaches
     * commentCountReceiver here and in other instances, and the edit-action branch of
     * commentEditReceiver.
     */
    public final void broadcastCommentEdited(Content content) throws Exception {
        Intent onPostedIntent = new Intent("action_comment_edited");
        onPostedIntent.putExtra("extra_comment_count", Integer.valueOf(content.getCommentCount()));
        onPostedIntent.putExtra("extra_content_id", content.getContentId());
        onPostedIntent.putParcelableArrayListExtra("extra_comment_list", content.getComments());
        broadcastManager.sendBroadcast(onPostedIntent);
    }
}

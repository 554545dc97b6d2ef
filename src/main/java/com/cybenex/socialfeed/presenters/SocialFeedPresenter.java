/*
 * Presenter for one social feed item. It holds the item's model, the view that draws it and the
 * item's list position. It binds the model to the view, forwards taps to an optional listener or
 * opens detail screens, and runs the like, bookmark, translate, flag and delete network calls
 * through RxJava. Each call subscribes on the io scheduler and is observed on the main thread.
 * Loading states travel through actionEvents, which dispatchAction turns into show or hide calls
 * on the view, and failures travel through errorEvents and become toasts. Both are observed from
 * the constructor, so the view must already return a live activity context when the presenter is
 * built.
 */
package com.cybenex.socialfeed.presenters;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonParseException;
import com.cybenex.base.BaseModel;
import com.cybenex.base.HENetworkApp;
import com.cybenex.hemediapicker.Utils.VideoPlayerActivity;
import com.cybenex.content.activities.CommentsAndLikesActivity;
import com.cybenex.content.activities.NestedCommentsActivity;
import com.cybenex.content.new_models.DeletedComment;
import com.cybenex.content.new_models.Request.BookmarkRequest;
import com.cybenex.content.new_models.Request.FlagRequest;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.DragToDismissGiphyActivity;
import com.cybenex.dragtodismiss.DragToDismissListActivity;
import com.cybenex.dragtodismiss.MediaData;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.Translation;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.socialfeed.view.AsymmetricView;
import com.cybenex.socialfeed.view.GiphyMediaView;
import com.cybenex.util.Utilities;

import app.helpers.AppHelper;
import app.interaction2.ReviewTrigger;
import app.request.RequestParams;
import app.resources3.ViewIds;
import app.ui.EditCommentDialog;
import app.upload.GsonProvider;
import app.upload.HubApi;

import requests.ContentLikeRequest;

import callbacks.ItemClickListener;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import org.json.JSONObject;

import io.reactivex.rxjava3.functions.Function;

import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

import views.FeedView;

/**
 * Many methods below read only index 0 of the comment list and of its reply list, so the model is
 * expected to carry the single comment or reply the row shows; an empty list throws and, where a
 * try block exists, the error is only logged.
 */
public class SocialFeedPresenter {
    /**
     * Every callback draws into this view; the constructor already calls getActivityContext on it,
     * so it cannot be null at construction time.
     */
    public FeedView view;
    public SocialFeedDataModel feedData;
    /**
     * Adapter position of the item; it is handed back unchanged to the listener and to the view
     * callbacks so they can update the right row.
     */
    public int position;
    /**
     * Stays null until setActionListener is called; every forwarding method checks for null and
     * does nothing in that case.
     */
    public ItemClickListener actionListener;

    /**
     * dispatchAction maps the two START values to showLoading and each of the other four values to
     * hideLoading.
     */
    public enum FeedAction {
        START_FLAG_FEED, COMPLETED_FLAG_FEED, UPDATE_FLAG_DATA_FEED,START_DELETE_FEED,COMPLETED_DELETE_FEED,UPDATE_DELETE_DATA
    }

    /**
     * Values are posted with postValue from background hooks and delivered on the main thread;
     * LiveData keeps only the latest pending value, so a START posted just before a COMPLETED may
     * never be seen by the observer.
     */
    public MutableLiveData<FeedAction> actionEvents = new MutableLiveData<>();
    /**
     * The items posted here are ErrorEvent instances, which bindErrorEvents reads through getCause
     * to build its toast.
     */
    public MutableLiveData<Throwable> errorEvents = new MutableLiveData<>();

    /**
     * Receives the result of flagFeed; there is no onErrorReturn in that chain, so both success
     * and failure arrive here.
     */
    public Observer<BaseModel<SocialFeedDataModel>> flagObserver    = new Observer<BaseModel<SocialFeedDataModel>>() {
        @Override
        public void onSubscribe(Disposable d) { }

        @Override
        public void onNext(BaseModel<SocialFeedDataModel> model) {
            // The hide action is posted before the data check, so the loader goes away even when
            // the response carries no data.
            actionEvents.postValue(FeedAction.UPDATE_FLAG_DATA_FEED);
            if(model != null && model.getData() != null){
                view.updateFeedData(model);
            }
        }

        @Override
        public void onError(Throwable e) {
            Utilities.Log(e);
            // The update action is posted on failure too; without it the loader shown by
            // START_FLAG_FEED would stay on screen.
            actionEvents.postValue(FeedAction.UPDATE_FLAG_DATA_FEED);
            errorEvents.postValue(new ErrorEvent(e, ErrorType.ERROR_TOAST));
        }

        @Override
        public void onComplete() { }
    };
    /**
     * Receives the result of deleteFeed; failures are turned into an empty model upstream, so they
     * also arrive through onNext.
     */
    public Observer<BaseModel<SocialFeedDataModel>> deleteFeedObserver    = new Observer<BaseModel<SocialFeedDataModel>>() {
        @Override
        public void onSubscribe(Disposable d) { }

        @Override
        public void onNext(BaseModel<SocialFeedDataModel> model) {
            // Posted first so the loader hides whether or not the feed is removed.
            actionEvents.postValue(FeedAction.UPDATE_DELETE_DATA);
            // The feed is removed from the view only when the response holds data; an empty model
            // from a failed call leaves the feed in place.
            if(model != null && model.getData() != null){
                view.removeFeed(model);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Failures before onErrorReturn never reach this method; only errors raised after that
            // operator would be logged here.
            Utilities.Log(e);
        }

        @Override
        public void onComplete() { }
    };

    /**
     * Receives the result of deleteParentComment; on failure onErrorReturn supplies a fresh
     * DeletedComment instead of an error.
     */
    public Observer<DeletedComment> deleteCommentObserver = new Observer<DeletedComment>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(DeletedComment deletedComment) {
            Log.e("deletedComment",deletedComment+"");
            // Only a non-zero comment id removes the comment from the view; any other result
            // leaves the list unchanged.
            if (deletedComment.getCommentId()!=0){
                view.removeComment(deletedComment);

            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Receives the result of deleteChildComment; it follows the same rules as
     * deleteCommentObserver but removes a reply instead.
     */
    public Observer<DeletedComment> deleteReplyObserver = new Observer<DeletedComment>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(DeletedComment deletedComment) {
            Log.e("deletedComment",deletedComment+"");
            // A comment id of zero means nothing is removed from the view.
            if (deletedComment.getCommentId()!=0){
                view.removeReply(deletedComment);

            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Both LiveData observers are bound to the view's activity as lifecycle owner, so they only
     * deliver while it is started and are dropped when it is destroyed. LiveData.observe must run
     * on the main thread, so the presenter must be built there.
     */
    public SocialFeedPresenter(FeedView thisView, SocialFeedDataModel socialFeedDataModel, int position) {
        this.view = thisView;
        this.feedData = socialFeedDataModel;
        this.position = position;
        bindActionEvents();
        bindErrorEvents();
    }

    /**
     * Each posted action goes through dispatchAction; the catch keeps an exception thrown by a
     * view call from escaping the LiveData observer.
     */
    public final void bindActionEvents() {
        actionEvents.observe(view.getActivityContext(), FeedAction -> {
            try {
                dispatchAction(FeedAction);
            } catch (Exception e) {
                Utilities.Log(e);
            }
        });
    }

    /**
     * The first two entries of the message array for the event's cause are joined with a newline
     * into one short toast. Any exception while doing so, including an array with fewer than two
     * entries, is logged and no toast is shown.
     */
    public final void bindErrorEvents() {
        errorEvents.observe(view.getActivityContext(), throwable -> {
            try {
                String[] errorMessages = AppHelper.getErrorMessages(view.getActivityContext(), throwable.getCause());
                Toast.makeText(view.getActivityContext(), errorMessages[0] + "\n" + errorMessages[1], Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Utilities.Log(e);
            }
        });
    }

    /**
     * Completed and update actions both hide the loader, so whichever arrives first hides it and
     * the second call only repeats it.
     */
    public final void dispatchAction(FeedAction feedAction) throws Exception {
        switch (feedAction) {
            case START_FLAG_FEED:
                view.showLoading();
                break;
            case COMPLETED_FLAG_FEED:
                view.hideLoading();
                break;
            case UPDATE_FLAG_DATA_FEED:
                view.hideLoading();
                break;
            case START_DELETE_FEED:
                view.showLoading();
                break;
            case COMPLETED_DELETE_FEED:
                view.hideLoading();
                break;
            case UPDATE_DELETE_DATA:
                view.hideLoading();
                break;
        }
    }

    /**
     * Every section is rebound from the current feedData in a fixed order; clearView runs after
     * the poll and before bookmark and reactions are bound. The milestone block is shown only when
     * the status equals 5, and this method never hides it for other statuses.
     */
    public void notifyFeedChanged() {
        view.bindHeader(feedData);
        view.bindContent(feedData);
        view.bindLikes(feedData);
        view.bindComments(feedData);
        view.bindMedia(feedData);
        view.bindFooter(feedData);
        view.bindTags(feedData);
        view.bindLocation(feedData);
        view.bindTitle(feedData);
        view.bindDescription(feedData);
        view.bindPoll(feedData);
        view.clearView();
        view.bindBookmark(feedData);
        view.bindReactions(feedData);
        if (feedData.getStatus()==5){
            view.showMilestone(feedData);
        }
    }

    // calling event listener methods

    public void onCommentsClicked() {
        // Forwards action code 8 with the whole model and the row position; the catch logs the
        // stack trace so a listener failure does not crash the click.
        try {
            if (actionListener != null)
                actionListener.onItemActionSelected(8, feedData, position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwards action code 19 to the listener; unlike the comments click there is no catch here.
     */
    public void onShareClicked() {
        if (actionListener != null)
            actionListener.onItemActionSelected(19, feedData, position);
    }

    /**
     * Forwards action code 23 to the listener with no catch around it.
     */
    public void onExternalShareClicked() {
        if (actionListener != null)
            actionListener.onItemActionSelected(23, feedData, position);
    }

    /**
     * Forwards action code 22 to the listener and logs any exception it throws.
     */
    public void notifyActionListener() {
        try {
            if (actionListener != null)
                actionListener.onItemActionSelected(22, feedData, position);
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * Does nothing when the network check fails. Inside DashboardActivity it forwards code 16 with
     * only the user id, so the dashboard handles the navigation itself. Elsewhere it opens the
     * profile directly with the id, avatar and user object. A null user throws inside the try
     * block and is only logged.
     */
    public void openPostedUser() {
        if (AppHelper.isNetworkAvailable(HENetworkApp.getContext())) {
            try {
                if (view.getCurrentActivity() instanceof DashboardActivity) {
                    if (actionListener != null) {
                        actionListener.onItemActionSelected(16, feedData.getUser().getUserId(), position);
                    }
                } else {
                    AppHelper.openUserProfileIfAllowed(view.getActivityContext(), feedData.getUser().getUserId(), feedData.getUser().getAvatarUrl(),true,feedData.getUser());
                }
            } catch (Exception ex) {
                Utilities.Log(ex);
            }
        }
    }

    /**
     * Starts the shared comments and likes screen with the whole model plus id, like state and
     * permissions. extra_is_for_comment is true here, which is the only extra that differs from
     * openLikes.
     */
    public void openComments() {
        try {
            Bundle bundle = new Bundle();

            bundle.putParcelable("extra_social_feed", feedData);
            bundle.putInt("extra_id", feedData.getId());
            bundle.putBoolean("extra_is_for_comment", true);
            bundle.putBoolean("extra_can_like", feedData.getPermissions().canLike());
            bundle.putBoolean("extra_is_liked", feedData.isLiked());
            bundle.putString("extra_from", CommentsAndLikesActivity.NavigationSource.FEED.name());
            bundle.putInt("CONTENT_TYPE", DeepLinkHandler.ContentCategory.SOCIAL.getValue());
            // The comment permissions are added only when a permissions object exists.
            if (feedData.getPermissions() != null) {
                bundle.putBoolean("extra_can_comment", feedData.getPermissions().canComment());
                bundle.putBoolean("extra_can_view_comment", feedData.getPermissions().canViewComments());
            }

            bundle.putString("extra_label", feedData.getTitle());
            CommentsAndLikesActivity.start(view.getActivityContext(), bundle);
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * Opens one of two editors depending on navigatedFrom. The two edit values open
     * EditCommentDialog, with the first comment as parent and, for a child edit, its first reply.
     * Any other value launches NestedCommentsActivity with the comment and reply ids and the
     * poster's details. Nothing happens when the model has no comment list.
     */
    public void openEditComment(String navigatedFrom) {
        try {
            if (feedData.getComments() != null) {
                // && binds tighter than ||, so this reads as (non-empty and equal to
                // onEditChildComment) or equal to onEditParentComment.
                if (!TextUtils.isEmpty(navigatedFrom)&&navigatedFrom.equalsIgnoreCase("onEditChildComment")||navigatedFrom.equalsIgnoreCase("onEditParentComment")) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra_social_feed", feedData);
                    bundle.putInt("content_id", feedData.getId());
                    if (navigatedFrom.equalsIgnoreCase("onEditChildComment")) {
                        bundle.putString("navigated_from", "child_comment");
                        // The child being edited is the first reply of the first comment; an empty
                        // reply list throws and the error is only logged.
                        bundle.putParcelable("child_comment", feedData.getComments().get(0).getReplies().get(0));
                    } else if (navigatedFrom.equalsIgnoreCase("onEditParentComment")) {
                        bundle.putString("navigated_from", "parent_comment");
                    }
                    // The parent comment is added for both edit paths, so the dialog always
                    // receives the first comment.
                    bundle.putParcelable("parent_comment", feedData.getComments().get(0));
                    bundle.putInt("CONTENT_TYPE", DeepLinkHandler.ContentCategory.SOCIAL.getValue());
                    EditCommentDialog.newInstance(bundle).show(view.getActivityContext().getSupportFragmentManager(), EditCommentDialog.class.getName());

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra_social_feed", feedData);
                    bundle.putInt("content_id", feedData.getId());
                    bundle.putInt("comment_id", feedData.getComments().get(0).getCommentId());
                    // reply_id is added only when the first comment has at least one reply.
                    if (feedData.getComments().get(0).getReplies()!=null&&feedData.getComments().get(0).getReplies().size() > 0) {
                        bundle.putInt("reply_id", feedData.getComments().get(0).getReplies().get(0).getId());
                    }
                    bundle.putString("comment_title", feedData.getTitle());
                    // Poster name and avatar are added only when a user is present; the name is
                    // first and last name joined by one space.
                    if(feedData.getUser()!=null) {
                        bundle.putString("posted_user_image", feedData.getUser().getAvatarUrl());
                        bundle.putString("posted_user_name", feedData.getUser().getFirstName() + " " + feedData.getUser().getLastName());
                    }
                    bundle.putBoolean("extra_can_comment", feedData.getPermissions().canComment());
                    bundle.putBoolean("extra_can_view_comment", feedData.getPermissions().canViewComments());
                    bundle.putString("navigated_from", navigatedFrom);
                    if (navigatedFrom.equalsIgnoreCase("onEditChildComment")) {
                        bundle.putString("comment_text", feedData.getComments().get(0).getReplies().get(0).getComment());
                    } else if (navigatedFrom.equalsIgnoreCase("onEditParentComment")) {
                        bundle.putString("comment_text", feedData.getComments().get(0).getComment());
                    } else {
                        bundle.putString("comment_text", "");
                    }
                    NestedCommentsActivity.launch(view.getActivityContext(), bundle);
                }
            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * Builds the same bundle as openComments except extra_is_for_comment is false, so the shared
     * screen receives the same data with that one flag changed.
     */
    public void openLikes() {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_social_feed", feedData);
            bundle.putInt("extra_id", feedData.getId());
            bundle.putBoolean("extra_is_for_comment", false);
            bundle.putBoolean("extra_can_like", feedData.getPermissions().canLike());
            bundle.putBoolean("extra_is_liked", feedData.isLiked());
            bundle.putString("extra_from", CommentsAndLikesActivity.NavigationSource.FEED.name());
            bundle.putInt("CONTENT_TYPE", DeepLinkHandler.ContentCategory.SOCIAL.getValue());
            if (feedData.getPermissions() != null) {
                bundle.putBoolean("extra_can_comment", feedData.getPermissions().canComment());
                bundle.putBoolean("extra_can_view_comment", feedData.getPermissions().canViewComments());
            }

            bundle.putString("extra_label", feedData.getTitle());
            CommentsAndLikesActivity.start(view.getActivityContext(), bundle);
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * The position parameter shadows the field and is what the media screens receive. For post
     * media, a single video opens VideoPlayerActivity with its URL. A single image or a list of
     * several items is converted to MediaData and opened in DragToDismissActivity, and two or more
     * entries use a shared-element transition from two child views of triggeredView. For the types
     * isComments and isReply, the media of the first comment or of its first reply is used.
     * Nothing happens offline.
     */
    public void openMediaItems(int position, View triggeredView, String type) {
        if (AppHelper.isNetworkAvailable(HENetworkApp.getContext())) {
            try {
                if (!type.equalsIgnoreCase("isComments") && !type.equalsIgnoreCase("isReply")) {

                    // Only a list of exactly one item reaches this branch; two or more items go to
                    // the else-if below, and a null or empty list does nothing.
                    if (feedData.getMediaList() != null && feedData.getMediaList().size() == 1) {
                        if (feedData.getMediaList().get(0).isVideoVisible()) {
                            String duration = "";
                            if (feedData.getMediaList().get(0).getDuration() > 0) {
                                duration = Integer.toString(feedData.getMediaList().get(0).getDuration());
                            }

                            VideoPlayerActivity.start(view.getActivityContext(),
                                    feedData.getMediaList().get(0).getVideoUrl());
                        } else {
                            // Each post media item becomes a MediaData with its duration and image
                            // URL; the video URL and video flag are added only for items whose
                            // video is visible.
                            ArrayList<MediaData> listMediaUrls = new ArrayList<>();
                            for (int i = 0; i < feedData.getMediaList().size(); i++) {
                                MediaData mediaData = new MediaData();
                                mediaData.setDuration(feedData.getMediaList().get(i).getDuration());
                                mediaData.setMediaUrl(feedData.getMediaList().get(i).getImageUrl());
                                if (feedData.getMediaList().get(i).isVideoVisible()) {
                                    mediaData.setVideo(true);
                                    mediaData.setVideoUrl(feedData.getMediaList().get(i).getVideoUrl());
                                }
                                listMediaUrls.add(mediaData);
                            }
                            if (listMediaUrls.size() > 1) {
                                DragToDismissActivity.startWithTransition(view.getActivityContext(), listMediaUrls, feedData.getId(), position,
                                        triggeredView.findViewById(ViewIds.mImageView),
                                        triggeredView.findViewById(ViewIds.rlFirst));
                            } else {
                                DragToDismissActivity.start(view.getActivityContext(), listMediaUrls, feedData.getId(), position, triggeredView);
                            }
                        }
                    } else if (feedData.getMediaList() != null && !feedData.getMediaList().isEmpty()) {
                        ArrayList<MediaData> listMediaUrls = new ArrayList<>();
                        for (int i = 0; i < feedData.getMediaList().size(); i++) {
                            MediaData mediaData = new MediaData();
                            mediaData.setDuration(feedData.getMediaList().get(i).getDuration());
                            mediaData.setMediaUrl(feedData.getMediaList().get(i).getImageUrl());
                            if (feedData.getMediaList().get(i).isVideoVisible()) {
                                mediaData.setVideo(true);
                                mediaData.setVideoUrl(feedData.getMediaList().get(i).getVideoUrl());
                            }
                            listMediaUrls.add(mediaData);
                        }
                        if (listMediaUrls.size() > 1) {
                            DragToDismissActivity.startWithTransition(view.getActivityContext(), listMediaUrls, feedData.getId(), position,
                                    triggeredView.findViewById(ViewIds.mImageView),
                                    triggeredView.findViewById(ViewIds.rlFirst));
                        } else {
                            DragToDismissActivity.start(view.getActivityContext(), listMediaUrls, feedData.getId(), position, triggeredView);
                        }
                    }
                } else {
                    ArrayList<MediaData> listMediaUrls = new ArrayList<>();

                    // The loop bound reads the first comment's media list when the type is
                    // isComments, and otherwise the first reply's list, so any type other than
                    // isComments is treated as a reply here.
                    for (int i = 0; i < (type.equalsIgnoreCase("isComments") ? feedData.getComments().get(0).getMedias() : feedData.getComments().get(0).getReplies().get(0).getMedias()).size(); i++) {
                        MediaData mediaData = new MediaData();
                        if (type.equalsIgnoreCase("isComments")) {
                            mediaData.setDuration(feedData.getComments().get(0).getMedias().get(i).getDuration());
                            mediaData.setMediaUrl(feedData.getComments().get(0).getMedias().get(i).getMediaUrl());
                            // Comment and reply media use getMediaUrl and isVideo, whereas post
                            // media above use getImageUrl and isVideoVisible.
                            if (feedData.getComments().get(0).getMedias().get(i).isVideo()) {
                                mediaData.setVideo(true);
                                mediaData.setVideoUrl(feedData.getComments().get(0).getMedias().get(i).getVideoUrl());
                            }
                            listMediaUrls.add(mediaData);
                        } else {
                            mediaData.setDuration(feedData.getComments().get(0).getReplies().get(0).getMedias().get(i).getDuration());
                            mediaData.setMediaUrl(feedData.getComments().get(0).getReplies().get(0).getMedias().get(i).getMediaUrl());
                            if (feedData.getComments().get(0).getReplies().get(0).getMedias().get(i).isVideo()) {
                                mediaData.setVideo(true);
                                mediaData.setVideoUrl(feedData.getComments().get(0).getReplies().get(0).getMedias().get(i).getVideoUrl());
                            }
                            listMediaUrls.add(mediaData);
                        }
                    }
                    if (listMediaUrls.size() > 1) {
                        DragToDismissActivity.start(view.getActivityContext(), listMediaUrls, feedData.getId(), position, triggeredView);
                    } else {
                        DragToDismissActivity.start(view.getActivityContext(), listMediaUrls, feedData.getId(), position, triggeredView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the list viewer only when the post has two or more media items; a single item or an
     * empty list does nothing. Each item is converted as in openMediaItems, and the poster's first
     * name is passed along. A null user throws and the stack trace is printed.
     */
    public void openMediaList(int position, AsymmetricView triggeredView) {
        if (AppHelper.isNetworkAvailable(HENetworkApp.getContext())) {
            try {
                if (feedData.getMediaList() != null && feedData.getMediaList().size() > 1) {
                    ArrayList<MediaData> listMediaUrls = new ArrayList<>();
                    for (int i = 0; i < feedData.getMediaList().size(); i++) {
                        MediaData mediaData = new MediaData();
                        mediaData.setDuration(feedData.getMediaList().get(i).getDuration());
                        mediaData.setMediaUrl(feedData.getMediaList().get(i).getImageUrl());
                        if (feedData.getMediaList().get(i).isVideoVisible()) {
                            mediaData.setVideo(true);
                            mediaData.setVideoUrl(feedData.getMediaList().get(i).getVideoUrl());
                        }
                        listMediaUrls.add(mediaData);
                    }

                    DragToDismissListActivity.start(view.getActivityContext(), listMediaUrls, feedData.getId(), feedData.getUser().getFirstName(), position, triggeredView);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A tap on a GiphyMediaView opens the first comment's giphy. Any other view opens the post's
     * own giphy, but only when its URL is neither empty nor the literal text null. Only the giphy
     * id is passed to DragToDismissGiphyActivity.
     */
    public void openGiphyMedia(int position, View triggeredView) {
        if (triggeredView!=null&&triggeredView instanceof GiphyMediaView) {
            ArrayList<MediaData> listMediaUrls = new ArrayList<>();
            MediaData mediaData = new MediaData();
            mediaData.setDuration(1);
            mediaData.setMediaUrl(feedData.getComments().get(0).getGiphy().getUrl());
            mediaData.setVideo(false);
            listMediaUrls.add(mediaData);
            DragToDismissGiphyActivity.start(view.getActivityContext(),feedData.getComments().get(0).getGiphy().getId());
        } else if (feedData.getGiphy()!=null&&!feedData.getGiphy().getUrl().equals("")&&!feedData.getGiphy().getUrl().equals("null")) {
            ArrayList<MediaData> listMediaUrls = new ArrayList<>();
            MediaData mediaData = new MediaData();
            mediaData.setDuration(1);
            mediaData.setMediaUrl(feedData.getGiphy().getUrl());
            mediaData.setVideo(false);
            listMediaUrls.add(mediaData);
            DragToDismissGiphyActivity.start(view.getActivityContext(), feedData.getGiphy().getId());
        }
    }

    /**
     * Sends the requested like state for this feed and reports the result to the view. A failed
     * request becomes an empty model plus an error toast, so the observer sees it as a normal item
     * with no data.
     */
    public void likeFeed(boolean liked) {
        ContentLikeRequest likeRequest = new ContentLikeRequest();
        likeRequest.setLike(liked);
        HubApi.getInstance().fetchFeed(feedData.getId(), likeRequest)
                .doOnSubscribe(disposable -> {
                            // The doOnSubscribe hook sits above subscribeOn, so it runs on an io
                            // thread; the view call is posted to the main looper because views may
                            // only be touched there.
                            new Handler(Looper.getMainLooper()).post(() -> view.onLikeStarted());
                        }
                )
                .doOnComplete(() -> {
                })
                .map(this::updateLikeStatus)
                .onErrorReturn(new Function<Throwable, BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public BaseModel<SocialFeedDataModel> apply(Throwable throwable) throws Exception {
                        // This empty model stands in for the failed response; onNext routes it to
                        // onLikeFailed when its data is null.
                        BaseModel<SocialFeedDataModel> model = new BaseModel<>();
                        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
                        errorEvents.postValue(errorEvent);
                        return model;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel<SocialFeedDataModel> model) {
                        // Success passes the new model, the requested state, the feed id and the
                        // row position to the view; failure passes the requested state so the view
                        // can restore its previous state.
                        if (model.getData() != null) {
                            view.onLikeUpdated(model, liked, feedData.getId(), position);
                        } else {
                            view.onLikeFailed(model, liked, position);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        try {
                            // onErrorReturn turns a failure into an item followed by completion,
                            // so the in-app review trigger runs after failed likes as well as
                            // successful ones.
                            Utilities.triggerInAppReview(view.getCurrentActivity(), ReviewTrigger.LIKE);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    /**
     * Fetches a translation of one comment in the user's locale. checkTranslation turns an invalid
     * server model into a ServerException. When that happens, onErrorReturn posts a toast and
     * returns null. RxJava does not allow a null item, so the observer then gets onError, which
     * reports the failure against the first comment.
     */
    public void translateComment(int position, int commentId) {
        HubApi.getInstance()
                .fetchTranslationFor(feedData.getId(), commentId, langParams())
                .doOnSubscribe(disposable -> {
                    // The loading call is posted to the main looper because this hook runs on the
                    // io thread chosen by subscribeOn.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.showTranslationLoading();
                        }
                    });

                })
                .doOnComplete(() -> { })
                .map(this::checkTranslation)
                .onErrorReturn(new Function<Throwable, BaseModel<Translation>>() {
                    @Override
                    public BaseModel<Translation> apply(Throwable throwable) throws Exception {
                        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
                        errorEvents.postValue(errorEvent);
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<Translation>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel<Translation> model) {
                        // Only models that passed checkTranslation arrive here, so the view always
                        // gets a valid translation.
                        view.showTranslation(model, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached after the toast has already been posted, so the user sees both
                        // the toast and the view's failure state.
                        view.onCommentTranslationFailed(feedData.getComments().get(0), position);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The request path uses the postId argument, while idLangParams adds the id of feedData as the
     * query id; both are the same only when the caller passes this feed's id. As in
     * translateComment, a failure posts a toast and then reaches onError because the null fallback
     * is not a valid item; here onError hands the throwable to view.showError.
     */
    public void translateFeed(int position, int postId) {
        HubApi.getInstance()
                .fetchTranslation(postId, idLangParams())
                .doOnSubscribe(disposable -> {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.showTranslationLoading();
                        }
                    });

                })
                .doOnComplete(() -> { })
                .map(this::checkTranslation)
                .onErrorReturn(new Function<Throwable, BaseModel<Translation>>() {
                    @Override
                    public BaseModel<Translation> apply(Throwable throwable) throws Exception {
                        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
                        errorEvents.postValue(errorEvent);
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<Translation>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel<Translation> model) {
                        view.showTranslation(model, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shared by both translation chains: a valid model passes through unchanged, and an invalid
     * one becomes a ServerException carrying the server's error message.
     */
    public final BaseModel<Translation> checkTranslation(BaseModel<Translation> model) throws Exception {
        if (model.isValid()) {
            return model;
        } else {
            throw new ServerException(model.getErrorMessage());
        }
    }

    /**
     * Sends the requested bookmark state. On success the view gets the server's isBookmarked
     * value, which may differ from the request. On failure an empty model triggers
     * onBookmarkFailed with the requested value, after an error toast has been posted.
     */
    public void setBookmark(boolean bookmark) {
        BookmarkRequest bookmarkRequest = new BookmarkRequest();
        bookmarkRequest.setBookmark(bookmark);
        HubApi.getInstance().bookmarkFeedItem(feedData.getId(), bookmarkRequest)
                .doOnSubscribe(disposable -> {
                })
                .doOnComplete(() -> {

                })
                .map(this::updateFlagStatus)
                .onErrorReturn(new Function<Throwable, BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public BaseModel<SocialFeedDataModel> apply(Throwable throwable) throws Exception {
                        BaseModel<SocialFeedDataModel> model = new BaseModel<>();
                        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
                        errorEvents.postValue(errorEvent);
                        return model;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseModel<SocialFeedDataModel> model) {
                        if(model.getData() != null){
                            view.onBookmarkUpdated(model, model.getData().isBookmarked(), feedData.getId(), position);
                        } else {
                            view.onBookmarkFailed(model, bookmark, position);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Calls fetchSocialFeed for this feed id and routes the result to deleteFeedObserver.
     * START_DELETE_FEED is posted when the chain is subscribed and COMPLETED_DELETE_FEED when the
     * source completes. A failure posts a toast and emits an empty model, so the observer hides
     * the loader without removing the feed.
     */
    public void deleteFeed() {
        HubApi.getInstance().fetchSocialFeed(feedData.getId())
                .doOnSubscribe(disposable -> {
                    actionEvents.postValue(FeedAction.START_DELETE_FEED);
                })
                .doOnComplete(() -> {
                    actionEvents.postValue(FeedAction.COMPLETED_DELETE_FEED);
                })
                .map(this::updateLikeStatus)
                .onErrorReturn(new Function<Throwable, BaseModel<SocialFeedDataModel>>() {
                    @Override
                    public BaseModel<SocialFeedDataModel> apply(Throwable throwable) throws Exception {
                        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
                        errorEvents.postValue(errorEvent);
                        return new BaseModel<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleteFeedObserver);
    }

    /**
     * Targets the first reply of the first comment by comment id and reply id. Those ids are read
     * before the chain is built, so an empty list throws straight to the caller. A server-side
     * failure becomes a toast plus a fresh DeletedComment, which deleteReplyObserver removes only
     * if its id is non-zero.
     */
    public void deleteChildComment() {
        HubApi.getInstance().fetchDeletedCommentById(feedData.getComments().get(0).getCommentId(),feedData.getComments().get(0).getReplies().get(0).getId())
                .doOnSubscribe(disposable -> {
                    actionEvents.postValue(FeedAction.START_DELETE_FEED);
                })
                .doOnComplete(() -> {
                    actionEvents.postValue(FeedAction.COMPLETED_DELETE_FEED);
                })
                .map(this::extractDeletedComment)
                .onErrorReturn(new Function<Throwable, DeletedComment>() {
                    @Override
                    public DeletedComment apply(Throwable throwable) throws Exception {
                        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
                        errorEvents.postValue(errorEvent);
                        return new DeletedComment();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleteReplyObserver);
    }
    /**
     * Deletes the first comment by id and passes the extracted DeletedComment to
     * deleteCommentObserver; loader and error handling match deleteChildComment.
     */
    public void deleteParentComment() {
        HubApi.getInstance().fetchDeletedComment(feedData.getComments().get(0).getCommentId())
                .doOnSubscribe(disposable -> {
                    actionEvents.postValue(FeedAction.START_DELETE_FEED);
                })
                .doOnComplete(() -> {
                    actionEvents.postValue(FeedAction.COMPLETED_DELETE_FEED);
                })
                .map(this::extractDeletedComment)
                .onErrorReturn(new Function<Throwable, DeletedComment>() {
                    @Override
                    public DeletedComment apply(Throwable throwable) throws Exception {
                        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
                        errorEvents.postValue(errorEvent);
                        return new DeletedComment();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleteCommentObserver);
    }

    /**
     * On subscribe, startFlag posts START_FLAG_FEED. The built FlagRequest is then sent through
     * sendFlag, and updateLikeStatus passes the response through unchanged. flagObserver finally
     * posts the update action and refreshes the view when data is present. COMPLETED_FLAG_FEED is
     * posted from the io thread when the request completes.
     */
    public void flagFeed(String comment) {
        // The flag request is built lazily from the callable, so the JSON work runs on the io
        // scheduler only when subscribed. This chain has no onErrorReturn, so any failure reaches
        // flagObserver.onError, which logs it, hides the loader and posts a toast error.
        Observable.fromCallable(flagCallable(comment))
                .flatMap(this::sendFlag)
                .doOnSubscribe(this::startFlag)
                .doOnComplete(this::onFlagComplete)
                .map(this::updateLikeStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(flagObserver);
    }

    /**
     * Used by flatMap, so exactly one flag request is sent for the single FlagRequest the callable
     * emits.
     */
    public final ObservableSource<BaseModel<SocialFeedDataModel>> sendFlag(FlagRequest flagRequest) throws Exception {
        return HubApi.getInstance().flagFeedItem(feedData.getId(), flagRequest);
    }

    /**
     * Has the signature of a Consumer of Disposable so it can serve as the doOnSubscribe hook in
     * flagFeed; it shows the loader through actionEvents.
     */
    public final void startFlag(Disposable disposable) throws Exception {
        actionEvents.postValue(FeedAction.START_FLAG_FEED);
    }

    /**
     * Serves as the doOnComplete action in flagFeed and hides the loader through actionEvents.
     */
    public final void onFlagComplete() throws Exception {
        actionEvents.postValue(FeedAction.COMPLETED_FLAG_FEED);
    }

    /**
     * Always returns the model it was given, whether or not it has data. Null data gives the local
     * params a retry label and disables them; a JsonParseException from getData sets the label to
     * the exception message.
     */
    public final BaseModel<SocialFeedDataModel> updateFlagStatus(BaseModel<SocialFeedDataModel> model) throws Exception {
        RequestParams params = new RequestParams();
        try {
            if (model.getData() != null) {
                params.setEnabled(true);
                params.setLabel("");
            } else {
                params.setEnabled(false);
                params.setLabel("Unable to load data. Please try again!");
            }
        } catch (JsonParseException ex) {
            params.setEnabled(false);
            params.setLabel(ex.getMessage());
        }
        return model;
    }

    /**
     * Always returns the model unchanged; when data is present it is also stored under
     * extra_param_result_key in a local RequestParams. This is the pass-through map step for
     * likeFeed, deleteFeed and flagFeed.
     */
    public final BaseModel<SocialFeedDataModel> updateLikeStatus(BaseModel<SocialFeedDataModel> model) throws Exception {
        RequestParams params = new RequestParams();
        try {
            if (model.getData() != null) {
                params.putExtra("extra_param_result_key", model.getData());
                params.setEnabled(true);
                params.setLabel("");
            } else {
                params.setEnabled(false);
                params.setLabel("Unable to load data. Please try again!");
            }
        } catch (JsonParseException ex) {
            params.setEnabled(false);
            params.setLabel(ex.getMessage());
        }
        return model;
    }

    /**
     * A single langCode entry taken from the stored user locale; translateComment sends it with
     * its request.
     */
    public final Map<String, String> langParams() {
        Map<String, String> map = new HashMap<>();
        map.put("langCode", NewPreferenceHelper.userLocale);
        return map;
    }

    /**
     * Two entries, id and lang, used by translateFeed; the id always comes from feedData, not from
     * that method's postId argument.
     */
    public final Map<String, String> idLangParams() {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(feedData.getId()));
        map.put("lang", NewPreferenceHelper.userLocale);
        return map;
    }

    /**
     * Replaces any earlier listener; passing null turns the forwarding methods back into no-ops.
     */
    public void setActionListener(ItemClickListener listener) {
        actionListener = listener;
    }

    /**
     * A new JSONObject is created for each call, but it is filled only when the callable runs,
     * which is on the io thread once flagFeed is subscribed.
     */
    public final Callable<FlagRequest> flagCallable(String comment) {
        JSONObject payload = new JSONObject();
        return () -> buildFlagRequest(comment, payload);
    }

    /**
     * Adds comment only when it is non-null and non-empty, then always sets flagged to true and
     * type to 1. For example, the comment spam gives {"comment":"spam","flagged":true,"type":1}
     * (key order may vary). The JSON is read into FlagRequest through Gson, so these keys must
     * match that class's serialized field names.
     */
    public static FlagRequest buildFlagRequest(String comment, JSONObject payload) throws Exception {
        if (!TextUtils.isEmpty(comment)) {
            payload.put("comment", comment);
        }
        payload.put("flagged", true);
        payload.put("type", 1);
        return GsonProvider.getGson().fromJson(payload.toString(), FlagRequest.class);
    }

    /**
     * A valid model yields its DeletedComment. An invalid one throws a ServerException tagged as a
     * toast error, which the delete chains' onErrorReturn turns into a toast and a fresh
     * DeletedComment.
     */
    public final DeletedComment extractDeletedComment(BaseModel<DeletedComment> model) throws Exception {
        if (model.isValid()) {
            return model.getData();
        } else {
            throw new ServerException(model.getErrorMessage(), ErrorType.ERROR_TOAST);
        }
    }
}

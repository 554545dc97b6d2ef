/*
 * Handles the user actions on one content item in a list: liking, bookmarking, RSVP, liking,
 * flagging, deleting and translating the item's first comment or that comment's first reply, and
 * opening related screens. Network actions build a request, call HubApi on the io scheduler, turn
 * an invalid BaseModel into a ServerException, and deliver on the main thread to an observer. Most
 * observers update the shared `content` in place and report back through
 * `listener.onItemActionSelected` with a numeric action code and the stored `position`. The `view`
 * host supplies activities and contexts and receives binding callbacks. Comment and reply actions
 * work on index 0 only, so they need a non-empty comment list.
 */
package app.content.presenter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.content.callbacks.ContentActions;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;
import app.helpers.AppHelper;
import app.interaction2.ReviewTrigger;
import app.resources3.StringResources;
import app.upload.GsonProvider;
import app.upload.HubApi;

import callbacks.ItemClickListener;

import com.cybenex.base.BaseModel;
import com.cybenex.hemediapicker.Utils.VideoPlayerActivity;
import com.cybenex.content.activities.CommentsAndLikesActivity;
import com.cybenex.content.new_models.Attendee;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.CommentReplies;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.DeletedComment;
import com.cybenex.content.new_models.Request.BookmarkRequest;
import com.cybenex.content.new_models.Request.FlagRequest;
import com.cybenex.content.new_models.Request.LikeRequest;
import com.cybenex.content.new_models.Request.RsvpRequest;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.DragToDismissGiphyActivity;
import com.cybenex.dragtodismiss.MediaData;
import com.cybenex.ivs.golive.GoLiveActivity;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.Translation;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import org.json.JSONObject;

/**
 * One instance serves one item. Every observer and helper reads the same `content`, `listener`,
 * `position` and `view` fields, so replacing `content` through setContent also changes what later
 * callbacks mutate and report.
 */
public class ContentActionPresenter {
    /**
     * Mutable item shared by all observers. They write server results into it and then pass this
     * same object to the listener.
     */
    public Content content;
    public ItemClickListener listener;
    /**
     * Adapter position of the item. It is forwarded unchanged as the third argument of every
     * listener call.
     */
    public int position;
    /**
     * Host screen. Its activity and context are used to start screens and show toasts, and its
     * per-action callbacks receive the content in bindContent and after deletions.
     */
    public ContentActions view;

    /**
     * Receives the result of toggleLike. On success the server's Content is reported as action 1.
     * If the stream errors, the read flag is cleared and the local content is reported instead. On
     * completion an in-app review may be triggered for a like.
     */
    public Observer<Content> likeContentObserver = new Observer<Content>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(Content content) {
            try {
                // `ContentActionPresenter.this` is needed because the parameter `content` shadows
                // the field. The server copy gets the locally held description before it is handed
                // to the listener.
                content.setDescription(ContentActionPresenter.this.content.getDescription());
                listener.onItemActionSelected(1, content, position);
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }

        @Override
        public void onError(Throwable e) {
            try {
                // toggleLike sets read to true before the request, and this clears it again before
                // the local item is re-reported with code 1.
                ContentActionPresenter.this.content.setRead(false);
                listener.onItemActionSelected(1, ContentActionPresenter.this.content, position);
            } catch (Exception o) {
                Utilities.Log(o);
            }
        }

        @Override
        public void onComplete() {
            Utilities.triggerInAppReview(view.getCurrentActivity(), ReviewTrigger.LIKE);
        }
    };

    /**
     * Same pattern as the like observer, but it reports action 40 and never triggers a review
     * prompt. toggleBookmark subscribes it.
     */
    public Observer<Content> bookmarkObserver = new Observer<Content>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(Content content) {

            try {
                // The description is copied from the presenter's own item onto the returned
                // Content, as in the like observer.
                content.setDescription(ContentActionPresenter.this.content.getDescription());
                listener.onItemActionSelected(40, content, position);
            } catch (Exception o) {
                Utilities.Log(o);
            }
        }

        @Override
        public void onError(Throwable o) {
            try {
                ContentActionPresenter.this.content.setRead(false);
                listener.onItemActionSelected(40, ContentActionPresenter.this.content, position);
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Receives the Attendee from updateRsvp and writes its status, count and additional guest
     * count into the local content. It then pins the item, makes the RSVP section visible and
     * reports action 4. Its error callback is empty; rsvpError in the chain reports the failure
     * with code 26.
     */
    public Observer<Attendee> rsvpObserver = new Observer<Attendee>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Attendee attendee) {
            // This runs outside the try, so the read flag is cleared even if a setter below
            // throws.
            content.setRead(false);
            try {
                content.setRsvpStatus(attendee.getRsvpStatus());
                content.setRsvpCount(attendee.getRsvpCount());
                content.setAdditionalGuestsCount(attendee.getAdditionalGuestsCount());
                content.setPinned(true);
                content.setRsvpVisibility(View.VISIBLE);
                listener.onItemActionSelected(4, content, position);
            } catch (Exception e) {
                Utilities.Log(e);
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
     * Receives the result of likeComment. Only the like count and liked flag are merged into the
     * first local comment, so its other fields stay as they were. The item is then expanded and
     * reported as action 29. On error the read flag is cleared and the same code is sent.
     */
    @SuppressWarnings("NullableProblems")
    public Observer<Comment> commentLikeObserver = new Observer<Comment>() {
        @Override
        public void onError(Throwable e) {
            try {
                content.setRead(false);
                listener.onItemActionSelected(29, content, position);
            } catch (Exception o) {
                Utilities.Log(o);
            }
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Comment comment) {
            try {
                ArrayList<Comment> comments = content.getComments();
                // Needs at least one comment. With an empty list, get(0) throws, the catch logs
                // it, and the listener is not called.
                Comment firstComment = comments.get(0);
                firstComment.setLikeCount(comment.getLikeCount());
                firstComment.setLiked(comment.isLiked());
                // This writes back the same object already changed above, so the list holds the
                // merged comment at index 0.
                comments.set(0, firstComment);
                content.setExpanded(true);
                content.setComments(comments);

                listener.onItemActionSelected(29, content, position);
            } catch (Exception o) {
                Utilities.Log(o);
            }
        }

        @Override
        public void onComplete() {
            Utilities.triggerInAppReview(view.getCurrentActivity(), ReviewTrigger.LIKE);
        }
    };
    /**
     * Ignores the DeletedComment payload and just re-reports the current content as action 29. On
     * error it clears the read flag first.
     */
    public Observer<DeletedComment> deleteCommentObserver = new Observer<DeletedComment>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(DeletedComment comment) {
            try {

                listener.onItemActionSelected(29, content, position);
            } catch (Exception o) {
                Utilities.Log(o);
            }
        }

        @Override
        public void onError(Throwable o) {
            try {
                ContentActionPresenter.this.content.setRead(false);
                listener.onItemActionSelected(29, ContentActionPresenter.this.content, position);
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }

        @Override
        public void onComplete() {

        }
    };
    /**
     * Receives the result of toggleLikeReply. Unlike the comment observer, it replaces the first
     * reply with the object the server returned instead of merging fields. On completion it
     * triggers the review prompt with the COMMENT trigger.
     */
    @SuppressWarnings("NullableProblems")
    public Observer<CommentReplies> replyLikeObserver = new Observer<CommentReplies>() {
        @Override
        public void onError(Throwable e) {
            try {
                content.setRead(false);
                listener.onItemActionSelected(29, content, position);
            } catch (Exception o) {
                Utilities.Log(o);
            }
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(CommentReplies comment) {
            try {
                //noinspection ConstantConditions
                ArrayList<CommentReplies> replies = content.getComments().get(0).getReplies();
                // The whole reply object is swapped, so any field missing from the response is
                // lost for that reply.
                replies.set(0, comment);
                //noinspection ConstantConditions
                ArrayList<Comment> comments = content.getComments();
                content.setExpanded(true);
                content.setComments(comments);
                listener.onItemActionSelected(29, content, position);
            } catch (Exception o) {
                Utilities.Log(o);
            }
        }

        @Override
        public void onComplete() {
            Utilities.triggerInAppReview(view.getCurrentActivity(), ReviewTrigger.COMMENT);
        }
    };

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * `host` is stored as `view`. No request starts here; each action method starts its own.
     */
    public ContentActionPresenter(ItemClickListener listener, ContentActions host, Content content, int position) {
        this.view = host;
        this.content = content;
        this.listener = listener;
        this.position = position;
    }

    /**
     * Opens CommentsAndLikesActivity for the item's likes. The bundle carries the item, its id,
     * like and comment permissions, the current liked state, the title and the type. It matches
     * openCommentsForComment except that extra_is_for_comment is false here. Any exception, for
     * example from reading permissions, is logged and no screen opens.
     */
    public void openLikesList() {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_content", getContent());
            bundle.putInt("extra_id", content.getContentId());
            bundle.putBoolean("extra_is_for_comment", false);
            bundle.putBoolean("extra_can_like", content.getPermissions().canLike());
            bundle.putBoolean("extra_is_liked", content.isLiked());
            bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
            bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComments(content));
            bundle.putString("extra_from", CommentsAndLikesActivity.NavigationSource.CONTENT.name());
            bundle.putString("extra_label", content.getTitle());
            bundle.putInt("CONTENT_TYPE", content.getType());

            CommentsAndLikesActivity.start(view.getCurrentActivity(), bundle);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * If the ingest server or stream key is empty, the user is treated as a viewer. Example: ("",
     * "k", "u") opens the WATCH_LIVE screen. With both server and key present, GoLiveActivity
     * starts with the title, server, key and content id. With server or key missing and an empty
     * url, nothing happens.
     */
    public void openLive(String ingestServer, String streamKey, String url) throws Exception {

        if (TextUtils.isEmpty(ingestServer) || TextUtils.isEmpty(streamKey)) {
            if (!TextUtils.isEmpty(url)) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_label", content.getTitle());
                // The URL placed in the bundle comes from the content's playback endpoint. The
                // `url` argument only decides whether this branch runs.
                bundle.putString("extra_url", content.getEventStreaming().getStreamPlaybackEndpoint());
                bundle.putParcelable("extra_content", getContent());
                AppContentActivity.start(view.getActivityContext(), AppContentActivity.ScreenType.WATCH_LIVE, bundle);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("extra_label", content.getTitle());
            GoLiveActivity.launch(view.getCurrentActivity(), content.getTitle(), ingestServer, streamKey, content.getContentId());
        }
    }


    /**
     * Builds the request lazily. Observable.fromCallable calls it at subscription, so building
     * happens on the io scheduler. The toggle value is fixed when this method is called, before
     * any response arrives.
     */
    public final Callable<LikeRequest> buildLikeCallable(boolean toggle) {
        final JSONObject object = new JSONObject();
        return () -> buildLikeRequest(object, toggle);
    }

    /**
     * Writes the flag into the given JSONObject and deserializes it with Gson. LikeRequest
     * therefore has to map the JSON key "like". Example: true becomes {"like":true}.
     */
    public static LikeRequest buildLikeRequest(JSONObject object, boolean toggle) throws Exception {
        object.put("like", toggle);
        return GsonProvider.getGson().fromJson(object.toString(), LikeRequest.class);
    }

    /**
     * Sets the read flag as an in-flight marker, then likes or unlikes comment `commentId` on this
     * content. The response goes through extractComment. A failure is reported with code 30 by
     * commentError. Results land in commentLikeObserver on the main thread.
     */
    public void likeComment(int commentId) {
        try {
            content.setRead(true);
            // The new state is the opposite of the first comment's current liked flag. Example: a
            // liked comment sends {"like":false}.
            Observable.fromCallable(buildLikeCallable(!content.getComments().get(0).isLiked()))
                    .flatMap(likeRequest -> likeCommentRequest(commentId, likeRequest))
                    .map(baseModel -> extractComment(baseModel))
                    .onErrorReturn(throwable -> commentError(throwable))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(commentLikeObserver);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Posts the like for the pair (this content's id, commentId), so the comment must belong to
     * the stored content.
     */
    public final ObservableSource<BaseModel<Comment>> likeCommentRequest(int commentId, LikeRequest likeRequest) throws Exception {
        return HubApi.getInstance().likeComment(content.getContentId(), commentId, likeRequest);
    }


    /**
     * Wraps the failure in a toast-type ErrorEvent and sends it to the listener with code 30. The
     * payload is the ErrorEvent, not the content. The null return is the fallback item for
     * onErrorReturn.
     */
    public final Comment commentError(Throwable throwable) throws Exception {
        ErrorEvent type = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        listener.onItemActionSelected(30, type, position);
        return null;
    }

    /**
     * Same reporting as commentError, code 30 with a toast-type event. flagComment uses this for
     * its stream.
     */
    public final Comment flagError(Throwable throwable) throws Exception {
        ErrorEvent type = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        listener.onItemActionSelected(30, type, position);
        return null;
    }

    /**
     * An invalid response becomes a toast-type ServerException, so it takes the error path instead
     * of reaching onNext. A valid one yields its data as is.
     */
    public final Comment extractComment(BaseModel<Comment> comment) throws Exception {
        if (!comment.isValid()) {
            throw new ServerException(comment.getErrorMessage(), ErrorType.ERROR_TOAST);
        }

        return comment.getData();
    }

    /**
     * Validates like extractComment. Non-null data also has its rich text prepared with the
     * activity context. Since map runs before observeOn, this runs on the io thread before the
     * bookmark observer sees the item.
     */
    public final Content getResponseData(BaseModel<Content> model) throws Exception {
        if (!model.isValid()) {
            throw new ServerException(model.getErrorMessage(), ErrorType.ERROR_TOAST);
        }
        if (model.getData() != null) {
            model.getData().prepareRichText(view.getActivityContext(), true);
        }
        return model.getData();
    }

    // No-Op
    public static void noOp() throws Exception {

    }

    /**
     * Reports action 16 with the author's user id as the payload instead of the content.
     */
    public void openAuthorProfile() throws Exception {
        listener.onItemActionSelected(16, content.getCreatedBy().getUserId(), position);
    }

    /**
     * The refresh argument is ignored. This only re-reports the item with action 0 through
     * notifyUpdated.
     */
    public void onRefreshRequested(Integer refresh) throws Exception {
        notifyUpdated();
    }

    /**
     * Uses a like request built from the content's liked flag as the upstream value, then sends
     * the RSVP through sendRsvp. The response goes through extractAttendee. Failures are reported
     * with code 26 by rsvpError, and results go to rsvpObserver on the main thread.
     */
    public void updateRsvp(int remaining, int additionalGuestCount, int likesVisibility) {
        Observable.fromCallable(buildLikeCallable(!content.isLiked()))
                .flatMap(likeRequest -> sendRsvp(additionalGuestCount, likesVisibility, likeRequest))
                .map(this::extractAttendee)
                .onErrorReturn(throwable -> rsvpError(throwable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsvpObserver);

    }

    /**
     * Builds the RsvpRequest from the first two arguments and posts it for this content's id.
     */
    public final ObservableSource<BaseModel<Attendee>> sendRsvp(int remaining, int additionalGuestCount, LikeRequest likeRequest) throws Exception {
        return HubApi.getInstance().rsvpAttendee(content.getContentId(), buildRsvpRequest(remaining, additionalGuestCount));
    }

    /**
     * A valid model returns its data. An invalid model with a server message becomes an alert-type
     * ServerException. One with an empty message becomes a toast-type ServerException, so how the
     * error is shown depends on whether the server sent text.
     */
    public final Attendee extractAttendee(BaseModel<Attendee> model) throws Exception {
        if (model.isValid()) {
            return model.getData();
        } else if (!TextUtils.isEmpty(model.getErrorMessage())) {
            throw new ServerException(model.getErrorMessage(), ErrorType.ERROR_ALERT);
        } else {
            throw new ServerException(model.getErrorMessage(), ErrorType.ERROR_TOAST);
        }
    }

    /**
     * The first argument becomes the RSVP status. The guest count is set only when it is positive.
     * Example: (1, 0) leaves guests unset, while (1, 3) sets 3.
     */
    public final RsvpRequest buildRsvpRequest(int remaining, int additionalGuestCount) {
        RsvpRequest rsvpRequest = new RsvpRequest();
        rsvpRequest.setRsvpStatus(remaining);
        if (additionalGuestCount > 0) {
            rsvpRequest.setAdditionalGuestsCount(additionalGuestCount);
        }
        return rsvpRequest;
    }

    /**
     * RSVP failures use the alert type and action code 26, unlike the toast-type comment errors.
     */
    public final Attendee rsvpError(Throwable throwable) throws Exception {
        ErrorEvent type = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
        listener.onItemActionSelected(26, type, position);
        return null;
    }

    /**
     * Changes only the item's RSVP visibility and reports action 4. No request is sent.
     */
    public void updateContentLikes(int likesVisibility) {
        content.setRsvpVisibility(likesVisibility);
        listener.onItemActionSelected(4, content, position);
    }

    /**
     * Flags comment `commentId` with the given type. The comment text is attached only when it is
     * non-empty. On success the flagged state is copied onto either the first comment or its first
     * reply, and a success toast is shown. Failures are reported with code 30 by flagError, and
     * the observer's own error callback does nothing.
     */
    public void flagComment(int commentId, String comment, int flagType, boolean isParentComment) {
        FlagRequest flagRequest = new FlagRequest();
        if (!TextUtils.isEmpty(comment))
            flagRequest.setComment(comment);
        flagRequest.setFlagged(true);
        flagRequest.setType(flagType);
        HubApi.getInstance().flagComment(commentId, flagRequest)
                .map(baseModel -> ContentActionPresenter.this.extractComment(baseModel))
                .onErrorReturn(throwable -> ContentActionPresenter.this.flagError(throwable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Comment>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Comment comment) {
                        // `isParentComment` picks the target. True updates the first comment, and
                        // false updates the first reply of that comment, which must then exist.
                        if (isParentComment)
                            //noinspection ConstantConditions
                            content.getComments().get(0).setFlagged(comment.isFlagged());
                        else {
                            //noinspection ConstantConditions
                            content.getComments().get(0).getReplies().get(0).setFlagged(comment.isFlagged());
                        }
                        Toast.makeText(view.getActivityContext(), view.getActivityContext().getString(StringResources.success_flag_comment), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void notifyContentChanged() throws Exception {
        listener.onItemActionSelected(3, content, position);
    }

    /**
     * Opens the GIF viewer only when the first comment's Giphy URL is neither empty nor the
     * literal text "null". The viewer receives the Giphy id, not the URL. There is no catch here,
     * so an empty comment list makes get(0) throw to the caller.
     */
    public void openGifPreview(int position, View view) {
        if (content.getComments().get(0) != null && !content.getComments().get(0).getGiphy().getUrl().equals("") && !content.getComments().get(0).getGiphy().getUrl().equals("null")) {
            ArrayList<MediaData> orig = new ArrayList<>();
            MediaData model = new MediaData();
            model.setDuration(1);
            model.setMediaUrl(content.getComments().get(0).getGiphy().getUrl());
            model.setVideo(false);
            orig.add(model);
            DragToDismissGiphyActivity.start(this.view.getActivityContext(), content.getComments().get(0).getGiphy().getId());
        }
    }

    /**
     * Same scheme as buildLikeRequest, but the flag goes under the key "isBookmark" and becomes a
     * BookmarkRequest.
     */
    public static BookmarkRequest buildBookmarkRequest(JSONObject object, boolean toggle) throws Exception {
        object.put("isBookmark", toggle);
        return GsonProvider.getGson().fromJson(object.toString(), BookmarkRequest.class);
    }

    /**
     * Pushes the content into each host callback in a fixed order. When the content type is 7,
     * onMute and onArchive are called in place of onFollow and onRestore. If any callback throws,
     * the rest are skipped and the exception is logged.
     */
    public void bindContent() {
        try {
            view.onReactionAdded(content);
            view.onSave(content);
            view.onReply(content);
            view.onHide(content);
            view.onPin(content);
            view.onShare(content);
            view.onCopyLink(content);
            view.onUnflag(content);
            view.onReactionRemoved(content);
            view.onEdit(content);
            view.onReport(content);
            view.onDelete(content);
            view.onUnpin(content);
            if (content.getType() == 7) {
                view.onMute(content);
            } else {
                view.onFollow(content);
            }
            view.onUnlike(content);
            view.onDetach(content);
            view.onLike(content);
            if (content.getType() == 7) {
                view.onArchive(content);
            } else {
                view.onRestore(content);
            }
            view.onBlock(content);
            view.onDismiss(content);
            view.onMention(content);
            view.onAttach(content);
            view.onFlag(content);
            view.onUnfollow(content);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Requests a translation of `commentId` into the user's locale. When the stream subscribes,
     * the host's refresh is posted to the main thread. A valid response goes to
     * view.onTranslationLoaded with the given position. An invalid response becomes an error,
     * which the suppressing fallback turns into a null value. The error callback re-sends the
     * first comment to view.onCommentChanged.
     */
    public void translateComment(final int position, int commentId) {
        HubApi.getInstance()
                .fetchTranslationFor(content.getContentId(), commentId, buildLanguageParams())
                .doOnSubscribe(disposable -> {
                    // doOnSubscribe sits above subscribeOn(io), so it runs on an io thread. That
                    // is why postDismiss hands the view call to the main looper instead of calling
                    // it directly.
                    postDismiss(disposable);
                })
                .doFinally(() -> noOp())
                .map(this::checkTranslation)
                .onErrorReturn(throwable -> suppressTranslateError(throwable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<Translation>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel<Translation> baseModel) {
                        // `position` here is the method parameter, which shadows the field, so the
                        // host gets the caller's index.
                        view.onTranslationLoaded(baseModel, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onCommentChanged(content.getComments().get(0), position);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The disposable is not used. The host's onRefresh is posted to the main thread's Handler.
     */
    public final void postDismiss(Disposable disposable) throws Exception {
        new Handler(Looper.getMainLooper()).post(() -> ContentActionPresenter.this.dismissProgress());
    }

    /**
     * Null fallback for translateComment's onErrorReturn.
     */
    public static BaseModel suppressTranslateError(Throwable throwable) throws Exception {
        return null;
    }

    /**
     * Sends a single "langCode" parameter, read from NewPreferenceHelper.userLocale at call time.
     */
    public final Map<String, String> buildLanguageParams() {
        Map<String, String> params = new HashMap<>();
        params.put("langCode", NewPreferenceHelper.userLocale);
        return params;
    }

    /**
     * Passes the whole model through when valid. Otherwise it throws a ServerException built from
     * the message alone, without an ErrorType, unlike the other validators.
     */
    public final BaseModel<Translation> checkTranslation(BaseModel<Translation> translationBaseModel) throws Exception {
        if (translationBaseModel.isValid())
            return translationBaseModel;
        else
            throw new ServerException(translationBaseModel.getErrorMessage());
    }

    /**
     * The parameter is the action code and the field is the item position. Example:
     * notifyAction(17) reports like openReport, but any listener exception is caught and logged.
     */
    public void notifyAction(int position) {
        try {
            listener.onItemActionSelected(position, content, this.position);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Action code 0 with the current content. Exceptions are logged, not thrown.
     */
    public void notifyUpdated() {
        try {
            listener.onItemActionSelected(0, content, this.position);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Invoked on the main thread through postDismiss, and it only forwards to the host's
     * onRefresh.
     */
    public final void dismissProgress() {
        view.onRefresh();
    }

    /**
     * Wraps the one URL in a one-item list and opens DragToDismissActivity at index 0, passing the
     * content id and the ImageView. The item's duration field holds the content id.
     */
    public void openMediaViewer(ImageView imageView, String mediaUrl) {
        ArrayList<MediaData> mediaItems = new ArrayList<>();
        MediaData mediaModel = new MediaData();
        mediaModel.setDuration(content.getContentId());
        mediaModel.setMediaUrl(mediaUrl);
        mediaItems.add(mediaModel);
        DragToDismissActivity.start(view.getCurrentActivity(), mediaItems, content.getContentId(), 0, imageView);
    }

    /**
     * A `type` of 35 uses the first comment's id and liked flag and the source "parent_comment".
     * Any other value uses the first reply of the first comment and "child_comment", so that reply
     * must exist. The like permission comes from AppHelper.canComment, and replying and viewing
     * comments are turned off.
     */
    public void openReplies(int type) {

        try {
            Bundle bundle = new Bundle();
            bundle.putInt("argument_id", content.getContentId());
            // Example: type 35 puts the first comment's getCommentId() here. Any other value puts
            // the first reply's getId().
            bundle.putInt("comment_id", type == 35 ? content.getComments().get(0).getCommentId() : content.getComments().get(0).getReplies().get(0).getId());
            bundle.putString("navigated_from", type == 35 ? "parent_comment" : "child_comment");
            bundle.putInt("extra_milestone_type", 35);
            bundle.putBoolean("extra_can_like", AppHelper.canComment(content));
            bundle.putBoolean("extra_is_liked", type == 35 ? content.getComments().get(0).isLiked() : content.getComments().get(0).getReplies().get(0).isLiked());
            bundle.putParcelable("extra_content", getContent());
            bundle.putInt("extra_id", content.getContentId());
            bundle.putBoolean("extra_is_for_comment", false);
            bundle.putBoolean("extra_can_comment", false);//no reply to reply
            bundle.putBoolean("extra_can_view_comment", false);// no view comment for reply
            bundle.putString("extra_from", CommentsAndLikesActivity.NavigationSource.CONTENT.name());
            bundle.putString("extra_label", content.getTitle());
            bundle.putInt("CONTENT_TYPE", content.getType());

            CommentsAndLikesActivity.start(view.getCurrentActivity(), bundle);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Plays the item's video URL using the current context. A missing video object makes this
     * throw to the caller.
     */
    public void openVideoPlayer() throws Exception {
        VideoPlayerActivity.start(view.getCurrentContext(), content.getVideo().getVideoUrl(), false);
    }

    /**
     * Asks for the opposite of content.isBookmark() at call time. The response goes through
     * getResponseData, so rich text is prepared, then on to bookmarkObserver. Failures are
     * reported with code 26 by bookmarkError.
     */
    public void toggleBookmark(Boolean bookmark) {
        try {
            Observable.fromCallable(buildBookmarkCallable(!content.isBookmark()))
                    .flatMap(bookmarkRequest -> sendBookmark(bookmarkRequest))
                    .map(this::getResponseData)
                    .onErrorReturn(throwable -> bookmarkError(throwable))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bookmarkObserver);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Posts the bookmark request for this content's id.
     */
    public final ObservableSource<BaseModel<Content>> sendBookmark(BookmarkRequest bookmarkRequest) throws Exception {
        return HubApi.getInstance().bookmarkContent(content.getContentId(), bookmarkRequest);
    }

    /**
     * Toast-type event sent with code 26, the same code the like and RSVP failures use.
     */
    public final Content bookmarkError(Throwable throwable) throws Exception {
        ErrorEvent type = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        listener.onItemActionSelected(26, type, position);
        return null;
    }

    /**
     * Lazy builder like buildLikeCallable. The JSONObject is created here and filled when the
     * callable runs.
     */
    public final Callable<BookmarkRequest> buildBookmarkCallable(boolean toggle) {
        final JSONObject object = new JSONObject();
        return () -> buildBookmarkRequest(object, toggle);
    }

    /**
     * Marks the item read, then asks for the opposite of the first reply's liked flag. Example: an
     * unliked reply sends {"like":true}. A failure is reported with code 30 by replyError. Results
     * go to replyLikeObserver, which replaces that reply.
     */
    public void toggleLikeReply(int commentId) {
        try {
            content.setRead(true);
            Observable.fromCallable(buildLikeCallable(!content.getComments().get(0).getReplies().get(0).isLiked()))
                    .flatMap(likeRequest -> likeReply(commentId, likeRequest))
                    .map(model -> extractReply(model))
                    .onErrorReturn(throwable -> replyError(throwable))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(replyLikeObserver);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Posts the like through HubApi.fetchCommentReplies for this content and `commentId`. It
     * returns the updated reply wrapped in a BaseModel.
     */
    public final ObservableSource<BaseModel<CommentReplies>> likeReply(int commentId, LikeRequest likeRequest) throws Exception {
        return HubApi.getInstance().fetchCommentReplies(content.getContentId(), commentId, likeRequest);
    }

    /**
     * Same reporting as commentError: code 30 with a toast-type event and a null fallback.
     */
    public final CommentReplies replyError(Throwable throwable) throws Exception {
        ErrorEvent type = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        listener.onItemActionSelected(30, type, position);
        return null;
    }

    /**
     * Invalid responses become toast-type ServerExceptions. Valid ones yield their data.
     */
    public final CommentReplies extractReply(BaseModel<CommentReplies> comment) throws Exception {
        if (!comment.isValid()) {
            throw new ServerException(comment.getErrorMessage(), ErrorType.ERROR_TOAST);
        }

        return comment.getData();
    }

    /**
     * Same bundle as openLikesList but with extra_is_for_comment set to true. Exceptions are
     * caught and logged here even though the method declares throws.
     */
    public void openCommentsForComment() throws Exception {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_content", getContent());
            bundle.putInt("extra_id", content.getContentId());
            bundle.putBoolean("extra_is_for_comment", true);
            bundle.putBoolean("extra_can_like", content.getPermissions().canLike());
            bundle.putBoolean("extra_is_liked", content.isLiked());
            bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
            bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComments(content));
            bundle.putString("extra_from", CommentsAndLikesActivity.NavigationSource.CONTENT.name());
            bundle.putString("extra_label", content.getTitle());
            bundle.putInt("CONTENT_TYPE", content.getType());

            CommentsAndLikesActivity.start(view.getCurrentActivity(), bundle);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Reports action 16 with the user id of the first comment's author, or of its first reply's
     * author when `parentComment` is false.
     */
    public void openProfile(boolean parentComment) throws Exception {
        if (parentComment) {
            listener.onItemActionSelected(16, content.getComments().get(0).getCommentedBy().getUserId(), position);
        } else {
            listener.onItemActionSelected(16, content.getComments().get(0).getReplies().get(0).getCommentedBy().getUserId(), position);
        }
    }

    /**
     * Marks the item read and deletes comment `commentid` of `contentId`. An invalid response
     * becomes an error. doOnError reports it with code 30 before onErrorReturn turns it into a
     * fallback, so the report happens before the error is replaced. On a valid response the first
     * comment's replies are cleared and the host is refreshed through onFlag and onDetach.
     */
    public void deleteComment(int contentId, int commentid) {
        try {
            content.setRead(true);
            HubApi.getInstance().fetchDeletedCommentById(contentId, commentid)
                    .map(baseModel -> checkDeletedComment(baseModel))
                    .doOnError(throwable -> commentError(throwable))
                    .onErrorReturn(throwable -> suppressError(throwable))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseModel<DeletedComment>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseModel<DeletedComment> response) {

                            if (response != null && response.isValid()) {
                                // A count of -1 is skipped, and any value of 0 or more is used.
                                // Example: a parent count of 0 sets the first comment's reply
                                // count to 0.
                                if (response.getData() != null && response.getData().getParent() != null && response.getData().getParent().getCommentCount() > -1) {
                                    //noinspection ConstantConditions
                                    content.getComments().get(0).setReplyCount(response.getData().getParent().getCommentCount());
                                }
                                //noinspection ConstantConditions
                                content.getComments().get(0).setReplies(null);
                                // postProcess runs after the reply count and replies are changed,
                                // so it sees both changes before the host is notified.
                                content.postProcess();
                                try {
                                    view.onFlag(content);
                                    view.onDetach(content);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable o) {
                            try {
                                // If the stream still errors, the read flag is cleared and the
                                // item is re-reported with code 29.
                                content.setRead(false);
                                listener.onItemActionSelected(29, content, position);
                            } catch (Exception e) {
                                Utilities.Log(e);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Valid models pass through whole. Invalid ones become a ServerException carrying only the
     * server message.
     */
    public final BaseModel<DeletedComment> checkDeletedComment(BaseModel<DeletedComment> deletedCommentBaseModel) throws Exception {
        if (deletedCommentBaseModel.isValid())
            return deletedCommentBaseModel;
        else
            throw new ServerException(deletedCommentBaseModel.getErrorMessage());
    }

    /**
     * Null fallback for deleteComment's onErrorReturn.
     */
    public static BaseModel suppressError(Throwable throwable) throws Exception {
        return null;
    }

    /**
     * Deletes reply `replyId`. On a valid response the content's whole comment list is set to
     * null, not just the reply. The comment count is updated when data is present, postProcess
     * runs, and the host gets onFlag and onDetach. The observer's error callback does nothing.
     */
    public void deleteReply(int replyId) {
        try {
            content.setRead(true);
            HubApi.getInstance().fetchDeletedComment(replyId)
                    .map(deletedCommentBaseModel -> checkDeletedComment(deletedCommentBaseModel))
                    .onErrorReturn(throwable -> showErrorToast(throwable))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseModel<DeletedComment>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseModel<DeletedComment> response) {
                            if (response != null && response.isValid()) {
                                //noinspection ConstantConditions
                                content.setComments(null);
                                // The count is updated only when data is present, so an empty
                                // response keeps the old count.
                                if (response.getData() != null) {
                                    content.setCommentCount(response.getData().getCommentCount());
                                }
                                content.postProcess();
                                try {
                                    view.onFlag(content);
                                    view.onDetach(content);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable o) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Null fallback for deleteReply's onErrorReturn.
     */
    public static BaseModel showErrorToast(Throwable throwable) throws Exception {
        ErrorEvent type = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        return null;
    }

    /**
     * Reports action 17 with the content.
     */
    public void openReport() throws Exception {
        listener.onItemActionSelected(17, content, position);
    }

    /**
     * Reports action 23 with the content.
     */
    public void openMenu() throws Exception {
        listener.onItemActionSelected(23, content, position);

    }

    /**
     * Marks the item read and reports action 1 at once, before any request. Then it asks for the
     * opposite of content.isLiked(). The listener gets code 1 a second time when
     * likeContentObserver receives the result. A failure is reported with code 26 by
     * likeContentError.
     */
    public void toggleLike() {
        try {
            content.setRead(true);
            listener.onItemActionSelected(1, content, position);
            Observable.fromCallable(buildLikeCallable(!content.isLiked()))
                    .flatMap(likeRequest -> sendContentLike(likeRequest))
                    .map(baseModel -> extractContentResult(baseModel))
                    .onErrorReturn(throwable -> likeContentError(throwable))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(likeContentObserver);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Posts the content like for this content's id.
     */
    public final ObservableSource<BaseModel<Content>> sendContentLike(LikeRequest likeRequest) throws Exception {
        return HubApi.getInstance().postLike(content.getContentId(), likeRequest);
    }

    /**
     * Toast-type event with code 26 and a null fallback.
     */
    public final Content likeContentError(Throwable throwable) throws Exception {
        ErrorEvent type = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        listener.onItemActionSelected(26, type, position);
        return null;
    }

    /**
     * Invalid responses become toast-type ServerExceptions. Valid ones pass their Content to
     * likeContentObserver.
     */
    public final Content extractContentResult(BaseModel<Content> contentBaseModel) throws Exception {
        if (!contentBaseModel.isValid()) {
            throw new ServerException(contentBaseModel.getErrorMessage(), ErrorType.ERROR_TOAST);
        }

        return contentBaseModel.getData();
    }

}

/*
 * Backs a comment thread screen by turning user actions into HubApi requests and publishing their
 * results through LiveData fields that the screen observes. Each action method builds an RxJava
 * chain with five steps: it sets a loading state on subscribe and clears it in doFinally, unwraps
 * the BaseModel with a parse method, usually swaps a failure for a fallback value, runs the
 * request on the io scheduler, and delivers to one of the observer fields on the main thread. The
 * observers filter results and post them to LiveData, while the parse methods keep commentCount,
 * hasMore and hasMoreUsers current. setCommentContext should run before loading, because
 * getEmptyMessage and the failure handlers read the type, wish flag and user it stores.
 */
package app.content;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.comments.CommentsFragment;
import app.helpers.AppHelper;
import app.interaction2.InteractionDetailsViewModel;
import app.interaction2.ReviewTrigger;
import app.resources3.StringResources;
import app.upload.GsonProvider;
import app.upload.HubApi;
import app.upload.LoadingState2;

import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.CommentReplies;
import com.cybenex.content.new_models.DeletedComment;
import com.cybenex.content.new_models.Request.CommentRequest;
import com.cybenex.content.new_models.Request.FlagRequest;
import com.cybenex.content.new_models.Request.LikeRequest;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.Translation;
import com.cybenex.util.Utilities;

import retrofit2.HttpException;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import org.json.JSONObject;

import app.error.ApiException;
import app.error.CommentError;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CommentViewModel extends InteractionDetailsViewModel {
    /**
     * Used as the context for building comment text and for the in-app review prompt that follows
     * comment and reply streams.
     */
    public Activity activity;

    /**
     * Loading state for posting, replying, liking and editing. Fetches, flagging, translation and
     * deletes use the inherited surveyLoadingState instead.
     */
    public MutableLiveData<LoadingState2> loadingState = new MutableLiveData<>();

    /**
     * Holds the text last built by getEmptyMessage and is overwritten on each call.
     */
    public String emptyMsgStr = "";
    /**
     * Both are set through setCommentContext. canWish selects the wish variants in
     * getEmptyMessage, while isOwner is only stored here.
     */
    public boolean canWish, isOwner;
    /**
     * Compared with the milestone type value to choose the empty message and the handling of HTTP
     * 409 failures.
     */
    public int commentType;
    /**
     * The user named in the milestone wish message. It must be non-null when commentType is
     * milestone and canWish is true, because getEmptyMessage reads its names in that case.
     */
    public UserData userData;

    /**
     * Thread total, taken from the page total or from a returned comment's count. It is raised by
     * one when a post returns no data and lowered by one on a comment delete.
     */
    public MutableLiveData<Integer> commentCount = new MutableLiveData<>();
    public MutableLiveData<List<Comment>> comments = new MutableLiveData<>();

    /**
     * Each of these receives one kind of result: updatedComment from fetchComment, likedComment
     * from posting, liking and editing, updatedReplies from reply actions, deletedComment from
     * both deletes, likeList from fetchLikers, flaggedComment from flagComment and translation
     * from fetchTranslation.
     */
    public MutableLiveData<Comment> updatedComment = new MutableLiveData<>();
    public MutableLiveData<Comment> likedComment = new MutableLiveData<>();
    public MutableLiveData<CommentReplies> updatedReplies = new MutableLiveData<>();
    public MutableLiveData<DeletedComment> deletedComment = new MutableLiveData<>();
    public MutableLiveData<List<UserData>> likeList = new MutableLiveData<>();
    public MutableLiveData<Comment> flaggedComment = new MutableLiveData<>();
    public MutableLiveData<BaseModel<Translation>> translation = new MutableLiveData<>();

    /**
     * hasMore tells whether another page of comments exists and hasMoreUsers whether more likers
     * exist. Both are read from the response page data.
     */
    public boolean hasMore, hasMoreUsers;

    /**
     * Receives both delete streams. Their fallbacks return a new DeletedComment, and it is posted
     * like a real result, so deletedComment also gets a value when a delete fails.
     */
    public Observer<DeletedComment> deleteObserver = new Observer<DeletedComment>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Not used
        }

        @Override
        public void onNext(DeletedComment deletedComment) {
            CommentViewModel.this.deletedComment.postValue(deletedComment);
        }

        @Override
        public void onError(Throwable e) {
            // Error handled by operator
        }

        @Override
        public void onComplete() {
            // Do nothing
        }
    };

    /**
     * Shared by postComment, likeComment and updateComment.
     */
    public Observer<Comment> commentObserver = new Observer<Comment>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Not used
        }

        @Override
        public void onNext(Comment comment) {
            // A comment whose id is 0 is not published. The new Comment returned by the post and
            // edit fallbacks passes through this check.
            if (comment.getCommentId() != 0) {
                CommentViewModel.this.likedComment.postValue(comment);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Error handled by operator
        }

        @Override
        public void onComplete() {
            // onErrorReturn completes the stream after it emits the fallback, so the review prompt
            // is requested after failed requests as well as successful ones.
            Utilities.triggerInAppReview(CommentViewModel.this.activity, ReviewTrigger.COMMENT);
        }
    };

    /**
     * Shared by postReply, likeReply and updateReply. Results with an id of 0 are dropped here, as
     * in commentObserver.
     */
    public Observer<CommentReplies> repliesObserver = new Observer<CommentReplies>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Not used
        }

        @Override
        public void onNext(CommentReplies commentReplies) {
            if (commentReplies.getId() != 0) {
                CommentViewModel.this.updatedReplies.postValue(commentReplies);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Error handled by operator
        }

        @Override
        public void onComplete() {
            Utilities.triggerInAppReview(CommentViewModel.this.activity, ReviewTrigger.COMMENT);
        }
    };

    public Observer<List<UserData>> likeCountObserver = new Observer<List<UserData>>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Not used
        }

        @Override
        public void onNext(List<UserData> userDataList) {
            // handleLikersError returns an empty list for every failure, and an empty list is not
            // posted, so likeList keeps its previous value.
            if (!userDataList.isEmpty()) {
                CommentViewModel.this.likeList.postValue(userDataList);
            }
        }

        @Override
        public void onError(Throwable e) {
            CommentViewModel.this.logError(e);
        }

        @Override
        public void onComplete() {
            // Do nothing
        }
    };

    /**
     * Fed by fetchComment. When handleCommentLoadFailure turns an error into an empty Observable,
     * onNext is never called.
     */
    public Observer<Comment> getCommentObserver = new Observer<Comment>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Not used
        }

        @Override
        public void onNext(Comment comment) {
            CommentViewModel.this.updatedComment.postValue(comment);
        }

        @Override
        public void onError(Throwable e) {
            CommentViewModel.this.logError(e);
        }

        @Override
        public void onComplete() {
            // Do nothing
        }
    };

    public Observer<List<Comment>> commentsObserver = new Observer<List<Comment>>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Not used
        }

        @Override
        public void onNext(List<Comment> commentList) {
            // A null or empty list still posts an empty list, which clears the display, and then
            // sends the empty message as an error-view event. After a failed load,
            // handleCommentsFailure has already posted its own event before this one.
            if (commentList != null && commentList.size() > 0) {
                CommentViewModel.this.comments.postValue(commentList);
            } else {
                CommentViewModel.this.comments.postValue(new ArrayList<>());
                CommentError commentError = new CommentError(getEmptyMessage(), ErrorType.ERROR_VIEW);
                toastMessage.postValue(commentError);
            }
        }

        @Override
        public void onError(Throwable e) {
            CommentViewModel.this.logError(e);
        }

        @Override
        public void onComplete() {
            // Do nothing
        }
    };

    /**
     * flagComment's chain has no onErrorReturn. A failed request, an invalid model rejected by
     * extractComment, or an exception from buildFlagRequest therefore all arrive here and are
     * posted as an alert.
     */
    public Observer<Comment> flagCommentObserver = new Observer<Comment>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Not used
        }

        @Override
        public void onNext(Comment comment) {
            CommentViewModel.this.flaggedComment.postValue(comment);
        }

        @Override
        public void onError(Throwable e) {
            ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_ALERT);
            toastMessage.postValue(errorEvent);
        }

        @Override
        public void onComplete() {
            // Do nothing
        }
    };

    public Observer<BaseModel<Translation>> translationObserver = new Observer<BaseModel<Translation>>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Not used
        }

        @Override
        public void onNext(BaseModel<Translation> translationBaseModel) {
            CommentViewModel.this.translation.postValue(translationBaseModel);
        }

        @Override
        public void onError(Throwable e) {
            // The error is posted with ERROR_NONE. The same blank translation that
            // parseTranslationResponse builds for an invalid model is then posted, so observers of
            // translation receive a value on failure too.
            ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_NONE);
            toastMessage.postValue(errorEvent);
            BaseModel<Translation> translationData = new BaseModel<>();
            Translation translationObj = new Translation();
            translationObj.setTranslatedText("");
            translationObj.setStatus(0);
            translationObj.setSourceLanguage("");
            translationData.setData(translationObj);
            CommentViewModel.this.translation.postValue(translationData);
        }

        @Override
        public void onComplete() {
            // Do nothing
        }
    };

    public CommentViewModel(Application application, Activity activity) {
        super(application);
        this.activity = activity;
        // The saved locale is applied to the application when the view model is created. Strings
        // read later through getApplication() then use that language.
        String locale = NewPreferenceHelper.getLocale(application);
        AppHelper.setAppLanguage(application, locale);
    }

    /**
     * Flips the liked flag and moves likeCount one step in the new direction. For example, a reply
     * that is liked with 5 likes becomes not liked with 4. As likeReply's fallback, it changes and
     * returns the reply object the caller passed in.
     */
    public static CommentReplies toggleRepliesLike(CommentReplies comment, Throwable error) throws Exception {
        comment.setLiked(!comment.isLiked());
        int likeCount = comment.getLikeCount();
        comment.setLikeCount(comment.isLiked() ? ++likeCount : --likeCount);
        return comment;
    }

    /**
     * Flips the liked flag and moves likeCount one step in the new direction. For example, a
     * comment that is not liked with 2 likes becomes liked with 3. As likeComment's fallback, it
     * changes and returns the caller's comment.
     */
    public static Comment toggleCommentLike(Comment comment, Throwable error) throws Exception {
        comment.setLiked(!comment.isLiked());
        int likeCount = comment.getLikeCount();
        comment.setLikeCount(comment.isLiked() ? ++likeCount : --likeCount);
        return comment;
    }

    /**
     * A valid model must carry a page. hasMore and the page total are recorded from it before the
     * data is checked. An empty list throws CommentError with the empty message, which
     * fetchComments passes to handleCommentsFailure. An invalid model returns an empty list and
     * leaves the count and hasMore unchanged.
     */
    private List<Comment> parseCommentsResponse(BaseModel<List<Comment>> model) throws Exception {
        if (model.isValid()) {
            hasMore = model.getPage().hasMore();
            commentCount.postValue(model.getPage().getTotal());
            if (model.getData() != null && model.getData().isEmpty()) {
                CommentError emptyError = new CommentError(getEmptyMessage(), ErrorType.ERROR_VIEW);
                throw emptyError;
            }
            if (model.getData() != null && model.getData().size() > 0) {
                for (int i = 0; i < model.getData().size(); i++) {
                    // List items are built with false, while the results of post, like, edit and
                    // reply actions are built with true.
                    model.getData().get(i).buildCommentText(activity, false);
                    model.getData().get(i).buildTranslatedText(activity, false);
                }
            } else {
                // Reached only when data is null. The count is reset to 0, and an empty list is
                // returned to the observer.
                commentCount.postValue(0);
                return new ArrayList<>();
            }
            return model.getData();
        }
        return new ArrayList<>();
    }

    /**
     * Only deleteReply uses this method. Unlike handleDeleteResponse, it leaves commentCount
     * unchanged.
     */
    public final DeletedComment parseDeleteResponse(BaseModel<DeletedComment> model) throws Exception {
        if (model.isValid()) {
            return model.getData();
        } else {
            throw new ServerException(model.getErrorMessage(), ErrorType.ERROR_TOAST);
        }
    }

    /**
     * On success the count drops by one; for example, 12 becomes 11. If no count has been set yet,
     * 0 is posted. An invalid model throws a toast-level ServerException, which handleDeleteError
     * reports.
     */
    public final DeletedComment handleDeleteResponse(BaseModel<DeletedComment> model) throws Exception {
        if (model.isValid()) {
            if (commentCount != null && commentCount.getValue() != null) {
                this.commentCount.postValue(this.commentCount.getValue() - 1);
            } else {
                commentCount.postValue(0);
            }
            return model.getData();
        } else {
            throw new ServerException(model.getErrorMessage(), ErrorType.ERROR_TOAST);
        }
    }

    /**
     * Here the page is optional, unlike in parseCommentsResponse. An invalid model throws the
     * empty message as a view-level CommentError, which handleCommentLoadFailure wraps in an
     * ErrorEvent.
     */
    public final Comment parseCommentResponse(BaseModel<Comment> model) throws Exception {
        if (model.isValid()) {
            if (model.getPage() != null) {
                hasMore = model.getPage().hasMore();
                commentCount.postValue(model.getPage().getTotal());
            }
            if (model.getData() != null) {
                model.getData().buildCommentText(activity, false);
                model.getData().buildTranslatedText(activity, false);
            }
            return model.getData();
        } else {
            CommentError commentError = new CommentError(getEmptyMessage(), ErrorType.ERROR_VIEW);
            throw commentError;
        }
    }

    /**
     * A valid model must carry a page. An invalid one throws ApiException with the empty-data
     * string. handleLikersError posts only HTTP 401 failures, so this case ends as an empty list
     * and posts no event.
     */
    public final List<UserData> parseLikersResponse(BaseModel<List<UserData>> model) throws Exception {
        if (model.isValid()) {
            hasMoreUsers = model.getPage().hasMore();
            return model.getData();
        } else {
            ApiException apiException = new ApiException(getApplication().getResources().getString(StringResources.empty_data), ErrorType.ERROR_NONE);
            throw apiException;
        }
    }

    /**
     * Used by flagComment. An invalid model throws an alert-level ServerException, which reaches
     * flagCommentObserver.onError.
     */
    public final Comment extractComment(BaseModel<Comment> model) throws Exception {
        if (model.isValid()) {
            return model.getData();
        } else {
            throw new ServerException(model.getErrorMessage(), ErrorType.ERROR_ALERT);
        }
    }

    public final BaseModel<Translation> parseTranslationResponse(BaseModel<Translation> model) throws Exception {
        if (model.isValid()) {
            // A valid model is passed through unchanged, together with its status and source
            // language.
            return model;
        } else {
            // The invalid case returns a new model holding a Translation with empty text, status 0
            // and an empty source language.
            BaseModel<Translation> translationData = new BaseModel<>();
            Translation translationObj = new Translation();
            translationObj.setTranslatedText("");
            translationObj.setStatus(0);
            translationObj.setSourceLanguage("");
            translationData.setData(translationObj);
            return translationData;
        }
    }

    /**
     * Used for posting, liking and editing comments. The count is taken from the returned
     * comment's commentCount. When the model has no data, the current count is raised by one,
     * which needs commentCount to hold a value already.
     */
    public final Comment parseLikeResponse(BaseModel<Comment> model) throws Exception {
        if (model.isValid()) {
            if (model.getData() != null) {
                commentCount.postValue(model.getData().getCommentCount());
            } else {
                commentCount.postValue(commentCount.getValue() + 1);
            }
            if (model.getData() != null) {
                model.getData().buildCommentText(activity, true);
                model.getData().buildTranslatedText(activity, true);
            }
            return model.getData();
        } else {
            throw new ServerException(model.getErrorMessage(), ErrorType.ERROR_TOAST);
        }
    }

    /**
     * The reply version of parseLikeResponse. The count comes from the parent comment of the
     * returned replies, or is raised by one when there is no data or no parent. Text is built with
     * renderComment and renderTranslatedText.
     */
    public final CommentReplies parseRepliesResponse(BaseModel<CommentReplies> model) throws Exception {
        if (model.isValid()) {
            if (model.getData() != null && model.getData().getParent() != null) {
                commentCount.postValue(model.getData().getParent().getCommentCount());
            } else {
                commentCount.postValue(commentCount.getValue() + 1);
            }
            if (model.getData() != null) {
                model.getData().renderComment(activity, true);
                model.getData().renderTranslatedText(activity, true);
            }
            return model.getData();
        } else {
            throw new ServerException(model.getErrorMessage(), ErrorType.ERROR_TOAST);
        }
    }

    /**
     * Puts the fields into a JSONObject and converts it through Gson into a FlagRequest, so the
     * keys must match FlagRequest's JSON field names. The comment key is left out when commentStr
     * is null or empty, and flagged is always true. Exceptions from put or fromJson travel through
     * fromCallable to flagCommentObserver.onError.
     */
    public static FlagRequest buildFlagRequest(String commentStr, JSONObject body, int flaggedType) throws Exception {
        if (!TextUtils.isEmpty(commentStr)) {
            body.put("comment", commentStr);
        }
        body.put("flagged", true);
        body.put("type", flaggedType);
        return GsonProvider.getGson().fromJson(body.toString(), FlagRequest.class);
    }

    /**
     * These callbacks declare throws Exception so they fit RxJava's functional interfaces.
     * doOnSubscribe sits above subscribeOn, so they run on the io thread, which is why postValue
     * is used rather than setValue.
     */
    public final void beginPosting(Disposable s) throws Exception {
        loadingState.postValue(LoadingState2.LOADING);
    }
    public final void endPosting() throws Exception {
        loadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }
    /**
     * Fallback for postComment. It posts the error as a toast and emits an empty Comment, which
     * commentObserver's id check can then drop.
     */
    public final Comment postFailureMessage(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_TOAST);
        toastMessage.postValue(errorEvent);
        return new Comment();
    }

    /**
     * Posts a new comment. The response goes through parseLikeResponse, so the count comes from
     * the returned comment.
     */
    public void postComment(final int appId, CommentRequest commentRequest) {
        HubApi.getInstance().postComment(appId, commentRequest)
                .doOnSubscribe(s -> beginPosting(s))
                .doFinally(this::endPosting)
                .map(model -> parseLikeResponse(model))
                .onErrorReturn(e -> postFailureMessage(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commentObserver);
    }

    public final void onReplyLoadStart(Disposable s) throws Exception {
        loadingState.postValue(LoadingState2.LOADING);
    }
    public final void onReplyLoadComplete() throws Exception {
        loadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }
    // Handle Failures gracefully
    public final CommentReplies onReplyFailure(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_TOAST);
        toastMessage.postValue(errorEvent);
        return new CommentReplies();
    }
    /**
     * Follows the same steps as postComment for a reply to commentId. The response is parsed by
     * parseRepliesResponse and delivered to repliesObserver.
     */
    public void postReply(final int appId, final int commentId, CommentRequest commentRequest) {
        HubApi.getInstance().replyToComment(appId, commentId, commentRequest)
                .doOnSubscribe(s -> onReplyLoadStart(s))
                .doFinally(this::onReplyLoadComplete)
                .map(model -> parseRepliesResponse(model))
                .onErrorReturn(e -> onReplyFailure(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(repliesObserver);
    }

    /**
     * type and id are passed to fetchUsersByKey unchanged. The result is shown through likeList
     * with the shared surveyLoadingState.
     */
    public void fetchLikers(String type, int id) {
        HubApi.getInstance().fetchUsersByKey(type, id)
                .doOnSubscribe(s -> surveyLoadingState.postValue(LoadingState2.LOADING))
                .doFinally(() -> surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED))
                .map(model -> parseLikersResponse(model))
                .onErrorReturn(e -> handleLikersError(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(likeCountObserver);
    }
    /**
     * Only an HTTP 401 is posted, as an alert. Every failure, including that one, returns an empty
     * list, which likeCountObserver then ignores.
     */
    public final List<UserData> handleLikersError(Throwable e) throws Exception {
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            if (exception.code() == 401) {
                ErrorEvent unauthorizedError = new ErrorEvent(e, ErrorType.ERROR_ALERT);
                toastMessage.postValue(unauthorizedError);
            }
        }
        return new ArrayList<>();
    }

    /**
     * fromCallable delays the JSON and Gson work until subscription, which happens on the io
     * thread, and flatMap then sends the built request. doOnSubscribe comes after flatMap here but
     * is still upstream of subscribeOn.
     */
    public void flagComment(int appId, String commentText, int flaggedType) {
        Observable.fromCallable(createFlagCall(commentText, flaggedType))
                .flatMap(request -> sendFlagRequest(appId, request))
                .doOnSubscribe(s -> surveyLoadingState.postValue(LoadingState2.LOADING))
                .doFinally(() -> surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED))
                .map(model -> extractComment(model))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(flagCommentObserver);
    }
    public static ObservableSource<BaseModel<Comment>> sendFlagRequest(final int appId, FlagRequest flagRequest) throws Exception {
        return HubApi.getInstance().flagComment(appId, flagRequest);
    }
    /**
     * A new JSONObject is created on each call and captured by the callable. It is filled only
     * when the callable runs.
     */
    public final Callable<FlagRequest> createFlagCall(String commentText, int flaggedType) {
        final JSONObject body = new JSONObject();
        return () -> buildFlagRequest(commentText, body, flaggedType);
    }

    public void fetchTranslation(final int appId, final int contentId) {
        // buildTranslationParams runs when this method is called, before subscription, so the
        // locale is read at that moment.
        HubApi.getInstance().fetchTranslationFor(appId, contentId, buildTranslationParams())
                .doOnSubscribe(s -> surveyLoadingState.postValue(LoadingState2.LOADING))
                .doFinally(() -> surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED))
                .map(model -> parseTranslationResponse(model))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(translationObserver);
    }
    /**
     * NewPreferenceHelper.userLocale is read on each call. If it is null, HashMap stores the null
     * under langCode.
     */
    public final Map<String, String> buildTranslationParams() {
        Map<String, String> params = new HashMap<>();
        params.put("langCode", NewPreferenceHelper.userLocale);
        return params;
    }

    public void fetchComment(int appId, int commentId) {
        // Failures go to handleCommentLoadFailure, which posts an error event and completes
        // without a value.
        HubApi.getInstance().fetchComment(commentId, 0)
                .doOnSubscribe(s -> onCommentPageLoadStart(commentId, s))
                .doFinally(() -> surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED))
                .map(model -> parseCommentResponse(model))
                .onErrorResumeNext(e -> handleCommentLoadFailure(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getCommentObserver);
    }
    /**
     * The loading state is shown only when commentId is 0, but doFinally posts LOADING_COMPLETED
     * in every case.
     */
    public final void onCommentPageLoadStart(int commentId, Disposable disposable) throws Exception {
        if (commentId == 0) {
            surveyLoadingState.postValue(LoadingState2.LOADING);
        }
    }
    public final Observable<Comment> handleCommentLoadFailure(Throwable error) throws Exception {
        ErrorEvent errorEvent;
        if (error instanceof HttpException) {
            // On a milestone thread, an HTTP 409 is shown as the empty comments message instead of
            // the server's error. Every other failure is shown as it is, in the error view.
            if (((HttpException) error).code() == 409 && commentType == CommentsFragment.MilestoneType.MILESTONE.getValue()) {
                ServerException exception = new ServerException(getApplication().getString(StringResources.empty_msg_comments), ErrorType.ERROR_VIEW);
                errorEvent = new ErrorEvent(exception, ErrorType.ERROR_VIEW);
            } else {
                errorEvent = new ErrorEvent(error, ErrorType.ERROR_VIEW);
            }
        } else {
            errorEvent = new ErrorEvent(error, ErrorType.ERROR_VIEW);
        }
        toastMessage.postValue(errorEvent);
        // Completes without a comment, so getCommentObserver publishes nothing and the thread
        // keeps the comment it shows.
        return Observable.empty();
    }

    /**
     * Page 0 is treated as the first page. Results are parsed by parseCommentsResponse, and any
     * failure becomes an empty list for commentsObserver.
     */
    public void fetchComments(int appId, int page) {
        HubApi.getInstance().fetchComments(appId, page)
                .doOnSubscribe(s -> onCommentsLoadStart(page, s))
                .doFinally(() -> surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED))
                .map(model -> parseCommentsResponse(model))
                .onErrorReturn(e -> handleCommentsFailure(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commentsObserver);
    }
    /**
     * Only page 0 shows the loading state, so fetching later pages leaves surveyLoadingState alone
     * until doFinally.
     */
    public final void onCommentsLoadStart(int page, Disposable disposable) throws Exception {
        if (page == 0) {
            surveyLoadingState.postValue(LoadingState2.LOADING);
        }
    }
    public final List<Comment> handleCommentsFailure(Throwable error) throws Exception {
        ErrorEvent errorEvent;
        if (error instanceof HttpException) {
            // The same 409 milestone rule as handleCommentLoadFailure applies here, but the
            // fallback is a list instead of an empty stream.
            if (((HttpException) error).code() == 409 && commentType == CommentsFragment.MilestoneType.MILESTONE.getValue()) {
                ServerException exception = new ServerException(getApplication().getString(StringResources.empty_msg_comments), ErrorType.ERROR_VIEW);
                errorEvent = new ErrorEvent(exception, ErrorType.ERROR_VIEW);
            } else {
                errorEvent = new ErrorEvent(error, ErrorType.ERROR_VIEW);
            }
        } else {
            errorEvent = new ErrorEvent(error, ErrorType.ERROR_VIEW);
        }
        toastMessage.postValue(errorEvent);
        // Returns an empty fallback list. commentsObserver clears the list and shows the empty
        // message.
        return new ArrayList<>();
    }

    /**
     * comment is used only by the fallback, which flips its liked flag and count when the request
     * fails. On success the server's comment goes through parseLikeResponse. commentIdToLike
     * selects the target.
     */
    public void likeComment(final Comment comment, final int appId, final int commentIdToLike, LikeRequest likeRequest) {
        HubApi.getInstance().likeComment(appId, commentIdToLike, likeRequest)
                .doOnSubscribe(s -> loadingState.postValue(LoadingState2.LOADING))
                .doFinally(() -> loadingState.postValue(LoadingState2.LOADING_COMPLETED))
                .map(model -> parseLikeResponse(model))
                .onErrorReturn(e -> toggleCommentLike(comment, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commentObserver);
    }

    /**
     * The like request is sent through fetchCommentReplies with replyId. A failure flips the
     * caller's reply through toggleRepliesLike.
     */
    public void likeReply(CommentReplies reply, int appId, int replyId, LikeRequest likeRequest) {
        HubApi.getInstance().fetchCommentReplies(appId, replyId, likeRequest)
                .doOnSubscribe(s -> loadingState.postValue(LoadingState2.LOADING))
                .doFinally(() -> loadingState.postValue(LoadingState2.LOADING_COMPLETED))
                .map(model -> parseRepliesResponse(model))
                .onErrorReturn(e -> toggleRepliesLike(reply, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(repliesObserver);
    }

    /**
     * An edited comment is parsed the same way as a new one, so commentCount is taken from the
     * returned comment.
     */
    public void updateComment(int appId, int commentId, CommentRequest commentRequest) {
        HubApi.getInstance().editComment(appId, commentId, commentRequest)
                .doOnSubscribe(s -> loadingState.postValue(LoadingState2.LOADING))
                .doFinally(() -> loadingState.postValue(LoadingState2.LOADING_COMPLETED))
                .map(model -> parseLikeResponse(model))
                .onErrorReturn(e -> errorFailure(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commentObserver);
    }
    /**
     * Fallback for updateComment. It posts the error as a toast and returns an empty Comment, as
     * postFailureMessage does.
     */
    public final Comment errorFailure(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_TOAST);
        toastMessage.postValue(errorEvent);
        return new Comment();
    }

    /**
     * The reply is addressed by both commentIdToPostTo and replyId. Failures become an empty
     * CommentReplies through handleReplyUpdateError.
     */
    public void updateReply(final int appId, final int commentIdToPostTo, final int replyId, final CommentRequest commentRequest) {
        HubApi.getInstance().editReply(appId, commentIdToPostTo, replyId, commentRequest)
                .doOnSubscribe(s -> loadingState.postValue(LoadingState2.LOADING))
                .doFinally(() -> loadingState.postValue(LoadingState2.LOADING_COMPLETED))
                .map(model -> parseRepliesResponse(model))
                .onErrorReturn(e -> handleReplyUpdateError(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(repliesObserver);
    }
    public final CommentReplies handleReplyUpdateError(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_TOAST);
        toastMessage.postValue(errorEvent);
        return new CommentReplies();
    }

    /**
     * This is the only delete path that lowers commentCount, through handleDeleteResponse.
     */
    public void deleteComment(final int commentId) {
        HubApi.getInstance().fetchDeletedComment(commentId)
                .doOnSubscribe(s -> onCommentLoadStart(s))
                .doFinally(() -> onCommentLoadComplete())
                .map(model -> handleDeleteResponse(model))
                .onErrorReturn(e -> handleDeleteError(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleteObserver);
    }
    public final void onCommentLoadStart(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }
    public final void onCommentLoadComplete() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }
    public final DeletedComment handleDeleteError(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_TOAST);
        toastMessage.postValue(errorEvent);
        return new DeletedComment();
    }

    /**
     * Deleting a reply goes through parseDeleteResponse, so commentCount is not changed.
     */
    public void deleteReply(int commentId, int replyId) {
        HubApi.getInstance().fetchDeletedCommentById(commentId, replyId)
                .doOnSubscribe(s -> surveyLoadingState.postValue(LoadingState2.LOADING))
                .doFinally(() -> surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED))
                .map(model -> parseDeleteResponse(model))
                .onErrorReturn(e -> handleReplyError(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleteObserver);
    }
    public final DeletedComment handleReplyError(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_TOAST);
        toastMessage.postValue(errorEvent);
        return new DeletedComment();
    }

    /**
     * The default is the empty comments string. For a milestone with canWish set, the result is
     * the wish prefix, a space, and the user's first name, or the full name when the first name is
     * null or empty. For other types with canWish set, it is the can-comment string. A milestone
     * without canWish keeps the default.
     */
    public String getEmptyMessage() {
        emptyMsgStr = getApplication().getString(StringResources.empty_msg_comments);
        if (commentType == CommentsFragment.MilestoneType.MILESTONE.getValue()) {
            if (canWish) {
                String wishPrefix = getApplication().getString(StringResources.empty_msg_wish_can_wish);
                userData.getFirstName();
                // Fall back to the full name when no first name is set
                emptyMsgStr = wishPrefix + " " + (userData.getFirstName() != null && !userData.getFirstName().isEmpty() && !userData.getFirstName().equalsIgnoreCase("") ? userData.getFirstName() : userData.getFullName());
            }
        } else {
            if (canWish) {
                emptyMsgStr = getApplication().getString(StringResources.empty_msg_wish_can_comment);
            }
        }
        return emptyMsgStr;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isHasMoreUsers() {
        return hasMoreUsers;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Stores the context that getEmptyMessage and the failure handlers read. Call it before
     * loading comments.
     */
    public void setCommentContext(int type, boolean wish, boolean owner, UserData currentUser) {
        this.commentType = type;
        this.canWish = wish;
        this.isOwner = owner;
        this.userData = currentUser;
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return loadingState;
    }

    /**
     * Exposes the inherited surveyLoadingState, which the fetch, flag, translation and delete
     * chains update.
     */
    public MutableLiveData<LoadingState2> getActionState() {
        return surveyLoadingState;
    }

    /**
     * toastMessage carries every error event and the empty-message CommentError posted by
     * commentsObserver.
     */
    public MutableLiveData<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public MutableLiveData<Integer> getCommentCount() {
        return commentCount;
    }

    public MutableLiveData<List<Comment>> getComments() {
        return comments;
    }

    public MutableLiveData<List<UserData>> getLikers() {
        return likeList;
    }

    public MutableLiveData<DeletedComment> getDeletedComment() {
        return deletedComment;
    }

    public MutableLiveData<Comment> getUpdatedComment() {
        return updatedComment;
    }

    public MutableLiveData<Comment> getLikedComment() {
        return likedComment;
    }

    public MutableLiveData<CommentReplies> getUpdatedReplies() {
        return updatedReplies;
    }

    public MutableLiveData<Comment> getFlaggedComment() {
        return flaggedComment;
    }

    public MutableLiveData<BaseModel<Translation>> getTranslation() {
        return translation;
    }
}

/*
 * Runs a content screen's server calls (like, bookmark, acknowledge, flag, RSVP, share lookup and
 * several content loads) as RxJava chains that subscribe on the io scheduler and deliver on the
 * main thread. Each public action builds its request, often by filling a JSONObject and converting
 * it with Gson. It then calls HubApi, unwraps the BaseModel envelope with an extract method, and
 * hands the result to an Observer field that posts it to one LiveData. Every chain posts to the
 * shared loadingStateLive when subscribed and again when it ends, and most failures reach
 * errorLive as ErrorEvents tagged toast, alert or view. Like, bookmark and acknowledge first store
 * their argument in currentContent, which their error paths post back as a fallback.
 */
package app.content;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.helpers.AppHelper;
import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.rx.DisposableManager;
import app.upload.GsonProvider;
import app.upload.HubApi;
import app.upload.LoadingState2;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Attendee;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.ExternalShare;
import com.cybenex.content.new_models.Request.AcknowledgeRequest;
import com.cybenex.content.new_models.Request.BookmarkRequest;
import com.cybenex.content.new_models.Request.FlagRequest;
import com.cybenex.content.new_models.Request.LikeRequest;
import com.cybenex.content.new_models.Request.RsvpRequest;
import com.cybenex.preferences.NewPreferenceHelper;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import org.json.JSONObject;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

public class ContentViewModel extends InteractionDetailsViewModel {
    /**
     * Written by likeContent, bookmarkContent and acknowledgeContent before each request, so it
     * holds the argument of the most recent of those calls; their error fallbacks read it.
     */
    public Content currentContent;

    /**
     * Filled by ratingObserver, so results of both loadContentWithParams and updateApprovalStatus
     * arrive here.
     */
    public MutableLiveData<Content> contentLive = new MutableLiveData<>();

    /**
     * Receives loadPublicContent results through reportObserver.
     */
    public MutableLiveData<Content> publicContentLive = new MutableLiveData<>();

    /**
     * Receives loadUpdate results through updateObserver.
     */
    public MutableLiveData<Content> updateLive = new MutableLiveData<>();

    /**
     * Gets the server's updated content after a like, or currentContent when the request fails.
     */
    public MutableLiveData<Content> likeLive = new MutableLiveData<>();

    /**
     * Gets the content returned by flagContent; failures go to errorLive as alerts instead.
     */
    public MutableLiveData<Content> flagLive = new MutableLiveData<>();

    /**
     * Holds the Attendee returned by submitRsvp.
     */
    public MutableLiveData<Attendee> attendeeLive = new MutableLiveData<>();

    /**
     * Holds shares from loadShare whose id is non-zero.
     */
    public MutableLiveData<ExternalShare> shareLive = new MutableLiveData<>();

    /**
     * Gets updated content after a bookmark toggle, or currentContent when it fails.
     */
    public MutableLiveData<Content> bookmarkLive = new MutableLiveData<>();

    /**
     * Gets updated content after an acknowledgement toggle, or currentContent when it fails.
     */
    public MutableLiveData<Content> acknowledgeLive = new MutableLiveData<>();

    /**
     * Fed by loadReport through rsvpObserver.
     */
    public MutableLiveData<Content> reportLive = new MutableLiveData<>();

    /**
     * Shared by every request here: each posts LOADING (CIRCULAR_LOADING for loadShare) on
     * subscribe and the matching completed value when it ends, so with overlapping requests the
     * latest post decides the shown state.
     */
    public MutableLiveData<LoadingState2> loadingStateLive = new MutableLiveData<>();

    /**
     * Receives ErrorEvent objects, which must therefore be Throwables; the ErrorType on each
     * selects toast, alert or error-view display.
     */
    public MutableLiveData<Throwable> errorLive = new MutableLiveData<>();


    public ContentViewModel(Application application) {
        super(application);
        // Applies the locale stored in NewPreferenceHelper before any request can run.
        AppHelper.setAppLanguage(application, NewPreferenceHelper.getLocale(application));
    }

    /**
     * The JSONObject is created now but filled only when the returned Callable runs, which
     * fromCallable does at subscription time on the io thread.
     */
    private Callable<FlagRequest> flagItemCallable(String comment, int flagType) {
        final JSONObject jsonObject = new JSONObject();
        return () -> buildFlagRequest(comment, jsonObject, flagType);
    }

    /**
     * A null or empty comment is left out. Example: comment "spam" with flagType 2 gives
     * {"comment":"spam","flagged":true,"type":2}, which Gson maps onto FlagRequest; Gson leaves
     * any FlagRequest field with no matching key at its default.
     */
    public static FlagRequest buildFlagRequest(String comment, JSONObject jsonObject, int flagType) throws Exception {
        if (!TextUtils.isEmpty(comment)) {
            jsonObject.put("comment", comment);
        }
        jsonObject.put("flagged", true);
        jsonObject.put("type", flagType);
        return GsonProvider.getGson().fromJson(jsonObject.toString(), FlagRequest.class);
    }

    /**
     * No onErrorReturn here, so a failed build, a network error or the ServerException from
     * extractRatedContent reaches flagObserver.onError and shows as an alert. The loading helpers
     * used post the same values as every other chain.
     */
    public void flagContent(int contentID, String comment, int flagType) {
        Observable.fromCallable(flagItemCallable(comment, flagType))
                .flatMap(flagRequest -> flagContent(contentID, flagRequest))
                .doOnSubscribe(this::showAttendeeLoadingStart)
                .doFinally(this::hideRsvpLoading)
                .map(this::extractRatedContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(flagObserver);
    }

    /**
     * Runs from doOnSubscribe, which sits upstream of subscribeOn and so executes on an io thread;
     * postValue is used because LiveData's setValue may only be called on the main thread.
     */
    public final void showAttendeeLoadingStart(Disposable disposable) throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING);
    }

    /**
     * Runs from doFinally after the chain completes, fails or is disposed, also off the main
     * thread.
     */
    public final void hideRsvpLoading() throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Receives the status already negated by acknowledgeContent.
     */
    public final Callable<AcknowledgeRequest> createAcknowledgeCallable(boolean status) {
        final JSONObject jsonObject = new JSONObject();
        return () -> buildAcknowledgeRequest(jsonObject, status);
    }

    /**
     * Example: status false gives {"acknowledgement":false}, which Gson maps onto
     * AcknowledgeRequest.
     */
    public static AcknowledgeRequest buildAcknowledgeRequest(JSONObject jsonObject, boolean status) throws Exception {
        jsonObject.put("acknowledgement", status);
        return GsonProvider.getGson().fromJson(jsonObject.toString(), AcknowledgeRequest.class);
    }

    /**
     * Same deferred JSONObject pattern as the flag and acknowledge callables.
     */
    public final Callable<BookmarkRequest> createBookmarkCallable(boolean status) {
        final JSONObject jsonObject = new JSONObject();
        return () -> buildBookmarkRequest(jsonObject, status);
    }

    /**
     * Example: status true gives {"isBookmark":true}; a BookmarkRequest field with no matching key
     * stays at its default.
     */
    public static BookmarkRequest buildBookmarkRequest(JSONObject jsonObject, boolean status) throws Exception {
        jsonObject.put("isBookmark", status);
        return GsonProvider.getGson()
                .fromJson(jsonObject.toString(), BookmarkRequest.class);
    }

    public final Callable<LikeRequest> createLikeCallable(boolean status) {
        final JSONObject jsonObject = new JSONObject();
        return () -> buildLikeRequest(jsonObject, status);
    }

    /**
     * Example: status true gives {"like":true}.
     */
    public static LikeRequest buildLikeRequest(JSONObject jsonObject, boolean status) throws Exception {
        jsonObject.put("like", status);
        return GsonProvider.getGson().fromJson(jsonObject.toString(), LikeRequest.class);
    }

    /**
     * Each static helper only forwards to the HubApi singleton; they are called inside flatMap, so
     * any exception they raise flows down the chain as an error.
     */
    public static ObservableSource<BaseModel<Content>> flagContent(int contentId, FlagRequest flagRequest) throws Exception {
        return HubApi.getInstance().postFlag(contentId, flagRequest);
    }

    public static ObservableSource<BaseModel<Content>> acknowledgeContent(Content content, AcknowledgeRequest request) throws Exception {
        // Reads content.getContentId(), so the Content passed in must not be null.
        return HubApi.getInstance().postAcknowledge(content.getContentId(), request);
    }

    public static ObservableSource<BaseModel<Content>> bookmarkContent(Content content, BookmarkRequest bookmarkRequest) throws Exception {
        return HubApi.getInstance().bookmarkContent(content.getContentId(), bookmarkRequest);
    }

    public static ObservableSource<BaseModel<Content>> likeContent(Content content, LikeRequest likeContent) throws Exception {
        return HubApi.getInstance().postLike(content.getContentId(), likeContent);
    }

    /**
     * Sends an acknowledgement with the inverse of isBookmarkAcknowledged. Example: true sends
     * false. The result goes to ackObserver, which posts to acknowledgeLive.
     */
    public void acknowledgeContent(Content content) {
        // Stored before subscribing so reportLoadError and ackObserver.onError can fall back to
        // the pre-request content.
        currentContent = content;
        // Read on the calling thread, so a null content throws here before any request or loading
        // state starts.
        boolean isBookmarkAcknowledged = content.isAcknowledged();

        // onErrorReturn catches every upstream failure, including the ServerException from
        // extractAcknowledgedContent, posts a toast and emits currentContent; ackObserver
        // therefore normally sees onNext even when the request fails.
        Observable.fromCallable(createAcknowledgeCallable(!isBookmarkAcknowledged))
                .flatMap(contentAck -> acknowledgeContent(content, contentAck))
                .doOnSubscribe(this::showBookmarkLoadingStart)
                .doFinally(this::showBookmarkLoadingEnd)
                .map(this::extractAcknowledgedContent)
                .onErrorReturn(this::reportLoadError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ackObserver);
    }

    public final void showBookmarkLoadingStart(Disposable disposable) throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING);
    }

    public final void showBookmarkLoadingEnd() throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * An invalid envelope becomes a ServerException with the server's message; in
     * acknowledgeContent it is caught by onErrorReturn and shown as a toast, not an alert. A valid
     * model with null data makes RxJava's map signal a NullPointerException instead, which is
     * caught the same way.
     */
    public final Content extractAcknowledgedContent(BaseModel<Content> model) throws Exception {
        if (!model.isValid()) {
            throw new ServerException(model.getMessage(), ErrorType.ERROR_ALERT);
        }
        return model.getData();
    }

    /**
     * Posts a toast error and returns currentContent as the value for this stream.
     */
    public final Content reportLoadError(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_TOAST);
        errorLive.postValue(errorEvent);
        // Returns whatever currentContent holds at the time of failure, which a later like,
        // bookmark or acknowledge call may already have replaced.
        return currentContent;
    }

    /**
     * Sends a bookmark request with the inverse of isBookmarked. The result goes to
     * bookmarkObserver, which posts to bookmarkLive through getBookmarkLiveData.
     */
    public void bookmarkContent(Content content) {
        currentContent = content;
        // Read on the calling thread; a null content throws here before the chain is built.
        boolean isBookmarked = content.isBookmark();

        // The loading helpers, extractContentAlert and reportFlagError used here behave like their
        // acknowledge counterparts; reportFlagError is the fallback for this bookmark chain, while
        // flagContent has no fallback.
        Observable.fromCallable(createBookmarkCallable(!isBookmarked))
                .flatMap(contentBookmark -> bookmarkContent(content, contentBookmark))
                .doOnSubscribe(this::showFlagLoadingStart)
                .doFinally(this::showFlagLoadingEnd)
                .map(this::extractContentAlert)
                .onErrorReturn(this::reportFlagError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bookmarkObserver);
    }

    public final void showFlagLoadingStart(Disposable disposable) throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING);
    }

    public final void showFlagLoadingEnd() throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Invalid responses throw ServerException with the server's message; inside bookmarkContent
     * that becomes a toast through reportFlagError.
     */
    public final Content extractContentAlert(BaseModel<Content> model) throws Exception {
        if (!model.isValid()) {
            throw new ServerException(model.getMessage(), ErrorType.ERROR_ALERT);
        }
        return model.getData();
    }

    /**
     * Posts a toast error and returns currentContent as the value for this stream.
     */
    public final Content reportFlagError(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_TOAST);
        errorLive.postValue(errorEvent);
        return currentContent;
    }

    /**
     * Sends a like request with the inverse of isLiked. The result goes to likeObserver, which
     * posts to likeLive.
     */
    public void likeContent(Content content) {
        // Saves content for the error fallback; isLiked() is read on the calling thread, so null
        // content throws before the chain starts.
        currentContent = content;
        // Shares extractRatedContent with flagContent, but unlike that chain, onErrorReturn here
        // turns any failure into a toast plus currentContent.
        Observable.fromCallable(createLikeCallable(!content.isLiked()))
                .flatMap(contentLike -> likeContent(content, contentLike))
                .doOnSubscribe(this::showLikeLoadingStart)
                .doFinally(this::showLikeLoadingEnd)
                .map(this::extractRatedContent)
                .onErrorReturn(this::reportLikeError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(likeObserver);
    }

    public final void showLikeLoadingStart(Disposable disposable) throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING);
    }

    public final void showLikeLoadingEnd() throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Used by likeContent and flagContent; its ERROR_ALERT type reaches the user only in
     * flagContent, where no onErrorReturn intervenes.
     */
    public final Content extractRatedContent(BaseModel<Content> model) throws Exception {
        if (!model.isValid()) {
            throw new ServerException(model.getMessage(), ErrorType.ERROR_ALERT);
        }
        return model.getData();
    }

    /**
     * Posts a toast error and returns currentContent as the value for this stream.
     */
    public final Content reportLikeError(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_TOAST);
        errorLive.postValue(errorEvent);
        return currentContent;
    }


    /**
     * Every listed type and every unlisted type end up with the same
     * fetchContentPreferences(pageId) call. The result goes to reportObserver, which posts to
     * publicContentLive.
     */
    public void loadPublicContent(int contentType, String pageId) {
        Observable<BaseModel<Content>> shortContent = HubApi.getInstance().fetchContentPreferences(pageId);
        switch (contentType) {
            case 1:
            case 2:
            case 4:
                shortContent = HubApi.getInstance().fetchContentPreferences(pageId);
                break;
            case 3:
                shortContent = HubApi.getInstance().fetchContentPreferences(pageId);
                break;
            case 7:
                shortContent = HubApi.getInstance().fetchContentPreferences(pageId);
                break;
        }
        // extractContent turns an invalid or empty response into an ApiException of type
        // ERROR_VIEW, which reportObserver posts to errorLive.
        shortContent.doOnSubscribe(this::showContentLoadingStart)
                .doFinally(this::showContentLoadingEnd)
                .map(this::extractContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reportObserver);
    }

    public final void showContentLoadingStart(Disposable disposable) throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING);
    }

    public final void showContentLoadingEnd() throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Both failure cases use the localized empty_data message; the null check raises a readable
     * ApiException where RxJava's map would otherwise fail on a null result. Used by
     * loadPublicContent, updateApprovalStatus, loadContentWithParams and loadReport.
     */
    private Content extractContent(BaseModel<Content> model) throws Exception {
        if (!model.isValid()) {
            throw new ApiException(getApplication().getString(StringResources.empty_data), ErrorType.ERROR_VIEW);
        }
        if (model.getData() == null) {
            throw new ApiException(getApplication().getString(StringResources.empty_data), ErrorType.ERROR_VIEW);
        }
        return model.getData();
    }

    /**
     * The result goes to updateObserver, which posts to updateLive. Errors are shown in the
     * error view.
     */
    public void loadUpdate(String contentId, String contentType) {
        // subscribeOn still moves the subscription to io although it comes after observeOn, since
        // it acts on the upstream wherever it is placed; only updateObserver runs on the main
        // thread.
        HubApi.getInstance().fetchContent(contentId, contentType)
                .doOnSubscribe(this::showUpdateLoadingStart)
                .doFinally(this::showUpdateLoadingEnd)
                .map(this::extractEmptyCheckedContent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(updateObserver);
    }

    public final void showUpdateLoadingStart(Disposable disposable) throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING);
    }

    public final void showUpdateLoadingEnd() throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Same checks and messages as extractContent, used by loadUpdate.
     */
    public final Content extractEmptyCheckedContent(BaseModel<Content> model) throws Exception {
        if (!model.isValid()) {
            throw new ApiException(getApplication().getString(StringResources.empty_data), ErrorType.ERROR_VIEW);
        }
        if (model.getData() == null) {
            throw new ApiException(getApplication().getString(StringResources.empty_data), ErrorType.ERROR_VIEW);
        }
        return model.getData();
    }

    /**
     * Example: status 1 with plusOnes 2 sets both fields; plusOnes 0 or negative sets only the
     * status, leaving the guest count at RsvpRequest's default.
     */
    public final RsvpRequest buildRsvpRequest(int status, int plusOnes) {
        RsvpRequest request = new RsvpRequest();
        request.setRsvpStatus(status);

        if (plusOnes > 0) {
            request.setAdditionalGuestsCount(plusOnes);
        }

        return request;
    }

    public void submitRsvp(int contentId, int status, int plusOnes) {
        // No onErrorReturn, so request failures and the ServerException from extractAttendee reach
        // attendeeObserver.onError and show as alerts.
        HubApi.getInstance().rsvpAttendee(contentId, buildRsvpRequest(status, plusOnes))
                .doOnSubscribe(this::showRsvpLoadingStart)
                .doFinally(this::showRsvpLoadingEnd)
                .map(this::extractAttendee)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attendeeObserver);
    }

    public final void showRsvpLoadingStart(Disposable disposable) throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING);
    }

    public final void showRsvpLoadingEnd() throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * For an invalid response, prefers the server's message and falls back to the localized
     * empty_data string when that message is null or empty; both throw ERROR_ALERT.
     */
    public final Attendee extractAttendee(BaseModel<Attendee> model) throws Exception {
        if (model.isValid()) {
            return model.getData();
        }
        if (!TextUtils.isEmpty(model.getMessage())) {
            throw new ServerException(model.getMessage(), ErrorType.ERROR_ALERT);
        }
        throw new ServerException(getApplication().getResources().getString(StringResources.empty_data), ErrorType.ERROR_ALERT);
    }

    public void updateApprovalStatus(String pageName, int commentStatus) {
        // Delivers through ratingObserver, so results land in contentLive alongside
        // loadContentWithParams results, and failures show in the error view.
        HubApi.getInstance().fetchContentByKey(pageName, commentStatus)
                .doOnSubscribe(this::showCommentLoading)
                .doFinally(this::hideCommentLoading)
                .map(this::extractContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ratingObserver);
    }

    public final void showCommentLoading(Disposable disposable) throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING);
    }

    public final void hideCommentLoading() throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING_COMPLETED);
    }

    public void loadShare(int surveyID) throws Exception {
        // Uses the circular loading states instead of LOADING. Upstream failures never reach
        // shareObserver.onError, because reportShareError replaces them with a posted alert and an
        // empty share.
        HubApi.getInstance().fetchExternalShare(surveyID)
                .doOnSubscribe(this::showCircularLoadingStart)
                .doFinally(this::showCircularLoadingEnd)
                .map(this::extractShare)
                .onErrorReturn(this::reportShareError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shareObserver);
    }

    public final void showCircularLoadingStart(Disposable disposable) throws Exception {
        loadingStateLive.postValue(LoadingState2.CIRCULAR_LOADING);
    }

    public final void showCircularLoadingEnd() throws Exception {
        loadingStateLive.postValue(LoadingState2.CIRCULAR_LOADING_COMPLETED);
    }

    /**
     * An invalid response throws ServerException, which onErrorReturn in loadShare converts into
     * the alert and fallback share.
     */
    public final ExternalShare extractShare(BaseModel<ExternalShare> model) throws Exception {
        if (!model.isValid()) {
            throw new ServerException(model.getMessage(), ErrorType.ERROR_ALERT);
        }
        return model.getData();
    }

    // Falls back to an empty share, which the share observer ignores.
    public final ExternalShare reportShareError(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_ALERT);
        errorLive.postValue(errorEvent);
        return new ExternalShare();
    }

    /**
     * Routes by viewType. 1, 2 and 4 call fetchContentPreferenceFor(pageURL) when isPageID is true
     * and fetchContentByQuery otherwise. 3 calls fetchContentByFilter, and 7 calls
     * fetchContentByName when isPageID is true and fetchContentByTerm otherwise. Any other
     * viewType keeps the fetchContentByQuery source built first. Example: viewType 7 with isPageID
     * true calls fetchContentByName(pageURL) and ignores params.
     */
    public void loadContentWithParams(int viewType, String pageURL, Map<String, String> params, Boolean isPageID) {
        Observable<BaseModel<Content>> shortContent = HubApi.getInstance().fetchContentByQuery(pageURL, params);
        switch (viewType) {
            case 1:
            case 2:
            case 4:
                // isPageID is a boxed Boolean; unboxing null here or in case 7 throws
                // NullPointerException on the calling thread, while viewType 3 and unlisted values
                // never read it.
                if (isPageID) {
                    shortContent = HubApi.getInstance().fetchContentPreferenceFor(pageURL);
                } else {
                    shortContent = HubApi.getInstance().fetchContentByQuery(pageURL, params);
                }
                break;
            case 3:
                shortContent = HubApi.getInstance().fetchContentByFilter(pageURL, params);
                break;
            case 7:
                shortContent = !isPageID ? HubApi.getInstance().fetchContentByTerm(pageURL, params)
                        : HubApi.getInstance().fetchContentByName(pageURL);
                break;
        }
        // Results go through ratingObserver to contentLive; failures appear in the error view.
        shortContent.doOnSubscribe(this::showRatingLoadingStart)
                .doFinally(this::showRatingLoadingEnd)
                .map(this::extractContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ratingObserver);
    }

    public final void showRatingLoadingStart(Disposable disposable) throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING);
    }

    public final void showRatingLoadingEnd() throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Results reach reportLive through rsvpObserver, whose onError only calls logError, so
     * failures here post nothing to errorLive.
     */
    public void loadReport(int surveyId, int surveyStatus) {
        HubApi.getInstance().fetchContentRange(surveyId, surveyStatus)
                .doOnSubscribe(this::showReportLoadingStart)
                .doFinally(this::showReportLoadingEnd)
                .map(this::extractContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsvpObserver);
    }

    public final void showReportLoadingStart(Disposable disposable) throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING);
    }

    public final void showReportLoadingEnd() throws Exception {
        loadingStateLive.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * These getters return the mutable fields themselves, so callers can post to them as well as
     * observe them.
     */
    public MutableLiveData<Content> getContentLiveData() {
        return contentLive;
    }

    public MutableLiveData<Attendee> getAttendeeLiveData() {
        return attendeeLive;
    }

    public MutableLiveData<ExternalShare> getShareLiveData() {
        return shareLive;
    }

    public MutableLiveData<Content> getUpdateLiveData() {
        return updateLive;
    }

    public MutableLiveData<Content> getPublicContentLiveData() {
        return publicContentLive;
    }

    public MutableLiveData<Content> getLikeLiveData() {
        return likeLive;
    }

    public MutableLiveData<Content> getFlagLiveData() {
        return flagLive;
    }

    public MutableLiveData<Content> getBookmarkLiveData() {
        return bookmarkLive;
    }

    public MutableLiveData<Content> getAcknowledgeLiveData() {
        return acknowledgeLive;
    }

    public MutableLiveData<Content> getReportLiveData() {
        return reportLive;
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return loadingStateLive;
    }

    public MutableLiveData<Throwable> getErrorLive() {
        return errorLive;
    }

    /**
     * Posts loaded content to updateLive. Errors go to the error view rather than a toast.
     */
    public Observer<Content> updateObserver = new Observer<Content>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Content content) {
            getUpdateLiveData().postValue(content);
        }

        @Override
        public void onError(Throwable e) {
            // ERROR_VIEW here, as in ratingObserver and reportObserver; the like, bookmark and
            // acknowledge paths use toasts, while flag, RSVP and share use alerts.
            ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_VIEW);
            errorLive.postValue(errorEvent);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Since likeContent's onErrorReturn absorbs upstream errors, failures normally arrive as
     * onNext with currentContent; onError runs only when that fallback itself fails.
     */
    public Observer<Content> likeObserver = new Observer<Content>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Content content) {
            getLikeLiveData().postValue(content);
        }

        @Override
        public void onError(Throwable e) {
            // Re-post the unchanged content so the UI reverts its state.
            getLikeLiveData().postValue(currentContent);
            ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_TOAST);
            errorLive.postValue(errorEvent);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Fed by bookmarkContent, whose onErrorReturn normally turns failures into onNext with
     * currentContent.
     */
    public Observer<Content> bookmarkObserver = new Observer<Content>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Content content) {
            getBookmarkLiveData().postValue(content);
        }

        @Override
        public void onError(Throwable e) {
            // Re-posts the pre-request content so a reverted state reaches bookmarkLive observers.
            getBookmarkLiveData().postValue(currentContent);
            ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_TOAST);
            errorLive.postValue(errorEvent);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Fed by acknowledgeContent; as with likes and bookmarks, most failures arrive through onNext
     * after reportLoadError.
     */
    public Observer<Content> ackObserver = new Observer<Content>() {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Content content) {
            getAcknowledgeLiveData().postValue(content);
        }

        @Override
        public void onError(Throwable e) {
            // Re-posts the pre-request content to acknowledgeLive before the toast error.
            getAcknowledgeLiveData().postValue(currentContent);
            ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_TOAST);
            errorLive.postValue(errorEvent);
        }

        @Override
        public void onComplete() {

        }

    };

    /**
     * Shared by loadContentWithParams and updateApprovalStatus; both write contentLive.
     */
    public Observer<Content> ratingObserver = new Observer<Content>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Content content) {
            getContentLiveData().postValue(content);
        }

        @Override
        public void onError(Throwable e) {
            ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_VIEW);
            errorLive.postValue(errorEvent);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Serves loadPublicContent and posts to publicContentLive.
     */
    public Observer<Content> reportObserver = new Observer<Content>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Content content) {
            getPublicContentLiveData().postValue(content);
        }

        @Override
        public void onError(Throwable e) {
            ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_VIEW);
            errorLive.postValue(errorEvent);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Serves loadReport and posts to reportLive.
     */
    public Observer<Content> rsvpObserver = new Observer<Content>() {

        @Override
        public void onSubscribe(Disposable d) {
            // The only observer here that keeps its Disposable, passing it to DisposableManager;
            // the others discard theirs.
            DisposableManager.add(d);
        }

        @Override
        public void onNext(Content content) {
            if (content != null) {
                getReportLiveData().postValue(content);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Failures are only logged; nothing is posted to errorLive or reportLive.
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Receives flagContent failures directly, as alerts, because that chain has no onErrorReturn.
     */
    public Observer<Content> flagObserver = new Observer<Content>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Content content) {
            getFlagLiveData().postValue(content);
        }

        @Override
        public void onError(Throwable e) {
            ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_ALERT);
            errorLive.postValue(errorEvent);
        }

        @Override
        public void onComplete() {

        }
    };

    public Observer<ExternalShare> shareObserver = new Observer<ExternalShare>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(ExternalShare share) {
            if (share.getShareId() != 0) {
                getShareLiveData().postValue(share);
            }
        }

        // Left empty because reportShareError has already posted the alert for upstream failures
        // and replaced them with a fallback share.
        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Serves submitRsvp; failures, including missing-message responses, become alerts.
     */
    public Observer<Attendee> attendeeObserver = new Observer<Attendee>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Attendee attendee) {
            getAttendeeLiveData().postValue(attendee);
        }

        @Override
        public void onError(Throwable e) {
            ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_ALERT);
            errorLive.postValue(errorEvent);
        }

        @Override
        public void onComplete() {

        }
    };
}

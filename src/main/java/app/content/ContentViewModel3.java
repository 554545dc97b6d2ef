/*
 * Runs four network calls through HubApi (create a post, update it, fetch content by id, fetch the
 * recognition config) and exposes each result as LiveData. Every call follows the same pipeline: a
 * start hook, the request on an io thread, unwrapping of the BaseModel, delivery on the main
 * thread to one of three shared observers. The observers add their subscriptions to one
 * CompositeDisposable, which onCleared clears. A shared counter drives the inherited
 * surveyLoadingState across all calls, and errors go to the inherited exceptionLiveData or
 * toastMessage.
 */
package app.content;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.RecognitionConfig;
import com.cybenex.content.new_models.Request.ContentPostRequest;

import app.interaction2.InteractionDetailsViewModel;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.atomic.AtomicInteger;

import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

import app.upload.HubApi;
import app.upload.LoadingState2;

public class ContentViewModel3 extends InteractionDetailsViewModel {

    /**
     * Receives content from both submitPost and submitUpdate, since both subscribe postObserver.
     */
    public MutableLiveData<Content> content = new MutableLiveData<>();
    /**
     * Receives only content fetched by requestContent, through requestObserver.
     */
    public MutableLiveData<Content> updatedContent = new MutableLiveData<>();

    public MutableLiveData<RecognitionConfig> recognitionConfig = new MutableLiveData<>();

    /**
     * Holds the subscription of every call started here, so clearing it in onCleared cancels calls
     * still pending when the view model goes away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Counts calls between their start and finish hooks. It is atomic because the hooks run on io
     * threads, and loading counts as complete only when it returns to zero.
     */
    private final AtomicInteger activeLoads = new AtomicInteger();

    public ContentViewModel3(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.clear();
    }

    /**
     * Shared by submitPost and submitUpdate, so each subscription adds its own disposable. Because
     * of observeOn, onNext and onError run on the main thread.
     */
    public Observer<Content> postObserver = new Observer<Content>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(Content content) {
            getContentLiveData().postValue(content);
        }

        @Override
        public void onError(Throwable e) {
            // Reaches here both for network failures and for the ServerException thrown by
            // extractPostContent on an invalid response.
            final ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_ALERT);
            getErrorLiveDataOfPost().postValue(errorEvent);
        }

        @Override
        public void onComplete() {
        }
    };

    private MutableLiveData<Content> getContentLiveData() {
        return content;
    }

    /**
     * Post and request errors share the inherited exceptionLiveData, so an observer of either one
     * also receives the other kind.
     */
    private MutableLiveData getErrorLiveDataOfPost() {
        return exceptionLiveData;
    }

    private MutableLiveData<Content> getUpdatedContentLiveData() {
        return updatedContent;
    }

    /**
     * Feeds updatedContent for requestContent only. Its errors go to the same target as post
     * errors.
     */
    public Observer<Content> requestObserver = new Observer<Content>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(Content content) {
            getUpdatedContentLiveData().postValue(content);
        }

        @Override
        public void onError(Throwable e) {
            final ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_ALERT);
            getErrorLiveDataOfRequest().postValue(errorEvent);
        }

        @Override
        public void onComplete() {
        }
    };

    public Observer<RecognitionConfig> configObserver = new Observer<RecognitionConfig>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(RecognitionConfig response) {
            getConfigLiveData().postValue(response);
        }

        @Override
        public void onError(Throwable e) {
            final ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_ALERT);
            // Configuration errors go to the inherited toastMessage rather than to
            // exceptionLiveData.
            getConfigError().postValue(errorEvent);
        }

        @Override
        public void onComplete() {
        }
    };

    private MutableLiveData getErrorLiveDataOfRequest() {
        return exceptionLiveData;
    }

    private MutableLiveData getConfigError() {
        return toastMessage;
    }

    /**
     * All start and finish hooks write the one surveyLoadingState, which shows completed only
     * once no call is still running.
     */
    public final void onUpdateStarted(Disposable disposable) throws Exception {
        loadingStarted();
    }

    public final void onUpdateFinished() throws Exception {
        loadingFinished();
    }

    public final void onContentRequestStarted(Disposable disposable) throws Exception {
        loadingStarted();
    }

    public final void onContentRequestFinished() throws Exception {
        loadingFinished();
    }

    /**
     * Called from doOnSubscribe, which sits above subscribeOn and so runs on an io thread, hence
     * postValue. LOADING is posted again for each new call even while another call is still
     * running.
     */
    private void loadingStarted() {
        activeLoads.incrementAndGet();
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    /**
     * With two overlapping calls the count reaches 2. The first finish leaves 1 and posts nothing,
     * and the second reaches 0 and posts LOADING_COMPLETED. doFinally calls this after success,
     * error or disposal, so each start is matched by exactly one finish.
     */
    private void loadingFinished() {
        if (activeLoads.decrementAndGet() == 0) {
            surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
        }
    }

    /**
     * An invalid response is turned into a ServerException so it reaches the observer's onError
     * rather than onNext.
     */
    public final Content extractPostContent(BaseModel<Content> content) throws Exception {
        if (!content.isValid()) {
            throw new ServerException(content.getErrorMessage(), ErrorType.ERROR_ALERT);
        } else {
            return content.getData();
        }
    }

    /**
     * Unwraps the response the same way as extractPostContent, for requestContent.
     */
    public final Content extractRequestContent(BaseModel<Content> content) throws Exception {
        if (!content.isValid()) {
            throw new ServerException(content.getErrorMessage(), ErrorType.ERROR_ALERT);
        } else {
            return content.getData();
        }
    }

    /**
     * An invalid config response becomes a ServerException carrying its error message. It then
     * reaches configObserver.onError and ends up in toastMessage.
     */
    public final RecognitionConfig extractConfig(BaseModel<RecognitionConfig> response) throws Exception {
        if (!response.isValid()) {
            throw new ServerException(response.getErrorMessage(), ErrorType.ERROR_ALERT);
        } else {
            return response.getData();
        }
    }

    public void submitPost(ContentPostRequest request) {
        // subscribeOn moves the request and the start hook off the main thread, while observeOn
        // hands the mapped result or error to postObserver on the main thread.
        HubApi.getInstance().postContent(request)
                .doOnSubscribe(disposable -> onPostStarted(disposable))
                .doFinally(() -> onPostFinished())
                .map(baseModel -> extractPostContent(baseModel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(postObserver);
    }

    public void submitUpdate(ContentPostRequest request) {
        // Reuses extractPostContent and postObserver, so an updated item lands in content, not in
        // updatedContent.
        HubApi.getInstance().updateContent(request)
                .doOnSubscribe(disposable -> onUpdateStarted(disposable))
                .doFinally(() -> onUpdateFinished())
                .map(baseModel -> extractPostContent(baseModel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(postObserver);
    }

    public void requestContent(int contentId) {
        // The resulting disposable is added to disposables by requestObserver's onSubscribe.
        HubApi.getInstance().fetchContentForIds(contentId, 1)
                .doOnSubscribe(disposable -> onContentRequestStarted(disposable))
                .doFinally(() -> onContentRequestFinished())
                .map(baseModel -> extractRequestContent(baseModel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestObserver);
    }

    /**
     * Returns the target that post errors are posted to.
     */
    public MutableLiveData<Throwable> getPostError() {
        return getErrorLiveDataOfPost();
    }

    public MutableLiveData<Throwable> getRequestError() {
        return getErrorLiveDataOfRequest();
    }

    public MutableLiveData<Content> getContent() {
        return getContentLiveData();
    }

    public MutableLiveData<Content> getUpdatedContent() {
        return getUpdatedContentLiveData();
    }

    public void loadRecognitionConfig() {
        // Counted in the same loading state as the other calls, so a pending config load keeps the
        // state at LOADING.
        HubApi.getInstance().fetchRecognitionConfig()
                .doOnSubscribe(disposable -> onConfigStarted(disposable))
                .doFinally(() -> onConfigFinished())
                .map(response -> extractConfig(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(configObserver);
    }

    private MutableLiveData<RecognitionConfig> getConfigLiveData() {
        return recognitionConfig;
    }

    public MutableLiveData<RecognitionConfig> getRecognitionConfig() {
        return getConfigLiveData();
    }

    /**
     * Shared by all four calls. It shows whether any of them is still running, not which one.
     */
    public MutableLiveData<LoadingState2> getLoadState() {
        return surveyLoadingState;
    }

    public final void onConfigStarted(Disposable disposable) throws Exception {
        loadingStarted();
    }

    public final void onConfigFinished() throws Exception {
        loadingFinished();
    }

    public final void onPostStarted(Disposable disposable) throws Exception {
        loadingStarted();
    }

    public final void onPostFinished() throws Exception {
        loadingFinished();
    }

}

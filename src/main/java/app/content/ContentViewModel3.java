package app.content;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.RecognitionConfig;
import com.cybenex.content.new_models.Request.ContentPostRequest;

import app.interaction2.InteractionDetailsViewModel;

import kr.k_2;

import nr.b_2;

import errors.ErrorEvent;
import errors.ErrorType;
import errors.ServerException;

import app.upload.HubApi;
import app.upload.LoadingState2;

/**
 * Exposes content, updated content and recognition config as LiveData, fed by HubApi calls whose
 * loading state all share surveyLoadingState.
 */
public class ContentViewModel3 extends InteractionDetailsViewModel {

    public MutableLiveData<Content> content = new MutableLiveData<>();
    public MutableLiveData<Content> updatedContent = new MutableLiveData<>();

    public MutableLiveData<RecognitionConfig> recognitionConfig = new MutableLiveData<>();

    public ContentViewModel3(Application application) {
        super(application);
    }

    /**
     * Receives results of both submitPost and submitUpdate, so created and edited content land in
     * the same content LiveData.
     */
    public k_2<Content> postObserver = new k_2<Content>() {
        @Override
        public void b(b_2 d) {
        }

        @Override
        public void e(Content content) {
            getContentLiveData().l(content);
        }

        @Override
        public void onError(Throwable e) {
            // Every failure, including a ServerException from extractPostContent, is posted as an
            // ERROR_ALERT event.
            final ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_ALERT);
            getErrorLiveDataOfPost().l(errorEvent);
        }

        @Override
        public void onComplete() {
        }
    };

    private MutableLiveData<Content> getContentLiveData() {
        return content;
    }

    /**
     * Post errors go to exceptionLiveData, the same target as request errors, so observers cannot
     * tell the two apart.
     */
    private MutableLiveData getErrorLiveDataOfPost() {
        return exceptionLiveData;
    }

    private MutableLiveData<Content> getUpdatedContentLiveData() {
        return updatedContent;
    }

    /**
     * Receives requestContent results; these go to updatedContent, not content.
     */
    public k_2<Content> requestObserver = new k_2<Content>() {
        @Override
        public void b(b_2 d) {
        }

        @Override
        public void e(Content content) {
            getUpdatedContentLiveData().l(content);
        }

        @Override
        public void onError(Throwable e) {
            final ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_ALERT);
            getErrorLiveDataOfRequest().l(errorEvent);
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * Config errors go to toastMessage instead of exceptionLiveData, unlike the other two
     * observers.
     */
    public k_2<RecognitionConfig> configObserver = new k_2<RecognitionConfig>() {
        @Override
        public void b(b_2 d) {
        }

        @Override
        public void e(RecognitionConfig response) {
            getConfigLiveData().l(response);
        }

        @Override
        public void onError(Throwable e) {
            final ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_ALERT);
            getConfigError().l(errorEvent);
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
     * All start and finish hooks write the one surveyLoadingState, so overlapping calls can show
     * completed while another is still running.
     */
    public final void onUpdateStarted(b_2 disposable) throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void onUpdateFinished() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    public final void onRequestStarted4(b_2 disposable) throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void onRequestFinished4() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * An invalid response is turned into a ServerException so it reaches the observer's onError
     * rather than e.
     */
    public final Content extractPostContent(BaseModel<Content> content) throws Exception {
        if (!content.isValid()) {
            throw new ServerException(content.getErrorMessage(), ErrorType.ERROR_ALERT);
        } else {
            return content.getData();
        }
    }

    public final Content extractRequestContent(BaseModel<Content> content) throws Exception {
        if (!content.isValid()) {
            throw new ServerException(content.getErrorMessage(), ErrorType.ERROR_ALERT);
        } else {
            return content.getData();
        }
    }

    public final RecognitionConfig extractConfig(BaseModel<RecognitionConfig> response) throws Exception {
        if (!response.isValid()) {
            throw new ServerException(response.getErrorMessage(), ErrorType.ERROR_ALERT);
        } else {
            return response.getData();
        }
    }

    /**
     * Loading hooks run on subscription and termination; the network call runs on the es scheduler
     * and results arrive on the mr scheduler.
     */
    public void submitPost(ContentPostRequest request) {
        HubApi.getInstance().postContent(request)
                .l(disposable -> onPostStarted(disposable))
                .j(() -> onPostFinished())
                .y(baseModel -> extractPostContent(baseModel))
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(postObserver);
    }

    /**
     * Shares extractPostContent and postObserver with submitPost, so an update result replaces the
     * value in content.
     */
    public void submitUpdate(ContentPostRequest request) {
        HubApi.getInstance().updateContent(request)
                .l(disposable -> onUpdateStarted(disposable))
                .j(() -> onUpdateFinished())
                .y(baseModel -> extractPostContent(baseModel))
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(postObserver);
    }

    /**
     * Fetches a single item; the second argument is fixed at 1.
     */
    public void requestContent(int contentId) {
        HubApi.getInstance().fetchContentForIds(contentId, 1)
                .l(disposable -> onRequestStarted4(disposable))
                .j(() -> onRequestFinished4())
                .y(baseModel -> extractRequestContent(baseModel))
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(requestObserver);
    }

    /**
     * Returns toastMessage, the config error target, not the exceptionLiveData that post errors
     * are posted to.
     */
    public MutableLiveData<Throwable> getPostError() {
        return toastMessage;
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
        HubApi.getInstance().fetchRecognitionConfig()
                .l(disposable -> onConfigStarted(disposable))
                .j(() -> onConfigFinished())
                .y(response -> extractConfig(response))
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(configObserver);
    }

    private MutableLiveData<RecognitionConfig> getConfigLiveData() {
        return recognitionConfig;
    }

    public MutableLiveData<RecognitionConfig> getRecognitionConfig() {
        return getConfigLiveData();
    }

    public MutableLiveData<LoadingState2> getLoadState() {
        return surveyLoadingState;
    }

    public final void onConfigStarted(b_2 disposable) throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void onConfigFinished() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    public final void onPostStarted(b_2 disposable) throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void onPostFinished() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

}

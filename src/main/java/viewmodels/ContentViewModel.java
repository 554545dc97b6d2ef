/*
 * Fetches three kinds of public data from HubApi, each through the same Rx chain: show loading on
 * subscribe, check the answer with requireData on the io thread, post the data on the main thread
 * or an error on failure, and hide loading when the request ends. Loading and errors use
 * surveyLoadingState and toastMessage inherited from InteractionDetailsViewModel, so all three
 * loads report through one shared loading state. Paging state lives in hasMore, which loadContents
 * resets for page 0 and onContentsLoaded sets from the answer. Every subscription goes into one
 * CompositeDisposable that is cleared together with the view model.
 */
package viewmodels;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Content;
import com.cybenex.dashboard.newmodels.appTermsOfServiceModels.AppTermsOfService;
import com.cybenex.publiccontent.models.PublicAppStyle;

import java.util.ArrayList;
import java.util.List;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.interaction2.InteractionDetailsViewModel;
import app.upload.HubApi;
import app.upload.LoadingState2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * View model of the public content screens shown before login: the hub's public style (logo,
 * colours, languages), the pages of public news posts and the public terms of service. Errors go
 * to toastMessage, loading to surveyLoadingState.
 */
public class ContentViewModel extends InteractionDetailsViewModel {

    public MutableLiveData<PublicAppStyle> styleLiveData = new MutableLiveData<>();
    public MutableLiveData<List<Content>> contentsLiveData = new MutableLiveData<>();
    public MutableLiveData<AppTermsOfService> termsLiveData = new MutableLiveData<>();
    /**
     * Starts true so the first page can be requested before any answer has arrived.
     */
    public boolean hasMore = true;
    public int currentTab;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ContentViewModel(Application application) {
        super(application);
    }

    public LiveData<PublicAppStyle> getStyle() {
        return styleLiveData;
    }

    public LiveData<List<Content>> getContents() {
        return contentsLiveData;
    }

    public LiveData<AppTermsOfService> getTermsOfService() {
        return termsLiveData;
    }

    public LiveData<Throwable> getErrors() {
        return toastMessage;
    }

    public LiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    /**
     * False once a page came back empty; a refresh from page 0 starts over.
     */
    public boolean hasMorePages() {
        return hasMore;
    }

    public void loadStyle() {
        disposables.add(HubApi.getInstance().fetchPublicAppStyle()
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .subscribeOn(Schedulers.io())
                .map(ContentViewModel::requireData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseModel -> styleLiveData.postValue(baseModel.getData()), this::postError));
    }

    /**
     * Loads one page of public posts; page 0 is the first.
     */
    public void loadContents(int page) {
        // Reset before the request, so a refresh from page 0 can page again even after an earlier
        // last page set hasMore to false.
        if (page == 0) {
            hasMore = true;
        }
        // contentsLiveData receives only the page just loaded, not an accumulated list, so joining
        // pages together is up to whoever observes it.
        disposables.add(HubApi.getInstance().fetchContentListById(page)
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .subscribeOn(Schedulers.io())
                .map(ContentViewModel::requireData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onContentsLoaded, this::postError));
    }

    public void loadTerms() {
        disposables.add(HubApi.getInstance().fetchTermsOfService()
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .subscribeOn(Schedulers.io())
                .map(ContentViewModel::requireData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseModel -> termsLiveData.postValue(baseModel.getData()), this::postError));
    }

    public final void onContentsLoaded(BaseModel<List<Content>> baseModel) {
        // A null list is posted as an empty one, so observers never receive null from this method.
        List<Content> page = baseModel.getData() != null ? baseModel.getData() : new ArrayList<>();
        // hasMore comes from the answer's page info, not from the list size. A missing page object
        // counts as no more pages: ten posts with getPage() null still stop the paging.
        hasMore = baseModel.getPage() != null && baseModel.getPage().hasMore();
        contentsLiveData.postValue(page);
    }

    /**
     * An invalid answer or one without data becomes an ERROR_VIEW ApiException.
     */
    public static <T> BaseModel<T> requireData(BaseModel<T> baseModel) throws Exception {
        // Runs inside map on the io thread. The thrown ApiException turns the stream into onError,
        // so postError handles it like a network failure. For a null answer the message is the
        // empty string.
        if (baseModel == null || !baseModel.isValid() || baseModel.getData() == null) {
            throw new ApiException(baseModel != null ? baseModel.getErrorMessage() : "", ErrorType.ERROR_VIEW);
        }
        return baseModel;
    }

    /**
     * Wraps every failure in an ERROR_VIEW ErrorEvent, including requireData's ApiException, which
     * already carries ERROR_VIEW.
     */
    public final void postError(Throwable throwable) {
        toastMessage.postValue(new ErrorEvent(throwable, ErrorType.ERROR_VIEW));
    }

    /**
     * The Disposable parameter is taken only to match the Consumer signature that doOnSubscribe
     * expects.
     */
    public final void showLoading(Disposable disposable) {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideLoading() {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear() disposes every pending request so no callback posts after the view model is
        // gone, while the composite itself stays usable.
        disposables.clear();
    }
}

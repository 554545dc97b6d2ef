/*
 * Fetches the app terms of service as soon as it is constructed, and can fetch a single term by
 * id, publishing each result through its own LiveData. Each request is an RxJava chain that posts
 * LOADING when it is subscribed and LOADING_COMPLETED when it ends. The chain validates the
 * response in map, and onErrorReturn turns any failure into an ErrorEvent on the inherited
 * toastMessage. Work runs on the io scheduler and results reach the observers on the main thread.
 * Those observers post only valid responses with data, to termsLiveData for the full terms and
 * updateLiveData for a single term.
 */
package app.terms;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;
import com.cybenex.base.BaseModel;
import com.cybenex.dashboard.newmodels.appTermsOfServiceModels.AppTermsOfService;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

public class TermsOfServiceViewModel extends InteractionDetailsViewModel {

    public MutableLiveData<AppTermsOfService> termsLiveData;
    public MutableLiveData<AppTermsOfService> updateLiveData;

    public Application application;
    public Activity activity;

    public TermsOfServiceViewModel(Application application, Activity activity, Bundle savedState) {
        super(application);
        this.application = application;

        termsLiveData = new MutableLiveData<>();
        updateLiveData = new MutableLiveData<>();

        // Starts the fetch from the constructor, so both LiveData fields must already exist above.
        loadTerms();
    }

    public LiveData<AppTermsOfService> getUpdateLiveData() {
        return updateLiveData;
    }

    public LiveData<AppTermsOfService> getTermsLiveData() {
        return termsLiveData;
    }


    /**
     * Errors and loading state are exposed through the inherited toastMessage and
     * surveyLoadingState.
     */
    public LiveData<Throwable> getErrors() {
        return toastMessage;
    }

    public LiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }


    /**
     * Uses postValue because doOnSubscribe sits above subscribeOn, so it runs on the io thread.
     */
    public final void onLoadStart(Disposable d) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    /**
     * doFinally posts completion once, whether the fetch succeeded or failed.
     */
    public final void onLoadFinish() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }


    /**
     * Null responses, invalid responses and responses with no data all throw the same ERROR_VIEW
     * ApiException. map turns that into an error, which onErrorReturn passes to onLoadError.
     */
    private BaseModel<AppTermsOfService> validateTerms(BaseModel<AppTermsOfService> response) throws Exception {

        if (response == null) {
            throw new ApiException(
                    application.getResources().getString(StringResources.something_went_wrong),
                    ErrorType.ERROR_VIEW);
        } else if (!response.isValid()) {
            throw new ApiException(
                    application.getResources().getString(StringResources.something_went_wrong),
                    ErrorType.ERROR_VIEW);
        } else if (response.getData() == null) {
            throw new ApiException(
                    application.getResources().getString(StringResources.something_went_wrong),
                    ErrorType.ERROR_VIEW);
        } else {
            return response;
        }
    }

    /**
     * An HTTP 409 is replaced by a terms-unavailable ApiException. Any other failure, HTTP or not,
     * is posted as is. For example, a 409 posts the tos_not_available message, while a 500 posts
     * the original HttpException.
     */
    public final BaseModel onLoadError(Throwable throwable) throws Exception {

        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);

        // A 409 response is reported as the terms of service not being available
        if (errorEvent.getCause() instanceof retrofit2.HttpException) {
            if (((retrofit2.HttpException) errorEvent.getCause()).code() == 409) {
                try {
                    throwTermsUnavailable();
                } catch (Exception tosException) {
                    errorEvent = new ErrorEvent(tosException, ErrorType.ERROR_VIEW);
                    toastMessage.postValue(errorEvent);
                }
            } else {
                toastMessage.postValue(errorEvent);
            }
        } else {
            toastMessage.postValue(errorEvent);
        }

        return null;
    }

    /**
     * Always throws. onLoadError catches the result and wraps it in an ErrorEvent.
     */
    public final void throwTermsUnavailable() throws Exception {
        throw new ApiException(application.getString(StringResources.tos_not_available), ErrorType.ERROR_VIEW);
    }




    public final void onUpdateStart(Disposable d) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void onUpdateFinish() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Same checks as validateTerms, but failures are tagged ERROR_ALERT instead of ERROR_VIEW.
     */
    public final BaseModel<AppTermsOfService> validateUpdate(BaseModel<AppTermsOfService> response) throws Exception {
        if (response == null) {
            throw new ApiException(
                    application.getResources().getString(StringResources.something_went_wrong),
                    ErrorType.ERROR_ALERT);
        } else if (!response.isValid()) {
            throw new ApiException(
                    application.getResources().getString(StringResources.something_went_wrong),
                    ErrorType.ERROR_ALERT);
        } else if (response.getData() == null) {
            throw new ApiException(
                    application.getResources().getString(StringResources.something_went_wrong),
                    ErrorType.ERROR_ALERT);
        } else {
            return response;
        }
    }

    /**
     * Every failure is posted as ERROR_ALERT, and there is no special case for a 409.
     */
    public final BaseModel onUpdateError(Throwable throwable) throws Exception {

        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
        toastMessage.postValue(errorEvent);

        return null;
    }




    /**
     * Publishes only a non-null, valid response with data. Other responses, errors and completion
     * post nothing here.
     */
    public Observer<BaseModel<AppTermsOfService>> loadObserver = new Observer<BaseModel<AppTermsOfService>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<AppTermsOfService> response) {
            if (response != null && response.isValid()) {
                if (response.getData() != null) {
                    termsLiveData.postValue(response.getData());
                }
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
     * Same filter as loadObserver, but results go to updateLiveData.
     */
    public Observer<BaseModel<AppTermsOfService>> updateObserver = new Observer<BaseModel<AppTermsOfService>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<AppTermsOfService> response) {
            if (response != null && response.isValid()) {
                if (response.getData() != null) {
                    updateLiveData.postValue(response.getData());
                }
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    public void loadTerms() {

        HubApi.getInstance().fetchAppTermsOfService()
                .doOnSubscribe(this::onLoadStart)
                .doFinally(this::onLoadFinish)
                .map(this::validateTerms)
                .onErrorReturn(this::onLoadError)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadObserver);

    }

    /**
     * Requests the term with termId through fetchTermsOfServiceById. The chain mirrors loadTerms
     * but uses the update callbacks, so it shares the same loading-state LiveData.
     */
    public void acceptTerms(int termId) {
        HubApi.getInstance().fetchTermsOfServiceById(termId)
                .doOnSubscribe(this::onUpdateStart)
                .doFinally(this::onUpdateFinish)
                .map(this::validateUpdate)
                .onErrorReturn(this::onUpdateError)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateObserver);
    }
}

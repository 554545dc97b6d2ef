/*
 * Looks up a domain by tenant key through HubApi and publishes it through domainLiveData.
 * fetchDomain resets HubApi, posts loading states to the inherited surveyLoadingState, and
 * validates the response, throwing ApiException with ERROR_TOAST. Errors become a toast event on
 * toastMessage plus an empty BaseModel, and domainObserver posts only valid payloads.
 */
package app.terms;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.app.model.DomainModel;
import com.cybenex.base.BaseModel;

import app.interaction2.InteractionDetailsViewModel;

import app.upload.HubApi;
import app.upload.LoadingState2;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;

public class DomainViewModel extends InteractionDetailsViewModel
{
    /**
     * Final subscriber of fetchDomain; it posts the payload only for a valid body with data.
     */
    public Observer<BaseModel<DomainModel>> domainObserver = new Observer<BaseModel<DomainModel>>()
    {
        @Override
        public void onSubscribe(Disposable d)
        {

        }

        @Override
        public void onNext(BaseModel<DomainModel> domainModelBaseModel)
        {
            if (domainModelBaseModel != null && domainModelBaseModel.isValid())
            {
                if (domainModelBaseModel.getData() != null)
                {
                    domainLiveData.postValue(domainModelBaseModel.getData());
                }
            }
        }

        @Override
        public void onError(Throwable e)
        {

        }

        @Override
        public void onComplete()
        {

        }
    };

    public LiveData<DomainModel> observeDomain()
    {
        return domainLiveData;
    }

    public LiveData<Throwable> observeError()
    {
        return toastMessage;
    }

    public LiveData<LoadingState2> observeLoadingState()
    {
        return surveyLoadingState;
    }

    /**
     * Declared after the observer, which is safe because the observer reads this field only when
     * onNext runs, after construction.
     */
    public MutableLiveData<DomainModel> domainLiveData = new MutableLiveData<>();

    public DomainViewModel(Application application)
    {
        super(application);
    }

    public final void showLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Emits a new empty BaseModel in place of the error. domainObserver posts it only if it passes
     * isValid and has data.
     */
    public final BaseModel handleError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        toastMessage.postValue(errorEvent);
        return new BaseModel();
    }

    /**
     * A null body throws with only a type; an invalid body or one with no data carries the
     * server's error message.
     */
    public final BaseModel<DomainModel> validateDomainResponse(BaseModel<DomainModel> baseModel) throws Exception {
        if (baseModel == null) {
            throw new ApiException(ErrorType.ERROR_TOAST);
        }

        if (!baseModel.isValid()) {
            throw new ApiException(baseModel.getErrorMessage(), ErrorType.ERROR_TOAST);
        }

        if (baseModel.getData() == null) {
            throw new ApiException(
                    baseModel.getErrorMessage(),
                    ErrorType.ERROR_TOAST);
        }

        return baseModel;
    }

    public void fetchDomain(String tenantKey) {
        // HubApi.reset() runs before getInstance(), so this request goes through the instance
        // obtained after the reset.
        HubApi.reset();
        // The loading hooks sit upstream of subscribeOn and run on the io thread, which is why
        // they use postValue. observeOn hands the result to domainObserver on the main thread.
        HubApi.getInstance()
                .fetchDomain(tenantKey)
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .subscribeOn(Schedulers.io())
                .map(this::validateDomainResponse)
                .onErrorReturn(this::handleError)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(domainObserver);
    }
}

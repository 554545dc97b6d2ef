/*
 * Fetches the app referral through HubApi and publishes it through referralLiveData. The chain
 * posts loading states to the inherited surveyLoadingState, and validation throws a localized
 * ApiException on a bad response. Errors become an ERROR_ALERT event on toastMessage.
 * referralObserver keeps the subscription's Disposable so onCleared can dispose it.
 */
package app.terms;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.app.model.AppReferral;
import com.cybenex.base.BaseModel;

import app.interaction2.InteractionDetailsViewModel;

import app.resources3.StringResources;

import app.upload.HubApi;
import app.upload.LoadingState2;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;

public class ReferralViewModel extends InteractionDetailsViewModel
{
    public Activity activity;

    public MutableLiveData<AppReferral> referralLiveData;

    private final Application application;

    /**
     * Set in onSubscribe; each fetchReferral call replaces it, so it holds the most recent
     * subscription.
     */
    private Disposable referralDisposable;

    /**
     * Final subscriber of fetchReferral; it posts the payload only for a valid body with data.
     */
    public Observer<BaseModel<AppReferral>> referralObserver = new Observer<BaseModel<AppReferral>>()
    {
        @Override
        public void onSubscribe(Disposable d)
        {
            referralDisposable = d;
        }

        @Override
        public void onNext(BaseModel<AppReferral> appReferralBaseModel)
        {
            if (appReferralBaseModel != null && appReferralBaseModel.isValid())
            {
                if (appReferralBaseModel.getData() != null)
                {
                    referralLiveData.postValue(appReferralBaseModel.getData());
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

    public ReferralViewModel(Application application, Activity activity, Bundle bundle)
    {
        super(application);

        this.application = application;
        referralLiveData = new MutableLiveData<>();
    }

    @Override
    protected void onCleared()
    {
        // super.onCleared() runs first, and only then is the stored subscription disposed; the
        // null check covers a ViewModel that never fetched.
        super.onCleared();
        if (referralDisposable != null)
        {
            referralDisposable.dispose();
        }
    }

    public LiveData<AppReferral> observeReferral() {
        return referralLiveData;
    }

    public LiveData<Throwable> observeError() {
        return toastMessage;
    }

    public LiveData<LoadingState2> observeLoadingState() {
        return surveyLoadingState;
    }

    public final void showLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Raises an ERROR_ALERT event on toastMessage; the returned value is what onErrorReturn emits
     * in place of the error.
     */
    public final BaseModel handleError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
        toastMessage.postValue(errorEvent);
        return  null;
    }

    /**
     * The three failure cases share one message: the empty_message resource formatted with the
     * data resource. The server's error text is not used.
     */
    private BaseModel<AppReferral> validateReferralResponse(BaseModel<AppReferral> baseModel) throws Exception {
        if (baseModel == null) {
            throw new ApiException(
                    application.getResources().getString(StringResources.empty_message,
                            application.getResources().getString(StringResources.data)),
                    ErrorType.ERROR_ALERT);
        }

        if (!baseModel.isValid()) {
            throw new ApiException(
                    application.getResources().getString(StringResources.empty_message,
                            application.getResources().getString(StringResources.data)),
                    ErrorType.ERROR_ALERT);
        }

        if (baseModel.getData() == null) {
            throw new ApiException(
                    application.getResources().getString(StringResources.empty_message,
                            application.getResources().getString(StringResources.data)),
                    ErrorType.ERROR_ALERT);
        }

        return baseModel;
    }


    public void fetchReferral()
    {
        // fetchAppReferral takes no arguments. The operators before subscribeOn still run on the
        // io scheduler.
        HubApi.getInstance()
                .fetchAppReferral()
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .map(this::validateReferralResponse)
                .onErrorReturn(this::handleError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(referralObserver);
    }
}

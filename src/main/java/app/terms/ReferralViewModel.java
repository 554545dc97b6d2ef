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

import es.Schedulers;
import kr.Observer;
import mr.AndroidSchedulers;
import nr.Disposable;
import app.errors.ApiException;
import app.errors.ErrorEvent;
import app.errors.ErrorType;

public class ReferralViewModel extends InteractionDetailsViewModel
{
    public Activity activity;

    public MutableLiveData<AppReferral> referralLiveData;

    public Observer<BaseModel<AppReferral>> referralObserver = new Observer<BaseModel<AppReferral>>()
    {
        @Override
        public void onSubscribe(Disposable d)
        {

        }

        @Override
        public void onNext(BaseModel<AppReferral> appReferralBaseModel)
        {
            if (appReferralBaseModel != null && appReferralBaseModel.isValid())
            {
                if (appReferralBaseModel.getData() != null)
                {
                    referralLiveData.l(appReferralBaseModel.getData());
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

        this.activity = activity;
        referralLiveData = new MutableLiveData<>();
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
        surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void hideLoading() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    public final BaseModel handleError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
        toastMessage.l(errorEvent);
        return  null;
    }

    private BaseModel<AppReferral> validateReferralResponse(BaseModel<AppReferral> baseModel) throws Exception {
        if (baseModel == null) {
            throw new ApiException(
                    activity.getResources().getString(StringResources.empty_message,
                            activity.getResources().getString(StringResources.data)),
                    ErrorType.ERROR_ALERT);
        }

        if (!baseModel.isValid()) {
            throw new ApiException(
                    activity.getResources().getString(StringResources.empty_message,
                            activity.getResources().getString(StringResources.data)),
                    ErrorType.ERROR_ALERT);
        }

        if (baseModel.getData() == null) {
            throw new ApiException(
                    activity.getResources().getString(StringResources.empty_message,
                            activity.getResources().getString(StringResources.data)),
                    ErrorType.ERROR_ALERT);
        }

        return baseModel;
    }


    public void fetchReferral()
    {
        HubApi.getInstance()
                .fetchAppReferral()
                .l(this::showLoading)
                .j(this::hideLoading)
                .y(this::validateReferralResponse)
                .B(this::handleError)
                .I(Schedulers.b())
                .z(AndroidSchedulers.mainThread())
                .subscribe(referralObserver);
    }
}

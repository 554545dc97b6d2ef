/*
 * Supplies an AppHub to the UI. A cached copy from HubUtils is posted at construction, and
 * fetchAppHub fetches one from HubApi by tenant key. The fetch chain posts loading states to
 * surveyLoadingState, throws a localized ApiException on a bad response, and turns any error into
 * an ERROR_VIEW event on toastMessage. appHubObserver then posts valid data to appHubLiveData, so
 * the cached and fetched hubs reach observers through the same LiveData.
 */
package app.terms;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.dashboard.newmodels.apphubmodels.AppHub;

import app.interaction2.InteractionDetailsViewModel;

import app.resources3.HubUtils;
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

public class AppHubViewModel extends InteractionDetailsViewModel {

    public Activity activity;
    /**
     * Receives the cached hub first and then each valid fetched hub, so observers may see two
     * values in a row.
     */
    public MutableLiveData<AppHub> appHubLiveData;
    private final Application application;

    /**
     * Final subscriber of fetchAppHub; it posts the payload only for a valid body with data.
     */
    public Observer<BaseModel<AppHub>> appHubObserver = new Observer<BaseModel<AppHub>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<AppHub> appHubBaseModel) {
            if (appHubBaseModel != null && appHubBaseModel.isValid())
            {
                if (appHubBaseModel.getData() != null)
                {
                    appHubLiveData.postValue(appHubBaseModel.getData());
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


    public AppHubViewModel(Application application, Activity activity, Bundle bundle)
    {
        super(application);

        // The LiveData is created before loadCachedAppHub runs on the next lines, because that
        // method posts into it.
        appHubLiveData = new MutableLiveData<>();
        this.application = application;
        loadCachedAppHub(application);
    }

    public LiveData<Throwable> observeError()
    {
        return toastMessage;
    }

    public LiveData<AppHub> observeAppHub() {
        return appHubLiveData;
    }

    /**
     * Posts nothing when HubUtils has no stored hub, so appHubLiveData stays empty until a fetch
     * succeeds.
     */
    public final void loadCachedAppHub(Application application) {
        AppHub appHub = HubUtils.getDynamicHub(application);
        if (appHub != null)
        {
            appHubLiveData.postValue(appHub);
        }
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
     * Emits an empty BaseModel<AppHub> in place of the error, so the stream ends with one item.
     * appHubObserver posts that item only if it passes isValid and has data.
     */
    public final BaseModel handleError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        toastMessage.postValue(errorEvent);
        return new BaseModel<AppHub>();
    }

    /**
     * The three failure cases throw the same localized something_went_wrong message with
     * ERROR_VIEW, so the server's own error text never reaches the UI.
     */
    private BaseModel<AppHub> validateAppHubResponse(BaseModel<AppHub> baseModel) throws Exception {
        if (baseModel == null) {
            throw new ApiException(
                    application.getResources().getString(StringResources.something_went_wrong),
                    ErrorType.ERROR_VIEW);
        }

        if (!baseModel.isValid()) {
            throw new ApiException(
                    application.getResources().getString(StringResources.something_went_wrong),
                    ErrorType.ERROR_VIEW);
        }

        if (baseModel.getData() == null) {
            throw new ApiException(
                    application.getResources().getString(StringResources.something_went_wrong),
                    ErrorType.ERROR_VIEW);
        }

        return baseModel;
    }

    public void fetchAppHub(String tenantKey) {
        // Here map and onErrorReturn come before subscribeOn. subscribeOn still moves the whole
        // upstream, including the request and the validation, onto the io scheduler wherever it is
        // placed.
        HubApi.getInstance()
                .fetchAppHub(tenantKey)
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .map(this::validateAppHubResponse)
                .onErrorReturn(this::handleError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appHubObserver);
    }
}

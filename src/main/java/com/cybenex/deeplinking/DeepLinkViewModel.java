/*
 * Fetches a deep link by type and id from HubApi and reports the result through three LiveData
 * streams: loading states, errors and the resolved response. The fetch runs on the io scheduler
 * and is observed on the main thread. Any failure becomes an error event plus an empty placeholder
 * response, which the observer then drops. The subscription is kept so onCleared can dispose it.
 */
package com.cybenex.deeplinking;

import io.reactivex.rxjava3.core.Observer;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.interaction2.InteractionDetailsViewModel;
import app.upload.HubApi;
import app.upload.LoadingState2;

import com.cybenex.base.BaseModel;

import io.reactivex.rxjava3.disposables.Disposable;

public class DeepLinkViewModel extends InteractionDetailsViewModel {

    public String deepLinkType;
    public Integer deepLinkId;
    public MutableLiveData<DeepLinkResponse> deepLinkLiveData = new MutableLiveData<>();

    public DeepLinkViewModel(Application application, Bundle bundle) {
        super(application);
        if (bundle != null) {
            // getInt yields 0 when the key is absent; with a null bundle, both id and type stay
            // null.
            deepLinkId = bundle.getInt("extra_param_deep_link_id");
            deepLinkType = bundle.getString("extra_param_deep_link_type");
        }
    }

    public void fetchDeepLink() {

        // Subscribing posts LOADING, and termination always posts LOADING_COMPLETED. A failed or
        // invalid response is turned into an error event by onErrorReturn, so the stream ends
        // normally rather than through onError.
        HubApi.getInstance().fetchDeepLink(deepLinkType, deepLinkId)
                .doOnSubscribe(disposable -> showLoading(disposable))
                .doFinally(() -> hideLoading())
                .map(baseModel -> extractModel(baseModel))
                .onErrorReturn(throwable -> toErrorResponse(throwable))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(deepLinkObserver)
        ;

    }


    public MutableLiveData<DeepLinkResponse> getDeepLinkResult() {
        return deepLinkLiveData;
    }

    public MutableLiveData<Throwable> getErrorEvent() {
        return toastMessage;
    }

    public MutableLiveData<LoadingState2> getStateEvent() {
        return surveyLoadingState;
    }

    private Disposable deepLinkDisposable;

    public Observer<DeepLinkResponse> deepLinkObserver = new Observer<DeepLinkResponse>() {
        @Override
        public void onSubscribe(@NonNull Disposable disposable) {
            deepLinkDisposable = disposable;
        }

        @Override
        public void onNext(@NonNull DeepLinkResponse deepLinkResponse) {
            // Only responses with a non-empty uuid and a positive type are published, which
            // filters out the blank placeholder from toErrorResponse.
            if (deepLinkResponse != null &&
                    !TextUtils.isEmpty(deepLinkResponse.getUuid()) &&
                    deepLinkResponse.getType() > 0) {
                deepLinkLiveData.postValue(deepLinkResponse);
            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    public void onCleared() {
        super.onCleared();
        if (deepLinkDisposable != null) {
            deepLinkDisposable.dispose();
        }
    }

    /**
     * An invalid envelope and a valid one without data both throw a toast-type ApiException, which
     * onErrorReturn then converts into an error event.
     */
    public final DeepLinkResponse extractModel(BaseModel<DeepLinkResponse> baseModel) throws Exception {
        if (baseModel.isValid()) {
            if (baseModel.getData() != null) {
                return baseModel.getData();
            }
            throw new ApiException("", ErrorType.ERROR_TOAST);
        }
        throw new ApiException("", ErrorType.ERROR_TOAST);
    }

    public final DeepLinkResponse toErrorResponse(Throwable throwable) throws Exception {
        ErrorEvent error = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        // Posted to toastMessage, the stream that getErrorEvent exposes to the fragment.
        toastMessage.postValue(error);
        return new DeepLinkResponse();
    }

    public final void hideLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    public final void showLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }


}

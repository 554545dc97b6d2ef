/*
 * Sends a key request through HubApi after resetting it, and publishes the accepted response
 * through baseModelLiveData. validateResponse throws ServerException with ERROR_ALERT for a null
 * or invalid body, and handleError turns that into an event on toastMessage. Loading states are
 * posted to the inherited surveyLoadingState around the call.
 */
package app.terms;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.app.model.RequestKeyModel;
import com.cybenex.base.BaseModel;

import app.interaction2.InteractionDetailsViewModel;

import app.upload.HubApi;
import app.upload.LoadingState2;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class RequestKeyViewModel extends InteractionDetailsViewModel
{
    public MutableLiveData<BaseModel> baseModelLiveData;

    public RequestKeyViewModel(Application application) {
        super(application);
        baseModelLiveData = new MutableLiveData<>();
    }

    /**
     * Final subscriber of requestKey; it posts the whole model whenever it is valid, with or
     * without data.
     */
    public Observer<BaseModel> requestKeyObserver = new Observer<BaseModel>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel baseModel) {
            if (baseModel != null && baseModel.isValid()) {
                baseModelLiveData.postValue(baseModel);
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
     * Data is not required: a null body throws with only a type, and an invalid body throws with
     * the server's error message.
     */
    private BaseModel validateResponse(BaseModel baseModel) throws Exception {
        if (baseModel == null) {
            throw new ServerException(
                    ErrorType.ERROR_ALERT);
        }

        if (!baseModel.isValid()) {
            throw new ServerException(
                    baseModel.getErrorMessage(),
                    ErrorType.ERROR_ALERT);
        }

        return baseModel;
    }

    public LiveData<Throwable> observeError() {
        return toastMessage;
    }

    public LiveData<BaseModel> observeBaseModel() {
        return baseModelLiveData;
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
     * Raises an ERROR_ALERT event on toastMessage; the returned value becomes onErrorReturn's
     * item.
     */
    public final BaseModel handleError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
        toastMessage.postValue(errorEvent);
        return null;
    }

    public void requestKey(RequestKeyModel RequestKeyModel) {
        // HubApi is reset before getInstance(), so the request goes through the instance obtained
        // after the reset.
        HubApi.reset();
        HubApi.getInstance()
                .requestKey(RequestKeyModel)
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .subscribeOn(Schedulers.io())
                .map(this::validateResponse)
                .onErrorReturn(this::handleError)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestKeyObserver);
    }
}

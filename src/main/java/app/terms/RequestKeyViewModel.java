package app.terms;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.app.model.RequestKeyModel;
import com.cybenex.base.BaseModel;

import app.interaction2.InteractionDetailsViewModel;

import app.upload.HubApi;
import app.upload.LoadingState2;

import es.Schedulers;
import kr.Observer;
import nr.Disposable;
import app.errors.ErrorEvent;
import app.errors.ErrorType;
import app.errors.ServerException;

import mr.AndroidSchedulers;

public class RequestKeyViewModel extends InteractionDetailsViewModel
{
    public MutableLiveData<BaseModel> baseModelLiveData;

    public RequestKeyViewModel(Application application) {
        super(application);
        baseModelLiveData = new MutableLiveData<>();
    }

    public Observer<BaseModel> requestKeyObserver = new Observer<BaseModel>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel baseModel) {
            if (baseModel != null && baseModel.isValid()) {
                baseModelLiveData.l(baseModel);
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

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
        surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void hideLoading() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    public final BaseModel handleError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
        toastMessage.l(errorEvent);
        return null;
    }

    public void requestKey(RequestKeyModel RequestKeyModel) {
        HubApi.reset();
        HubApi.getInstance()
                .requestKey(RequestKeyModel)
                .l(this::showLoading)
                .j(this::hideLoading)
                .I(Schedulers.b())
                .y(this::validateResponse)
                .B(this::handleError)
                .z(AndroidSchedulers.mainThread())
                .subscribe(requestKeyObserver);
    }
}

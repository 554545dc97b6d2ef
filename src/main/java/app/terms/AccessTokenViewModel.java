/*
 * Runs two HubApi requests, a legacy domain lookup from an app key and an access token update, and
 * publishes each result through its own LiveData. Each request is an RxJava chain: subscribing
 * posts LOADING to the inherited surveyLoadingState and the chain's end posts LOADING_COMPLETED. A
 * validate method throws ServerException when the body is missing, invalid or empty, and a handle
 * method turns the error into an ErrorEvent. The main-thread observers then copy valid data into
 * accessTokenLiveData or domainLiveData.
 */
package app.terms;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.app.model.DomainModel;
import com.cybenex.app.model.LegacyAppKeyRequestModel;
import com.cybenex.app.model.UpdateAccessTokenRequestModel;
import com.cybenex.app.model.UpdateAccessTokenResponseModel;
import com.cybenex.base.BaseModel;

import app.interaction2.InteractionDetailsViewModel;

import app.upload.HubApi;
import app.upload.LoadingState2;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class AccessTokenViewModel extends InteractionDetailsViewModel
{
    /**
     * Holds only the access token subscription, which accessTokenObserver adds in onSubscribe, so
     * onCleared can cut that request short.
     */
    private final CompositeDisposable accessTokenDisposables = new CompositeDisposable();

    /**
     * Final subscriber of updateAccessToken. It posts the payload only when the body is non-null,
     * valid and carries data, so any other result leaves accessTokenLiveData at its last value.
     */
    public Observer<BaseModel<UpdateAccessTokenResponseModel>> accessTokenObserver = new
            Observer<BaseModel<UpdateAccessTokenResponseModel>>()
    {
        @Override
        public void onSubscribe(Disposable d)
        {
            accessTokenDisposables.add(d);
        }

        @Override
        public void onNext(BaseModel<UpdateAccessTokenResponseModel> updateAccessTokenResponseModelBaseModel)
        {
            if (updateAccessTokenResponseModelBaseModel != null && updateAccessTokenResponseModelBaseModel.isValid())
            {
                if (updateAccessTokenResponseModelBaseModel.getData() != null)
                {
                    // postValue hands the value to the main thread; if several posts arrive before
                    // it runs, observers see only the latest.
                    accessTokenLiveData.postValue(updateAccessTokenResponseModelBaseModel.getData());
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

    /**
     * Posts the whole BaseModel, not just its payload, when it is valid and has data.
     */
    public Observer<BaseModel> baseModelObserver = new Observer<BaseModel>()
    {
        @Override
        public void onSubscribe(Disposable d)
        {

        }

        @Override
        public void onNext(BaseModel baseModel)
        {
            if (baseModel != null && baseModel.isValid() && baseModel.getData() != null)
            {
                baseModelLiveData.postValue(baseModel);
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

    /**
     * Final subscriber of requestLegacyAppKey; it posts only the DomainModel payload, and only for
     * a valid body with data.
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
            if (domainModelBaseModel != null && domainModelBaseModel.isValid() && domainModelBaseModel.getData() != null)
            {
                domainLiveData.postValue(domainModelBaseModel.getData());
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

    public MutableLiveData<UpdateAccessTokenResponseModel> accessTokenLiveData = new MutableLiveData<>();
    public MutableLiveData<DomainModel> domainLiveData = new MutableLiveData<>();
    /**
     * Receives the ErrorEvent built in handleAccessTokenError. Domain errors go to the inherited
     * toastMessage instead, so a screen that runs both requests must watch both channels.
     */
    public MutableLiveData<Throwable> accessTokenErrorLiveData = new MutableLiveData<>();
    public MutableLiveData<BaseModel> baseModelLiveData = new MutableLiveData<>();

    public AccessTokenViewModel(Application application)
    {
        super(application);
    }

    @Override
    protected void onCleared()
    {
        // Disposing before super.onCleared stops a pending token request, so accessTokenObserver
        // posts nothing after the ViewModel is gone.
        accessTokenDisposables.dispose();
        super.onCleared();
    }


    /**
     * Returns the access token error channel, while observeError returns toastMessage, which
     * carries domain errors.
     */
    public MutableLiveData<Throwable> getErrorLiveData() {
        return accessTokenErrorLiveData;
    }

    public LiveData<Throwable> observeError() {
        return toastMessage;
    }
    public MutableLiveData<BaseModel> getBaseModelLiveData() {
        return baseModelLiveData;
    }

    public LiveData<LoadingState2> observeLoadingState() {
        return surveyLoadingState;
    }

    public MutableLiveData<DomainModel> getDomainLiveData() {
        return domainLiveData;
    }

    public MutableLiveData<UpdateAccessTokenResponseModel> getAccessTokenLiveData() {
        return accessTokenLiveData;
    }

    /**
     * Runs through doOnSubscribe, which passes in the Disposable; the method only needs to post
     * LOADING.
     */
    public final void showAccessTokenLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    /**
     * Runs through doFinally, which fires after success, error or disposal, so LOADING_COMPLETED
     * is posted in each of those cases.
     */
    public final void hideAccessTokenLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Wraps the error as an ERROR_TOAST event on accessTokenErrorLiveData. Whatever this returns
     * is the single item onErrorReturn emits in place of the error.
     */
    public final BaseModel handleAccessTokenError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        accessTokenErrorLiveData.postValue(errorEvent);
        return null;
    }

    public final void showDomainLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideDomainLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Same as the access token handler, except the event goes to the shared toastMessage.
     */
    public final BaseModel handleDomainError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        toastMessage.postValue(errorEvent);
        return null;
    }

    /**
     * Called from map, so a throw here becomes the chain's error and reaches
     * handleAccessTokenError. A null body gives an exception with only a type; an invalid body or
     * one with no data carries the server's error message.
     */
    public final BaseModel<UpdateAccessTokenResponseModel> validateAccessTokenResponse(
            BaseModel<UpdateAccessTokenResponseModel> baseModel) throws ServerException
    {
        if (baseModel == null)
        {
            throw new ServerException(ErrorType.ERROR_ALERT);
        }
        if (!baseModel.isValid())
        {
            throw new ServerException(baseModel.getErrorMessage(), ErrorType.ERROR_ALERT);
        }
        if (baseModel.getData() == null)
        {
            throw new ServerException(baseModel.getErrorMessage(), ErrorType.ERROR_ALERT);
        }
        return baseModel;
    }

    /**
     * Same three checks as validateAccessTokenResponse, applied to the domain response before
     * domainObserver sees it.
     */
    public final BaseModel<DomainModel> validateDomainResponse(BaseModel<DomainModel> baseModel) throws ServerException
    {
        if (baseModel == null)
        {
            throw new ServerException(ErrorType.ERROR_ALERT);
        }
        if (!baseModel.isValid())
        {
            throw new ServerException(baseModel.getErrorMessage(), ErrorType.ERROR_ALERT);
        }
        if (baseModel.getData() == null)
        {
            throw new ServerException(baseModel.getErrorMessage(), ErrorType.ERROR_ALERT);
        }
        return baseModel;
    }

    public void requestLegacyAppKey(LegacyAppKeyRequestModel legacyAppKeyRequestModel)
    {
        // Calls HubApi.reset() before getInstance(); updateAccessToken does not.
        HubApi.reset();
        // doOnSubscribe and doFinally sit upstream of subscribeOn(io), so they run on the io
        // thread, which is why the loading methods use postValue. map also runs there, and
        // observeOn delivers the result to domainObserver on the main thread.
        HubApi.getInstance()
                .fetchLegacyDomain(legacyAppKeyRequestModel)
                .doOnSubscribe(this::showDomainLoading)
                .doFinally(this::hideDomainLoading)
                .subscribeOn(Schedulers.io())
                .map(this::validateDomainResponse)
                .onErrorReturn(this::handleDomainError)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(domainObserver);
    }

    public void updateAccessToken(UpdateAccessTokenRequestModel updateAccessTokenRequestModel,
                                  String language, String authToken)
    {
        // language and authToken are passed to HubApi unchanged. The chain has the same thread
        // layout as requestLegacyAppKey but uses the access token validator, handler and observer.
        HubApi.getInstance()
                .updateAccessToken(
                        updateAccessTokenRequestModel,
                        language,
                        authToken)
                .doOnSubscribe(this::showAccessTokenLoading)
                .doFinally(this::hideAccessTokenLoading)
                .subscribeOn(Schedulers.io())
                .map(this::validateAccessTokenResponse)
                .onErrorReturn(this::handleAccessTokenError)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accessTokenObserver);
    }
}

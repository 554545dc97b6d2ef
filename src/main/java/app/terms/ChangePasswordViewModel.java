/*
 * Changes the user's password in two requests. The first fetches the tenant's public encryption
 * key; the second sends the change request, with its three password fields RSA-encrypted when a
 * key and all three values are present. The response is checked by validateResponse, any error
 * becomes an ERROR_ALERT event on toastMessage, and a valid response is posted to
 * responseLiveData. Loading state is posted to the inherited surveyLoadingState around the whole
 * sequence.
 */
package app.terms;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.app.model.ChangePasswordRequestModel;
import com.cybenex.base.BaseModel;
import com.cybenex.dashboard.newmodels.EncryptionKeyModel;
import com.cybenex.preferences.NewPreferenceHelper;

import app.interaction2.InteractionDetailsViewModel;

import app.resources3.StringResources;

import app.helpers.RsaEncryptor;

import app.upload.HubApi;
import app.upload.LoadingState2;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

public class ChangePasswordViewModel extends InteractionDetailsViewModel
{
    public Activity activity;

    private final Application application;

    /**
     * Receives the whole BaseModel of a valid change password response.
     */
    public MutableLiveData<BaseModel> responseLiveData;

    public ChangePasswordViewModel(Application application, Activity activity, Bundle bundle)
    {
        super(application);

        this.application = application;
        responseLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<BaseModel> getResponseLiveData()
    {
        return responseLiveData;
    }

    public LiveData<Throwable> observeError() {
        return toastMessage;
    }

    public Observer<BaseModel> changePasswordObserver = new Observer<BaseModel>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel baseModel) {
            // Unlike the other observers, this one does not require data, so a valid response with
            // no payload is still posted.
            if (baseModel != null && baseModel.isValid()) {
                responseLiveData.postValue(baseModel);
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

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
     * Raises an ERROR_ALERT event on toastMessage; the returned value becomes the item
     * onErrorReturn emits.
     */
    public final BaseModel handleError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
        toastMessage.postValue(errorEvent);
        return null;
    }

    /**
     * Requires only a non-null, valid body; a valid response with no data passes. Both failures
     * use the localized something_went_wrong message, not the server's message.
     */
    public final BaseModel validateResponse(BaseModel baseModel) throws Exception {
        if (baseModel == null) {
            throw new ServerException(
                    application.getResources().getString(StringResources.something_went_wrong),
                    ErrorType.ERROR_ALERT);
        }

        if (!baseModel.isValid()) {
            throw new ServerException(
                    application.getResources().getString(StringResources.something_went_wrong),
                    ErrorType.ERROR_ALERT);
        }

        return baseModel;
    }

    public void changePassword(ChangePasswordRequestModel changePasswordRequest)
    {
        // The tenant key is read from NewPreferenceHelper when this runs. subscribeOn(io) puts
        // both the key request and the flatMapped change request on the io scheduler.
        // doOnSubscribe and doFinally wrap the whole sequence, so LOADING covers both calls.
        HubApi.getInstance().getEncryptionKey(NewPreferenceHelper.tenantKey)
                .subscribeOn(Schedulers.io())
                .flatMap(encryptionKeyModelBaseModel -> encryptAndChangePassword(changePasswordRequest, encryptionKeyModelBaseModel))
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .map(this::validateResponse)
                .onErrorReturn(this::handleError)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(changePasswordObserver);
    }

    // Encrypts the password fields with the server's public key when one is available, then sends the request.
    public static Observable<BaseModel> encryptAndChangePassword(ChangePasswordRequestModel changePasswordRequest, BaseModel<EncryptionKeyModel> encryptionKeyModelBaseModel) throws Exception {
        // If the key response, its data or its key is missing or empty, the request is sent with
        // its fields as entered.
        if (encryptionKeyModelBaseModel!=null && encryptionKeyModelBaseModel.getData()!=null && !TextUtils.isEmpty(encryptionKeyModelBaseModel.getData().getEncryptionPubKey())) {
            String publicKey = encryptionKeyModelBaseModel.getData().getEncryptionPubKey();
            // All three fields must be non-empty, so the fields are encrypted all together or not
            // at all.
            if (!TextUtils.isEmpty(changePasswordRequest.getCurrentPassword()) && !TextUtils.isEmpty(changePasswordRequest.getNewPassword()) && !TextUtils.isEmpty(changePasswordRequest.getConfirmPassword())) {
                // The fields are overwritten on the caller's request object itself, which
                // afterwards holds the encrypted values.
                changePasswordRequest.setCurrentPassword(RsaEncryptor.encryptWithPublicKey(changePasswordRequest.getCurrentPassword(),publicKey));
                changePasswordRequest.setNewPassword(RsaEncryptor.encryptWithPublicKey(changePasswordRequest.getNewPassword(), publicKey));
                changePasswordRequest.setConfirmPassword(RsaEncryptor.encryptWithPublicKey(changePasswordRequest.getConfirmPassword(),publicKey));
                // setEncrypted is called only on this branch, so an unencrypted request keeps
                // whatever flag it already had.
                changePasswordRequest.setEncrypted(Boolean.TRUE);
            }
        }
        // Any exception from encryption is thrown out of the flatMap function, becomes the chain's
        // error, and goes to handleError.
        return HubApi.getInstance().changePassword(changePasswordRequest);
    }
}

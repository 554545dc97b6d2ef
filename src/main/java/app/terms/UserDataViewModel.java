/*
 * Publishes user data and app permissions through two LiveData fields. loadUserData fetches app
 * permissions from HubApi and validates them, throwing ServerException with ERROR_TOAST on a bad
 * response. Errors become a toast event plus an empty BaseModel, and appPermissionsObserver posts
 * any payload to appPermissionsLiveData. userDataLiveData is filled only through userDataObserver,
 * which posts any non-null payload.
 */
package app.terms;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.dashboard.newmodels.apppermissionmodels.AppPermissions;

import app.interaction2.InteractionDetailsViewModel;

import app.upload.HubApi;
import app.upload.LoadingState2;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

public class UserDataViewModel extends InteractionDetailsViewModel {

    public MutableLiveData<UserData> userDataLiveData;
    public MutableLiveData<AppPermissions> appPermissionsLiveData;
    public Application application;

    /**
     * Only appPermissionsObserver adds its subscription here, and onCleared clears it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public Observer<BaseModel<UserData>> userDataObserver = new Observer<BaseModel<UserData>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<UserData> userDataBaseModel) {
            // No isValid check here: any body with non-null data is posted.
            if (userDataBaseModel != null)
            {
                if (userDataBaseModel.getData() != null)
                {
                    userDataLiveData.postValue(userDataBaseModel.getData());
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

    public Observer<BaseModel<AppPermissions>> appPermissionsObserver = new Observer<BaseModel<AppPermissions>>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(BaseModel<AppPermissions> appPermissionsBaseModel) {
            // Items arrive either from the validator, which already required validity and data, or
            // from handleError's empty fallback, which this null check drops when it has no data.
            if (appPermissionsBaseModel != null && appPermissionsBaseModel.getData() != null) {
                appPermissionsLiveData.postValue(appPermissionsBaseModel.getData());
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    public UserDataViewModel(Application application)
    {
        super(application);
        this.application = application;

        userDataLiveData = new MutableLiveData<>();
        appPermissionsLiveData = new MutableLiveData<>();
    }

    public LiveData<AppPermissions> observeAppPermissions() {
        return appPermissionsLiveData;
    }

    public LiveData<Throwable> observeError()
    {
        return toastMessage;
    }

    public LiveData<UserData> observeUserData()
    {
        return userDataLiveData;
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

    public final BaseModel handleError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        toastMessage.postValue(errorEvent);
        // Returns an empty BaseModel<AppPermissions> so the stream ends with one item rather than
        // an error.
        return new BaseModel<AppPermissions>();
    }

    /**
     * A null body throws with only a type; an invalid body or one with no data carries the
     * server's error message.
     */
    private BaseModel<AppPermissions> validateAppPermissionsResponse(
            BaseModel<AppPermissions> baseModel) throws Exception {
        if (baseModel == null) {
            throw new ServerException(ErrorType.ERROR_TOAST);
        }

        if (!baseModel.isValid()) {
            throw new ServerException(baseModel.getErrorMessage(), ErrorType.ERROR_TOAST);
        }

        if (baseModel.getData() == null) {
            throw new ServerException(
                    baseModel.getErrorMessage(),
                    ErrorType.ERROR_TOAST);
        }

        return baseModel;
    }

    /**
     * Despite its name, this requests app permissions only. The operators before subscribeOn still
     * run on the io scheduler.
     */
    public void loadUserData()
    {
        HubApi.getInstance()
                .fetchAppPermissions()
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .map(this::validateAppPermissionsResponse)
                .onErrorReturn(this::handleError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appPermissionsObserver);
    }

    @Override
    protected void onCleared() {
        // clear() disposes the pending permissions request but leaves the composite usable, unlike
        // dispose().
        disposables.clear();
        super.onCleared();
    }
}

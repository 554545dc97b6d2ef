/*
 * Loads an app hub record and the user's notification permissions through the shared HubApi
 * instance, and sends permission updates, exposing each result as LiveData for a screen to
 * observe. Each request is an RxJava chain: the network call runs on the io scheduler, a validate
 * step throws on a null, invalid or empty response, an error handler posts an ErrorEvent to the
 * inherited toastMessage, and an observer on the main thread posts the data. The hub load starts
 * in the constructor with the tenant key from NewPreferenceHelper, while the two permission calls
 * run only when a caller invokes them. Loading flags go to the inherited surveyLoadingState, and
 * subscriptions kept in the composite are disposed in onCleared.
 */
package userprofile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LiveData;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.upload.HubApi;
import app.upload.LoadingState2;
import app.error.ServerException;

import com.cybenex.base.BaseModel;
import com.cybenex.dashboard.newmodels.apphubmodels.AppHub;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.settings.models.NotificationPermissionRequestModel;
import com.cybenex.settings.models.NotificationPermissions;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Relies on InteractionDetailsViewModel for toastMessage and surveyLoadingState, which this class
 * posts into and hands out through getErrors and getLoadingState.
 */
public class NotificationsViewModel2 extends InteractionDetailsViewModel {




    public Activity activity;

    private final Application application;

    /**
     * Collects the subscriptions that permissionsObserver and appHubObserver receive in
     * onSubscribe, so onCleared can cancel those requests while they are still in flight.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Written with postValue, which is safe from any thread and delivers the value to observers
     * later on the main thread.
     */
    public androidx.lifecycle.MutableLiveData<com.cybenex.settings.models.NotificationPermissions> permissions;
    /**
     * Holds what the server returns after a save, on a stream separate from permissions, so an
     * observer of both can tell save results from fetch results.
     */
    public androidx.lifecycle.MutableLiveData<com.cybenex.settings.models.NotificationPermissions> updatedPermissions;
    public androidx.lifecycle.MutableLiveData<com.cybenex.dashboard.newmodels.apphubmodels.AppHub> appHub;


    public NotificationsViewModel2(Application application, Activity activity, Bundle savedInstanceState) {
        super(application);
        this.application = application;
        permissions = new androidx.lifecycle.MutableLiveData<com.cybenex.settings.models.NotificationPermissions>();
        updatedPermissions = new androidx.lifecycle.MutableLiveData<com.cybenex.settings.models.NotificationPermissions>();


        // The LiveData must exist before loadAppHub runs, because appHubObserver posts into it;
        // building this ViewModel therefore already issues a network call.
        appHub = new androidx.lifecycle.MutableLiveData<AppHub>();
        loadAppHub(NewPreferenceHelper.tenantKey);

    }

    /**
     * Returns the response unchanged only when it is non-null, reports isValid and carries data.
     * Every failing case throws the same ApiException tagged ERROR_VIEW, which onErrorReturn in
     * loadAppHub then catches.
     */
    private BaseModel<AppHub> validateAppHubModel(BaseModel<AppHub> appHubBaseModel) throws Exception {
        if (appHubBaseModel == null) {
            // The message is read from the application's resources, which stay valid while
            // the ViewModel lives.
            throw new ApiException(application.getResources().getString(StringResources.no_data_found), ErrorType.ERROR_VIEW);
        } else if (!appHubBaseModel.isValid()) {
            throw new ApiException(application.getResources().getString(StringResources.no_data_found), ErrorType.ERROR_VIEW);
        } else if (appHubBaseModel.getData() == null) {
            throw new ApiException(application.getResources().getString(StringResources.no_data_found), ErrorType.ERROR_VIEW);
        }

        return appHubBaseModel;

    }

    /**
     * Gets the validated fetch result on the main thread and posts its permissions. The guards
     * repeat the validation checks, so a null or empty item is dropped without posting anything.
     */
    public Observer<BaseModel<NotificationPermissionRequestModel>> permissionsObserver = new Observer<BaseModel<NotificationPermissionRequestModel>>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);

        }

        @Override
        public void onNext(BaseModel<NotificationPermissionRequestModel> notificationPermissionRequestModelBaseModel) {
            if (notificationPermissionRequestModelBaseModel == null) {
                return;
            }

            if (!notificationPermissionRequestModelBaseModel.isValid()) {
                return;
            }

            if (notificationPermissionRequestModelBaseModel.getData() == null) {
                return;
            }

            permissions.postValue(notificationPermissionRequestModelBaseModel.getData().getPermissions());

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Follows the same flow as permissionsObserver but posts the saved permissions to
     * updatedPermissions.
     */
    public Observer<BaseModel<NotificationPermissionRequestModel>> updatePermissionsObserver = new Observer<BaseModel<NotificationPermissionRequestModel>>() {
        @Override
        public void onSubscribe(Disposable d) {
            // A save the user made runs to its end even when the screen closes.

        }

        @Override
        public void onNext(BaseModel<NotificationPermissionRequestModel> notificationPermissionRequestModelBaseModel) {
            if (notificationPermissionRequestModelBaseModel == null) {
                return;
            }

            if (!notificationPermissionRequestModelBaseModel.isValid()) {
                return;
            }

            if (notificationPermissionRequestModelBaseModel.getData() == null) {
                return;
            }

            updatedPermissions.postValue(notificationPermissionRequestModelBaseModel.getData().getPermissions());

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Repeats the null, isValid and data checks before posting, so only a hub with data reaches
     * appHub.
     */
    public Observer<BaseModel<AppHub>> appHubObserver = new Observer<BaseModel<AppHub>>() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);

        }

        @Override
        public void onNext(BaseModel<AppHub> appHubBaseModel) {
            if (appHubBaseModel == null) {
                return;
            }

            if (!appHubBaseModel.isValid()) {
                return;
            }

            if (appHubBaseModel.getData() == null) {
                return;
            }

            appHub.postValue(appHubBaseModel.getData());

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };




    /**
     * Used by both the fetch chain and the update chain. The ServerException tag stays inside the
     * throwable, because the error handlers wrap it in their own ErrorEvent with ERROR_VIEW.
     */
    public final BaseModel<NotificationPermissionRequestModel> validatePermissionResponse(BaseModel<NotificationPermissionRequestModel> notificationPermissionRequestModelBaseModel) throws Exception {
        if (notificationPermissionRequestModelBaseModel == null) {
            throw new ServerException(application.getResources().getString(StringResources.no_data_found), ErrorType.ERROR_ALERT);
        } else if (!notificationPermissionRequestModelBaseModel.isValid()) {
            throw new ServerException(application.getResources().getString(StringResources.no_data_found), ErrorType.ERROR_ALERT);
        } else if (notificationPermissionRequestModelBaseModel.getData() == null) {
            throw new ServerException(application.getResources().getString(StringResources.no_data_found), ErrorType.ERROR_ALERT);
        }

        return notificationPermissionRequestModelBaseModel;
    }


    /**
     * The fetch, map and onErrorReturn steps all sit above subscribeOn, so they run on an io
     * thread. Only the observer is moved to the main thread by observeOn. LOADING is posted as
     * soon as the chain is subscribed.
     */
    public void loadAppHub(String tenantKey) {
        HubApi.getInstance().fetchAppHub(tenantKey)
                .doOnSubscribe((disposable) -> postAppHubLoading(disposable))
                .doFinally(() -> doNothing())

                .map((baseModel) -> validateAppHubModel(baseModel))
                .onErrorReturn((throwable) -> handleAppHubError(throwable))

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(appHubObserver);

    }

    /**
     * Posts LOADING on subscribe and LOADING_COMPLETED in doFinally, which runs after success,
     * error or disposal. Because loadAppHub writes the same surveyLoadingState, a screen sees one
     * loading flag for both requests.
     */
    public void loadNotificationPermissions() {
        HubApi.getInstance().fetchNotificationPermission()

                .doOnSubscribe((disposable) -> postPermissionsLoading(disposable))
                .doFinally(() -> postLoadingCompleted())

                .subscribeOn(Schedulers.io())

                .map((baseModel) -> validatePermissionResponse(baseModel))
                .onErrorReturn((throwable) -> handlePermissionsError(throwable))

                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(permissionsObserver);


    }

    /**
     * Both hooks are no-ops, so a save changes no loading state. A failed save is reported through
     * the same error LiveData that fetch failures use.
     */
    public void updateNotificationPermissions(NotificationPermissionRequestModel permissionRequestModel) {
        HubApi.getInstance().updateNotificationPermission(permissionRequestModel)
                .doOnSubscribe((disposable) -> ignoreDisposable(disposable))
                .doFinally(() -> doNothingOnComplete())


                .subscribeOn(Schedulers.io())

                .map((baseModel) -> validatePermissionResponse(baseModel))
                .onErrorReturn((throwable) -> handleUpdateError(throwable))

                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(updatePermissionsObserver);


    }

    /**
     * These no-op hooks declare a throws clause that fits RxJava's Action and Consumer callbacks,
     * which are allowed to throw checked exceptions.
     */
    public static void doNothing() throws Exception {

    }

    public static void ignoreDisposable(Disposable disposable) throws Exception {

    }

    public static void doNothingOnComplete() throws Exception {

    }

    /**
     * Returns the inherited toastMessage, the target of all three error handlers.
     */
    public LiveData<Throwable> getErrors() {
        return toastMessage;
    }

    public LiveData<com.cybenex.dashboard.newmodels.apphubmodels.AppHub> getAppHub(){return appHub;}

    public LiveData<com.cybenex.settings.models.NotificationPermissions> getPermissions() {
        return permissions;
    }

        /**
         * This one flag is shared by the hub load and the permission load.
         */
        public LiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    public LiveData<com.cybenex.settings.models.NotificationPermissions> getUpdatedPermissions() {
        return updatedPermissions;
    }

    /**
     * Disposing first cancels the fetches still in progress, so their observers stop posting to a
     * cleared ViewModel.
     */
    @Override
    protected void onCleared() {
        disposables.dispose();
        super.onCleared();
    }

    public final void postAppHubLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    /**
     * Wraps any failure from the fetch or from validateAppHubModel as a view-level ErrorEvent. It
     * uses postValue because onErrorReturn runs on the io thread here.
     */
    public final BaseModel handleAppHubError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        toastMessage.postValue(errorEvent);

        return null;
    }

    public final void postPermissionsLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    /**
     * Runs from doFinally on whichever thread the chain ends on, which is why it posts instead of
     * setting the value directly.
     */
    public final void postLoadingCompleted() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Wraps fetch and validation failures from the permission load in a view-level ErrorEvent.
     */
    public final BaseModel handlePermissionsError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        toastMessage.postValue(errorEvent);

        return null;
    }

    /**
     * Reports a failed save the same way as a failed fetch, with the same ERROR_VIEW type.
     */
    public final BaseModel handleUpdateError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        toastMessage.postValue(errorEvent);

        return null;
    }
}

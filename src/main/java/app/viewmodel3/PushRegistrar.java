/*
 * Registers and unregisters this device's push token with the backend through HubApi. Registration
 * uses the token cached in NewPreferenceHelper, or first fetches one from Firebase Messaging,
 * saves it, then sends it along with device id, OS version, platform, model and any pending
 * message. Each request validates the response in map, runs a failure handler through
 * onErrorReturn and delivers completion on the main thread. Outcomes live in two boolean
 * preferences, one for registration failure and one for unregistration failure: failure handlers
 * set them true and onComplete clears them.
 */
package app.viewmodel3;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.cybenex.app.model.RegisterTokenRequestModel;
import com.cybenex.base.BaseModel;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import com.google.android.gms.tasks.Task;

import app.upload.HubApi;
import app.upload.RequestHeaders;
import app.error.ApiException;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PushRegistrar {

    public static final String TAG = "h";

    public static void registerPushToken(final Context context) {

        String pushToken = NewPreferenceHelper.deviceToken;

        // An empty cached token starts an asynchronous fetch; the request is then sent from
        // onTokenFetched, not from this call.
        if (TextUtils.isEmpty(pushToken)) {
            // Any exception while starting the fetch is logged and no request is sent.
            try {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onTokenFetched(context, task));
            } catch (IllegalStateException e) {
                Utilities.Log(e);
            } catch (Exception e) {
                Utilities.Log(e);
            }
        } else {
            RegisterTokenRequestModel model = buildRegisterRequest(pushToken);
            sendRegisterRequest(context, model);
        }
    }

    public static RegisterTokenRequestModel buildRegisterRequest(String pushToken) {
        RegisterTokenRequestModel model = new RegisterTokenRequestModel();
        model.setPendingMessage(NewPreferenceHelper.pendingMessage);
        model.setDeviceId(NewPreferenceHelper.deviceId);
        model.setOsVersion(Build.VERSION.RELEASE);
        model.setPlatform("Android");
        model.setDeviceModel(RequestHeaders.getModelName());
        model.setDeviceToken(pushToken);
        return model;
    }

    public static void onTokenFetched(Context context, Task task) {
        // A failed fetch is logged and nothing is saved or sent, so the cached token stays empty
        // and the next registerPushToken fetches again.
        if (!task.isSuccessful()) {
            Log.w(TAG, "Fetching FCM registration token failed",
                    task.getException());
            return;
        }

        String pushToken = (String) task.getResult();
        // The token is cached in memory and persisted before the request is built, so later calls
        // skip the fetch.
        if (!TextUtils.isEmpty(pushToken)) {
            NewPreferenceHelper.deviceToken = pushToken;
            NewPreferenceHelper.saveDeviceToken(context);

            RegisterTokenRequestModel model = buildRegisterRequest(NewPreferenceHelper.deviceToken);
            sendRegisterRequest(context, model);
        }
    }

    public static void sendRegisterRequest(final Context context, RegisterTokenRequestModel model) {
        // map and onErrorReturn sit before observeOn, so the failure handler's preference write is
        // not moved to the main thread; only the Observer runs there.
        HubApi.getInstance().registerToken(model)
                .map(response -> checkRegisterResponse(response))
                .onErrorReturn(error -> onRegisterError(context, error))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object response) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Clears the failure flag only when the stream ends without an error.
                        try {
                            NewPreferenceHelper.saveBooleanValue(context, "app_notification_registration_failed", false);

                        } catch (Exception e) {
                            Utilities.Log(e);
                        }
                    }

                });
    }

    /**
     * Marks registration as failed; an error while writing the flag is only logged.
     */
    public static BaseModel onRegisterError(Context context, Throwable error) throws Exception {
        try {
            NewPreferenceHelper.saveBooleanValue(context, "app_notification_registration_failed", true);
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return null;
    }

    /**
     * Throwing here routes the response to onErrorReturn: an invalid model fails with the server's
     * message, and a valid one with null data fails with ApiException.
     */
    public static Object checkRegisterResponse(BaseModel baseModel) throws Exception {
        if (!baseModel.isValid())
            throw new Exception(baseModel.getMessage());
        if (baseModel.getData() == null)
            throw new ApiException();
        return baseModel;
    }

    /**
     * Unregistration identifies the device only by id, platform and model; no token, OS version or
     * pending message is sent.
     */
    public static RegisterTokenRequestModel buildUnregisterRequest() {
        RegisterTokenRequestModel model = new RegisterTokenRequestModel();
        model.setDeviceId(NewPreferenceHelper.deviceId);
        model.setPlatform("Android");
        model.setDeviceModel(RequestHeaders.getModelName());
        return model;
    }

    public static void sendUnregisterRequest(final Context context,
                                             RegisterTokenRequestModel model,
                                             final UnregisterCallback callback) {
        // Failures go through FailureMapper, which calls handleUnregisterError with the callback
        // given here.
        HubApi.getInstance().unregisterToken(model)
                .map(response -> checkUnregisterResponse(response))
                .onErrorReturn(new FailureMapper(callback, context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object response) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        try {
                            NewPreferenceHelper.saveBooleanValue(context, "app_notification_unregistration_failed", false);

                        } catch (Exception e) {
                            Utilities.Log(e);
                        }
                    }

                });
    }

    /**
     * With no callback the failure flag is stored as true; with one, the callback runs instead and
     * the flag is left unchanged. Either way null is returned.
     */
    public static BaseModel handleUnregisterError(UnregisterCallback callback, Context context, Throwable error) throws Exception {
        if (callback == null) {
            try {
                NewPreferenceHelper.saveBooleanValue(context, "app_notification_unregistration_failed", true);
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }

        if (callback != null)
            callback.run();

        return null;
    }

    public static Object checkUnregisterResponse(BaseModel baseModel) throws Exception {
        if (!baseModel.isValid())
            throw new Exception(baseModel.getMessage());
        if (baseModel.getData() == null)
            throw new ApiException();
        return baseModel;
    }

    /**
     * Run only when unregistration fails; success does not call it.
     */
    public interface UnregisterCallback {
        void run();
    }
}

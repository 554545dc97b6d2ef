package app.viewmodel3;

import com.cybenex.base.BaseModel;
import com.cybenex.util.Utilities;

import io.reactivex.rxjava3.core.Observer;

import app.error.ApiException;
import app.upload.HubApi;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SignOutController {

    /**
     * Reports the outcome to the callback; a failed request calls onError once, from the subscriber
     * on the main thread.
     */
    public static void signOut(ActionCallback callback) {

        HubApi
                .getInstance()
                .registerDevice()
                .map(response -> validateResponse(response))
                .onErrorReturn(error -> handleSignOutError(callback, error))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object obj) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError();
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }
                });
    }

    public static BaseModel handleSignOutError(ActionCallback callback, Throwable error) throws Exception {
        // Called on the request thread before the result is moved to the main thread, so
        // the error is passed on for the subscriber to report on the main thread.
        Utilities.Log(error);
        throw error instanceof Exception ? (Exception) error : new Exception(error);
    }

    /**
     * A success response without data counts as a failure, so onError is called.
     */
    public static Object validateResponse(BaseModel baseModel) throws Exception {

        if (!baseModel.isValid())
            throw new Exception(baseModel.getMessage());
        if (baseModel.getData() == null)
            throw new ApiException();

        return baseModel;
    }
}

package app.viewmodel3;

import com.cybenex.base.BaseModel;
import com.cybenex.util.Utilities;

import kr.k_2;

import app.errors.ApiException;
import app.upload.HubApi;
import nr.b_2;

public class SignOutController {

    /**
     * Reports the outcome to the callback; a failed request may call onError from the error mapper
     * and again from the subscriber.
     */
    public static void signOut(ActionCallback callback) {

        HubApi
                .getInstance()
                .postProcess()
                .y(response -> validateResponse(response))
                .B(error -> handleSignOutError(callback, error))
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(new k_2<Object>() {
                    @Override
                    public void b(b_2 disposable) {

                    }

                    @Override
                    public void e(Object obj) {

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
        // callback.onError may run off the main thread.
        Utilities.Log(error);
        callback.onError();
        return null;
    }

    /**
     * A success response without data counts as a failure, so onError is called.
     */
    public static Object validateResponse(BaseModel baseModel) throws Exception {

        if (!baseModel.isSuccess())
            throw new Exception(baseModel.getMessage());
        if (baseModel.getData() == null)
            throw new ApiException();

        return baseModel;
    }
}

package app.viewmodel3;

import android.content.Context;

import io.reactivex.rxjava3.functions.Function;

// Maps an unregister failure; the failure flag is stored only when no callback is handed on.
public final class FailureMapper implements Function {

    public final PushRegistrar.UnregisterCallback callback;
    public final Context appContext;

    /**
     * handleUnregisterError gets the callback, which runs on the failure; without one it stores
     * the failure flag.
     */
    public FailureMapper(PushRegistrar.UnregisterCallback callback, Context appContext) {
        this.callback = callback;
        this.appContext = appContext;
    }

    @Override
    public Object apply(Object throwable) throws Exception {
        return PushRegistrar.handleUnregisterError(callback, appContext, (Throwable) throwable);
    }
}

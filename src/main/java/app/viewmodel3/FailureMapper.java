package app.viewmodel3;

import android.content.Context;

import io.reactivex.rxjava3.functions.Function;

// Maps an unregister failure; no callback is handed on, so the failure flag is always stored.
public final class FailureMapper implements Function {

    public final Context appContext;

    /**
     * The callback argument is dropped, so handleUnregisterError always sees null and stores the
     * failure flag.
     */
    public FailureMapper(PushRegistrar.UnregisterCallback callback, Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public Object apply(Object throwable) throws Exception {
        return PushRegistrar.handleUnregisterError(null, appContext, (Throwable) throwable);
    }
}

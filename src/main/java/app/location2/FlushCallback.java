/*
 * Binder callback for a fused location flush. onFlushComplete forwards to the held FlushListener.
 * onStatusReceived passes the status carried in the zzg response to TaskUtil.completeOrFail, which
 * completes or fails the held TaskSource.
 */
package app.location2;

import android.os.RemoteException;

import com.google.android.gms.internal.location.zzg;

import apicall.TaskUtil;
import location.FlushListener;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class FlushCallback extends FusedLocationCallbackStub {

    public final TaskSource completionSource;
    public final FlushListener listener;

    public FlushCallback(final TaskSource completionSource, final FlushListener listener) {
        this.completionSource = completionSource;
        this.listener = listener;
    }

    @Override
    public final void onFlushComplete() throws RemoteException {
        listener.onFlushComplete();
    }

    @Override
    public final void onStatusReceived(final zzg response) {
        TaskUtil.completeOrFail(response.getStatus(), completionSource);
    }

}

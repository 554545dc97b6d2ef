/*
 * Fused location callback that passes each received status, along with the stored data value, to
 * TaskUtil.setResultOrFail to settle a TaskSource. Flush notifications are ignored.
 */
package app.location2;

import com.google.android.gms.internal.location.zzg;

import apicall.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class StatusResultListener extends FusedLocationCallbackStub {

    public final Object data;
    public final TaskSource completionSource;

    public StatusResultListener(final Object data, final TaskSource completionSource) {
        this.data = data;
        this.completionSource = completionSource;
    }

    @Override
    public final void onFlushComplete() {
    }

    @Override
    public final void onStatusReceived(final zzg response) {
        TaskUtil.setResultOrFail(response.getStatus(), data, completionSource);
    }

}

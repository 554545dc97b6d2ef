package app.location2;

import com.google.android.gms.common.api.Status;

import apicall.StatusCallback;
import apicall.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Utility to notify client's {@link TaskSource} with {@link Status}.
 *
 */
public final class StatusResultCallback extends StatusCallback.Stub {
    /**
     * The value passed to the {@link TaskSource} together with the status.
     */
    public final Object data;
    public final TaskSource completionSource;

    /**
     * The client argument is not stored.
     */
    public StatusResultCallback(final LocationServiceClient client, final Object data, final TaskSource completionSource) {
        this.data = data;
        this.completionSource = completionSource;
    }

    @Override
    public final void onResult(final Status status) {
        // The task gets data when the status succeeds and fails with the status otherwise.
        TaskUtil.setResultOrFail(status, data, completionSource);
    }
}

package app.location2;

import android.location.Location;

import com.google.android.gms.common.api.Status;

import apicall.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Utility to notify client's {@link TaskSource} with {@link Location}.
 *
 */
public final class LastLocationCallback extends LastLocationCallbackStub {

    /**
     * The {@link TaskSource} instance to use for notifying the client.
     */
    public final TaskSource completionSource;

    /**
     * The client argument is not stored.
     */
    public LastLocationCallback(final LocationServiceClient client, final TaskSource completionSource) {
        this.completionSource = completionSource;
    }

    @Override
    public final void onLocationResult(final Status status, final Location location) {
        // Completes the task with the location when the status succeeds and fails it otherwise.
        TaskUtil.setResultOrFail(status, location, completionSource);
    }
}

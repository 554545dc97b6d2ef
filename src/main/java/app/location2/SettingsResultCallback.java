package app.location2;

import com.google.android.gms.location.LocationSettingsResult;

import apicall.TaskUtil;
import location.LocationSettingsResult2;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Utility to pass {@link LocationSettingsResult} callbacks on to a {@link TaskSource}.
 *
 */
public final class SettingsResultCallback extends SettingsCallbackStub {

    /**
     * The {@link TaskSource} instance to use for notifying the client.
     */
    public final TaskSource completionSource;

    public SettingsResultCallback(final TaskSource completionSource) {
        this.completionSource = completionSource;
    }

    @Override
    public final void onResult(final LocationSettingsResult response) {
        // A new result wrapper is built even when the status fails.
        TaskUtil.setResultOrFail(
                response.getStatus(),
                new LocationSettingsResult2(response),
                completionSource);
    }

}

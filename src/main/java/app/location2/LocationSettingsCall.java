/*
 * Remote call that sends a stored LocationSettingsRequest to the location manager service. execute
 * casts the connected client and task source, rejects a null request through checkArgument, then
 * issues checkLocationSettings. It passes a SettingsResultCallback that completes the task from
 * the reply.
 */
package app.location2;

import android.os.RemoteException;

import com.google.android.gms.location.LocationSettingsRequest;

import apicall.RemoteCall;
import common.Preconditions;
import common.ServiceClient;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationSettingsCall implements RemoteCall {
    public final LocationSettingsRequest settingsRequest;

    public LocationSettingsCall(final LocationSettingsRequest settingsRequest) {
        this.settingsRequest = settingsRequest;
    }

    @Override
    public final void execute(Object remoteClient, Object taskSource) throws RemoteException {
        LocationSettingsRequest locationSettingsRequest = this.settingsRequest;
        ServiceClient anyClient = (LocationServiceClient) remoteClient;
        TaskSource source = (TaskSource) taskSource;
        // The null check runs inside execute, so a null request fails when the call runs, not when
        // the call is built.
        Preconditions.checkArgument(locationSettingsRequest != null, "locationSettingsRequest can't be null");
        ((LocationManagerService) anyClient.getService()).checkLocationSettings(locationSettingsRequest, new SettingsResultCallback(source), null);
    }
}

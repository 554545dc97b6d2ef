/*
 * Notifier that hands one stored LocationResult to the object passed to notifyClient, which must
 * be a LocationCallback or the cast fails. Completion does nothing.
 */
package app.location2;

import com.google.android.gms.location.LocationResult;

import apicall.ListenerHolder;
import location.LocationCallback;

public final class LocationResultNotifier implements ListenerHolder.Notifier {
    public final LocationResult result;

    public LocationResultNotifier(LocationCallbackTransport transport, LocationResult locationResult) {
        this.result = locationResult;
    }

    @Override
    public final void notifyClient(Object callback) {
        ((LocationCallback) callback).onLocationResult(this.result);
    }

    @Override
    public final void onNotifierComplete() {
    }
}

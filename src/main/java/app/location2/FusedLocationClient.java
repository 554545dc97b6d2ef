/*
 * Client for location reads and update registrations, built on ApiBase. Each public method
 * packages a remote call with a numeric method key and hands it to the ApiBase read, register or
 * unregister path, which returns a Task. The static API descriptor, keyed by CLIENT_KEY, is shared
 * with SettingsClient, so both clients use the same ClientBuilder. Registering for updates wraps
 * the caller's callback in a ListenerHolder tied to a Looper. Removal later rebuilds the matching
 * ListenerKey from the same callback and type name.
 */
package app.location2;

import android.app.Activity;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import api.Api;
import api.ApiBase;
import apicall.ListenerHolder;
import apicall.ListenerHolders;
import apicall.RegistrationMethods;
import apicall.TaskCall;
import common.Preconditions;
import location.LocationCallback;
import location.LocationProviderClient;
import com.google.android.gms.tasks.Task;

public final class FusedLocationClient extends ApiBase implements LocationProviderClient {

    public static final Api.ClientKey CLIENT_KEY;
    public static final Api API;

    static {
        Api.ClientKey clientKey = new Api.ClientKey<>();
        CLIENT_KEY = clientKey;
        API = new Api<>(/* name= */ "LocationServices.API",
                /* clientBuilder= */ new ClientBuilder(),
                /* clientKey= */ clientKey);
    }

    public FusedLocationClient(final Activity activity) {
        super(
                activity,
                API,
                Api.Options.NONE,
                ApiBase.Settings.DEFAULT);
    }

    @Override
    public final Task<Location> getLastLocation() {
        return doRead(TaskCall.builder().setCall(LastLocationCall.INSTANCE).setMethodKey(2414).build());
    }

    @Override
    public final Task<Void> requestLocationUpdates(final LocationRequest request, final LocationCallback callback, Looper looper) {

        // A null looper falls back to the calling thread's Looper. On a thread without one,
        // checkNotNull fails, so callers on such threads must pass a looper explicitly.
        if (looper == null) {
            looper = Looper.myLooper();
            Preconditions.checkNotNull(looper, "invalid null looper");
        }
        // The simple class name tags the listener type. removeLocationUpdates builds its key with
        // the same tag, so the two must stay in step for removal to find the registration.
        final String simpleName = LocationCallback.class.getSimpleName();
        final ListenerHolder listenerHolder = ListenerHolders.createListenerHolder(callback, looper, simpleName);

        return requestLocationUpdatesInternal(request, listenerHolder);
    }

    @Override
    public final Task<Void> removeLocationUpdates(final LocationCallback callback) {
        final ListenerHolder.ListenerKey listenerKey = ListenerHolders.createListenerKey(callback, LocationCallback.class.getSimpleName());

        // Passing Runnable::run as the executor runs the continuation on the thread that completes
        // the unregister task. VoidResultContinuation turns that result into the returned
        // Task<Void>.
        return doUnregister(listenerKey, 2418).continueWith(Runnable::run, VoidResultContinuation.INSTANCE);
    }

    public final Task requestLocationUpdatesInternal(
            final LocationRequest locationRequest, final ListenerHolder listener) {
        // The dispatcher also serves as the unregister call. It is given
        // LocationServiceClient::unregisterListener to do the actual removal when its execute
        // runs.
        final ListenerDispatcher dispatcher = new ListenerDispatcher(this, listener, LocationServiceClient::unregisterListener);

        RequestUpdatesCall task = new RequestUpdatesCall(
                dispatcher,
                locationRequest);

        return doRegister(RegistrationMethods.builder()
                .register(task)
                .unregister(dispatcher)
                .withHolder(listener)
                .setMethodKey(2436)
                .build());
    }

}

/*
 * Client-side binder proxy for the location manager service interface. Each call writes its
 * arguments into a fresh data parcel in a fixed order and sends it under its own transaction code.
 * Every call except getLastLocation is one-way, so results come back later through the callback
 * binder written into the parcel. getLastLocation instead waits for a reply parcel and reads a
 * typed Location from it.
 */
package app.location2;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzdb;
import com.google.android.gms.internal.location.zzdf;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;

import apicall.StatusCallback;

public final class LocationManagerProxy extends BinderProxyBase implements LocationManagerService {
    public LocationManagerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    @Override
    public final void setLocationAvailability(zzdf availability) throws RemoteException {
        Parcel parcel = this.obtainData();
        ParcelUtils.writeTypedObject(parcel, availability);
        this.transactOneway(59, parcel);
    }

    @Override
    public final Location getLastLocation() throws RemoteException {
        Parcel parcel = this.transactAndRead(7, this.obtainData());
        // The Location is read out before the reply is recycled, and the reply parcel must not be
        // used after recycle.
        Location location = (Location) ParcelUtils.readTypedObject(parcel, Location.CREATOR);
        parcel.recycle();
        return location;
    }

    @Override
    public final void getLastLocationWithRequest(LastLocationRequest request, LastLocationReceiver callback) throws RemoteException {
        Parcel parcel = this.obtainData();
        ParcelUtils.writeTypedObject(parcel, request);
        // The callback goes in as a binder through writeStrongInterface, so the service can call
        // back with the result.
        ParcelUtils.writeStrongInterface(parcel, callback);
        this.transactOneway(82, parcel);
    }

    @Override
    public final void checkLocationSettings(LocationSettingsRequest request, SettingsResultReceiver callback, String value) throws RemoteException {
        Parcel parcel = this.obtainData();
        ParcelUtils.writeTypedObject(parcel, request);
        ParcelUtils.writeStrongInterface(parcel, callback);
        parcel.writeString((String) null);
        this.transactOneway(63, parcel);
    }

    @Override
    public final void removeLocationUpdatesForIntent(zzdb target, StatusCallback callback) throws RemoteException {
        Parcel parcel = this.obtainData();
        ParcelUtils.writeTypedObject(parcel, target);
        ParcelUtils.writeStrongInterface(parcel, callback);
        this.transactOneway(89, parcel);
    }

    @Override
    public final void requestLocationUpdatesForIntent(zzdb target, LocationRequest request, StatusCallback callback) throws RemoteException {
        Parcel parcel = this.obtainData();
        // The argument order of target, request and callback must match what the service reads for
        // this transaction code.
        ParcelUtils.writeTypedObject(parcel, target);
        ParcelUtils.writeTypedObject(parcel, request);
        ParcelUtils.writeStrongInterface(parcel, callback);
        this.transactOneway(88, parcel);
    }
}

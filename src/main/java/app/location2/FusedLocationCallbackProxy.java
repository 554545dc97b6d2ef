package app.location2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzg;

/**
 * Binder proxy for the fused location provider callback interface.
 *
 */
public final class FusedLocationCallbackProxy extends BinderProxyBase implements FusedLocationCallback {

    /**
     * Creates a proxy for the given binder.
     *
     * @param iBinder The {@link IBinder} interface.
     */
    public FusedLocationCallbackProxy(final IBinder iBinder) {
        // The descriptor must match the one in FusedLocationCallbackStub, or the remote side
        // rejects the call.
        super(iBinder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    public final void onStatusReceived(final zzg response) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelUtils.writeTypedObject(parcel, response);
        // Transaction codes 1 and 2 must match the dispatch in FusedLocationCallbackStub.
        transactOneway(1, parcel);
    }

    @Override
    public final void onFlushComplete() throws RemoteException {
        transactOneway(2, obtainData());
    }

}

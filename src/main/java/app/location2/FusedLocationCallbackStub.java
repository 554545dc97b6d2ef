package app.location2;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzg;

/**
 * Binder stub that dispatches fused location provider callbacks.
 *
 */
public abstract class FusedLocationCallbackStub extends BinderStubBase implements FusedLocationCallback {

    /**
     * Creates a stub for the fused location provider callback descriptor.
     */
    public FusedLocationCallbackStub() {
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    public final boolean dispatchTransaction(final int code, final Parcel in, final Parcel out, final int flags) throws RemoteException {
        switch (code) {
            case 1: {
                // Take the status.
                final zzg response = (zzg) ParcelUtils.readTypedObject(in, zzg.CREATOR);
                // Rejects extra data after the status, so a parcel that does not match the
                // expected layout is not accepted.
                ParcelUtils.enforceNoDataAvail(in);

                onStatusReceived(response);
                break;
            }
            case 2: {
                onFlushComplete();
                break;
            }
            // Returning false leaves unknown codes to the base class.
            default: {
                // Unknown transaction code.
                return false;
            }
        }
        return true;
    }

}

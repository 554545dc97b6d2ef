package app.location2;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzg;

/**
 * Binder interface for fused location provider callbacks.
 *
 */
public interface FusedLocationCallback extends IInterface {

    /**
     * Called to send a status update back to the status listener.
     *
     * @param response for the status update.
     */
    void onStatusReceived(final zzg response) throws RemoteException;

    /**
     * Called when a flush has completed.
     */
    void onFlushComplete() throws RemoteException;

}

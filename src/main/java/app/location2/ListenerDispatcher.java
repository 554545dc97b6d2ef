/*
 * Holds the ListenerHolder for one location-update registration and carries out its removal. When
 * execute runs as a RemoteCall, it reads the holder's key, reads the enabled flag and clears the
 * holder, all under the lock. It then completes the task with false if no key remained, or hands
 * the key and the flag to the ListenerUnregistrar. cancel marks the dispatcher disabled and asks
 * the client to unregister by key.
 */
package app.location2;

import android.os.RemoteException;

import apicall.ListenerHolder;
import apicall.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ListenerDispatcher implements RemoteCall, ListenerHolderOwner {
    public final FusedLocationClient client;
    public boolean enabled;
    public ListenerHolder holder;
    public final ListenerUnregistrar callback;

    public ListenerDispatcher(FusedLocationClient client, ListenerHolder holder, ListenerUnregistrar callback) {
        this.client = client;
        this.enabled = true;
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final synchronized ListenerHolder getHolder() {
        return holder;
    }

    @Override
    public final synchronized void setHolder(ListenerHolder holder) {
        ListenerHolder previousHolder = this.holder;
        // Replacing the holder clears the old one first. Setting the same holder again does
        // nothing.
        if (previousHolder != holder) {
            previousHolder.clear();
            this.holder = holder;
        }
    }

    @Override
    public final void execute(Object remoteClient, Object taskSource) throws RemoteException {
        LocationServiceClient serviceClient = (LocationServiceClient) remoteClient;
        TaskSource source = (TaskSource) taskSource;
        boolean wasEnabled;
        ListenerHolder.ListenerKey listenerKey;
        // Key, flag and clearing are handled in one locked block, so a concurrent cancel or
        // setHolder cannot interleave with them.
        synchronized (this) {
            listenerKey = holder.getListenerKey();
            wasEnabled = this.enabled;
            this.holder.clear();
        }
        if (listenerKey == null) {
            source.trySetResult(Boolean.valueOf(false));
            return;
        }
        callback.unregister(serviceClient, listenerKey, wasEnabled, source);
    }

    @Override
    public final void cancel() {
        ListenerHolder.ListenerKey listenerKey;
        synchronized (this) {
            this.enabled = false;
            listenerKey = holder.getListenerKey();
        }
        if (listenerKey != null) {
            client.doUnregister(listenerKey, 2441);
        }
    }
}

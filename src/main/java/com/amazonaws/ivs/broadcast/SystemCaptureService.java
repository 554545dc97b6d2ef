package com.amazonaws.ivs.broadcast;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that must be moved to the foreground with prepare before capture.
 */
public class SystemCaptureService extends Service {
    /**
     * Used as the foreground notification id; the same id must be used for any later notification
     * update.
     */
    public static final int SERVICE_ID = 4096;

    private Session session;
    private int instanceCount;

    /**
     * Gets the application context of the service.
     *
     * @return The application context.
     */
    public Context getContext() {
        return super.getApplicationContext();
    }

    /**
     * Handles a bind call.
     *
     * @return Binder used to interact with the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new SystemCaptureBinder(this);
    }

    /**
     * Handles the destruction of the service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification along with the service.
        stopForeground(true);
    }

    /**
     * Handles a start request for the service.
     *
     * @return Service operating mode.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The service is not recreated by the system after being killed.
        return START_NOT_STICKY;
    }

    /**
     * Prepares the service by moving it to the foreground.
     *
     * @param notification Notification to show while in the foreground.
     */
    public synchronized void prepare(Session session, Notification notification) {
        // Must be called with a valid notification; foreground status is required before system
        // capture can run.
        startForeground(SERVICE_ID, notification);
        this.session = session;
    }
}

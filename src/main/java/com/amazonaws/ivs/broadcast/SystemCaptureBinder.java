/*
 * Binder handed to clients of the capture service; it forwards context and prepare requests to the
 * service instance it was built with and holds no other state.
 */
package com.amazonaws.ivs.broadcast;

import android.app.Notification;
import android.content.Context;
import android.os.Binder;

class SystemCaptureBinder extends Binder implements ISystemCaptureService {
    private final SystemCaptureService service;

    public SystemCaptureBinder(SystemCaptureService service) {
        this.service = service;
    }

    @Override
    public Context getContext() {
        return service.getApplicationContext();
    }

    @Override
    public void prepare(Session session, Notification notification) {
        service.prepare(session, notification);
    }
}

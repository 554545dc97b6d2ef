// Stand-in for the system-capture service interface of the live-video broadcast SDK
// (com.amazonaws:ivs-broadcast), which the registry does not serve; this folder is a partial copy.
package com.amazonaws.ivs.broadcast;

import android.app.Notification;
import android.content.Context;

/**
 * What a session needs from the bound screen-capture service: its context, and to start it in
 * the foreground with the given notification for the session.
 */
interface ISystemCaptureService {
    Context getContext();

    void prepare(Session session, Notification notification);
}

/*
 * Handles the later action on a campaign notification. It reads the notification id, track id,
 * group id and type, cancels the notification and its group, and then enqueues
 * ActionHandlerService with the track id and the open flag set to true. On Android P and older,
 * system dialogs are closed at the end, even after an error.
 */
package com.cybenex.pushnotification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybenex.util.Utilities;

public class LaterActionHandlerReceiver extends BroadcastReceiver {

    public int notificationId;
    public int groupId;
    public int type;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // getting data from intent
            notificationId = intent.getIntExtra("ID", 0);
            Utilities.e("onReceive - campaignId", String.valueOf(intent.getIntExtra("extra_campaign_track_id", 0)));
            // A missing extra gives 0 here, not -1, so ActionHandlerService still sends a report
            // for track id 0.
            int trackId = intent.getIntExtra("extra_campaign_track_id", 0);
            groupId = intent.getIntExtra("GROUP_ID", -1);
            type = intent.getIntExtra("TYPE", 0);

            // cancelling the existing notification
            cancelNotification(context);
            // go to action handler service
            goToActionHandlerService(context, trackId);
        } catch (Exception e) {
            Utilities.Log(e);
        } finally {
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
                context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            }
        }

    }

    /**
     * A group id of -1 means there is no group notification, so only the single notification is
     * cancelled.
     */
    public final void cancelNotification(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
            if (groupId != -1)
                notificationManager.cancel(groupId);
        } catch (Exception e) {
            // A failed cancel is only printed, and the handoff to the service still runs
            // afterwards.
            e.printStackTrace();
        }
    }

    public final void goToActionHandlerService(Context context, int trackId) {
        Utilities.e("goToActionHandlerService", String.valueOf(trackId));
        Intent intent = new Intent(context, ActionHandlerService.class);
        intent.putExtra("extra_campaign_track_id", trackId);
        // The open flag is true even for later, so the report marks the notification as opened
        // with the current time.
        intent.putExtra("extra_is_open",true);
        ActionHandlerService.enqueue(context, intent);
    }
}

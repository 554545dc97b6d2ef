/*
 * Handles a broadcast for a campaign notification. It reads ID, the campaign track id and GROUP_ID
 * from the intent, cancels that notification and, when a group id is present, its summary. It then
 * enqueues ActionHandlerService with the track id and extra_is_open set to false. On Android 9 and
 * below it also closes the notification shade, whatever the outcome.
 */
package com.cybenex.pushnotification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cybenex.util.Utilities;

public class SwipeActionHandlerReceiver extends BroadcastReceiver {

    /**
     * Set from the intent in onReceive and read by cancelNotifications, so it must be assigned
     * before that call.
     */
    public int notificationId;
    public int groupId;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            notificationId = intent.getIntExtra("ID", 0);
            int campaignTrackId = intent.getIntExtra("extra_campaign_track_id", 0);
            // A missing GROUP_ID defaults to -1, the same value that means no summary was posted,
            // so only the single notification is cancelled.
            groupId = intent.getIntExtra("GROUP_ID", -1);
            Utilities.e("SwipeActionHandlerReceiver - onReceive", String.valueOf(campaignTrackId));
            cancelNotifications(context);

            goToActionHandler(context, campaignTrackId);
        }
        catch (Exception e){
            Utilities.Log(e);
        }finally {
            // Closes the system dialogs as soon as the work is done
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); // This will close the notification shade
        }
    }

    public final void cancelNotifications(Context context){
        try {
            NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context
                    .NOTIFICATION_SERVICE));
            notificationManager.getActiveNotifications()[0].getId();
            notificationManager.getNotificationChannelGroups();

            notificationManager.cancel(notificationId);
            // A group id of 0 is still cancelled, because only -1 is treated as no group.
            if(groupId != -1) {
                notificationManager.cancel(groupId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void goToActionHandler(Context context, int campaignTrackId){

            Intent ahIntent = new Intent(context, ActionHandlerService.class);
            Utilities.e("goToActionHandlerService", String.valueOf(campaignTrackId));

            ahIntent.putExtra("extra_campaign_track_id", campaignTrackId);
            ahIntent.putExtra("extra_is_open", false);

            ActionHandlerService.enqueue(context, ahIntent);
    }
}

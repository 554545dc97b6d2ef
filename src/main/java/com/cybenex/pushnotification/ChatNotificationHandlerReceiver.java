/*
 * Handles a tap on a chat notification. onReceive first stores the notification id, the message
 * and the chat-list flag in fields, and cancelNotification and openChat then read those fields, so
 * this order must be kept. The cached messages are cleared, and the single notification plus any
 * collapsed group notification for the message's room are removed. Then either the chat list or
 * the message's chat screen opens. On Android P and older, the finally block always closes system
 * dialogs afterwards, even if something above failed.
 */
package com.cybenex.pushnotification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.hechat.activities.ChatNewActivity;
import com.cybenex.hechat.new_models.Message;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import app.resources3.HubUtils;
import app.resources3.StringResources;

import app.helpers.AppHelper;

public class ChatNotificationHandlerReceiver extends BroadcastReceiver {

    public int notificationId;
    public Message message;
    public boolean openChatList;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // getting data from intent
            notificationId = intent.getIntExtra("extra_id", 0);
            message = intent.getParcelableExtra("extra_para_message");
            openChatList =  intent.getBooleanExtra("extra_open_chatlist", false);

            // canceling notifications
            cancelNotification(context);
            // go to chat
            openChat(context);
        }catch (Exception e){
            Utilities.Log(e);
        }finally {
            // Runs only on API level 28 or lower; newer levels skip the broadcast.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
                context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            }
        }
    }

    public final void cancelNotification(Context context) {
        try {
            // clearing all message caches
            AppHelper.messageCache.clear();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);

            // canceling group notification if any
            if (NewPreferenceHelper.getGroupCollapseValue(context, message.getRoomId()) != -1.0) {
                notificationManager.cancel(NewPreferenceHelper.getGroupCollapseValue(context, message.getRoomId()).intValue());
            }
        }catch (Exception e){
            Utilities.Log(e);
        }
    }

    public final void openChat(Context context) throws Exception {
        // When this check fails, the tap only cancels notifications and opens nothing.
        if(HubUtils.isRecognitionAvailable(context)) {

            if (openChatList) {
                Bundle bundle = new Bundle();
                // The chat list needs no arguments, so an empty bundle is passed.
                AppContentActivity.openScreen(context, Intent.FLAG_ACTIVITY_NEW_TASK, AppContentActivity.ScreenType.CHAT_LIST, bundle);
            } else {
                // Only a present message opens the chat; a missing message shows a toast
                // instead.
                if (message != null) {
                    try {
                        // When the app is not in the foreground, a fresh dashboard task is started
                        // before the chat screen. A failure there is only printed, and the chat
                        // still opens.
                        if(!Utilities.isAppInForeground(context)) {
                            Intent dashBoard = new Intent(context, DashboardActivity.class);
                            dashBoard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(dashBoard);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ChatNewActivity.Companion.start(context, message,null);
                } else
                    Toast.makeText(context, context.getString(StringResources.you_are_not_a_participant) + "", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

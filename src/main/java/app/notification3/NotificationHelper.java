/*
 * Registers five notification channels on construction and builds notifications that post onto
 * them by channel ID. The constructor calls createChannels, which gets the NotificationManager
 * through getNotificationManager and caches it in manager for later calls. Each build method
 * starts a NotificationCompat.Builder with the application context and one of the ID strings
 * registered in createChannels, so those strings must match exactly in both places. Some methods
 * return the builder for the caller to finish, others return a built Notification.
 */
package app.notification3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import app.resources3.ColorIds;
import app.resources2.StringResources;

public class NotificationHelper extends ContextWrapper {

    /**
     * These labels are the channel names users see in system notification settings; the background
     * channel uses a literal name instead.
     */
    public final String campaignLabel = "CAMPAIGN";
    public final String chatLabel = "CHAT";
    public final String mediaUploadLabel = "MEDIA UPLOAD";
    public final String mediaDownloadLabel = "MEDIA DOWNLOAD";
    /**
     * Filled lazily by getNotificationManager; read it through that method, since it stays null
     * until the first call.
     */
    public NotificationManager manager;

    public NotificationHelper(Context base) {
        // super must run first so the wrapped context exists before createChannels asks for the
        // system service.
        super(base);
        createChannels();
    }

    // Creates the chat, campaign, media upload, media download and background channels
    public void createChannels() {
        // High importance lets chat notifications make sound and show as heads-up; private
        // lockscreen visibility hides their content on a secure lock screen.
        NotificationChannel notificationChannel = new NotificationChannel("package_name.CHAT_CHANNEL", chatLabel, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel.setShowBadge(false);
        // Creating a channel whose ID already exists does not reset the user's settings for it, so
        // constructing this helper more than once leaves existing channels as the user set them.
        getNotificationManager().createNotificationChannel(notificationChannel);

        // The expandable, service, campaign-action and campaign builders all post here, so muting
        // this channel in settings silences all four kinds.
        NotificationChannel campaignChannel = new NotificationChannel("package_name.CAMPAIGN_SERVICE_CHANNEL", campaignLabel, NotificationManager.IMPORTANCE_HIGH);
        campaignChannel.enableLights(true);
        campaignChannel.enableVibration(true);
        campaignChannel.setLightColor(Color.GREEN);
        campaignChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        campaignChannel.setShowBadge(false);
        getNotificationManager().createNotificationChannel(campaignChannel);

        NotificationChannel mediaUploadChannel = new NotificationChannel("package_name.MEDIA_UPLOAD_CHANNEL", mediaUploadLabel, NotificationManager.IMPORTANCE_HIGH);
        mediaUploadChannel.enableLights(true);
        mediaUploadChannel.enableVibration(true);
        mediaUploadChannel.setLightColor(Color.GREEN);
        mediaUploadChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mediaUploadChannel.setShowBadge(false);
        getNotificationManager().createNotificationChannel(mediaUploadChannel);

        NotificationChannel downloadChannel = new NotificationChannel("package_name.DOWNLOAD", mediaDownloadLabel, NotificationManager.IMPORTANCE_HIGH);
        downloadChannel.enableLights(true);
        downloadChannel.enableVibration(true);
        downloadChannel.setLightColor(Color.GREEN);
        downloadChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        downloadChannel.setShowBadge(false);
        getNotificationManager().createNotificationChannel(downloadChannel);

        // IMPORTANCE_NONE keeps posts on this channel from being shown, and lights and vibration
        // are switched off to match.
        NotificationChannel backgroundChannel = new NotificationChannel("package_name.BACKGROUND", "BACKGROUND CHANNEL", NotificationManager.IMPORTANCE_NONE);
        backgroundChannel.enableLights(false);
        backgroundChannel.enableVibration(false);
        backgroundChannel.setShowBadge(false);
        backgroundChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getNotificationManager().createNotificationChannel(backgroundChannel);
    }

    /**
     * Builds a notification on the background channel.
     */
    public NotificationCompat.Builder buildBackgroundNotification(Context context, String title, String message) {
        // Returns an unbuilt builder so the caller can add fields before building; minimum
        // priority mirrors the channel's lack of importance on releases that use priority instead
        // of channels.
        return new NotificationCompat.Builder(getApplicationContext(), "package_name.BACKGROUND")
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOnlyAlertOnce(true);
    }

    public NotificationCompat.Builder buildChatNotification(Context context, String title, CharSequence message, int icon, String group, PendingIntent pendingIntent) {
        // Every "~~" in the message is removed before display, so "Hi~~there" becomes "Hithere";
        // message must be non-null because toString is called on it.
        return new NotificationCompat.Builder(getApplicationContext(), "package_name.CHAT_CHANNEL")
                .setContentTitle(title)
                .setContentText(message.toString().replace("~~",""))
                .setSmallIcon(icon)
                .setColor(context.getResources().getColor(ColorIds.blue_status_bar_bg))
                .setGroup(group)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }

    public NotificationCompat.Builder buildMediaUploadNotification(Context context, int icon, CharSequence message, String group, PendingIntent pendingIntent) {
        // Posts on the chat channel ID and marks itself as the summary of group; setOnlyAlertOnce
        // lets a repost under the same notification ID update it without alerting again.
        return new NotificationCompat.Builder(getApplicationContext(), "package_name.CHAT_CHANNEL")
                .setSmallIcon(icon)
                .setContentText(message.toString().replace("~~",""))
                .setColor(context.getResources().getColor(ColorIds.blue_status_bar_bg))
                .setGroup(group)
                .setGroupSummary(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }

    /**
     * Builds an expandable notification on the campaign channel.
     */
    public Notification buildExpandableNotification(Context context, String title, CharSequence message, int icon, PendingIntent pendingIntent) {
        // title is used only as the group key, never as the content title; BigTextStyle shows the
        // full message when expanded, while setContentText gives the collapsed line.
        return new NotificationCompat.Builder(getApplicationContext(), "package_name.CAMPAIGN_SERVICE_CHANNEL")
                .setSmallIcon(icon)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setColor(context.getResources().getColor(ColorIds.blue_status_bar_bg))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setGroup(title)
                .setGroupSummary(true)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .build();
    }

    /**
     * Carries no title or text, only icon, colour and tap intent, and acts as the summary
     * notification for group.
     */
    public Notification buildServiceNotification(Context context, String group, int icon, PendingIntent pendingIntent) {
        return new NotificationCompat.Builder(getApplicationContext(), "package_name.CAMPAIGN_SERVICE_CHANNEL")
                .setSmallIcon(icon)
                .setColor(context.getResources().getColor(ColorIds.blue_status_bar_bg))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setGroup(group)
                .setGroupSummary(true)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    public Notification buildCampaignActionNotification(Context context, String title, CharSequence message, String group, int icon, boolean isActionAdded, PendingIntent laterIntent, PendingIntent continueIntent, PendingIntent deleteIntent) {
        // Both branches add the same Later and Continue actions and the same big text style;
        // isActionAdded only decides whether setGroup(group) is applied.
        if (isActionAdded) {
            // Tapping the body fires continueIntent, the same as the Continue action, and swiping
            // the notification away fires deleteIntent; icon 0 gives the action buttons no icon.
            return new NotificationCompat.Builder(getApplicationContext(), "package_name.CAMPAIGN_SERVICE_CHANNEL")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(icon)
                    .setColor(context.getResources().getColor(ColorIds.blue_status_bar_bg))
                    .addAction(0, getResources().getString(StringResources.later), laterIntent)
                    .addAction(0, getResources().getString(StringResources.cont), continueIntent)

                    .setDeleteIntent(deleteIntent)
                    .setContentIntent(continueIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setGroup(group)
                    .setAutoCancel(true)
                    .build();
        } else {
            return new NotificationCompat.Builder(getApplicationContext(), "package_name.CAMPAIGN_SERVICE_CHANNEL")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setSmallIcon(icon)
                    .setColor(context.getResources().getColor(ColorIds.blue_status_bar_bg))
                    .addAction(0, getResources().getString(StringResources.later), laterIntent)
                    .addAction(0, getResources().getString(StringResources.cont), continueIntent)
                    .setDeleteIntent(deleteIntent)
                    .setContentIntent(continueIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .build();
        }
    }

    public Notification buildCampaignNotification(Context context, String title, String message, String group, boolean isActionAdded, int icon, PendingIntent pendingIntent, PendingIntent deleteIntent) {
        // As above, the flag only adds setGroup(group); neither branch adds actions or a big text
        // style.
        if (isActionAdded) {
            return new NotificationCompat.Builder(getApplicationContext(), "package_name.CAMPAIGN_SERVICE_CHANNEL")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(icon)
                    .setColor(context.getResources().getColor(ColorIds.blue_status_bar_bg))
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDeleteIntent(deleteIntent)
                    .setGroup(group)
                    .setAutoCancel(true)
                    .build();

        } else {
            // Without the flag the notification is posted ungrouped, with the same tap and delete
            // intents.
            return new NotificationCompat.Builder(getApplicationContext(), "package_name.CAMPAIGN_SERVICE_CHANNEL")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(icon)
                    .setColor(context.getResources().getColor(ColorIds.blue_status_bar_bg))
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(deleteIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .build();
        }
    }

    public NotificationManager getNotificationManager() {
        // The first call caches the system service, and later calls return the cached instance.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }
}

package app.notification3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;

import g0.k_2;

import app.resources2.ColorResources;
import app.resources2.StringResources;

/**
 * ContextWrapper around the given context; constructing one registers every channel below, so
 * build it before posting on any of them.
 */
public class NotificationHelper extends ContextWrapper {

    public final String campaignLabel = "CAMPAIGN";
    public final String chatLabel = "CHAT";
    public final String mediaUploadLabel = "MEDIA UPLOAD";
    public final String mediaDownloadLabel = "MEDIA DOWNLOAD";
    public NotificationManager manager;

    public NotificationHelper(Context base) {
        super(base);
        createChannels();
    }

    // Creates the chat, campaign, media upload, media download and background channels
    public void createChannels() {
        // Channel ids are the keys posted notifications refer to; renaming one creates a new
        // channel and leaves the old one in system settings.
        NotificationChannel notificationChannel = new NotificationChannel("package_name.CHAT_CHANNEL", chatLabel, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel.setShowBadge(false);
        // Re-creating a channel with an existing id is allowed, but the system keeps the user's
        // changes to importance and alerts on an existing channel.
        getNotificationManager().createNotificationChannel(notificationChannel);

        NotificationChannel notificationChannel2 = new NotificationChannel("package_name.CAMPAIGN_SERVICE_CHANNEL", campaignLabel, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel2.enableLights(true);
        notificationChannel2.enableVibration(true);
        notificationChannel2.setLightColor(Color.GREEN);
        notificationChannel2.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel2.setShowBadge(false);
        getNotificationManager().createNotificationChannel(notificationChannel2);

        NotificationChannel notificationChannel3 = new NotificationChannel("package_name.MEDIA_UPLOAD_CHANNEL", mediaUploadLabel, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel3.enableLights(true);
        notificationChannel3.enableVibration(true);
        notificationChannel3.setLightColor(Color.GREEN);
        notificationChannel3.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel3.setShowBadge(false);
        getNotificationManager().createNotificationChannel(notificationChannel3);

        // The download channel's id does not follow the *_CHANNEL pattern of the others; posts
        // must use exactly this string.
        NotificationChannel notificationChannel4 = new NotificationChannel("package_name.DOWNLOAD", mediaDownloadLabel, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel4.enableLights(true);
        notificationChannel4.enableVibration(true);
        notificationChannel4.setLightColor(Color.GREEN);
        notificationChannel4.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel4.setShowBadge(false);
        getNotificationManager().createNotificationChannel(notificationChannel4);

        // IMPORTANCE_NONE keeps notifications on this channel from showing at all, so lights and
        // vibration are switched off to match.
        NotificationChannel notificationChannel5 = new NotificationChannel("package_name.BACKGROUND", "BACKGROUND CHANNEL", NotificationManager.IMPORTANCE_NONE);
        notificationChannel5.enableLights(false);
        notificationChannel5.enableVibration(false);
        notificationChannel5.setShowBadge(false);
        notificationChannel5.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getNotificationManager().createNotificationChannel(notificationChannel5);
    }

    /**
     * Builds a notification on the background channel.
     */
    public k_2.e_2 buildBackgroundNotification(Context context, String title, String message) {
        return new k_2.e_2(getApplicationContext(), "package_name.BACKGROUND")
                .j(title)
                .i(message)
                .e(true)
                .u(-2)
                .t(true);
    }

    /**
     * Like the other builders this reads the colour from the passed context but creates the
     * builder from the application context, so the two may differ in theme.
     */
    public k_2.e_2 buildChatNotification(Context context, String title, CharSequence message, int icon, String group, PendingIntent pendingIntent) {
        // Any "~~" markers are removed from the message text before it is shown; message must be
        // non-null or toString() throws.
        return new k_2.e_2(getApplicationContext(), "package_name.CHAT_CHANNEL")
                .j(title)
                .i(message.toString().replace("~~",""))
                .w(icon)
                .g(context.getResources().getColor(ColorResources.blue_status_bar_bg))
                .n(group)
                .h(pendingIntent)
                .e(true);
    }

    public k_2.e_2 buildMediaUploadNotification(Context context, int icon, CharSequence message, String group, PendingIntent pendingIntent) {
        // Upload notifications are posted on the chat channel, not the media upload channel
        // created above, so they alert with chat settings.
        return new k_2.e_2(getApplicationContext(), "package_name.CHAT_CHANNEL")
                .w(icon)
                .i(message.toString().replace("~~",""))
                .g(context.getResources().getColor(ColorResources.blue_status_bar_bg))
                .n(group)
                .o(true)
                .t(true)
                .h(pendingIntent)
                .e(true);
    }

    /**
     * Builds an expandable notification on the campaign channel.
     */
    public Notification buildExpandableNotification(Context context, String title, CharSequence message, int icon, PendingIntent pendingIntent) {
        // The message is set both as the collapsed text and inside the expanded style, so the full
        // text is shown when expanded.
        return new k_2.e_2(getApplicationContext(), "package_name.CAMPAIGN_SERVICE_CHANNEL")
                .w(icon)
                .i(message)
                .y(new k_2.c_2().h(message))
                .g(context.getResources().getColor(ColorResources.blue_status_bar_bg))
                .h(pendingIntent)
                .u(1)
                .n(title)
                .o(true)
                .t(true)
                .e(true)
                .b();
    }

    public Notification buildServiceNotification(Context context, String group, int icon, PendingIntent pendingIntent) {
        return new k_2.e_2(getApplicationContext(), "package_name.CAMPAIGN_SERVICE_CHANNEL")
                .w(icon)
                .g(context.getResources().getColor(ColorResources.blue_status_bar_bg))
                .h(pendingIntent)
                .u(1)
                .n(group)
                .o(true)
                .e(true)
                .t(true)
                .b();
    }

    /**
     * Both branches add the same two actions, delete intent and tap intent; only the first also
     * sets the group, and the style is set in both.
     */
    public Notification buildCampaignActionNotification(Context context, String title, CharSequence message, String group, int icon, boolean isActionAdded, PendingIntent action1, PendingIntent action2, PendingIntent deleteIntent) {
        if (isActionAdded) {
            return new k_2.e_2(getApplicationContext(), "package_name.CAMPAIGN_SERVICE_CHANNEL")
                    .j(title)
                    .i(message)
                    .w(icon)
                    .g(context.getResources().getColor(ColorResources.blue_status_bar_bg))
                    .a(0, getResources().getString(StringResources.later), action1)
                    .a(0, getResources().getString(StringResources.cont), action2)

                    .l(deleteIntent)
                    .h(action2)
                    .u(1)
                    .y(new k_2.c_2().h(message))
                    .n(group)
                    .e(true)
                    .b();
        } else {
            return new k_2.e_2(getApplicationContext(), "package_name.CAMPAIGN_SERVICE_CHANNEL")
                    .j(title)
                    .i(message)
                    .y(new k_2.c_2().h(message))
                    .w(icon)
                    .g(context.getResources().getColor(ColorResources.blue_status_bar_bg))
                    .a(0, getResources().getString(StringResources.later), action1)
                    .a(0, getResources().getString(StringResources.cont), action2)
                    .l(deleteIntent)
                    .h(action2)
                    .u(1)
                    .e(true)
                    .b();
        }
    }

    /**
     * The only difference between the branches is that the first puts the notification in the
     * given group.
     */
    public Notification buildCampaignNotification(Context context, String title, String message, String group, boolean isActionAdded, int icon, PendingIntent pendingIntent, PendingIntent deleteIntent) {
        if (isActionAdded) {
            return new k_2.e_2(getApplicationContext(), "package_name.CAMPAIGN_SERVICE_CHANNEL")
                    .j(title)
                    .i(message)
                    .w(icon)
                    .g(context.getResources().getColor(ColorResources.blue_status_bar_bg))
                    .h(pendingIntent)
                    .u(1)
                    .l(deleteIntent)
                    .n(group)
                    .e(true)
                    .b();

        } else {
            return new k_2.e_2(getApplicationContext(), "package_name.CAMPAIGN_SERVICE_CHANNEL")
                    .j(title)
                    .i(message)
                    .w(icon)
                    .g(context.getResources().getColor(ColorResources.blue_status_bar_bg))
                    .h(pendingIntent)
                    .l(deleteIntent)
                    .u(1)
                    .e(true)
                    .b();
        }
    }

    /**
     * Lazily fetches the system NotificationManager on first use and caches it in the field for
     * later calls.
     */
    public NotificationManager getNotificationManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }
}

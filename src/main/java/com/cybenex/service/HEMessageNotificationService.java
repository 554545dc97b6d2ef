/*
 * Posts a chat-message notification, plus a per-room group notification, from a MessageHistory
 * carried in the start intent, then stops the service. onStart pulls out the parcelable message
 * and a label and hands them to showMessageNotification. That method first broadcasts
 * action_notification_triggered, then copies the message into a Message, renders its text with a
 * Markwon instance, and builds tap targets that depend on whether the app is in the foreground.
 * The message notification gets an id from the clock, while the group notification's id comes from
 * a per-room value kept by NewPreferenceHelper.
 */
package com.cybenex.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.text.style.StrikethroughSpan;

import app.helpers.AppHelper;
import app.notification3.NotificationHelper;

import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.hechat.new_models.Message;
import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.pushnotification.ChatNotificationHandlerReceiver;
import com.cybenex.util.Utilities;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.util.Random;


import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import org.commonmark.ext.gfm.strikethrough.Strikethrough;
import org.commonmark.node.Emphasis;
import org.commonmark.node.Heading;
import org.commonmark.node.Image;
import org.commonmark.node.Link;
import org.commonmark.node.StrongEmphasis;

public class HEMessageNotificationService extends Service {
    /**
     * Set to the service itself in onCreate; it is null before that.
     */
    public Context context;
    public NotificationHelper notificationHelper;
    /**
     * Rebuilt on every showMessageNotification call and stored here; it turns the message text
     * into styled text.
     */
    public Markwon textRenderer;
    /**
     * One generator per service instance; it supplies the candidate group id for a room.
     */
    public Random random = new Random();

    public HEMessageNotificationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        context = this;

        notificationHelper = new NotificationHelper(getApplicationContext());

        // On API 31 and below only, the service moves to the foreground under notification id 51
        // with a generic background notification.
        if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.S){
            super.startForeground( 51, notificationHelper.buildBackgroundNotification(context,"Title","Body").build());
        }

        // Applies the saved locale before any notification strings are built.
        AppHelper.applySavedSetting(context, NewPreferenceHelper.getLocale(context));

    }

    @Override
    public void onDestroy() {
        stopSelf();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent has nothing to show. The service stops either way.
        if (intent != null) {
            MessageHistory messageHistory = null;
            // If this extra is absent, the message is null and showMessageNotification fails
            // inside its try: the triggered broadcast has gone out, but nothing is posted.
            messageHistory = intent.getParcelableExtra("extra_para_message");

            String currentChatActivity = intent.getStringExtra("extra_class_name");
            // The label is passed to buildChatNotification along with the rendered text and the
            // sender name.
            String label = intent.getStringExtra("extra_label");
            showMessageNotification(messageHistory, label);
        }
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.S){
            super.startForeground( 51, notificationHelper.buildBackgroundNotification(context,"Title","Body").build());
        }
        // The framework default calls onStart and returns START_STICKY, so after the process is
        // killed the system may restart the service with a null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    public final void showMessageNotification(MessageHistory msg, String label) {
        try {

            // Sent before any message field is read, so listeners hear of it even if building the
            // notification fails later.
            sendNotificationTriggeredBroadcast();

            // One timestamp serves as the notification id, the PendingIntent request code and the
            // ID or extra_id extra; intValue cuts it to its low 32 bits.
            final Long tsLong = System.currentTimeMillis() ;
            int customAppIcon = Utilities.getNotificationIcon(context);
            int mNotificationId = Utilities.getAppIcon(context);
            String campaignTitle = Utilities.getAppName(context);
            Bitmap mBitmapResourceId = BitmapFactory
                    .decodeResource(context.getResources(), mNotificationId);

            // This copy, not the MessageHistory, is what the tap target carries under
            // extra_para_message.
            Message message = new Message();
            message.setRoomId(msg.getRoomId());
            message.setRoomName(msg.getRoomName());
            // getFrom() is used without a null check, so a message with no sender ends in
            // the catch.
            message.setOtherUserId(msg.getFrom().getUserId());
            message.setFirstName(msg.getFrom().getFirstName());
            message.setLastName(msg.getFrom().getLastName());
            message.setRoomType(msg.getRoomType());
            message.setMessage(msg.getMessage());
            message.setMessageType(msg.getType());
            message.setPendingSend(msg.isPendingSend());
            message.setSentDate(msg.getSentDate());

            // Renders the message as markdown, with only strikethrough formatting kept
            textRenderer = Markwon
                    .builder(context)
                    .usePlugin(
                            new AbstractMarkwonPlugin() {
                                @Override
                                public void configureSpansFactory(MarkwonSpansFactory.Builder builder) {
                                    // Strikethrough nodes map to the platform StrikethroughSpan.
                                    builder.setFactory(
                                            Strikethrough.class,
                                            (ctx, props) -> {
                                                return new StrikethroughSpan();
                                            });
                                }

                                @Override
                                public void configureVisitor(MarkwonVisitor.Builder builder) {
                                    // Passing null removes any visitor registered for these node
                                    // types: images, bold, italic, strikethrough, headings and
                                    // links.
                                    builder.on(Image.class, null)
                                            .on(StrongEmphasis.class, null)
                                            .on(Emphasis.class, null)
                                            .on(Strikethrough.class, null)
                                            .on(Heading.class, null)
                                            .on(Link.class, null);
                                }
                            })
                    .build();

            NotificationCompat.Builder v5NotificationBuilder;
            NotificationCompat.Builder v5GroupNotificationBuilder;
            // In the foreground, both notifications share one broadcast to
            // ChatNotificationHandlerReceiver; in the background, both open the launcher activity
            // instead.
            if (Utilities.isAppInForeground(context)) {

                Intent actionIntent = new Intent(context, ChatNotificationHandlerReceiver.class);
                actionIntent.putExtra("extra_para_message", message);
                actionIntent.putExtra("LAST_SEEN_DATE", msg.getSentDate());
                actionIntent.putExtra("extra_open_chatlist", false);
                actionIntent.putExtra("extra_id", tsLong.intValue());

                // The timestamp request code keeps each message's PendingIntent separate, since
                // PendingIntent matching ignores extras.
                PendingIntent actionPendingIntent =
                        PendingIntent.getBroadcast(context, tsLong.intValue(), actionIntent, PendingIntent.FLAG_IMMUTABLE);
                v5NotificationBuilder =
                        notificationHelper.buildChatNotification(
                                context,
                                label,
                                textRenderer.toMarkdown(msg.getMessage()),
                                customAppIcon,
                                msg.getFromName(),
                                actionPendingIntent);

                // The group notification uses the same rendered text, sender and tap target as the
                // message notification.
                v5GroupNotificationBuilder =
                        notificationHelper.buildMediaUploadNotification(
                                context,
                                customAppIcon,
                                textRenderer.toMarkdown(msg.getMessage()),
                                msg.getFromName(),
                                actionPendingIntent);

            } else {

                PendingIntent mainActivityPendingIntent;
                Class<?> aClass = null;

                // A missing launcher class throws into the outer catch, after the triggered
                // broadcast has already gone out.
                aClass = Class.forName(AppHelper.getLauncherClassName(context));

                Intent notificationIntent;
                notificationIntent = new Intent(context, aClass);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.putExtra("extra_para_message", message);
                // SINGLE_TOP with CLEAR_TOP reuses a running launcher activity, clears any
                // activities above it, and delivers these extras to it.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.putExtra("extra_open_chatlist", false);
                notificationIntent.putExtra("ID", tsLong.intValue());
                notificationIntent.putExtra("IS_FROM_SEARCH", false);
                notificationIntent.putExtra("LAST_SEEN_DATE", msg.getSentDate());

                TaskStackBuilder v5StackBuilder = TaskStackBuilder.create(context);
                v5StackBuilder.addNextIntent(new Intent(context, DashboardActivity.class));
                // The stack is DashboardActivity, then the launcher activity's declared parents,
                // then the launcher intent on top, so Back from the opened screen ends at the
                // dashboard.
                mainActivityPendingIntent = v5StackBuilder.addNextIntentWithParentStack(notificationIntent).getPendingIntent(tsLong.intValue(), PendingIntent.FLAG_IMMUTABLE);

                v5NotificationBuilder =
                        notificationHelper.buildChatNotification(
                                context,
                                label,
                                textRenderer.toMarkdown(msg.getMessage()),
                                customAppIcon,
                                msg.getFromName(),
                                mainActivityPendingIntent);

                v5GroupNotificationBuilder =
                        notificationHelper.buildMediaUploadNotification(
                                context,
                                customAppIcon,
                                textRenderer.toMarkdown(msg.getMessage()),
                                msg.getFromName(),
                                mainActivityPendingIntent);

            }

            // Each message gets its own id from the clock, so messages stack rather than replace
            // one another, unless two arrive in the same millisecond.
            notificationHelper.getNotificationManager().notify(tsLong.intValue(), v5NotificationBuilder.build());

            // A random id from 0 to 999 is offered for the room; saveGroupCollapse keeps a room's
            // first id, so later messages replace that room's group notification.
            int rrId = random.nextInt(1000);
            NewPreferenceHelper.saveGroupCollapse(context, msg.getRoomId(), rrId);

            // A stored value of -1 skips the group notification; otherwise it is posted, or
            // replaced, under the room's saved id.
            if (NewPreferenceHelper.getGroupCollapseValue(context, msg.getRoomId()).doubleValue() != -1.0) {
                notificationHelper.getNotificationManager().notify(NewPreferenceHelper.getGroupCollapseValue(context, msg.getRoomId()).intValue(), v5GroupNotificationBuilder.build());
            }
        } catch (final Exception error) {
            // Any failure is only logged; onStart calls stopSelf regardless.
            Utilities.Log(error);
        }
    }

    public final void sendNotificationTriggeredBroadcast() {
        // An implicit broadcast with no extras, sent through the application object.
        Intent intent = new Intent("action_notification_triggered");
        getApplication().sendBroadcast(intent);
    }
}

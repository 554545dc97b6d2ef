/*
 * Turns a campaign push, delivered as intent extras, into one posted notification and then stops
 * the service. onStart copies the extras into a CampaignTrackingInfo, wraps it in
 * CampaignTrackingData and a CampaignTrackingResult, and passes that to processResult, which calls
 * showCampaignNotification and then stopSelf. Two flags decide how the notification is built and
 * where its taps go: whether the campaign has actions, and whether the app is in the foreground.
 * The context and notificationHelper fields are set in onCreate, so every later method depends on
 * onCreate having run first.
 */
package com.cybenex.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import app.helpers.AppHelper;
import app.notification3.NotificationHelper;

import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.pushnotification.ContinueActionHandlerReceiver;
import com.cybenex.pushnotification.LaterActionHandlerReceiver;
import com.cybenex.pushnotification.SwipeActionHandlerReceiver;
import com.cybenex.pushnotification.jsonmodels.CampaignTrackingData;
import com.cybenex.pushnotification.jsonmodels.CampaignTrackingInfo;
import com.cybenex.pushnotification.jsonmodels.CampaignTrackingResult;
import com.cybenex.util.Utilities;

public class HEGetCampaignService extends Service {
    /**
     * Set to the service itself in onCreate and passed to every helper call; it is null until
     * then.
     */
    public Context context;
    /**
     * Created in onCreate from the application context. It builds the foreground notification and
     * the campaign notifications, and it supplies the NotificationManager they are posted through.
     */
    public NotificationHelper notificationHelper;
    /**
     * Holds the CAMPAIGN_TYPE extra of the latest start, or 0 before any start; a missing extra
     * also reads as 0, since Bundle.getInt defaults to 0.
     */
    public int campaignType = 0;

    public HEGetCampaignService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: returning null gives binding clients no interface.
        return null;
    }

    @Override
    public void onCreate() {
        context = this;

        notificationHelper = new NotificationHelper(getApplicationContext());

        // On API 31 (S) and below, the service moves to the foreground under notification id 51
        // with a generic Title/Body background notification; newer releases skip this call.
        if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.S){
            super.startForeground( 51, notificationHelper.buildBackgroundNotification(context,"Title","Body").build());
        }

        // Re-applies the saved locale so that strings resolved while building notifications follow
        // that setting.
        AppHelper.applySavedSetting(context, NewPreferenceHelper.getLocale(context));

    }

    @Override
    public void onDestroy() {
        stopSelf();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            // Every extra below is read from getExtras() without a null check, so an intent with
            // no bundle throws here. Missing int and boolean keys read as 0 and false, and missing
            // strings read as null.
            campaignType = intent.getExtras().getInt("CAMPAIGN_TYPE");

            CampaignTrackingResult campaignTrackingResult = new CampaignTrackingResult();
            CampaignTrackingData campaignTrackingData = new CampaignTrackingData();
            CampaignTrackingInfo campaignTrackingInfo = new CampaignTrackingInfo();
            // An empty or null extra_collapse_id makes showCampaignNotification take the
            // notification id from the clock instead.
            campaignTrackingInfo.setMessage(intent.getExtras().getString("InputMessage"));
            campaignTrackingInfo.setThreadId(intent.getExtras().getString("extra_thread_id"));
            campaignTrackingInfo.setCollapseId(intent.getExtras().getString("extra_collapse_id"));
            campaignTrackingInfo.setCollapseGroupId(intent.getExtras().getInt("extra_collapse_group_id"));
            campaignTrackingInfo.setCampaignTrackId(intent.getExtras().getInt("ID"));
            campaignTrackingInfo.setActionExists(intent.getExtras().getBoolean("ActionExists"));
            // Status is always true here, because the result is built locally. The data/campaign
            // nesting matches the getter chain that showCampaignNotification reads through.
            campaignTrackingResult.setStatus(true);
            campaignTrackingData.setCampaign(campaignTrackingInfo);
            campaignTrackingResult.setData(campaignTrackingData);
            Utilities.e("onStart - campaignId", String.valueOf(intent.getExtras().getInt("ID")));
            // Runs synchronously on the main thread, since onStart is reached from onStartCommand.
            processResult(campaignTrackingResult);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated for every start command; calling startForeground again with the same id 51
        // replaces the earlier notification rather than adding another one.
        if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.S){
            super.startForeground( 51, notificationHelper.buildBackgroundNotification(context,"Title","Body").build());
        }
        // The default implementation also calls onStart, which does the real work after the
        // foreground call.
        super.onStartCommand(intent, flags, startId);
        // Not sticky: if the process is killed, the system does not recreate the service, which
        // fits the one-shot work done in onStart.
        return START_NOT_STICKY;
    }

    /**
     * showCampaignNotification catches its own exceptions, so stopSelf is reached even when
     * building or posting fails.
     */
    public final void processResult(CampaignTrackingResult campaignTrackingResult) {
        showCampaignNotification(campaignTrackingResult);
        stopSelf();
    }

    /**
     * Derives the notification id, then picks one of four builds from the action flag and the
     * foreground state. Each build posts the campaign notification and, when the collapse group id
     * is not -1, a second notification under that group id. Any exception is logged, and nothing
     * after the failing step is posted.
     */
    public final void showCampaignNotification(CampaignTrackingResult campaignTrackingResult) {
        try {
            int campaignId = 0;
            // The icon and title are the app's notification icon and name, and all four branches
            // share them.
            int customAppIcon = Utilities.getNotificationIcon(context);
            String campaignTitle = Utilities.getAppName(context);

            Notification campaignNotification;
            // A numeric collapse id becomes the notification id, so campaigns with the same id
            // replace each other: collapse id "42" gives notification id 42. A non-numeric value
            // makes Integer.valueOf throw, and the final catch drops the notification.
            if (!TextUtils.isEmpty(campaignTrackingResult.getData().getCampaign().getCollapseId())) {
                campaignId = Integer.valueOf(campaignTrackingResult.getData().getCampaign().getCollapseId());
            } else {
                // Without a collapse id, the id is the current time in milliseconds cut to its low
                // 32 bits by intValue. It can be negative, and it differs per campaign unless two
                // campaigns arrive in the same millisecond.
                Long tsLong = System.currentTimeMillis();
                campaignId = tsLong.intValue();
            }

            if (campaignTrackingResult.getData().getCampaign().getActionExists()) {


                // Foreground with actions: the Continue, Later and swipe targets are all
                // broadcasts to receivers.
                if (Utilities.isAppInForeground(context)) {

                    Class<?> aClass = null;
                    aClass = Class.forName(AppHelper.getLauncherClassName(context));

                    Intent OpenActivityWithActionsIntent = new Intent(context, aClass);
                    OpenActivityWithActionsIntent.putExtra("CAMPAIGN_TRACKING_RESULT", campaignTrackingResult);
                    OpenActivityWithActionsIntent.putExtra("TYPE", 1);
                    OpenActivityWithActionsIntent.putExtra("ACTION_EXIST", true);
                    OpenActivityWithActionsIntent.putExtra("ID", campaignId);
                    OpenActivityWithActionsIntent.putExtra("extra_campaign_track_id", campaignTrackingResult.getData().getCampaign().getCampaignTrackId());
                    OpenActivityWithActionsIntent.putExtra("GROUP_ID",campaignTrackingResult.getData().getCampaign().getCollapseGroupId());

                    OpenActivityWithActionsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    TaskStackBuilder v5StackBuilderAction = TaskStackBuilder.create(context);
                    v5StackBuilderAction.addNextIntentWithParentStack(OpenActivityWithActionsIntent);
                    // Each PendingIntent takes its request code from the clock. PendingIntents
                    // match on intent and request code but not on extras, so a fresh code stops an
                    // earlier notification's PendingIntent, with its old extras, from being
                    // reused. The three targets name different receivers, so they stay distinct
                    // even within one millisecond.
                    PendingIntent v5CampaignContinuePendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), new Intent(context, ContinueActionHandlerReceiver.class).putExtra("TYPE", 1).putExtra("ID", campaignId)
                            .putExtra("extra_campaign_track_id", campaignTrackingResult.getData().getCampaign().getCampaignTrackId())
                            .putExtra("GROUP_ID", campaignTrackingResult.getData().getCampaign().getCollapseGroupId())
                            .putExtra("CAMPAIGN_TRACKING_RESULT", campaignTrackingResult)
                            .putExtra("ACTION_EXIST", true), PendingIntent.FLAG_IMMUTABLE);

                    // Later sends TYPE 2 and, in this branch, no CAMPAIGN_TRACKING_RESULT, only
                    // the ids.
                    PendingIntent v5CampaignLaterPendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), new Intent(context, LaterActionHandlerReceiver.class).putExtra("TYPE", 2).putExtra("ID", campaignId)
                            .putExtra("extra_campaign_track_id", campaignTrackingResult.getData().getCampaign().getCampaignTrackId())
                            .putExtra("GROUP_ID",campaignTrackingResult.getData().getCampaign().getCollapseGroupId()),PendingIntent.FLAG_IMMUTABLE);

                    // The swipe target carries only the notification id, the group id and the
                    // track id.
                    PendingIntent V5CampaignSwipePendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), new Intent(context, SwipeActionHandlerReceiver.class).putExtra("ID", campaignId)
                            .putExtra("GROUP_ID", campaignTrackingResult.getData().getCampaign().getCollapseGroupId())
                            .putExtra("extra_campaign_track_id", campaignTrackingResult.getData().getCampaign().getCampaignTrackId()),PendingIntent.FLAG_IMMUTABLE);

                    // Tells the campaign builder whether a group notification goes with it; it is
                    // true only when a group id is set.
                    boolean isPublush = false;

                    Notification groupNotification = null;

                    // -1 is the no-group value: no group notification is built, and only the
                    // campaign notification is posted.
                    if (!(campaignTrackingResult.getData().getCampaign().getCollapseGroupId() == -1)) {
                        groupNotification = notificationHelper.buildExpandableNotification(
                                context,
                                campaignTrackingResult.getData().getCampaign().getThreadId(),
                                campaignTrackingResult.getData().getCampaign().getMessage(),
                                customAppIcon,
                                v5CampaignContinuePendingIntent);
                        isPublush = true;
                    }


                    campaignNotification = notificationHelper.buildCampaignActionNotification(
                            context,
                            campaignTitle,
                            campaignTrackingResult.getData().getCampaign().getMessage(),
                            campaignTrackingResult.getData().getCampaign().getThreadId(),
                            customAppIcon,
                            isPublush,
                            v5CampaignLaterPendingIntent,
                            v5CampaignContinuePendingIntent,
                            V5CampaignSwipePendingIntent);

                    // The campaign notification is posted before the group one; reposting an
                    // existing id replaces that notification.
                    notificationHelper.getNotificationManager().notify(campaignId, campaignNotification);

                    if (campaignTrackingResult.getData().getCampaign().getCollapseGroupId() != -1) {
                        // The collapse group id doubles as the notification id, so later campaigns
                        // in the same group replace this notification instead of stacking.
                        notificationHelper.getNotificationManager().notify(campaignTrackingResult.getData().getCampaign().getCollapseGroupId(), groupNotification);
                    }

                } else {

                    // Background with actions: Continue opens the launcher activity instead of
                    // sending a broadcast, while Later and swipe stay broadcasts.
                    Class<?> aClass = null;

                    Intent OpenActivityWithActionsIntent = null;

                    // The launcher activity is looked up by class name; a ClassNotFoundException
                    // falls to the outer catch, and no notification is posted.
                    aClass = Class.forName(AppHelper.getLauncherClassName(context));

                    OpenActivityWithActionsIntent = new Intent(context, aClass);
                    OpenActivityWithActionsIntent.putExtra("CAMPAIGN_TRACKING_RESULT", campaignTrackingResult);
                    OpenActivityWithActionsIntent.putExtra("TYPE", 1);
                    OpenActivityWithActionsIntent.putExtra("ACTION_EXIST", true);
                    OpenActivityWithActionsIntent.putExtra("ID", campaignId);
                    OpenActivityWithActionsIntent.putExtra("extra_campaign_track_id", campaignTrackingResult.getData().getCampaign().getCampaignTrackId());
                    OpenActivityWithActionsIntent.putExtra("GROUP_ID", campaignTrackingResult.getData().getCampaign().getCollapseGroupId());
                    // With SINGLE_TOP, a launcher activity already on top receives these extras
                    // through onNewIntent instead of a new instance being created.
                    OpenActivityWithActionsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    TaskStackBuilder v5StackBuilderAction = TaskStackBuilder.create(context);
                    v5StackBuilderAction.addNextIntentWithParentStack(OpenActivityWithActionsIntent);
                    // The stack builder puts the launcher activity's declared parents beneath it,
                    // so the PendingIntent opens the whole stack and Back walks through those
                    // parents.
                    PendingIntent v5CampaignContinuePendingIntent = v5StackBuilderAction.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_IMMUTABLE);

                    // Unlike in the foreground branch, this Later broadcast also carries the full
                    // CAMPAIGN_TRACKING_RESULT.
                    PendingIntent v5CampaignLaterPendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), new Intent(context, LaterActionHandlerReceiver.class).putExtra("TYPE", 2).putExtra("ID", campaignId).putExtra("extra_campaign_track_id", campaignTrackingResult.getData().getCampaign().getCampaignTrackId()).putExtra("GROUP_ID", campaignTrackingResult.getData().getCampaign().getCollapseGroupId()).putExtra("CAMPAIGN_TRACKING_RESULT", campaignTrackingResult), PendingIntent.FLAG_IMMUTABLE);

                    PendingIntent V5CampaignSwipePendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), new Intent(context, SwipeActionHandlerReceiver.class).putExtra("extra_campaign_track_id", campaignTrackingResult.getData().getCampaign().getCampaignTrackId()).putExtra("ID", campaignId).putExtra("GROUP_ID", campaignTrackingResult.getData().getCampaign().getCollapseGroupId()), PendingIntent.FLAG_IMMUTABLE);

                    boolean isPublush = false;

                    Notification groupNotification = null;

                    if (!(campaignTrackingResult.getData().getCampaign().getCollapseGroupId() == -1)) {
                        // A tap on the group notification opens the same activity stack as
                        // Continue.
                        groupNotification = notificationHelper.buildExpandableNotification(
                                context,
                                campaignTrackingResult.getData().getCampaign().getThreadId(),
                                campaignTrackingResult.getData().getCampaign().getMessage(),
                                customAppIcon,
                                v5CampaignContinuePendingIntent);
                        isPublush = true;
                    }


                    campaignNotification = notificationHelper.buildCampaignActionNotification(
                            context,
                            campaignTitle,
                            campaignTrackingResult.getData().getCampaign().getMessage(),
                            campaignTrackingResult.getData().getCampaign().getThreadId(),
                            customAppIcon,
                            isPublush,
                            v5CampaignLaterPendingIntent,
                            v5CampaignContinuePendingIntent,
                            V5CampaignSwipePendingIntent);

                    notificationHelper.getNotificationManager().notify(campaignId, campaignNotification);

                    if (campaignTrackingResult.getData().getCampaign().getCollapseGroupId() != -1) {
                        notificationHelper.getNotificationManager().notify(campaignTrackingResult.getData().getCampaign().getCollapseGroupId(), groupNotification);
                    }

                }

            } else {

                // Without actions, one target serves both the notification tap and the group tap.
                // In the foreground it is a broadcast to ContinueActionHandlerReceiver with
                // ACTION_EXIST false.
                if (Utilities.isAppInForeground(context)) {

                    PendingIntent v5CampaignPendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), new Intent(context, ContinueActionHandlerReceiver.class).putExtra("TYPE", 1).putExtra("CAMPAIGN_TRACKING_RESULT", campaignTrackingResult).putExtra("ACTION_EXIST", false).putExtra("ID", campaignId).putExtra("extra_campaign_track_id", campaignTrackingResult.getData().getCampaign().getCampaignTrackId()).putExtra("GROUP_ID", campaignTrackingResult.getData().getCampaign().getCollapseGroupId()), PendingIntent.FLAG_IMMUTABLE);
                    PendingIntent v5CampaignSwipePendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), new Intent(context, SwipeActionHandlerReceiver.class).putExtra("extra_campaign_track_id", campaignTrackingResult.getData().getCampaign().getCampaignTrackId()).putExtra("ID", campaignId).putExtra("GROUP_ID", campaignTrackingResult.getData().getCampaign().getCollapseGroupId()), PendingIntent.FLAG_IMMUTABLE);

                    boolean isPublush = false;

                    Notification groupNotification = null;

                    if (!(campaignTrackingResult.getData().getCampaign().getCollapseGroupId() == -1)) {
                        isPublush = true;
                        // The group notification here comes from buildServiceNotification, which
                        // takes the thread id but not the message text.
                        groupNotification = notificationHelper.buildServiceNotification(
                                context,
                                campaignTrackingResult.getData().getCampaign().getThreadId(),
                                customAppIcon,
                                v5CampaignPendingIntent);
                    }

                    // The plain campaign builder takes no Later target, only the tap and swipe
                    // targets.
                    campaignNotification = notificationHelper.buildCampaignNotification(
                            context,
                            campaignTitle,
                            campaignTrackingResult.getData().getCampaign().getMessage(),
                            campaignTrackingResult.getData().getCampaign().getThreadId(),
                            isPublush,
                            customAppIcon,
                            v5CampaignPendingIntent,
                            v5CampaignSwipePendingIntent
                    );

                    notificationHelper.getNotificationManager().notify(campaignId, campaignNotification);

                    if (campaignTrackingResult.getData().getCampaign().getCollapseGroupId() != -1) {
                        notificationHelper.getNotificationManager().notify(campaignTrackingResult.getData().getCampaign().getCollapseGroupId(), groupNotification);
                    }

                } else {

                    // Background without actions: the tap opens the launcher activity on top of
                    // its parent stack.
                    Intent OpenActivityWithActionsIntent = null;
                    Class<?> aClass = null;

                    try {
                        aClass = Class.forName(AppHelper.getLauncherClassName(context));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                    OpenActivityWithActionsIntent = new Intent(context, aClass);
                    OpenActivityWithActionsIntent.putExtra("TYPE", 1);
                    OpenActivityWithActionsIntent.putExtra("CAMPAIGN_TRACKING_RESULT", campaignTrackingResult);
                    OpenActivityWithActionsIntent.putExtra("ACTION_EXIST", false);
                    OpenActivityWithActionsIntent.putExtra("ID", campaignId);
                    OpenActivityWithActionsIntent.putExtra("extra_campaign_track_id", campaignTrackingResult.getData().getCampaign().getCampaignTrackId());
                    OpenActivityWithActionsIntent.putExtra("GROUP_ID", campaignTrackingResult.getData().getCampaign().getCollapseGroupId());
                    OpenActivityWithActionsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    TaskStackBuilder v5StackBuilder = TaskStackBuilder.create(context);
                    // addParentStack followed by addNextIntent yields the same back stack as
                    // addNextIntentWithParentStack: declared parents first, then the launcher
                    // intent on top.
                    v5StackBuilder.addParentStack(aClass);
                    v5StackBuilder.addNextIntent(OpenActivityWithActionsIntent);
                    PendingIntent v5CampaignPendingIntent = v5StackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_IMMUTABLE);

                    PendingIntent v5CampaignSwipePendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), new Intent(context, SwipeActionHandlerReceiver.class).putExtra("extra_campaign_track_id", campaignTrackingResult.getData().getCampaign().getCampaignTrackId()).putExtra("ID", campaignId).putExtra("GROUP_ID", campaignTrackingResult.getData().getCampaign().getCollapseGroupId()), PendingIntent.FLAG_IMMUTABLE);

                    boolean isPublush = false;

                    Notification groupnotification = null;

                    if (!(campaignTrackingResult.getData().getCampaign().getCollapseGroupId() == -1)) {
                        groupnotification = notificationHelper.buildServiceNotification(
                                context,
                                campaignTrackingResult.getData().getCampaign().getThreadId(), customAppIcon, v5CampaignPendingIntent);
                        isPublush = true;
                    }

                    campaignNotification = notificationHelper.buildCampaignNotification(
                            context,
                            campaignTitle,
                            campaignTrackingResult.getData().getCampaign().getMessage(),
                            campaignTrackingResult.getData().getCampaign().getThreadId(),
                            isPublush,
                            customAppIcon,
                            v5CampaignPendingIntent,
                            v5CampaignSwipePendingIntent
                    );

                    notificationHelper.getNotificationManager().notify(campaignId, campaignNotification);

                    if (campaignTrackingResult.getData().getCampaign().getCollapseGroupId() != -1) {
                        // Same order as in the other branches: the campaign notification first,
                        // then the group notification under its group id.
                        notificationHelper.getNotificationManager().notify(campaignTrackingResult.getData().getCampaign().getCollapseGroupId(), groupnotification);
                    }

                }

            }

        } catch (Exception e) {
            // Failures are only logged; processResult still calls stopSelf afterwards.
            Utilities.Log(e);
        }
    }
}

/*
 * Handles the continue action on a campaign notification. onReceive stores the notification id,
 * group id, tracking result and user action in fields, cancels the notification and its group, and
 * then takes one of two paths. When the intent says an action exists, handleAction routes by the
 * campaign's action string. Otherwise the track id goes to ActionHandlerService, which reports the
 * notification as opened. Errors on either path are logged, not rethrown. On Android P and older,
 * system dialogs are closed at the end in every case.
 */
package com.cybenex.pushnotification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.pushnotification.jsonmodels.CampaignTrackingResult;
import com.cybenex.util.Utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.resources3.HubUtils;

public class ContinueActionHandlerReceiver extends BroadcastReceiver {

    public int campaignId;
    public int groupId;
    public CampaignTrackingResult trackingResult;
    public int userAction;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // This id is the notification to cancel, not the track id.
            campaignId = intent.getIntExtra("ID", 0);

            //getting data from intent
            Utilities.e("onReceive - campaignId", String.valueOf(intent.getIntExtra("extra_campaign_track_id", -1)));
            int trackId = intent.getIntExtra("extra_campaign_track_id", 0);
            groupId = intent.getIntExtra("GROUP_ID", -1);
            // The tracking result may be absent; handleAction and openCampaign dereference it, so
            // a missing result is logged inside handleAction's catch and nothing opens.
            trackingResult = intent.getParcelableExtra("CAMPAIGN_TRACKING_RESULT");
            userAction = intent.getIntExtra("TYPE", 0);
            boolean isActionExist = intent.getBooleanExtra("ACTION_EXIST", false);

            // canceling notifications
            cancelNotifications(context);
            if(isActionExist) {
                handleAction(context, trackId);
            } else {
                goToActionHandlerService(context, trackId);
            }

        } catch (Exception e) {
            Utilities.Log(e);
        } finally {
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
                context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            }
        }
    }

    public final void cancelNotifications(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(campaignId);
            if (groupId != -1)
                notificationManager.cancel(groupId);
        } catch (Exception e){
            Utilities.Log(e);
        }
    }

    /**
     * Routing by action string: empty opens campaign detail; m-upcoming opens the dashboard with
     * the tracking extras; m- followed by a digit, such as m-12, opens milestone 12; other m-
     * values open the campaign; submit actions go to HubUtils; anything else opens the campaign.
     */
    public final void handleAction(Context context, int trackId) {
        try {
            String action = trackingResult.getData().getCampaign().getAction();
            if (TextUtils.isEmpty(action)) {
                // opening campaign detail
                openCampaign(context, trackId);
                return;
            }
            String regexPattern = "(m)-";
            Pattern pattern = Pattern.compile(regexPattern);
            Matcher matcher = pattern.matcher(action);
            // find matches m- anywhere in the string, not only at the start.
            if(matcher.find()) {
                // replace removes every m- occurrence, so m-upcoming becomes upcoming and m-12
                // becomes 12.
                String milestone = action.replace("m-", "");
                if(!TextUtils.isEmpty(milestone) && milestone.equalsIgnoreCase("upcoming")) {
                    try {
                        // The dashboard receives the same extra keys this receiver reads, with
                        // TYPE 1 and ACTION_EXIST true, and the track and group ids are taken from
                        // the campaign rather than from the incoming intent.
                        Intent intent = new Intent(context, DashboardActivity.class);
                        intent.putExtra("CAMPAIGN_TRACKING_RESULT",trackingResult);
                        intent.putExtra("TYPE", 1);
                        intent.putExtra("ACTION_EXIST", true);
                        intent.putExtra("extra_campaign_track_id", trackingResult.getData().getCampaign().getCampaignTrackId());
                        intent.putExtra("GROUP_ID", trackingResult.getData().getCampaign().getCollapseGroupId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }catch (Exception e){
                        Utilities.e("Milestone error from Receiver", e.getMessage());
                    }
                } else {
                    // Requires a digit right after m-, so m-abc falls through to the campaign
                    // screen.
                    regexPattern = "(m)-[\\d]";
                    pattern = Pattern.compile(regexPattern);
                    matcher = pattern.matcher(action);
                    // opening milestone detail
                    if(matcher.find()) {
                        action = action.replace("m-", "");
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_id", action);
                        AppContentActivity.openScreen(context, Intent.FLAG_ACTIVITY_NEW_TASK, AppContentActivity.ScreenType.MILESTONE_DETAIL, bundle);
                    }else{
                        openCampaign(context, trackId);
                    }
                }
            } else {
                if (TextUtils.isEmpty(action)) {
                    // opening campaign detail
                    openCampaign(context, trackId);
                    return;
                }
                // Submit actions are handled by HubUtils with the raw action string; the campaign
                // screen does not open for them.
                if(HubUtils.isSubmitAction(action))
                    HubUtils.handleSubmitActionWithContext(context, action);
                else
                    openCampaign(context, trackId);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Sets the open flag to true, so the server report includes opened and openedOn.
     */
    public final void goToActionHandlerService(Context context, int trackId) {
        Intent intent = new Intent(context, ActionHandlerService.class);
        intent.putExtra("extra_campaign_track_id", trackId);
        intent.putExtra("extra_is_open",true);
        ActionHandlerService.enqueue(context, intent);
    }

    /**
     * The campaign screen receives the tracking data, the track id and the stored user action.
     */
    public final void openCampaign(Context context, int trackId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_campaign_data", trackingResult.getData());
        bundle.putInt("extra_campaign_track_id", trackId);
        bundle.putInt("extra_user_ation", userAction);
        AppContentActivity.openScreen(context, Intent.FLAG_ACTIVITY_NEW_TASK, AppContentActivity.ScreenType.CAMPAIGN, bundle);
    }
}

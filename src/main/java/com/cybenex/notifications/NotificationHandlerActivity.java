/*
 * Turns a tap or swipe on a notification into the matching follow-up, then closes itself. onCreate
 * reads the launch extras into public fields that the other methods read, so readIntentExtras and
 * the TYPE extras must be read before any of them runs. A TYPE of 1, 2 or 3 marks a campaign
 * action: it cancels the notification and either routes through handleMilestone or sends a
 * tracking request to HubApi. Any other TYPE goes to the chat path through cancelChatNotification
 * and goToChat. handleMilestone, goToChat and the tracking observer call finish once their work
 * has started.
 */
package com.cybenex.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.cybenex.appactivitytrackor.models.NotificationTracker;
import com.cybenex.appactivitytrackor.models.request.NotificationTrackerRequest;
import com.cybenex.base.BaseActivity;
import com.cybenex.base.BaseModel;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.hechat.activities.ChatNewActivity;
import com.cybenex.hechat.new_models.Message;
import com.cybenex.hechat.new_models.MessageHistory;
import app.upload.RequestHeaders;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.pushnotification.jsonmodels.CampaignTrackingResult;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;

import io.reactivex.rxjava3.disposables.Disposable;

import org.json.JSONObject;

import app.helpers.TimeFormatter;
import app.helpers.AppHelper;

import app.interaction2.InteractionDetailsViewModel;

import io.reactivex.rxjava3.core.Observer;

import app.upload.GsonProvider;
import app.upload.HubApi;

public class NotificationHandlerActivity extends BaseActivity {
    /**
     * The chat message from the notification, or null when the extra is absent; goToChat and
     * cancelChatNotification dereference it.
     */
    public Message message;
    public MessageHistory messageHistory;
    public int notificationId;
    public boolean openChatList;
    public String notificationType;
    /**
     * The launch intent, kept so onCreate can read the campaign extras after readIntentExtras.
     */
    public Intent intent;

    /**
     * Missing extras leave 0, false or null. On the campaign path, notificationId is later
     * replaced by the "ID" extra.
     */
    private void readIntentExtras() {
        intent = getIntent();
        notificationId = intent.getIntExtra("extra_id", 0);
        message = intent.getParcelableExtra("extra_para_message");
        messageHistory = intent.getParcelableExtra("extra_para_messagehistory");
        openChatList = intent.getBooleanExtra("extra_open_chatlist", false);
        notificationType = intent.getStringExtra("extra_notification_type");
    }

    /**
     * Fallback used by onErrorReturn in requestNotificationTracking: it logs the failure and turns
     * it into an empty list, so trackerObserver gets onNext and onComplete instead of onError.
     */
    public static List emptyListOnError(Throwable throwable) throws Exception {
        Utilities.Log(throwable);
        return new ArrayList();
    }

    @Override
    public void onPermissionGranted(int action) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_notification_handler;
    }

    @Override
    public void showLoader(boolean state) {

    }

    @Override
    public void onSocketConnectedUi() {

    }

    @Override
    public void onSocketReconnectingUi() {

    }

    /**
     * Campaign data delivered with the action; handleMilestone and openCampaign dereference it.
     */
    public CampaignTrackingResult campaignTrackingResult;
    /**
     * 1 is continue, 2 later and 3 swipe, matching the log labels in onCreate; it stays 0 without
     * a TYPE extra, which selects the chat path.
     */
    public int userAction;
    /**
     * Notification id of the collapse group; -1 means there is no group, and the cancel methods
     * then skip it.
     */
    public int groupId;
    /**
     * When true, a continue tap goes to handleMilestone instead of only being tracked.
     */
    public boolean actionExist;

    /**
     * Receives the tracking result; the list itself is ignored. Finishing happens in onComplete,
     * which runs even after a failed request because upstream errors become an empty list.
     */
    public Observer<List<NotificationTracker>> trackerObserver = new Observer<List<NotificationTracker>>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(List<NotificationTracker> notificationTrackerResponse) {
        }

        @Override
        public void onError(Throwable e) {
            Utilities.Log(e);
        }

        @Override
        public void onComplete() {
            try {
                finish();
            } catch (Exception exception) {
                Utilities.Log(exception);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the stored locale before any string, such as the participant toast, is loaded.
        AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this));
        try {
            Utilities.chatLog(NotificationHandlerActivity.class.getSimpleName(), "start of onCreate method ");
            readIntentExtras();
            // TYPE is read only when present, so userAction otherwise keeps its default of 0.
            if (intent != null && intent.hasExtra("TYPE")) {
                userAction = intent.getIntExtra("TYPE", 0);
                actionExist = intent.getBooleanExtra("ACTION_EXIST", false);
            }

            // Example: TYPE 2 logs LATER_USER_ACTION, cancels the notification and its group, and
            // sends tracking with opened set to true.
            if (userAction == 1 || userAction == 2 || userAction == 3) {
                notificationId = intent.getIntExtra("ID", 0);
                Utilities.e("onReceive - campaignId", String.valueOf(intent.getIntExtra("extra_campaign_track_id", -1)));
                if (userAction == 1) {
                    Utilities.chatLog("onReceive - User Action", "CONTINUE_USER_ACTION");
                } else if (userAction == 2) {
                    Utilities.chatLog("onReceive - User Action", "LATER_USER_ACTION");
                } else if (userAction == 3) {
                    Utilities.chatLog("onReceive - User Action", "SWIPE_USER_ACTION");
                }
                int campaignId = intent.getIntExtra("extra_campaign_track_id", 0);
                groupId = intent.getIntExtra("GROUP_ID", -1);
                campaignTrackingResult = intent.getParcelableExtra("CAMPAIGN_TRACKING_RESULT");
                userAction = intent.getIntExtra("TYPE", 0);
                // A continue tap with an action goes to handleMilestone, which finishes the
                // activity itself. Without an action, the tap is only tracked and finishing waits
                // for trackerObserver.
                if (userAction == 1) {
                    cancelNotification(this);
                    if (actionExist) {
                        handleMilestone(this, campaignId);
                    } else {
                        requestNotificationTracking(true, campaignId);
                    }
                } else if (userAction == 2) {
                    cancelNotification(this);
                    requestNotificationTracking(true, campaignId);
                } else if (userAction == 3) {
                    // A swipe reports opened false, so the payload marks the notification as
                    // viewed but not opened.
                    cancelActiveNotification(this);
                    requestNotificationTracking(false, campaignId);
                }
            } else {
                Utilities.chatLog(NotificationHandlerActivity.class.getSimpleName(),
                        "inside  onCreate method chat notification creation block ");
                // Any TYPE other than 1 to 3, including a missing one, treats the launch as a chat
                // notification.
                cancelChatNotification();
                goToChat();
            }
            Utilities.chatLog(NotificationHandlerActivity.class.getSimpleName(), "End of onCreate method ");
        } catch (Exception e) {
            Utilities.chatLog(NotificationHandlerActivity.class.getSimpleName(),
                    "inside  onCreate method exception");
            Utilities.Log(e);
        } finally {
            // On Android 9 and below, this broadcast closes system dialogs such as the
            // notification shade. It runs in finally, so it fires on success and on failure.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
                Utilities.chatLog(NotificationHandlerActivity.class.getSimpleName(),
                        "inside  onCreate method finally block");
                Intent i = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                sendBroadcast(i);
            }
        }
    }

    /**
     * Routes a continue tap by the campaign's action string, then always finishes in finally. A
     * null campaignTrackingResult throws a NullPointerException, which the inner catch logs.
     */
    public final void handleMilestone(Context ctx, int campaignId) {
        try {
            try {
                // An empty or null action opens the campaign screen.
                String action = campaignTrackingResult.getData().getCampaign().getAction();
                if (TextUtils.isEmpty(action)) {
                    goToDashboardIfRoot();
                    openCampaign(ctx, campaignId);
                } else {
                    // find matches "m-" anywhere in the action, not only at the start, and replace
                    // then removes every "m-" occurrence.
                    Pattern prefixPattern = Pattern.compile("(m)-");
                    Matcher prefixMatcher = prefixPattern.matcher(action);
                    if (prefixMatcher.find()) {
                        String val = action.replace("m-", "");
                        // Example: "m-upcoming" gives val "upcoming", which reopens
                        // DashboardActivity with the same campaign extras, TYPE 1 and ACTION_EXIST
                        // true.
                        if (!TextUtils.isEmpty(val) && val.equalsIgnoreCase("upcoming")) {
                            try {
                                Intent intent = new Intent(ctx, DashboardActivity.class);
                                intent.putExtra("CAMPAIGN_TRACKING_RESULT", campaignTrackingResult);
                                intent.putExtra("TYPE", 1);
                                intent.putExtra("ACTION_EXIST", true);
                                intent.putExtra("extra_campaign_track_id",
                                        campaignTrackingResult.getData().getCampaign().getCampaignTrackId());
                                intent.putExtra("GROUP_ID", campaignTrackingResult.getData().getCampaign().getCollapseGroupId());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ctx.startActivity(intent);
                            } catch (Exception e) {
                                Utilities.e("Milestone error from Receiver", e.getMessage());
                            }
                        } else {
                            goToDashboardIfRoot();
                            // Requires a digit right after "m-": "m-42" becomes id "42" for the
                            // milestone detail screen, while "m-abc" falls through to
                            // openCampaign.
                            Pattern pattern = Pattern.compile("(m)-\\d");
                            Matcher matcher = pattern.matcher(action);
                            if (matcher.find()) {
                                String id = action.replace("m-", "");
                                Bundle bundle = new Bundle();
                                bundle.putString("extra_id", id);
                                AppContentActivity.launch(ctx, Intent.FLAG_ACTIVITY_NEW_TASK,
                                        AppContentActivity.ScreenType.MILESTONE_DETAIL, bundle);
                            } else {
                                openCampaign(ctx, campaignId);
                            }
                        }
                    } else if (TextUtils.isEmpty(action)) {
                        goToDashboardIfRoot();
                        openCampaign(ctx, campaignId);
                    } else if (HubUtils.isSubmitAction(action)) {
                        goToDashboardIfRoot();
                        HubUtils.handleSubmitActionWithContext(ctx, action);
                    } else {
                        goToDashboardIfRoot();
                        openCampaign(ctx, campaignId);
                    }
                }
            } catch (Exception e) {
                logException(e);
            }
        } catch (Exception e) {
            logException(e);
        } finally {
            try {
                finish();
            } catch (Exception exception) {
                Utilities.Log(exception);
            }
        }
    }

    /**
     * Launches the campaign screen in a new task with the campaign data, the given id and the
     * current userAction. campaignTrackingResult must be non-null here.
     */
    public final void openCampaign(Context context, int campaignId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_campaign_data", campaignTrackingResult.getData());
        bundle.putInt("extra_campaign_track_id", campaignId);
        bundle.putInt("extra_user_ation", userAction);
        AppContentActivity.launch(context, Intent.FLAG_ACTIVITY_NEW_TASK,
                AppContentActivity.ScreenType.CAMPAIGN, bundle);
    }

    public final void cancelChatNotification() {
        try {
            AppHelper.messageCache.clear();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context
                    .NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
            // A stored collapse value of -1 for the room means there is no group notification;
            // otherwise its integer part is the group id to cancel. A null message throws here,
            // and the catch only logs it.
            if (NewPreferenceHelper.getGroupCollapseValue(this, message.getRoomId()).doubleValue() != -1.0) {
                notificationManager.cancel(NewPreferenceHelper.getGroupCollapseValue(this,
                        message.getRoomId()).intValue());
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Cancels the campaign notification and, unless groupId is -1, its group notification;
     * failures are logged.
     */
    public final void cancelNotification(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                    .NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
            if(groupId != -1)
            notificationManager.cancel(groupId);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Performs the same cancellation as cancelNotification for the swipe case; any exception is
     * printed and swallowed.
     */
    public final void cancelActiveNotification(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                    .NOTIFICATION_SERVICE);
            notificationManager.getActiveNotifications()[0].getId();
            notificationManager.getNotificationChannelGroups();
            notificationManager.cancel(notificationId);
            if(groupId != -1)
            notificationManager.cancel(groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    @Override
    public Class getViewModelClass() {
        return InteractionDetailsViewModel.class;
    }

    /**
     * Builds the tracking payload. viewed is always true and stamped with the current UTC time,
     * and the opened flag decides whether an openedOn time is added.
     */
    public final String buildTrackingJson(int campaignId, boolean opened)
            throws Exception {
        JSONObject params = new JSONObject();
        params.put("sessionId", RequestHeaders.getSessionId());
        params.put("id", campaignId);
        params.put("viewed", true);
        params.put("viewedOn", TimeFormatter.getCurrentUtcTime());

        if (opened) {
            params.put("opened", opened);
            params.put("openedOn", TimeFormatter.getCurrentUtcTime());
        } else {
            params.put("opened", opened);
            // Android's org.json removes the key when null is put, so an unopened payload carries
            // no openedDateTime field.
            params.put("openedDateTime", null);
        }

        return params.toString();
    }

    /**
     * The JSON is parsed into a NotificationTrackerRequest with the shared Gson and sent as a
     * one-element list.
     */
    public final void requestNotificationTracking(boolean opened, int campaignId)
            throws Exception {
        String json = buildTrackingJson(campaignId, opened);
        NotificationTrackerRequest trackerRequest = GsonProvider.getGson()
                .fromJson(json, NotificationTrackerRequest.class);

        ArrayList<NotificationTrackerRequest> requestList = new ArrayList<>();
        requestList.add(trackerRequest);

        // map turns an invalid response into an error, and doOnSubscribe and doFinally show and
        // hide the loader. onErrorReturn comes after them and converts any upstream error into an
        // empty list. The request runs on the io scheduler, and results reach trackerObserver on
        // the main thread.
        HubApi.getInstance().trackNotifications(requestList)
                .map(this::extractTrackers)
                .doOnSubscribe(this::onTrackingSubscribe)
                .doFinally(this::onTrackingComplete)
                .onErrorReturn(NotificationHandlerActivity::emptyListOnError)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(trackerObserver);
    }

    public final void onTrackingSubscribe(Disposable disposable) throws Exception {
        setupLoader();
    }

    public final void onTrackingComplete() throws Exception {
        hideLoading();
    }

    /**
     * Returns the data of a valid response; otherwise it throws with the model's error message,
     * which emptyListOnError then logs.
     */
    public final List<NotificationTracker> extractTrackers(BaseModel<List<NotificationTracker>> base)
            throws Exception {
        if (base.isValid())
            return base.getData();
        else
            throw new Exception(base.getErrorMessage());
    }

    @Override
    public boolean shouldShowToast() {
        return false;
    }

    /**
     * Starts DashboardActivity in a cleared task only when this activity is the root of its task,
     * so the dashboard starts before the screen launched next.
     */
    public final void goToDashboardIfRoot() {
        try {
            if (isTaskRoot()) {
                Intent intent = new Intent(this, DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                        .FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } catch (Exception exception) {
            Utilities.Log(exception);
        }
    }

    /**
     * Opens either a single conversation or the chat list, but only when
     * HubUtils.isRecognitionAvailable returns true. Otherwise it returns without launching
     * anything or finishing.
     */
    public final void goToChat() throws Exception {
        Utilities.chatLog(NotificationHandlerActivity.class.getSimpleName(), "start  goToChat method ");
        if (HubUtils.isRecognitionAvailable(this)) {
            // First case: a pending-send message whose history has status 1 takes the history id.
            // The chat then opens with isUserNotification set for "extra_firebase_notification"
            // and the last flag true.
            if (!openChatList && message != null && (message.isPendingSend()) && messageHistory != null && messageHistory.getStatus() == 1) {
                try{
                    message.setMessageId(messageHistory.getId());
                    Utilities.chatLog(NotificationHandlerActivity.class.getSimpleName(),
                            "inside  goToChat method start");
                    if (isTaskRoot()) {
                        Utilities.chatLog(NotificationHandlerActivity.class.getSimpleName(),
                                "inside  goToChat method called Dashboard");
                        Intent intent = new Intent(this, DashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                .FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

                // notificationType is compared with the constant on the left, so a null type
                // simply leaves the flag false.
                boolean isUserNotification = false;
                // notificationType comes from an optional extra and may be null.
                if ("extra_firebase_notification".equals(notificationType)) {
                    isUserNotification = true;
                }
                ChatNewActivity.Companion.start(this, message, isUserNotification,
                        true);
                Utilities.chatLog(NotificationHandlerActivity.class.getSimpleName(),
                        "inside  goToChat method called ChatNewActivity and before finish");
                finish();
            } else if (!openChatList && (messageHistory != null &&
                    !TextUtils.isEmpty(messageHistory.getId()))) {
                try{
                    Utilities.chatLog(NotificationHandlerActivity.class.getSimpleName(),
                            "inside  goToChat method start");
                    if (isTaskRoot()) {
                        Utilities.chatLog(NotificationHandlerActivity.class.getSimpleName(),
                                "inside  goToChat method called Dashboard");
                        Intent intent = new Intent(this, DashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                .FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

                // Second case: any history with a non-empty id. The chat opens with the history
                // id, isUserNotification true and the last flag false; message must be non-null
                // here.
                message.setMessageId(messageHistory.getId());
                ChatNewActivity.Companion.start(this, message, true, false);
                Utilities.chatLog(NotificationHandlerActivity.class.getSimpleName(),
                        "inside  goToChat method called ChatNewActivity and before finish");
                finish();
            } else if (!openChatList) {
                // Reached without usable history and without openChatList: the user is told they
                // are not a participant, and the activity closes.
                Toast.makeText(this, "" + getString(StringResources.you_are_not_a_participant),
                        Toast
                                .LENGTH_SHORT)
                        .show();
                finish();
            } else {
                // With openChatList set, the chat list screen opens with an empty bundle instead
                // of a single conversation.
                Utilities.chatLog(NotificationHandlerActivity.class.getSimpleName(),
                        "inside  goToChat method called AppContentActivity with chat list inside else");
                Bundle bundle = new Bundle();
                AppContentActivity.launch(this, Intent.FLAG_ACTIVITY_NEW_TASK,
                        AppContentActivity.ScreenType.CHAT_LIST, bundle);
                finish();
            }
        }
    }
}

/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a chat notification, a campaign
 * notification, or a hand-off to the campaign service. onMessageReceived parses the "message" data
 * entry as JSON and copies the campaign fields into instance fields (message, threadId,
 * collapseId, collapseGroupId, actionExists, campaignTriggered). sendCampaignNotification then
 * reads those fields back, so it only works after onMessageReceived has filled them. The context
 * field is also assigned in onMessageReceived, and the chat and campaign display paths use it, so
 * they depend on that call coming first. onNewToken caches and saves a refreshed device token and
 * re-registers it with PushRegistrar when the user is logged in.
 */
package com.cybenex.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cybenex.hechat.new_models.Message;
import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.notifications.NotificationHandlerActivity;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.pushnotification.jsonmodels.CampaignTrackingData;
import com.cybenex.pushnotification.jsonmodels.CampaignTrackingInfo;
import com.cybenex.pushnotification.jsonmodels.CampaignTrackingResult;
import com.cybenex.service.HEGetCampaignService;
import com.cybenex.service.HEMessageNotificationService;
import com.cybenex.util.Utilities;

import app.notification3.NotificationHelper;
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
import app.helpers.AppHelper;
import app.resources3.HubUtils;
import app.upload.GsonProvider;
import app.viewmodel3.PushRegistrar;
import app.viewmodel3.SessionHolder;
import chat.ChatRepository;
import chat.ChatRepository2;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {
    /**
     * Campaign text from the required "message" key of the campaign object; it is not cleared
     * between pushes, only overwritten by each campaign push.
     */
    public String message;
    /**
     * Set from the optional "thread-id" key and cleared to null at the start of every push, so a
     * missing key never inherits the previous push's value.
     */
    public String threadId;
    /**
     * Set from the optional "collapse-id" key; when non-empty, showCampaignNotification parses it
     * as an int and uses it as the notification id, so a later push with the same value replaces
     * the earlier notification.
     */
    public String collapseId;
    /**
     * Defaults to 0, not -1. When a payload has no "collapseGroupId", it is reset to 0, and 0
     * still counts as "collapse" because only -1 disables it.
     */
    public int collapseGroupId;
    /**
     * Required "actionExists" flag; it selects the action branch of showCampaignNotification.
     */
    public boolean actionExists;
    /**
     * Assigned to this service at the start of onMessageReceived; the display methods use it, so
     * calling them before any push has arrived leaves it null.
     */
    public Context context;
    /**
     * Source of the random 0–999 group value that showChatNotification stores for a room.
     */
    public Random random = new Random();
    /**
     * Recreated just before each notification is shown; showCampaignNotification does not create
     * it and relies on sendCampaignNotification having done so.
     */
    public NotificationHelper notificationHelper;
    /**
     * Read from the payload on every campaign push and set back to false after a triggered
     * campaign has been shown.
     */
    public boolean campaignTriggered = false;
    /**
     * Rebuilt on every chat notification and used only to render that message's text.
     */
    public Markwon chatRenderer;

    /**
     * Parses the chat JSON into a MessageHistory and updates both chat repositories before
     * deciding whether to display anything. A non-empty notificationTitle only renames the history
     * and saves it in ChatRepository2. Otherwise a pending-send message is stored in both
     * repositories, and any other message makes both repositories remove the messages of its room
     * id. The whole step is skipped when HubUtils.isRecognitionAvailable returns false. Any
     * exception, including a Gson parse failure, is logged, and nothing is shown.
     */
    public final void createNotificationForChat(final String msg, String title, String notificationTitle) {
        try {
            Utilities.chatLog(MyFirebaseInstanceIDService.class.getSimpleName(), "start of createNotificationForChat() method ");
            if (HubUtils.isRecognitionAvailable(getApplicationContext())) {

                MessageHistory messageHistory = GsonProvider.getGson().fromJson(msg, MessageHistory.class);
                if (!TextUtils.isEmpty(notificationTitle)) {
                    messageHistory.setTitle(notificationTitle);
                    ChatRepository2.getInstance().saveMessageHistory(messageHistory);
                } else {
                    if (messageHistory.isPendingSend()){
                        ChatRepository.getInstance().saveHistory(getApplicationContext(), messageHistory);
                        ChatRepository2.getInstance().addChatMessage(getApplicationContext(), messageHistory);
                    }
                    else{
                        ChatRepository.getInstance().deleteMessage(getApplicationContext(), messageHistory.getRoomId());
                        ChatRepository2.getInstance().deleteMessagesByRoom(getApplicationContext(), messageHistory.getRoomId());
                    }
                }
                Utilities.e("onNewMessage_From_Notification", msg);

                // Histories flagged isNotification are stored but never displayed by either
                // branch.
                if (!messageHistory.isNotification() && Utilities.isAppInForeground(context)) {
                    // While the app is open, the message service shows it; a tap opens the chat
                    // over the app (ChatNotificationHandlerReceiver).
                    startService(new Intent(context, HEMessageNotificationService.class)
                            .putExtra("extra_para_message", messageHistory)
                            .putExtra("extra_label", title));
                } else if (!messageHistory.isNotification()) {
                    // showChatNotification uses this field, so the helper must be assigned before
                    // the call.
                    notificationHelper = new NotificationHelper(context.getApplicationContext());
                    showChatNotification(messageHistory, title);
                }
            }
            Utilities.chatLog(MyFirebaseInstanceIDService.class.getSimpleName(), "End of createNotificationForChat() method ");
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Limiting the broadcast to this app's package means only receivers inside the app get it;
     * showChatNotification sends it before building the notification.
     */
    public final void broadcastNotificationTriggered() {
        Intent notifyRecent = new Intent("action_notification_triggered");
        notifyRecent.setPackage(getApplication().getPackageName());
        getApplication().sendBroadcast(notifyRecent);
    }

    /**
     * Packs the fields parsed by onMessageReceived into a result whose status is always true, then
     * shows it. Optional fields absent from the payload are cleared, and the group id falls back
     * to 0.
     */
    public final void sendCampaignNotification(int campaignTrackId) {
        // The helper is created here because showCampaignNotification uses the field without
        // creating it.
        notificationHelper = new NotificationHelper(context.getApplicationContext());

        CampaignTrackingResult campaignTrackingResult = new CampaignTrackingResult();
        CampaignTrackingData campaignTrackingData = new CampaignTrackingData();
        CampaignTrackingInfo campaignTrackingInfo = new CampaignTrackingInfo();

        campaignTrackingInfo.setMessage(message);
        campaignTrackingInfo.setThreadId(threadId);
        campaignTrackingInfo.setCollapseId(collapseId);
        campaignTrackingInfo.setCollapseGroupId(collapseGroupId);
        campaignTrackingInfo.setCampaignTrackId(campaignTrackId);
        campaignTrackingInfo.setActionExists(actionExists);
        campaignTrackingResult.setStatus(true);
        campaignTrackingData.setCampaign(campaignTrackingInfo);
        campaignTrackingResult.setData(campaignTrackingData);

        showCampaignNotification(campaignTrackingResult);
    }

    /**
     * Builds and posts one campaign notification plus, when grouped, a summary, across four cases:
     * action or no action, each with the app in the foreground or background. In the foreground
     * every target goes to NotificationHandlerActivity. In the background the main target goes to
     * the dashboard activity named by AppHelper, with a parent back stack. The TYPE extra is 1 for
     * the main content or action intent, 2 for the intent passed as the browser intent, and 3 for
     * the intent passed as the delete intent. Every target also carries ID and GROUP_ID, the same
     * ids used in the notify calls at the end.
     */
    public final void showCampaignNotification(CampaignTrackingResult result) {
        try {

            int icon = Utilities.getNotificationIcon(context);

            String name = Utilities.getAppName(context);
            Notification notification = null;
            Notification summaryNotification = null;
            // Get Id to show message
            int i;
            // The notification id comes from collapse-id, so "42" gives id 42. A non-numeric value
            // makes Integer.valueOf throw, the exception is caught at the end, and no notification
            // is shown.
            if (!TextUtils.isEmpty(result.getData().getCampaign().getCollapseId())) {
                i = Integer.valueOf(result.getData().getCampaign().getCollapseId());
            } else {
                // The cast keeps only the low 32 bits of the millisecond clock, so this id can be
                // negative and differs from one push to the next.
                i = (int) System.currentTimeMillis();
            }

            // The action and no-action cases differ only in which helper builders are used and
            // which extras the targets carry.
            if (result.getData().getCampaign().getActionExists()) {
                // If yes with action
                if (Utilities.isAppInForeground(context)) {
                    Intent intentAction = new Intent(context, NotificationHandlerActivity.class);
                    intentAction.putExtra("TYPE", 1);
                    intentAction.putExtra("ID", i);
                    intentAction.putExtra("extra_campaign_track_id", result.getData().getCampaign().getCampaignTrackId());
                    intentAction.putExtra("GROUP_ID", result.getData().getCampaign().getCollapseGroupId());
                    intentAction.putExtra("CAMPAIGN_TRACKING_RESULT", result);
                    intentAction.putExtra("ACTION_EXIST", true);

                    PendingIntent pIntentAction = null;
                    // Each PendingIntent uses the current millisecond, offset per target, as its
                    // request code so the targets of one notification stay distinct.
                    pIntentAction = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intentAction, PendingIntent
                            .FLAG_IMMUTABLE);

                    Intent intentBrowser = new Intent(context, NotificationHandlerActivity.class);
                    intentBrowser.putExtra("TYPE", 2);
                    intentBrowser.putExtra("ID", i);
                    intentBrowser.putExtra("extra_campaign_track_id", result.getData().getCampaign().getCampaignTrackId());
                    intentBrowser.putExtra("GROUP_ID", result.getData().getCampaign().getCollapseGroupId());
                    // The +1 and +2 offsets keep the browser and delete request codes apart from
                    // the action's code taken in the same millisecond.
                    PendingIntent pIntentBrowser = PendingIntent.getActivity(context, (int) System.currentTimeMillis() + 1, intentBrowser, PendingIntent
                            .FLAG_IMMUTABLE);

                    Intent notificationIntent = new Intent(context, NotificationHandlerActivity.class);
                    notificationIntent.putExtra("TYPE", 3);
                    notificationIntent.putExtra("ID", i);
                    notificationIntent.putExtra("GROUP_ID", result.getData().getCampaign().getCollapseGroupId());
                    notificationIntent.putExtra("extra_campaign_track_id", result.getData().getCampaign().getCampaignTrackId());
                    PendingIntent deleteIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis() + 2, notificationIntent, PendingIntent
                            .FLAG_IMMUTABLE);

                    boolean collapse = false;
                    // Any group id other than -1 builds a summary, and the summary's tap opens the
                    // same action intent as the main notification.
                    if (result.getData().getCampaign().getCollapseGroupId() != -1) {
                        collapse = true;
                        summaryNotification = notificationHelper.buildExpandableNotification(context,
                                result.getData().getCampaign().getThreadId(), result.getData().getCampaign().getMessage(), icon, pIntentAction);
                    }
                    notification = notificationHelper.buildCampaignActionNotification(context, name, result.getData().getCampaign().getMessage(), result.getData().getCampaign().getThreadId(),
                            icon, collapse, pIntentBrowser, pIntentAction, deleteIntent);

                } else {
                    boolean collapse;

                    // Unlike the no-action background branch, a ClassNotFoundException here is not
                    // caught locally; it reaches the outer catch and nothing is posted.
                    Class<?> cls = Class.forName(AppHelper.getDashboardClassName(context));

                    Intent intentAction = new Intent(context, cls);
                    intentAction.putExtra("CAMPAIGN_TRACKING_RESULT", result);
                    intentAction.putExtra("TYPE", 1);
                    intentAction.putExtra("ACTION_EXIST", true);
                    intentAction.putExtra("ID", i);
                    intentAction.putExtra("extra_campaign_track_id", result.getData().getCampaign().getCampaignTrackId());
                    intentAction.putExtra("GROUP_ID", result.getData().getCampaign().getCollapseGroupId());
                    // With SINGLE_TOP, a dashboard instance already on top of the task receives
                    // the intent instead of a new instance being started.
                    intentAction.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    // Adds the dashboard's manifest-declared parents under it, so Back from the
                    // dashboard goes to those parents and not out of the app.
                    stackBuilder.addNextIntentWithParentStack(intentAction);
                    PendingIntent pIntentAction = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_IMMUTABLE);

                    Intent intentBrowser = new Intent(context, NotificationHandlerActivity.class);
                    intentBrowser.putExtra("TYPE", 2);
                    intentBrowser.putExtra("ID", i);
                    intentBrowser.putExtra("GROUP_ID", result.getData().getCampaign().getCollapseGroupId());
                    intentBrowser.putExtra("CAMPAIGN_TRACKING_RESULT", result);
                    intentBrowser.putExtra("extra_campaign_track_id", result.getData().getCampaign().getCampaignTrackId());
                    PendingIntent pIntentBrowser = PendingIntent.getActivity(context, (int) System.currentTimeMillis() + 1, intentBrowser, PendingIntent
                            .FLAG_IMMUTABLE);

                    Intent notificationIntent = new Intent(context, NotificationHandlerActivity.class);
                    notificationIntent.putExtra("TYPE", 3);
                    notificationIntent.putExtra("extra_campaign_track_id", result.getData().getCampaign().getCampaignTrackId());
                    notificationIntent.putExtra("ID", i);
                    notificationIntent.putExtra("GROUP_ID", result.getData().getCampaign().getCollapseGroupId());
                    PendingIntent deleteIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis() + 2, notificationIntent, PendingIntent
                            .FLAG_IMMUTABLE);

                    collapse = false;
                    // The same -1 rule as the foreground branch decides whether a summary is
                    // built.
                    if (result.getData().getCampaign().getCollapseGroupId() != -1) {
                        collapse = true;
                        summaryNotification = notificationHelper.buildExpandableNotification(context,
                                result.getData().getCampaign().getThreadId(), result.getData().getCampaign().getMessage(), icon, pIntentAction);
                    }
                    notification = notificationHelper.buildCampaignActionNotification(context, name, result.getData().getCampaign().getMessage(), result.getData().getCampaign().getThreadId(),
                            icon, collapse, pIntentBrowser, pIntentAction, deleteIntent);

                }
            } else {
                // If app in Foreground
                if (Utilities.isAppInForeground(context)) {
                    // Without an action there is no browser target; only a content intent and a
                    // delete intent are built.
                    Intent notificationIntent = new Intent(context, NotificationHandlerActivity.class);
                    notificationIntent.putExtra("TYPE", 1);
                    notificationIntent.putExtra("CAMPAIGN_TRACKING_RESULT", result);
                    notificationIntent.putExtra("ACTION_EXIST", false);
                    notificationIntent.putExtra("ID", i);
                    notificationIntent.putExtra("extra_campaign_track_id", result.getData().getCampaign().getCampaignTrackId());
                    notificationIntent.putExtra("GROUP_ID", result.getData().getCampaign().getCollapseGroupId());
                    PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent
                            .FLAG_IMMUTABLE);

                    notificationIntent = new Intent(context, NotificationHandlerActivity.class);
                    notificationIntent.putExtra("TYPE", 3);
                    notificationIntent.putExtra("extra_campaign_track_id", result.getData().getCampaign().getCampaignTrackId());
                    notificationIntent.putExtra("ID", i);
                    notificationIntent.putExtra("GROUP_ID", result.getData().getCampaign().getCollapseGroupId());
                    // This content intent is sent with getActivity, like in the other branches.
                    PendingIntent deleteIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis() + 2, notificationIntent, PendingIntent
                            .FLAG_IMMUTABLE);

                    boolean collapse = false;
                    if (result.getData().getCampaign().getCollapseGroupId() != -1) {
                        collapse = true;
                        // Without an action the summary comes from buildServiceNotification and
                        // has no message text, only the thread id.
                        summaryNotification = notificationHelper.buildServiceNotification(context,
                                result.getData().getCampaign().getThreadId(), icon, contentIntent);
                    }
                    notification = notificationHelper.buildCampaignNotification(context, name, result.getData().getCampaign().getMessage(), result.getData().getCampaign().getThreadId(), collapse, icon, contentIntent, deleteIntent);
                } else {
                    Class<?> cls = null;
                    try {
                        cls = Class.forName(AppHelper.getDashboardClassName(context));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                    Intent notificationIntent = new Intent(context, cls);
                    notificationIntent.putExtra("TYPE", 1);
                    notificationIntent.putExtra("CAMPAIGN_TRACKING_RESULT", result);
                    notificationIntent.putExtra("ACTION_EXIST", false);
                    notificationIntent.putExtra("ID", i);
                    notificationIntent.putExtra("extra_campaign_track_id", result.getData().getCampaign().getCampaignTrackId());
                    notificationIntent.putExtra("GROUP_ID", result.getData().getCampaign
                            ().getCollapseGroupId());
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    // addParentStack followed by addNextIntent gives the same back stack as
                    // addNextIntentWithParentStack in the action branch.
                    stackBuilder.addParentStack(cls);
                    stackBuilder.addNextIntent(notificationIntent);
                    PendingIntent contentIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_IMMUTABLE);

                    Intent dismissIntent = new Intent(context, NotificationHandlerActivity.class);
                    dismissIntent.putExtra("TYPE", 3);
                    dismissIntent.putExtra("extra_campaign_track_id", result.getData().getCampaign().getCampaignTrackId());
                    dismissIntent.putExtra("ID", i);
                    dismissIntent.putExtra("GROUP_ID", result.getData().getCampaign().getCollapseGroupId());
                    PendingIntent deleteIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), dismissIntent, PendingIntent
                            .FLAG_IMMUTABLE);

                    boolean collapse = false;
                    if (result.getData().getCampaign().getCollapseGroupId() != -1) {
                        collapse = true;
                        summaryNotification = notificationHelper.buildServiceNotification(context,
                                result.getData().getCampaign().getThreadId(), icon, contentIntent);
                    }
                    notification = notificationHelper.buildCampaignNotification(context,
                            name, result.getData().getCampaign().getMessage(), result.getData().getCampaign().getThreadId(), collapse, icon,
                            contentIntent, deleteIntent);
                }
            }

            // Show the notification
            NotificationManager manager = notificationHelper.getNotificationManager();
            // Posting under an id that is already showing replaces that notification, which is how
            // a repeated collapse-id takes over an earlier one.
            manager.notify(i, notification);
            if (result.getData().getCampaign().getCollapseGroupId() != -1) {
                // The summary is posted under the group id itself; with the default group id of 0
                // it uses notification id 0.
                manager.notify(result.getData().getCampaign().getCollapseGroupId(),
                        summaryNotification);
            }

        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    /**
     * Shows a chat message as a system notification and posts a per-room summary. A Message copy
     * of the history is built for the tap intent. The text is rendered through Markwon with
     * several node types unhandled. The notification is posted under a millisecond-based id.
     * Exceptions are logged and nothing further is posted.
     */
    public final void showChatNotification(MessageHistory messageHistory, String title) {
        try {
            Utilities.chatLog(MyFirebaseInstanceIDService.class.getSimpleName(), "start of showNotificationForChat method ");
            broadcastNotificationTriggered();
            // The time-based id is truncated to an int both for notify and for the extra_id extra,
            // so the two values always match.
            Long id = System.currentTimeMillis();
            int icon = Utilities.getNotificationIcon(context);
            int nIcon = Utilities.getAppIcon(context);
            Utilities.getAppName(context);
            Message message = new Message();
            BitmapFactory.decodeResource(context.getResources(),
                    nIcon);

            message.setRoomId(messageHistory.getRoomId());
            message.setRoomName(messageHistory.getRoomName());
            message.setImage(messageHistory.getRoomImage());

            // Sender details are copied only when a sender is present, the room type is
            // "individual" in any letter case, and the status is not 1.
            if(messageHistory.getFrom() != null && messageHistory.getRoomType().equalsIgnoreCase("individual") &&  messageHistory.getStatus() != 1) {
                message.setOtherUserId(messageHistory.getFrom().getUserId());
                message.setFirstName(messageHistory.getFrom().getFirstName());
                message.setLastName(messageHistory.getFrom().getLastName());
            }
            message.setRoomType(messageHistory.getRoomType());
            message.setMessage(messageHistory.getMessage());
            message.setMessageType(messageHistory.getType());
            message.setPendingSend(messageHistory.isPendingSend());
            message.setSentDate(messageHistory.getSentDate());

            chatRenderer = Markwon.builder(context)
                    .usePlugin(new AbstractMarkwonPlugin() {

                        @Override
                        public void configureSpansFactory(MarkwonSpansFactory.Builder builder) {
                            builder.setFactory(Strikethrough.class, (configuration, props) -> new StrikethroughSpan());
                        }

                        @Override
                        public void configureVisitor(MarkwonVisitor.Builder builder) {
                            // Registering null for these node types leaves Markwon with no visitor
                            // for them, so images, bold, italic, strikethrough, headings and links
                            // get no styling of their own in the notification text.
                            builder.on(Image.class, null)
                                    .on(StrongEmphasis.class, null)
                                    .on(Emphasis.class, null)
                                    .on(Strikethrough.class, null)
                                    .on(Heading.class, null)
                                    .on(Link.class, null);
                        }
                    })
                    .build();

            Utilities.chatLog(MyFirebaseInstanceIDService.class.getSimpleName(), "inside of showNotificationForChat method before intentContinue");

            Intent intentContinue = new Intent(context, NotificationHandlerActivity.class);
            intentContinue.putExtra("extra_para_message", message);
            intentContinue.putExtra("extra_para_messagehistory", messageHistory);
            intentContinue.putExtra("LAST_SEEN_DATE", messageHistory.getSentDate());
            // CLEAR_TOP closes any activities above an existing NotificationHandlerActivity in the
            // task, so the tap reuses that instance and does not stack another.
            intentContinue.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentContinue.putExtra("extra_open_chatlist", false);
            intentContinue.putExtra("extra_id", id.intValue());
            intentContinue.putExtra("extra_notification_type",
                    "extra_firebase_notification");


            Utilities.chatLog(MyFirebaseInstanceIDService.class.getSimpleName(), "inside of showNotificationForChat method after intentContinue");
            // A random request code keeps this PendingIntent separate from the ones made for
            // earlier chat notifications, so earlier taps keep their own message extras.
            PendingIntent action = PendingIntent.getActivity(context, new Random().nextInt(),
                    intentContinue,
                    PendingIntent.FLAG_IMMUTABLE);


            NotificationCompat.Builder builder = notificationHelper.buildChatNotification(context,
                    title,
                    chatRenderer.toMarkdown(messageHistory.getMessage()),
                    icon, messageHistory.getTitle(), action);

            // The summary shares the same tap intent and rendered text as the main notification.
            NotificationCompat.Builder summaryBuilder = notificationHelper.buildMediaUploadNotification(context,
                    icon, chatRenderer.toMarkdown(messageHistory.getMessage()),
                    messageHistory.getTitle(), action);

            Utilities.chatLog(MyFirebaseInstanceIDService.class.getSimpleName(), "inside of showNotificationForChat method builder & Summary builder created");
            // Show the notification
            NotificationManager manager = notificationHelper.getNotificationManager();
            manager.notify(id.intValue(), builder.build());

            // The room's group value is overwritten with a random 0–999 just before it is read
            // back, so the summary's id changes with each message; for example, a draw of 417
            // posts the summary as notification 417.
            NewPreferenceHelper.saveGroupCollapse(context, messageHistory.getRoomId(), random.nextInt(1000));

            if (NewPreferenceHelper.getGroupCollapseValue(context, messageHistory.getRoomId()).doubleValue() != -1.0) {
                manager.notify(NewPreferenceHelper.getGroupCollapseValue(context, messageHistory.getRoomId()).intValue(),
                        summaryBuilder.build());
            }

            Utilities.chatLog(MyFirebaseInstanceIDService.class.getSimpleName(), "end of showNotificationForChat method ");
        } catch (Exception e) {
            Utilities.Log(e);
            Utilities.chatLog(MyFirebaseInstanceIDService.class.getSimpleName(), "inside exception of showNotificationForChat method ");
        }
    }

    /**
     * Handles every data push. It reads the message, type, alert and title entries, parses message
     * as JSON, and resets the per-push campaign fields. It fills those fields for any type other
     * than "chat", then routes the push. Any JSON or other exception is printed and logged, and
     * the push is dropped.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            // Must run first because every display path reads the context field.
            context = this;
            Map<String, String> dataOfFCM = message.getData();

            String msg = null;
            String type = null;
            String alert = null;
            String title = null;

            if (dataOfFCM.containsKey("message")) {
                msg = dataOfFCM.get("message");
            } else {
                msg = "";
            }

            if (dataOfFCM.containsKey("type")) {
                type = dataOfFCM.get("type");
            } else {
                type = "";
            }

            if (dataOfFCM.containsKey("alert")) {
                alert = dataOfFCM.get("alert");
            }
            if (dataOfFCM.containsKey("title")) {
                title = dataOfFCM.get("title");
            } else {
                title = "";
            }

            // The message entry must be valid JSON; an absent key becomes "", which makes this
            // constructor throw, so the push is dropped.
            JSONObject jsonObject = new JSONObject(msg);
            Utilities.e("GCMM MEESSAGE", jsonObject.toString());
            int id = 0;
            // These three are reset on each push so optional keys missing from this payload do not
            // keep the last campaign's values; 0 is the group default.
            threadId = null;
            collapseId = null;
            collapseGroupId = 0;


            if (type != null && type.equalsIgnoreCase("chat")) {
                // Chat pushes parse no campaign fields; the chat JSON is handed over whole to
                // createNotificationForChat.
                id = 0;
            } else if (type != null && type.equalsIgnoreCase("socialChannel")) {
                // The socialChannel branch initializes SessionHolder first and then parses exactly
                // like the default branch.
                SessionHolder.initialize(getApplicationContext());
                // getBoolean, getJSONObject and getInt throw on missing keys, so a campaign push
                // lacking campaignTriggered, campaign or campaignTrackID is dropped.
                campaignTriggered = jsonObject.getBoolean("campaignTriggered");
                JSONObject campaign = jsonObject.getJSONObject("campaign");
                // The campaign track id becomes id, which is passed on as the campaign track id or
                // the "ID" extra.
                id = campaign.getInt("campaignTrackID");

                if(campaign.has("collapseGroupId")) {
                    collapseGroupId = campaign.getInt("collapseGroupId");
                }

                // message and actionExists are required keys. thread-id and collapse-id are
                // optional and stay cleared when absent.
                this.message = campaign.getString("message");
                if (campaign.has("thread-id")) {
                    threadId = campaign.getString("thread-id");
                }

                if (campaign.has("collapse-id")) {
                    collapseId = campaign.getString("collapse-id");
                }

                actionExists = campaign.getBoolean("actionExists");

                Utilities.i("GCM_ID", jsonObject.toString());
            } else {
                campaignTriggered = jsonObject.getBoolean("campaignTriggered");
                JSONObject campaign = jsonObject.getJSONObject("campaign");
                id = campaign.getInt("campaignTrackID");

                if(campaign.has("collapseGroupId")) {
                    collapseGroupId = campaign.getInt("collapseGroupId");
                }

                this.message = campaign.getString("message");
                if (campaign.has("thread-id")) {
                    threadId = campaign.getString("thread-id");
                }

                if (campaign.has("collapse-id")) {
                    collapseId = campaign.getString("collapse-id");
                }

                actionExists = campaign.getBoolean("actionExists");

                Utilities.i("GCM_ID", jsonObject.toString());
            }

            if (type != null && type.equalsIgnoreCase("chat")) {
                Utilities.chatLog(MyFirebaseInstanceIDService.class.getSimpleName() + " campaignTriggered flag ", "Before createNotificationForChat(msg, title) call");

                // The title override is used only when both notificationMessage and
                // notificationType are present. An empty string makes createNotificationForChat
                // run its store-update path.
                if (jsonObject.has("notificationMessage") && jsonObject.has("notificationType"))
                    createNotificationForChat(msg, title, jsonObject.getString("notificationMessage"));
                else createNotificationForChat(msg, title, "");
                Utilities.chatLog(MyFirebaseInstanceIDService.class.getSimpleName() + " campaignTriggered flag ", "After createNotificationForChat(msg, title) call");

            } else {
                if (campaignTriggered) {
                    Utilities.chatLog(MyFirebaseInstanceIDService.class.getSimpleName() + " campaignTriggered flag ", "Before sendNotification(id) call");
                    // A triggered campaign is shown right away from the fields parsed above, then
                    // the flag is cleared.
                    sendCampaignNotification(id);
                    Utilities.chatLog(MyFirebaseInstanceIDService.class.getSimpleName() + " campaignTriggered flag ", "After sendNotification(id) call");
                    campaignTriggered = false;
                } else {
                    // A campaign push not marked as triggered is handed to the campaign service,
                    // which shows it from the same fields.
                    startService(new Intent(context, HEGetCampaignService.class)
                            .putExtra("InputMessage", this.message)
                            .putExtra("extra_thread_id", threadId)
                            .putExtra("extra_collapse_id", collapseId)
                            .putExtra("extra_collapse_group_id", collapseGroupId)
                            .putExtra("ID", id)
                            .putExtra("ActionExists", actionExists));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.Log(e);
        }


    }


    /**
     * Called with each new FCM registration token.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Utilities.e("onTokenRefresh", s);

        // The token is kept in the static field and persisted before registering, and registration
        // with the server happens only for a logged-in user.
        NewPreferenceHelper.deviceToken = s;
        NewPreferenceHelper.saveDeviceToken(this);
        if (NewPreferenceHelper.isUserLoggedIn) {
            PushRegistrar.sendRegisterRequest(getApplicationContext(),
                    PushRegistrar.buildRegisterRequest(s)
            );
        }
    }
}

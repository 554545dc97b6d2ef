/*
 * Robolectric tests that drive the notifications feed, its settings and push handling against a
 * backend reached through AppRun, whose tables the tests read back to check what the app stored.
 * Each test signs in first. It then either opens the dashboard's Alerts tab, or plays Firebase's
 * role: it registers TOKEN through the messaging service, waits for the pushDevices row, and feeds
 * that service a RemoteMessage that sent() builds from the backend's reply to a /push path.
 * Results are checked in the shadow NotificationManager, in the activities and services the app
 * started, and in backend rows read through row(). runStartedService and runJob stand in for the
 * system starting a service or running a job. runJob relies on the WorkKeepingJobScheduler shadow,
 * so only tests configured with it can call it.
 */
package com.cybenex.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cybenex.app.AppRun;
import com.cybenex.app.activities.SplashScreen;
import com.cybenex.content.activities.HEPostRecognition;
import com.cybenex.content.views.ContentView;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.NotificationsFragment;
import com.cybenex.hechat.activities.ChatNewActivity;
import com.cybenex.pushnotification.ActionHandlerService;
import com.cybenex.pushnotification.MyFirebaseInstanceIDService;
import com.cybenex.service.HEGetCampaignService;
import com.cybenex.socialfeed.activities.PostFeedActivityNew;
import com.cybenex.service.HEMessageNotificationService;
import com.cybenex.util.CustomSwipeLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.notification.actions.NotificationActionsFragment;
import app.notifications.NotificationsConfigFragment;
import app.resources3.StringResources;
import app.resources3.ViewIds;

/**
 * The notifications feed and its settings, and push messages, on the stand-ins.
 * A run plays Firebase's part: it hands the app's messaging service the token Firebase would
 * give, and the data messages the stand-in sent to that token.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    /**
     * The token passed to onNewToken, and the key device() looks up in pushDevices, so
     * registration is seen as a row holding this exact string.
     */
    private static final String TOKEN = "fcm-token-device-1";

    @Test
    public void feedShowsTheUsersNotificationsNewestFirstAndMarksThemRead() throws Exception {
        // signedIn returns the activity shown after signing in; the cast holds only while that is
        // the dashboard.
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        // skipTour takes the fragment openTab returns and yields the fragment then shown, which
        // the next line expects to be the feed.
        Fragment feed = AppRun.skipTour(AppRun.openTab(dashboard, "Alerts"));
        assertTrue(feed instanceof NotificationsFragment);
        // The feed fills after the tab opens, so the test waits for one known row before reading
        // the texts in view order.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(feed.getView()).contains("Visit the benefits portal")));
        List<String> texts = AppRun.texts(feed.getView());
        // texts lists on-screen texts top to bottom, so the newer item must have the smaller
        // index.
        assertTrue(texts.indexOf("Open enrolment closes on Friday") < texts.indexOf("New article: Quarterly results are out"));
        assertFalse(texts.contains("Welcome aboard, Nora"));
        // Ada's one pending approval (Nora's expense claim) is offered above the feed.
        assertTrue(texts.toString(), texts.contains("View 1 pending approvals"));

        // The rows seen are reported as viewed a second after the list is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // read() looks up each notification row by id in the backend's table; both must turn
        // isRead once the delayed report has gone out.
        assertTrue(AppRun.waitFor(() -> read(102) && read(101)));

        // The line of pending approvals above the feed opens the user's approvals.
        AppRun.tap(feed.getView().findViewById(ViewIds.llPendingApproval));
        // next(dashboard) is the activity the dashboard started from the tapped pending-approvals
        // line.
        Activity approvals = AppRun.next(dashboard);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(approvals).contains("Form Approvals")));
    }

    @Test
    public void rowWithActionsOpensTheCampaignsActionsAndItems() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Fragment feed = AppRun.skipTour(AppRun.openTab(dashboard, "Alerts"));
        // Waiting for the row's text is needed because tap() climbs from that view to the row's
        // swipe layout.
        assertTrue(AppRun.waitFor(() -> AppRun.findText(feed.getView(), "Visit the benefits portal") != null));

        tap(AppRun.findText(feed.getView(), "Visit the benefits portal"));

        // top() is the last fragment the manager holds; the wait requires its view to exist before
        // reading texts, and it must be the actions fragment showing the campaign's title.
        assertTrue(AppRun.waitFor(() -> top(dashboard) instanceof NotificationActionsFragment && top(dashboard).getView() != null
                && AppRun.texts(top(dashboard).getView()).contains("Benefits portal")));
        assertTrue(AppRun.texts(top(dashboard).getView()).contains("Benefits guide 2027"));
        // The item tags no one: its card's tagged line is hidden.
        View card = AppRun.findText(top(dashboard).getView(), "Benefits guide 2027");
        // The climb stops at the nearest ContentView ancestor, the card holding the item text.
        while (!(card instanceof ContentView)) {
            card = (View) card.getParent();
        }
        assertEquals(View.GONE, ((ContentView) card).taggedUsersText.getVisibility());

        // Back returns to the list, which stays.
        dashboard.onBackPressed();
        // After back, the last fragment must again be the feed with its rows still present.
        assertTrue(AppRun.waitFor(() -> top(dashboard) instanceof NotificationsFragment
                && AppRun.findText(top(dashboard).getView(), "Visit the benefits portal") != null));
        // A further second of main-looper time lets any delayed work run, so the check below
        // proves the feed stays on top rather than being replaced later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(top(dashboard) instanceof NotificationsFragment);
    }

    /** A touch on a row that the list takes over (the row's touch is cancelled) opens nothing. */
    @Test
    public void cancelledTouchOnARowOpensNothing() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Fragment feed = AppRun.skipTour(AppRun.openTab(dashboard, "Alerts"));
        assertTrue(AppRun.waitFor(() -> AppRun.findText(feed.getView(), "Visit the benefits portal") != null));

        // Touches go to the CustomSwipeLayout that wraps the row, not to the text view.
        View row = AppRun.findText(feed.getView(), "Visit the benefits portal");
        while (!(row instanceof CustomSwipeLayout)) {
            row = (View) row.getParent();
        }
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; both events
        // use the same point, 50 ms apart.
        row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // ACTION_CANCEL in place of ACTION_UP ends the gesture as taken over, which must not count
        // as a tap.
        row.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        AppRun.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Nothing replaced the feed, so no actions screen opened.
        assertTrue(top(dashboard) instanceof NotificationsFragment);
    }

    @Test
    public void deleteAllConfirmedEmptiesTheUsersFeed() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Fragment feed = AppRun.skipTour(AppRun.openTab(dashboard, "Alerts"));
        assertTrue(AppRun.waitFor(() -> AppRun.findText(feed.getView(), "Visit the benefits portal") != null));
        Toolbar toolbar = feed.getView().findViewById(ViewIds.app_bar);
        // Runs the toolbar's delete-all item as if picked; it asks for confirmation in a dialog.
        toolbar.getMenu().performIdentifierAction(ViewIds.action_all_delete, 0);
        // Confirms through the latest dialog's "Yes" button, found by its text.
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");

        assertTrue(AppRun.waitFor(() -> AppRun.findText(feed.getView(), "Visit the benefits portal") == null));
        assertEquals(dashboard.getString(StringResources.deleted_successfully), ShadowToast.getTextOfLatestToast());
        // One row remains and belongs to user 2, so delete-all removed only the signed-in user's
        // rows, whose userId is 1 as permissions() and the device check show.
        JsonArray left = AppRun.table("notifications");
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).getAsJsonObject().get("userId").getAsInt());
    }

    @Test
    public void settingsSwitchedOffAreStoredForTheUser() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Fragment feed = AppRun.skipTour(AppRun.openTab(dashboard, "Alerts"));
        Toolbar toolbar = feed.getView().findViewById(ViewIds.app_bar);
        toolbar.getMenu().performIdentifierAction(ViewIds.action_settings, 0);
        // A one-element array lets the lambda below keep the fragment it found, since a lambda can
        // only capture effectively final locals.
        Fragment[] settings = new Fragment[1];
        // The settings count as loaded only once mainLayout is visible; the switch is read after
        // that.
        assertTrue(AppRun.waitFor(() -> (settings[0] = top(dashboard)) instanceof NotificationsConfigFragment
                && settings[0].getView() != null && ((NotificationsConfigFragment) settings[0]).mainLayout.getVisibility() == View.VISIBLE));
        CompoundButton general = ((NotificationsConfigFragment) settings[0]).generalNotificationSwitch;
        assertTrue(general.isChecked());

        // One tap turns the general switch off, which the app then stores for the user.
        AppRun.tap(general);
        // The permissions row is re-read on each poll until receivePushFlag becomes false.
        assertTrue(AppRun.waitFor(() -> !permissions().get("receivePushFlag").getAsBoolean()));
        // Only the general flag changed; the instant-messaging flag stays on.
        assertTrue(permissions().get("receivePushIM").getAsBoolean());
    }

    @Test
    public void pushTokenFromFirebaseIsRegisteredForTheSignedInUser() throws Exception {
        // Firebase is set up through its init provider before anything asks for
        // FirebaseApp.getInstance(), which needs a default app.
        startFirebase();
        assertEquals("staff-app-standin", FirebaseApp.getInstance().getOptions().getProjectId());
        AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);

        // A new token from Firebase makes the app register the device for the signed-in user.
        messaging().onNewToken(TOKEN);

        assertTrue(AppRun.waitFor(() -> device() != null));
        // User 1 is the signed-in admin, as the other tests' row checks also assume.
        assertEquals(1, device().get("userId").getAsInt());
        assertEquals("Android", device().get("platform").getAsString());
    }

    @Test
    public void campaignPushShowsItsNotificationAndItsTapRecordsTheOpen() throws Exception {
        AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        // One service instance is kept for the token and the push; messaging() builds a fresh one
        // on each call.
        MyFirebaseInstanceIDService service = messaging();
        service.onNewToken(TOKEN);
        assertTrue(AppRun.waitFor(() -> device() != null));

        // sent() turns the backend's reply for campaign 102 into the data message Firebase would
        // deliver.
        service.onMessageReceived(sent("/push/campaign/102"));

        // The notification's id is the campaign's number, the same id the notifications table row
        // uses.
        Notification shown = notification(102);
        assertEquals("Open enrolment closes on Friday", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent gives the intent wrapped in the notification's PendingIntent; open()
        // starts that activity, as a tap would.
        Activity handler = AppRun.open(shadowOf(shown.contentIntent).getSavedIntent());
        assertTrue(handler instanceof NotificationHandlerActivity);
        // The handler reports the open, which sets the row's opened flag.
        assertTrue(AppRun.waitFor(() -> opened(102)));
        assertTrue(AppRun.waitFor(handler::isFinishing));
    }

    @Test
    public void newContentPushShowsItsActionsAndItsTapOpensTheCampaign() throws Exception {
        AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        MyFirebaseInstanceIDService service = messaging();
        service.onNewToken(TOKEN);
        assertTrue(AppRun.waitFor(() -> device() != null));

        service.onMessageReceived(sent("/push/campaign/101"));

        Notification shown = notification(101);
        assertEquals("New article: Quarterly results are out", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // This campaign carries two actions, shown as two notification buttons.
        assertEquals(2, shown.actions.length);
        // Clearing the queue first means the loop below sees only activities the handler started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity handler = AppRun.open(shadowOf(shown.contentIntent).getSavedIntent());
        Intent campaign = null;
        // Drains every started activity; the last AppContentActivity intent found is kept.
        for (Intent started; (started = shadowOf(handler).getNextStartedActivity()) != null; ) {
            campaign = AppContentActivity.class.getName().equals(started.getComponent().getClassName()) ? started : campaign;
        }
        assertNotNull(campaign);
        assertEquals(AppContentActivity.ScreenType.CAMPAIGN, campaign.getSerializableExtra(AppContentActivity.EXTRA_SCREEN_TYPE));
        // The campaign screen is given the campaign's number as its track id; 0 here would mean
        // the extra is absent.
        assertEquals(101, campaign.getIntExtra("extra_campaign_track_id", 0));
        assertTrue(handler.isFinishing());

        Activity screen = AppRun.open(campaign);
        // shown() lays the window out before reading, since list rows exist only after layout.
        assertTrue(AppRun.waitFor(() -> shown(screen, "Quarterly results are out")));
        assertTrue(AppRun.texts(screen).contains("New article: Quarterly results are out"));
    }

    @Test
    public void chatPushShowsTheMessageThroughTheMessageServiceAndItsTapOpensTheChat() throws Exception {
        AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        MyFirebaseInstanceIDService service = messaging();
        service.onNewToken(TOKEN);
        assertTrue(AppRun.waitFor(() -> device() != null));

        service.onMessageReceived(sent("/push/chat/msg-1"));
        // A chat push is shown by HEMessageNotificationService, which the app starts; the host
        // does not run it by itself.
        runStartedService(HEMessageNotificationService.class);

        Notification shown = null;
        // The chat notification's id is not known here, so it is found by its text; the last match
        // is kept.
        for (Notification notification : shadowOf(manager()).getAllNotifications()) {
            if ("Welcome to the hub, Ada!".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                shown = notification;
            }
        }
        assertNotNull("No chat notification in " + shadowOf(manager()).getAllNotifications(), shown);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Sending the PendingIntent directly starts what it wraps, without opening it in a test
        // activity.
        shown.contentIntent.send();
        AppRun.idle();
        // The first activity the app started after the clear must be the chat.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(ChatNewActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void chatPushWhileTheAppIsAwayShowsItselfAndItsTapOpensTheChatOverTheApp() throws Exception {
        AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        MyFirebaseInstanceIDService service = messaging();
        service.onNewToken(TOKEN);
        assertTrue(AppRun.waitFor(() -> device() != null));
        // Repeats away(): one process entry at cached importance, so the app does not read as in
        // the foreground.
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(away));

        service.onMessageReceived(sent("/push/chat/msg-1"));

        // While away, the chat notification is built without starting the message service.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Notification shown = null;
        for (Notification notification : shadowOf(manager()).getAllNotifications()) {
            if ("Welcome to the hub, Ada!".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                shown = notification;
            }
        }
        assertNotNull("No chat notification in " + shadowOf(manager()).getAllNotifications(), shown);
        Activity handler = AppRun.open(shadowOf(shown.contentIntent).getSavedIntent());
        assertTrue(handler instanceof NotificationHandlerActivity);
        boolean chatOpened = false;
        // Any started ChatNewActivity counts; other activities started on the way are skipped.
        for (Intent started; (started = shadowOf(handler).getNextStartedActivity()) != null; ) {
            chatOpened |= ChatNewActivity.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(chatOpened);
    }

    /**
     * A campaign with actions, pushed while the app is open and swiped away: the swipe is tracked
     * as a swipe, so the campaign neither opens nor counts as opened.
     */
    @Test
    public void campaignPushWithActionsSwipedAwayDoesNotOpenTheCampaign() throws Exception {
        AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        MyFirebaseInstanceIDService service = messaging();
        service.onNewToken(TOKEN);
        assertTrue(AppRun.waitFor(() -> device() != null));

        service.onMessageReceived(sent("/push/campaign/101"));

        Notification shown = notification(101);
        assertEquals(2, shown.actions.length);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // deleteIntent is the intent fired when the notification is swiped away; here it also goes
        // through the handler activity.
        Activity handler = AppRun.open(shadowOf(shown.deleteIntent).getSavedIntent());
        assertTrue(handler instanceof NotificationHandlerActivity);
        assertTrue(AppRun.waitFor(handler::isFinishing));
        // No started activity may be the campaign screen.
        for (Intent started; (started = shadowOf(handler).getNextStartedActivity()) != null; ) {
            assertFalse(AppContentActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        // A swipe must not set the row's opened flag.
        assertFalse(opened(101));
    }

    @Test
    @Config(shadows = WorkKeepingJobScheduler.class)
    public void untriggeredCampaignPushShowsThroughTheCampaignServiceLaterIsTrackedAndContinueOpensIt() throws Exception {
        AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        messaging().onNewToken(TOKEN);
        assertTrue(AppRun.waitFor(() -> device() != null));

        // Campaign 103 is handed to HEGetCampaignService, which posts the notification once
        // runStartedService runs it.
        messaging().onMessageReceived(sent("/push/campaign/103"));
        runStartedService(HEGetCampaignService.class);
        Notification shown = notification(103);
        assertEquals("Visit the benefits portal", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // actions[0] is Later and actions[1] is Continue, the order these steps rely on.
        assertEquals("Later", shown.actions[0].title.toString());
        shown.actions[0].actionIntent.send();
        AppRun.idle();
        // Later removes the notification at once, yet the open is not recorded until the job below
        // runs.
        assertEquals(null, shadowOf(manager()).getNotification(103));
        assertFalse(opened(103));
        // The job must be pending under id 68 with ActionHandlerService; running its kept work
        // records the open.
        runJob(68, ActionHandlerService.class);
        assertTrue(AppRun.waitFor(() -> opened(103)));

        // A second push of the same campaign, dismissed by a swipe this time.
        messaging().onMessageReceived(sent("/push/campaign/103"));
        runStartedService(HEGetCampaignService.class);
        notification(103).deleteIntent.send();
        AppRun.idle();
        assertEquals(null, shadowOf(manager()).getNotification(103));

        // A third push, whose Continue starts the campaign screen with no handler activity in
        // between.
        messaging().onMessageReceived(sent("/push/campaign/103"));
        runStartedService(HEGetCampaignService.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        notification(103).actions[1].actionIntent.send();
        AppRun.idle();
        Intent campaign = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppContentActivity.ScreenType.CAMPAIGN, campaign.getSerializableExtra(AppContentActivity.EXTRA_SCREEN_TYPE));
        Activity screen = AppRun.open(campaign);
        assertTrue(AppRun.waitFor(() -> shown(screen, "Benefits guide 2027")));
        assertTrue(AppRun.texts(screen).contains("Visit the benefits portal"));
    }

    /**
     * A campaign's link (the tenant's /l/campaign-{uuid}), opened before the sign-in, shows that
     * campaign's items and actions after it, fetched by its uuid.
     */
    @Test
    public void campaignLinkOpensTheCampaignAfterSignIn() throws Exception {
        // A VIEW intent for the tenant's campaign link, delivered before sign-in.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://acme.platform.example/l/campaign-5f3c9a1eb2d04c7e9a61f0e2d1c3b103"));
        AppRun.signedIn(link, AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);

        // next(Class) returns the first started activity of that class after sign-in completes.
        AppContentActivity screen = AppRun.next(AppContentActivity.class);
        assertEquals(AppContentActivity.ScreenType.CAMPAIGN, screen.getIntent().getSerializableExtra(AppContentActivity.EXTRA_SCREEN_TYPE));
        assertTrue(AppRun.waitFor(() -> shown(screen, "Benefits guide 2027")));
        assertTrue(AppRun.texts(screen).contains("Benefits portal"));
    }

    /**
     * A campaign pushed while the app is away shows through the campaign service; its tap starts
     * the app from the launcher, which goes on through the dashboard to the campaign.
     */
    @Test
    public void campaignPushTappedWhileTheAppIsAwayOpensTheCampaignOverTheDashboard() throws Exception {
        AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        messaging().onNewToken(TOKEN);
        assertTrue(AppRun.waitFor(() -> device() != null));
        away();

        messaging().onMessageReceived(sent("/push/campaign/103"));
        runStartedService(HEGetCampaignService.class);
        // A notification started while away wraps a stack of intents; a missing stack yields null
        // here.
        List<Intent> stack = shadowOf(notification(103).contentIntent).getSavedIntents() == null ? null
                : java.util.Arrays.asList(shadowOf(notification(103).contentIntent).getSavedIntents());
        // The last intent in the stack is the one for SplashScreen, the screen the app starts
        // from.
        Intent launcher = stack.get(stack.size() - 1);
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());

        // Launching from the splash passes through sign-in state to the dashboard, which then goes
        // on to the handler and the campaign.
        Activity dashboard = AppRun.launch(launcher);
        assertTrue(dashboard instanceof DashboardActivity);
        AppRun.next(NotificationHandlerActivity.class);
        AppContentActivity screen = AppRun.next(AppContentActivity.class);
        assertEquals(AppContentActivity.ScreenType.CAMPAIGN, screen.getIntent().getSerializableExtra(AppContentActivity.EXTRA_SCREEN_TYPE));
        assertTrue(AppRun.waitFor(() -> shown(screen, "Benefits guide 2027")));
        assertTrue(AppRun.texts(screen).contains("Visit the benefits portal"));
    }

    /**
     * A campaign whose action (its thread id) is a submit action: its tap opens the composer the
     * action names, the social post composer for submitSocial.
     */
    @Test
    public void campaignPushWithASubmitActionOpensItsComposer() throws Exception {
        AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        MyFirebaseInstanceIDService service = messaging();
        service.onNewToken(TOKEN);
        assertTrue(AppRun.waitFor(() -> device() != null));

        // Campaign 105's action is a submit action, so its tap opens a composer instead of the
        // campaign.
        service.onMessageReceived(sent("/push/campaign/105"));

        Notification shown = notification(105);
        assertEquals("Share this week's team wins", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Activity handler = AppRun.open(shadowOf(shown.contentIntent).getSavedIntent());
        assertTrue(handler instanceof NotificationHandlerActivity);
        // The social post composer opens from the handler, which then finishes.
        assertTrue(AppRun.next(PostFeedActivityNew.class) != null);
        assertTrue(handler.isFinishing());
    }

    /**
     * The same from the campaign service's Continue, whose receiver has no activity: the composer
     * a submit action names (the recognition's, for submitRecognition) opens in a new task.
     */
    @Test
    @Config(shadows = WorkKeepingJobScheduler.class)
    public void continueOnACampaignWithASubmitActionOpensItsComposerFromTheReceiver() throws Exception {
        AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        messaging().onNewToken(TOKEN);
        assertTrue(AppRun.waitFor(() -> device() != null));

        messaging().onMessageReceived(sent("/push/campaign/106"));
        runStartedService(HEGetCampaignService.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Continue is actions[1]; it is handled by a receiver, not an activity.
        notification(106).actions[1].actionIntent.send();
        AppRun.idle();

        Intent composer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(composer);
        assertEquals(HEPostRecognition.class.getName(), composer.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, as a receiver's is.
        assertTrue((composer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Plays the system's part: the app's process is no longer in the foreground. */
    private static void away() {
        // Pid 1 and a null package list are enough for a process entry that only its importance is
        // read from.
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(away));
    }

    /** Plays the system's part: runs the service that the app started, with its start intent. */
    private static void runStartedService(Class<? extends Service> service) {
        // Takes the next service the app asked to start; each call consumes one entry from that
        // queue.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("The app started no " + service.getSimpleName(), started);
        assertEquals(service.getName(), started.getComponent().getClassName());
        // create() runs onCreate and startCommand(0, 1) runs onStartCommand with no flags and
        // start id 1, the order the system uses.
        Robolectric.buildService(service, started).create().startCommand(0, 1);
    }

    /**
     * Plays the system's part for a job the app scheduled: the job's service handles each work
     * item the app enqueued for it, as its job engine hands them on, and the job ends.
     */
    private static void runJob(int id, Class<ActionHandlerService> service) {
        // The job must still be pending, or scheduling failed.
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull("No job " + id, jobs.getPendingJob(id));
        assertEquals(service.getName(), jobs.getPendingJob(id).getService().getClassName());
        ActionHandlerService running = Robolectric.buildService(service).create().get();
        // take() removes the kept items, so a second runJob for the same id handles nothing.
        for (JobWorkItem work : WorkKeepingJobScheduler.take(id)) {
            // Each item's intent goes to onHandleWork in the order it was enqueued.
            running.onHandleWork(work.getIntent());
        }
        // Cancelling afterwards leaves no pending job, as when a job ends.
        jobs.cancel(id);
    }

    /** Whether a screen shows a text once the window has laid it out. */
    private static boolean shown(Activity screen, String text) {
        // Laying out first makes list rows exist, so their texts can be read.
        AppRun.layOut(screen.getWindow().getDecorView());
        return AppRun.texts(screen).contains(text);
    }

    /** A tap on a feed row: a touch that ends where it started on the row's swipe layout. */
    public static void tap(View text) {
        View row = text;
        // Climbs from the text view to the row's swipe layout, which receives the row's touches.
        while (!(row instanceof CustomSwipeLayout)) {
            row = (View) row.getParent();
        }
        row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Down and up at the same point, 50 ms apart, read as a tap; idle() then runs the work the
        // tap posted.
        row.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AppRun.idle();
    }

    /** Plays the system's part at the process start: creates the app's FirebaseInitProvider. */
    private static void startFirebase() {
        // Acquiring a client for this authority makes Robolectric create the provider registered
        // for it.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.cybenex.app.firebaseinitprovider");
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The data message the stand-in sent to the device's token, as Firebase would deliver it. */
    private static RemoteMessage sent(String push) throws Exception {
        // The reply's data array holds the messages sent; only the first is used.
        JsonElement answer = AppRun.standIn("POST", push, null);
        JsonObject message = answer.getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        Map<String, String> data = new HashMap<>();
        // RemoteMessage data is a string map, so each value is taken as a string.
        message.getAsJsonObject("data").entrySet().forEach(entry -> data.put(entry.getKey(), entry.getValue().getAsString()));
        // The message's "to" field becomes the recipient given to the builder.
        return new RemoteMessage.Builder(message.get("to").getAsString()).setData(data).build();
    }

    private static MyFirebaseInstanceIDService messaging() {
        // Each call builds a new service instance and runs onCreate, so no service state carries
        // from one call to the next.
        return Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
    }

    private static Notification notification(int id) {
        Notification notification = shadowOf(manager()).getNotification(id);
        // On failure the message lists every posted notification, to show what appeared instead.
        assertNotNull("No notification " + id + " in " + shadowOf(manager()).getAllNotifications(), notification);
        return notification;
    }

    private static Fragment top(DashboardActivity dashboard) {
        List<Fragment> fragments = dashboard.getSupportFragmentManager().getFragments();
        // The last fragment is taken as the one shown on top; null when none, which instanceof
        // checks treat as false.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    private static JsonObject row(String table, String field, Object value) {
        try {
            // A linear scan returning the first row whose field matches; null when none does.
            for (JsonElement row : AppRun.table(table)) {
                // Both sides are compared as strings, so an int id such as 102 matches the row's
                // numeric 102.
                if (row.getAsJsonObject().get(field).getAsString().equals(String.valueOf(value))) {
                    return row.getAsJsonObject();
                }
            }
            return null;
        } catch (Exception e) {
            // Errors from reading the table become assertion failures, so callers need not declare
            // them.
            throw new AssertionError(e);
        }
    }

    private static boolean read(int id) {
        // isRead turns true once the app reports the row as viewed.
        return row("notifications", "id", id).get("isRead").getAsBoolean();
    }

    private static boolean opened(int id) {
        // opened turns true once a tap on the notification is reported.
        return row("notifications", "id", id).get("opened").getAsBoolean();
    }

    private static JsonObject permissions() {
        // User 1's row keeps its flags in a nested permissions object.
        return row("notificationPermissions", "userId", 1).getAsJsonObject("permissions");
    }

    private static JsonObject device() {
        // Null until the app has registered TOKEN; the push tests wait on this before delivering a
        // message.
        return row("pushDevices", "deviceToken", TOKEN);
    }
}

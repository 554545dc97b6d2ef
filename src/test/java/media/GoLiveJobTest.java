package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.HomeFragment;
import com.cybenex.ivs.golive.GoLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import app.player.PlayerViewModel;

/**
 * Job 23: go live and watch live from a streamed event's card on the home feed, each up to the
 * native part of the live-video SDKs that the host lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class GoLiveJobTest {

    /**
     * Go live: the admin, host of the streamed "Town hall live" event, taps its card's host
     * button on the home feed; the broadcast screen opens with the host's ingest server and key,
     * and runs up to the broadcast SDK's device list (a native call of the SDK).
     */
    @Test
    public void goLiveFromTheEventsCardRunsUpToTheBroadcastSdksDeviceList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        tapLiveButton(dashboard, "Town hall live", "Host live stream");

        Intent goLive = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(GoLiveActivity.class.getName(), goLive.getComponent().getClassName());
        assertEquals("Town hall live", goLive.getStringExtra("extra_label"));
        assertEquals("rtmps://ingest.acme.example:443/app/", goLive.getStringExtra("ingest_server"));
        assertEquals("sk_town_hall", goLive.getStringExtra("stream_key"));
        assertEquals(170, goLive.getIntExtra("extra_content_id", 0));

        UnsatisfiedLinkError stop = assertThrows(UnsatisfiedLinkError.class, () -> AppRun.open(goLive));
        assertTrue(stop.getMessage(), stop.getMessage().contains("Device$Descriptor.listAvailableDevices"));
    }

    /**
     * Watch live: the admin, a viewer of the streamed "Safety briefing live" event (hosted by
     * another user), taps its card's watch button; the content screen opens with the event's
     * playback stream, whose player runs up to the IVS player's native set-up.
     */
    @Test
    public void watchLiveFromTheEventsCardRunsUpToTheIvsPlayer() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        tapLiveButton(dashboard, "Safety briefing live", "Watch live stream");

        Intent watch = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AppContentActivity.class.getName(), watch.getComponent().getClassName());
        Bundle stream = watch.getExtras();
        System.out.println("Watch live: " + stream);
        assertEquals("Safety briefing live", stream.getString("extra_label"));
        assertEquals(AppRun.API + "/files/media/town-hall.mp4", stream.getString("extra_url"));
        UnsatisfiedLinkError stop = assertThrows(UnsatisfiedLinkError.class, () -> AppRun.open(watch));
        assertTrue(stop.getMessage(), stop.getMessage().contains("com.amazonaws.ivs.player.MediaPlayer.initialize"));
        assertTrue(Arrays.stream(stop.getStackTrace()).anyMatch(frame -> frame.getClassName().equals(PlayerViewModel.class.getName())));
    }

    /**
     * Scrolls the home feed to the card of this event and taps its live button, which shows this
     * text (a pause first: the button drops a tap within half a second of the last).
     */
    static void tapLiveButton(DashboardActivity dashboard, String event, String button) throws Exception {
        HomeFragment home = (HomeFragment) AppRun.openTab(dashboard, AppRun.tabTitles(dashboard).get(0));
        AppRun.waitFor(() -> !home.feeds.isEmpty());
        int position = 0;
        // The milestones' row on top (which also lists live events) holds no content.
        while (home.feeds.get(position).getContent() == null
                || !event.equals(home.feeds.get(position).getContent().getTitle())) {
            position++;
        }
        int card = position;
        home.feedRecyclerView.scrollToPosition(card);
        AppRun.waitFor(() -> home.feedRecyclerView.findViewHolderForAdapterPosition(card) != null);
        View shown = home.feedRecyclerView.findViewHolderForAdapterPosition(card).itemView;
        AppRun.waitFor(() -> AppRun.findText(shown, button) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(shown, button);
    }
}

package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazonaws.ivs.broadcast.BroadcastException;
import com.amazonaws.ivs.broadcast.BroadcastSession;
import com.amazonaws.ivs.broadcast.ErrorType;
import com.amazonaws.ivs.broadcast.ImagePreviewView;
import com.amazonaws.ivs.player.Player;
import com.cybenex.app.AppRun;
import com.cybenex.app.R;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.HomeFragment;
import com.cybenex.ivs.golive.GoLiveActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import app.player.WatchLiveFragment;
import app.resources3.ViewIds;

/**
 * Go live and watch live from a streamed event's card on the home feed, with the native
 * parts of the live-video SDKs played by their stand-ins (stubs/shadows/src).
 */
@RunWith(RobolectricTestRunner.class)
public class GoLiveJobTest {

    /**
     * Go live: the admin, host of the streamed "Town hall live" event, taps its card's host
     * button on the home feed; the broadcast screen shows the camera's preview, going live
     * streams to the event's ingest server with the host's key and the screen shows the live
     * controls, and ending the stream ends it on the server.
     */
    @Test
    public void goLiveFromTheEventsCardStreamsToTheEventsIngestServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        tapLiveButton(dashboard, "Town hall live", "Host live stream");

        Intent goLive = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(GoLiveActivity.class.getName(), goLive.getComponent().getClassName());
        assertEquals("rtmps://apiv2.qa-platform.example:443/live/", goLive.getStringExtra("ingest_server"));
        assertEquals("sk_town_hall", goLive.getStringExtra("stream_key"));
        Activity screen = AppRun.open(goLive);
        ViewGroup preview = screen.findViewById(ViewIds.previewView);
        assertTrue(AppRun.waitFor(() -> preview.getChildCount() == 1));
        assertTrue(preview.getChildAt(0) instanceof ImagePreviewView);
        assertTrue(AppRun.texts(screen).contains("Town hall live"));

        View controls = screen.findViewById(ViewIds.golive_bottom_control_lay);
        assertEquals(View.GONE, controls.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(screen.getWindow().getDecorView(), "Go live");
        assertTrue(AppRun.waitFor(() -> controls.getVisibility() == View.VISIBLE));
        JsonObject stream = AppRun.table("mediaLiveStreams").get(0).getAsJsonObject();
        assertEquals("sk_town_hall", stream.get("streamKey").getAsString());
        assertEquals(170, stream.get("contentId").getAsInt());
        assertEquals("live", stream.get("status").getAsString());
        // Going live joins the event as its host.
        assertTrue(AppRun.waitFor(() -> {
            try {
                return AppRun.table("eventJoins").size() == 1;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }));
        JsonObject join = AppRun.table("eventJoins").get(0).getAsJsonObject();
        assertEquals(170, join.get("contentId").getAsInt());
        assertEquals(1, join.get("userId").getAsInt());
        assertTrue(join.get("isHost").getAsBoolean());

        // An external microphone unplugged while live: the session's listener hears it from the
        // SDK, as a device would report it, and the screen names it and stays live.
        BroadcastSession.Listener listener = ReflectionHelpers.getField(((GoLiveActivity) screen).viewModel.getBroadcastSession(), "listener");
        listener.onError(new BroadcastException("usb-microphone", ErrorType.ERROR_DEVICE_DISCONNECTED, 0, "unplugged", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("External device usb-microphone disconnected", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, controls.getVisibility());

        // The screen drops a tap within half a second (its clock's and the wall clock's) of the last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(600);
        // A control's word takes its icon's tap: the word Mute mutes, and then reads Unmute.
        AppRun.clickText(screen.getWindow().getDecorView(), "Mute");
        assertTrue(AppRun.texts(screen).contains(screen.getString(R.string.unmute)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(600);
        AppRun.clickText(screen.getWindow().getDecorView(), "End live stream");
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.yes));
        assertTrue(AppRun.waitFor(() -> controls.getVisibility() == View.GONE));
        assertTrue(AppRun.waitFor(() -> {
            try {
                return AppRun.table("mediaLiveStreams").get(0).getAsJsonObject().get("status").getAsString().equals("ended");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }));
    }

    /**
     * Watch live: the admin, a viewer of the streamed "Safety briefing live" event (hosted by
     * another user), taps its card's watch button; the content screen plays the event's stream
     * from the stand-in (the button shows pause) and its button pauses it.
     */
    @Test
    public void watchLiveFromTheEventsCardPlaysTheEventsStream() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        tapLiveButton(dashboard, "Safety briefing live", "Watch live stream");

        Intent watch = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AppContentActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(AppRun.API + "/files/media/town-hall.mp4", watch.getStringExtra("extra_url"));
        Activity screen = AppRun.open(watch);
        assertTrue(AppRun.texts(screen).contains("Safety briefing live"));
        ImageView playPause = screen.findViewById(R.id.ivPlayPause);
        WatchLiveFragment watching = (WatchLiveFragment) ((AppContentActivity) screen).getCurrentFragment();
        assertTrue(AppRun.waitFor(() -> watching.viewModel.getPlayerState().getValue() == Player.State.PLAYING));
        assertTrue(shows(playPause, android.R.drawable.ic_media_pause));

        AppRun.tap(playPause);
        assertTrue(AppRun.waitFor(() -> shows(playPause, android.R.drawable.ic_media_play)));
    }

    /** Whether the image view shows the drawable of this resource. */
    private static boolean shows(ImageView view, int drawable) {
        return view.getDrawable().getConstantState() == view.getContext().getDrawable(drawable).getConstantState();
    }

    /**
     * An event recorded in parts: its detail's "Watch recording" opens the player on the first
     * recording with the list of recordings under it, and a tap on the second plays that one
     * from the stand-in.
     */
    @Test
    public void aRecordedEventsSecondRecordingPlaysFromItsList() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        AppRun.clickText(card(dashboard, "Leadership offsite"), "Leadership offsite");
        Activity detail = AppRun.next(dashboard);
        View shown = detail.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(shown, "Watch recording") != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(shown, "Watch recording");
        Activity watch = AppRun.open(shadowOf(detail).getNextStartedActivity());
        View player = watch.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(player, "Recording 2") != null));
        assertTrue(AppRun.texts(watch).contains("Recording 1"));
        AppRun.clickText(player, "Recording 2");
        Path log = Paths.get(System.getProperty("standins.dir", "target/standins"), "server.log");
        assertTrue(AppRun.waitFor(() -> {
            try {
                return Files.readString(log).contains("GET /files/media/town-hall.mp4?part=2 -> 200");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }));
    }

    /** Scrolls the home feed to the card of this event and returns the card once it shows. */
    static View card(DashboardActivity dashboard, String event) throws Exception {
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
        return home.feedRecyclerView.findViewHolderForAdapterPosition(card).itemView;
    }

    /**
     * Scrolls the home feed to the card of this event and taps its live button, which shows this
     * text (a pause first: the button drops a tap within half a second of the last).
     */
    static void tapLiveButton(DashboardActivity dashboard, String event, String button) throws Exception {
        View shown = card(dashboard, event);
        AppRun.waitFor(() -> AppRun.findText(shown, button) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(shown, button);
    }
}

package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.ivs.golive.GoLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.player.PlayerViewModel;

/**
 * Job 23: go live and watch live, each up to the native part of the live-video SDKs that the host
 * lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class GoLiveJobTest {

    /**
     * Go live: the host's go-live action opens the broadcast screen with the event's stream, which
     * runs up to the broadcast SDK's device list (a native call of the SDK).
     */
    @Test
    public void goLiveRunsUpToTheBroadcastSdksDeviceList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);

        // As the event's go-live action (ContentActionPresenter) opens it for the event's host.
        GoLiveActivity.launch(dashboard, "Town hall", "rtmps://ingest.acme.example:443/app/", "sk_town_hall", 7);
        Intent goLive = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(GoLiveActivity.class.getName(), goLive.getComponent().getClassName());
        assertEquals("Town hall", goLive.getStringExtra("extra_label"));
        assertEquals("sk_town_hall", goLive.getStringExtra("stream_key"));

        UnsatisfiedLinkError stop = assertThrows(UnsatisfiedLinkError.class, () -> AppRun.open(goLive));
        assertTrue(stop.getMessage(), stop.getMessage().contains("Device$Descriptor.listAvailableDevices"));
    }

    /**
     * Watch live: the event's watch action (a viewer's) opens the content screen with the stream,
     * whose player screen runs up to the IVS player's native set-up, which the host lacks.
     */
    @Test
    public void watchLiveRunsUpToTheIvsPlayer() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        // As ContentActionPresenter.openLive opens it for a viewer of a live event.
        Bundle stream = new Bundle();
        stream.putString("extra_label", "Town hall");
        stream.putString("extra_url", "https://playback.acme.example/town-hall.m3u8");
        AppContentActivity.start(dashboard, AppContentActivity.ScreenType.WATCH_LIVE, stream);
        Intent watch = shadowOf(dashboard).getNextStartedActivity();

        UnsatisfiedLinkError stop = assertThrows(UnsatisfiedLinkError.class, () -> AppRun.open(watch));
        assertTrue(stop.getMessage(), stop.getMessage().contains("com.amazonaws.ivs.player.MediaPlayer.initialize"));
        assertTrue(Arrays.stream(stop.getStackTrace()).anyMatch(frame -> frame.getClassName().equals(PlayerViewModel.class.getName())));
    }
}

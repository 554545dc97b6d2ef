package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.ivs.golive.GoLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 23, go live: the host's go-live action opens the broadcast screen with the event's stream,
 * which runs up to the broadcast SDK's device list, a native call of the SDK that the host lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class GoLiveJobTest {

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
}

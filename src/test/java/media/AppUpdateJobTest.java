package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.view.View;

import com.cybenex.app.AppRun;
import com.cybenex.users.activities.AppUpdaterService;
import com.cybenex.users.activities.HEAppUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Job 24: the in-app update that the dashboard looks for, offered, downloaded and installed. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {

    /**
     * Plays the job scheduler's part: the dashboard enqueued the update check (a pending job of
     * AppUpdaterService); the system runs its work.
     */
    static void runUpdateCheck() {
        Application app = RuntimeEnvironment.getApplication();
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().stream()
                .filter(info -> info.getService().getClassName().equals(AppUpdaterService.class.getName()))
                .findFirst().orElseThrow(() -> new AssertionError("The dashboard enqueued no update check"));
        AppUpdaterService service = Robolectric.buildService(AppUpdaterService.class).create().get();
        service.onHandleWork(new Intent().setComponent(job.getService()));
    }

    @Test
    public void newerBuildIsOfferedAndItsApkDownloadedForInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity dashboard = AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);

        runUpdateCheck();
        HEAppUpdateActivity update = (HEAppUpdateActivity) AppRun.next(dashboard);
        System.out.println("Update screen: " + AppRun.texts(update));
        assertEquals("2.4.0-(240)", update.latestVersionText.getText().toString());
        assertEquals(View.VISIBLE, update.skipText.getVisibility());

        update.updateButton.performClick();
        Intent[] install = new Intent[1];
        AppRun.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        byte[] served = Files.readAllBytes(Paths.get("stubs/backend/files/media/acme-staff-240.apk"));
        try (InputStream in = app.getContentResolver().openInputStream(install[0].getData())) {
            assertEquals(new String(served, StandardCharsets.UTF_8), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(update.isFinishing());
    }
}

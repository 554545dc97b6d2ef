package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.app.JobIntentService;

import com.cybenex.app.AppRun;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.users.activities.AppUpdaterService;
import com.cybenex.users.activities.HEAppUpdateActivity;

import app.helpers.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.stream.Stream;

/** The in-app update that the dashboard looks for, offered, downloaded and installed. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {

    /**
     * Each run is a fresh start of the app: JobIntentService keeps the job scheduler of the first
     * run's application in a static map, and the updater the time of the last skipped offer.
     */
    @Before
    public void freshProcess() throws Exception {
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        AppUpdaterService.lastDismissTime = 0L;
    }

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

    /** The device's storage is laid out as on a device. */
    static void downloadsInStorage() {
        // As on a device, the public Downloads folder lies in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
    }

    @Test
    public void newerBuildIsOfferedAndItsApkDownloadedForInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        downloadsInStorage();
        Activity dashboard = AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        // An install of build 190, older than the oldest build the hub still allows.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 190;

        runUpdateCheck();
        HEAppUpdateActivity update = (HEAppUpdateActivity) AppRun.next(dashboard);
        assertEquals("2.4.0-(240)", update.latestVersionText.getText().toString());
        // The offer names the installed build as the one the new version replaces.
        assertEquals("A new version of the app is ready to replace the one you have (2.4.0-(190))."
                + " Update now to get the latest features and fixes.", update.updateLabel.getText().toString());
        // The installed build is older than the oldest one the hub still allows: no skipping.
        assertEquals(View.GONE, update.skipText.getVisibility());

        // An earlier update's folder is still there, its file since deleted.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), FileUtils.getUpdatedApkFolderName(app)).mkdirs();
        // The user reads the offer for a moment before tapping (the button ignores taps in its first half second).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(update.getWindow().getDecorView(), "UPDATE");
        Intent[] install = new Intent[1];
        AppRun.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        byte[] served = Files.readAllBytes(Paths.get("stubs/backend/files/media/acme-staff-240.apk"));
        assertTrue(install[0].getData().getPath().endsWith("/UPDATED_APK/NEW_APP_UPDATE.apk"));
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File apk;
        try (Stream<Path> files = Files.walk(downloads.toPath())) {
            apk = files.filter(path -> path.endsWith("NEW_APP_UPDATE.apk")).findFirst().orElseThrow().toFile();
        }
        assertEquals(new String(served, StandardCharsets.UTF_8), Files.readString(apk.toPath()));
        assertTrue(update.isFinishing());
    }

    /**
     * The installed build, the manifest's (240), is the newest build the backend names: nothing
     * is offered.
     */
    @Test
    public void sameBuildOffersNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);

        runUpdateCheck();
        assertTrue(AppRun.waitFor(() -> NewPreferenceHelper.getAppDetails() != null));
        AppRun.idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertNotEquals(HEAppUpdateActivity.class.getName(), started.getComponent().getClassName());
        }
        assertEquals("240", NewPreferenceHelper.getAppDetails().getUpdateInfo().getAndroidAppBuild());
    }

    /**
     * With build 230 installed (newer than the oldest allowed, 200), build 240 is offered with the
     * choice to skip it; skipping closes the offer.
     */
    @Test
    public void allowedBuildMaySkipTheOffer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        // The installed build, as the update check reads it (set once signed in: a build number
        // at launch makes the splash take the install for a migrated one).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 230;

        runUpdateCheck();
        HEAppUpdateActivity update = AppRun.next(HEAppUpdateActivity.class);
        assertEquals("2.4.0-(240)", update.latestVersionText.getText().toString());
        assertEquals(View.VISIBLE, update.skipText.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(update.getWindow().getDecorView(), "Remind later");
        assertTrue(update.isFinishing());
    }
}

package com.cybenex.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cybenex.dashboard.activities.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the sign-in on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    @Test
    public void signInReachesTheDashboard() throws Exception {
        Activity screen = AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        System.out.println("Reached " + screen + " " + AppRun.texts(screen));
        assertEquals(DashboardActivity.class, screen.getClass());
    }
}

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
        assertEquals(DashboardActivity.class, screen.getClass());
        System.out.println("Tabs " + AppRun.tabTitles((DashboardActivity) screen));
        AppRun.openDrawerItem((DashboardActivity) screen, "x");
    }
}

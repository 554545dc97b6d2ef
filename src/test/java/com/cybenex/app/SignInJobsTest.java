package com.cybenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.widget.EditText;

import com.cybenex.app.activities.TermsOfServiceActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.permission.activities.NotificationPermissionActivityNew;
import com.cybenex.settings.activities.EditProfileInitialActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources3.ViewIds;

/** Job 4: the sign-in on the stand-ins, a first sign-in's screens, the terms of service. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    @Test
    public void signInReachesTheDashboard() throws Exception {
        Activity screen = AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        assertEquals(DashboardActivity.class, screen.getClass());
    }

    /**
     * A first sign-in completes the profile, answers the notifications question and accepts the
     * terms of service; the stand-in then holds the edited profile and the acceptance.
     */
    @Test
    public void firstSignInGoesThroughProfilePermissionAndTerms() throws Exception {
        // A fresh install on Android 13 and later has notifications off until the user allows them.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .setNotificationsEnabled(false);
        Activity dashboard = AppRun.signedIn(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD);
        assertEquals(DashboardActivity.class, dashboard.getClass());

        EditProfileInitialActivity profile = AppRun.next(EditProfileInitialActivity.class);
        AppRun.waitFor(() -> AppRun.findText(profile.getWindow().getDecorView(), "Newcomer") != null);
        EditText lastName = (EditText) AppRun.findText(profile.getWindow().getDecorView(), "Newcomer");
        lastName.setText("Newman");
        profile.findViewById(ViewIds.btnStart).performClick();

        NotificationPermissionActivityNew permission = AppRun.next(NotificationPermissionActivityNew.class);
        permission.findViewById(ViewIds.btnSkip).performClick();
        assertTrue(permission.isFinishing());

        TermsOfServiceActivity terms = AppRun.next(TermsOfServiceActivity.class);
        AppRun.waitFor(() -> AppRun.texts(terms).contains("Agree"));
        AppRun.clickText(terms.getWindow().getDecorView(), "Agree");
        AppRun.waitFor(terms::isFinishing);
        assertTrue(terms.isFinishing());

        JsonObject user = AppRun.table("users").get(1).getAsJsonObject();
        assertEquals("Newman", user.get("lastName").getAsString());
        assertFalse(user.get("isFirstLogin").getAsBoolean());
        assertEquals(2, AppRun.table("termsAccepted").get(1).getAsJsonObject().get("userId").getAsInt());
    }
}

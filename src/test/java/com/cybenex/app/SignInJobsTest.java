package com.cybenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;

import com.cybenex.app.activities.AppMigrationActivity;
import com.cybenex.app.activities.ChangePasswordActivity;
import com.cybenex.app.activities.EnterKeyScreenActivity;
import com.cybenex.app.activities.GreetingActivity;
import com.cybenex.app.activities.TermsOfServiceActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.permission.activities.NotificationPermissionActivityNew;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.settings.activities.EditProfileInitialActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.resources3.StringResources;
import app.resources3.ViewIds;

/** The sign-in on the stand-ins, a first sign-in's screens, the terms of service. */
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
        // The profile has loaded: no loader stands over the form.
        AppRun.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        EditText lastName = (EditText) AppRun.findText(profile.getWindow().getDecorView(), "Newcomer");
        lastName.setText("Newman");
        // Start and the terms' Agree wear the hub's button colour.
        assertEquals(Color.parseColor("#1F4E79"), ((GradientDrawable) profile.findViewById(ViewIds.btnStart).getBackground()).getColor().getDefaultColor());
        AppRun.clickText(profile.getWindow().getDecorView(), "Start");

        NotificationPermissionActivityNew permission = AppRun.next(NotificationPermissionActivityNew.class);
        AppRun.clickText(permission.getWindow().getDecorView(), "Later");
        assertTrue(permission.isFinishing());

        TermsOfServiceActivity terms = AppRun.next(TermsOfServiceActivity.class);
        AppRun.waitFor(() -> AppRun.texts(terms).contains("Agree"));
        assertEquals(Color.parseColor("#1F4E79"), ((GradientDrawable) terms.findViewById(ViewIds.btnAcceptTos).getBackground()).getColor().getDefaultColor());
        AppRun.clickText(terms.getWindow().getDecorView(), "Agree");
        AppRun.waitFor(terms::isFinishing);
        assertTrue(terms.isFinishing());

        JsonObject user = AppRun.table("users").get(1).getAsJsonObject();
        assertEquals("Newman", user.get("lastName").getAsString());
        assertFalse(user.get("isFirstLogin").getAsBoolean());
        assertEquals(2, AppRun.table("termsAccepted").get(1).getAsJsonObject().get("userId").getAsInt());
    }

    /**
     * An access token that the backend no longer takes answers 401; the app refreshes it with
     * its refresh token and the screen still shows what it asked for.
     */
    @Test
    public void expiredTokenIsRefreshed() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        String refreshToken = AppRun.table("refreshTokens").get(0).getAsJsonObject().get("token").getAsString();
        AppRun.expireTokens();

        AppRun.openDrawerItem(dashboard, "Terms of service");
        Activity terms = AppRun.next(dashboard);
        // The terms' date, as the backend gave it, shows once they have loaded.
        AppRun.waitFor(() -> AppRun.texts(terms).stream().anyMatch(text -> text.contains("5, 2026")));
        assertTrue(AppRun.texts(terms).stream().anyMatch(text -> text.contains("5, 2026")));
        JsonArray tokens = AppRun.table("refreshTokens");
        assertEquals(1, tokens.size());
        assertNotEquals(refreshToken, tokens.get(0).getAsJsonObject().get("token").getAsString());
    }

    /** Change password: the stand-in then takes the new password, and a wrong current one is refused. */
    @Test
    public void changePassword() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        AppRun.openDrawerItem(dashboard, "Change password");
        ChangePasswordActivity change = AppRun.next(ChangePasswordActivity.class);

        // The current password given and the new one left empty: the message names the new one.
        change.oldPasswordField.setText(AppRun.ADMIN_PASSWORD);
        AppRun.tap(change.saveButton);
        assertEquals("Please enter your new password.", ShadowToast.getTextOfLatestToast());

        change.oldPasswordField.setText("not-my-password");
        change.newPasswordField.setText("new-admin-pass-7");
        change.confirmPasswordField.setText("new-admin-pass-7");
        AppRun.tap(change.saveButton);
        String refused = change.getString(StringResources.something_went_wrong);
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(refused));
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(refused));
        assertEquals(AppRun.ADMIN_PASSWORD, AppRun.table("users").get(0).getAsJsonObject().get("password").getAsString());

        change.oldPasswordField.setText(AppRun.ADMIN_PASSWORD);
        AppRun.tap(change.saveButton);
        AppRun.waitFor(change::isFinishing);
        assertEquals(change.getString(StringResources.password_update_success), ShadowToast.getTextOfLatestToast());
        assertEquals("new-admin-pass-7", AppRun.table("users").get(0).getAsJsonObject().get("password").getAsString());
    }

    /** Sign out from the drawer: the key screen opens and the device's refresh token is given up. */
    @Test
    public void signOut() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        AppRun.openDrawerItem(dashboard, "Logout");
        // The confirmation reads its title and question, then its buttons.
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(List.of("Logout", "Are you sure you want to log out?", "Ok", "Cancel"), AppRun.texts(confirm));
        AppRun.clickText(confirm, "Ok");

        AppRun.next(EnterKeyScreenActivity.class);
        AppRun.waitFor(() -> {
            try {
                return AppRun.table("refreshTokens").size() == 0;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(0, AppRun.table("refreshTokens").size());
    }

    /**
     * An update over a legacy install (an older version, its hub key, user and session stored
     * the old way) migrates it: the session is exchanged for the sign-in's tokens and the
     * dashboard opens without a new sign-in.
     */
    @Test
    public void legacyInstallIsMigrated() throws Exception {
        AppRun.startStandIns();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("HUB_KEY", Context.MODE_PRIVATE).edit().putString("hubkey", AppRun.KEY).commit();
        context.getSharedPreferences("shared", Context.MODE_PRIVATE).edit().putString("userInfo", "{\"id\":1}").commit();
        context.getSharedPreferences("CybeNex", Context.MODE_PRIVATE).edit()
                .putString("sessionId", "legacy-session-1").putBoolean("loggedin", true).commit();
        context.getSharedPreferences("HubEngage", Context.MODE_PRIVATE).edit().putLong("app_version_code", 1).commit();
        NewPreferenceHelper.saveSecureString(context, "app_user_access_token", "legacy-token");

        Activity migration = AppRun.launch();
        assertEquals(AppMigrationActivity.class, migration.getClass());
        DashboardActivity dashboard = AppRun.next(DashboardActivity.class);
        assertEquals(5, AppRun.tabTitles(dashboard).size());
        assertEquals(0, AppRun.table("legacySessions").size());
    }

    /** Back in the app after a while away, the user is greeted by name for the time of day. */
    @Test
    public void greetingAfterTimeAway() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        AppRun.leaveAndReturn(dashboard, Duration.ofSeconds(3));

        GreetingActivity greeting = AppRun.next(GreetingActivity.class);
        assertTrue(AppRun.texts(greeting).toString(), AppRun.texts(greeting).stream().anyMatch(text -> text.contains("Ada")));
    }
}

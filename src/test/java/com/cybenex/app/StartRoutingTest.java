package com.cybenex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.cybenex.app.activities.EnterKeyScreenActivity;
import com.cybenex.app.activities.SplashScreen;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.preferences.NewPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.helpers.AppHelper;
import app.resources3.HubUtils;

/**
 * The launcher under the app's own Application: SplashScreen routes a first start to the hub key
 * screen, and a signed-in user of the installed version to the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    private Intent launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash routes from a background thread after two seconds; the same call, now.
        SplashScreen.continueLaunch(splash);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartOpensTheKeyScreen() {
        assertEquals(EnterKeyScreenActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void signedInUserOpensTheDashboard() {
        Context context = RuntimeEnvironment.getApplication();
        AppHelper.saveAppVersionCode(context);
        NewPreferenceHelper.saveBooleanValue(context, "is_entered_app_key_is_valid_key", true);
        NewPreferenceHelper.saveBooleanValue(context, "is_user_logged_in_key", true);
        HubUtils.refreshPreferences(context);
        assertEquals(DashboardActivity.class.getName(), launch().getComponent().getClassName());
    }
}

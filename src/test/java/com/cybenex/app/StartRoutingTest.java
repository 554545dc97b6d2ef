package com.cybenex.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cybenex.app.activities.EnterKeyScreenActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.preferences.NewPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.helpers.AppHelper;
import app.resources3.HubUtils;

/**
 * The launcher under the app's own Application, past the splash delay: SplashScreen routes a
 * first start to the hub key screen, and a signed-in user with a stored key to the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    @Test
    public void firstStartOpensTheKeyScreen() throws Exception {
        assertEquals(EnterKeyScreenActivity.class.getName(),
                StartApp.launchFromLauncher().getComponent().getClassName());
    }

    @Test
    public void signedInUserOpensTheDashboard() throws Exception {
        // The dashboard's start reaches the backend through the trust store the stand-ins write.
        AppRun.startStandIns();
        Context context = RuntimeEnvironment.getApplication();
        AppHelper.saveAppVersionCode(context);
        NewPreferenceHelper.saveBooleanValue(context, "is_entered_app_key_is_valid_key", true);
        NewPreferenceHelper.saveSecureString(context, "app_user_access_token", "token");
        NewPreferenceHelper.saveBooleanValue(context, "is_user_logged_in_key", true);
        HubUtils.refreshPreferences(context);
        assertEquals(DashboardActivity.class.getName(),
                StartApp.launchFromLauncher().getComponent().getClassName());
    }
}

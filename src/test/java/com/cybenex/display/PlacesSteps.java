package com.cybenex.display;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Steps of the places and documents runs: the dashboard's drawer items of this part, and the
 * device's network.
 */
public final class PlacesSteps {

    private PlacesSteps() {
    }

    /**
     * Signs the admin in, opens the dashboard's drawer, taps its item with this text and returns
     * the screen that it opens.
     */
    public static Activity openFromDrawer(String item) throws Exception {
        online();
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        AppRun.openDrawerItem(dashboard, item);
        return AppRun.next(dashboard);
    }

    /**
     * Puts the device's active network online with internet, as a device in use has it, for the
     * screens that check it before they send.
     */
    public static void online() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** Waits until the screen shows this text. */
    public static boolean waitForText(Activity screen, String text) throws InterruptedException {
        return AppRun.waitFor(() -> AppRun.texts(screen).contains(text));
    }
}

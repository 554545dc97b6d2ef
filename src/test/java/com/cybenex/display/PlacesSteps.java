package com.cybenex.display;

import android.app.Activity;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;

/**
 * Steps of the places and documents runs: the dashboard's drawer items of this part, and a wait
 * for a shown text.
 */
public final class PlacesSteps {

    private PlacesSteps() {
    }

    /**
     * Signs the admin in, opens the dashboard's drawer, taps its item with this text and returns
     * the screen that it opens.
     */
    public static Activity openFromDrawer(String item) throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        AppRun.openDrawerItem(dashboard, item);
        return AppRun.next(dashboard);
    }

    /** Waits until the screen shows this text. */
    public static boolean waitForText(Activity screen, String text) throws InterruptedException {
        return AppRun.waitFor(() -> AppRun.texts(screen).contains(text));
    }
}

package com.cybenex.settings;

import android.app.Activity;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;

/** Steps of this part's runs: the admin's dashboard, whose drawer holds the profile's options. */
public final class ProfileRun {

    private ProfileRun() {
    }

    /** Signs in as the admin and returns the dashboard. */
    public static DashboardActivity dashboard() throws Exception {
        return (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
    }

    /** Taps the drawer's item and returns the screen it opens, once that screen shows this text. */
    public static Activity drawerScreen(DashboardActivity dashboard, String item, String shown) throws Exception {
        AppRun.openDrawerItem(dashboard, item);
        Activity screen = AppRun.next(dashboard);
        AppRun.waitFor(() -> AppRun.texts(screen).contains(shown));
        return screen;
    }
}

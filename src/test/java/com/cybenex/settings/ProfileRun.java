package com.cybenex.settings;

import android.app.Activity;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;

import app.resources3.ViewIds;

/** Steps of this part's runs: the admin's dashboard, whose drawer holds the profile's options. */
public final class ProfileRun {

    private ProfileRun() {
    }

    /** Signs in as the admin and returns the dashboard. */
    public static DashboardActivity dashboard() throws Exception {
        return (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
    }

    /** Opens the drawer, scrolls it to its item with this text, as a user's swipe, and taps it. */
    public static void openDrawerItem(DashboardActivity dashboard, String item) throws InterruptedException {
        dashboard.openDrawer();
        ((DrawerLayout) dashboard.findViewById(ViewIds.drawer_layout)).openDrawer(GravityCompat.START, false);
        View drawer = dashboard.findViewById(ViewIds.navigation_view);
        AppRun.waitFor(() -> AppRun.findText(drawer, item) != null);
        AppRun.scrollTo(AppRun.findText(drawer, item));
        AppRun.openDrawerItem(dashboard, item);
    }

    /** Taps the drawer's item and returns the screen it opens, once that screen shows this text. */
    public static Activity drawerScreen(DashboardActivity dashboard, String item, String shown) throws Exception {
        openDrawerItem(dashboard, item);
        Activity screen = AppRun.next(dashboard);
        AppRun.waitFor(() -> AppRun.texts(screen).contains(shown));
        return screen;
    }
}

package com.cybenex.content;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.HomeFragment;

/** Steps of this part's runs: the home tab of a signed-in admin. */
final class ContentRun {

    private ContentRun() {
    }

    /** Signs the admin in and waits for the home tab's feed to show its first page. */
    static HomeFragment home() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        HomeFragment home = (HomeFragment) AppRun.openTab(dashboard, AppRun.tabTitles(dashboard).get(0));
        AppRun.waitFor(() -> !home.feeds.isEmpty());
        AppRun.waitFor(() -> home.feedRecyclerView.getChildCount() > 0);
        return home;
    }
}

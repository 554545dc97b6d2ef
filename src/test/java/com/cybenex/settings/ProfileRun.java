package com.cybenex.settings;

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
}

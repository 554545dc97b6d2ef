package com.cybenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cybenex.dashboard.activities.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Job 5: the dashboard's shell as the hub's settings give it. */
@RunWith(RobolectricTestRunner.class)
public class DashboardShellTest {

    /**
     * The tabs are the hub's (its permissions' tab settings, in their order), named by the hub's
     * labels for the user's language; the drawer's About shows the hub's contacts.
     */
    @Test
    public void tabsAndDrawerFollowTheHub() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        assertEquals(Arrays.asList("Company News", "Team Feed", "Chats", "Kudos", "Alerts"), AppRun.tabTitles(dashboard));

        AppRun.openDrawerItem(dashboard, "About");
        Activity about = AppRun.next(dashboard);
        List<String> texts = AppRun.texts(about);
        assertTrue(texts.toString(), texts.contains("support@acme.example"));
        assertTrue(texts.toString(), texts.contains("https://www.acme.example"));
    }
}

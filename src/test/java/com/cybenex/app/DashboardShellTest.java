package com.cybenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cybenex.app.activities.EnterKeyScreenActivity;
import com.cybenex.app.activities.LoginActivity;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.resources3.StringResources;
import app.resources3.ViewIds;

/** The dashboard's shell as the hub's settings give it. */
@RunWith(RobolectricTestRunner.class)
public class DashboardShellTest {

    /**
     * The tabs are the hub's (its permissions' tab settings, in their order), named by the hub's
     * labels for the user's language; the drawer shows its Rewards header and the app's version,
     * and its About the hub's contacts.
     */
    @Test
    public void tabsAndDrawerFollowTheHub() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        assertEquals(Arrays.asList("Company News", "Team Feed", "Chats", "Kudos", "Alerts"), AppRun.tabTitles(dashboard));

        // The drawer heads its rewards with Rewards and ends with the app's version name and build.
        dashboard.openDrawer();
        ((DrawerLayout) dashboard.findViewById(ViewIds.drawer_layout)).openDrawer(GravityCompat.START, false);
        View drawer = dashboard.findViewById(ViewIds.navigation_view);
        String version = dashboard.getString(StringResources.version) + "2.4.0-(240)";
        AppRun.waitFor(() -> AppRun.texts(drawer).contains(version));
        List<String> drawn = AppRun.texts(drawer);
        assertTrue(drawn.toString(), drawn.contains(version));
        assertTrue(drawn.toString(), drawn.contains(dashboard.getString(StringResources.Rewards)));
        // The drawer's header, in the hub's colour, holds the user's name.
        assertTrue(AppRun.texts(drawer.findViewById(ViewIds.ll_title_container)).contains("Ada Admin"));

        AppRun.openDrawerItem(dashboard, "About");
        Activity about = AppRun.next(dashboard);
        List<String> texts = AppRun.texts(about);
        assertTrue(texts.toString(), texts.contains("support@acme.example"));
        assertTrue(texts.toString(), texts.contains("https://www.acme.example"));
    }

    /**
     * Each tab's header shows the tab's title (Kudos, once its list leads with the milestones, the
     * milestones' title) and the user's picture (with no photo, the badge of the name) in the
     * hub's header colour; a tap on the picture opens the drawer.
     */
    @Test
    public void tabHeadersShowTheirTitleAndTheUser() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        DrawerLayout drawer = dashboard.findViewById(ViewIds.drawer_layout);
        String milestones = dashboard.getString(StringResources.milestone_recognition_title);
        for (String tab : Arrays.asList("Company News", "Team Feed", "Chats", "Kudos", "Alerts")) {
            String title = tab.equals("Kudos") ? milestones : tab;
            Toolbar header = AppRun.openTab(dashboard, tab).requireView().findViewById(ViewIds.app_bar);
            AppRun.waitFor(() -> AppRun.texts(header).contains(title));
            assertTrue(tab + ": " + AppRun.texts(header), AppRun.texts(header).contains(title));
            if (!tab.equals("Chats") && !tab.equals("Company News")) {
                // A first visit shows the tab's tours (Alerts: its settings' and the dashboard's),
                // whose Skip lies over the header's picture: the user skips them first (the home
                // tab's tips were skipped at sign-in).
                int[] tours = tab.equals("Kudos") ? new int[] {ViewIds.targetLayoutRecognition}
                        : tab.equals("Alerts") ? new int[] {ViewIds.targetLayout1, ViewIds.targetLayout} : new int[] {ViewIds.targetLayout1};
                for (int id : tours) {
                    View tour = dashboard.findViewById(id);
                    AppRun.waitFor(() -> tour.getVisibility() == View.VISIBLE);
                    AppRun.clickText(tour, dashboard.getString(StringResources.skip1));
                    AppRun.waitFor(() -> tour.getVisibility() != View.VISIBLE);
                }
            }
            assertEquals(tab, Color.parseColor("#1F4E79"), ((ColorDrawable) header.getBackground()).getColor());
            UserProfileImageView picture = header.findViewById(ViewIds.ivToolbarUser);
            assertEquals(tab, View.VISIBLE, picture.getVisibility());
            assertEquals(tab, picture.initialsDrawable, picture.getDrawable());
            assertEquals(tab, "AA", picture.initials);
            AppRun.tap(picture);
            // The drawer slides as the window draws its frames, which the host does not draw:
            // each wait runs the slide's step that a frame would.
            AppRun.waitFor(() -> {
                drawer.computeScroll();
                return drawer.isDrawerOpen(GravityCompat.START);
            });
            assertTrue(tab, drawer.isDrawerOpen(GravityCompat.START));
            drawer.closeDrawer(GravityCompat.START, false);
        }
    }

    /**
     * On a first visit the Team Feed tab shows its filter tour once, in the hub's button colour;
     * Skip ends it, and the tab opened again shows it no more.
     */
    @Test
    public void teamFeedTourShowsOnce() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        AppRun.openTab(dashboard, "Team Feed");
        View tour = dashboard.findViewById(ViewIds.targetLayout1);
        AppRun.waitFor(() -> tour.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tour.getVisibility());
        String skip = dashboard.getString(StringResources.skip1);
        View skipButton = AppRun.findText(tour, skip);
        assertEquals(Color.parseColor("#1F4E79"), ((ColorDrawable) skipButton.getBackground()).getColor());
        AppRun.clickText(tour, skip);
        assertEquals(View.GONE, tour.getVisibility());

        AppRun.openTab(dashboard, "Chats");
        AppRun.openTab(dashboard, "Team Feed");
        assertEquals(View.GONE, tour.getVisibility());
    }

    /**
     * The Alerts tab's badge is the backend's count of the user's unread notifications; once the
     * tab has laid out its list, the tutorial overlay shows, and its skip ends it.
     */
    @Test
    public void badgeAndTutorial() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        View tabs = dashboard.bottomNavigation;
        AppRun.waitFor(() -> AppRun.texts(tabs).indexOf("Alerts") < AppRun.texts(tabs).size() - 1);
        List<String> shown = AppRun.texts(tabs);
        assertEquals(shown.toString(), "2", shown.get(shown.indexOf("Alerts") + 1));

        AppRun.openTab(dashboard, "Alerts");
        View overlay = dashboard.findViewById(ViewIds.targetLayout);
        AppRun.waitFor(() -> overlay.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        AppRun.clickText(overlay, "Skip");
        AppRun.waitFor(() -> overlay.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /**
     * The home tab shows the hub's menus in the backend's order, with their badges; a tap on one
     * opens its screen (here the surveys menu's list of interactions). On the first visit its
     * tips show over it; after Skip the tab shows them no more.
     */
    @Test
    public void hubMenusOpenTheirScreens() throws Exception {
        Activity login = AppRun.enterKey((EnterKeyScreenActivity) AppRun.launch(), AppRun.KEY);
        AppRun.clickText(login.getWindow().getDecorView(), "Sign in");
        DashboardActivity dashboard = (DashboardActivity) AppRun.signIn((LoginActivity) AppRun.next(login), AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        View tips = dashboard.findViewById(ViewIds.targetLayout1);
        AppRun.waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tips.getVisibility());
        AppRun.clickText(tips, dashboard.getString(StringResources.skip1));
        assertEquals(View.GONE, tips.getVisibility());
        AppRun.openTab(dashboard, "Chats");
        View menus = AppRun.openTab(dashboard, "Company News").requireView().findViewById(ViewIds.rvHorizontalMenu);
        AppRun.waitFor(() -> AppRun.texts(menus).contains("Quizzes"));
        assertEquals(View.GONE, tips.getVisibility());
        List<String> shown = AppRun.texts(menus);
        assertTrue(shown.toString(), shown.indexOf("Surveys") < shown.indexOf("Forms") && shown.indexOf("Forms") < shown.indexOf("Quizzes"));
        // A menu's badge counts what it lists that the user has not opened yet: News, two news
        // items; Announcements, the one of its category.
        View news = menuCell(menus, "News");
        assertTrue(AppRun.texts(news).toString(), AppRun.texts(news).contains("2"));
        View announcements = menuCell(menus, "Announcements");
        assertTrue(AppRun.texts(announcements).toString(), AppRun.texts(announcements).contains("1"));

        AppRun.clickText(menus, "Surveys");
        Activity list = AppRun.next(dashboard);
        View rows = list.findViewById(ViewIds.lvInteractions);
        AppRun.waitFor(() -> {
            AppRun.layOut(rows);
            return AppRun.texts(rows).contains("Workplace pulse");
        });
        assertTrue(AppRun.texts(rows).toString(), AppRun.texts(rows).contains("Workplace pulse"));
    }

    /** The cell of the home tab's menu row that holds a menu's label. */
    private static View menuCell(View menus, String label) {
        View cell = AppRun.findText(menus, label);
        while (cell.getParent() != menus) {
            cell = (View) cell.getParent();
        }
        return cell;
    }
}

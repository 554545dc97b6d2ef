package com.cybenex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.NotificationsFragment;
import com.cybenex.notifications.NotificationJobsTest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.rewards.TangoRewardFragment;

/** Rewards claimed, points and leaderboards, reached from the dashboard's drawer. */
@RunWith(RobolectricTestRunner.class)
public class RewardJobsTest {

    /** The drawer's rewards item (under its Rewards header, of the same text) opens the catalogue. */
    static Activity catalogue(DashboardActivity dashboard) throws Exception {
        dashboard.openDrawer();
        ((DrawerLayout) dashboard.findViewById(ViewIds.drawer_layout)).openDrawer(GravityCompat.START, false);
        View item = dashboard.findViewById(ViewIds.llHubRewards);
        AppRun.waitFor(item::isShown);
        AppRun.scrollTo(item);
        AppRun.tap(item);
        Activity rewards = AppRun.next(dashboard);
        AppRun.waitFor(() -> AppRun.texts(rewards).contains("Coffee mug"));
        return rewards;
    }

    /** Taps the claim button of the catalogue's row with this title; returns the dialog shown. */
    static Dialog claim(Activity rewards, String title) {
        RecyclerView list = rewards.findViewById(ViewIds.rvClaimRewards);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppRun.texts(row).contains(title)) {
                // The row reads its title first, then its points, expiry and Claim.
                assertEquals(AppRun.texts(row).toString(), title, AppRun.texts(row).get(0));
                assertEquals(Color.parseColor("#1F4E79"), fill(row.findViewById(ViewIds.claim_rewards)));
                AppRun.clickText(row, "Claim");
                AppRun.idle();
                return ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("No reward " + title + " in " + AppRun.texts(list));
    }

    /** Sends the claim sheet and returns the texts of the dialog that answers it. */
    static List<String> submit(Dialog sheet) throws InterruptedException {
        assertEquals(Color.parseColor("#1F4E79"), fill(sheet.findViewById(ViewIds.tvSubmit)));
        AppRun.clickText(laidOut(sheet), "Submit");
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != sheet);
        return AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * A reward claimed with the user's default address: the stand-in stores the claim with that
     * address and takes its points, and the claimed list shows it. A reward beyond the balance is
     * refused with the backend's reason, and a sold-out one offers no Claim. The drawer's
     * how-to-earn link lists the activities that earn points.
     */
    @Test
    public void rewardClaimedWithAddress() throws Exception {
        DashboardActivity dashboard = ProfileRun.dashboard();
        List<Throwable> uncaught = AppRun.uncaught();
        Activity rewards = catalogue(dashboard);
        // The claim sheet's Close, by its word, shuts it; the reward is claimed again.
        Dialog closed = claim(rewards, "Coffee mug");
        AppRun.clickText(laidOut(closed), "Close");
        assertTrue(AppRun.waitFor(() -> !closed.isShowing()));
        // The claim button takes no second tap within a second.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Dialog sheet = claim(rewards, "Coffee mug");
        assertTrue(AppRun.texts(sheet.getWindow().getDecorView()).contains("12 Harbour Road, Floor 3, Springfield, Oregon, 97477, United States"));
        // The success dialog reads its Close, its message, then its OK; Close, by its word, shuts it.
        assertEquals(List.of("Close", "Your mug is on its way.", "OK"), submit(sheet));
        Dialog success = ShadowDialog.getLatestDialog();
        AppRun.clickText(laidOut(success), "Close");
        assertFalse(success.isShowing());
        JsonArray claims = AppRun.table("rewardClaims");
        assertEquals(1, claims.size());
        JsonObject claim = claims.get(0).getAsJsonObject();
        assertEquals(150, claim.get("points").getAsInt());
        assertEquals("Springfield", claim.getAsJsonObject("address").get("city").getAsString());

        assertTrue(submit(claim(rewards, "Team hoodie")).contains("Not enough points: the reward needs 1000 and your balance is 200."));
        Dialog refused = ShadowDialog.getLatestDialog();
        AppRun.clickText(laidOut(refused), "Close");
        assertFalse(refused.isShowing());
        // A sold-out reward's row offers no Claim.
        RecyclerView list = rewards.findViewById(ViewIds.rvClaimRewards);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = AppRun.texts(list.getChildAt(i));
            assertEquals(row.toString(), !row.contains("Conference ticket"), row.contains("Claim"));
        }
        // The fail dialog's OK, by its word, shuts it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(submit(claim(rewards, "Team hoodie")).contains("Not enough points: the reward needs 1000 and your balance is 200."));
        Dialog refusedAgain = ShadowDialog.getLatestDialog();
        AppRun.clickText(laidOut(refusedAgain), "OK");
        assertFalse(refusedAgain.isShowing());
        assertEquals(1, AppRun.table("rewardClaims").size());

        AppRun.clickText(dashboard.findViewById(ViewIds.navigation_view), "See how you earn points");
        Activity earn = AppRun.next(dashboard);
        AppRun.waitFor(() -> AppRun.texts(earn).contains("Complete a survey"));
        assertTrue(AppRun.texts(earn).containsAll(List.of("Post a story", "Recognize a colleague", "Complete a survey")));
        assertEquals(List.of(), uncaught);

        Activity claimed = ProfileRun.drawerScreen(dashboard, "Claimed rewards", "Coffee mug");
        assertTrue(AppRun.texts(claimed).contains("Coffee mug"));
    }

    /**
     * The claim sheet's address opens the user's addresses; the empty office address picked, its
     * edit opens the address form, which refuses to save without street and city; a new address
     * is typed (the country picked from the country list, whose rows carry flags, the state
     * searched in that country's states) and saved: the stand-in stores it on the user, the claim
     * sheet comes back with it, its country shown, and the reward is claimed to it; the address
     * list then shows it.
     */
    @Test
    public void addressAddedAndClaimedTo() throws Exception {
        Activity rewards = catalogue(ProfileRun.dashboard());
        View list = addresses(claim(rewards, "Coffee mug"));
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).containsAll(List.of("Home address", "Office address", rewards.getString(StringResources.invalid_address))));
        AppRun.clickText(list, "Office address");
        View empty = laidOut(ShadowDialog.getLatestDialog());
        assertTrue(AppRun.texts(empty).toString(), AppRun.texts(empty).contains(rewards.getString(StringResources.invalid_address) + ". " + rewards.getString(StringResources.enter_correct_address)));

        AppRun.clickText(empty, "Edit");
        Activity form = AppRun.next(rewards);
        assertEquals(Color.parseColor("#1F4E79"), fill(form.findViewById(ViewIds.btnSave)));
        AppRun.clickText(form.getWindow().getDecorView(), "Save");
        assertTrue(AppRun.texts(form).containsAll(List.of(form.getString(StringResources.label_is_required, form.getString(StringResources.street)),
                form.getString(StringResources.label_is_required, form.getString(StringResources.city)))));
        assertFalse(form.isFinishing());
        type(form, ViewIds.streetInputLayout, "40 Pier Street");
        type(form, ViewIds.cityInputLayout, "Munich");
        type(form, ViewIds.zipInputLayout, "80331");
        AppRun.waitFor(() -> {
            AppRun.tap(form.findViewById(ViewIds.layCountry));
            return AppRun.texts(laidOut(ShadowDialog.getLatestDialog())).contains("Germany");
        });
        tapRow(ShadowDialog.getLatestDialog().findViewById(ViewIds.recycler), "Germany");
        AppRun.waitFor(() -> {
            AppRun.tap(form.findViewById(ViewIds.stateLay));
            return AppRun.texts(laidOut(ShadowDialog.getLatestDialog())).contains("Bavaria");
        });
        Dialog states = ShadowDialog.getLatestDialog();
        ((EditText) states.findViewById(ViewIds.etSearch)).setText("Bav");
        tapRow(states.findViewById(ViewIds.recycler), "Bavaria");
        AppRun.clickText(form.getWindow().getDecorView(), "Save");
        AppRun.waitFor(form::isFinishing);
        shadowOf(rewards).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        AppRun.idle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        List<String> shown = AppRun.texts(laidOut(sheet));
        assertTrue(shown.toString(), shown.contains("40 Pier Street, Munich, Bavaria, 80331, Germany"));
        JsonObject office = AppRun.table("users").get(0).getAsJsonObject().getAsJsonObject("attributeValues").getAsJsonObject("officeAddress");
        assertEquals("40 Pier Street", office.get("street").getAsString());
        assertEquals(2, office.get("countryId").getAsInt());
        assertEquals(List.of("Close", "Your mug is on its way.", "OK"), submit(sheet));
        // OK, by its word, shuts the success dialog.
        Dialog success = ShadowDialog.getLatestDialog();
        AppRun.clickText(laidOut(success), "OK");
        assertFalse(success.isShowing());
        assertEquals("Munich", AppRun.table("rewardClaims").get(0).getAsJsonObject().getAsJsonObject("address").get("city").getAsString());

        assertTrue(AppRun.texts(addresses(claim(rewards, "Coffee mug"))).contains("40 Pier Street, Munich, Bavaria, 80331, Germany"));
    }

    /**
     * The claim sheet's edit opens the default address in the address form, filled in; a state
     * picked from the country's states and saved, the stand-in stores the edited address, the
     * claim sheet shows it and the drawer the user's points.
     */
    @Test
    public void defaultAddressEdited() throws Exception {
        DashboardActivity dashboard = ProfileRun.dashboard();
        Activity rewards = catalogue(dashboard);
        List<Throwable> uncaught = AppRun.uncaught();
        AppRun.clickText(laidOut(claim(rewards, "Coffee mug")), "Edit");
        Activity form = AppRun.next(rewards);
        assertEquals("12 Harbour Road", ((TextInputLayout) form.findViewById(ViewIds.streetInputLayout)).getEditText().getText().toString());
        // Its bar shows its title.
        AppRun.waitFor(() -> !uncaught.isEmpty() || AppRun.texts(form).contains(form.getString(StringResources.edit_address)));
        assertEquals(List.of(), uncaught);
        AppRun.waitFor(() -> {
            AppRun.tap(form.findViewById(ViewIds.stateLay));
            return AppRun.texts(laidOut(ShadowDialog.getLatestDialog())).contains("Washington");
        });
        tapRow(ShadowDialog.getLatestDialog().findViewById(ViewIds.recycler), "Washington");
        AppRun.clickText(form.getWindow().getDecorView(), "Save");
        AppRun.waitFor(form::isFinishing);
        shadowOf(rewards).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        AppRun.idle();

        List<String> shown = AppRun.texts(laidOut(ShadowDialog.getLatestDialog()));
        assertTrue(shown.toString(), shown.contains("12 Harbour Road, Floor 3, Springfield, Washington, 97477, United States"));
        JsonObject home = AppRun.table("users").get(0).getAsJsonObject().getAsJsonObject("attributeValues").getAsJsonObject("homeAddress");
        assertEquals(2, home.get("stateId").getAsInt());
        // The drawer, given the saved profile, still shows the user's points.
        assertEquals("350", ((TextView) dashboard.findViewById(ViewIds.tvPointsBalanceValue)).getText().toString());
    }

    /** Taps the claim sheet's address; returns the list of addresses it opens, laid out. */
    static View addresses(Dialog sheet) throws InterruptedException {
        AppRun.tap(laidOut(sheet).findViewById(ViewIds.addressValue));
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != sheet
                && AppRun.texts(laidOut(ShadowDialog.getLatestDialog())).contains("Home address"));
        return laidOut(ShadowDialog.getLatestDialog());
    }

    /** The dialog's window, once laid out as a device's frame lays it out. */
    static View laidOut(Dialog dialog) {
        View window = dialog.getWindow().getDecorView();
        AppRun.layOut(window);
        return window;
    }

    /** Types into the field of a text input layout. */
    /** The fill colour of a button's rounded shape, as ToolbarTheme gave it. */
    static int fill(View button) {
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }

    static void type(Activity screen, int layoutId, String text) {
        ((TextInputLayout) screen.findViewById(layoutId)).getEditText().setText(text);
    }

    /** Taps, as a finger does, the row of a list that shows the text, once the list is laid out at a phone's size. */
    static void tapRow(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppRun.texts(row).contains(text)) {
                float x = row.getLeft() + row.getWidth() / 2f;
                float y = row.getTop() + row.getHeight() / 2f;
                long down = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("No row " + text + " in " + AppRun.texts(list));
    }

    /**
     * The drawer's leaderboard item lists the hub's boards with the user's rank; a board ranks
     * the users by the points its activities earned, its score menu lists those activities, and
     * a colleague's row opens that colleague's profile.
     */
    @Test
    public void leaderboards() throws Exception {
        DashboardActivity dashboard = ProfileRun.dashboard();
        List<Throwable> uncaught = AppRun.uncaught();
        Activity boards = ProfileRun.drawerScreen(dashboard, "Leaderboard", "Story tellers");
        assertTrue(AppRun.texts(boards).containsAll(List.of("Top contributors", "#1", "Story tellers", "#2")));

        AppRun.clickText(boards.findViewById(ViewIds.ptDetailRecyclerVw), "Top contributors");
        Activity board = AppRun.next(boards);
        AppRun.waitFor(() -> AppRun.texts(board).contains("Nora Newcomer"));
        List<String> standings = AppRun.texts(board.findViewById(ViewIds.rvLeaderBoard));
        assertTrue(standings.indexOf("Ada Admin") < standings.indexOf("Nora Newcomer"));
        // On a first visit the board's tour shows, as its period icon does; Skip ends it.
        View tour = board.findViewById(ViewIds.targetLeaderboardLayout);
        AppRun.waitFor(() -> tour.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, board.findViewById(ViewIds.ivIcon).getVisibility());
        assertEquals(View.VISIBLE, tour.getVisibility());
        AppRun.clickText(tour, board.getString(StringResources.skip1));
        assertEquals(View.GONE, tour.getVisibility());

        Toolbar toolbar = board.findViewById(ViewIds.app_bar);
        AppRun.waitFor(() -> toolbar.getMenu().findItem(ViewIds.action_leaderboard_score) != null);
        toolbar.getMenu().performIdentifierAction(ViewIds.action_leaderboard_score, 0);
        Activity points = AppRun.next(board);
        AppRun.waitFor(() -> AppRun.texts(points).contains("Complete a survey"));
        assertTrue(AppRun.texts(points).containsAll(List.of("Post a story", "20", "Recognize a colleague", "50")));
        assertEquals(List.of(), uncaught);

        AppRun.clickText(board.findViewById(ViewIds.rvLeaderBoard), "Nora Newcomer");
        AppRun.waitFor(() -> AppRun.texts(board).contains("Engineering"));
        assertTrue(AppRun.texts(board).containsAll(List.of("new@acme.example", "Engineering")));
    }

    /**
     * The home tab's hub menus: the rewards menu opens the catalogue; the leaderboards menu, once
     * the hub's boards are loaded as its sub menus, opens a sheet of the boards, and a board opens
     * its standings.
     */
    @Test
    public void rewardAndLeaderboardMenus() throws Exception {
        DashboardActivity dashboard = ProfileRun.dashboard();
        RecyclerView menus = AppRun.openTab(dashboard, "Company News").requireView().findViewById(ViewIds.rvHorizontalMenu);
        AppRun.waitFor(() -> showMenu(menus, "Reward store") != null);
        AppRun.clickText(showMenu(menus, "Reward store"), "Reward store");
        Activity store = AppRun.next(dashboard);
        AppRun.waitFor(() -> AppRun.texts(store).contains("Coffee mug"));
        assertTrue(AppRun.texts(store).containsAll(List.of("Coffee mug", "Team hoodie", "Conference ticket")));

        String hint = dashboard.getString(StringResources.swipe_from_bottom);
        AppRun.waitFor(() -> String.valueOf(showMenu(menus, "Leaderboards").getContentDescription()).endsWith(hint));
        AppRun.clickText(showMenu(menus, "Leaderboards"), "Leaderboards");
        View sheet = laidOut(ShadowDialog.getLatestDialog());
        assertTrue(AppRun.texts(sheet).containsAll(List.of("Top contributors", "Story tellers")));
        touch(AppRun.findText(sheet, "Story tellers"));
        Activity board = AppRun.next(dashboard);
        AppRun.waitFor(() -> AppRun.texts(board).contains("Nora Newcomer"));
        List<String> standings = AppRun.texts(board.findViewById(ViewIds.rvLeaderBoard));
        assertTrue(standings.toString(), standings.indexOf("Nora Newcomer") < standings.indexOf("Ada Admin"));
    }

    /** A finger's tap on the view: down, then up. */
    static void touch(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        AppRun.idle();
    }

    /**
     * Scrolls the sideways menu row, laid out at a phone's width, until the menu with this label
     * shows; returns that menu's item, or null while the row lacks it.
     */
    static View showMenu(RecyclerView menus, String label) {
        for (int i = 0; menus.getAdapter() != null && i <= menus.getAdapter().getItemCount(); i++) {
            menus.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
            menus.layout(0, 0, 1080, menus.getMeasuredHeight());
            View text = AppRun.findText(menus, label);
            if (text != null) {
                while (text.getParent() != menus) {
                    text = (View) text.getParent();
                }
                return text;
            }
            menus.scrollToPosition(i);
        }
        return null;
    }

    /**
     * The drawer's gift cards item opens the user's gift catalogue page (the profile's gifts link)
     * in the app's web view with the user's token; the host runs no page, so the run stops at
     * that load.
     */
    @Test
    public void giftCardsPageLoaded() throws Exception {
        DashboardActivity dashboard = ProfileRun.dashboard();
        AppRun.openDrawerItem(dashboard, "Gift cards");
        Activity gifts = AppRun.next(dashboard);
        WebView page = gifts.findViewById(ViewIds.wvLogin);
        assertEquals("https://gifts.acme.example/claim/ada", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().containsKey("user-token"));
        // The page loaded tells its title (the host's WebView runs no page), which the bar shows.
        List<Throwable> uncaught = AppRun.uncaught();
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Gift catalogue");
        AppRun.waitFor(() -> !uncaught.isEmpty() || AppRun.texts(gifts).stream().anyMatch(t -> t.endsWith("Gift catalogue")));
        assertEquals(List.of(), uncaught);
    }

    /**
     * A campaign that hands the user a gift card: its row in the Alerts tab opens the card's
     * redemption page over the tab; the page reports an error through its bridge, which the web
     * view calls on a thread of its own, and the page closes back to the Alerts list.
     */
    @Test
    public void giftCardPageErrorReturnsToAlerts() throws Exception {
        DashboardActivity dashboard = ProfileRun.dashboard();
        // The hub's admin sends the user a campaign whose one item is a gift card to redeem.
        AppRun.standIn("PUT", "/standins/table/notifications/102", "{\"message\": \"Your gift card is ready\", \"actionExists\": true,"
                + " \"items\": [{\"id\": 102, \"type\": \"reward\", \"object\": {\"id\": 9, \"title\": \"Gift card\","
                + " \"redemptionURL\": \"https://gifts.acme.example/claim/ada\", \"isRedeemed\": false}}]}");
        List<Throwable> uncaught = AppRun.uncaught();
        Fragment alerts = AppRun.skipTour(AppRun.openTab(dashboard, "Alerts"));
        assertTrue(AppRun.waitFor(() -> AppRun.findText(alerts.getView(), "Your gift card is ready") != null));
        NotificationJobsTest.tap(AppRun.findText(alerts.getView(), "Your gift card is ready"));
        assertTrue(AppRun.waitFor(() -> shown(dashboard) instanceof TangoRewardFragment && ((TangoRewardFragment) shown(dashboard)).webView != null));
        WebView page = ((TangoRewardFragment) shown(dashboard)).webView;
        assertEquals("https://gifts.acme.example/claim/ada", shadowOf(page).getLastLoadedUrl());

        // The page's script calls the bridge, on the web view's own thread.
        TangoRewardFragment.TangoBridge bridge = (TangoRewardFragment.TangoBridge) shadowOf(page).getJavascriptInterface("postMessage");
        List<Throwable> thrown = new ArrayList<>();
        Thread bridgeThread = new Thread(() -> bridge.postMessage("{\"tangoError\":true}"));
        bridgeThread.setUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        bridgeThread.start();
        bridgeThread.join();
        AppRun.idle();
        assertEquals(List.of(), thrown);
        assertTrue(AppRun.waitFor(() -> shown(dashboard) instanceof NotificationsFragment));
        assertTrue(AppRun.texts(shown(dashboard).getView()).contains("Your gift card is ready"));
        assertEquals(List.of(), uncaught);
    }

    /** The fragment the dashboard shows on top. */
    static Fragment shown(DashboardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(ViewIds.framelayout_fragment_container);
    }
}

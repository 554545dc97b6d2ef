package com.cybenex.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.settings.ProfileRun;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.resources3.ViewIds;

/** Job 19: rewards claimed, points and leaderboards, reached from the dashboard's drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class RewardJobsTest {

    /** The drawer's rewards item opens the catalogue. */
    static Activity catalogue(DashboardActivity dashboard) throws Exception {
        AppRun.openDrawerItem(dashboard, "Rewards");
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
                row.findViewById(ViewIds.claim_rewards).performClick();
                AppRun.idle();
                return ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("No reward " + title + " in " + AppRun.texts(list));
    }

    /** Sends the claim sheet and returns the texts of the dialog that answers it. */
    static List<String> submit(Dialog sheet) throws InterruptedException {
        sheet.findViewById(ViewIds.tvSubmit).performClick();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != sheet);
        return AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * A reward claimed with the user's default address: the stand-in stores the claim with that
     * address and takes its points, and the claimed list shows it. A reward beyond the balance and
     * a sold-out one are refused with the backend's reason. The drawer's how-to-earn link lists
     * the activities that earn points.
     */
    @Test
    public void rewardClaimedWithAddress() throws Exception {
        DashboardActivity dashboard = ProfileRun.dashboard();
        Activity rewards = catalogue(dashboard);
        Dialog sheet = claim(rewards, "Coffee mug");
        assertTrue(AppRun.texts(sheet.getWindow().getDecorView()).contains("12 Harbour Road, Floor 3, Springfield, Oregon, 97477, United States"));
        assertEquals(List.of("Your mug is on its way."), submit(sheet));
        JsonArray claims = AppRun.table("rewardClaims");
        assertEquals(1, claims.size());
        JsonObject claim = claims.get(0).getAsJsonObject();
        assertEquals(150, claim.get("points").getAsInt());
        assertEquals("Springfield", claim.getAsJsonObject("address").get("city").getAsString());

        assertTrue(submit(claim(rewards, "Team hoodie")).contains("Not enough points: the reward needs 1000 and your balance is 200."));
        assertTrue(submit(claim(rewards, "Conference ticket")).contains("The reward Conference ticket is sold out."));
        assertEquals(1, AppRun.table("rewardClaims").size());

        dashboard.findViewById(ViewIds.tvHwEarnPt).performClick();
        Activity earn = AppRun.next(dashboard);
        AppRun.waitFor(() -> AppRun.texts(earn).contains("Complete a survey"));
        assertTrue(AppRun.texts(earn).containsAll(List.of("Post a story", "Recognize a colleague", "Complete a survey")));

        AppRun.openDrawerItem(dashboard, "Claimed rewards");
        Activity claimed = AppRun.next(dashboard);
        AppRun.waitFor(() -> AppRun.texts(claimed).contains("Coffee mug"));
        assertTrue(AppRun.texts(claimed).contains("Coffee mug"));
    }

    /**
     * The drawer's leaderboard item lists the hub's boards with the user's rank; a board ranks
     * the users by the points its activities earned, its score menu lists those activities, and
     * a colleague's row opens that colleague's profile.
     */
    @Test
    public void leaderboards() throws Exception {
        DashboardActivity dashboard = ProfileRun.dashboard();
        AppRun.openDrawerItem(dashboard, "Leaderboard");
        Activity boards = AppRun.next(dashboard);
        AppRun.waitFor(() -> AppRun.texts(boards).contains("Story tellers"));
        assertTrue(AppRun.texts(boards).containsAll(List.of("Top contributors", "#1", "Story tellers", "#2")));

        AppRun.clickText(boards.findViewById(ViewIds.ptDetailRecyclerVw), "Top contributors");
        Activity board = AppRun.next(boards);
        AppRun.waitFor(() -> AppRun.texts(board).contains("Nora Newcomer"));
        List<String> standings = AppRun.texts(board.findViewById(ViewIds.rvLeaderBoard));
        assertTrue(standings.indexOf("Ada Admin") < standings.indexOf("Nora Newcomer"));

        Toolbar toolbar = board.findViewById(ViewIds.app_bar);
        AppRun.waitFor(() -> toolbar.getMenu().findItem(ViewIds.action_leaderboard_score) != null);
        toolbar.getMenu().performIdentifierAction(ViewIds.action_leaderboard_score, 0);
        Activity points = AppRun.next(board);
        AppRun.waitFor(() -> AppRun.texts(points).contains("Complete a survey"));
        assertTrue(AppRun.texts(points).containsAll(List.of("Post a story", "20", "Recognize a colleague", "50")));

        AppRun.clickText(board.findViewById(ViewIds.rvLeaderBoard), "Nora Newcomer");
        AppRun.waitFor(() -> AppRun.texts(board).contains("Engineering"));
        assertTrue(AppRun.texts(board).containsAll(List.of("new@acme.example", "Engineering")));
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
    }
}

package com.cybenex.socialfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.content.activities.CommentsAndLikesActivity;
import com.cybenex.dashboard.fragments.SocialFeedTabFragment;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.resources3.StringResources;
import app.resources3.ViewIds;

/** Job 11: the social feed with its channels, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SocialFeedJobsTest {

    /** Signs the admin in and opens the dashboard's social tab. */
    static SocialFeedTabFragment openFeed() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Fragment tab = AppRun.openTab(dashboard, "Team Feed");
        SocialFeedTabFragment feed = (SocialFeedTabFragment) tab;
        AppRun.waitFor(() -> !feed.feedList.isEmpty());
        return feed;
    }

    @Test
    public void feedShowsThePostsOfTheVisibleChannelsNewestFirst() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        List<String> texts = AppRun.texts(feed.feedRecyclerView);
        System.out.println("Feed " + texts);
        assertEquals(List.of("Guten Morgen zusammen! Der Kaffee ist fertig.", "The build is green again.",
                "Hello everyone, glad to be here!"), postTexts(texts));
        assertTrue(texts.containsAll(List.of("Everyone", "Engineering", "Nora Newcomer", "Ada Admin")));
    }

    /** The post texts among the texts shown, in their order (the post of the private channel is left out). */
    static List<String> postTexts(List<String> texts) {
        List<String> posts = new java.util.ArrayList<>();
        for (String text : texts) {
            if (text.endsWith(" ") && !text.isBlank()) {
                posts.add(text.trim());
            }
        }
        return posts;
    }

    @Test
    public void germanPostIsTranslatedOnSeeTranslation() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        View row = feed.feedRecyclerView.getChildAt(0);
        AppRun.clickText(row, "See translation");
        AppRun.waitFor(() -> AppRun.texts(feed.feedRecyclerView.getChildAt(0)).stream()
                .anyMatch(t -> t.contains("Good morning everyone! The coffee is ready.")));
        List<String> texts = AppRun.texts(feed.feedRecyclerView.getChildAt(0));
        System.out.println("Translated " + texts);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Good morning everyone! The coffee is ready.")));
    }

    @Test
    public void ownPostDeletedFromItsMenuLeavesTheFeedAndTheStandIn() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        View row = feed.feedRecyclerView.getChildAt(1);
        row.findViewById(ViewIds.ivMenus).performClick();
        AppRun.idle();
        DialogFragment menu = (DialogFragment) feed.getActivity().getSupportFragmentManager().findFragmentByTag("Menus");
        AppRun.clickText(menu.getDialog().getWindow().getDecorView(), "Delete");
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnOk).performClick();
        AppRun.waitFor(() -> feed.feedList.stream().noneMatch(post -> post.getId() == 2));
        List<String> texts = AppRun.texts(feed.feedRecyclerView);
        System.out.println("After delete " + texts);
        assertEquals(List.of("Guten Morgen zusammen! Der Kaffee ist fertig.", "Hello everyone, glad to be here!"), postTexts(texts));
        JsonArray rows = AppRun.table("socialPosts");
        assertTrue(rows.toString(), rows.asList().stream().noneMatch(post -> post.getAsJsonObject().get("id").getAsInt() == 2));
    }

    @Test
    public void menuOfAnotherUsersPostOffersOnlyTheFlag() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        feed.feedRecyclerView.getChildAt(0).findViewById(ViewIds.ivMenus).performClick();
        AppRun.idle();
        DialogFragment menu = (DialogFragment) feed.getActivity().getSupportFragmentManager().findFragmentByTag("Menus");
        List<String> options = AppRun.texts(menu.getDialog().getWindow().getDecorView());
        assertTrue(options.toString(), options.contains(feed.getString(StringResources.flag_report)));
        assertTrue(options.toString(), !options.contains("Delete") && !options.contains("Edit"));
    }

    @Test
    public void commentsOfAPostOpenItsCommentsScreen() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        feed.feedRecyclerView.getChildAt(2).findViewById(ViewIds.rlComment).performClick();
        Activity comments = AppRun.next(feed.requireActivity());
        System.out.println("Comments " + comments + " " + AppRun.texts(comments));
        assertEquals(CommentsAndLikesActivity.class, comments.getClass());
        assertEquals(1, comments.getIntent().getIntExtra("extra_id", 0));
    }
}

package com.cybenex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.fragments.HomeFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import app.resources3.StringResources;

/**
 * The home feed, the dashboard's first tab, shows the hub's content as cards under the
 * strip of the hub's live events and milestones.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobsTest {

    @Test
    public void homeFeedShowsTheMilestoneStripThenTheHubsContentNewestFirst() throws Exception {
        HomeFragment home = ContentRun.home();
        AppRun.waitFor(() -> AppRun.texts(home.feedRecyclerView).contains("New parking rules"));
        AppRun.waitFor(() -> AppRun.texts(home.feedRecyclerView).contains("Birthdays"));
        System.out.println("Home feed: " + AppRun.texts(home.feedRecyclerView));
        // The strip starts with the live events, then the milestones.
        assertEquals(Arrays.asList("Town hall live", "Safety briefing live", "Birthdays",
                "1 " + home.getString(StringResources.milestone_upcoming)),
                AppRun.texts(home.feedRecyclerView).subList(0, 4));
        home.feedRecyclerView.scrollToPosition(3);
        AppRun.waitFor(() -> AppRun.texts(home.feedRecyclerView).contains("Quarterly results are in"));
        System.out.println("Home feed, scrolled: " + AppRun.texts(home.feedRecyclerView));

        assertEquals(7, home.feedRecyclerView.getAdapter().getItemCount());
        assertTrue(AppRun.texts(home.feedRecyclerView).contains("Quarterly results are in"));
        assertEquals("Winter party", home.feeds.get(2).getContent().getTitle());
    }
}

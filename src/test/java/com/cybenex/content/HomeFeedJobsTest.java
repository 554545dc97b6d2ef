package com.cybenex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the home feed, the dashboard's first tab, shows the hub's content as cards. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobsTest {

    @Test
    public void homeFeedShowsTheHubsContentNewestFirst() throws Exception {
        HomeFragment home = ContentRun.home();
        AppRun.waitFor(() -> AppRun.texts(home.feedRecyclerView).contains("New parking rules"));
        System.out.println("Home feed: " + AppRun.texts(home.feedRecyclerView));
        home.feedRecyclerView.scrollToPosition(2);
        AppRun.waitFor(() -> AppRun.texts(home.feedRecyclerView).contains("Quarterly results are in"));
        System.out.println("Home feed, scrolled: " + AppRun.texts(home.feedRecyclerView));

        assertEquals(5, home.feedRecyclerView.getAdapter().getItemCount());
        assertTrue(AppRun.texts(home.feedRecyclerView).contains("Quarterly results are in"));
        assertEquals("Winter party", home.feeds.get(1).getContent().getTitle());
    }
}

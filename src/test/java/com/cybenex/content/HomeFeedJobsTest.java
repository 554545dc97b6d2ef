package com.cybenex.content;

import static org.junit.Assert.assertTrue;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 6: the home feed, the dashboard's first tab, shows the hub's content as cards. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobsTest {

    @Test
    public void homeFeedShowsTheHubsContentNewestFirst() throws Exception {
        HomeFragment home = ContentRun.home();
        AppRun.waitFor(() -> AppRun.texts(home.feedRecyclerView).contains("New parking rules"));
        List<String> texts = AppRun.texts(home.feedRecyclerView);
        System.out.println("Home feed: " + texts);
        assertTrue(texts.indexOf("New parking rules") > -1);
        assertTrue(texts.indexOf("New parking rules") < texts.indexOf("Winter party"));
    }
}

package com.cybenex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cybenex.app.AppRun;
import com.cybenex.common.activities.AdminManageActivity;
import com.cybenex.content.activities.HEPostStory;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.HomeFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.resources3.ViewIds;

/** Job 9: a story composed by the admin and posted shows at the top of the home feed. */
@RunWith(RobolectricTestRunner.class)
public class ComposeJobsTest {

    @Test
    public void aPostedStoryShowsFirstInTheFeed() throws Exception {
        HomeFragment home = ContentRun.home();
        DashboardActivity dashboard = (DashboardActivity) home.getActivity();
        dashboard.openDrawer();
        View admin = dashboard.findViewById(ViewIds.rlAdminOption);
        AppRun.waitFor(() -> admin.getVisibility() == View.VISIBLE);
        ContentRun.tap(admin);
        AdminManageActivity manage = (AdminManageActivity) AppRun.next(dashboard);
        ContentRun.tap(manage.postStoryOption);
        HEPostStory story = (HEPostStory) AppRun.next(manage);
        AppRun.waitFor(() -> story.categoryList.getChildCount() == 3);

        story.titleInput.setText("Team lunch on Friday");
        story.descriptionInput.setText("Pizza in the main hall at noon.");
        assertTrue(AppRun.texts(story.categoryList.getChildAt(0)).contains("Acme News"));
        ContentRun.tap(story.categoryList.getChildAt(0));
        ContentRun.tap(story.submitButton);
        ContentRun.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.btnOk));
        AppRun.waitFor(story::isFinishing);

        HomeFragment shown = (HomeFragment) dashboard.getCurrentFragment();
        System.out.println("Home tab: " + (shown == home ? "the same" : "built again"));
        shown.onRefresh();
        AppRun.waitFor(() -> AppRun.texts(shown.feedRecyclerView).contains("Team lunch on Friday"));
        System.out.println("Home feed after the story: " + AppRun.texts(shown.feedRecyclerView));
        JsonObject stored = AppRun.table("contentItems").get(3).getAsJsonObject();
        assertEquals("Team lunch on Friday", stored.get("title").getAsString());
        assertEquals(1, stored.get("categoryId").getAsInt());
        assertEquals(4, stored.get("type").getAsInt());
        assertEquals("Team lunch on Friday", shown.feeds.get(0).getContent().getTitle());
        assertTrue(AppRun.texts(shown.feedRecyclerView).contains("Team lunch on Friday"));
    }
}

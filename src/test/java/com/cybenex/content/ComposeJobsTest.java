/*
 * Drives the admin story composer end to end under Robolectric, then checks both the stored row
 * read back through AppRun.table("contentItems") and the refreshed home feed. Both tests start
 * from ContentRun.home(), reach the composer through openStory, and fill it in. After submit, a
 * dialog offers two paths: its OK posts at once, while its Cancel moves on to
 * SubmitContentByAdmin, whose display group, location, like and expiry options are set before
 * posting. Each step waits with AppRun.waitFor, because loads and finishes complete on later
 * looper turns.
 */
package com.cybenex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.comments.CommentsFragment;
import com.cybenex.app.AppRun;
import com.cybenex.common.activities.AdminManageActivity;
import com.cybenex.content.activities.HEPostStory;
import com.cybenex.content.adminOption.DisplayGroupActivity;
import com.cybenex.content.adminOption.SubmitContentByAdmin;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.HomeFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import app.resources3.StringResources;
import app.resources3.ViewIds;

/**
 * A story composed by the admin and posted shows at the top of the home feed; posted with
 * the admin's options, it goes to the display groups picked.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeJobsTest {

    @Test
    public void aPostedStoryShowsFirstInTheFeed() throws Exception {
        HomeFragment home = ContentRun.home();
        DashboardActivity dashboard = (DashboardActivity) home.getActivity();
        HEPostStory story = openStory(dashboard);

        story.titleInput.setText("Team lunch on Friday");
        story.descriptionInput.setText("Pizza in the main hall at noon.");
        // Checks the labels at positions 0 and 2 before tapping them, so a change in category
        // order fails here rather than at the categoryIds check.
        assertTrue(AppRun.texts(story.categoryList.getChildAt(0)).contains("Acme News"));
        assertTrue(AppRun.texts(story.categoryList.getChildAt(2)).contains("Announcements"));
        ContentRun.tap(story.categoryList.getChildAt(0));
        ContentRun.tap(story.categoryList.getChildAt(2));
        ContentRun.tap(story.submitButton);
        // OK in the dialog after submit posts the story directly; the second test takes Cancel
        // instead to reach the admin options.
        ContentRun.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.btnOk));
        AppRun.waitFor(story::isFinishing);

        // Looks up the dashboard's current fragment again, since the home tab may have been
        // rebuilt while the composer was in front; the next line reports which case happened.
        HomeFragment shown = (HomeFragment) dashboard.getCurrentFragment();
        System.out.println("Home tab: " + (shown == home ? "the same" : "built again"));
        // The feed is reloaded explicitly, because the story was stored while home was not
        // visible.
        shown.onRefresh();
        AppRun.waitFor(() -> AppRun.texts(shown.feedRecyclerView).contains("Team lunch on Friday"));
        System.out.println("Home feed after the story: " + AppRun.texts(shown.feedRecyclerView));
        JsonArray items = AppRun.table("contentItems");
        // The story is read as the last row of the table, so the test assumes new items are
        // appended.
        JsonObject stored = items.get(items.size() - 1).getAsJsonObject();
        assertEquals("Team lunch on Friday", stored.get("title").getAsString());
        // Tapping list positions 0 and 2 stores category ids 1 and 3.
        assertEquals("[1,3]", stored.get("categoryIds").toString());
        assertEquals(4, stored.get("type").getAsInt());
        List<String> titles = shown.feeds.stream().filter(feed -> feed.getContent() != null)
                .map(feed -> feed.getContent().getTitle()).collect(Collectors.toList());
        // indexOf gives -1 for a missing title, so the comparison also fails if "New parking
        // rules" is not in the feed. A missing new story was already ruled out by the wait above.
        assertTrue(titles.toString(), titles.indexOf("Team lunch on Friday") < titles.indexOf("New parking rules"));
        assertTrue(AppRun.texts(shown.feedRecyclerView).contains("Team lunch on Friday"));
    }

    @Test
    public void anAdminsStoryGoesToTheDisplayGroupsPicked() throws Exception {
        HomeFragment home = ContentRun.home();
        HEPostStory story = openStory((DashboardActivity) home.getActivity());
        story.titleInput.setText("Fire drill at ten");
        ContentRun.tap(story.categoryList.getChildAt(2));
        ContentRun.tap(story.submitButton);
        // Cancel here leads to SubmitContentByAdmin as the next started activity, not to a
        // finished composer.
        ContentRun.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.btnCancel));
        SubmitContentByAdmin admin = (SubmitContentByAdmin) AppRun.next(story);

        // Taken before the group picker loads, and checked empty once its list shows "Cafeteria",
        // so anything thrown during that load fails the test.
        List<Throwable> uncaught = AppRun.uncaught();
        ContentRun.clickText(admin.displayGroupsTarget, admin.getString(StringResources.add));
        DisplayGroupActivity groups = (DisplayGroupActivity) AppRun.next(admin);
        AppRun.waitFor(() -> {
            // The recycler is laid out on each poll, because rows are only bound after layout.
            AppRun.layOut(groups.recyclerView);
            return AppRun.findText(groups.recyclerView, "Cafeteria") != null;
        });
        assertEquals(List.of(), uncaught);
        // Taps the row that holds the label rather than the label itself.
        ContentRun.tap(((View) AppRun.findText(groups.recyclerView, "Cafeteria").getParent()));
        ContentRun.tap(groups.btnDone);
        // The system hands the picker's result back to the screen that asked for it.
        shadowOf(admin).receiveResult(groups.getIntent(), shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        // Idling lets the result handler run before the target's value text is read.
        AppRun.idle();
        assertEquals("Cafeteria", admin.displayGroupsTarget.getValueText());

        // Targeting: the story is aimed at a location picked in the location picker.
        AppRun.clickText(admin.getWindow().getDecorView(), admin.getString(StringResources.targeting));
        ContentRun.clickText(admin.locationTarget, admin.getString(StringResources.add));
        Activity locations = AppRun.next(admin);
        RecyclerView rows = locations.findViewById(ViewIds.rvList);
        AppRun.waitFor(() -> {
            AppRun.layOut(rows);
            return AppRun.findText(rows, "Riverside Clinic") != null;
        });
        ContentRun.tap(AppRun.findText(rows, "Riverside Clinic"));
        AppRun.clickText(locations.getWindow().getDecorView(), admin.getString(StringResources.done));
        // The location picker's result is delivered to the admin screen the same way the display
        // group result was.
        shadowOf(admin).receiveResult(locations.getIntent(), shadowOf(locations).getResultCode(), shadowOf(locations).getResultIntent());
        AppRun.idle();
        assertTrue(AppRun.texts(admin.locationTarget).contains("Riverside Clinic"));

        // Turns on the disable-like setting, which is checked at the end through the comments'
        // missing like row.
        ContentRun.tap(admin.disableLikeSetting.getSettingsSwitch());
        // Expires on: 26 February of next year picked (no time is asked for) is the day shown.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        ContentRun.tap(admin.expiryDatePicker.findViewById(ViewIds.etValue));
        // The date picker is found as a fragment under the "DatePicker" tag after tapping the
        // expiry value field.
        DialogFragment picker = (DialogFragment) admin.getSupportFragmentManager().findFragmentByTag("DatePicker");
        ((DatePickerDialog) picker).onDayOfMonthSelected(year, Calendar.FEBRUARY, 26);
        AppRun.clickText(picker.getDialog().getWindow().getDecorView(), "OK");
        // No time is chosen, so the stored and shown expiry is midnight of 26 February of next
        // year.
        assertTrue(AppRun.texts(admin.expiryDatePicker).toString(), AppRun.texts(admin.expiryDatePicker).contains(year + "-02-26T00:00:00"));
        ContentRun.tap(admin.submitButton);
        AppRun.waitFor(admin::isFinishing);
        JsonArray items = AppRun.table("contentItems");
        JsonObject stored = items.get(items.size() - 1).getAsJsonObject();
        System.out.println("Admin's story: " + stored);
        assertEquals("Fire drill at ten", stored.get("title").getAsString());
        assertTrue(stored.get("isAdminSubmitted").getAsBoolean());
        // The first target display group is id 2, the group labelled "Cafeteria".
        assertEquals(2, stored.getAsJsonArray("targetDisplayGroups").get(0).getAsInt());
        // "Riverside Clinic" is stored as location id 3.
        assertEquals("[3]", stored.get("locationIds").toString());
        assertEquals(year + "-02-26T00:00:00", stored.get("expiryOn").getAsString());

        // With its expiry ahead, the story shows first in the feed; with its like disabled, its
        // comments offer no like.
        HomeFragment shown = (HomeFragment) ((DashboardActivity) home.getActivity()).getCurrentFragment();
        // Refreshing makes the feed include the admin story, whose expiry lies a year ahead.
        shown.onRefresh();
        AppRun.waitFor(() -> AppRun.texts(shown.feedRecyclerView).contains("Fire drill at ten"));
        assertTrue(AppRun.texts(shown.feedRecyclerView).contains("Fire drill at ten"));
        // The drawer is still open over the dashboard, as its Admin item left it: the user closes it.
        ((DrawerLayout) shown.requireActivity().findViewById(ViewIds.drawer_layout)).closeDrawer(GravityCompat.START, false);
        CommentsFragment comments = CommentJobsTest.openComments(shown);
        CommentJobsTest.write(comments, "Which exit do we take?");
        ContentRun.clickText(comments.commentEditor, "Send");
        AppRun.waitFor(() -> ContentRun.shows(comments.commentsList, "Which exit do we take?"));
        System.out.println("Comments of the admin's story: " + AppRun.texts(comments.getView()));
        // The comment row's contentId must equal the stored story's id, which ties the comment
        // written here to this story.
        assertEquals(stored.get("id"), AppRun.table("contentComments").get(0).getAsJsonObject().get("contentId"));
        // With likes disabled on the story, the first comment's like area is not shown.
        assertFalse(comments.commentsList.getChildAt(0).findViewById(ViewIds.rlLike).isShown());
    }

    /** From the drawer's admin options: the story composer, its categories loaded. */
    static HEPostStory openStory(DashboardActivity dashboard) throws Exception {
        // Admin is reached through the dashboard drawer, which stays open after this; the second
        // test closes it before opening comments.
        AppRun.openDrawerItem(dashboard, "Admin");
        AdminManageActivity manage = (AdminManageActivity) AppRun.next(dashboard);
        ContentRun.tap(manage.postStoryOption);
        HEPostStory story = (HEPostStory) AppRun.next(manage);
        // Waits until exactly three categories are listed, since the tests tap the children at
        // positions 0 and 2, which must exist by then.
        AppRun.waitFor(() -> story.categoryList.getChildCount() == 3);
        return story;
    }
}

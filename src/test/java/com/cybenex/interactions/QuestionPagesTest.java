package com.cybenex.interactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.AppRun;
import com.cybenex.hemediapicker.album.app.album.AlbumActivity;
import com.cybenex.interactions.NewInteraction.activities.SearchDepartmentListActivity;
import com.cybenex.interactions.NewInteraction.activities.SearchLocationListActivity;
import com.cybenex.interactions.NewInteraction.activities.SurveyPickReporteesActivity;
import com.cybenex.interactions.NewInteraction.activities.SurveyThankYouActivity;
import com.cybenex.interactions.activities.ActivityInteractionWelcome;
import com.cybenex.users.activities.UserListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.resources3.StringResources;
import app.resources3.ViewIds;

/**
 * A form a manager submits for a reportee picked by a search, its pages that pick from
 * the hub's lists (departments, also by a search, locations, people) and upload a photo of the
 * device, and the answers the stand-in then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionPagesTest {

    @Test
    public void pickerAnswersAreSubmitted() throws Exception {
        Activity dashboard = SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Activity list = SurveyRun.openMenu(dashboard, "Forms");
        AppRun.tap(SurveyRun.row(list.findViewById(ViewIds.lvInteractions), "Site visit report").findViewById(ViewIds.tvTitle));
        // The form lets a manager submit for a reportee: the screen asks who is submitting; the
        // manager searches their reportees for Nora and picks her.
        Activity reportees = AppRun.next(list);
        assertEquals(SurveyPickReporteesActivity.class, reportees.getClass());
        assertTrue(AppRun.texts(reportees).contains(reportees.getString(StringResources.who_is_submitting_survey)));
        // Next with no one picked is refused.
        AppRun.clickText(reportees.getWindow().getDecorView(), reportees.getString(StringResources.next));
        assertEquals(reportees.getString(StringResources.please_select_user), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reportees).peekNextStartedActivity());
        // The box to pick a person from is outlined in the hub's colour: a shape that ToolbarTheme strokes.
        assertTrue(reportees.findViewById(ViewIds.llPickBottomLayout).getBackground() instanceof GradientDrawable);
        // The box says what it is for: a tap on its word opens the picker.
        AppRun.clickText(reportees.getWindow().getDecorView(), reportees.getString(StringResources.pick_user));
        pickUser(reportees, "Nora", "Nora Newcomer");
        assertTrue(AppRun.texts(reportees).containsAll(List.of(reportees.getString(StringResources.submitting_for), "Nora Newcomer")));
        // Remove, by its word, takes her off again; she is picked once more.
        AppRun.clickText(reportees.getWindow().getDecorView(), reportees.getString(StringResources.remove));
        assertFalse(AppRun.texts(reportees).contains("Nora Newcomer"));
        AppRun.clickText(reportees.getWindow().getDecorView(), reportees.getString(StringResources.pick_user));
        pickUser(reportees, "Nora", "Nora Newcomer");
        assertTrue(AppRun.texts(reportees).contains("Nora Newcomer"));
        AppRun.clickText(reportees.getWindow().getDecorView(), reportees.getString(StringResources.next));
        Activity welcome = AppRun.next(reportees);
        assertEquals(ActivityInteractionWelcome.class, welcome.getClass());
        View start = welcome.findViewById(ViewIds.btnStartInteraction);
        AppRun.waitFor(() -> start.getVisibility() == View.VISIBLE);
        assertTrue(AppRun.texts(welcome).contains("Nora Newcomer"));
        AppRun.clickText(welcome.getWindow().getDecorView(), welcome.getString(StringResources.start));
        FragmentActivity form = (FragmentActivity) AppRun.next(welcome);

        // The department picker lists the hub's departments; its toolbar search finds the others
        // by a part of their names.
        View departments = SurveyRun.page(form, "Which departments joined the visit?");
        Activity picker = openPicker(form, departments);
        assertEquals(SearchDepartmentListActivity.class, picker.getClass());
        choose(picker.findViewById(ViewIds.rvList), "Finance");
        AppRun.search(picker, "ware");
        RecyclerView found = picker.findViewById(ViewIds.rvSearch);
        choose(found, "Warehouse Operations");
        assertFalse(AppRun.texts(found).contains("Finance"));
        done(form, picker);
        assertTrue(AppRun.texts(departments).containsAll(List.of("Finance", "Warehouse Operations")));
        SurveyRun.next(departments);

        View site = SurveyRun.page(form, "Which site was visited?");
        picker = openPicker(form, site);
        assertEquals(SearchLocationListActivity.class, picker.getClass());
        choose(picker.findViewById(ViewIds.rvList), "North Warehouse");
        done(form, picker);
        assertTrue(AppRun.texts(site).contains("North Warehouse"));
        SurveyRun.next(site);

        // The people page's picker opens the user search, which lists no one until a name is
        // searched in its toolbar.
        View met = SurveyRun.page(form, "Who was met?");
        assertTrue(met.findViewById(ViewIds.llPickBottomLayout).getBackground() instanceof GradientDrawable);
        AppRun.tap(met.findViewById(ViewIds.llPickBottomLayout));
        pickUser(form, "Nora", "Nora Newcomer");
        SurveyRun.settle(met);
        assertTrue(AppRun.texts(met).contains("Nora Newcomer"));
        SurveyRun.next(met);
        // The photo page's tap-to-add opens the album of the device's images; a tap picks one.
        SurveyRun.putPhoto("Sites", "north.png");
        View photo = SurveyRun.page(form, "Photo of the site");
        assertTrue(photo.findViewById(ViewIds.rlTapToAdd).getBackground() instanceof GradientDrawable);
        AppRun.tap(photo.findViewById(ViewIds.rlTapToAdd));
        AlbumActivity album = AppRun.next(AlbumActivity.class);
        RecyclerView grid = album.findViewById(ViewIds.recycler_view);
        AppRun.waitFor(() -> grid.getChildCount() == 1);
        AppRun.tap(grid.getChildAt(0));
        AppRun.waitFor(album::isFinishing);
        SurveyRun.next(photo);
        assertTrue(AppRun.texts(AppRun.next(SurveyThankYouActivity.class)).contains("Site visit report"));

        JsonArray stored = AppRun.table("surveySubmissions");
        JsonObject mine = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals(406, mine.get("surveyId").getAsInt());
        JsonArray answers = mine.getAsJsonArray("answers");
        assertEquals(JsonParser.parseString("{\"departmentIds\":[2,4],\"questionId\":6001}"), answers.get(0));
        assertEquals(JsonParser.parseString("{\"locationIds\":[2],\"questionId\":6002}"), answers.get(1));
        assertEquals(JsonParser.parseString("{\"userIds\":[2],\"questionId\":6003}"), answers.get(2));
        assertEquals(2, mine.get("submittedFor").getAsInt());
        JsonObject upload = answers.get(3).getAsJsonObject();
        assertEquals(6004, upload.get("questionId").getAsInt());
        JsonObject media = AppRun.table("surveyMedia").get(0).getAsJsonObject();
        assertEquals(media.get("id").getAsInt(), upload.get("mediaId").getAsInt());
        assertTrue(media.get("size").getAsInt() > 0);
    }

    /** Taps a picker page's pick button and returns the picker screen it opens. */
    static Activity openPicker(FragmentActivity form, View page) throws Exception {
        AppRun.tap(page.findViewById(ViewIds.llPickBottomLayout));
        return AppRun.next(form);
    }

    /** Taps the rows with these names in a picker's list. */
    static void choose(RecyclerView rows, String... names) throws Exception {
        for (String name : names) {
            AppRun.tap(SurveyRun.row(rows, name));
            SurveyRun.pass(Duration.ofSeconds(1));
        }
    }

    /** Taps a picker's done button and hands its result back to the screen that opened it. */
    static void done(Activity caller, Activity picker) {
        AppRun.clickText(picker.getWindow().getDecorView(), "Done");
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        SurveyRun.pass(Duration.ofSeconds(1));
    }

    /**
     * In the user picker the caller has just opened, searches the text in its toolbar, taps the
     * user of this name among those found and done.
     */
    private static void pickUser(Activity caller, String search, String name) throws Exception {
        Activity picker = AppRun.next(caller);
        assertEquals(UserListActivity.class, picker.getClass());
        AppRun.search(picker, search);
        AppRun.clickText(SurveyRun.row(picker.findViewById(ViewIds.rvUserSearch), name), name);
        // The picked row shows its mark: the round shape, with a size, and its tick inside, smaller.
        View mark = SurveyRun.row(picker.findViewById(ViewIds.rvUserSearch), name).findViewById(ViewIds.rlSelected);
        ImageView tick = mark.findViewById(ViewIds.ivSelected);
        assertTrue(name, mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0 && tick.getDrawable() != null
                && tick.getWidth() < mark.getWidth() && tick.getHeight() < mark.getHeight());
        done(caller, picker);
    }
}

package com.cybenex.interactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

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

import java.time.Duration;
import java.util.List;

import app.resources3.StringResources;
import app.resources3.ViewIds;

/**
 * Job 16: a form a manager may submit for a reportee, its pages that pick from the hub's lists
 * (departments, locations) and upload a photo of the device, and the answers the stand-in then
 * holds.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionPagesTest {

    @Test
    public void pickerAnswersAreSubmitted() throws Exception {
        Activity dashboard = SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Activity list = SurveyRun.openMenu(dashboard, "Forms");
        SurveyRun.row(list.findViewById(ViewIds.lvInteractions), "Site visit report").findViewById(ViewIds.tvTitle).performClick();
        // The form lets a manager submit for a reportee: the screen asks who is submitting; the
        // manager goes on for themselves.
        Activity reportees = AppRun.next(list);
        assertEquals(SurveyPickReporteesActivity.class, reportees.getClass());
        assertTrue(AppRun.texts(reportees).contains(reportees.getString(StringResources.who_is_submitting_survey)));
        reportees.findViewById(ViewIds.tvRules).performClick();
        Activity welcome = AppRun.next(reportees);
        assertEquals(ActivityInteractionWelcome.class, welcome.getClass());
        View start = welcome.findViewById(ViewIds.btnStartInteraction);
        AppRun.waitFor(() -> start.getVisibility() == View.VISIBLE);
        start.performClick();
        FragmentActivity form = (FragmentActivity) AppRun.next(welcome);

        View departments = SurveyRun.page(form, "Which departments joined the visit?");
        Activity picker = pick(form, departments, "Finance", "Warehouse Operations");
        assertEquals(SearchDepartmentListActivity.class, picker.getClass());
        assertTrue(AppRun.texts(departments).containsAll(List.of("Finance", "Warehouse Operations")));
        SurveyRun.next(departments);

        View site = SurveyRun.page(form, "Which site was visited?");
        assertEquals(SearchLocationListActivity.class, pick(form, site, "North Warehouse").getClass());
        assertTrue(AppRun.texts(site).contains("North Warehouse"));
        SurveyRun.next(site);

        // The people page's picker opens the user search, which lists no one until a name is
        // searched; the user list screen has no search field yet, so the run goes on without a
        // pick (the page is optional).
        View met = SurveyRun.page(form, "Who was met?");
        met.findViewById(ViewIds.llPickBottomLayout).performClick();
        Activity people = AppRun.next(form);
        assertEquals(UserListActivity.class, people.getClass());
        assertFalse(AppRun.texts(people).contains("Nora Newcomer"));
        SurveyRun.next(met);
        // The photo page's tap-to-add opens the album of the device's images; a tap picks one.
        SurveyRun.putPhoto("Sites", "north.png");
        View photo = SurveyRun.page(form, "Photo of the site");
        photo.findViewById(ViewIds.rlTapToAdd).performClick();
        AlbumActivity album = AppRun.next(AlbumActivity.class);
        RecyclerView grid = album.findViewById(ViewIds.recycler_view);
        AppRun.waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        AppRun.waitFor(album::isFinishing);
        SurveyRun.next(photo);
        assertTrue(AppRun.texts(AppRun.next(SurveyThankYouActivity.class)).contains("Site visit report"));

        JsonArray stored = AppRun.table("surveySubmissions");
        JsonObject mine = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals(106, mine.get("surveyId").getAsInt());
        JsonArray answers = mine.getAsJsonArray("answers");
        assertEquals(JsonParser.parseString("{\"departmentIds\":[2,4],\"questionId\":6001}"), answers.get(0));
        assertEquals(JsonParser.parseString("{\"locationIds\":[2],\"questionId\":6002}"), answers.get(1));
        JsonObject upload = answers.get(2).getAsJsonObject();
        assertEquals(6004, upload.get("questionId").getAsInt());
        JsonObject media = AppRun.table("surveyMedia").get(0).getAsJsonObject();
        assertEquals(media.get("id").getAsInt(), upload.get("mediaId").getAsInt());
        assertTrue(media.get("size").getAsInt() > 0);
    }

    /**
     * Taps a picker page's pick button, taps the rows with these names in the picker screen it
     * opens and its done button, and hands the picker's result back to the survey screen;
     * returns the picker screen.
     */
    private static Activity pick(FragmentActivity form, View page, String... names) throws Exception {
        page.findViewById(ViewIds.llPickBottomLayout).performClick();
        Activity picker = AppRun.next(form);
        RecyclerView rows = picker.findViewById(ViewIds.rvList);
        for (String name : names) {
            SurveyRun.row(rows, name).performClick();
            SurveyRun.pass(Duration.ofSeconds(1));
        }
        picker.findViewById(ViewIds.btnDone).performClick();
        shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        SurveyRun.pass(Duration.ofSeconds(1));
        return picker;
    }
}

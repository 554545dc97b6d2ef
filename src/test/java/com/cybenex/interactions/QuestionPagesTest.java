package com.cybenex.interactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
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

    /**
     * A file question's tap-to-pick opens the system's document picker; a document picked there
     * whose name has no dot (a README) is attached: the question shows it, by its name and size,
     * in place of its tap-to-pick.
     */
    @Test
    public void documentNamedWithoutADotIsAttachedToAFileQuestion() throws Exception {
        Activity dashboard = SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        // The hub's admin has made the poll's question one that asks for a file.
        AppRun.standIn("PUT", "/standins/table/surveyForms/405", "{\"section\": [{\"id\": 5, \"name\": \"Poll\", \"questions\": "
                + "[{\"id\": 5001, \"questionType\": 8, \"questionSubType\": 3, \"position\": 1, \"mandatory\": false, "
                + "\"questionText\": \"Attach your lunch notes\"}]}]}");
        // The device's downloads hold a short text file named README.
        File readme = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "README");
        readme.getParentFile().mkdirs();
        Files.writeString(readme.toPath(), "Soup on Fridays");
        Robolectric.setupContentProvider(SharedStorageStandIn.class, SharedStorageStandIn.AUTHORITY);
        Activity list = SurveyRun.openMenu(dashboard, "Surveys");
        FragmentActivity poll = SurveyRun.start(list, SurveyRun.row(list.findViewById(ViewIds.lvInteractions), "Lunch poll"));
        View question = SurveyRun.page(poll, "Attach your lunch notes");
        AppRun.clickText(question, poll.getString(StringResources.survey_select_file));
        // The system's document picker opens; the user picks README in Downloads.
        Throwable crash = pickDocument(poll, "primary:Download/README");
        SurveyRun.settle(question);
        assertNull("Picking README crashed the app", crash);
        // The question shows the file attached, by its name and size, in place of its tap-to-pick.
        assertTrue(AppRun.texts(question).toString(), SurveyRun.readable(question, "README"));
        assertTrue(AppRun.texts(question).toString(), SurveyRun.readable(question, "15 Byte(s)"));
        assertFalse(AppRun.texts(question).toString(), AppRun.texts(question).contains(poll.getString(StringResources.survey_select_file)));
    }

    /**
     * In the system's document picker that the screen has just opened, the user picks the
     * document of this id in the shared storage; returns what the screen's handling of the pick
     * threw (a crash of the app on a device), or null.
     */
    private static Throwable pickDocument(Activity screen, String documentId) {
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, opened.intent.getAction());
        Uri picked = DocumentsContract.buildDocumentUri(SharedStorageStandIn.AUTHORITY, documentId);
        try {
            shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().setData(picked));
            return null;
        } catch (RuntimeException crash) {
            return crash;
        }
    }

    /**
     * The device's shared storage as the system's document picker hands out its files: a picked
     * document's uri answers the file's name, type and size, and opens the file, which lies
     * under the same path in the external storage.
     */
    public static final class SharedStorageStandIn extends ContentProvider {
        static final String AUTHORITY = "com.android.externalstorage.documents";

        private static File file(Uri uri) {
            return new File(Environment.getExternalStoragePublicDirectory(""),
                    DocumentsContract.getDocumentId(uri).replaceFirst("^primary:", ""));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            File file = file(uri);
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case DocumentsContract.Document.COLUMN_DISPLAY_NAME:
                        row[i] = file.getName();
                        break;
                    case DocumentsContract.Document.COLUMN_MIME_TYPE:
                        row[i] = "application/octet-stream";
                        break;
                    case DocumentsContract.Document.COLUMN_SIZE:
                        row[i] = file.length();
                        break;
                    case DocumentsContract.Document.COLUMN_LAST_MODIFIED:
                        row[i] = file.lastModified();
                        break;
                    case DocumentsContract.Document.COLUMN_FLAGS:
                        row[i] = 0;
                        break;
                    default:
                        row[i] = null;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "application/octet-stream";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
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

package com.cybenex.interactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.cybenex.app.AppRun;
import com.cybenex.common.activities.SurveyWebViewActivity;
import com.cybenex.dashboard.activities.BookmarkFragment;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.display.PlacesSteps;
import com.cybenex.interactions.NewInteraction.SurveyActivity;
import com.cybenex.interactions.NewInteraction.activities.SurveyThankYouActivity;
import com.cybenex.interactions.NewInteraction.fragments.SelectableRecycleView;
import com.cybenex.interactions.activities.ActivityInteractionWelcome;
import com.cybenex.interactions.activities.SurveyResultActivity;
import com.cybenex.interactions.views.SurveyView;
import com.cybenex.socialfeed.RecognitionJobsTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources3.DrawableIds;
import app.resources3.StringResources;
import app.resources3.ViewIds;

/** The interactions list, taking a survey, form or quiz, and its results. */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobsTest {

    @Test
    public void surveyTakenFromTheListIsStored() throws Exception {
        Activity dashboard = SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Activity list = SurveyRun.openMenu(dashboard, "Surveys");
        RecyclerView rows = list.findViewById(ViewIds.lvInteractions);
        View row = SurveyRun.row(rows, "Workplace pulse");
        assertNotNull(row);
        // The survey menu lists the hub's surveys, not its forms or quizzes.
        assertTrue(AppRun.texts(list).contains("Canteen survey on the web"));
        assertFalse(AppRun.texts(list).contains("Expense claim"));
        FragmentActivity survey = SurveyRun.start(list, row);

        View text = SurveyRun.page(survey, "What should we improve?");
        SurveyRun.next(text);
        // The first question is mandatory: an empty answer is refused and the page stays.
        assertTrue(AppRun.texts(survey).contains(survey.getString(StringResources.survey_mandatory_alert_msg)));
        assertEquals("1/6", ((TextView) survey.findViewById(ViewIds.tvQuestionNumberDetails)).getText().toString());
        ((EditText) AppRun.find(text.findViewById(ViewIds.surveyEdittext), v -> v instanceof EditText)).setText("More team lunches");
        SurveyRun.next(text);

        View yesNo = SurveyRun.page(survey, "Would you recommend us as an employer?");
        AppRun.clickText(yesNo, "Yes");
        AppRun.clickText(yesNo, "Next");
        SurveyRun.settle(yesNo);

        View single = SurveyRun.page(survey, "How often do you work from home?");
        AppRun.clickText(single, "Weekly");
        SurveyRun.next(single);

        View dropdown = SurveyRun.page(survey, "Which team are you in?");
        ((Spinner) dropdown.findViewById(ViewIds.spAnswers)).setSelection(2);
        SurveyRun.pass(Duration.ofSeconds(1));
        SurveyRun.next(dropdown);

        View slider = SurveyRun.page(survey, "How happy are you at work?");
        SeekBar bar = (SeekBar) AppRun.find(slider, v -> v instanceof SeekBar);
        for (int i = 0; i < 6; i++) {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        SurveyRun.next(slider);

        View date = SurveyRun.page(survey, "When did you join?");
        AppRun.tap(date.findViewById(ViewIds.etDate));
        SurveyRun.pass(Duration.ofSeconds(1));
        DialogFragment picker = (DialogFragment) survey.getSupportFragmentManager().findFragmentByTag("DatePicker");
        AppRun.tap(picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        SurveyRun.pass(Duration.ofSeconds(1));
        SurveyRun.next(date);
        Activity thanks = AppRun.next(survey);
        assertEquals(SurveyThankYouActivity.class, thanks.getClass());
        assertTrue(AppRun.texts(thanks).containsAll(List.of("Workplace pulse", "Thank you for your answers.")));

        JsonArray stored = AppRun.table("surveySubmissions");
        JsonObject mine = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals(401, mine.get("surveyId").getAsInt());
        assertEquals(1, mine.get("userId").getAsInt());
        assertEquals(JsonParser.parseString("[{\"questionId\":1001,\"value\":\"More team lunches\"},"
                + "{\"answerIds\":[11],\"questionId\":1002},{\"answerIds\":[22],\"questionId\":1003},"
                + "{\"answerIds\":[32],\"questionId\":1004},{\"questionId\":1005,\"value\":\"7\"},"
                + "{\"questionId\":1006,\"value\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\"}]"),
                mine.get("answers"));

        // The thank-you screen's summary and submissions open, each under the survey's title.
        List<Throwable> uncaught = AppRun.uncaught();
        SurveyRun.pass(Duration.ofSeconds(1));
        AppRun.clickText(thanks.getWindow().getDecorView(), "Summary");
        Activity summary = AppRun.next(thanks);
        SurveyRun.pass(Duration.ofSeconds(1));
        AppRun.tap(thanks.findViewById(ViewIds.llSubmission));
        Activity submissions = AppRun.next(thanks);
        AppRun.waitFor(() -> !uncaught.isEmpty()
                || AppRun.texts(summary).contains("Workplace pulse") && AppRun.texts(submissions).contains("Workplace pulse"));
        assertEquals(List.of(), uncaught);
        assertTrue(AppRun.texts(summary).contains("Workplace pulse"));
        assertTrue(AppRun.texts(submissions).contains("Workplace pulse"));
    }
    @Test
    public void quizResultsCountTheCorrectAnswers() throws Exception {
        Activity dashboard = SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Activity list = SurveyRun.openMenu(dashboard, "Quizzes");
        FragmentActivity quiz = SurveyRun.start(list, SurveyRun.row(list.findViewById(ViewIds.lvInteractions), "Safety quiz"));
        View first = SurveyRun.page(quiz, "Which number calls the fire brigade?");
        AppRun.clickText(first, "112");
        // Each answer of the single choice shows one mark, its radio button, the picked one
        // marked; the answers take the page's width.
        RecyclerView answers = (RecyclerView) AppRun.find(first, shown -> shown instanceof SelectableRecycleView);
        View picked = SurveyRun.row(answers, "112");
        assertFalse(picked.findViewById(ViewIds.cbAnswer).isShown());
        assertTrue(((CompoundButton) picked.findViewById(ViewIds.rbAnswer)).isChecked());
        assertEquals(((View) answers.getParent()).getWidth(), answers.getWidth());
        SurveyRun.next(first);
        View second = SurveyRun.page(quiz, "Where do you meet after an alarm?");
        AppRun.clickText(second, "At my desk");
        SurveyRun.next(second);
        View third = SurveyRun.page(quiz, "May you use the lift in a fire?");
        AppRun.clickText(third, "No");
        SurveyRun.next(third);

        Activity thanks = AppRun.next(quiz);
        assertTrue(AppRun.texts(thanks).contains("2 of 3 answers are correct."));
        AppRun.clickText(thanks.getWindow().getDecorView(), "View your result");
        Activity results = AppRun.next(thanks);
        assertEquals(SurveyResultActivity.class, results.getClass());
        assertEquals("2", ((TextView) results.findViewById(ViewIds.tvPointsEarnedValue)).getText().toString());
        assertEquals("1", ((TextView) results.findViewById(ViewIds.tvPointsRedeemedValue)).getText().toString());
        // Each question's row shows the answer given, and under a wrong one the right answer.
        RecyclerView rows = results.findViewById(ViewIds.rvResult);
        assertTrue(AppRun.texts(SurveyRun.row(rows, "Which number calls the fire brigade?")).contains("112"));
        assertTrue(AppRun.texts(SurveyRun.row(rows, "Where do you meet after an alarm?")).contains("At my desk\nAt the assembly point"));
        JsonArray stored = AppRun.table("surveySubmissions");
        assertEquals(JsonParser.parseString("[{\"answerIds\":[41],\"questionId\":3001},"
                + "{\"answerIds\":[51],\"questionId\":3002},{\"answerIds\":[62],\"questionId\":3003}]"),
                stored.get(stored.size() - 1).getAsJsonObject().get("answers"));
    }
    @Test
    public void webSurveyOpensItsPageForTheUser() throws Exception {
        Activity dashboard = SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Activity list = SurveyRun.openMenu(dashboard, "Surveys");
        AppRun.tap(SurveyRun.row(list.findViewById(ViewIds.lvInteractions), "Canteen survey on the web")
                .findViewById(ViewIds.tvTitle));
        Activity web = AppRun.next(list);
        assertEquals(SurveyWebViewActivity.class, web.getClass());
        WebView page = web.findViewById(ViewIds.wvLogin);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://apiv2.qa-platform.example/surveys/web/404?"));
        // The WebView runs no page here: the page it loads is read as it would show it.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Canteen survey on the web</h1>"));
        }
    }

    /** A web survey's page is asked for with each of its parameters, the token among them, once. */
    @Test
    public void webSurveyPageIsAskedForWithEachParameterOnce() throws Exception {
        Activity list = SurveyRun.openMenu(SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD), "Surveys");
        AppRun.tap(SurveyRun.row(list.findViewById(ViewIds.lvInteractions), "Canteen survey on the web")
                .findViewById(ViewIds.tvTitle));
        Activity web = AppRun.next(list);
        AppRun.idle();
        Uri url = Uri.parse(shadowOf((WebView) web.findViewById(ViewIds.wvLogin)).getLastLoadedUrl());
        for (String name : url.getQueryParameterNames()) {
            assertEquals(url.toString(), 1, url.getQueryParameters(name).size());
        }
    }
    @Test
    public void formSubmittedIsListedInItsSubmissions() throws Exception {
        Activity dashboard = SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Activity list = SurveyRun.openMenu(dashboard, "Forms");
        FragmentActivity form = SurveyRun.start(list, SurveyRun.row(list.findViewById(ViewIds.lvInteractions), "Expense claim"));
        View what = SurveyRun.page(form, "What was the expense for?");
        ((EditText) AppRun.find(what.findViewById(ViewIds.surveyEdittext), v -> v instanceof EditText)).setText("Taxi to the airport");
        SurveyRun.next(what);
        // The next page's Previous goes back to this one.
        AppRun.clickText(SurveyRun.page(form, "Which department pays?"), form.getString(StringResources.previous));
        SurveyRun.settle(what);
        SurveyRun.next(what);
        // The department and location pages each take one pick from their picker: the picked row
        // shows its mark, and a second tap on it takes the pick back.
        for (List<String> pick : List.of(List.of("Which department pays?", "Finance"), List.of("Where was it spent?", "North Warehouse"))) {
            View page = SurveyRun.page(form, pick.get(0));
            assertTrue(AppRun.texts(page).contains(form.getString(StringResources.number_of_items_to_pick, 1, 1)));
            Activity picker = QuestionPagesTest.openPicker(form, page);
            RecyclerView choices = picker.findViewById(ViewIds.rvList);
            QuestionPagesTest.choose(choices, pick.get(1));
            assertTrue(pick.get(1), marked(SurveyRun.row(choices, pick.get(1))));
            QuestionPagesTest.choose(choices, pick.get(1));
            assertFalse(pick.get(1), marked(SurveyRun.row(choices, pick.get(1))));
            QuestionPagesTest.choose(choices, pick.get(1));
            QuestionPagesTest.done(form, picker);
            assertTrue(AppRun.texts(page).toString(), AppRun.waitFor(() -> AppRun.texts(page).contains(pick.get(1))));
            SurveyRun.next(page);
        }
        SurveyRun.next(SurveyRun.page(form, "Photo of the receipt"));
        // The signature page opens the signature screen; a stroke drawn there and signed comes
        // back as the page's answer, uploaded when the form is submitted.
        View sign = SurveyRun.page(form, "Sign the claim");
        // The user has let the app read and write files (the system's permission dialog).
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.tap(sign.findViewById(ViewIds.ivSignature));
        Activity pad = AppRun.next(form);
        AppRun.layOut(pad.getWindow().getDecorView());
        SurveyRun.stroke(pad.findViewById(ViewIds.signature_pad));
        AppRun.clickText(pad.getWindow().getDecorView(), "Click to sign");
        shadowOf(form).receiveResult(pad.getIntent(), shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        SurveyRun.pass(Duration.ofSeconds(1));
        SurveyRun.next(sign);
        Activity thanks = AppRun.next(form);
        assertTrue(AppRun.texts(thanks).containsAll(List.of("Expense claim", "Thank you!")));

        // The thank-you screen shows no submissions entry for this form: the form's card in the
        // list does, and opens in the list's screen the user's own submissions of the form,
        // waiting for approval, with the time each was submitted.
        assertEquals(View.GONE, thanks.findViewById(ViewIds.llSubmission).getVisibility());
        AppRun.clickText(SurveyRun.row(list.findViewById(ViewIds.lvInteractions), "Expense claim"),
                list.getString(StringResources.your_submissions));
        assertTrue(AppRun.waitFor(() -> !SurveyRun.lists(list, ViewIds.rvSurveySubmission).isEmpty()));
        RecyclerView own = SurveyRun.lists(list, ViewIds.rvSurveySubmission).get(0);
        View claim = SurveyRun.row(own, "Ada Admin");
        List<String> row = AppRun.texts(claim);
        assertTrue(row.toString(), row.contains("Pending"));
        // Her own submission offers her no decision.
        assertNull(AppRun.findText(list.getWindow().getDecorView(), list.getString(StringResources.Approve)));
        assertNull(AppRun.findText(list.getWindow().getDecorView(), list.getString(StringResources.reject)));
        // The row tells when it was submitted: the backend's time, read by the app.
        assertTrue(row.toString(), row.contains("Submitted Just now"));
        // It shows the department and the location picked, by name and by address, each readable.
        assertTrue(row.toString(), SurveyRun.readable(claim, "1. Finance") && SurveyRun.readable(claim, "1. 20 Mill Lane"));
        // It lists the questions answered, the signature last; the photo left out is not listed.
        assertEquals(List.of("Q. What was the expense for?", "Q. Which department pays?", "Q. Where was it spent?",
                "Q. Sign the claim"), row.stream().filter(text -> text.startsWith("Q. ")).collect(Collectors.toList()));
        assertEquals(1, own.getAdapter().getItemCount());
        // The signature shows as the image the form uploaded.
        View signed = (View) AppRun.findText(SurveyRun.row(own, "Ada Admin"), "Q. Sign the claim").getParent();
        assertTrue(AppRun.waitFor(() -> ((ImageView) signed.findViewById(ViewIds.ivQueImage)).getDrawable() != null));
        JsonArray stored = AppRun.table("surveySubmissions");
        JsonObject mine = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals(0, mine.get("approvalStatus").getAsInt());
        assertEquals("Taxi to the airport", mine.getAsJsonArray("answers").get(0).getAsJsonObject().get("value").getAsString());
        assertEquals(JsonParser.parseString("{\"departmentIds\":[2],\"questionId\":2002}"), mine.getAsJsonArray("answers").get(1));
        assertEquals(JsonParser.parseString("{\"locationIds\":[2],\"questionId\":2003}"), mine.getAsJsonArray("answers").get(2));
        JsonObject signature = mine.getAsJsonArray("answers").get(3).getAsJsonObject();
        assertEquals(2005, signature.get("questionId").getAsInt());
        JsonObject media = AppRun.table("surveyMedia").get(0).getAsJsonObject();
        assertEquals(media.get("id").getAsInt(), signature.get("mediaId").getAsInt());
        assertTrue(media.get("size").getAsInt() > 0);
    }
    @Test
    public void formBookmarkedOnItsCardIsListedInMyBookmarks() throws Exception {
        Activity dashboard = SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Activity list = SurveyRun.openMenu(dashboard, "Forms");
        RecyclerView rows = list.findViewById(ViewIds.lvInteractions);
        // The featured form's card says so; the other form's card does not.
        View claim = SurveyRun.row(rows, "Expense claim");
        assertEquals(View.VISIBLE, claim.findViewById(ViewIds.llFeatured).getVisibility());
        assertEquals(View.GONE, SurveyRun.row(rows, "Site visit report").findViewById(ViewIds.llFeatured).getVisibility());
        // A form's card shows its bookmark; a tap bookmarks the form for the user.
        assertEquals(DrawableIds.ic_bookmark, bookmarkIcon(claim));
        SurveyRun.pass(Duration.ofSeconds(1));
        AppRun.clickText(claim, "Bookmark");
        AppRun.waitFor(() -> card(rows, "Expense claim") != null && bookmarkIcon(card(rows, "Expense claim")) == DrawableIds.ic_bookmarked);
        assertEquals(DrawableIds.ic_bookmarked, bookmarkIcon(card(rows, "Expense claim")));
        assertEquals("[1]", row("surveyForms", 402).get("bookmarkedBy").toString());
        // The Winter party, content of another number, stays unbookmarked.
        assertEquals("[]", row("contentItems", 102).get("bookmarkedBy").toString());

        // The drawer's My bookmarks lists the form as its card; the card's bookmark takes it off.
        BookmarkFragment bookmarks = openMyBookmarks(dashboard);
        View bookmarked = card(bookmarks.getView(), "Expense claim");
        assertEquals(DrawableIds.ic_bookmarked, bookmarkIcon(bookmarked));
        SurveyRun.pass(Duration.ofSeconds(1));
        AppRun.clickText(bookmarked, "Bookmark");
        AppRun.waitFor(() -> AppRun.findText(bookmarks.getView(), "Expense claim") == null);
        assertNull(AppRun.findText(bookmarks.getView(), "Expense claim"));
        assertEquals("[]", row("surveyForms", 402).get("bookmarkedBy").toString());
    }

    /**
     * Two forms bookmarked; the newer, opened from My bookmarks, has its bookmark tapped off while
     * the phone is off the network: it stays bookmarked, and back on the bookmarks each form is
     * listed once, as before.
     */
    @Test
    public void formStillBookmarkedAfterAFailedTapLeavesMyBookmarksAsTheyWere() throws Exception {
        Activity dashboard = SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Activity list = SurveyRun.openMenu(dashboard, "Forms");
        RecyclerView rows = list.findViewById(ViewIds.lvInteractions);
        for (String form : List.of("Expense claim", "Site visit report")) {
            View card = SurveyRun.row(rows, form);
            SurveyRun.pass(Duration.ofSeconds(1));
            AppRun.clickText(card, "Bookmark");
            AppRun.waitFor(() -> card(rows, form) != null && bookmarkIcon(card(rows, form)) == DrawableIds.ic_bookmarked);
        }
        assertEquals("[1]", row("surveyForms", 406).get("bookmarkedBy").toString());
        BookmarkFragment bookmarks = openMyBookmarks(dashboard);
        FragmentActivity screen = bookmarks.requireActivity();
        View shown = bookmarks.requireView();
        List<String> before = AppRun.texts(shown);
        assertEquals(List.of("Site visit report", "Expense claim"), before.stream()
                .filter(text -> text.equals("Site visit report") || text.equals("Expense claim")).collect(Collectors.toList()));

        // The site visit report, listed first, opens for a reportee to pick: Nora; then its
        // welcome screen.
        AppRun.tap(card(shown, "Site visit report").findViewById(ViewIds.tvTitle));
        Activity reportees = AppRun.next(screen);
        AppRun.clickText(reportees.getWindow().getDecorView(), reportees.getString(StringResources.pick_user));
        Activity users = AppRun.next(reportees);
        AppRun.search(users, "Nora");
        AppRun.clickText(SurveyRun.row(users.findViewById(ViewIds.rvUserSearch), "Nora Newcomer"), "Nora Newcomer");
        QuestionPagesTest.done(reportees, users);
        AppRun.clickText(reportees.getWindow().getDecorView(), reportees.getString(StringResources.next));
        Activity welcome = AppRun.next(reportees);
        assertEquals(ActivityInteractionWelcome.class, welcome.getClass());
        AppRun.waitFor(() -> welcome.findViewById(ViewIds.btnStartInteraction).isShown());
        // Off the network, the tap on its bookmark fails: the form stays bookmarked.
        AppRun.setStandInUp(false);
        try {
            AppRun.openMenuItem(welcome, ViewIds.action_bookmark);
            // The screen tells of the failure in place of its start button.
            AppRun.waitFor(() -> !welcome.findViewById(ViewIds.btnStartInteraction).isShown());
        } finally {
            AppRun.setStandInUp(true);
        }
        assertEquals("[1]", row("surveyForms", 406).get("bookmarkedBy").toString());

        // Back on My bookmarks, both forms are listed, each once, as they were.
        List<Throwable> uncaught = AppRun.uncaught();
        welcome.finish();
        AppRun.waitFor(() -> !((RecyclerView) shown.findViewById(ViewIds.rvBookmark)).isAnimating());
        assertEquals(List.of(), uncaught);
        assertEquals(before, AppRun.texts(shown));
    }

    @Test
    public void surveyWithNoAnswerAtAllIsNotSubmitted() throws Exception {
        Activity dashboard = SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Activity list = SurveyRun.openMenu(dashboard, "Surveys");
        FragmentActivity poll = SurveyRun.start(list, SurveyRun.row(list.findViewById(ViewIds.lvInteractions), "Lunch poll"));
        View question = SurveyRun.page(poll, "What should Friday's lunch be?");
        // Its one question is optional, but a submission needs at least one answer.
        SurveyRun.next(question);
        assertTrue(AppRun.texts(poll).contains(poll.getString(StringResources.err_survey_submission)));
        assertEquals(1, AppRun.table("surveySubmissions").size());
    }

    @Test
    public void dropdownQuestionWithoutAnswersShowsItsPlaceholder() throws Exception {
        Activity dashboard = SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        // The hub's admin has made the poll's question a dropdown and not yet given it options:
        // the server sends the question with no answers.
        AppRun.standIn("PUT", "/standins/table/surveyForms/405", "{\"section\": [{\"id\": 5, \"name\": \"Poll\", \"questions\": "
                + "[{\"id\": 5001, \"questionType\": 7, \"position\": 1, \"mandatory\": false, \"questionText\": \"Which team are you in?\"}]}]}");
        Activity list = SurveyRun.openMenu(dashboard, "Surveys");
        FragmentActivity poll = SurveyRun.start(list, SurveyRun.row(list.findViewById(ViewIds.lvInteractions), "Lunch poll"));
        View question = SurveyRun.page(poll, "Which team are you in?");
        SurveyRun.settle(question);
        // The page shows its dropdown, closed on the placeholder that asks for an answer.
        assertTrue(AppRun.texts(question).toString(), SurveyRun.readable(question, poll.getString(StringResources.select_answer)));
    }

    /**
     * A dropdown question shown again, when the survey screen is made again (the phone turned),
     * lists its placeholder once, then its answers.
     */
    @Test
    public void dropdownShownAgainListsItsPlaceholderOnce() throws Exception {
        Activity dashboard = SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        // The hub's admin has made the poll's question a dropdown of two teams.
        AppRun.standIn("PUT", "/standins/table/surveyForms/405", "{\"section\": [{\"id\": 5, \"name\": \"Poll\", \"questions\": "
                + "[{\"id\": 5001, \"questionType\": 7, \"position\": 1, \"mandatory\": false, \"questionText\": \"Which team are you in?\", "
                + "\"answers\": [{\"id\": 71, \"answerText\": \"Engineering\", \"position\": 1}, {\"id\": 72, \"answerText\": \"Sales\", \"position\": 2}]}]}]}");
        Activity list = SurveyRun.openMenu(dashboard, "Surveys");
        FragmentActivity poll = SurveyRun.start(list, SurveyRun.row(list.findViewById(ViewIds.lvInteractions), "Lunch poll"));
        SurveyRun.settle(SurveyRun.page(poll, "Which team are you in?"));
        // The phone is turned: the survey screen is made again, its question's view with it.
        poll.recreate();
        AppRun.idle();
        FragmentActivity turned = (FragmentActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .stream().filter(screen -> screen instanceof SurveyActivity).findFirst().get();
        View question = SurveyRun.page(turned, "Which team are you in?");
        SurveyRun.settle(question);
        // The dropdown opened lists the placeholder, then the two teams.
        AppRun.tap(question.findViewById(ViewIds.spAnswers));
        SurveyRun.settle(question);
        View shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(List.of(turned.getString(StringResources.select_answer), "Engineering", "Sales"), AppRun.texts(shown));
    }

    /** A submission whose photo question holds no photo still shows the questions after it. */
    @Test
    public void submissionShowsTheQuestionAfterAPhotoAnsweredWithoutOne() throws Exception {
        Activity dashboard = SurveyRun.dashboard(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD);
        // The hub's admin has put the claim's photo first. Nora's claim holds no photo for it,
        // only the name of a file whose upload never finished.
        AppRun.standIn("PUT", "/standins/table/surveyForms/402", "{\"section\": [{\"id\": 2, \"name\": \"Claim\", \"questions\": ["
                + "{\"id\": 2004, \"questionType\": 8, \"questionSubType\": 0, \"position\": 1, \"mandatory\": false, \"questionText\": \"Photo of the receipt\"},"
                + "{\"id\": 2001, \"questionType\": 1, \"questionSubType\": 0, \"position\": 2, \"mandatory\": true, \"questionText\": \"What was the expense for?\"}]}]}");
        AppRun.standIn("PUT", "/standins/table/surveySubmissions/1", "{\"answers\": [{\"questionId\": 2004, \"value\": \"receipt.jpg\"},"
                + "{\"questionId\": 2001, \"value\": \"Train ticket to the customer\"}]}");
        Activity list = SurveyRun.openMenu(dashboard, "Forms");
        SurveyRun.pass(Duration.ofSeconds(1));
        AppRun.clickText(SurveyRun.row(list.findViewById(ViewIds.lvInteractions), "Expense claim"),
                list.getString(StringResources.your_submissions));
        assertTrue(AppRun.waitFor(() -> !SurveyRun.lists(list, ViewIds.rvSurveySubmission).isEmpty()));
        View claim = SurveyRun.row(SurveyRun.lists(list, ViewIds.rvSurveySubmission).get(0), "Nora Newcomer");
        // Her claim shows the photo's question, and after it the next question with her answer.
        List<String> row = AppRun.texts(claim);
        assertEquals(row.toString(), List.of("Q. Photo of the receipt", "Q. What was the expense for?"),
                row.stream().filter(text -> text.startsWith("Q. ")).collect(Collectors.toList()));
        assertTrue(row.toString(), SurveyRun.readable(claim, "Train ticket to the customer"));
    }

    @Test
    public void claimSentWithoutApprovalShowsNoStatusInTheRowThatShowedAPendingOne() throws Exception {
        Activity dashboard = SurveyRun.dashboard(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD);
        Activity list = SurveyRun.openMenu(dashboard, "Forms");
        SurveyRun.pass(Duration.ofSeconds(1));
        AppRun.clickText(SurveyRun.row(list.findViewById(ViewIds.lvInteractions), "Expense claim"),
                list.getString(StringResources.your_submissions));
        assertTrue(AppRun.waitFor(() -> !SurveyRun.lists(list, ViewIds.rvSurveySubmission).isEmpty()));
        RecyclerView own = SurveyRun.lists(list, ViewIds.rvSurveySubmission).get(0);
        // Nora's one claim waits for approval.
        assertTrue(AppRun.texts(SurveyRun.row(own, "Train ticket to the customer")).contains("Pending"));
        // The hub's admin stops asking approval for claims, and Nora sends one more from her other
        // device, as the app sends one: it is stored without approval.
        AppRun.standIn("PUT", "/standins/table/surveyForms/402", "{\"needsApproval\": false}");
        RecognitionJobsTest.postAs(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD, "/app/forms/402", JsonParser.parseString(
                "{\"timeTaken\": 30, \"answers\": [{\"questionId\": 2001, \"value\": \"Lunch with the customer\"}]}").getAsJsonObject());
        assertTrue(PlacesSteps.pullsToRefresh(own, "Train ticket to the customer", "API GET /app/forms/402/submissions/2"));
        assertTrue(AppRun.waitFor(() -> AppRun.findText(own, "Lunch with the customer") != null));
        // The new claim comes first, in the row that showed the pending one; it shows no status.
        List<String> sent = AppRun.texts(SurveyRun.row(own, "Lunch with the customer"));
        assertFalse(sent.toString(), sent.contains("Pending"));
        assertTrue(AppRun.texts(SurveyRun.row(own, "Train ticket to the customer")).contains("Pending"));
    }

    /** My bookmarks, opened from the dashboard's drawer, once it lists the expense claim. */
    private static BookmarkFragment openMyBookmarks(Activity dashboard) throws Exception {
        AppRun.openDrawerItem((DashboardActivity) dashboard, "My bookmarks");
        FragmentActivity screen = (FragmentActivity) AppRun.next(dashboard);
        BookmarkFragment[] bookmarks = new BookmarkFragment[1];
        AppRun.waitFor(() -> (bookmarks[0] = (BookmarkFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof BookmarkFragment).findFirst().orElse(null)) != null
                && bookmarks[0].getView() != null && AppRun.findText(bookmarks[0].getView(), "Expense claim") != null);
        return bookmarks[0];
    }

    /** Whether a picker's row shows its mark: the round shape, with a size, and its tick inside. */
    private static boolean marked(View row) {
        View mark = row.findViewById(ViewIds.rlSelected);
        ImageView tick = row.findViewById(ViewIds.tvSelected);
        return mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0 && mark.getBackground() != null
                && tick.getParent() == mark && tick.getDrawable() != null;
    }

    /** The shown card (SurveyView) of the interaction with this title under a view, or null. */
    private static View card(View root, String title) {
        return AppRun.find(root, view -> view instanceof SurveyView && AppRun.findText(view, title) != null);
    }

    /** The drawable a card's bookmark icon shows, by its resource; 0 when it shows none. */
    private static int bookmarkIcon(View card) {
        ImageView icon = card.findViewById(ViewIds.ivBookmark);
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** The row with this id of one of the stand-in's tables. */
    private static JsonObject row(String table, int id) throws Exception {
        for (JsonElement row : AppRun.table(table)) {
            if (row.getAsJsonObject().get("id").getAsInt() == id) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("No row " + id + " in " + table);
    }
}

/*
 * Robolectric tests drive the app's recognition (Kudos) screens from start to finish. They sign in
 * through AppRun, tap views by their visible text, poll with AppRun.waitFor until asynchronous
 * loads land, and then assert on rendered texts, fragment classes and the rows of the server's
 * "recognitions" table, which AppRun.table reads back. The helpers chain: openRecognitions returns
 * a loaded tab with its tour dismissed, openComposer starts the composer from that tab, and
 * pickTemplate and pickPerson fill the composer so a test only supplies the message. postAs acts
 * as a second device and changes server data behind the signed-in UI. shown reads whichever
 * fragment fills the dashboard's container, and the tests poll it after each navigation tap.
 */
package com.cybenex.socialfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.fragments.MilestoneFragment;
import com.cybenex.dashboard.fragments.ProfileFragment;
import com.cybenex.dashboard.fragments.RecognitionFragment;
import com.cybenex.app.activities.EnterKeyScreenActivity;
import com.cybenex.app.activities.LoginActivity;
import com.cybenex.content.activities.HEPostRecognition;
import com.cybenex.content.activities.RecognitionNotificationActivity;
import com.cybenex.content.new_models.RecognitionTemplate;
import com.cybenex.publiccontent.activities.PublicContentActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import app.comments.ContentListFragment;
import app.comments.RecognitionDetailFragment;
import app.comments.UserRecognitionsFragment;
import comment.RecognitionDialog;
import app.ui.MilestoneFilterSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.resources3.StringResources;
import app.resources3.ViewIds;

/** Recognitions and milestones, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionJobsTest {

    /** Signs the admin in and opens the dashboard's recognitions tab. */
    static RecognitionFragment openRecognitions() throws Exception {
        // signedIn returns a plain Activity, and the cast assumes the admin lands on the dashboard
        // after signing in.
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        RecognitionFragment tab = (RecognitionFragment) AppRun.openTab(dashboard, "Kudos");
        // Waiting for content id 302 makes sure the list holds server data before any text lookup,
        // instead of an empty or still-loading list.
        AppRun.waitFor(() -> tab.contents != null && tab.contents.stream().anyMatch(c -> c.getContentId() == 302));
        // A first visit shows the tab's tour over it, which the user skips first.
        View tour = dashboard.findViewById(ViewIds.targetLayoutRecognition);
        // The tour only appears after the tab has loaded, so a Skip tap sent before it is visible
        // would find no text to click.
        AppRun.waitFor(() -> tour.getVisibility() == View.VISIBLE);
        AppRun.clickText(tour, dashboard.getString(StringResources.skip1));
        return tab;
    }

    @Test
    public void recognitionsFeedShowsRecognitionsAndTheBirthdaysNewestFirst() throws Exception {
        RecognitionFragment tab = openRecognitions();
        // AppRun.texts flattens the visible strings in screen order, so the index comparisons
        // below check vertical ordering.
        List<String> texts = AppRun.texts(tab.recyclerView);
        System.out.println("Recognitions " + texts);
        int birthdays = texts.indexOf("Birthdays");
        int newer = texts.indexOf("Ada fixed the build before anyone noticed.");
        int older = texts.indexOf("Thanks for covering the release night, Nora!");
        // Each missing text yields -1 and breaks the chain. For example, indexes 2, 5 and 9 pass,
        // but newer = -1 fails at birthdays < newer.
        assertTrue(texts.toString(), birthdays >= 0 && birthdays < newer && newer < older);
        // The text right after the Birthdays heading is the first celebrated user's name on that
        // card.
        assertEquals("Nora N.", texts.get(birthdays + 1));
        assertTrue(texts.containsAll(List.of("Above and Beyond", "Team Player")));

        // The featured strip on top holds Ada's featured recognition, whose tap opens it.
        View strip = tab.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(ViewIds.mCustomViewPagerLayout);
        assertTrue(AppRun.texts(strip).contains("Above and Beyond"));
        SocialFeedJobsTest.clickText(strip, "Above and Beyond");
        DashboardActivity dashboard = (DashboardActivity) tab.requireActivity();
        // waitFor's boolean is asserted, so the test fails if the detail never shows the giver's
        // name, not only if it shows the wrong fragment.
        assertTrue(AppRun.waitFor(() -> shown(dashboard) instanceof RecognitionDetailFragment
                && AppRun.texts(shown(dashboard).requireView()).contains("Ada Admin")));
        WebView message = shown(dashboard).requireView().findViewById(ViewIds.webview);
        // The message body reaches the WebView through loadDataWithBaseURL, which Robolectric's
        // shadow records. The value is null until the detail loads the message, hence the null
        // check inside the poll.
        assertTrue(AppRun.waitFor(() -> shadowOf(message).getLastLoadDataWithBaseURL() != null
                && shadowOf(message).getLastLoadDataWithBaseURL().data.contains("Ada fixed the build before anyone noticed.")));
    }

    @Test
    public void birthdaysCardOpensTheMilestoneWithItsUsers() throws Exception {
        RecognitionFragment tab = openRecognitions();
        // The user's name on the Birthdays card is the tap target that opens the milestone.
        AppRun.clickText(tab.recyclerView, "Nora N.");
        DashboardActivity dashboard = (DashboardActivity) tab.requireActivity();
        // This wait is not asserted; the assertion at the end re-checks the same condition on a
        // fresh snapshot.
        AppRun.waitFor(() -> shown(dashboard) instanceof MilestoneFragment
                && AppRun.texts(shown(dashboard).requireView()).stream().anyMatch(t -> t.contains("Nora")));
        List<String> texts = AppRun.texts(shown(dashboard).requireView());
        System.out.println("Milestone " + texts);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Nora")));

        // The filter's years are the birthdays' campaigns: 2025's birthdays are Ada's.
        MilestoneFragment milestone = (MilestoneFragment) shown(dashboard);
        SocialFeedJobsTest.clickText(milestone.requireView(), "Filter");
        // Idling lets the filter sheet's fragment transaction run, so the lookup below finds it
        // and requireView does not throw.
        AppRun.idle();
        // The sheet is a DialogFragment in the milestone's child fragment manager, tagged with its
        // class name.
        View sheet = ((DialogFragment) milestone.getChildFragmentManager()
                .findFragmentByTag(MilestoneFilterSheet.class.getName())).requireView();
        SocialFeedJobsTest.clickText(sheet, "Year");
        assertTrue(AppRun.waitFor(() -> {
            // The sheet is laid out again on each poll, so rows added after the Year tap become
            // measurable and show up in the texts.
            AppRun.layOut(sheet);
            return AppRun.texts(sheet).contains("2025");
        }));
        SocialFeedJobsTest.clickText(sheet, "2025");
        SocialFeedJobsTest.clickText(sheet, "Apply");
        // After Apply, the list must show the admin and no longer the other user, and the year
        // label must match the choice.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(milestone.requireView()).stream().anyMatch(t -> t.contains("Ada"))));
        assertFalse(AppRun.texts(milestone.requireView()).stream().anyMatch(t -> t.contains("Nora")));
        assertEquals("2025", ((TextView) milestone.requireView().findViewById(ViewIds.tvYearMilestone)).getText().toString());
    }

    @Test
    public void aRecognitionsTextOpensItsDetail() throws Exception {
        RecognitionFragment tab = openRecognitions();
        // A tap on the message text itself, not on the card's title, must open the detail.
        AppRun.clickText(tab.recyclerView, "Ada fixed the build before anyone noticed.");
        DashboardActivity dashboard = (DashboardActivity) tab.requireActivity();
        AppRun.waitFor(() -> shown(dashboard) instanceof RecognitionDetailFragment
                && AppRun.texts(shown(dashboard).requireView()).contains("Above and Beyond"));
        assertEquals(RecognitionDetailFragment.class, shown(dashboard).getClass());
        List<String> texts = AppRun.texts(shown(dashboard).requireView());
        WebView message = shown(dashboard).requireView().findViewById(ViewIds.webview);
        System.out.println("Recognition detail " + texts);
        // "1 People Applauded" is the applause count label for a single like.
        assertTrue(texts.toString(), texts.containsAll(List.of("Above and Beyond", "Ada Admin", "1 People Applauded")));
        assertTrue(shadowOf(message).getLastLoadDataWithBaseURL().data.contains("Ada fixed the build before anyone noticed."));
        // Nora's recognition was approved by Ada, who reads it here.
        Fragment detail = shown(dashboard);
        // The title is built from four parts: the giver's name, the possessive string, the
        // approved-by phrase and the "you" string, because the signed-in admin is the approver.
        assertEquals("Nora" + detail.getString(StringResources.s) + detail.getString(StringResources.recognition_has_been_approved_by)
                + detail.getString(StringResources.you), ((TextView) detail.requireView().findViewById(ViewIds.text_Title)).getText().toString());
        // The header names who gave it, with her initials' badge and its date; a tap on her name
        // opens her profile.
        View header = detail.requireView().findViewById(ViewIds.app_bar);
        System.out.println("Recognition header " + AppRun.texts(header));
        assertEquals("Nora Newcomer", ((TextView) header.findViewById(ViewIds.tvUserName)).getText().toString());
        UserProfileImageView picture = header.findViewById(ViewIds.ivUser);
        // The badge's initials are the first letters of the giver's two names.
        assertEquals("NN", picture.initials);
        // A non-null drawable shows the initials badge was actually rendered, not merely computed.
        assertNotNull(picture.getDrawable());
        assertEquals(" 2026-12-12T12:00:00.000Z", ((TextView) header.findViewById(ViewIds.tvLastSeen)).getText().toString());
        SocialFeedJobsTest.clickText(header, "Nora Newcomer");
        // A tap on the giver's name swaps the container to the giver's ProfileFragment; the wait
        // also requires their email to be rendered.
        AppRun.waitFor(() -> shown(dashboard) instanceof ProfileFragment
                && AppRun.texts(shown(dashboard).requireView()).contains("new@acme.example"));
        assertEquals(ProfileFragment.class, shown(dashboard).getClass());
        assertTrue(AppRun.texts(shown(dashboard).requireView()).toString(), AppRun.texts(shown(dashboard).requireView()).contains("new@acme.example"));
    }

    @Test
    public void recognitionReceivedSinceTheLastStartShowsOnceOnTheNextStart() throws Exception {
        // The key screen leads either to a public content screen or straight to login.
        Activity login = AppRun.enterKey((EnterKeyScreenActivity) AppRun.launch(), AppRun.KEY);
        // If the public content screen comes first, its sign-in text is tapped to reach
        // LoginActivity, which the cast below needs.
        if (login instanceof PublicContentActivity) {
            AppRun.clickText(login.findViewById(android.R.id.content), login.getString(StringResources.sign_in));
            login = AppRun.next(login);
        }
        // While Ada signs in, Nora recognizes her from her own device.
        JsonObject recognition = new JsonObject();
        recognition.addProperty("recognitionTypeId", 1);
        // User id 1 is the admin; the stored rows checked in other tests give the admin as userId
        // 1.
        recognition.add("recognizedUserIds", JsonParser.parseString("[1]"));
        recognition.addProperty("description", "Thanks for the late-night fix, Ada!");
        // The recognition is posted before the admin signs in, so it is new at the moment this
        // start happens.
        postAs(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD, "/app/recognition", recognition);

        AppRun.signIn((LoginActivity) login, AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        // next(Class) waits for the notification activity that follows sign-in.
        RecognitionNotificationActivity wish = AppRun.next(RecognitionNotificationActivity.class);
        // The card shows, and fades its parts in, once the greeting's animation has played;
        // Replay plays the animation again.
        List<Throwable> uncaught = AppRun.uncaught();
        AppRun.waitFor(() -> AppRun.texts(wish).contains("Thanks for the late-night fix, Ada!"));
        AppRun.idle();
        assertEquals(List.of(), uncaught);
        List<String> texts = AppRun.texts(wish);
        System.out.println("Wish " + texts);
        assertTrue(texts.toString(), texts.contains("Thanks for the late-night fix, Ada!")
                && texts.contains(wish.getString(StringResources.You_recognition_by) + " Nora Newcomer") && texts.contains("Team Player"));
        // Finds the stored row by its message; get() throws if no row matches.
        JsonObject stored = AppRun.table("recognitions").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(row -> row.get("message").getAsString().equals("Thanks for the late-night fix, Ada!")).findFirst().get();
        // Once the card has shown, the row's seenBy holds the admin's id 1.
        assertTrue(stored.toString(), stored.getAsJsonArray("seenBy").contains(new JsonPrimitive(1)));
        AppRun.clickText(wish.getWindow().getDecorView(), wish.getString(StringResources.replay));
        // Replay hides the message again while the animation restarts, so its text drops out of
        // the screen.
        assertFalse(AppRun.texts(wish).toString(), AppRun.texts(wish).contains("Thanks for the late-night fix, Ada!"));
    }

    @Test
    public void aRecognitionComposedFromTheKudosTabShowsFirstThereAndIsStored() throws Exception {
        RecognitionFragment tab = openRecognitions();
        // The template, recipient and message are all set before Submit, so every composer check
        // passes.
        HEPostRecognition compose = openComposer(tab);
        pickTemplate(compose, "Above and Beyond");
        pickPerson(compose, "nora", "Nora Newcomer");
        compose.messageInput.setText("Nora shipped the onboarding guide in a day.");
        AppRun.clickText(compose.getWindow().getDecorView(), compose.getString(StringResources.submit));
        // The composer finishes itself after a successful submit; the toast confirms it.
        AppRun.waitFor(compose::isFinishing);
        assertEquals(compose.getString(StringResources.submitted), ShadowToast.getTextOfLatestToast());

        // Back on the Kudos tab, the user pulls it to refresh.
        tab.onRefresh();
        assertTrue(AppRun.texts(tab.recyclerView).toString(),
                AppRun.waitFor(() -> AppRun.texts(tab.recyclerView).contains("Nora shipped the onboarding guide in a day.")));
        List<String> texts = AppRun.texts(tab.recyclerView);
        System.out.println("Recognitions after compose " + texts);
        int mine = texts.indexOf("Nora shipped the onboarding guide in a day.");
        // first is the index just after the "All" filter label, where the list's items begin.
        int first = texts.indexOf(tab.getString(StringResources.filter_all)) + 1;
        // The span from first up to the new message covers that card's texts above the message.
        // For example, with the filter at 3 and the message at 7, indexes 4 to 6 must hold the
        // recipient's name.
        assertTrue(texts.toString(), texts.subList(first, mine).contains("Nora Newcomer"));
        // The new recognition sits above the Birthdays card.
        assertTrue(texts.toString(), texts.subList(first, mine).contains("Above and Beyond") && mine < texts.indexOf("Birthdays"));
        JsonObject stored = AppRun.table("recognitions").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(row -> row.get("message").getAsString().equals("Nora shipped the onboarding guide in a day.")).findFirst().get();
        // The picked recipient is user 2, the chosen template is stored as id 2, and the giver is
        // the signed-in admin, id 1.
        assertEquals(stored.toString(), "[2]", stored.get("recognizedUserIds").toString());
        assertEquals(2, stored.get("templateId").getAsInt());
        assertEquals(1, stored.get("userId").getAsInt());
    }

    @Test
    public void submitNeedsATemplateAPersonAndAMessageAndStoresNothingWithoutThem() throws Exception {
        HEPostRecognition compose = openComposer(openRecognitions());
        // The row count taken before each submit proves that a refused submit stores nothing.
        int before = AppRun.table("recognitions").size();
        compose.messageInput.setText("Thanks!");
        AppRun.clickText(compose.getWindow().getDecorView(), compose.getString(StringResources.submit));
        // With no template chosen, the template check fires first even though a message is set.
        assertEquals(compose.getString(StringResources.error_select_recognition), ShadowToast.getTextOfLatestToast());
        pickTemplate(compose, "Team Player");
        AppRun.clickText(compose.getWindow().getDecorView(), compose.getString(StringResources.submit));
        // Once a template is set, the missing recipient triggers the next check, whose toast is a
        // literal string.
        assertEquals("Select user", ShadowToast.getTextOfLatestToast());
        AppRun.idle();
        // The composer stays open with Submit enabled so the user can correct the input.
        assertTrue(compose.submitButton.isEnabled() && !compose.isFinishing());
        assertEquals(before, AppRun.table("recognitions").size());

        // The backend refuses a recognition with no message, and the composer shows its answer.
        pickPerson(compose, "nora", "Nora Newcomer");
        // With a template and a recipient, an empty message gets past the composer's own checks to
        // the server. The server refuses it, and the composer shows the refusal in an AlertDialog.
        compose.messageInput.setText("");
        AppRun.clickText(compose.getWindow().getDecorView(), compose.getString(StringResources.submit));
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        List<String> alert = AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        System.out.println("Refused " + alert);
        assertTrue(alert.toString(), alert.contains("A recognition needs a message."));
        assertTrue(compose.submitButton.isEnabled() && !compose.isFinishing());
        assertEquals(before, AppRun.table("recognitions").size());
    }

    /**
     * A type's dialog open when the composer is made again (the phone turned) shows that type
     * again, and its Submit picks it on the composer made again.
     */
    @Test
    public void aRecognitionTypesDialogShowsAgainWhenTheComposerIsRecreated() throws Exception {
        HEPostRecognition compose = openComposer(openRecognitions());
        // Only the dialog is opened here, without confirming it, so the dialog is still showing
        // when the activity is recreated.
        AppRun.clickText(compose.templateList, "Team Player");
        AppRun.waitFor(() -> compose.getSupportFragmentManager().findFragmentByTag(RecognitionDialog.class.getName()) != null);
        // recreate() destroys and rebuilds the activity as a configuration change would; the
        // fragment manager restores the dialog fragment into the new instance.
        compose.recreate();
        AppRun.idle();
        // The new composer is reached through the restored dialog's owner activity, since the old
        // compose reference now points to the destroyed instance.
        HEPostRecognition turned = (HEPostRecognition) ShadowDialog.getLatestDialog().getOwnerActivity();
        assertNotSame(compose, turned);
        DialogFragment dialog = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag(RecognitionDialog.class.getName());
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(AppRun.texts(dialog.requireView()).toString(), AppRun.texts(dialog.requireView()).contains("Team Player"));
        SocialFeedJobsTest.clickText(dialog.requireView(), dialog.getString(StringResources.submit));
        AppRun.idle();
        // The confirmation lands on the recreated composer's selected-template view.
        assertEquals("Team Player", turned.selectedTemplateText.getText().toString());
    }

    /**
     * The profile's "Your recognitions": Received lists what the user received, Posted what the
     * user gave, newest first; a tab with none shows its empty state (the list's error row).
     */
    @Test
    public void yourRecognitionsListTheReceivedAndThePosted() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        // From her other device Ada recognizes Nora; the hub's admin rejects Nora's recognition of Ada.
        JsonObject recognition = new JsonObject();
        recognition.addProperty("recognitionTypeId", 2);
        recognition.add("recognizedUserIds", JsonParser.parseString("[2]"));
        recognition.addProperty("description", "Nora ran the fire drill without a hitch.");
        // The admin posts as another device; recipient id 2 matches the stored recipient in the
        // compose test.
        postAs(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD, "/app/recognition", recognition);
        // Row 302's status is changed directly on the server before the profile loads, and the
        // value is written as given.
        AppRun.standIn("PUT", "/standins/table/recognitions/302", "{\"status\": 6}");
        AppRun.openDrawerItem(dashboard, "Ada Admin");
        // The drawer item with the admin's name starts the profile activity, and next returns it.
        FragmentActivity profile = (FragmentActivity) AppRun.next(dashboard);
        View screen = profile.getWindow().getDecorView();
        AppRun.waitFor(() -> AppRun.findText(screen, "Your recognitions") != null);
        List<Throwable> uncaught = AppRun.uncaught();
        AppRun.clickText(screen, "Your recognitions");
        // get() throws if the recognitions fragment isn't attached after the tap.
        UserRecognitionsFragment tabs = (UserRecognitionsFragment) profile.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserRecognitionsFragment).findFirst().get();
        List<String> received = tabTexts(tabs, 0);
        List<String> posted = tabTexts(tabs, 1);
        System.out.println("Received " + received + " posted " + posted);
        assertTrue(uncaught.toString(), uncaught.isEmpty());
        // With nothing received, the Received tab shows exactly one row: its empty message.
        assertEquals(List.of(profile.getString(StringResources.empty_message_self_recognitions_received)), received);
        int newer = posted.indexOf("Nora ran the fire drill without a hitch.");
        // The new post must sit before the older one given to the same user.
        assertTrue(posted.toString(), newer >= 0 && newer < posted.indexOf("Thanks for covering the release night, Nora!"));
    }

    /** Taps a tab of "Your recognitions" and returns its texts once its list has loaded. */
    static List<String> tabTexts(UserRecognitionsFragment tabs, int tab) throws Exception {
        // Tab 0 is Received and tab 1 is Posted, as the caller uses them; the tab is found by its
        // adapter title.
        SocialFeedJobsTest.clickText(tabs.tabLayout, tabs.adapter.getPageTitle(tab).toString());
        ContentListFragment list = (ContentListFragment) tabs.adapter.getItem(tab);
        // The wait needs a non-empty contentList; a tab with nothing to show still meets it,
        // because the caller expects a single empty-state row there.
        AppRun.waitFor(() -> list.recyclerView != null && !list.contentList.isEmpty() && !AppRun.texts(list.recyclerView).isEmpty());
        return AppRun.texts(list.recyclerView);
    }

    /** Taps the Kudos tab's add button once the tab has loaded, and opens the composer it starts. */
    static HEPostRecognition openComposer(RecognitionFragment tab) throws Exception {
        // The add button is checked only once the refresh spinner has stopped.
        AppRun.waitFor(() -> !tab.swipeRefreshLayout.isRefreshing());
        assertEquals(View.VISIBLE, tab.addButton.getVisibility());
        // The add button, with its image, floats over the list's bottom end.
        assertNotNull(tab.addButton.getDrawable());
        Rect list = new Rect();
        Rect button = new Rect();
        tab.recyclerView.getGlobalVisibleRect(list);
        tab.addButton.getGlobalVisibleRect(button);
        // The button must lie inside the list and past its centre on both axes, that is in the
        // lower-right quarter. For example, a list of 0,0,1080,1920 has its centre at 540,960, so
        // a button at 900,1700,1040,1840 passes.
        assertTrue(list + " " + button, list.contains(button) && button.bottom > list.centerY() && button.right > list.centerX());
        // The button says what it does: a tap on its word opens the composer.
        AppRun.clickText(tab.requireView(), tab.getString(StringResources.give_recognition));
        HEPostRecognition compose = AppRun.next(HEPostRecognition.class);
        // The composer counts as ready once its template list shows a template.
        AppRun.waitFor(() -> AppRun.findText(compose.templateList, "Team Player") != null);
        return compose;
    }

    /**
     * Taps the composer's pick button, searches the user picker's toolbar for this text, taps the
     * user of this name and Done: the composer lists the one picked.
     */
    static void pickPerson(HEPostRecognition compose, String search, String name) throws Exception {
        AppRun.clickText(compose.getWindow().getDecorView(), compose.getString(StringResources.pick_user));
        // next(compose) returns the user picker started from the composer.
        Activity picker = AppRun.next(compose);
        AppRun.search(picker, search);
        View found = picker.findViewById(ViewIds.rvUserSearch);
        assertTrue(AppRun.waitFor(() -> {
            // The results list is laid out on each poll, so search results that arrive later
            // become findable.
            AppRun.layOut(found);
            return AppRun.findText(found, name) != null;
        }));
        AppRun.clickText(found, name);
        AppRun.clickText(picker.getWindow().getDecorView(), picker.getString(StringResources.done));
        // Delivers the picker's result code and intent to the composer, as the picker's finish
        // would deliver its result.
        shadowOf(compose).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.idle();
        // The composer's text must equal exactly this name, so one user was picked.
        assertEquals(name, compose.recognizedUsersText.getText().toString());
    }

    /** Swipes the composer's templates to one, taps it and confirms it in the dialog that shows it. */
    static void pickTemplate(HEPostRecognition compose, String title) throws Exception {
        // The list is scrolled to the template's index in the composer's templates, so a title off
        // screen can be found and tapped.
        compose.templateList.scrollToPosition(compose.templates.stream().map(RecognitionTemplate::getTitle).toList().indexOf(title));
        AppRun.waitFor(() -> AppRun.findText(compose.templateList, title) != null);
        AppRun.clickText(compose.templateList, title);
        // Tapping a template adds a RecognitionDialog tagged with its class name; confirming in it
        // sets the selection.
        AppRun.waitFor(() -> compose.getSupportFragmentManager().findFragmentByTag(RecognitionDialog.class.getName()) != null);
        DialogFragment dialog = (DialogFragment) compose.getSupportFragmentManager().findFragmentByTag(RecognitionDialog.class.getName());
        assertTrue(AppRun.texts(dialog.requireView()).contains(title));
        SocialFeedJobsTest.clickText(dialog.requireView(), dialog.getString(StringResources.submit));
        AppRun.idle();
        assertEquals(title, compose.selectedTemplateText.getText().toString());
    }

    @Test
    public void aRecognitionIsApplaudedFromTheKudosTab() throws Exception {
        RecognitionFragment tab = openRecognitions();
        android.view.View card = AppRun.findText(tab.recyclerView, "Thanks for covering the release night, Nora!");
        // The walk goes up from the message text until an ancestor holds the like layout, which is
        // the whole card.
        while (card.findViewById(ViewIds.rlLike) == null) {
            card = (android.view.View) card.getParent();
        }
        SocialFeedJobsTest.clickText(card, "Like");
        // Item 301 must become liked with exactly one like in the tab's contents.
        AppRun.waitFor(() -> tab.contents.stream().anyMatch(c -> c.getContentId() == 301 && c.isLiked() && c.getLikeCount() == 1));
        System.out.println("Applauded " + AppRun.texts(tab.recyclerView));
        // The server row records the admin's id 1 as the only liker.
        assertEquals("[1]", SocialFeedJobsTest.row(AppRun.table("recognitions"), 301).get("likedBy").toString());
        List<String> texts = AppRun.texts(tab.recyclerView);
        // "You Applauded" must sit right next to the message, on either side, since only the
        // distance of 1 is checked.
        assertTrue(texts.toString(), Math.abs(texts.indexOf("You Applauded") - texts.indexOf("Thanks for covering the release night, Nora!")) == 1);
    }

    /** Off the network Kudos shows no connection; once back, Try again lists the recognitions. */
    @Test
    public void kudosOffTheNetworkShowsNoConnectionUntilTryAgain() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        // The server is set unreachable before the tab opens, so its first load fails.
        AppRun.setStandInUp(false);
        RecognitionFragment tab = (RecognitionFragment) AppRun.openTab(dashboard, "Kudos");
        String noConnection = dashboard.getString(StringResources.no_internet);
        AppRun.waitFor(() -> AppRun.findText(tab.recyclerView, noConnection) != null);
        System.out.println("Kudos, off the network: " + AppRun.texts(tab.recyclerView));
        assertNotNull(AppRun.findText(tab.recyclerView, noConnection));

        AppRun.setStandInUp(true);
        // Try again reloads the list once the server is reachable again.
        AppRun.clickText(tab.recyclerView, dashboard.getString(StringResources.try_again));
        AppRun.waitFor(() -> AppRun.texts(tab.recyclerView).contains("Ada fixed the build before anyone noticed."));
        assertTrue(AppRun.texts(tab.recyclerView).contains("Ada fixed the build before anyone noticed."));
        // The no-connection row is gone after the reload.
        assertNull(AppRun.findText(tab.recyclerView, noConnection));
    }

    /**
     * On a first visit the Kudos tab shows its tour of the add button once; Skip ends it, and the
     * tab opened again shows it no more.
     */
    @Test
    public void kudosTourShowsOnce() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        AppRun.openTab(dashboard, "Kudos");
        // The tour is a dashboard view, so the same reference can be checked after the tab is
        // opened again.
        View tour = dashboard.findViewById(ViewIds.targetLayoutRecognition);
        AppRun.waitFor(() -> tour.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tour.getVisibility());
        AppRun.clickText(tour, dashboard.getString(StringResources.skip1));
        assertEquals(View.GONE, tour.getVisibility());

        // The Alerts tab's own tour is skipped so that it does not cover the dashboard when
        // switching back.
        AppRun.skipTour(AppRun.openTab(dashboard, "Alerts"));
        AppRun.openTab(dashboard, "Kudos");
        assertEquals(View.GONE, tour.getVisibility());
    }

    /** Signs a user in at the stand-in, as that user's own device would, and posts JSON with their token. */
    public static JsonElement postAs(String email, String password, String path, JsonObject body) throws Exception {
        // The credentials go form-encoded to /auth/token, and URLEncoder escapes characters such
        // as '+' and '@' (for example "a+b@x" becomes "a%2Bb%40x"). The accessToken field of the
        // reply is that user's token.
        String token = AppRun.standIn("POST", "/auth/token", "email=" + URLEncoder.encode(email, StandardCharsets.UTF_8)
                + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8)).getAsJsonObject().get("accessToken").getAsString();
        // A direct HttpURLConnection posts apart from the app's own session, using the other
        // user's bearer token.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppRun.API + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Authorization", "Bearer " + token);
        // try-with-resources closes the output stream, which completes the request body.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the response is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The reply is parsed as JSON and returned; the callers in this class ignore it.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The fragment the dashboard shows now. */
    static Fragment shown(DashboardActivity dashboard) {
        // The container holds one screen at a time, and the lookup returns the fragment most
        // recently added there, or null if none.
        return dashboard.getSupportFragmentManager().findFragmentById(ViewIds.framelayout_fragment_container);
    }
}

package com.cybenex.interactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.NotificationsFragment;
import com.cybenex.dashboard.fragments.RecognitionFragment;
import com.cybenex.dashboard.fragments.SocialFeedTabFragment;
import com.cybenex.interactions.approvalflow.activities.ApprovalFlowActivity;
import com.cybenex.socialfeed.RecognitionJobsTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import app.comments.ContentDetailFragment;
import app.comments.RecognitionDetailFragment;
import app.resources3.StringResources;
import app.resources3.ViewIds;

/**
 * A form submission, a recognition or a post waiting for approval, approved or rejected
 * from the approvals screen, and its new state shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {

    /** The newest post of the seed, first in Team Feed while no newer one is published. */
    private static final String NEWEST_POST = "Guten Morgen zusammen! Der Kaffee ist fertig.";

    /** The approvals screen (tabs Pending, Approved, Rejected) the run opened. */
    private Activity flow;
    /** The approvals screen's pending list. */
    private RecyclerView pending;

    @Test
    public void pendingFormSubmissionIsApproved() throws Exception {
        Activity submission = openPendingSubmission();
        AppRun.clickText(submission.getWindow().getDecorView(), submission.getString(StringResources.Approve));
        // The submission screen tells who approved it, and the approvals screen's lists reload:
        // the submission leaves the pending tab for the approved one.
        assertStatusLine(submission, StringResources.request_has_been_approved_by);
        assertDecided(submission.getWindow().getDecorView());
        assertTrue(AppRun.texts(decidedRow(submission, 1, "Expense claim")).contains("Nora Newcomer"));
        assertFalse(AppRun.texts(pending).contains("Expense claim"));
        // The rejected tab lists the rejected submissions only: none.
        assertFalse(AppRun.texts(SurveyRun.lists(flow, ViewIds.recycler_view).get(2)).contains("Expense claim"));
        JsonObject stored = AppRun.table("surveySubmissions").get(0).getAsJsonObject();
        assertEquals(1, stored.get("approvalStatus").getAsInt());
        assertEquals(1, stored.get("approvalStatusChangedBy").getAsInt());
    }

    @Test
    public void pendingFormSubmissionIsRejected() throws Exception {
        Activity submission = openPendingSubmission();
        AppRun.clickText(submission.getWindow().getDecorView(), submission.getString(StringResources.reject));
        assertStatusLine(submission, StringResources.request_has_been_rejected_by);
        assertDecided(submission.getWindow().getDecorView());
        assertTrue(AppRun.texts(decidedRow(submission, 2, "Expense claim")).contains("Nora Newcomer"));
        assertEquals(2, AppRun.table("surveySubmissions").get(0).getAsJsonObject().get("approvalStatus").getAsInt());
        // The approvals screen's back, its chevron, leaves it.
        AppRun.tap(flow.findViewById(ViewIds.ivBack));
        assertTrue(AppRun.waitFor(flow::isFinishing));
    }

    /**
     * Nora recognizes Ada with a Spot Award, a kind the hub reviews: Kudos leaves it out, Your
     * approvals counts it under Recognition Approvals, its detail asks Ada to review it, and
     * Approve publishes it in Kudos with Ada as its reviewer.
     */
    @Test
    public void recognitionThatNeedsApprovalIsPublishedOnceApproved() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        JsonObject recognition = new JsonObject();
        recognition.addProperty("recognitionTypeId", 3);
        recognition.add("recognizedUserIds", JsonParser.parseString("[1]"));
        recognition.addProperty("description", "Ada kept the release calm all night.");
        int id = RecognitionJobsTest.postAs(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD, "/app/recognition", recognition)
                .getAsJsonObject().getAsJsonObject("data").get("id").getAsInt();
        RecognitionFragment kudos = (RecognitionFragment) AppRun.openTab(dashboard, "Kudos");
        assertTrue(AppRun.waitFor(() -> kudos.contents != null && kudos.contents.stream().anyMatch(c -> c.getContentId() == 302)));
        assertFalse(AppRun.texts(kudos.recyclerView).contains("Ada kept the release calm all night."));

        View row = openApprovals(dashboard, "Recognition Approvals", "Spot Award");
        assertTrue(AppRun.texts(row).contains("Nora Newcomer"));
        AppRun.tap(row);
        FragmentActivity shown = (FragmentActivity) AppRun.next(flow);
        RecognitionDetailFragment detail = (RecognitionDetailFragment) shown.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof RecognitionDetailFragment).findFirst().get();
        TextView review = detail.requireView().findViewById(ViewIds.txt_review);
        String asked = detail.getString(StringResources.review_this) + "'Spot Award' " + detail.getString(StringResources.submitted_by)
                + " Nora" + detail.getString(StringResources.approve_publish);
        AppRun.waitFor(() -> review.getText().toString().equals(asked));
        assertEquals(asked, review.getText().toString());
        assertTrue(detail.requireView().findViewById(ViewIds.btn_reject).isShown());
        // The buttons take a tap a moment after the screen shows (DebouncedClickListener).
        SurveyRun.pass(Duration.ofSeconds(1));
        AppRun.clickText(detail.requireView(), detail.getString(StringResources.Approve));
        TextView title = detail.requireView().findViewById(ViewIds.text_Title);
        String approved = "Nora" + detail.getString(StringResources.s) + detail.getString(StringResources.recognition_has_been_approved_by)
                + detail.getString(StringResources.you);
        AppRun.waitFor(() -> title.getText().toString().equals(approved));
        assertEquals(approved, title.getText().toString());
        // The review prompt and both buttons are gone: a second decision can't be sent.
        assertFalse(review.isShown());
        assertDecided(detail.requireView());
        JsonObject stored = row(AppRun.table("recognitions"), id);
        assertEquals(1, stored.get("status").getAsInt());
        assertEquals(1, stored.get("reviewedBy").getAsInt());
        // The approvals reload: the Approved tab lists it.
        assertTrue(AppRun.texts(decidedRow(shown, 1, "Spot Award")).contains("Nora Newcomer"));

        RecognitionFragment published = (RecognitionFragment) AppRun.openTab(dashboard, "Kudos");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(published.recyclerView).contains("Ada kept the release calm all night.")));
    }

    /**
     * Nora posts in Shout-outs, a channel the hub reviews: Team Feed leaves the post out, Your
     * approvals counts it under Post Approvals, its detail asks Ada to review it, and Reject
     * keeps it out of Team Feed.
     */
    @Test
    public void postInAModeratedChannelStaysOutOfTheFeedOnceRejected() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        JsonObject post = new JsonObject();
        post.addProperty("postText", "Thanks to the night shift for a quiet release.");
        post.addProperty("channelId", 4);
        int id = RecognitionJobsTest.postAs(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD, "/app/social/posts", post)
                .getAsJsonObject().getAsJsonObject("data").get("id").getAsInt();
        SocialFeedTabFragment feed = (SocialFeedTabFragment) AppRun.skipTour(AppRun.openTab(dashboard, "Team Feed"));
        assertTrue(AppRun.waitFor(() -> !feed.feedList.isEmpty()));
        assertFalse(shows(feed.feedRecyclerView, "Thanks to the night shift for a quiet release."));

        View row = openApprovals(dashboard, "Post Approvals", "Thanks to the night shift for a quiet release.");
        assertTrue(AppRun.texts(row).contains("Nora Newcomer"));
        AppRun.tap(row);
        Activity detail = AppRun.next(flow);
        // The detail shows the post under review (its text in the content's body), with the
        // approval strip below it.
        WebView body = ((ContentDetailFragment) ((FragmentActivity) detail).getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ContentDetailFragment).findFirst().get()).webView;
        AppRun.waitFor(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        assertTrue(body.isShown());
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Thanks to the night shift for a quiet release."));
        TextView message = detail.findViewById(ViewIds.tv_approve_rej_message);
        String asked = detail.getString(StringResources.review_this) + detail.getString(StringResources.title_content).toLowerCase()
                + " " + detail.getString(StringResources.submitted_by) + " Nora" + detail.getString(StringResources.approve_publish);
        AppRun.waitFor(() -> message.getText().toString().equals(asked));
        assertEquals(asked, message.getText().toString());
        assertTrue(detail.findViewById(ViewIds.btn_approve).isShown());
        // The buttons take a tap a moment after the screen shows (DebouncedClickListener).
        SurveyRun.pass(Duration.ofSeconds(1));
        AppRun.clickText(detail.getWindow().getDecorView(), detail.getString(StringResources.reject));
        String rejected = "Nora" + detail.getString(StringResources.s) + detail.getString(StringResources.content_has_been_rejected_by)
                + detail.getString(StringResources.you);
        AppRun.waitFor(() -> message.getText().toString().equals(rejected));
        assertEquals(rejected, message.getText().toString());
        assertDecided(detail.getWindow().getDecorView());
        JsonObject stored = row(AppRun.table("socialPosts"), id);
        assertEquals(6, stored.get("status").getAsInt());
        assertEquals(1, stored.get("reviewedBy").getAsInt());

        SocialFeedTabFragment after = (SocialFeedTabFragment) AppRun.openTab(dashboard, "Team Feed");
        assertTrue(AppRun.waitFor(() -> shows(after.feedRecyclerView, NEWEST_POST)));
        assertFalse(shows(after.feedRecyclerView, "Thanks to the night shift for a quiet release."));
    }

    /**
     * Nora may decide no approval: her Alerts tab counts none pending and offers no approvals line.
     */
    @Test
    public void userWhoDecidesNoApprovalsIsOfferedNone() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) SurveyRun.dashboard(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD);
        NotificationsFragment alerts = (NotificationsFragment) AppRun.skipTour(AppRun.openTab(dashboard, "Alerts"));
        AppRun.waitFor(() -> alerts.viewModel.getApprovalsCountData().getValue() != null);
        assertEquals(0, alerts.viewModel.getApprovalsCountData().getValue().getTotalPendingApprovalCount());
        assertFalse(alerts.requireView().findViewById(ViewIds.llPendingApproval).isShown());
    }

    /**
     * Alerts tab, its pending approvals, Form Approvals: the pending list shows Nora's expense
     * claim; a tap opens the submission, pending; returns the submission screen.
     */
    private Activity openPendingSubmission() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        View row = openApprovals(dashboard, "Form Approvals", "Expense claim");
        assertTrue(AppRun.texts(row).contains("Nora Newcomer"));
        // The claim submitted on 10 Dec 2026 at 08:30 UTC shows how long ago that was.
        List<String> rowTexts = AppRun.texts(row);
        assertFalse(rowTexts.toString(), rowTexts.contains("2026-12-10T08:30:00.000Z"));
        assertTrue(rowTexts.toString(), rowTexts.stream().anyMatch(text -> text.endsWith(flow.getString(StringResources.ago))));

        AppRun.tap(row);
        Activity submission = AppRun.next(flow);
        RecyclerView shown = SurveyRun.lists(submission, ViewIds.rvSurveySubmission).get(0);
        View claim = SurveyRun.row(shown, "Nora Newcomer");
        assertTrue(AppRun.texts(claim).contains("Pending"));
        // The approver reads Nora's answer before deciding.
        assertTrue(SurveyRun.readable(claim, "Train ticket to the customer"));
        return submission;
    }

    /**
     * Alerts tab, its pending approvals: Your approvals shows the entry with one pending; a tap
     * opens its approvals (tabs Pending, Approved, Rejected); returns the pending row that shows
     * the title.
     */
    private View openApprovals(DashboardActivity dashboard, String entry, String title) throws Exception {
        AppRun.skipTour(AppRun.openTab(dashboard, "Alerts"));
        List<Throwable> uncaught = AppRun.uncaught();
        View pendingLine = dashboard.findViewById(ViewIds.llPendingApproval);
        AppRun.waitFor(pendingLine::isShown);
        AppRun.tap(pendingLine);
        Activity yours = AppRun.next(dashboard);
        SurveyRun.pass(Duration.ofSeconds(1));
        RecyclerView entries = SurveyRun.lists(yours, ViewIds.rvMenu).get(0);
        assertTrue(AppRun.texts(SurveyRun.row(entries, entry)).contains("1 Pending"));
        assertEquals(List.of(), uncaught);
        AppRun.clickText(yours.getWindow().getDecorView(), entry);
        flow = AppRun.next(yours);
        assertEquals(ApprovalFlowActivity.class, flow.getClass());
        AppRun.waitFor(() -> !SurveyRun.lists(flow, ViewIds.recycler_view).isEmpty());
        pending = SurveyRun.lists(flow, ViewIds.recycler_view).get(0);
        return SurveyRun.row(pending, title);
    }

    /**
     * Goes back from the decided item to the approvals screen and opens its tab (1 Approved, 2
     * Rejected); returns that tab's row that shows the title.
     */
    private View decidedRow(Activity decided, int tab, String title) throws Exception {
        decided.finish();
        AppRun.clickText(flow.getWindow().getDecorView(), flow.getString(tab == 1 ? StringResources.approved : StringResources.rejected));
        return SurveyRun.row(SurveyRun.lists(flow, ViewIds.recycler_view).get(tab), title);
    }

    /** Whether a list shows this text (a post's text, which the feed shows with a space after it). */
    private static boolean shows(View list, String text) {
        return AppRun.texts(list).stream().anyMatch(shown -> shown.trim().equals(text));
    }

    /** The row of a table of the stand-in with this id. */
    private static JsonObject row(JsonArray rows, int id) {
        return rows.asList().stream().map(JsonElement::getAsJsonObject).filter(r -> r.get("id").getAsInt() == id).findFirst().get();
    }

    /** After a decision the screen shows neither Approve nor Reject. */
    private static void assertDecided(View screen) {
        assertNull(AppRun.findText(screen, screen.getContext().getString(StringResources.Approve)));
        assertNull(AppRun.findText(screen, screen.getContext().getString(StringResources.reject)));
    }

    /** Waits for the submission screen's status line to tell of the decision, made by the user. */
    private static void assertStatusLine(Activity submission, int decision) throws InterruptedException {
        TextView status = submission.findViewById(ViewIds.approve_status);
        String decided = submission.getString(decision);
        AppRun.waitFor(() -> status.getText().toString().contains(decided));
        assertTrue(status.getText().toString(), status.getText().toString().endsWith(decided + "You"));
        // The line's strip is a light tint of its decision, on which its blue words read.
        int strip = ((ColorDrawable) submission.findViewById(ViewIds.approve_reject_lay).getBackground()).getColor();
        assertTrue(Integer.toHexString(strip), ColorUtils.calculateLuminance(strip) > 0.8);
    }
}

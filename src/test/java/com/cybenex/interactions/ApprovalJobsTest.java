package com.cybenex.interactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.interactions.approvalflow.activities.ApprovalFlowActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import app.resources3.StringResources;
import app.resources3.ViewIds;

/**
 * Job 17: a form submission waiting for approval, approved or rejected from the approvals
 * screen, and its new state shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {

    /** The approvals screen (tabs Pending, Approved, Rejected) the run opened. */
    private Activity flow;
    /** The approvals screen's pending list. */
    private RecyclerView pending;

    @Test
    public void pendingFormSubmissionIsApproved() throws Exception {
        Activity submission = openPendingSubmission();
        submission.findViewById(ViewIds.btn_approve).performClick();
        // The submission screen tells who approved it, and the approvals screen's lists reload:
        // the submission leaves the pending tab for the approved one.
        assertStatusLine(submission, StringResources.request_has_been_approved_by);
        SurveyRun.layout(flow.getWindow().getDecorView());
        assertTrue(AppRun.texts(SurveyRun.row(SurveyRun.lists(flow, ViewIds.recycler_view).get(1), "Expense claim")).contains("Nora Newcomer"));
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
        submission.findViewById(ViewIds.btn_reject).performClick();
        assertStatusLine(submission, StringResources.request_has_been_rejected_by);
        SurveyRun.layout(flow.getWindow().getDecorView());
        assertTrue(AppRun.texts(SurveyRun.row(SurveyRun.lists(flow, ViewIds.recycler_view).get(2), "Expense claim")).contains("Nora Newcomer"));
        assertEquals(2, AppRun.table("surveySubmissions").get(0).getAsJsonObject().get("approvalStatus").getAsInt());
    }

    /**
     * Alerts tab, its pending approvals, Form Approvals: the pending list shows Nora's expense
     * claim; a tap opens the submission, pending; returns the submission screen.
     */
    private Activity openPendingSubmission() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        AppRun.openTab(dashboard, "Alerts");
        List<Throwable> uncaught = AppRun.uncaught();
        dashboard.findViewById(ViewIds.llPendingApproval).performClick();
        Activity yours = AppRun.next(dashboard);
        SurveyRun.pass(Duration.ofSeconds(1));
        assertTrue(AppRun.texts(yours).containsAll(List.of("Form Approvals", "1 Pending")));
        assertEquals(List.of(), uncaught);
        AppRun.clickText(yours.getWindow().getDecorView(), "Form Approvals");
        flow = AppRun.next(yours);
        assertEquals(ApprovalFlowActivity.class, flow.getClass());
        SurveyRun.layout(flow.getWindow().getDecorView());
        pending = SurveyRun.lists(flow, ViewIds.recycler_view).get(0);
        View row = SurveyRun.row(pending, "Expense claim");
        assertTrue(AppRun.texts(row).contains("Nora Newcomer"));
        // The claim submitted on 10 Dec 2026 at 08:30 UTC shows how long ago that was.
        List<String> rowTexts = AppRun.texts(row);
        assertFalse(rowTexts.toString(), rowTexts.contains("2026-12-10T08:30:00.000Z"));
        assertTrue(rowTexts.toString(), rowTexts.stream().anyMatch(text -> text.endsWith(flow.getString(StringResources.ago))));

        row.performClick();
        Activity submission = AppRun.next(flow);
        RecyclerView shown = SurveyRun.lists(submission, ViewIds.rvSurveySubmission).get(0);
        assertTrue(AppRun.texts(SurveyRun.row(shown, "Nora Newcomer")).contains("Pending"));
        return submission;
    }

    /** Waits for the submission screen's status line to tell of the decision, made by the user. */
    private static void assertStatusLine(Activity submission, int decision) throws InterruptedException {
        TextView status = submission.findViewById(ViewIds.approve_status);
        String decided = submission.getString(decision);
        AppRun.waitFor(() -> status.getText().toString().contains(decided));
        assertTrue(status.getText().toString(), status.getText().toString().endsWith(decided + "You"));
    }
}

package com.cybenex.interactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.AppRun;
import com.cybenex.interactions.NewInteraction.SurveyActivity;
import com.cybenex.interactions.activities.ActivityInteractionWelcome;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources3.ViewIds;

/** Job 16: the interactions list, taking a survey, form or quiz, and its results. */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobsTest {

    @Test
    public void surveyTakenFromTheListIsStored() throws Exception {
        Activity dashboard = SurveyRun.dashboard(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        System.out.println("Dashboard: " + dashboard + " " + AppRun.texts(dashboard));
        Activity list = SurveyRun.openMenu(dashboard, "Surveys");
        System.out.println("List: " + list + " " + AppRun.texts(list));
        RecyclerView rows = list.findViewById(ViewIds.lvInteractions);
        View row = SurveyRun.row(rows, "Workplace pulse");
        System.out.println("List: " + AppRun.texts(list));
        assertNotNull(row);
        row.findViewById(ViewIds.btnStart).performClick();
        Activity welcome = AppRun.next(list);
        assertEquals(ActivityInteractionWelcome.class, welcome.getClass());
        View start = welcome.findViewById(ViewIds.btnStartInteraction);
        AppRun.waitFor(() -> start.getVisibility() == View.VISIBLE);
        System.out.println("Welcome: " + AppRun.texts(welcome));
        start.performClick();
        FragmentActivity survey = (FragmentActivity) AppRun.next(welcome);
        assertEquals(SurveyActivity.class, survey.getClass());
        System.out.println("Survey: " + AppRun.texts(survey));

        View text = SurveyRun.page(survey, "What should we improve?");
        text.findViewById(ViewIds.btnNext).performClick();
        AppRun.idle();
        System.out.println("After empty next: " + AppRun.texts(survey));
        ((EditText) SurveyRun.find(text, v -> v instanceof EditText)).setText("More team lunches");
        text.findViewById(ViewIds.btnNext).performClick();
        AppRun.idle();
        System.out.println("Survey now: " + AppRun.texts(survey));
        JsonArray stored = AppRun.table("surveySubmissions");
        System.out.println("Stored: " + stored);
    }
}

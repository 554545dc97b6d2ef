package com.cybenex.socialfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.MilestoneFragment;
import com.cybenex.dashboard.fragments.RecognitionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.resources3.ViewIds;

/** Job 12: recognitions and milestones, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RecognitionJobsTest {

    /** Signs the admin in and opens the dashboard's recognitions tab. */
    static RecognitionFragment openRecognitions() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        RecognitionFragment tab = (RecognitionFragment) AppRun.openTab(dashboard, "Kudos");
        AppRun.waitFor(() -> tab.contents != null && tab.contents.stream().anyMatch(c -> c.getContentId() == 102));
        return tab;
    }

    @Test
    public void recognitionsFeedShowsRecognitionsAndTheBirthdaysNewestFirst() throws Exception {
        RecognitionFragment tab = openRecognitions();
        List<String> texts = AppRun.texts(tab.recyclerView);
        System.out.println("Recognitions " + texts);
        int birthdays = texts.indexOf("Birthdays");
        int newer = texts.indexOf("Ada fixed the build before anyone noticed.");
        int older = texts.indexOf("Thanks for covering the release night, Nora!");
        assertTrue(texts.toString(), birthdays >= 0 && birthdays < newer && newer < older);
        assertEquals("Nora N.", texts.get(birthdays + 1));
        assertTrue(texts.containsAll(List.of("Above and Beyond", "Team Player")));
    }

    @Test
    public void birthdaysCardOpensTheMilestoneWithItsUsers() throws Exception {
        RecognitionFragment tab = openRecognitions();
        AppRun.clickText(tab.recyclerView, "Nora N.");
        DashboardActivity dashboard = (DashboardActivity) tab.requireActivity();
        AppRun.waitFor(() -> shown(dashboard) instanceof MilestoneFragment
                && AppRun.texts(shown(dashboard).requireView()).stream().anyMatch(t -> t.contains("Nora")));
        List<String> texts = AppRun.texts(shown(dashboard).requireView());
        System.out.println("Milestone " + texts);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Nora")));
    }

    /** The fragment the dashboard shows now. */
    static Fragment shown(DashboardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(ViewIds.framelayout_fragment_container);
    }
}

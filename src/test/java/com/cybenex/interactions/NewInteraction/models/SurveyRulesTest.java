package com.cybenex.interactions.NewInteraction.models;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cybenex.network.processapi.PostProcessingEnabler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Result visibility rules of a survey, as InteractionDetailsModel derives them in postProcess()
 * when the app's Gson (with PostProcessingEnabler) reads the interaction detail.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyRulesTest {

    private static InteractionDetailsModel parse(String json) {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler()).create();
        return gson.fromJson(json, InteractionDetailsModel.class);
    }

    /** A survey that shares both the summary and individual submissions shows result and leaderboard. */
    @Test
    public void bothResultSettingsShowResultAndLeaderboard() {
        InteractionDetailsModel model = parse("{\"id\":7,\"title\":\"Team survey\","
                + "\"publishedOn\":\"2026-12-01\","
                + "\"showResultToUser\":{\"consolidatedSubmissions\":true,\"individualSubmissions\":true}}");

        assertEquals(View.VISIBLE, model.resultVisibility);
        assertEquals(View.VISIBLE, model.leaderboardVisibility);
        assertEquals(View.VISIBLE, model.titleVisibility);
        assertEquals("2026-12-01", model.formattedDate);
    }

    /** Leaderboard follows individualSubmissions and result follows consolidatedSubmissions, not the other way. */
    @Test
    public void individualOnlyShowsLeaderboardButNotResult() {
        InteractionDetailsModel model = parse("{\"id\":7,"
                + "\"showResultToUser\":{\"consolidatedSubmissions\":false,\"individualSubmissions\":true}}");

        assertEquals(View.GONE, model.resultVisibility);
        assertEquals(View.VISIBLE, model.leaderboardVisibility);
    }

    /** Without showResultToUser nothing is shown, and an absent title becomes "" with the title hidden. */
    @Test
    public void missingResultSettingsHideResultAndLeaderboard() {
        InteractionDetailsModel model = parse("{\"id\":7}");

        assertEquals(View.GONE, model.resultVisibility);
        assertEquals(View.GONE, model.leaderboardVisibility);
        assertEquals(View.GONE, model.titleVisibility);
        assertEquals("", model.getTitle());
    }
}

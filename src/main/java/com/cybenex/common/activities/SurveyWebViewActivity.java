package com.cybenex.common.activities;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import survey.SurveyWebFragment;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

/**
 * Shows an interaction's web page (survey, summary, submissions or leaderboard link) in
 * SurveyWebFragment. The intent extras ("SELECTED_INTERACTION_WEBLINK", "EXTRA_ACTIVITY_ORIGIN",
 * "EXTRA_ORIGIN_TERM_ID", "SELECTED_INTERACTION_ID", "SURVEY_DATA_RESULT") become the fragment's
 * arguments; "LABEL" is the title.
 */
public class SurveyWebViewActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_app_content);
        String label = getIntent().getStringExtra("LABEL");
        if (!TextUtils.isEmpty(label)) {
            setTitle(label);
        }
        if (savedInstanceState == null) {
            SurveyWebFragment fragment = new SurveyWebFragment();
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.framelayout_fragment_container, fragment)
                    .commit();
        }
    }
}

/*
 * Shows the outcome of a submitted survey: a header with the survey title and its correct and
 * wrong answer counts, then a list of per-question results. The viewmodel is built by a factory
 * that receives the launching intent's extras, which start() fills with the submission result and
 * the interaction details. onCreate calls viewModel.countAnswers() before bindPointsSummary reads
 * the counts. It then finds the views, binds the summary, applies colours and listeners, and fills
 * the list from the parsed submission. The back icon and the Next button both close the screen.
 */
package com.cybenex.interactions.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.adapters.SurveyResultAdapter;
import app.helpers.AppHelper;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import clicks.DebouncedClickListener;

import com.cybenex.base.BaseActivity;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.interactions.NewInteraction.models.SurveyResultModel;
import com.cybenex.util.Utilities;

import androidx.core.content.ContextCompat;

import survey.viewmodels.SurveyViewModel;
import survey.viewmodels.SurveyViewModelFactory;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.core.graphics.drawable.DrawableCompat;

public class SurveyResultActivity extends BaseActivity<SurveyViewModel> {
    @Override
    public Class<SurveyViewModel> getViewModelClass() {
        return SurveyViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The factory gets the raw extras Bundle, which is null if the activity was launched
        // without extras, so the viewmodel sees exactly what start() put in.
        return new SurveyViewModelFactory(getApplication(), getIntentExtras());
    }

    private Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    /**
     * Builds the launch intent with the submission result under "submission_result" and the
     * interaction details under "SURVEY_DATA_RESULT". These keys are the contract with whatever
     * reads the extras through the viewmodel factory.
     */
    public static void start(Context context, SurveyResultModel resultModel, InteractionDetailsModel detailsModel) {
        Intent goToResult = new Intent(context, SurveyResultActivity.class);
        goToResult.putExtra("submission_result", resultModel);
        goToResult.putExtra("SURVEY_DATA_RESULT", detailsModel);
        context.startActivity(goToResult);
    }

    /**
     * The points summary views are reused. The "earned" slots show the correct-answer count and
     * the "redeemed" slots show the wrong-answer count, while the balance slots are hidden.
     */
    public TextView interactionTitle, pointsEarned, pointsEarnedTitle, pointsBalance, pointsBalanceTitle, pointsRedeemed, pointsRedeemedTitle;

    public ImageView backIcon;
    @Override
    public int getLayoutId() {
        return LayoutRes.activity_survey_result;
    }

    public RecyclerView resultList;
    public Button nextButton;
    public RelativeLayout titleBar;
    public LinearLayout answerLayout, pointsEarnedLayout, pointsBalanceLayout, pointsRedeemedLayout;
    public View earnedBalanceDivider, balanceRedeemedDivider;

    public int correctAnswers = 0;

    public int wrongAnswers = 0;

    /**
     * Looks up every view from the layout returned by getLayoutId. It must run before
     * bindPointsSummary, applyStyles and setupResultList, because those dereference these fields.
     */
    private void initViews() {
        interactionTitle = findViewById(ViewIds.tvInteractionTitle);
        backIcon = findViewById(ViewIds.ivNavigationBack);
        titleBar = findViewById(ViewIds.rlTitle);
        nextButton = findViewById(ViewIds.btnNext);
        resultList = findViewById(ViewIds.rvResult);

        //points summary views
        answerLayout = findViewById(ViewIds.llAnswerLayout);
        pointsEarnedLayout = findViewById(ViewIds.llPointsEarned);
        pointsBalanceLayout = findViewById(ViewIds.llPointsBalance);
        pointsRedeemedLayout = findViewById(ViewIds.llPointsRedemeed);

        pointsEarned = findViewById(ViewIds.tvPointsEarnedValue);
        pointsEarnedTitle = findViewById(ViewIds.tvPointsEarnedTitle);
        earnedBalanceDivider = findViewById(ViewIds.dividerBetweenEarnedAndBalance);
        pointsBalance = findViewById(ViewIds.tvPointsBalanceValue);
        pointsBalanceTitle = findViewById(ViewIds.tvPointsBalanceTitle);
        balanceRedeemedDivider = findViewById(ViewIds.dividerBetweenBalanceAndRedeemed);
        pointsRedeemed = findViewById(ViewIds.tvPointsRedeemedValue);
        pointsRedeemedTitle = findViewById(ViewIds.tvPointsRedeemedTitle);

        // The balance section is not shown on the survey result screen
        pointsBalanceLayout.setVisibility(View.GONE);
        earnedBalanceDivider.setVisibility(View.GONE);
        pointsBalance.setVisibility(View.GONE);
        pointsBalanceTitle.setVisibility(View.GONE);

        // Relabels the earned and redeemed titles as correct and wrong answer labels, to match the
        // counts bound into them.
        pointsEarnedTitle.setText(getString(StringResources.correct_answers));
        pointsRedeemedTitle.setText(getString(StringResources.wrong_answer));
    }

    /**
     * The back drawable is mutated before tinting so that the toolbar foreground tint applies to
     * this instance and not to the drawable state shared with other users of the same resource.
     * Both the back icon and Next route to onClick.
     */
    private void applyStyles() {
        titleBar.setBackgroundColor(getToolbarBackgroundColor());
        Drawable drawable = ContextCompat.getDrawable(this, DrawableIds.ic_nav_back);
        drawable.mutate();
        DrawableCompat.setTint(drawable.mutate(), getToolbarForegroundColor());
        backIcon.setImageDrawable(drawable);
        backIcon.setOnClickListener(new DebouncedClickListener(this::onClick));

        nextButton.setOnClickListener(new DebouncedClickListener(this::onClick));
        ToolbarTheme.setButtonColors(nextButton, ToolbarTheme.getButtonBackgroundColor(this), ToolbarTheme.getButtonForegroundColor(this));

        // A failure while applying text appearances is logged and swallowed. The summary then
        // keeps its default styling, but the screen still opens.
        try {
            answerLayout.setBackgroundColor(getToolbarBackgroundColor());
            pointsEarned.setTextAppearance(this, ResStyles.interactionResultCorrectAnsCount);
            pointsRedeemed.setTextAppearance(this, ResStyles.interactionResultWrongAnsCount);
            pointsEarnedTitle.setTextAppearance(this, ResStyles.interactionResultCorrectAnsText);
            pointsRedeemedTitle.setTextAppearance(this, ResStyles.interactionResultWrongAnsText);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * The title is replaced only when survey details exist and have a non-empty title; otherwise
     * the layout's own text stays. Counts are shown as decimal strings, so a correct count of 3
     * displays "3".
     */
    private void bindPointsSummary() {
        if(viewModel.getSurveyDetails() != null && !TextUtils.isEmpty(viewModel.getSurveyDetails().getTitle()))
            interactionTitle.setText(viewModel.getSurveyDetails().getTitle());
        pointsEarned.setText(String.valueOf(viewModel.getCorrectCount()));
        pointsRedeemed.setText(String.valueOf(viewModel.getIncorrectCount()));
    }

    @Override
    public boolean shouldShowToast() {
        return true;
    }

    @Override
    public void onRetry() { }

    @Override
    public void showLoader(boolean isLoaderVisible) { }

    @Override
    public void onPermissionGranted(int resultCode) { }

    @Override
    public void onSocketConnectedUi() { }

    @Override
    public void onSocketReconnectingUi() { }

    @Override
    public void onClick(View view) {
        // Both the back icon and Next simply finish the activity. Clicks from any other view are
        // ignored.
        if (view == backIcon || view == nextButton)
            finish();
    }

    /**
     * Requires the viewmodel's submit response and its result to be non-null. parseSurveyResult
     * returns a map whose "RESULT_ARRAY" and "ANS_ARRAY" entries are cast to raw lists and passed
     * to the adapter in that order. A missing key yields null, which is passed straight to the
     * adapter.
     */
    public final void setupResultList() {
        HashMap<String, Object > result = AppHelper.parseSurveyResult(viewModel.getSubmitResponse().getResult().getQuestions());

        ArrayList surveyQuestionModels = (ArrayList) result.get("RESULT_ARRAY");
        ArrayList answerModels = (ArrayList) result.get("ANS_ARRAY") ;

        LinearLayoutManager articleLayoutManager = new LinearLayoutManager(this);
        resultList.setLayoutManager(articleLayoutManager);
        SurveyResultAdapter adapter = new SurveyResultAdapter(surveyQuestionModels, answerModels);
        // Clearing the item animator turns off RecyclerView's default add, remove and change
        // animations for this list.
        resultList.setItemAnimator(null);
        resultList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewModel is used only after super.onCreate. The steps below run in dependency order:
        // counts, then views, then binding and styling that use those views, then the list.
        super.onCreate(savedInstanceState);
        viewModel.countAnswers();
        initViews();
        bindPointsSummary();
        applyStyles();
        setupResultList();
    }
}

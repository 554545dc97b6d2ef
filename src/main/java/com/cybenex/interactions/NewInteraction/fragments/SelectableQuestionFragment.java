/*
 * Shows choice-style questions (multi-select, single choice, dropdown, image choice and ranking)
 * in a SelectableRecycleView and turns what the user chose into an AnswerSubmissionModel.
 * setupView sets the list's flags by question type before handing it the answers, because the list
 * picks its adapter at that call. submitAnswer reads the selection back per type, routes the
 * "other" option into the submission's other field and applies the mandatory and empty-other
 * checks before moving on.
 */
package com.cybenex.interactions.NewInteraction.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.cybenex.interactions.NewInteraction.models.AnswerModel;
import com.cybenex.interactions.NewInteraction.models.AnswerSubmissionModel;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import clicks.DebouncedClickListener;
import androidx.core.content.ContextCompat;
import app.interaction.adapter.DateFormatPatterns;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.toolbar.ToolbarTheme;

public class SelectableQuestionFragment extends QuestionInfoFragment {

    public SelectableRecycleView selectableList;

    public static SelectableQuestionFragment newInstance(Bundle q){
        SelectableQuestionFragment fragment = new SelectableQuestionFragment();
        fragment.setArguments(q);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            setupView();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setupView(){
        // The layout's root must be a SelectableRecycleView, or the cast throws; onViewCreated
        // catches and prints that.
        selectableList = (SelectableRecycleView) ((LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(LayoutRes.fragment_question_selectable, null);
        selectableList.setToolbarColor(ToolbarTheme.getButtonBackgroundColor(getActivity()));
        constraintLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorIds.divider_color));
        if(viewModel.getQuestion().getQuestionType() == DateFormatPatterns.MULTI_SELECT ||
                viewModel.getQuestion().getQuestionType() == DateFormatPatterns.DROPDOWN ||
                viewModel.getQuestion().getQuestionType() == DateFormatPatterns.SINGLE_CHOICE ||
                viewModel.getQuestion().getQuestionType() == DateFormatPatterns.IMAGE_CHOICE){

            // Before layout getTop() is 0, so the top padding becomes 10dp for choice questions.
            selectableList.setPadding(selectableList.getPaddingLeft(), (selectableList.getTop() + Utilities.dpToPx(10, getResources())),
                    selectableList.getPaddingRight(), selectableList.getPaddingBottom());

            // setMultiSelect must run before setAnswerList, which chooses the adapter from the
            // flag at that moment.
            if(viewModel.getQuestion().getQuestionType() == DateFormatPatterns.MULTI_SELECT) {
                selectableList.setMultiSelect(true);
                scrollView.setNestedScrollingEnabled(false);
            }

            // The other option is appended to the question's own answer list, not a copy, and only
            // when that list has answers.
            if(viewModel.getQuestion().isIncludeOther()){
                AnswerModel otherOption = new AnswerModel();
                // 273 marks the "other" answer option
                otherOption.setId(273);
                otherOption.setHighlighted(true);
                otherOption.setAnswerText(getResources().getString(StringResources.other_option));
                if(viewModel.getQuestion().getAnswers() != null && !viewModel.getQuestion().getAnswers().isEmpty()){
                    viewModel.getQuestion().getAnswers().add(otherOption);
                }
            }

            selectableList.setAnswerList(viewModel.getQuestion().getAnswers());
        }else if(viewModel.getQuestion().getQuestionType() == DateFormatPatterns.RANKING){

            selectableList.setPadding(selectableList.getPaddingLeft(), 0,
                    selectableList.getPaddingRight(), selectableList.getPaddingBottom());

            // setDraggable must come before bindQuestion. The question header view is hidden
            // because the ranking adapter shows the question itself as its first row.
            selectableList.setDraggable(true);
            questionView.setVisibility(View.GONE);
            selectableList.bindQuestion(viewModel.getQuestion(), viewModel.getQuestion()
                    .getAnswers(), viewModel.getQuestionOrder());
        }

        contentLayout.addView(selectableList, 0);

        skipButton.setOnClickListener(new DebouncedClickListener(this::onCancelClick));
        nextButton.setOnClickListener(new DebouncedClickListener(this::onSubmitClick));

    }

    private void onCancelClick(View view) {
        if (navigationListener != null) {
            questionView.release();
            navigationListener.onSkip();
        }
    }

    private void onSubmitClick(View v) {
        submitAnswer();
    }

    /**
     * Only the four handled types store anything; any other type goes straight to release and
     * proceedToNext. For choice types a non-mandatory null submission is not stored, so an earlier
     * stored answer stays.
     */
    public final void submitAnswer(){
        AnswerSubmissionModel submission = new AnswerSubmissionModel();
        submission.setQuestionId(viewModel.getQuestion().getQuestionId());
        submission.setMediaId(null);
        if(viewModel.getQuestion().isIncludeComment()){
            if(!TextUtils.isEmpty(getCommentText()))
                submission.setComment(getCommentText());
        }

        if(DateFormatPatterns.MULTI_SELECT == viewModel.getQuestion().getQuestionType()){

            if(selectableList.getSelectedItems() != null && selectableList.getSelectedItems().size() > 0){
                List<AnswerModel> items = selectableList.getSelectedItems();
                if(items != null && items.size() > 0){
                    List<Integer> selection = new ArrayList<>();
                    for (int x = 0; x < items.size(); x++) {
                        AnswerModel answer = items.get(x);
                        // Example: selected ids 4, 273 and 9 give answerIds [4, 9], with the other
                        // field set to the 273 item's label. If only the other item is selected,
                        // answerIds is an empty list.
                        if(answer != null && answer.getId() == 273){
                            submission.setOther(answer.getLabel());
                        }else{
                            selection.add(answer.getId());
                        }
                    }
                    submission.setAnswerIds(selection);
                }else{
                    if (TextUtils.isEmpty(submission.getComment())) {
                        submission = null;
                    }
                }
            }else{
                if (TextUtils.isEmpty(submission.getComment())) {
                    submission = null;
                }
            }

            if(viewModel.getQuestion().isMandatory()){
                if (submission==null) {
                    showSurveyMandatoryAlert();
                    return;
                }else {
                    // A non-null but empty other means the other option was chosen without text,
                    // so a snackbar asks for it and the answer is not stored.
                    if (submission.getOther() != null && submission.getOther().isEmpty()) {
                        showSnackbar(getString(StringResources.alert_specify_other_option));
                        return;
                    }
                }

                viewModel.getQuestion().setAnswerSubmission(submission);
            }else{

                if (submission!=null) {
                    if (submission.getOther() != null && submission.getOther().isEmpty()) {
                        showSnackbar(getString(StringResources.alert_specify_other_option));
                        return;
                    }

                    viewModel.getQuestion().setAnswerSubmission(submission);
                }
            }

        }else if(DateFormatPatterns.SINGLE_CHOICE == viewModel.getQuestion().getQuestionType()
                || DateFormatPatterns.DROPDOWN == viewModel.getQuestion().getQuestionType()
                || DateFormatPatterns.IMAGE_CHOICE == viewModel.getQuestion().getQuestionType()){

            AnswerModel selection = selectableList.getSelectedItem();

            if(selection != null){
                // A chosen other option sets only the other field; answer ids stay unset.
                if(selection.getId() == 273){
                    submission.setOther(selection.getLabel());
                }else{
                    List<Integer> selectedList = new ArrayList<>();
                    selectedList.add(selection.getId());
                    submission.setAnswerIds(selectedList);
                }

            }else {
                if (TextUtils.isEmpty(submission.getComment())) {
                    submission = null;
                }
            }
            if(viewModel.getQuestion().isMandatory()){
                if(submission==null) {
                    showSurveyMandatoryAlert();
                    return;
                }else {
                    if (submission.getOther() != null && submission.getOther().isEmpty()) {
                        showSnackbar(getString(StringResources.alert_specify_other_option));
                        return;
                    }
                }
                viewModel.getQuestion().setAnswerSubmission(submission);
            }else {
                if(submission!=null) {
                    if (submission.getOther() != null && submission.getOther().isEmpty()) {
                        showSnackbar(getString(StringResources.alert_specify_other_option));
                        return;
                    }
                    viewModel.getQuestion().setAnswerSubmission(submission);
                }
            }
        }else if(DateFormatPatterns.RANKING == viewModel.getQuestion().getQuestionType()){
            // Ranking items hold the question object first and then the answers in their dragged
            // order. The instanceof filter keeps only answers, so [question, answer 5, answer 2]
            // gives ids [5, 2].
            if(selectableList.getAnswerRanking() != null && selectableList.getAnswerRanking().size() > 0){
                List<Object> items = selectableList.getAnswerRanking();
                if(items != null && items.size() > 0){
                    List<Integer> selection = new ArrayList<>();
                    for (int x = 0; x < items.size(); x++) {
                        if(items.get(x) instanceof AnswerModel){
                            AnswerModel answer = (AnswerModel) items.get(x);
                            selection.add(answer.getId());
                        }
                    }
                    submission.setAnswerIds(selection);
                }else{
                    if (TextUtils.isEmpty(submission.getComment())) {
                        submission = null;
                    }
                }
            }else{
                if (TextUtils.isEmpty(submission.getComment())) {
                    submission = null;
                }
            }
            if(viewModel.getQuestion().isMandatory()){
                if(submission==null){
                    showSurveyMandatoryAlert();
                    return;
                }else {
                   viewModel.getQuestion().setAnswerSubmission(submission);
                }

            }else {
                if(submission!=null) {
                 viewModel.getQuestion().setAnswerSubmission(submission);
                }
            }
        }

        questionView.release();
        proceedToNext();
    }

}

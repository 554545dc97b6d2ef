/*
 * Shows a question's answers in a spinner, headed by a "select answer" placeholder, and submits
 * the chosen answer's id. setupView copies the answers, puts the placeholder first and attaches
 * the selection listener a second later. The listener keeps selectedAnswer, which submitAnswer
 * reads when the next button is tapped. A missing answer with no comment counts as no submission,
 * and mandatory questions then show an alert instead of moving on.
 */
package com.cybenex.interactions.NewInteraction.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.cybenex.interactions.NewInteraction.models.AnswerModel;
import com.cybenex.interactions.NewInteraction.models.AnswerSubmissionModel;

import java.util.ArrayList;
import java.util.List;

import app.feed.adapters.AnswerDropdownAdapter;
import clicks.DebouncedClickListener;
import androidx.core.content.ContextCompat;
import app.interaction.adapter.DateFormatPatterns;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

public class DropdownQuestionFragment extends QuestionInfoFragment {

    public Spinner spinner;
    public AnswerDropdownAdapter spinnerAdapter;
    public ArrayList<AnswerModel> answers;
    /**
     * Null while the placeholder, or nothing, is selected.
     */
    public AnswerModel selectedAnswer;

    public static DropdownQuestionFragment newInstance(Bundle q){
        DropdownQuestionFragment fragment = new DropdownQuestionFragment();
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
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         constraintLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorIds.divider_color));
        View parentView = inflater.inflate(LayoutRes.fragment_question_dropdown, null);
        spinner = parentView.findViewById(ViewIds.spAnswers);
        answers = viewModel.getQuestion().getAnswers();

        AnswerModel defaultAnswer = new AnswerModel();
        defaultAnswer.setAnswerText(getString(StringResources.select_answer));
        defaultAnswer.setImage(null);
        if(answers == null){
            answers = new ArrayList<>();
        } else {
            answers = new ArrayList<>(answers);
        }
        // Puts a placeholder at index 0, so spinner position 0 means no answer. It goes into a
        // copy, so the question's own answer list stays without it when the view is made again.
        answers.add(0, defaultAnswer);
        spinnerAdapter = new AnswerDropdownAdapter(getActivity(), LayoutRes.fragment_item_dropdown, answers);
        spinner.setAdapter(spinnerAdapter);
        // The listener is attached after 1000 ms. Until then, selections don't update
        // selectedAnswer.
        spinner.postDelayed(this::attachSpinnerListener, 1000);

        contentLayout.addView(parentView, 0);

        skipButton.setOnClickListener(new DebouncedClickListener(this::onCancelClick));
        nextButton.setOnClickListener(new DebouncedClickListener(this::onNavigationClicked));
    }

    /**
     * Skips without storing an answer, and only when a navigation listener is set.
     */
    private void onCancelClick(View view) {
        if (navigationListener != null) {
            questionView.release();
            navigationListener.onSkip();
        }
    }

    public final void attachSpinnerListener(){
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    /**
     * Spinner positions index straight into answers because the placeholder is at 0 in both.
     * Position 2 is answers.get(2), the second real answer, and position 0 clears the selection.
     */
    public final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if(position > 0){
                selectedAnswer = answers.get(position);
            }else{
                selectedAnswer = null;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private void onNavigationClicked(View v) {
        submitAnswer();
    }

    /**
     * Stores an answer only when the question type is DROPDOWN; other types go straight to release
     * and proceedToNext. A non-mandatory question stores even a null submission, replacing any
     * earlier one.
     */
    private void submitAnswer(){
        AnswerSubmissionModel submission = new AnswerSubmissionModel();
        submission.setQuestionId(viewModel.getQuestion().getQuestionId());
        submission.setMediaId(null);
        if(viewModel.getQuestion().isIncludeComment()){
            if(!TextUtils.isEmpty(getCommentText()))
                submission.setComment(getCommentText());
        }
        if(DateFormatPatterns.DROPDOWN == viewModel.getQuestion().getQuestionType()){
            if(selectedAnswer != null){
                // Dropdown answers are sent as a single-element id list.
                List<Integer> selectedList = new ArrayList<>();
                selectedList.add(selectedAnswer.getId());
                submission.setAnswerIds(selectedList);
            }else{
                if (TextUtils.isEmpty(submission.getComment())) {
                    submission = null;
                }
            }
            if(viewModel.getQuestion().isMandatory()){
                if (submission == null) {
                    showSurveyMandatoryAlert();
                    return;
                }else{
                    viewModel.getQuestion().setAnswerSubmission(submission);
                }

            }else{
                viewModel.getQuestion().setAnswerSubmission(submission);
            }
        }

        questionView.release();
        proceedToNext();
    }

}

package com.cybenex.interactions.NewInteraction.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.cybenex.interactions.NewInteraction.models.AnswerSubmissionModel;
import com.cybenex.util.Utilities;

import clicks.DebouncedClickListener;
import info.hoang8f.android.segmented.SegmentedGroup;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to display Yes No Questions
 */
public class YesNoQuestionFragment extends QuestionInfoFragment {

  /**
   * Meaningful only when answered is true; by default no choice counts as "no".
   */
  public boolean yesSelected;
  /**
   * Set by either control, so touching the segment or the switch counts as an answer even if it
   * matches the default.
   */
  public boolean answered;

  public SegmentedGroup segmentedGroup;
  public SwitchCompat yesNoSwitch;
  public View container;

  /**
   * handle click of next button
   */
  private void onBackButtonClicked(View v) {

    AnswerSubmissionModel answerModel = new AnswerSubmissionModel();

    // set question id
    answerModel.setQuestionId(viewModel.getQuestion().getQuestionId());

    // set image id to null
    answerModel.setMediaId(null);

    // set comment if available
    if (viewModel.getQuestion().isIncludeComment() &&
            !TextUtils.isEmpty(getCommentText())) {
      answerModel.setComment(getCommentText());
    }

    boolean shouldProceed = false;
    // On a mandatory question a comment without a choice blocks moving on and is not saved.
    if(viewModel.getQuestion().isMandatory()) {
      // for mandatory, proceed only if a value is selected
      if (answered) {
        answerModel.setAnswerIds(getSelectedAnswerIds());
        shouldProceed = true;
      } else if (!TextUtils.isEmpty(answerModel.getComment())) {
        shouldProceed = false;
      } else {
        answerModel = null;
        shouldProceed = false;
      }
    } else {
      // for non-mandatory,  first check if a value is selected
      // if not, then check for comment, if any comment is available, proceed
      shouldProceed = true;
      if (answered) {
        answerModel.setAnswerIds(getSelectedAnswerIds());
      } else if (TextUtils.isEmpty(answerModel.getComment())) {
        // discard object if answer and comment are both not available
        answerModel = null;
      }
    }

    // submit the answer only if a value is selected
      if (shouldProceed) {
        // Answers with a choice are saved, as are comment-only answers on non-mandatory
        // questions.
        if(answerModel != null){
          viewModel.getQuestion().setAnswerSubmission(answerModel);
        }
      questionView.hideKeyboard();
      proceedToNext();
    } else {
      // show error message, to select a value!
      showSurveyMandatoryAlert();
    }
  }

  /**
   * inflate yes/no question view and load into the container
   */
  private void inflateYesNoView() {
    LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    container = inflater.inflate(LayoutRes.fragment_yesno, null);
    yesNoSwitch = (SwitchCompat) container.findViewById(ViewIds.switchYesNo);
    segmentedGroup = (SegmentedGroup) container.findViewById(ViewIds.segmented2);
    if (Utilities.isTooCloseToWhiteButtonBg(ToolbarTheme.getButtonBackgroundColor(requireActivity()))) {
      segmentedGroup.setTintColor(ToolbarTheme.getButtonForegroundColor(requireActivity()));
    } else {
      segmentedGroup.setTintColor(ToolbarTheme.getButtonBackgroundColor(requireActivity()));
    }
    // Both the segment group and the switch feed the same state, so the last one changed wins.
    segmentedGroup.setOnCheckedChangeListener((group, checkedId) -> onSegmentChanged(group, checkedId));
    yesNoSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(buttonView, isChecked));
    contentLayout.addView(container, 0);
    skipButton.setOnClickListener(new DebouncedClickListener(v -> onNavigationClicked(v)));
    nextButton.setOnClickListener(new DebouncedClickListener(v -> onBackButtonClicked(v)));

  }

  /**
   * Factory method to create new instance of the fragment
   */
  public static YesNoQuestionFragment newInstance(final Bundle args) {
    YesNoQuestionFragment fragment = new YesNoQuestionFragment();
    // set arguments
    fragment.setArguments(args);
    // return final fragment
    return fragment;
  }

  /**
   * handle click of cancel button
   */
  private void onNavigationClicked(View v) {
    if (navigationListener != null) {
      questionView.hideKeyboard();
      navigationListener.onSkip();
    }
  }

  /**
   * get list of selected answer id
   */
  public final List<Integer> getSelectedAnswerIds() {
    List<Integer> answerIds = new ArrayList<>();
    int noId = 0;
    int yesId = 0;
    // An option whose text, trimmed and lowercased, equals "yes" is yes; every other option counts
    // as no, so with more than two options the last non-yes one wins. A missing option leaves id
    // 0.
    for (int i = 0; i < viewModel.getQuestion().getAnswers().size(); i++) {
      if (viewModel.getQuestion().getAnswers().get(i).getAnswerText().trim().toLowerCase().equals("yes")) {
        yesId = viewModel.getQuestion().getAnswers().get(i).getId();
      } else {
        noId = viewModel.getQuestion().getAnswers().get(i).getId();
      }
    }
    if (yesSelected) {
      answerIds.add(yesId);
    } else {
      answerIds.add(noId);
    }
    return answerIds;
  }

  /**
   * set valuves on segment change
   */
  public final void onSegmentChanged(RadioGroup group, int checkedId) {
    answered = true;
    // Any checked id other than the yes button, including -1 when the check is cleared, means no,
    // and still counts as answered.
    if (checkedId == ViewIds.btnYes) {
      yesSelected = true;
    } else {
      yesSelected = false;
    }
  }

  /**
   * set values on switch change
   */
  public final void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
    answered = true;
    yesSelected = isChecked;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    try {
      inflateYesNoView();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

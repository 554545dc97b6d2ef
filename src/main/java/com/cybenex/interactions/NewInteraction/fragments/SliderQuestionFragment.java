package com.cybenex.interactions.NewInteraction.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybenex.interactions.NewInteraction.customview.SliderView;
import com.cybenex.interactions.NewInteraction.models.AnswerSubmissionModel;

import clicks.DebouncedClickListener;
import app.resources3.LayoutRes;
import app.toolbar.ToolbarTheme;

/**
 * Fragment to show SLider view
 */
public class SliderQuestionFragment extends QuestionInfoFragment {


  /**
   * Inflated as the root of the layout and cast directly, so that layout's root must be a
   * SliderView.
   */
  public SliderView slider;

  /**
   * inflate slider view
   */
  private void inflateSliderView() {
    // add slider view
    LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    slider = (SliderView) inflater.inflate(LayoutRes.fragment_slider_view, null);

    contentLayout.addView(slider, 0);

    // set colors to the slider
    slider.setBarColor(ToolbarTheme.getButtonBackgroundColor(requireContext()));
    slider.setBarTextColor(ToolbarTheme.getButtonForegroundColor(requireContext()));
    slider.setBubbleColor(ToolbarTheme.getButtonForegroundColor(requireContext()));
    slider.setBubbleTextColor(ToolbarTheme.getButtonBackgroundColor(requireContext()));
    // set data to the slider
    slider.setMaxText(viewModel.getQuestion().getMaxLabel());
    slider.setMinText(viewModel.getQuestion().getMinLabel());
    slider.setRange(viewModel.getQuestion().getScaleMin(), viewModel.getQuestion().getScaleMax());
    // A minimum of 1 moves the slider to its start; other ranges keep the default position set by
    // setRange.
    if(viewModel.getQuestion().getScaleMin() == 1) {
      slider.getFluidSlider().setPosition(0f);
    }
    // Called last, after the range and position are set.
    slider.setSlide(false);

    // set click listener
    skipButton.setOnClickListener(new DebouncedClickListener(v -> onCancelClicked(v)));
    nextButton.setOnClickListener(new DebouncedClickListener(v -> onSubmitClicked(v)));
  }

  /**
   * handle click of cancel button
   * @param v : cancel button
   */
  private void onCancelClicked(View v) {
    if (navigationListener != null) {
      questionView.hideKeyboard();
      navigationListener.onSkip();
    }
  }

  /**
   * handle click of submit/next button
   * @param view : next button
   */
  private void onSubmitClicked(View view) {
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
    if (viewModel.getQuestion().isMandatory()) {
      // for mandatory, proceed only if a value is selected; a comment alone is still saved
      if (slider.hasSelection()) {
        answerModel.setValue(slider.getSelectedVal());
        shouldProceed = true;
      } else if (!TextUtils.isEmpty(answerModel.getComment())) {
        shouldProceed = false;
      } else {
        answerModel = null;
        shouldProceed = false;
      }
    } else {
      // A non-mandatory question always moves on, with a value, a comment only, or nothing saved.
      shouldProceed = true;
      // for non-mandatory,  first check if a value is selected
      // if not, then check for comment, if any comment is available, proceed
      if (slider.hasSelection()) {
        answerModel.setValue(slider.getSelectedVal());
      } else if (TextUtils.isEmpty(answerModel.getComment())) {
        // discard object if answer and comment are both not available
        answerModel = null;
      }
    }

    // Saving happens before the proceed check, so a mandatory comment-only submit adds an answer
    // even though it does not advance.
    if (answerModel != null) {
      // add answer to the list
      viewModel.getQuestion().setAnswerSubmission(answerModel);
    }

    if (shouldProceed) {
      questionView.hideKeyboard();
      proceedToNext();
    } else {
      // show error message, to select a value!
      showSurveyMandatoryAlert();
    }
  }

  /**
   * Factory method to create new instance of the fragment
   */
  public static SliderQuestionFragment newInstance(final Bundle args) {
    SliderQuestionFragment fragment = new SliderQuestionFragment();
    // set arguments
    fragment.setArguments(args);
    // return final fragment
    return fragment;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // inflate views
    try {
      inflateSliderView();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

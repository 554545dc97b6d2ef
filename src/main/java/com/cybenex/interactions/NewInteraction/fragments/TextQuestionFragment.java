package com.cybenex.interactions.NewInteraction.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybenex.interactions.NewInteraction.models.AnswerSubmissionModel;
import com.cybenex.settings.views.HESurveyEditText;
import com.cybenex.users.newmodels.UserProfileAttribute;

import clicks.DebouncedClickListener;
import app.dialog.DialogCallback;
import app.interaction.adapter.DateFormatPatterns;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

/**
 * Fragment to show a text input question
 */
public class TextQuestionFragment extends QuestionInfoFragment implements DialogCallback {

  /**
   * Validation and error messages are keyed by attribute's name, so configureAttribute must run
   * before any submit.
   */
  public HESurveyEditText editText;
  public UserProfileAttribute attribute;



  /**
   * inflate fragment for text and dates
   */
  private void inflateTextView() {


    try {
      // inflate text view and add it to the view
      LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View textView = inflater.inflate(LayoutRes.fragment_question_text, null);
      editText = (HESurveyEditText) textView.findViewById(ViewIds.surveyEdittext);
      // add text view to the content view
      contentLayout.addView(textView, 0);
      // Must run after editText is found, since it reads editText's id and sets its data.
      configureAttribute();

      // set click listeners
      skipButton.setOnClickListener(new DebouncedClickListener(v -> onCancelClicked(v)));
      nextButton.setOnClickListener(new DebouncedClickListener(v -> onSubmitClicked(v)));
      applyFragmentTheme(); // apply theme

    } catch (Exception e) {
      e.printStackTrace();
    }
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
   * @param v : next button
   */
  private void onSubmitClicked(View v) {
    boolean canProceed = false;
    AnswerSubmissionModel answerModel = null;

    // Validation also covers mandatory emptiness; an empty valid field moves on with no answer
    // saved.
    if(isInputValid()) {
      canProceed = true;
      // The value is trimmed, so whitespace-only input saves no answer.
      if(!TextUtils.isEmpty(editText.getEditText().getText().toString().trim())) {
        answerModel = new AnswerSubmissionModel();
        // set question id
        answerModel.setQuestionId(viewModel.getQuestion().getQuestionId());
        // set answer value
        answerModel.setValue(editText.getEditText().getText().toString().trim());
        // set image id to null
        answerModel.setMediaId(null);

        // set comment if available
        if (viewModel.getQuestion().isIncludeComment() &&
            !TextUtils.isEmpty(getCommentText())) {
          answerModel.setComment(getCommentText());
        }

        viewModel.getQuestion().setAnswerSubmission(answerModel);
      }

    } else {
      // An empty validation message means the input is only missing, so the generic mandatory
      // alert is shown; otherwise the specific message is.
      if(TextUtils.isEmpty(editText.getValidationMessage(attribute.getAttributeName()))) {
        // show error message, to select a value!
        showSurveyMandatoryAlert();
      } else {
        showSnackbar(editText.getValidationMessage(attribute.getAttributeName()));
      }
    }

    if (canProceed) {
      questionView.hideKeyboard();
      proceedToNext();
    }
  }


  /**
   * Factory method to create new instance of the fragment
   */
  public static TextQuestionFragment newInstance(final Bundle args) {
    TextQuestionFragment fragment = new TextQuestionFragment();
    // set arguments
    fragment.setArguments(args);
    // return final fragment
    return fragment;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    try {
      inflateTextView();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * get the string resource
   */
  public final String resolveString(int id) {
    return getResources().getString(id);
  }

  /**
   * Validate user input values for text fields
   *
   */
  public final boolean isInputValid() {
    return editText.validateValue(editText.getEditText(), attribute.getAttributeName());
  }

  /**
   * config attributes for the text fields
   */
  public final void configureAttribute() {

    attribute = new UserProfileAttribute();
    //Configure attribute
    attribute.setItemId(editText.getId());
    attribute.setEnabled(true);
    String label = null;

    // Only single-line questions get a subtype-specific attribute name; every other type is
    // treated as multi-line text.
    if(viewModel.getQuestion().getQuestionType() == DateFormatPatterns.TEXT_SINGLE_LINE) {
      if(viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.EMAIL) {
        attribute.setAttributeName("email");
        // Only email gets its own hint; the phone, letters-only and free text cases share the
        // generic hint.
        label = resolveString(StringResources.enter_email);

      }
      else if(viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.PHONE) {
        attribute.setAttributeName("phone");
        label = resolveString(StringResources.enter_ans);

      }
      else if(viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.LETTERS_ONLY) {
        attribute.setAttributeName("survey_text_letter_only");
        label = resolveString(StringResources.enter_ans);

      }
      else  {
        attribute.setAttributeName("survey_single_line_text");
        label = resolveString(StringResources.enter_ans);

      }
    } else {
      attribute.setAttributeName("survey_multiple_line_text");
      label = resolveString(StringResources.enter_ans);

    }

    attribute.setAttributeLabel(label);
    // Mandatory status goes into the attribute, so validateValue can reject empty input on
    // required questions.
    attribute.setMandatory(viewModel.getQuestion().isMandatory());

    editText.setData(attribute);
    // set hint text
    editText.getEditText().setHint(label);
  }

  @Override
  public void onDialogConfirmed() {

  }

  @Override
  public void onDialogCancelled() {

  }

  @Override
  public void applyFragmentTheme() {
    super.applyFragmentTheme();

  }
}

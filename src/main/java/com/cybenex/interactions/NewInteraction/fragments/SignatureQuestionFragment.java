/*
 * Collects a signature as the answer to a survey question. After the base view is created, the
 * signature layout is inserted into contentLayout and its clicks are wired. Tapping the empty
 * image or the sign button opens SignatureActivity through signLauncher. onSignatureResult stores
 * the returned URL in signUrl and shows the image. The clear button resets that state, and the
 * next button builds the submission from signUrl and the comment.
 */
package com.cybenex.interactions.NewInteraction.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybenex.interactions.NewInteraction.activities.SignatureActivity;
import com.cybenex.interactions.NewInteraction.models.AnswerSubmissionModel;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import clicks.DebouncedClickListener;
import app.image.ImageLoader;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

/**
 * Fragment for signature question
 */
public class SignatureQuestionFragment extends QuestionInfoFragment {
    public ImageView signatureImage;
    public Button signButton;
    public ImageView clearButton;
    /**
     * Empty or null means no signature yet. It is set by onSignatureResult, reset to "" by the
     * clear handler, and read by the image tap check and by submit.
     */
    public String signUrl;
    public TextView signatureLabel;


    /**
     * Skipping does nothing at all if no navigationListener is attached; otherwise the keyboard is
     * hidden first so it does not linger on the next question.
     */
    private void onBackButtonClicked(View v) {
        if (navigationListener != null) {
            questionView.hideKeyboard();
            navigationListener.onSkip();
        }
    }

    private void inflateSignatureView() {
        try {
            // inflate signature view and add it to the view
            LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View signView = inflater.inflate(LayoutRes.fragment_question_signature, null);
            signatureLabel = (TextView) signView.findViewById(ViewIds.tvSignatureLabel);
            signatureImage = (ImageView) signView.findViewById(ViewIds.ivSignature);
            signButton = (Button) signView.findViewById(ViewIds.btnClickToSign);
            clearButton = (ImageView) signView.findViewById(ViewIds.ivClose);
            // Index 0 places the signature block before any children contentLayout already holds.
            contentLayout.addView(signView, 0);
            // Must run after the findViewById calls above, because it colours signatureImage and
            // signatureLabel.
            applySignatureColors();

            // set click listeners
            signatureImage.setOnClickListener(new DebouncedClickListener(v -> onSignatureClicked(v)));
            clearButton.setOnClickListener(new DebouncedClickListener(v -> onClearSignatureClicked(v)));

            signButton.setOnClickListener(new DebouncedClickListener(v -> onNavigationClicked(v)));
            skipButton.setOnClickListener(new DebouncedClickListener(v -> onBackButtonClicked(v)));
            nextButton.setOnClickListener(new DebouncedClickListener(v -> onSubmitClicked(v)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * handle click on signature image
     */
    private void onSignatureClicked(View v) {
        // Once a signature exists, tapping the image does nothing; the user has to clear it before
        // signing again.
        if (TextUtils.isEmpty(signUrl)) {
            startSignatureActivity();
        }
    }

    /**
     * clear signature
     */
    private void onClearSignatureClicked(View v) {
        if (!TextUtils.isEmpty(signUrl)) {
            // Restores the unsigned look, the reverse of what onSignatureResult shows after a
            // successful signing.
            signatureImage.setImageDrawable(null);
            signUrl = "";
            clearButton.setVisibility(View.GONE);
            signatureLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * handle click on next button
     */
    private void onSubmitClicked(View v) {
        AnswerSubmissionModel answerModel = new AnswerSubmissionModel();

        // set question id
        answerModel.setQuestionId(viewModel.getQuestion().getQuestionId());

        // set comment if any
        if (viewModel.getQuestion().isIncludeComment() &&
                !TextUtils.isEmpty(getCommentText())) {
            answerModel.setComment(getCommentText());
        }

        // Without a signature, a comment alone still counts as an answer. For example, an empty
        // signUrl with the comment "n/a" keeps the model; an empty signUrl with no comment makes
        // it null.
        if (!TextUtils.isEmpty(signUrl)) {
            answerModel.setFileName(signUrl);
        } else if (TextUtils.isEmpty(answerModel.getComment())) {
            answerModel = null;
        }

        // check for mandatory question
        if (viewModel.getQuestion().isMandatory()) {
            // A mandatory question with neither signature nor comment shows the alert and returns,
            // so the keyboard stays up and navigation does not move.
            if (answerModel != null) {
                // add answer to the list
                viewModel.getQuestion().setAnswerSubmission(answerModel);
            } else {
                // show error message, to select a value!
                showSurveyMandatoryAlert();
                return;
            }
        } else {
            // add answer to the list if any
            if (answerModel != null) {
                viewModel.getQuestion().setAnswerSubmission(answerModel);
            }
        }
        questionView.hideKeyboard();
        proceedToNext();
    }

    /**
     * Factory method to create new instance of the fragment
     */
    public static SignatureQuestionFragment newInstance(final Bundle args) {
        SignatureQuestionFragment fragment = new SignatureQuestionFragment();
        // set arguments
        fragment.setArguments(args);
        // return final fragment
        return fragment;
    }

    /**
     * handle click on sign button
     */
    private void onNavigationClicked(View v) {
        startSignatureActivity();
    }

    /**
     * open the signature screen
     */
    public final void startSignatureActivity() {
        Intent intent = new Intent(requireActivity(), SignatureActivity.class);
        // The value 305 is checked again in onSignatureResult, which only accepts a result whose
        // returned intent carries the same number.
        intent.putExtra("activity_result_request_code", 305);
        signLauncher.launch(intent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // inflate signature view
        try {
            inflateSignatureView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered in a field initializer, so it happens while the fragment is constructed; the
     * activity result API requires registration before the fragment is created.
     */
    public ActivityResultLauncher<Intent> signLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onSignatureResult(result));

    public final void onSignatureResult(ActivityResult result) {
        // A result without a data intent is ignored entirely, including the isSyncInProgress reset
        // below.
        if (result.getData()!=null) {
            int requestCode = result.getData().getIntExtra("activity_result_request_code", 0);
            // Cleared whenever data comes back, whether the user confirmed or cancelled.
            NewPreferenceHelper.isSyncInProgress = false;
            if (result.getResultCode() == Activity.RESULT_OK) {
                try {
                    if (requestCode == 305 && result.getData() != null) {
                        signUrl = result.getData().getStringExtra("sign_url");
                        if (!TextUtils.isEmpty(signUrl)) {
                            ImageLoader.getInstance().load(requireContext(), signUrl, signatureImage);
                            // The clear button is brought to the front so it stays above the
                            // loaded signature image and remains tappable.
                            clearButton.setVisibility(View.VISIBLE);
                            signatureLabel.setVisibility(View.GONE);
                            clearButton.bringToFront();
                        }
                    }

                } catch (Exception e) {
                    // Errors from loading or updating views are logged and do not propagate, so
                    // signUrl may already be set even when the image failed to show.
                    logException(e);
                }
            }
        }
    }

    public void applySignatureColors() {
        // set border colors to elements
        ToolbarTheme.setButtonBorderColor(signatureImage, ToolbarTheme.getButtonBackgroundColor(requireActivity()));
        signatureLabel.setTextColor(ToolbarTheme.getButtonBackgroundColor(requireActivity()));
        // When the button background is nearly white, the label and border switch to the
        // foreground colour so they stay visible on a light screen, replacing the colours set just
        // above.
        if (Utilities.isTooCloseToWhiteButtonBg(ToolbarTheme.getButtonBackgroundColor(requireActivity()))) {
            signatureLabel.setTextColor(ToolbarTheme.getButtonForegroundColor(requireActivity()));
            ToolbarTheme.setButtonBorderColor(signatureImage, ToolbarTheme.getButtonForegroundColor(requireActivity()));
        }
    }
}

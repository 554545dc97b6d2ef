/*
 * Shows one survey question as a page with Next and Skip buttons, and reports navigation to the
 * hosting activity through QuestionNavigationListener. onAttach casts the context to both listener
 * interfaces; the view is then bound from rootView in bindViews, which runs right after
 * super.onCreateView and needs rootView set by then. The view model answers whether the question
 * is first or last: first hides Skip, and last turns Next into Submit and sends it to onSubmit.
 * Next only builds an answer for INFO questions, so other question types depend on a subclass
 * replacing that click listener.
 */
package com.cybenex.interactions.NewInteraction.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.cybenex.interactions.NewInteraction.customview.InteractionCommentView;
import com.cybenex.interactions.NewInteraction.models.AnswerSubmissionModel;
import com.cybenex.interactions.NewInteraction.view.InteractionQuestionView;
import com.cybenex.util.Utilities;

import app.interaction2.BaseFragment;
import clicks.DebouncedClickListener;
import app.dialog.ConfirmDialog;
import app.dialog.DialogCallback;
import app.interaction.adapter.DateFormatPatterns;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.location.QuestionViewModel;
import app.location.SubmissionViewModelFactory;

public class QuestionInfoFragment extends BaseFragment<QuestionViewModel> implements DialogCallback {

    public LinearLayout contentLayout;

    public QuestionNavigationListener navigationListener;
    public ProgressListener progressListener;
    public InteractionCommentView commentView;

    public InteractionQuestionView questionView;

    public LinearLayout bottomNavigation;
    public NestedScrollView scrollView;
    public ConstraintLayout constraintLayout;
    public AppCompatButton skipButton;
    public AppCompatButton nextButton;

    /**
     * Handle from the keyboard listener registered in bindViews. onDestroyView releases it and
     * clears it, so a recreated view registers a new listener without the old one staying attached
     * to the activity.
     */
    private Unregistrar keyboardUnregistrar;

    public interface QuestionNavigationListener {
        void onNext();

        void onSkip();

        void onSubmit();
    }

    public interface ProgressListener {
        void onProgressChanged(int progress);
    }

    /**
     * The same bundle later goes to SubmissionViewModelFactory, so it must carry whatever the view
     * model needs to load its question.
     */
    public static QuestionInfoFragment newInstance(Bundle extras) {
        QuestionInfoFragment fragment = new QuestionInfoFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    public void setProgressListener(ProgressListener pl) {
        progressListener = pl;
    }

    @Override
    public void applyFragmentTheme() {
        updateButtonColors();
    }

    /**
     * When the theme's button background counts as too close to white, Skip is filled with the
     * background and foreground colours like Next. Otherwise Skip gets only a border and text in
     * the background colour. The null checks let this run from applyFragmentTheme before bindViews
     * has found the buttons.
     */
    public void updateButtonColors() {
        if (skipButton != null) {
            if (Utilities.isTooCloseToWhiteButtonBg(ToolbarTheme.getButtonBackgroundColor(getContext()))) {
                ToolbarTheme.setButtonColors(skipButton, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
            } else {
                ToolbarTheme.setBorderAndTextColor(skipButton, ToolbarTheme.getButtonBackgroundColor(getContext()));
            }
        }

        if (nextButton != null) {
            ToolbarTheme.setButtonColors(nextButton, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_question_info;
    }

    @Override
    public Class<QuestionViewModel> getViewModelClass() {
        return QuestionViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // getActivity() is dereferenced here, so the factory can only be built while the fragment
        // is attached.
        return new SubmissionViewModelFactory(getActivity().getApplication(), getArguments());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast is tried on its own, so an activity that implements only one interface still
        // fills that field. A failed cast throws ClassCastException, which is printed and leaves
        // the field as it was, including a value set earlier through setProgressListener.
        try {
            navigationListener = (QuestionNavigationListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            progressListener = (ProgressListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void initListeners() {
    }


    /**
     * Inflated with a null parent, so the layout params come from addView. It is appended after
     * the existing children, and the pick subclass later inserts its panel at index 0, above it.
     */
    public void addCommentView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        commentView = (InteractionCommentView) inflater.inflate(LayoutRes.fragment_comment_view, null);
        contentLayout.addView(commentView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A failure while binding is logged and the root view is still returned, so the page shows
        // partly bound instead of failing the fragment transaction.
        try {
            bindViews();
        } catch (Exception e) {
            logException(e);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (keyboardUnregistrar != null) {
            keyboardUnregistrar.unregister();
            keyboardUnregistrar = null;
        }
        super.onDestroyView();
    }




    /**
     * Does nothing when no navigation listener was attached.
     */
    public void proceedToNext() {
        if (navigationListener != null) {
            if (viewModel.isLast()) {
                navigationListener.onSubmit();
            } else {
                navigationListener.onNext();
            }
        }
    }

    /**
     * Returns an empty string when the question has no comment view, so callers can test it with
     * TextUtils.isEmpty without a null check.
     */
    public String getCommentText() {
        if (commentView != null) {
            return commentView.getComment();
        }
        return "";
    }

    public final void bindViews() {
        questionView = rootView.findViewById(ViewIds.interactionQuestionView);
        contentLayout = rootView.findViewById(ViewIds.llQuestionContent);
        nextButton = rootView.findViewById(ViewIds.btnNext);
        skipButton = rootView.findViewById(ViewIds.btnSkip);
        scrollView = rootView.findViewById(ViewIds.mScroll);
        constraintLayout = rootView.findViewById(ViewIds.constraintLayout);
        bottomNavigation = rootView.findViewById(ViewIds.llBottomNavigation);


        questionView.setQuestion(viewModel.getQuestion(), viewModel.getQuestionOrder());
        questionView.invalidate();

        // Both checks can apply to a one-question survey: Skip is hidden and Next reads Submit.
        if (viewModel.isFirst()) {
            skipButton.setVisibility(View.GONE);
        }
        if (viewModel.isLast()) {
            nextButton.setText(getString(StringResources.submit));
        }

        updateButtonColors();

        if (viewModel.getQuestion().getQuestionType() == DateFormatPatterns.INFO) {
            questionView.setInfoMode();
        }
        if (viewModel.getQuestion().isIncludeComment()) {
            addCommentView();
        }
        skipButton.setOnClickListener(new DebouncedClickListener(view -> {
            if (navigationListener != null) {
                questionView.onNavigateAway();
                navigationListener.onSkip();
            }
        }));
        try {
            // Hides the bottom navigation while the soft keyboard is open
            keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(getActivity(), isOpen -> setViewVisible(bottomNavigation, isOpen));
        } catch (Exception e) {
            Utilities.Log(e);
        }
        // An INFO answer carries only the question id and a null media id. For any other type this
        // handler does nothing, and QuestionPickFragment replaces it in onViewCreated.
        nextButton.setOnClickListener(new DebouncedClickListener(view -> {

            if (viewModel.getQuestion().getQuestionType() == DateFormatPatterns.INFO) {
                AnswerSubmissionModel answerSubmissionModel = new AnswerSubmissionModel();
                answerSubmissionModel.setQuestionId(viewModel.getQuestion().getQuestionId());
                answerSubmissionModel.setMediaId(null);
                viewModel.getQuestion().setAnswerSubmission(answerSubmissionModel);
                questionView.onNavigateAway();
                proceedToNext();
            }
        }));
        initListeners();
        rootView.invalidate();
    }


    /**
     * The flag is inverted: true hides the view and false shows it, so passing isOpen from the
     * keyboard callback removes the bar while the keyboard is up.
     */
    public final void setViewVisible(View view, boolean isVisible) {
        try {
            if (isVisible) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } catch (Resources.NotFoundException e) {
            logException(e);
        }
    }

    @Override
    public boolean shouldUseToast() {
        return true;
    }

    @Override
    public void onEmptyStateRetry() {

    }

    @Override
    public void onDialogCancelled() {

    }

    @Override
    public void onDialogConfirmed() {

    }

    @Override
    public void onPermissionDenied(int requestCode) {
        if (progressListener != null) {
            progressListener.onProgressChanged(requestCode);
        }
    }

    @Override
    public void onSocketEventOne() throws Exception {
    }

    @Override
    public void onSocketEventTwo() throws Exception {
    }

    /**
     * Anchored on bottomNavigation, so it needs bindViews to have run.
     */
    public void showSurveyMandatoryAlert() {
        Snackbar.make(bottomNavigation, getString(StringResources.survey_mandatory_alert_msg), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * This fragment is the dialog callback, and its confirm and cancel handlers are empty.
     */
    public void showAlert(String alertMsg) {
        ConfirmDialog confirm = new ConfirmDialog(getActivity(), getActivity().getString(StringResources.alert), alertMsg, this,
                false, getString(StringResources.got_it), getString(StringResources.cancel));
        confirm.show();
    }

    /**
     * Null or empty messages are dropped without showing anything.
     */
    public void showSnackbar(String message) {
        if (!TextUtils.isEmpty(message)) {
            Snackbar.make(bottomNavigation, message, Snackbar.LENGTH_SHORT).show();
        }
    }

}

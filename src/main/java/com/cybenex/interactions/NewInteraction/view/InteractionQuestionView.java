/*
 * Lays out four stacked views in code: the question text, the hint, the image and the document
 * name. setQuestion post-processes the model, builds a QuestionMediaHandler for it and copies the
 * model's text and visibility values into the views. Image and document clicks go through that
 * handler and do nothing while it is null. setInfoMode works whether it is called before or after
 * setQuestion, and release clears both the question and the handler. The QuestionActions callbacks
 * are empty here; only getCurrentActivity returns a value.
 */
package com.cybenex.interactions.NewInteraction.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenex.interactions.NewInteraction.models.QuestionModel;

import app.helpers.ImageLoader;
import app.interactions.callbacks.QuestionActions;
import app.task.UrlFileHelper;
import interactions.QuestionMediaHandler;

/**
 * Header of a survey question: its number and text, the hint, the question image (opens the
 * media viewer) and the attached document (opens the file). Which parts show follows the
 * question's visibility fields.
 */
public class InteractionQuestionView extends LinearLayout implements QuestionActions {

    public TextView questionText;
    public TextView hintText;
    public ImageView questionImage;
    public TextView documentText;
    public QuestionModel question;
    public QuestionMediaHandler mediaHandler;
    /**
     * Set by setInfoMode and never cleared; while it is true, setQuestion shows the text without
     * its number.
     */
    public boolean infoMode;

    public InteractionQuestionView(Context context) {
        this(context, null);
    }

    public InteractionQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        questionText = new TextView(context);
        hintText = new TextView(context);
        questionImage = new ImageView(context);
        questionImage.setAdjustViewBounds(true);
        documentText = new TextView(context);
        addView(questionText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(hintText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(questionImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(documentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The click is ignored before setQuestion and after release, because the handler is null
        // then.
        questionImage.setOnClickListener(v -> {
            if (mediaHandler != null) {
                mediaHandler.openMediaViewer(v);
            }
        });
        documentText.setOnClickListener(v -> {
            if (mediaHandler != null) {
                mediaHandler.openFile();
            }
        });
    }

    /**
     * Shows question as the question at position order; the number is left out in info mode.
     */
    public void setQuestion(QuestionModel question, int order) {
        this.question = question;
        // A null question is stored, but the views keep whatever they showed before.
        if (question == null) {
            return;
        }
        // Called each time a question is set, before any of its values are read.
        question.postProcess();
        mediaHandler = new QuestionMediaHandler(this, question, order);
        String text = question.getQuestionText();
        // The number is added only outside info mode, for numbers above zero and non-empty text;
        // for example, number 3 with "Your role?" shows "3. Your role?".
        if (!infoMode && question.getQuestionNumber() > 0 && !TextUtils.isEmpty(text)) {
            text = question.getQuestionNumber() + ". " + text;
        }
        questionText.setText(text);
        questionText.setVisibility(question.getQuestionTextVisibility());
        hintText.setText(question.getHint());
        hintText.setVisibility(question.getHintVisibility());
        questionImage.setVisibility(question.getImageVisibility());
        // No image load is started while the image is hidden or absent.
        if (question.getImageVisibility() == View.VISIBLE && question.getImage() != null) {
            ImageLoader.loadImage(getContext(), question.getImage().getImageUrl(), questionImage);
        }
        documentText.setVisibility(question.documentVisibility);
        if (question.getDocument() != null) {
            // The label shows the file name taken from the document's url.
            documentText.setText(UrlFileHelper.getFileName(question.getDocument().getUrl()));
        }
    }

    /**
     * An info page: the text is shown without a question number.
     */
    public void setInfoMode() {
        infoMode = true;
        // Rewrites the text only when a question is already set; otherwise setQuestion applies
        // infoMode later.
        if (question != null && !TextUtils.isEmpty(question.getQuestionText())) {
            questionText.setText(question.getQuestionText());
        }
    }

    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Hides the keyboard for whichever window this view is attached to, with no extra
            // flags.
            manager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Called when the user leaves the question.
     */
    public void onNavigateAway() {
        hideKeyboard();
    }

    /**
     * Drops the question and its media handler when the page is destroyed.
     */
    public void release() {
        mediaHandler = null;
        question = null;
    }

    @Override
    public void onStart(QuestionModel questionModel) {
    }

    @Override
    public void onStop(QuestionModel questionModel) {
    }

    @Override
    public void onSubmit(QuestionModel questionModel) {
    }

    @Override
    public void onSkip(QuestionModel questionModel) {
    }

    @Override
    public void onRetry(QuestionModel questionModel) {
    }

    @Override
    public void onClose(QuestionModel questionModel) {
    }

    @Override
    public Activity getCurrentActivity() {
        // Returns null when the view was built with a context that is not an Activity, such as the
        // application context or a theme wrapper.
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }
}

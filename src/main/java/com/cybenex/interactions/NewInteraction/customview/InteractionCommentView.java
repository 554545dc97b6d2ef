/*
 * Wraps a single multi-line EditText in a vertical layout so that a free-text comment can be typed
 * and then read back, trimmed, through getComment.
 */
package com.cybenex.interactions.NewInteraction.customview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Optional comment box shown under a question's answer.
 */
public class InteractionCommentView extends LinearLayout {

    public EditText commentText;

    public InteractionCommentView(Context context) {
        this(context, null);
    }

    public InteractionCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        commentText = new EditText(context);
        // Plain text that may run over several lines, with each new sentence started in capitals.
        commentText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        addView(commentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The comment as typed, trimmed; empty when nothing was typed.
     */
    public String getComment() {
        // Trim removes leading and trailing spaces and newlines, so a comment of only whitespace
        // reads as empty.
        return commentText.getText() != null ? commentText.getText().toString().trim() : "";
    }
}

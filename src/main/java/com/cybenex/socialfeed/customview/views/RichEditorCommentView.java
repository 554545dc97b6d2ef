package com.cybenex.socialfeed.customview.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Comment editor placed under a post in a layout. It is the comment/reply editor (etComment,
 * ivSend and the mention suggestions) declared under its own name.
 */
public class RichEditorCommentView extends RichEditorCommentReplyView {

    public RichEditorCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

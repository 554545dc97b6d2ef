package com.cybenex.socialfeed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.LinearLayout;

import callbacks.MediaHandler;

/**
 * Excerpt block of the content cards: one ReadMoreTextViewForContent whose expanded state is kept
 * per position in the caller's SparseBooleanArray, so a recycled row shows it as it was left.
 * Expanding in place tells the view-more listener, so the host can redraw the row; a tap on the
 * text itself goes to this view's own click listener.
 */
public class ExpandableTextView extends LinearLayout {

    public ReadMoreTextViewForContent readMoreTextView;
    public SparseBooleanArray expandedStates;
    public int position;
    public CharSequence text = "";
    public MediaHandler viewMoreListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        readMoreTextView = new ReadMoreTextViewForContent(context);
        addView(readMoreTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        readMoreTextView.setOnClickListener(v -> {
            if (!readMoreTextView.consumeLabelTap()) {
                performClick();
            }
        });
        readMoreTextView.setLabelClickListener(v -> expand());
    }

    public ReadMoreTextViewForContent getReadMoreTextViewForContent() {
        return readMoreTextView;
    }

    /**
     * Binds the text of the item at position; the item starts collapsed unless expandedStates
     * says otherwise.
     */
    public void setText(CharSequence text, SparseBooleanArray expandedStates, int position) {
        this.text = text;
        this.expandedStates = expandedStates;
        this.position = position;
        boolean expanded = expandedStates != null && expandedStates.get(position, false);
        readMoreTextView.bindText(text, expanded);
    }

    public void setViewMoreClickListener(MediaHandler viewMoreListener) {
        this.viewMoreListener = viewMoreListener;
    }

    private void expand() {
        if (expandedStates != null) {
            expandedStates.put(position, true);
        }
        readMoreTextView.bindText(text, true);
        if (viewMoreListener != null) {
            viewMoreListener.onViewMoreClicked(position, false);
        }
    }
}

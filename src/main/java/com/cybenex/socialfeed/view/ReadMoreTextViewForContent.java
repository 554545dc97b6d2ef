package com.cybenex.socialfeed.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.resources3.StringResources;

/**
 * Excerpt text of a content card. Collapsed, text longer than trimLength is cut there and shown
 * on at most trimLines lines, followed by a label. With read-more on, the label is "Read more"
 * and a tap on it runs the label listener (the owner expands the text in place); with read-more
 * off, the label is the trim-expanded text (for example " View details") and is plain text, so
 * a tap goes to the owner's own click.
 */
public class ReadMoreTextViewForContent extends AppCompatTextView {

    public CharSequence fullText = "";
    public CharSequence trimExpandedText = "";
    public int trimLength = 110;
    public int trimLines = 3;
    public boolean readMore = true;
    public boolean expanded;
    public View.OnClickListener labelClickListener;
    /** Set by a tap on the label; the view's own click, which follows it, then skips once. */
    public boolean labelTapped;

    public ReadMoreTextViewForContent(Context context) {
        super(context);
    }

    public ReadMoreTextViewForContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTrimExpandedText(CharSequence trimExpandedText) {
        this.trimExpandedText = trimExpandedText;
    }

    /**
     * Sets how many characters and lines the collapsed text keeps.
     */
    public void setTrimLengthAndLines(int trimLength, int trimLines) {
        this.trimLength = trimLength;
        this.trimLines = trimLines;
    }

    public void setReadMore(boolean readMore) {
        this.readMore = readMore;
    }

    public boolean isReadMore() {
        return readMore;
    }

    public void setLabelClickListener(View.OnClickListener listener) {
        this.labelClickListener = listener;
    }

    /**
     * True once after a tap on the label, so the click that follows it is not also handled as a
     * tap on the text.
     */
    public boolean consumeLabelTap() {
        boolean tapped = labelTapped;
        labelTapped = false;
        return tapped;
    }

    /**
     * Shows the text in full when expanded or when it is no longer than trimLength, else the
     * trimmed text with its label.
     */
    public void bindText(CharSequence text, boolean expanded) {
        this.fullText = text == null ? "" : text;
        this.expanded = expanded;
        if (expanded || fullText.length() <= trimLength) {
            setMaxLines(Integer.MAX_VALUE);
            setText(fullText);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText.subSequence(0, trimLength));
        builder.append("...");
        if (readMore) {
            int start = builder.length();
            builder.append(" ").append(getContext().getString(StringResources.read)).append(getContext().getString(StringResources.more));
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    labelTapped = true;
                    if (labelClickListener != null) {
                        labelClickListener.onClick(widget);
                    }
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            builder.append(trimExpandedText);
        }
        setMaxLines(trimLines);
        setText(builder);
    }
}

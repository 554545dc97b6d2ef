/*
 * A text view that trims long text to trimLines lines and appends a clickable label whose taps go
 * to a MediaHandler. Text is set first, then a posted runnable runs after layout so the Layout's
 * line offsets can be used to cut the text and rebuild it as a SpannableString with a
 * ClickableSpan over the label. setTextWithReadMore cuts by lines; setExcerptText keeps the whole
 * excerpt and appends the label after it. The expanded flag these methods set drives onMeasure,
 * which caps lines at trimLines and, while expanded, reuses a remembered height as the minimum.
 */
package com.cybenex.socialfeed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenex.util.Utilities;

import callbacks.MediaHandler;

import app.resources3.ColorIds;
import app.resources3.StringResources;
import app.resources3.StyleableIds;

public class ReadMoreTextView extends TextView {
    /**
     * moreLabel's default is replaced by a string resource in readAttributes, which every
     * constructor runs.
     */
    public String lessLabel = "Read less", moreLabel = "View detail";
    public int lessLabelColor, moreLabelColor;
    /**
     * The active line limit, read from the trimLines attribute or falling back to
     * defaultTrimLines.
     */
    public int trimLines = 5;
    public int defaultTrimLines = 5;
    /**
     * Written as trimLines + 1 when text is cut; nothing in this class reads it.
     */
    public int currentLines = 0;
    public boolean expanded = false;
    /**
     * Height recorded by the last expanded measure, reused as the minimum height on the next one.
     */
    public int measuredHeight;
    public Context context;
    public MediaHandler readMoreListener;

    /**
     * Chains to the three-argument and then the four-argument constructor with -1 style values;
     * each level assigns context and calls readAttributes, so this path reads the attributes three
     * times.
     */
    public ReadMoreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
        this.context = context;
        readAttributes(attrs);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
        this.context = context;
        readAttributes(attrs);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Both label colours start from the same colour resource; the setters can change each one
        // separately.
        moreLabelColor = getResources().getColor(ColorIds.mention_username_color);
        lessLabelColor = getResources().getColor(ColorIds.mention_username_color);
        this.measuredHeight = 0;
        this.context = context;
        readAttributes(attrs);
    }

    /**
     * Reads the context field, so it must run after that field is assigned. It also overwrites
     * moreLabel on every call, so setMoreLabel only sticks after construction.
     */
    public final void readAttributes(AttributeSet attrs) {
        moreLabel = context.getString(StringResources.view_details);

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.ReadMoreTextView);

        trimLines = a.getInt(
                StyleableIds.ReadMoreTextView_trimLines,
                defaultTrimLines);
        a.recycle();
    }

    public String getLessLabel() {
        return lessLabel;
    }

    public int getLessLabelColor() {
        return lessLabelColor;
    }

    /**
     * Reports the limit, not the real line count; the posted runnables use
     * getLayout().getLineCount() for the true number of lines.
     */
    @Override
    public int getLineCount() {
        return trimLines;
    }

    public String getMoreLabel() {
        return moreLabel;
    }

    public int getMoreLabelColor() {
        return moreLabelColor;
    }

    /**
     * Every pass resets maxLines to trimLines. Unexpanded text drops any minimum height; expanded
     * text applies the remembered height first and then stores getHeight(), the height from the
     * previous layout.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMaxLines(trimLines);
        if (!expanded) {
            setMinimumHeight(0);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (measuredHeight > 0) {
            setMinimumHeight(measuredHeight);
        }

        if (expanded) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            measuredHeight = getHeight();
        }
    }

    /**
     * maxLines 0 hides the text until the runnable replaces it, although the next onMeasure sets
     * maxLines back to trimLines. The rebuilt text is the full excerpt, a space and moreLabel,
     * e.g. "Hi" with "View detail" gives a 14-character string whose span covers positions 3 to
     * 14, the label without the space.
     */
    public void setExcerptText(final CharSequence excerpt){
        if (excerpt != null) {
            try {
                expanded = false;
                this.setText(excerpt);
                this.setMaxLines(0);
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getLayout() != null) {
                                // more is the whole excerpt, so the subSequence below keeps every
                                // character.
                                String more = excerpt.toString().substring(0, excerpt.toString().length());
                                SpannableString finalText = SpannableString.valueOf(new SpannableStringBuilder(excerpt.subSequence(0, more.length())).
                                        append(" " + moreLabel));
                                finalText.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        if (readMoreListener != null)
                                            readMoreListener.onViewMoreClicked(0, false);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setUnderlineText(false);
                                        ds.setColor(moreLabelColor);
                                    }
                                }, finalText.length() - moreLabel.length(), finalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                setText(finalText);
                                setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Utilities.Log(e);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Utilities.Log(e);
            }
        }
    }

    public void setLessLabel(String lessLabel) {
        this.lessLabel = lessLabel;
    }

    public void setLessLabelColor(int lessLabelColor) {
        this.lessLabelColor = lessLabelColor;
    }

    public void setLineCount(int trimLines) {
        this.trimLines = trimLines;
    }

    public void setMaxLineCount(int defaultTrimLines) {
        this.trimLines = defaultTrimLines;
        this.defaultTrimLines = defaultTrimLines;
    }

    public void setMoreLabel(String moreLabel) {
        this.moreLabel = moreLabel;
    }

    public void setMoreLabelColor(int moreLabelColor) {
        this.moreLabelColor = moreLabelColor;
    }

    public void setReadMoreOnClickListener(MediaHandler listener) {
        readMoreListener = listener;
    }

    /**
     * Sets the text under the line limit, then posts the cut so it runs once a Layout exists.
     */
    public synchronized void setTextWithReadMore(final CharSequence text) {
        if (text != null) {
            try {
                expanded = false;
                this.setMaxLines(trimLines);
                this.setText(text);
                this.setMovementMethod(LinkMovementMethod.getInstance());
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Text that already fits in trimLines lines is left as set, with the
                            // height returned to wrap content.
                            if (getLayout() != null && getLayout().getLineCount() <= trimLines) {
                                expanded = false;
                                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                requestLayout();
                                return;
                            }
                            expanded = true;
                            currentLines = trimLines + 1;
                            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                            final Layout layout = getLayout();
                            if (layout != null) {
                                int end = 0;
                                // For short text, the cut leaves room for the ellipsis and the
                                // label but never goes back past the start of the last kept line.
                                if (text.toString().length() < 200 && layout.getLineCount() > trimLines) {
                                    end = Math.max(layout.getLineStart(trimLines - 1), text.toString().substring(layout.getLineStart(0), layout.getLineEnd(trimLines - 1)).length() - (moreLabel.length() + 4));
                                } else {
                                    // leave room for the ellipsis, the label and the right margin
                                    end = text.toString().substring(layout.getLineStart(0), layout.getLineEnd(trimLines - 1)).length() - (moreLabel.length() + 4 + (marginParams.rightMargin / 5));
                                }
                                // The result is text up to end, then "..." and the label; the span
                                // below covers only the label, not the dots. With lines ending at
                                // 400, an 11-character label and a 40px right margin, end is 400 -
                                // (11 + 4 + 8) = 377.
                                SpannableString finalText = SpannableString.valueOf(new SpannableStringBuilder(text.subSequence(0, end)).
                                        append("...").append(moreLabel));
                                finalText.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        if (readMoreListener != null)
                                            readMoreListener.onViewMoreClicked(0, false);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setUnderlineText(false);
                                        ds.setColor(moreLabelColor);
                                    }
                                }, finalText.length() - moreLabel.length(), finalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                setText(finalText);
                                setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Utilities.Log(e);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Utilities.Log(e);
            }
        }
    }
}

/*
 * Draws a thin progress line across the view's width, padding excluded, from the int progress and
 * max fields. Setters store a value and then repaint (colours, progress, max, text visibility) or
 * request a new layout (bar heights, which change the measured height). onMeasure sets the height
 * to the tallest of the two bars and the text line. onDraw splits the width at progress/max and,
 * when the text shows, cuts a gap out of the line for it.
 */
package com.cybenex.interactions.NewInteraction.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar: the reached part, then the progress as a percentage text (unless
 * hidden), then the unreached part.
 */
public class NumberProgressBar extends View {

    /**
     * Whether the percentage text is drawn between the two bars.
     */
    public enum ProgressTextVisibility {
        Visible,
        Invisible
    }

    public int max = 100;
    public int progress = 0;
    public int reachedBarColor = Color.rgb(66, 145, 241);
    public int unreachedBarColor = Color.rgb(204, 204, 204);
    public float reachedBarHeight;
    public float unreachedBarHeight;
    public boolean textVisible = true;
    public final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedBarHeight = 1.5f * density;
        unreachedBarHeight = 1.0f * density;
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        // A max of zero or less is ignored, so setMax never lets max become a value that onDraw
        // cannot divide by.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Values outside 0..max are dropped rather than clamped, and the old progress stays.
        if (progress <= max && progress >= 0) {
            this.progress = progress;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setReachedBarColor(int color) {
        reachedBarColor = color;
        invalidate();
    }

    public void setUnreachedBarColor(int color) {
        unreachedBarColor = color;
        invalidate();
    }

    public void setReachedBarHeight(float height) {
        reachedBarHeight = height;
        // Bar heights feed onMeasure, so a new layout pass is needed rather than just a redraw.
        requestLayout();
    }

    public void setUnreachedBarHeight(float height) {
        unreachedBarHeight = height;
        requestLayout();
    }

    public void setProgressTextVisibility(ProgressTextVisibility visibility) {
        textVisible = visibility == ProgressTextVisibility.Visible;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Descent minus ascent gives the line height because ascent is negative; for example,
        // ascent -11 and descent 3 give 14 px.
        int textHeight = textVisible ? (int) (textPaint.descent() - textPaint.ascent()) : 0;
        int height = (int) Math.max(Math.max(reachedBarHeight, unreachedBarHeight), textHeight)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // For example, left 0, right 200, progress 30 and max 100 put the end of the reached part
        // at 60.
        float reachedEnd = left + (right - left) * progress / max;
        float unreachedStart = reachedEnd;

        reachedPaint.setColor(reachedBarColor);
        unreachedPaint.setColor(unreachedBarColor);

        if (textVisible) {
            // Integer division rounds down, so progress 2 of max 3 shows 66%.
            String text = (progress * 100 / max) + "%";
            float textWidth = textPaint.measureText(text);
            float offset = 3 * getResources().getDisplayMetrics().density;
            // The text starts a small gap past the reached end but is pulled back so it never runs
            // past the right edge; at 100% it ends flush with right.
            float textStart = Math.min(reachedEnd + offset, right - textWidth);
            // The reached bar stops one gap before the text, but never before left.
            reachedEnd = Math.max(left, textStart - offset);
            unreachedStart = textStart + textWidth + offset;
            textPaint.setColor(reachedBarColor);
            // Subtracting half of descent plus ascent from the centre places the middle of the
            // glyphs on the bar's centre line.
            canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
        // At zero progress the reached end equals left, so no reached bar is drawn.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - reachedBarHeight / 2f, reachedEnd, centerY + reachedBarHeight / 2f, reachedPaint);
        }
        // At 100% with text, unreachedStart lies one gap past right, so the unreached bar is
        // skipped.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - unreachedBarHeight / 2f, right, centerY + unreachedBarHeight / 2f, unreachedPaint);
        }
    }
}

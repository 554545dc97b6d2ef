package com.cybenex.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.toolbar.ToolbarTheme;

/**
 * Image view that shows a user's initials on a filled round background when no photo is set.
 * The toolbar variant takes its colours from the toolbar theme.
 */
public class AlphabetImageView extends AppCompatImageView {
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public String letters;
    public boolean oval = true;

    public AlphabetImageView(Context context) {
        super(context);
    }

    public AlphabetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphabetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Draws the background as an oval (true) or a rectangle (false).
     */
    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    /**
     * Shows the letters in the toolbar foreground colour on the toolbar background colour.
     */
    public void setLetterToolbar(String letters) {
        this.letters = letters;
        backgroundPaint.setColor(ToolbarTheme.getToolbarBackgroundColor(getContext()));
        textPaint.setColor(ToolbarTheme.resolveToolbarForeground(getContext()));
        setImageDrawable(null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null || TextUtils.isEmpty(letters)) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        if (oval) {
            canvas.drawOval(bounds, backgroundPaint);
        } else {
            canvas.drawRect(bounds, backgroundPaint);
        }
        textPaint.setTextSize(getHeight() * 0.4f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(letters, bounds.centerX(), y, textPaint);
    }
}

/*
 * Measures as a normal image view first. Then, when the ratio is on and positive, it keeps the
 * dominant side's measured size and derives the other side from the ratio. The ratio, the switch
 * and the dominant side come from layout attributes at construction. Each setter can change them
 * later and requests a new layout.
 */
package com.cybenex.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources3.StyleableIds;

/**
 * Image view that keeps a fixed aspect ratio (width / height). The dominant measurement decides
 * which side is taken from the layout and which one is computed from the ratio.
 */
public class AspectRatioImageView extends AppCompatImageView {
    /**
     * These are the values for dominantMeasurement, and any value other than MEASUREMENT_HEIGHT is
     * handled as width.
     */
    public static final int MEASUREMENT_WIDTH = 0;
    public static final int MEASUREMENT_HEIGHT = 1;

    public float aspectRatio = 1f;
    public boolean aspectRatioEnabled = false;
    public int dominantMeasurement = MEASUREMENT_WIDTH;

    public AspectRatioImageView(Context context) {
        this(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes missing from the layout fall back to a ratio of 1, disabled, width-dominant.
        // The TypedArray is recycled once it has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.AspectRatioImageView);
        aspectRatio = a.getFloat(StyleableIds.AspectRatioImageView_aspectRatio, 1f);
        aspectRatioEnabled = a.getBoolean(StyleableIds.AspectRatioImageView_aspectRatioEnabled, false);
        dominantMeasurement = a.getInt(StyleableIds.AspectRatioImageView_dominantMeasurement, MEASUREMENT_WIDTH);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measurement runs first so that getMeasuredWidth and getMeasuredHeight
        // hold the layout's sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A zero or negative ratio keeps the plain measurement rather than dividing by it.
        if (!aspectRatioEnabled || aspectRatio <= 0f) return;
        int width;
        int height;
        if (dominantMeasurement == MEASUREMENT_HEIGHT) {
            height = getMeasuredHeight();
            width = (int) (height * aspectRatio);
        } else {
            width = getMeasuredWidth();
            // For example, width 300 with ratio 1.5 gives height 200. The int cast truncates, so a
            // ratio of 1.6 gives 187 instead of 187.5.
            height = (int) (width / aspectRatio);
        }
        setMeasuredDimension(width, height);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Sets the ratio (width / height) and turns it on.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Setting any ratio also switches the ratio on, even if it was disabled before.
        this.aspectRatioEnabled = true;
        requestLayout();
    }

    public boolean isAspectRatioEnabled() {
        return aspectRatioEnabled;
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    public int getDominantMeasurement() {
        return dominantMeasurement;
    }

    public void setDominantMeasurement(int dominantMeasurement) {
        this.dominantMeasurement = dominantMeasurement;
        requestLayout();
    }
}

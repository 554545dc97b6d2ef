package com.cybenex.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that keeps the width given by the layout and takes its height from an aspect ratio
 * (width / height). A missing or zero ratio leaves the normal measurement.
 */
public class AspectRatioImageViewWithFixedWidth extends AppCompatImageView {
    public Double aspectRatio;

    public AspectRatioImageViewWithFixedWidth(Context context) {
        super(context);
    }

    public AspectRatioImageViewWithFixedWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageViewWithFixedWidth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(Double aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio == null || aspectRatio <= 0) return;
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (int) Math.round(width / aspectRatio));
    }
}

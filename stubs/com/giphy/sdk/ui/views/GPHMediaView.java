// Stand-in for com.giphy.sdk.ui.views.GPHMediaView of the GIF service's UI kit
// (com.giphy.sdk:ui), which the registry does not serve.
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * GIF view used in lists and pages. It can keep a width-to-height ratio, so that it takes the
 * shape of the GIF before anything is shown.
 */
public class GPHMediaView extends GifView {
    private float aspectRatio;

    public GPHMediaView(Context context) {
        super(context);
    }

    public GPHMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GPHMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the width divided by the height; 0 or less lets the view measure as usual.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        if (aspectRatio > 0 && width > 0) {
            // A 300 px wide view with a ratio of 1.5 becomes 200 px tall.
            setMeasuredDimension(width, Math.round(width / aspectRatio));
        }
    }
}

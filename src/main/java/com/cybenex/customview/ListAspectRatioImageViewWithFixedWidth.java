/*
 * Adds nothing to AspectRatioImageViewWithFixedWidth, since its constructors only forward. It
 * measures the same way: it keeps the layout width and derives the height by rounding the width
 * divided by the set ratio.
 */
package com.cybenex.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Fixed-width aspect-ratio image view used in list rows.
 */
public class ListAspectRatioImageViewWithFixedWidth extends AspectRatioImageViewWithFixedWidth {

    public ListAspectRatioImageViewWithFixedWidth(Context context) {
        super(context);
    }

    public ListAspectRatioImageViewWithFixedWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListAspectRatioImageViewWithFixedWidth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

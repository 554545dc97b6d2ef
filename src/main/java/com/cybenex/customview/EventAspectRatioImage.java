/*
 * Adds no behaviour of its own. Each constructor passes straight to
 * AspectRatioImageViewWithFixedWidth, so the width comes from the layout and the height from the
 * ratio set on it.
 */
package com.cybenex.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Fixed-width aspect-ratio image view for event and recognition images.
 */
public class EventAspectRatioImage extends AspectRatioImageViewWithFixedWidth {

    public EventAspectRatioImage(Context context) {
        super(context);
    }

    public EventAspectRatioImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventAspectRatioImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

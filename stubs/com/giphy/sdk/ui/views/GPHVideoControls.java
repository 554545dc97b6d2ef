// Stand-in for com.giphy.sdk.ui.views.GPHVideoControls of the GIF service's UI kit (com.giphy.sdk:ui),
// which the registry does not serve. Callers only hold it by type.
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Controls shown over a GIF service video; the stand-in has none to show.
 */
public class GPHVideoControls extends FrameLayout {

    public GPHVideoControls(Context context) {
        super(context);
    }

    public GPHVideoControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GPHVideoControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

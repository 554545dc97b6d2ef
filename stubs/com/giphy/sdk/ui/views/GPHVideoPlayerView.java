// Stand-in for com.giphy.sdk.ui.views.GPHVideoPlayerView of the GIF service's UI kit (com.giphy.sdk:ui),
// which the registry does not serve. Callers only hold it by type.
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Player view for a GIF service video; the stand-in plays nothing.
 */
public class GPHVideoPlayerView extends FrameLayout {

    public GPHVideoPlayerView(Context context) {
        super(context);
    }

    public GPHVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GPHVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

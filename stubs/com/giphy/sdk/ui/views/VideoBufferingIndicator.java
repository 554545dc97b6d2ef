// Stand-in for com.giphy.sdk.ui.views.VideoBufferingIndicator of the GIF service's UI kit
// (com.giphy.sdk:ui), which the registry does not serve. Callers only hold it by type.
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Marks a GIF service video as buffering; the stand-in draws nothing of its own.
 */
public class VideoBufferingIndicator extends View {

    public VideoBufferingIndicator(Context context) {
        super(context);
    }

    public VideoBufferingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoBufferingIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

// Stand-in for com.giphy.sdk.ui.views.GifView of the GIF service's UI kit (com.giphy.sdk:ui),
// which the registry does not serve. It loads nothing from the outside service.
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.RenditionType;

/**
 * Image view for one GIF item. The stand-in keeps the item it is given and shows the placeholder
 * drawable, if any, since it downloads no renditions.
 */
public class GifView extends AppCompatImageView {
    private Media media;
    private Drawable shownBackground;
    private boolean backgroundVisible = true;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the item in the given rendition. A null item clears the view; the placeholder, when
     * given, is what the view shows.
     */
    public void setMedia(Media media, RenditionType renditionType, Drawable placeholder) {
        this.media = media;
        setImageDrawable(placeholder);
    }

    public Media getMedia() {
        return media;
    }

    /**
     * Hides or brings back the background drawable the view was laid out with.
     */
    public void setBackgroundVisible(boolean visible) {
        if (visible == backgroundVisible) {
            return;
        }
        backgroundVisible = visible;
        if (visible) {
            setBackground(shownBackground);
        } else {
            shownBackground = getBackground();
            setBackground(null);
        }
    }
}

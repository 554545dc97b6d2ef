// Stand-in for com.giphy.sdk.ui.views.GiphyGridView of the GIF service's UI kit
// (com.giphy.sdk:ui), which the registry does not serve. It fetches nothing from the outside
// service, so it shows no cells.
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.giphy.sdk.ui.drawables.ImageFormat;
import com.giphy.sdk.ui.pagination.GPHContent;

/**
 * Grid of GIF items for a content. The stand-in keeps the layout settings and callbacks it is
 * given; with no service to fetch from, the grid stays empty and no callback fires.
 */
public class GiphyGridView extends FrameLayout {
    private int direction;
    private GPHContent content;
    private boolean fixedSizeCells;
    private int spanCount = 2;
    private boolean showCheckeredBackground;
    private boolean showViewOnGiphy;
    private ImageFormat imageFormat;
    private int cellPadding;
    private GPHGridCallback callback;
    private GPHSearchGridCallback searchCallback;

    public GiphyGridView(Context context) {
        super(context);
    }

    public GiphyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scroll direction of the grid, 0 horizontal and 1 vertical.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setContent(GPHContent content) {
        this.content = content;
    }

    public void setFixedSizeCells(boolean fixedSizeCells) {
        this.fixedSizeCells = fixedSizeCells;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setShowCheckeredBackground(boolean showCheckeredBackground) {
        this.showCheckeredBackground = showCheckeredBackground;
    }

    public void setShowViewOnGiphy(boolean showViewOnGiphy) {
        this.showViewOnGiphy = showViewOnGiphy;
    }

    public void setImageFormat(ImageFormat imageFormat) {
        this.imageFormat = imageFormat;
    }

    public void setCellPadding(int cellPadding) {
        this.cellPadding = cellPadding;
    }

    public void setCallback(GPHGridCallback callback) {
        this.callback = callback;
    }

    public void setSearchCallback(GPHSearchGridCallback searchCallback) {
        this.searchCallback = searchCallback;
    }
}

// Stand-in for com.giphy.sdk.ui.views.GPHSearchGridCallback of the GIF service's UI kit
// (com.giphy.sdk:ui), which the registry does not serve.
package com.giphy.sdk.ui.views;

/**
 * Told about the actions and scrolling of a GIF grid that shows search results.
 */
public interface GPHSearchGridCallback {

    void onCellAction(GifView gifView);

    void onTextSelected(String text);

    void onScrolled(int dx, int dy);
}

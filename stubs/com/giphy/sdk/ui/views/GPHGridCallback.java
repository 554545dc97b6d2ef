// Stand-in for com.giphy.sdk.ui.views.GPHGridCallback of the GIF service's UI kit
// (com.giphy.sdk:ui), which the registry does not serve.
package com.giphy.sdk.ui.views;

import com.giphy.sdk.core.models.Media;

/**
 * Told when a GIF grid has new content and when one of its items is picked.
 */
public interface GPHGridCallback {

    void onContentUpdated(int itemCount);

    void onMediaSelected(Media media);
}

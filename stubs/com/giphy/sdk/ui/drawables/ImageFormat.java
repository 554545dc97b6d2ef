// Stand-in for com.giphy.sdk.ui.drawables.ImageFormat of the GIF service's UI kit
// (com.giphy.sdk:ui), which the registry does not serve.
package com.giphy.sdk.ui.drawables;

/**
 * The file format a GIF grid loads its cells in.
 */
public enum ImageFormat {
    WEBP
}

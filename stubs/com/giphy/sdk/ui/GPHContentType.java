// Stand-in for com.giphy.sdk.ui.GPHContentType of the GIF service's UI kit (com.giphy.sdk:ui),
// which the registry does not serve.
package com.giphy.sdk.ui;

/**
 * The kinds of content the GIF picker offers as tabs.
 */
public enum GPHContentType {
    gif,
    sticker,
    text,
    emoji,
    recents
}

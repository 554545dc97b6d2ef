// Stand-in for com.giphy.sdk.ui.universallist.SmartItemType of the GIF service's UI kit
// (com.giphy.sdk:ui), which the registry does not serve.
package com.giphy.sdk.ui.universallist;

/**
 * The kinds of rows a GIF list shows; the ones named here carry a media item.
 */
public enum SmartItemType {
    Gif,
    Video,
    DynamicText,
    DynamicTextWithMoreByYou
}

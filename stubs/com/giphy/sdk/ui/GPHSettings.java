// Stand-in for com.giphy.sdk.ui.GPHSettings of the GIF service's UI kit (com.giphy.sdk:ui),
// which the registry does not serve.
package com.giphy.sdk.ui;

/**
 * Settings for the GIF picker dialog: which content types it offers, in order.
 */
public class GPHSettings {
    private GPHContentType[] mediaTypeConfig = {GPHContentType.gif};

    public GPHContentType[] getMediaTypeConfig() {
        return mediaTypeConfig;
    }

    /**
     * Sets the content types the picker offers; the first one is selected when it opens.
     */
    public void setMediaTypeConfig(GPHContentType[] mediaTypeConfig) {
        this.mediaTypeConfig = mediaTypeConfig;
    }
}

// Stand-in for com.giphy.sdk.ui.GPHSettings of the GIF service's UI kit (com.giphy.sdk:ui),
// which the registry does not serve.
package com.giphy.sdk.ui;

/**
 * Settings for the GIF picker dialog: which content types it offers, in order, and whether a
 * pick is shown once more for the user to confirm before it is handed back.
 */
public class GPHSettings {
    private GPHContentType[] mediaTypeConfig = {GPHContentType.gif};
    private boolean showConfirmationScreen;

    public GPHContentType[] getMediaTypeConfig() {
        return mediaTypeConfig;
    }

    /**
     * Sets the content types the picker offers; the first one is selected when it opens.
     */
    public void setMediaTypeConfig(GPHContentType[] mediaTypeConfig) {
        this.mediaTypeConfig = mediaTypeConfig;
    }

    public boolean getShowConfirmationScreen() {
        return showConfirmationScreen;
    }

    /**
     * With true, a pick is first shown on a confirmation step and only handed back when the user
     * confirms it there; going back returns to the picker.
     */
    public void setShowConfirmationScreen(boolean showConfirmationScreen) {
        this.showConfirmationScreen = showConfirmationScreen;
    }
}

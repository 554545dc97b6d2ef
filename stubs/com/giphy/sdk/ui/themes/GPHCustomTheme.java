// Stand-in for com.giphy.sdk.ui.themes.GPHCustomTheme of the GIF service's UI kit
// (com.giphy.sdk:ui), which the registry does not serve.
package com.giphy.sdk.ui.themes;

/**
 * The colours the GIF picker dialog is drawn with. Callers set them just before they open the
 * dialog; the dialog reads them when it is built.
 */
public final class GPHCustomTheme {
    public static final GPHCustomTheme INSTANCE = new GPHCustomTheme();

    // 0 (fully transparent) means not set: the dialog keeps its own background then.
    private int backgroundColor;

    private GPHCustomTheme() {
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets the colour (ARGB) behind the picker's content.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}

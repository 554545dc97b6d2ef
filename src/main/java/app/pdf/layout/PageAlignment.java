/*
 * Page alignment choices; allValues returns a fresh array of all four.
 */
package app.pdf.layout;

public enum PageAlignment {

    START, CENTER, END, NONE;

    public static PageAlignment[] allValues() {

        return new PageAlignment[]{START, CENTER, END, NONE};
    }
}

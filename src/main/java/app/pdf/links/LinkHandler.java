/*
 * Callback that takes one PdfLinkArea to act on, and PdfLinkHandler implements it.
 */
package app.pdf.links;

import app.pdf.PdfLinkArea;

public interface LinkHandler {
    void handleLink(PdfLinkArea link);
}

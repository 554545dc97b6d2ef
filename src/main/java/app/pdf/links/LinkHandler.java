package app.pdf.links;

import app.pdf.model.LinkTapEvent;

/**
 * Receives a tapped link from the PDF view.
 */
public interface LinkHandler {
    void handleLink(LinkTapEvent link);
}

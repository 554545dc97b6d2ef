/*
 * Records a pdfium PdfDocument.Link with its area as four public floats plus a separate RectF
 * passed in as originalBounds. The floats and the RectF are stored independently, and nothing here
 * keeps them in step.
 */
package app.pdf;

import android.graphics.RectF;

import com.shockwave.pdfium.PdfDocument;

public class PdfLinkArea {
    public float left, top, right, bottom;
    public RectF bounds;
    public PdfDocument.Link link;

    public PdfLinkArea(float left, float top, float right, float bottom, RectF originalBounds, PdfDocument.Link link) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.bounds = originalBounds;
        this.link = link;
    }

    public PdfDocument.Link getLink() {
        return link;
    }
}

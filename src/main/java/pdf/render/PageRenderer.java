/*
 * Renders PDF pages to bitmaps on a Handler's Looper. requestRender packs its arguments into a
 * RenderRequest and queues it, and handleMessage takes it off the queue. renderPage then opens the
 * page, creates a bitmap, builds a matrix with computeMatrix using the shared pageBounds,
 * mappedRect and matrix fields, and draws the page into the bitmap. A finished bitmap is posted
 * back to the PDFView only while delivery is enabled, otherwise it is recycled; rendering errors
 * are posted to the view as well.
 */
package pdf.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cybenex.pdfviewer.PDFView;
import com.cybenex.util.Utilities;

import app.pdf.PageBitmap;
import pdf.exception.PageRenderingException;

public class PageRenderer extends Handler {
    public static final String TAG = "ln.j";
    public PDFView pdfView;
    public RectF pageBounds = new RectF();
    public Rect mappedRect = new Rect();
    public Matrix matrix = new Matrix();
    /**
     * Starts false, so bitmaps rendered before enableDelivery is called are recycled instead of
     * delivered.
     */
    public boolean deliverResults = false;

    public PageRenderer(Looper looper, PDFView pdfView) {
        super(looper);
        this.pdfView = pdfView;
    }

    public static PDFView getPdfView(PageRenderer renderer) {
        return renderer.pdfView;
    }

    public class RenderRequest {
        public int pageIndex;
        public float width;
        public float height;
        public RectF clipRect;
        public boolean annotated;
        public boolean inverted;
        public boolean highQuality;
        public int rotation;

        public RenderRequest(float width, float height, RectF clip, int pageIndex,
                             boolean inverted, int rotation,
                             boolean highQuality, boolean annotated) {
            this.pageIndex = pageIndex;
            this.width = width;
            this.height = height;
            this.clipRect = clip;
            this.inverted = inverted;
            this.rotation = rotation;
            this.highQuality = highQuality;
            this.annotated = annotated;
        }
    }

    public void requestRender(int page, float width, float height,
                              RectF clipRect, boolean inverted, int rotation,
                              boolean highQuality, boolean annotated) {
        // Every request uses message code 1; handleMessage does not check the code and casts obj
        // straight to RenderRequest.
        sendMessage(obtainMessage(1,
                new RenderRequest(width, height, clipRect, page, inverted, rotation, highQuality, annotated)));
    }

    // Maps the requested region of the page onto a bitmap of the given size.
    public final void computeMatrix(int width, int height, RectF clipRect) {
        matrix.reset();
        // Example: a 1000x2000 bitmap with clip (0.5, 0.25, 0.75, 0.5) is translated by (-500,
        // -500), then scaled by 4 on both axes, so the page bounds become (-2000, -2000, 2000,
        // 6000).
        matrix.postTranslate((-width * clipRect.left), (-height * clipRect.top));
        matrix.postScale(1.0f / clipRect.width(), 1.0f / clipRect.height());
        pageBounds.set(0, 0, width, height);
        matrix.mapRect(pageBounds);
        // In that example the page is drawn at 4000x8000 and offset so that the clip's left and
        // top land at 0 and its right and bottom at 1000 and 2000, filling the bitmap exactly.
        pageBounds.round(mappedRect);
    }

    public final PageBitmap renderPage(RenderRequest request) throws PageRenderingException {
        final PdfFile pdfFile = pdfView.pdfFile;
        pdfFile.openPage(request.pageIndex);
        Bitmap b = null;
        int w = Math.round(request.width);
        int h = Math.round(request.height);
        // A size that rounds to 0, such as 0.4, yields no bitmap, since createBitmap needs
        // positive dimensions.
        if (w == 0 || h == 0) {
            return null;
        }
        if (pdfFile.pageHasError(request.pageIndex)) {
            return null;
        }
        try {
            // High quality uses 4 bytes per pixel with alpha, otherwise 2-byte RGB_565;
            // createBitmap throws IllegalArgumentException on bad dimensions.
            b = Bitmap.createBitmap(w, h, request.highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } catch (IllegalArgumentException e) {
            Utilities.e(TAG, "Cannot create bitmap", e);
            return null;
        }
        computeMatrix(w, h, request.clipRect);
        // mappedRect is a shared field, so it must not change between computeMatrix and this draw;
        // calls that come from handleMessage run one at a time on this Looper.
        pdfFile.renderPageBitmap(b, request.pageIndex, mappedRect, request.annotated);
        return new PageBitmap(request.pageIndex, b, request.clipRect, request.inverted, request.rotation);
    }

    public void enableDelivery() {
        deliverResults = true;
    }

    public void disableDelivery() {
        deliverResults = false;
    }

    @Override
    public void handleMessage(Message message) {
        final RenderRequest request = (RenderRequest) message.obj;
        try {
            final PageBitmap page = renderPage(request);
            if (page != null) {
                if (deliverResults) {
                    pdfView.post(new Runnable() {
                        @Override public void run() {
                            getPdfView(PageRenderer.this).onBitmapRendered(page);
                        }
                    });
                } else {
                    // Recycling frees the pixel memory right away, since nothing will receive this
                    // bitmap.
                    page.getBitmap().recycle();
                }
            }
        } catch (PageRenderingException ex) {
            // Errors from renderPage are also handed to the view through post rather than
            // delivered on this Looper's thread.
            pdfView.post(new Runnable() {
                @Override public void run() {
                    getPdfView(PageRenderer.this).onPageError(ex);
                }
            });
        }
    }
}

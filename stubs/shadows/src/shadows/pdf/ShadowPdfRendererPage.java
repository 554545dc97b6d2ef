package shadows.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stands in for android.graphics.pdf.PdfRenderer.Page, whose drawing needs the native PDF library
 * that the host lacks: a page opened by {@link ShadowPdfRenderer} has the size that the file's
 * page tree gives it, and renders as a plain white page of that size into the bitmap.
 */
@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {

    private ShadowPdfRenderer renderer;
    private int[] size;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        this.renderer = Shadow.extract(renderer);
        this.size = this.renderer.sizes.get(index);
    }

    @Implementation
    protected int getWidth() {
        return size[0];
    }

    @Implementation
    protected int getHeight() {
        return size[1];
    }

    /**
     * Draws the page into the bitmap: scaled to fill it when no transform is given, within the
     * clip when one is.
     */
    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        if (destination.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("Unsupported pixel format");
        }
        if (renderMode != PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY && renderMode != PdfRenderer.Page.RENDER_MODE_FOR_PRINT) {
            throw new IllegalArgumentException("Unsupported render mode");
        }
        Matrix matrix = transform;
        if (matrix == null) {
            matrix = new Matrix();
            matrix.setScale((float) destination.getWidth() / size[0], (float) destination.getHeight() / size[1]);
        }
        RectF page = new RectF(0, 0, size[0], size[1]);
        matrix.mapRect(page);
        Canvas canvas = new Canvas(destination);
        if (destClip != null) {
            canvas.clipRect(destClip);
        }
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        canvas.drawRect(page, white);
    }

    @Implementation
    protected void close() {
        renderer.currentPage = null;
    }
}

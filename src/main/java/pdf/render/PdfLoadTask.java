/*
 * Opens a PDF document off the main thread and hands the result to a PDFView. doInBackground opens
 * the document through the PdfDocumentOpener and builds a PdfFile from the view's current size and
 * layout settings. onPostExecute then passes either the caught error or, if the task was not
 * cancelled, the loaded file to the view.
 */
package pdf.render;

import android.os.AsyncTask;

import com.cybenex.pdfviewer.PDFView;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import java.lang.ref.WeakReference;

import pdf.source.PdfDocumentOpener;

public class PdfLoadTask extends AsyncTask<Void, Void, Throwable> {

    public int[] pageIndices;
    public PdfFile pdfFile;
    /**
     * Held weakly so a pending load does not keep a discarded view in memory; both phases give up
     * when the reference has been cleared.
     */
    public WeakReference<PDFView> viewRef;
    public String password;
    public PdfiumCore core;
    public boolean cancelled;
    public PdfDocumentOpener documentOpener;

    public PdfLoadTask(PdfDocumentOpener documentOpener, String password, int[] pageIndices, PDFView pdfView,
                PdfiumCore core) {
        this.documentOpener = documentOpener;
        this.pageIndices = pageIndices;
        cancelled = false;
        this.viewRef = new WeakReference<>(pdfView);
        this.password = password;
        this.core = core;
    }

    @Override
    public Throwable doInBackground(Void... param) {
        try {
            PDFView pdfView = viewRef.get();
            if (pdfView == null) {
                return new NullPointerException("pdfView == null");
            }

            PdfDocument pdfDocument = documentOpener.open(pdfView.getContext(), core, password);

            pdfFile = new PdfFile(core, pdfDocument, pdfView.getPageFitPolicy(), createPageSize(pdfView), pageIndices, pdfView.isSwipeVertical(), pdfView.getSpacingPx(), pdfView.isAutoSpacingEnabled(), pdfView.isFitEachPage());
            return null;

        } catch (Throwable t) {
            // Any failure, errors included, is returned rather than thrown, so onPostExecute can
            // pass it to loadError.
            return t;
        }
    }

    public final Size createPageSize(PDFView pdfView) {
        // Uses the view's size at the time of loading, which is 0 by 0 if the view has not been
        // laid out yet.
        return new Size(pdfView.getWidth(), pdfView.getHeight());
    }

    @Override
    public void onPostExecute(Throwable t) {
        PDFView pdfView = viewRef.get();
        if (pdfView != null) {
            if (t != null) {
                pdfView.loadError(t);
                return;
            }
            if (!cancelled) {
                pdfView.loadComplete(pdfFile);
            }
        }
    }

    @Override
    public void onCancelled() {
        this.cancelled = true;
    }
}

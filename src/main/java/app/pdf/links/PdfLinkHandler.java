/*
 * Acts on a PDF link. A non-empty URI is opened with an ACTION_VIEW intent; otherwise a
 * destination page makes the PDFView jump there. A link with neither does nothing, and a URI wins
 * when both are present.
 */
package app.pdf.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.pdf.PdfLinkArea;

import com.cybenex.pdfviewer.PDFView;
import com.cybenex.util.Utilities;

public class PdfLinkHandler implements LinkHandler {
    public static final String TAG;

    static {
        TAG = "a";
    }

    public PDFView pdfView;

    public PdfLinkHandler(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void handleLink(PdfLinkArea link) {
        String uri = link.getLink().getUri();
        Integer page = link.getLink().getDestPageIdx();

        if (uri != null && !uri.isEmpty()) {
            openUri(uri);
        } else if (page != null) {
            gotoPage(page);
        }
    }

    public final void gotoPage(int page) {
        pdfView.jumpTo(page);
    }

    public final void openUri(String uri) {
        Uri parsedUri = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, parsedUri);
        Context context = pdfView.getContext();
        // The intent starts only when some activity resolves it, which avoids an
        // ActivityNotFoundException. Otherwise a warning is logged.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Utilities.w(TAG, "No activity found for URI: " + uri);
        }
    }
}

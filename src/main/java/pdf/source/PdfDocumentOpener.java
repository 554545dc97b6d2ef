/*
 * Strategy for turning a PDF source into a PdfDocument with PdfiumCore and a password.
 */
package pdf.source;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public interface PdfDocumentOpener {
    PdfDocument open(Context context, PdfiumCore core, String password) throws IOException;
}

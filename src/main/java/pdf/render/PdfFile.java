/*
 * Reads the size of every shown page once in setup, then fits those sizes to the view and derives
 * per-page spacing, the total document length and each page's start offset, all stored at zoom 1
 * and multiplied by the zoom in the getters. recalculatePageSizes must run in its fixed order
 * because the length and offsets read the spacing list. Page opening goes through one static lock
 * shared by all instances, and openedPages records per document page whether opening succeeded,
 * which pageHasError reads. Every index taken by the public methods is a shown index mapped
 * through documentPage.
 */
package pdf.render;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseBooleanArray;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

import java.util.ArrayList;
import java.util.List;

import app.pdf.layout.FitPolicy;
import app.pdf.layout.PageSizeCalculator;
import pdf.exception.PageRenderingException;

/**
 * An opened PDF document with its page sizes fitted to the view and the offsets of the pages
 * along the scroll axis. Page indexes are the shown pages; with a page list (userPages) they map
 * to document pages through it.
 */
public class PdfFile {

    // Pdfium is not thread safe: pages are opened one at a time.
    public static final Object lock = new Object();

    public PdfDocument pdfDocument;
    public PdfiumCore pdfiumCore;
    /**
     * Number of shown pages: the length of originalUserPages when given, otherwise the document's
     * page count.
     */
    public int pagesCount = 0;
    public final List<Size> originalPageSizes = new ArrayList<>();
    public final List<SizeF> pageSizes = new ArrayList<>();
    /**
     * Keyed by document page, not shown index: true when opened, false when opening threw, absent
     * when never tried.
     */
    public final SparseBooleanArray openedPages = new SparseBooleanArray();
    /**
     * Whole size of the page with the largest width (and below, largest height); starting at 0x0
     * lets the first page with a positive size take over.
     */
    public Size originalMaxWidthPageSize = new Size(0, 0);
    public Size originalMaxHeightPageSize = new Size(0, 0);
    public SizeF maxWidthPageSize = new SizeF(0, 0);
    public SizeF maxHeightPageSize = new SizeF(0, 0);
    public final boolean isVertical;
    public final int spacingPx;
    public final boolean autoSpacing;
    public final List<Float> pageOffsets = new ArrayList<>();
    /**
     * Filled only when autoSpacing is on; getPageSpacing reads it only in that case.
     */
    public final List<Float> pageSpacing = new ArrayList<>();
    public float documentLength = 0;
    public final FitPolicy pageFitPolicy;
    public final boolean fitEachPage;
    public int[] originalUserPages;

    public PdfFile(PdfiumCore pdfiumCore, PdfDocument pdfDocument, FitPolicy pageFitPolicy, Size viewSize,
                   int[] originalUserPages, boolean isVertical, int spacing, boolean autoSpacing,
                   boolean fitEachPage) {
        this.pdfiumCore = pdfiumCore;
        this.pdfDocument = pdfDocument;
        this.pageFitPolicy = pageFitPolicy;
        this.originalUserPages = originalUserPages;
        this.isVertical = isVertical;
        this.spacingPx = spacing;
        this.autoSpacing = autoSpacing;
        this.fitEachPage = fitEachPage;
        setup(viewSize);
    }

    private void setup(Size viewSize) {
        // pagesCount must be assigned before the loop, because documentPage rejects any index at
        // or above getPagesCount().
        pagesCount = originalUserPages != null ? originalUserPages.length : pdfiumCore.getPageCount(pdfDocument);
        for (int i = 0; i < pagesCount; i++) {
            Size pageSize = pdfiumCore.getPageSize(pdfDocument, documentPage(i));
            if (pageSize.getWidth() > originalMaxWidthPageSize.getWidth()) {
                originalMaxWidthPageSize = pageSize;
            }
            if (pageSize.getHeight() > originalMaxHeightPageSize.getHeight()) {
                originalMaxHeightPageSize = pageSize;
            }
            originalPageSizes.add(pageSize);
        }
        recalculatePageSizes(viewSize);
    }

    /**
     * Fits every page to the view size again (after the view changed size).
     */
    public void recalculatePageSizes(Size viewSize) {
        pageSizes.clear();
        PageSizeCalculator calculator = new PageSizeCalculator(pageFitPolicy, originalMaxWidthPageSize,
                originalMaxHeightPageSize, viewSize, fitEachPage);
        maxWidthPageSize = calculator.getOptimalSize();
        maxHeightPageSize = calculator.getScaledSize();
        for (Size size : originalPageSizes) {
            pageSizes.add(calculator.computeFitSize(size));
        }
        // Spacing is computed before the document length and offsets, which both read pageSpacing
        // when autoSpacing is on.
        if (autoSpacing) {
            prepareAutoSpacing(viewSize);
        }
        prepareDocLen();
        preparePagesOffset();
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public SizeF getPageSize(int pageIndex) {
        // An index with no document page gets a 0x0 size instead of an index error from pageSizes.
        if (documentPage(pageIndex) < 0) {
            return new SizeF(0, 0);
        }
        return pageSizes.get(pageIndex);
    }

    public SizeF getScaledPageSize(int pageIndex, float zoom) {
        SizeF size = getPageSize(pageIndex);
        return new SizeF(size.getWidth() * zoom, size.getHeight() * zoom);
    }

    /**
     * The widest page when scrolling vertically, the tallest when scrolling horizontally.
     */
    public SizeF getMaxPageSize() {
        return isVertical ? maxWidthPageSize : maxHeightPageSize;
    }

    public float getMaxPageWidth() {
        return getMaxPageSize().getWidth();
    }

    public float getMaxPageHeight() {
        return getMaxPageSize().getHeight();
    }

    // With auto spacing each page gets the room that fills the view along the scroll axis.
    private void prepareAutoSpacing(Size viewSize) {
        pageSpacing.clear();
        for (int i = 0; i < getPagesCount(); i++) {
            SizeF pageSize = pageSizes.get(i);
            // Vertical example: view height 1000 and page height 800 give 200, plus spacingPx 10
            // for every page but the last, so 210; a page taller than the view gets 0 before the
            // addition.
            float spacing = Math.max(0, isVertical ? viewSize.getHeight() - pageSize.getHeight()
                    : viewSize.getWidth() - pageSize.getWidth());
            if (i < getPagesCount() - 1) {
                spacing += spacingPx;
            }
            pageSpacing.add(spacing);
        }
    }

    private void prepareDocLen() {
        float length = 0;
        for (int i = 0; i < getPagesCount(); i++) {
            SizeF pageSize = pageSizes.get(i);
            length += isVertical ? pageSize.getHeight() : pageSize.getWidth();
            // With auto spacing every page's spacing is added, the last one included; otherwise
            // spacingPx is added only between pages.
            if (autoSpacing) {
                length += pageSpacing.get(i);
            } else if (i < getPagesCount() - 1) {
                length += spacingPx;
            }
        }
        documentLength = length;
    }

    private void preparePagesOffset() {
        pageOffsets.clear();
        float offset = 0;
        for (int i = 0; i < getPagesCount(); i++) {
            SizeF pageSize = pageSizes.get(i);
            float size = isVertical ? pageSize.getHeight() : pageSize.getWidth();
            if (autoSpacing) {
                // Each page is centred in its spacing: half goes before it, half after. Heights
                // 800, 800, spacings 210, 200 and spacingPx 10 give offsets 100 and 1110, with a
                // gap of 210 between the pages and 100 after the last, ending at the length 2010.
                offset += pageSpacing.get(i) / 2f;
                if (i == 0) {
                    offset -= spacingPx / 2f;
                } else if (i == getPagesCount() - 1) {
                    offset += spacingPx / 2f;
                }
                pageOffsets.add(offset);
                offset += size + pageSpacing.get(i) / 2f;
            } else {
                pageOffsets.add(offset);
                // Without auto spacing, heights 800, 800 and spacingPx 10 give offsets 0 and 810.
                offset += size + spacingPx;
            }
        }
    }

    public float getDocLen(float zoom) {
        return documentLength * zoom;
    }

    public float getPageSpacing(int pageIndex, float zoom) {
        float spacing = autoSpacing ? pageSpacing.get(pageIndex) : spacingPx;
        return spacing * zoom;
    }

    /**
     * Start of the page along the scroll axis.
     */
    public float getPageOffset(int pageIndex, float zoom) {
        if (documentPage(pageIndex) < 0) {
            return 0;
        }
        return pageOffsets.get(pageIndex) * zoom;
    }

    /**
     * Offset across the scroll axis that centres a page narrower than the widest one.
     */
    public float getSecondaryPageOffset(int pageIndex, float zoom) {
        SizeF pageSize = getPageSize(pageIndex);
        if (isVertical) {
            return zoom * (getMaxPageWidth() - pageSize.getWidth()) / 2;
        }
        return zoom * (getMaxPageHeight() - pageSize.getHeight()) / 2;
    }

    /**
     * The page that lies at the given offset along the scroll axis.
     */
    public int getPageAtOffset(float offset, float zoom) {
        int currentPage = 0;
        for (int i = 0; i < getPagesCount(); i++) {
            // off is the middle of the gap before page i, and the loop counts pages whose gap
            // middle lies before offset. With offsets 0 and 810 and spacing 10, offset 805 stops
            // at page 1 and returns 0, offset 900 returns 1, and any offset at or before the first
            // gap gives 0 through the clamp below.
            float off = pageOffsets.get(i) * zoom - getPageSpacing(i, zoom) / 2f;
            if (off >= offset) {
                break;
            }
            currentPage++;
        }
        return --currentPage >= 0 ? currentPage : 0;
    }

    /**
     * Opens the page once; a page that fails to open is remembered as failed.
     */
    public boolean openPage(int pageIndex) throws PageRenderingException {
        int docPage = documentPage(pageIndex);
        if (docPage < 0) {
            return false;
        }
        synchronized (lock) {
            // Only a page never tried is opened; an opened or earlier failed page returns false
            // without calling Pdfium again.
            if (openedPages.indexOfKey(docPage) < 0) {
                try {
                    pdfiumCore.openPage(pdfDocument, docPage);
                    openedPages.put(docPage, true);
                    return true;
                } catch (Exception e) {
                    // The failure is stored before throwing so pageHasError reports the page and
                    // later calls do not retry it.
                    openedPages.put(docPage, false);
                    throw new PageRenderingException(pageIndex, e);
                }
            }
            return false;
        }
    }

    public boolean pageHasError(int pageIndex) {
        // The default false also makes a page that was never opened count as an error.
        return !openedPages.get(documentPage(pageIndex), false);
    }

    /**
     * Draws the page into the bitmap, placed at bounds (bitmap pixels).
     */
    public void renderPageBitmap(Bitmap bitmap, int pageIndex, Rect bounds, boolean annotationRendering) {
        pdfiumCore.renderPageBitmap(pdfDocument, bitmap, documentPage(pageIndex), bounds.left, bounds.top,
                bounds.width(), bounds.height(), annotationRendering);
    }

    public List<PdfDocument.Link> getPageLinks(int pageIndex) {
        return pdfiumCore.getPageLinks(pdfDocument, documentPage(pageIndex));
    }

    /**
     * Maps a rectangle in page coordinates to the page drawn at the given place and size.
     */
    public RectF mapRectToDevice(int pageIndex, int startX, int startY, int sizeX, int sizeY, RectF rect) {
        return pdfiumCore.mapRectToDevice(pdfDocument, documentPage(pageIndex), startX, startY, sizeX, sizeY, 0, rect);
    }

    public void dispose() {
        if (pdfiumCore != null && pdfDocument != null) {
            pdfiumCore.closeDocument(pdfDocument);
        }
        // A second dispose skips closing because pdfDocument is null; clearing originalUserPages
        // also makes documentPage map indexes directly from then on.
        pdfDocument = null;
        originalUserPages = null;
    }

    /**
     * Clamps a wanted page index into the shown pages.
     */
    public int determineValidPageNumberFrom(int userPage) {
        // With 5 shown pages, -2 gives 0 and 7 gives 4; with none shown, a positive input gives
        // -1.
        if (userPage <= 0) {
            return 0;
        }
        int count = originalUserPages != null ? originalUserPages.length : getPagesCount();
        return userPage >= count ? count - 1 : userPage;
    }

    /**
     * The document page behind a shown page index, or -1 when there is none.
     */
    public int documentPage(int userPage) {
        int documentPage = userPage;
        if (originalUserPages != null) {
            if (userPage < 0 || userPage >= originalUserPages.length) {
                return -1;
            }
            documentPage = originalUserPages[userPage];
        }
        // Without a page list, a negative index passes through as itself and is rejected here, as
        // is any index at or past pagesCount; with a list, a negative entry is rejected too.
        if (documentPage < 0 || userPage >= getPagesCount()) {
            return -1;
        }
        return documentPage;
    }
}

package pdf.exception;

/**
 * Thrown when a page of the document cannot be opened for rendering; carries the page index.
 */
public class PageRenderingException extends Exception {
    private final int page;

    public PageRenderingException(int page, Throwable cause) {
        super(cause);
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}

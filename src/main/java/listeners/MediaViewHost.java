package listeners;

/**
 * A view that shows one media item and loads its bitmap on request.
 */
public interface MediaViewHost {

    void loadBitmap();
}

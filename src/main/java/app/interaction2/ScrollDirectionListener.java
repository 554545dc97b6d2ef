package app.interaction2;

/**
 * Receives vertical scroll direction, one call per scroll with nonzero dy.
 */
public interface ScrollDirectionListener {
    void onScrolledUp();

    void onScrolledDown();
}

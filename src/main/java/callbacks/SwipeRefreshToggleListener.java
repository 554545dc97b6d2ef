package callbacks;

/**
 * Holds the screen whose swipe-to-refresh a child view enables or disables.
 */
public class SwipeRefreshToggleListener {
    public final Holder holder;

    public SwipeRefreshToggleListener(Holder holder) {
        this.holder = holder;
    }
}

package callbacks;

/**
 * Marks a screen that owns a swipe-to-refresh layout, so child views can hold a reference to it.
 */
public interface Holder {
}

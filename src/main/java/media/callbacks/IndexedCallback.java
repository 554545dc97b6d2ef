/*
 * Callback reporting an event with an item and its list position.
 */
package media.callbacks;

public interface IndexedCallback {
    void onEvent(int position, Object item);
}

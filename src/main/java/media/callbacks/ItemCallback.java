/*
 * Callback for a changed value at a position, with its selection state.
 */
package media.callbacks;

public interface ItemCallback {

    void onValueChanged(int position, Object value, boolean selected);

}

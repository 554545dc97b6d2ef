/*
 * Listener told when a position is selected or removed.
 */
package media.callbacks;

public interface PositionListener {

    void onPositionSelected(int position);

    void onPositionRemoved(int position);

}

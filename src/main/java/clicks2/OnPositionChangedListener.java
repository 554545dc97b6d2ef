/*
 * Callback reporting a move from one position to another, old value first.
 */
package clicks2;

public interface OnPositionChangedListener {
    void onPositionChanged(int oldPosition, int newPosition);
}

// Stand-in for androidx.recyclerview.selection.ItemDetailsLookup of androidx
// recyclerview-selection, which the registry does not serve (1.1.0 and 1.0.0 both refused).
package androidx.recyclerview.selection;

import android.view.MotionEvent;

/**
 * Finds the item under a touch, so the selection tracker knows which item a press is on.
 */
public abstract class ItemDetailsLookup<K> {

    /**
     * The item under the touch, or null when the touch is on no item.
     */
    public abstract ItemDetails<K> getItemDetails(MotionEvent e);

    /**
     * The position and selection key of one item, and which parts of it react to touches.
     */
    public abstract static class ItemDetails<K> {

        public abstract int getPosition();

        public abstract K getSelectionKey();

        /**
         * True where a tap toggles the item even while nothing is selected.
         */
        public boolean inSelectionHotspot(MotionEvent e) {
            return false;
        }

        /**
         * True where a press may start dragging the item.
         */
        public boolean inDragRegion(MotionEvent e) {
            return false;
        }
    }
}

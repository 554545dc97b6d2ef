/*
 * Configures ItemTouchHelper for vertical, drag-only reordering and passes its events to a
 * DragListener such as AnswersAdapter. Long-press dragging and swiping are both off, so a drag has
 * to be started explicitly, as the answer rows' drag handles do.
 */
package answers;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Events that ItemTouchCallback forwards for the row being dragged.
     */
    public interface DragListener {
        void onItemMoved(int fromPosition, int toPosition);

        void onItemReleased(RecyclerView.ViewHolder viewHolder);

        void onItemSelected(RecyclerView.ViewHolder viewHolder);
    }

    public final DragListener adapterListener;

    public ItemTouchCallback(DragListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Off, so rows move only when a drag is started in code.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                 RecyclerView.ViewHolder viewHolder) {
        // Only up and down are allowed. With zero swipe flags and swiping disabled, onSwiped has
        // nothing to handle.
        final int dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Runs each time the dragged row crosses a neighbour. Returning true tells ItemTouchHelper
        // that the move was applied, so it keeps tracking the row at its new position.
        adapterListener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * When the state becomes idle, ItemTouchHelper passes a null holder here, so the release is
     * handled in clearView instead.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // instanceof is false for null, so this only skips a missing holder.
            if (viewHolder instanceof RecyclerView.ViewHolder) {
                adapterListener.onItemSelected(viewHolder);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super restores the row's default drag styling first, and then the listener resets its
        // background.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof RecyclerView.ViewHolder) {
            adapterListener.onItemReleased(viewHolder);
        }
    }

}

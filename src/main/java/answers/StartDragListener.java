/*
 * Callback that a drag handle invokes to begin dragging its row.
 */
package answers;

import androidx.recyclerview.widget.RecyclerView;

public interface StartDragListener {
    void startDrag(RecyclerView.ViewHolder answerViewHolder);
}

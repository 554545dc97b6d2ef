package app.mention.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.notifications.swipelist.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Base adapter for lists whose rows hold a SwipeLayout. It keeps the swipe rows it has bound, so
 * that open rows can be closed together. Subclasses give the id of the SwipeLayout in a row.
 */
public abstract class MentionRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** The bound swipe rows; subclasses call bindView from onBindViewHolder. */
    public final SwipeItemManager mentionHelper = new SwipeItemManager();

    /**
     * Id of the SwipeLayout inside the row at position.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    /**
     * Closes every open swipe row.
     */
    public void closeAllItems() {
        mentionHelper.closeAllItems();
    }

    /**
     * Remembers the swipe rows of the list and closes them on request.
     */
    public class SwipeItemManager {

        private final Set<SwipeLayout> layouts = new HashSet<>();

        /**
         * Records the SwipeLayout of a row just bound at position.
         */
        public void bindView(View view, int position) {
            SwipeLayout swipeLayout = view.findViewById(getSwipeLayoutResourceId(position));
            if (swipeLayout != null) {
                layouts.add(swipeLayout);
            }
        }

        /**
         * Closes every recorded row that is open.
         */
        public void closeAllItems() {
            for (SwipeLayout swipeLayout : layouts) {
                if (swipeLayout.isOpen()) {
                    swipeLayout.close();
                }
            }
        }
    }
}

// Stand-in for androidx.recyclerview.selection.SelectionTracker of androidx
// recyclerview-selection, which the registry does not serve (1.1.0 and 1.0.0 both refused).
package androidx.recyclerview.selection;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the selected items of a RecyclerView. A long press on an item selects it; while anything
 * is selected, a tap on an item selects or deselects it, and so does a tap on an item's selection
 * hotspot at any time. Each change is checked with the predicate, told to the observers, and
 * rebinds the item with the payload SELECTION_CHANGED_MARKER.
 */
public class SelectionTracker<K> {
    /** Payload of the item change the tracker sends to the adapter when an item's state changes. */
    private static final String SELECTION_CHANGED_MARKER = "Selection-Changed";

    private final RecyclerView recyclerView;
    private final ItemKeyProvider<K> keyProvider;
    private final ItemDetailsLookup<K> detailsLookup;
    private final SelectionPredicate<K> predicate;
    private final Selection<K> selection = new Selection<>();
    private final List<SelectionObserver<K>> observers = new ArrayList<>();

    private SelectionTracker(RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                             ItemDetailsLookup<K> detailsLookup, SelectionPredicate<K> predicate) {
        this.recyclerView = recyclerView;
        this.keyProvider = keyProvider;
        this.detailsLookup = detailsLookup;
        this.predicate = predicate;
        GestureDetector gestures = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        ItemDetailsLookup.ItemDetails<K> details = detailsLookup.getItemDetails(e);
                        if (details != null && details.getSelectionKey() != null) {
                            // The item's own long-click handler runs first, as it may allow the
                            // selection through the predicate.
                            recyclerView.postDelayed(() -> select(details.getSelectionKey(), details.getPosition()),
                                    ViewConfiguration.getTapTimeout());
                        }
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        ItemDetailsLookup.ItemDetails<K> details = detailsLookup.getItemDetails(e);
                        if (details == null || details.getSelectionKey() == null) {
                            return false;
                        }
                        if (selection.size() > 0 || details.inSelectionHotspot(e)) {
                            toggle(details.getSelectionKey(), details.getPosition());
                            return true;
                        }
                        return false;
                    }
                });
        // Only watches the touches; the items still get them for their own clicks.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                gestures.onTouchEvent(e);
                return false;
            }
        });
    }

    public void addObserver(SelectionObserver<K> observer) {
        observers.add(observer);
    }

    /**
     * The selected keys; the tracker updates it as the selection changes.
     */
    public Selection<K> getSelection() {
        return selection;
    }

    public boolean isSelected(K key) {
        return key != null && selection.keys.contains(key);
    }

    /**
     * Deselects every item, without asking the predicate. Returns whether anything was selected.
     */
    public boolean clearSelection() {
        if (selection.keys.isEmpty()) {
            return false;
        }
        for (K key : new ArrayList<>(selection.keys)) {
            selection.keys.remove(key);
            notifyItemStateChanged(key, keyProvider.getPosition(key), false);
        }
        return true;
    }

    private void toggle(K key, int position) {
        if (isSelected(key)) {
            deselect(key, position);
        } else {
            select(key, position);
        }
    }

    /**
     * Selects the item if the predicate allows it; without multiple selection, the items selected
     * before are deselected first.
     */
    private void select(K key, int position) {
        if (isSelected(key) || !predicate.canSetStateForKey(key, true)
                || !predicate.canSetStateAtPosition(position, true)) {
            return;
        }
        if (!predicate.canSelectMultiple()) {
            for (K other : new ArrayList<>(selection.keys)) {
                selection.keys.remove(other);
                notifyItemStateChanged(other, keyProvider.getPosition(other), false);
            }
        }
        selection.keys.add(key);
        notifyItemStateChanged(key, position, true);
    }

    /**
     * Deselects the item if the predicate allows it for that key; positions are checked only when
     * selecting.
     */
    private void deselect(K key, int position) {
        if (!predicate.canSetStateForKey(key, false)) {
            return;
        }
        selection.keys.remove(key);
        notifyItemStateChanged(key, position, false);
    }

    private void notifyItemStateChanged(K key, int position, boolean selected) {
        for (SelectionObserver<K> observer : new ArrayList<>(observers)) {
            observer.onItemStateChanged(key, selected);
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null && position != RecyclerView.NO_POSITION && position < adapter.getItemCount()) {
            adapter.notifyItemChanged(position, SELECTION_CHANGED_MARKER);
        }
    }

    /**
     * Decides which items may be selected or deselected, and whether more than one may be
     * selected at a time.
     */
    public abstract static class SelectionPredicate<K> {

        public abstract boolean canSetStateForKey(K key, boolean nextState);

        public abstract boolean canSetStateAtPosition(int position, boolean nextState);

        public abstract boolean canSelectMultiple();
    }

    /**
     * Told about every item that becomes selected or deselected.
     */
    public abstract static class SelectionObserver<K> {

        public void onItemStateChanged(K key, boolean selected) {
        }
    }

    /**
     * Builds a tracker for a RecyclerView with its adapter set.
     */
    public static final class Builder<K> {
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final ItemDetailsLookup<K> detailsLookup;
        private SelectionPredicate<K> predicate = new SelectionPredicate<K>() {
            @Override
            public boolean canSetStateForKey(K key, boolean nextState) {
                return true;
            }

            @Override
            public boolean canSetStateAtPosition(int position, boolean nextState) {
                return true;
            }

            @Override
            public boolean canSelectMultiple() {
                return true;
            }
        };

        /**
         * The id names the selection among others of the screen; the storage says how its keys
         * would be kept.
         */
        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                       ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage) {
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.detailsLookup = detailsLookup;
        }

        public Builder<K> withSelectionPredicate(SelectionPredicate<K> predicate) {
            this.predicate = predicate;
            return this;
        }

        public SelectionTracker<K> build() {
            return new SelectionTracker<>(recyclerView, keyProvider, detailsLookup, predicate);
        }
    }
}

package callbacks;

/**
 * Listener for selecting items in a list.
 * Implementations should decide how to react.
 */
public interface ItemClickListener {
    /**
     * The type argument lets a single listener tell different kinds of items apart.
     */
    void onItemActionSelected(int position, Object item, int type);
}

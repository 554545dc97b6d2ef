// Stand-in for androidx.recyclerview.selection.ItemKeyProvider of androidx
// recyclerview-selection, which the registry does not serve (1.1.0 and 1.0.0 both refused).
package androidx.recyclerview.selection;

/**
 * Maps between adapter positions and the selection keys of the items there.
 */
public abstract class ItemKeyProvider<K> {
    /** Keys can be looked up for every item of the adapter, laid out or not. */
    public static final int SCOPE_MAPPED = 0;

    private final int scope;

    protected ItemKeyProvider(int scope) {
        this.scope = scope;
    }

    /**
     * The key of the item at the position, or null when there is none.
     */
    public abstract K getKey(int position);

    /**
     * The position of the item with the key, or RecyclerView.NO_POSITION when it is not there.
     */
    public abstract int getPosition(K key);
}

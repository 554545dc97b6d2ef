package filter;

/**
 * Decides whether a picker item with the given attribute (size, MIME type, width...) is left out.
 */
public interface Filter<T> {
    /**
     * True when the item with attributes is to be filtered out.
     */
    boolean filter(T attributes);
}

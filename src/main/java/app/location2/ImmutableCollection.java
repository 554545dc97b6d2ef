/*
 * Base for read-only collections. Every mutating Collection method is final and throws
 * UnsupportedOperationException, and iteration goes through the subclass's unmodifiableIterator.
 * Array conversion relies on subclasses either exposing a backing array with start and end offsets
 * or filling a given array through copyIntoArray. The base versions of those hooks throw, so any
 * subclass that reaches them must override them.
 */
package app.location2;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * A read-only collection: every mutating method throws
 * {@link UnsupportedOperationException}.
 */
public abstract class ImmutableCollection extends AbstractCollection implements Serializable {

    /**
     * Shared zero-length array that toArray() passes as the type template, so the result is an
     * Object[].
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];

       public abstract boolean isPartialView();

       public abstract UnmodifiableIterator unmodifiableIterator();

    public int copyIntoArray(Object[] io, int i) {
        throw null;
    }

       public int startOffset() {
        throw null;
    }

       public int endOffset() {
        throw null;
    }

       public Object[] internalArray() {
        throw null;
    }

    @Override  // overriding to mark it Immutable.
    @Deprecated
    public final boolean add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override  // overriding to mark it Immutable.
    @Deprecated
    public final boolean remove(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override  // overriding to mark it Immutable.
    @Deprecated
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override  // overriding to mark it Immutable.
    @Deprecated
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override  // overriding to mark it Immutable.
    @Deprecated
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override  // overriding to mark it Immutable.
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator iterator() {
        return unmodifiableIterator();
    }

    public ImmutableList asList() {
        throw null;
    }

    @Override
    public final Object[] toArray() {
        return toArray(EMPTY_ARRAY);
    }

    @Override
    public final Object[] toArray(Object[] io) {
        // Forces a NullPointerException for a null target before any work is done.
        io.getClass();

        final int size = size();
        // For a target that is too small, a fresh copy of the backing slice is returned when one
        // exists. Otherwise an array of the target's component type is allocated and filled below.
        // For example, a three-element list given an empty String[] yields a new String[3].
        if (io.length < size) {
            final Object[] internalArray = internalArray();
            if (internalArray != null) {
                return Arrays.copyOfRange(internalArray, startOffset(), endOffset(), io.getClass());
            }
            io = (Object[]) Array.newInstance(io.getClass().getComponentType(), size);
        } else if (io.length > size) {
            io[size] = null;
        }
        // Reached for a target of exactly the right size, for a larger one, or for a fresh array
        // when no backing array is exposed.
        copyIntoArray(io, 0);
        return io;
    }

}

/*
 * Immutable list backed directly by an array, whose first length slots are its elements. It
 * exposes that array with offsets 0 and length to ImmutableCollection.toArray, and copies out with
 * System.arraycopy.
 */
package app.location2;

public final class RegularImmutableList extends ImmutableList {
    /**
     * Shared empty instance that the ImmutableList factories return for zero elements.
     */
    public static final ImmutableList EMPTY = new RegularImmutableList(new Object[0], 0);
    public final transient Object[] elements;
    public final transient int length;

    public RegularImmutableList(Object[] array, int i) {
        this.elements = array;
        this.length = i;
    }

    public final int size() {
        return length;
    }

    /**
     * Copies the elements into the target, starting at index i.
     */
    public final int copyIntoArray(Object[] io, int i) {
        System.arraycopy(elements, 0, io, i, length);
        return length;
    }

    public final int endOffset() {
        return length;
    }

    public final int startOffset() {
        return 0;
    }

    public final Object get(int index) {
        IndexChecks.checkElementIndex(index, length, "index");
        Object element = elements[index];
        // getClass throws NullPointerException if the slot holds null, so a null element is never
        // returned.
        element.getClass();
        return element;
    }

    public final boolean isPartialView() {
        return false;
    }

    public final Object[] internalArray() {
        return elements;
    }
}

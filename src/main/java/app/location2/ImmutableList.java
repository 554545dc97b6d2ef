/*
 * Read-only, random-access List built over an indexed get, with search, equality and hashing all
 * done by index or iterator loops. The static factories return the shared EMPTY for zero elements
 * and otherwise wrap an array in RegularImmutableList. copyOf rejects null elements from ordinary
 * collections and copies partial views into a fresh array sized to the view. Iterators are
 * index-based ImmutableListIterators. subList returns this list, EMPTY or a SubList view,
 * depending on the requested length.
 */
package app.location2;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollection implements List, RandomAccess {

    /**
     * Iterator at position 0 over EMPTY, returned by listIterator for any empty list.
     */
    public static final UnmodifiableListIterator EMPTY_LIST = new ImmutableListIterator(RegularImmutableList.EMPTY, 0);

    public static ImmutableList asImmutableList(Object[] array, int numElements) {
        // No array is kept for zero elements; the shared EMPTY is returned instead.
        if (numElements == 0) {
            return RegularImmutableList.EMPTY;
        }
        // The array is wrapped, not copied, and only its first numElements slots are visible.
        return new RegularImmutableList(array, numElements);
    }

    public static ImmutableList copyOf(Collection collection) {
        if (collection instanceof ImmutableCollection) {
            ImmutableList list = ((ImmutableCollection) collection).asList();
            // A partial view is flattened: toArray copies just the view's slice, and that copy is
            // wrapped.
            if (list.isPartialView()) {
                Object[] array = list.toArray();
                list = asImmutableList(array, array.length);
            }
            return list;
        }

        // Other collections are snapshotted through toArray and then scanned. A null at index 2,
        // for example, throws NullPointerException with the message "at index 2".
        Object[] array = collection.toArray();

        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        return asImmutableList(array, array.length);
    }

    public static ImmutableList of() {
        return RegularImmutableList.EMPTY;
    }

    @Override
    public int copyIntoArray(Object[] dst, int offset) {
        int count = size();
        for (int i = 0; i < count; i++) {
            dst[offset + i] = get(i);
        }
        return count;
    }

    @Override
    public final int indexOf(Object o) {
        // A null query returns -1 without scanning, since matching calls o.equals.
        if (o == null) {
            return -1;
        }
        for (int i = 0, n = size(); i < n; i++) {
            if (o.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object o) {
        if (o == null) {
            return -1;
        }
        // Scans from the end, so the first match found is the highest index.
        for (int i = size() - 1; i >= 0; i--) {
            if (o.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    @Override
    public final Iterator iterator() {
        return listIterator();
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final UnmodifiableListIterator listIterator(int index) {
        IndexChecks.checkPositionIndex(index, size(), "index");
        // After the position check, an empty list gets the shared EMPTY_LIST rather than a new
        // iterator.
        return isEmpty() ? EMPTY_LIST : new ImmutableListIterator(this, index);
    }

    @Override
    public final UnmodifiableIterator unmodifiableIterator() {
        return listIterator(0);
    }

    @Override  // view equality
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof List) {
            List<?> that = (List<?>) o;
            int size = size();
            if (size != that.size()) {
                return false;
            }
            // RandomAccess lists are compared by index. Other lists are walked with both
            // iterators, and the comparison fails if the other iterator runs out early.
            if (that instanceof RandomAccess) {
                for (int i = 0; i < size; i++) {
                    if (!ObjectUtils.equal(get(i), that.get(i))) {
                        return false;
                    }
                }
                return true;
            } else {
                Iterator iterator = iterator();
                Iterator thatIterator = that.iterator();
                while (iterator.hasNext()) {
                    if (!thatIterator.hasNext() || !ObjectUtils.equal(iterator.next(), thatIterator.next())) {
                        return false;
                    }
                }
                // Any elements left in the other list still make the two lists unequal.
                return !thatIterator.hasNext();
            }
        }
        return false;
    }

    @Override  // view hashCode
    public final int hashCode() {
        // Uses the List.hashCode formula, so this list hashes like an equal list of another type.
        // For elements hashing 5 and 7: 31*(31*1+5)+7 = 1123.
        int hashCode = 1;
        for (int i = 0, n = size(); i < n; i++) {
            hashCode = 31 * hashCode + get(i).hashCode();
        }
        return hashCode;
    }

    @Override
    @Deprecated
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(int index, Collection newElements) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final ImmutableList asList() {
        // Already a list, so the list view is the list itself.
        return this;
    }

    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        IndexChecks.checkPositionIndexes(fromIndex, toIndex, size());
        // The full range returns this list and an empty range returns EMPTY. Any other range gets
        // a SubList view. For example, on a 5-element list subList(1,3) gives a view of length 2
        // at offset 1.
        int length = toIndex - fromIndex;
        if (length == size()) {
            return this;
        }
        if (length == 0) {
            return RegularImmutableList.EMPTY;
        }
        return new SubList(this, fromIndex, length);
    }

}

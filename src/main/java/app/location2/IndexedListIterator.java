/*
 * Bidirectional list iterator driven by a cursor over a fixed size, with elements fetched through
 * the abstract get. The cursor sits between elements: next reads at index and then advances, while
 * previous steps back and then reads. So next followed by previous returns the same element.
 */
package app.location2;

import java.util.NoSuchElementException;

public abstract class IndexedListIterator extends UnmodifiableListIterator {
    public final int size;
    /**
     * nextIndex returns this cursor, and previousIndex returns one less, which is -1 at the start.
     */
    public int index;

    public abstract Object get(int i);

    public IndexedListIterator(int size, int position) {
        IndexChecks.checkPositionIndex(position, size, "index");
        this.size = size;
        this.index = position;
    }

    public final boolean hasNext() {
        return this.index < this.size;
    }

    public final Object next() {
        if (hasNext()) {
            return get(this.index++);
        }
        throw new NoSuchElementException();
    }

    public final int nextIndex() {
        return this.index;
    }

    public final boolean hasPrevious() {
        return this.index > 0;
    }

    public final Object previous() {
        if (hasPrevious()) {
            int i = this.index - 1;
            this.index = i;
            return get(i);
        }
        throw new NoSuchElementException();
    }

    public final int previousIndex() {
        return this.index - 1;
    }
}

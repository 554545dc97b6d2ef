/*
 * List iterator base that adds final add and set methods that throw UnsupportedOperationException,
 * on top of the inherited throwing remove.
 */
package app.location2;

import java.util.ListIterator;

public abstract class UnmodifiableListIterator extends UnmodifiableIterator implements ListIterator {
    @Deprecated
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }
}

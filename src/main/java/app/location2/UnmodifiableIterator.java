/*
 * Iterator base whose remove is final and always throws UnsupportedOperationException.
 */
package app.location2;

import java.util.Iterator;

public abstract class UnmodifiableIterator implements Iterator {
    @Deprecated
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}

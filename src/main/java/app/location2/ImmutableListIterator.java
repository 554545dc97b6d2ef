/*
 * Index-based list iterator whose element lookup delegates to the backing ImmutableList, sized
 * from that list at creation.
 */
package app.location2;

public final class ImmutableListIterator extends IndexedListIterator {

    public final ImmutableList list;

    public ImmutableListIterator(final ImmutableList list, final int position) {
        super(
                list.size(),
                position);
        this.list = list;
    }

    @Override
    public final Object get(final int position) {
        return list.get(position);
    }

}

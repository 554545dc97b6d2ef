/*
 * Partial view of a parent ImmutableList covering length elements from offset. Reads go to the
 * parent with the offset added. Offsets into the backing array are the parent's start plus this
 * offset. Nested subList calls are translated into one call on the parent.
 */
package app.location2;

public final class SubList extends ImmutableList {
    public final ImmutableList parentList;
    public final transient int offset;
    public final transient int length;

    public SubList(ImmutableList list, int offset, int length) {
        super();
        this.parentList = list;
        this.offset = offset;
        this.length = length;
    }

    public final int endOffset() {
        return parentList.startOffset() + offset + length;
    }

    public final int startOffset() {
        return parentList.startOffset() + offset;
    }

    public final int size() {
        return length;
    }

    public final Object get(int i) {
        IndexChecks.checkElementIndex(i, length, "index");
        return parentList.get(i + offset);
    }

    public final boolean isPartialView() {
        return true;
    }

    public final Object[] internalArray() {
        return parentList.internalArray();
    }

    public final ImmutableList subList(int fromIndex, int toIndex) {
        IndexChecks.checkPositionIndexes(fromIndex, toIndex, length);
        ImmutableList list = parentList;
        int start = offset;
        // For example, for a view at offset 2, subList(1,3) becomes parent.subList(3,5).
        return list.subList(fromIndex + start, toIndex + start);
    }
}

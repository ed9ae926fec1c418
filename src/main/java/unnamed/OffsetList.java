/*
 * Presents the window [offset, offset + size) of another ArrayView as a list of its own. Indexes
 * are range-checked against this view's size and then shifted by offset.
 */
package unnamed;

public final class OffsetList extends ArrayView {

    public final transient int offset;

    public final transient int size;

    public final ArrayView source;

    @Override
    public final ArrayView subList(int fromIndex, int toIndex) {
        StateAccess.checkRange(fromIndex, toIndex, this.size);
        int start = this.offset;
        // Delegates to the source, so a view of a view maps straight onto the source rather than
        // wrapping another OffsetList. With offset 3, subList(1, 4) becomes source.subList(4, 7).
        return this.source.subList(fromIndex + start, toIndex + start);
    }

    @Override
    public final Object[] getArray() {
        return this.source.getArray();
    }

    @Override
    public final Object get(int index) {
        StateAccess.checkIndex(index, this.size);
        return this.source.get(index + this.offset);
    }

    @Override
    public final int getStart() {
        return this.source.getStart() + this.offset;
    }

    @Override
    public final int getEnd() {
        // The end is exclusive: source start 0, offset 3 and size 5 give 8.
        return this.source.getStart() + this.offset + this.size;
    }

    @Override
    public final int size() {
        return this.size;
    }

    public OffsetList(ArrayView source, int offset, int size) {
        super();
        this.source = source;
        this.offset = offset;
        this.size = size;
    }
}

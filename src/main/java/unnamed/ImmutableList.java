/*
 * Fixed-size list view over an array whose first count slots hold the elements, starting at offset
 * 0.
 */
package unnamed;

import java.util.Objects;

public final class ImmutableList extends ImmutableCollection {
    public final transient Object[] elements;
    public final transient int count;

    @Override
    public final Object get(int index) {
        // The index is checked against count, not the array length, and a null slot fails with
        // NullPointerException instead of being returned.
        StateAccess.checkElementIndex(index, count);
        Object element = elements[index];
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final int length() {
        return count;
    }

    @Override
    public final int copyInto(Object[] os) {
        // Copies the first count elements into the start of os and returns count; os must hold at
        // least that many slots.
        Object[] thisElements = elements;
        int size = count;
        System.arraycopy(thisElements, 0, os, 0, size);
        return size;
    }

    @Override
    public final Object[] internalArray() {
        return elements;
    }

    @Override
    public final int size() {
        return count;
    }

    public static final ImmutableList EMPTY = new ImmutableList(0, new Object[0]);

    /**
     * The array is stored as given, so count may be less than its length, and later writes to the
     * array show through internalArray.
     */
    public ImmutableList(int count, Object[] elements) {
        this.elements = elements;
        this.count = count;
    }

    @Override
    public final int offset() {
        return 0;
    }
}

/*
 * Implements an immutable hash-backed collection. Elements sit in order in one array, and a second
 * array, indexed through a mask, answers membership by linear probing. Size, copying and iteration
 * read the ordered array. The shared EMPTY instance uses zero-length arrays, so its contains
 * always returns false.
 */
package unnamed;

import java.util.Iterator;

public final class EmptyImmutableArray extends ImmutableBase {
    public static final EmptyImmutableArray EMPTY;
    public static final Object[] EMPTY_ARRAY;
    public final transient int hashMask;
    public final transient Object[] hashTable;
    public final transient int hashSeed;
    public final transient Object[] table;
    public final transient int size;

    static {
        Object[] objArr = new Object[0];
        EMPTY_ARRAY = objArr;
        EMPTY = new EmptyImmutableArray(0, 0, 0, objArr, objArr);
    }

    public EmptyImmutableArray(int hashSeed, int hashMask, int size, Object[] table, Object[] hashTable) {
        this.table = table;
        this.hashSeed = hashSeed;
        this.hashTable = hashTable;
        this.hashMask = hashMask;
        this.size = size;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final int getCount() {
        return this.size;
    }

    @Override
    public final Object[] getElements() {
        return this.table;
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj != null && this.hashTable.length != 0) {
            int spread = BuildInfo.spread(obj.hashCode());
            while (true) {
                // The spread hash is masked to a slot. A match returns true, an occupied mismatch
                // moves to the next slot, and the first null slot proves the element is absent.
                // For example, with mask 7 and spread 13 the probe starts at slot 5, then tries 6
                // and 7, then wraps to 0. The loop ends only on a match or a null slot, so the
                // hash table must keep at least one null slot.
                int i = spread & this.hashMask;
                Object[] objArr = this.hashTable;
                Object candidate = objArr[i];
                if (candidate != null) {
                    if (candidate.equals(obj)) {
                        return true;
                    }
                    spread = i + 1;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public final ImmutableArrayList createAsList() {
        return ImmutableArrayList.create(this.size, this.table);
    }

    @Override
    public final int isPartial() {
        return 0;
    }

    @Override
    public final int copyInto(Object[] dest) {
        // Copies the first size elements to the start of dest and returns how many were written,
        // so dest must hold at least size slots.
        int i = this.size;
        System.arraycopy(this.table, 0, dest, 0, i);
        return i;
    }

    @Override
    public final Iterator iterator() {
        return asList().listIterator(0);
    }

    @Override
    public final int hashCode() {
        return this.hashSeed;
    }
}

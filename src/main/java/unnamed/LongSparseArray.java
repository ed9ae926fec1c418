/*
 * Maps long keys to objects using two parallel arrays kept sorted by key, with the first size
 * slots in use and lookups done by binary search. Slots holding Int2.DELETED are dead entries.
 * While garbage is set, append, insert and toString compact the live entries to the front before
 * they need the true size or more room. Capacity is ((1 << n) - 12) / 8 for the smallest n from 4
 * to 31 that fits (size + 1) * 8, and get returns -1L rather than null for a missing or deleted
 * key.
 */
package unnamed;

import java.util.Arrays;

public final class LongSparseArray implements Cloneable {
    public boolean garbage;
    public long[] keys;
    public int size;
    public Object[] values;

    public LongSparseArray() {
        // Sizing for 10 entries: 80 rounds up to 116, the first value of (1 << n) - 12 that is at
        // least 80, which gives 14 slots.
        int i = 4;
        while (true) {
            if (i >= 32) {
                i = 80;
                break;
            }
            int i2 = (1 << i) - 12;
            if (80 <= i2) {
                i = i2;
                break;
            }
            i++;
        }
        int i3 = i / 8;
        this.keys = new long[i3];
        this.values = new Object[i3];
    }

    public final void append(long key, Long value) {
        int size = this.size;
        // Keys that are not above the current last key go through insert, which keeps the order
        // and overwrites an equal key; larger keys are placed at the end directly.
        if (size != 0 && key <= this.keys[size - 1]) {
            insert(key, value);
            return;
        }
        // Drop deleted entries before growing the arrays.
        if (this.garbage && size >= this.keys.length) {
            long[] jArr = this.keys;
            Object[] objArr = this.values;
            int i = 0;
            for (int i2 = 0; i2 < size; i2++) {
                Object obj = objArr[i2];
                if (obj != Int2.DELETED) {
                    if (i2 != i) {
                        jArr[i] = jArr[i2];
                        objArr[i] = obj;
                        objArr[i2] = null;
                    }
                    i++;
                }
            }
            this.garbage = false;
            this.size = i;
            size = i;
        }
        if (size >= this.keys.length) {
            // Growth example: 14 full slots need 120, which rounds up to 244 and gives 30 slots.
            // If no n fits, the arrays grow by exactly one slot.
            int capacity = (size + 1) * 8;
            for (int i3 = 4; i3 < 32; i3++) {
                int i4 = (1 << i3) - 12;
                if (capacity <= i4) {
                    capacity = i4;
                    break;
                }
            }
            int newLength = capacity / 8;
            this.keys = Arrays.copyOf(this.keys, newLength);
            this.values = Arrays.copyOf(this.values, newLength);
        }
        this.keys[size] = key;
        this.values[size] = value;
        this.size = size + 1;
    }

    @Override
    public final LongSparseArray clone() {
        try {
            LongSparseArray longSparseArray = (LongSparseArray) super.clone();
            // The arrays are cloned so that the copy can change independently, although both still
            // refer to the same value objects.
            longSparseArray.keys = (long[]) this.keys.clone();
            longSparseArray.values = (Object[]) this.values.clone();
            return longSparseArray;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public final Object get(long j) {
        int index = RenderObject.binarySearch(this.keys, this.size, j);
        if (index < 0 || this.values[index] == Int2.DELETED) {
            return -1L;
        }
        return this.values[index];
    }

    public final void insert(long j, Object obj) {
        Object obj2 = Int2.DELETED;
        int index = RenderObject.binarySearch(this.keys, this.size, j);
        // An existing key keeps its slot, and only its value changes.
        if (index >= 0) {
            this.values[index] = obj;
            return;
        }
        // Flipping the bits of the negative search result gives the slot the key belongs in; e.g.
        // keys [10, 30] and key 20 give slot 1.
        int i = index ^ (-1);
        int i2 = this.size;
        // A deleted entry at that slot is reused in place. This keeps the order because the
        // neighbouring keys already bracket the new key.
        if (i < i2) {
            Object[] objArr = this.values;
            if (objArr[i] == obj2) {
                this.keys[i] = j;
                objArr[i] = obj;
                return;
            }
        }
        int i3 = 0;
        // Compaction moves entries, so the slot is searched again over the live entries only.
        if (this.garbage && i2 >= this.keys.length) {
            long[] jArr = this.keys;
            Object[] objArr2 = this.values;
            for (int i4 = 0; i4 < i2; i4++) {
                Object obj3 = objArr2[i4];
                if (obj3 != obj2) {
                    if (i4 != i3) {
                        jArr[i3] = jArr[i4];
                        objArr2[i3] = obj3;
                        objArr2[i4] = null;
                    }
                    i3++;
                }
            }
            this.garbage = false;
            this.size = i3;
            i = RenderObject.binarySearch(this.keys, i3, j) ^ (-1);
        }
        if (this.size >= this.keys.length) {
            int capacity = (this.size + 1) * 8;
            for (int i6 = 4; i6 < 32; i6++) {
                int i7 = (1 << i6) - 12;
                if (capacity <= i7) {
                    capacity = i7;
                    break;
                }
            }
            int newLength = capacity / 8;
            this.keys = Arrays.copyOf(this.keys, newLength);
            this.values = Arrays.copyOf(this.values, newLength);
        }
        // Entries from the slot upward shift one place to the right to open it.
        int i5 = this.size - i;
        if (i5 != 0) {
            long[] jArr2 = this.keys;
            System.arraycopy(jArr2, i, jArr2, i + 1, i5);
            Object[] objArr3 = this.values;
            ArrayUtil.copyInto(i + 1, i, this.size, objArr3, objArr3);
        }
        this.keys[i] = j;
        this.values[i] = obj;
        this.size++;
    }

    @Override
    public final String toString() {
        // Compacts first, so the printed size and indices cover live entries only.
        if (this.garbage) {
            int i = this.size;
            long[] jArr = this.keys;
            Object[] objArr = this.values;
            int i2 = 0;
            for (int i3 = 0; i3 < i; i3++) {
                Object obj2 = objArr[i3];
                if (obj2 != Int2.DELETED) {
                    if (i3 != i2) {
                        jArr[i2] = jArr[i3];
                        objArr[i2] = obj2;
                        objArr[i3] = null;
                    }
                    i2++;
                }
            }
            this.garbage = false;
            this.size = i2;
        }
        if (this.size <= 0) {
            return "{}";
        }
        // Reserves room for about 28 characters per entry.
        StringBuilder sb = new StringBuilder(this.size * 28);
        sb.append('{');
        int count = this.size;
        for (int i4 = 0; i4 < count; i4++) {
            if (i4 > 0) {
                sb.append(", ");
            }
            if (i4 < 0 || i4 >= this.size) {
                throw new IllegalArgumentException(StringUtil.concat(i4, "Expected index to be within 0..size()-1, but was "));
            }
            if (this.garbage) {
                int size = this.size;
                long[] jArr = this.keys;
                Object[] objArr = this.values;
                int i5 = 0;
                for (int i6 = 0; i6 < size; i6++) {
                    Object obj2 = objArr[i6];
                    if (obj2 != Int2.DELETED) {
                        if (i6 != i5) {
                            jArr[i5] = jArr[i6];
                            objArr[i5] = obj2;
                            objArr[i6] = null;
                        }
                        i5++;
                    }
                }
                this.garbage = false;
                this.size = i5;
            }
            // Each entry prints as key=value, with ", " between entries, e.g. "{1=a, 5=b}".
            sb.append(this.keys[i4]);
            sb.append('=');
            if (i4 < 0 || i4 >= this.size) {
                throw new IllegalArgumentException(StringUtil.concat(i4, "Expected index to be within 0..size()-1, but was "));
            }
            if (this.garbage) {
                int size = this.size;
                long[] jArr = this.keys;
                Object[] objArr = this.values;
                int i5 = 0;
                for (int i6 = 0; i6 < size; i6++) {
                    Object obj2 = objArr[i6];
                    if (obj2 != Int2.DELETED) {
                        if (i6 != i5) {
                            jArr[i5] = jArr[i6];
                            objArr[i5] = obj2;
                            objArr[i6] = null;
                        }
                        i5++;
                    }
                }
                this.garbage = false;
                this.size = i5;
            }
            Object obj = this.values[i4];
            if (obj != sb) {
                sb.append(obj);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}

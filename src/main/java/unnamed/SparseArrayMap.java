/*
 * Maps int keys to objects using two parallel arrays kept in ascending key order, so lookups can
 * use binary search. put inserts in order, either reusing a slot marked DELETED or shifting later
 * entries up. append writes at the end when the key is above the last key, and otherwise falls
 * back to put.
 */
package unnamed;

import java.util.Arrays;

public final class SparseArrayMap implements Cloneable {

    public int[] keys;
    public Object[] values;
    public int size;

    public SparseArrayMap() {
        // smallest (2^n - 12) byte size that holds 10 ints
        int exponent = 4;
        int bytes;
        while (true) {
            bytes = 40;
            if (exponent >= 32) {
                break;
            }
            bytes = (1 << exponent) - 12;
            if (40 <= bytes) {
                break;
            }
            exponent++;
        }
        // The loop stops at exponent 6 with 52 bytes, so both arrays start with 13 slots.
        int capacity = bytes / 4;
        this.keys = new int[capacity];
        this.values = new Object[capacity];
    }

    public void append(int key, Object value) {
        int count = this.size;
        // A key that is not above the last key would break the ascending order, so it goes through
        // put's search instead.
        if (count != 0 && key <= this.keys[count - 1]) {
            this.put(key, value);
            return;
        }
        if (count >= this.keys.length) {
            // Growth picks the smallest 2^n - 12 byte size that holds one more int. At 13 entries
            // that is 116 bytes, giving 29 slots, and the next growth gives 61. If no exponent
            // below 32 fits, the exact byte count is used.
            int bytes = (count + 1) * 4;
            for (int exponent = 4; exponent < 32; exponent++) {
                int candidate = (1 << exponent) - 12;
                if (bytes <= candidate) {
                    bytes = candidate;
                    break;
                }
            }
            int capacity = bytes / 4;
            this.keys = Arrays.copyOf(this.keys, capacity);
            this.values = Arrays.copyOf(this.values, capacity);
        }
        this.keys[count] = key;
        this.values[count] = value;
        this.size = count + 1;
    }

    @Override
    public SparseArrayMap clone() {
        try {
            SparseArrayMap sparseArray = (SparseArrayMap) super.clone();
            // The arrays are cloned so the copy's inserts don't write into this map's arrays. The
            // stored values themselves are shared.
            sparseArray.keys = (int[]) this.keys.clone();
            sparseArray.values = (Object[]) this.values.clone();
            return sparseArray;
        } catch (CloneNotSupportedException e) {
            throw SparseArrayMap.<RuntimeException>sneakyThrow(e);
        }
    }

    public void put(int key, Object value) {
        int[] currentKeys = this.keys;
        // A negative result is the complement of the insertion point, which ~found recovers.
        int found = RenderObject.binarySearch(this.size, key, currentKeys);
        if (found >= 0) {
            this.values[found] = value;
            return;
        }
        int index = ~found;
        // A deleted slot at the insertion point can be reused without shifting, because the key
        // still keeps the order there.
        if (index < this.size && this.values[index] == RenderObject.DELETED) {
            this.keys[index] = key;
            this.values[index] = value;
            return;
        }
        if (this.size >= this.keys.length) {
            int bytes = (this.size + 1) * 4;
            for (int exponent = 4; exponent < 32; exponent++) {
                int candidate = (1 << exponent) - 12;
                if (bytes <= candidate) {
                    bytes = candidate;
                    break;
                }
            }
            int capacity = bytes / 4;
            this.keys = Arrays.copyOf(this.keys, capacity);
            this.values = Arrays.copyOf(this.values, capacity);
        }
        // Entries from index to the end move up one slot to free index for the new key.
        if (this.size - index != 0) {
            ArrayUtils.copyInts(index + 1, index, this.size, this.keys, this.keys);
            ArrayUtils.copyObjects(index + 1, index, this.size, this.values, this.values);
        }
        this.keys[index] = key;
        this.values[index] = value;
        ++this.size;
    }

    @Override
    public String toString() {
        if (this.size <= 0) {
            return "{}";
        }
        StringBuilder stringBuilder = new StringBuilder(this.size * 28);
        stringBuilder.append('{');
        for (int i = 0; i < this.size; ++i) {
            if (i > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(this.keys[i]);
            stringBuilder.append('=');
            Object object2 = this.values[i];
            // A map stored inside itself prints a placeholder instead of recursing.
            if (object2 != this) {
                stringBuilder.append(object2);
                continue;
            }
            stringBuilder.append("(this Map)");
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

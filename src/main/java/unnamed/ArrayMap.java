/*
 * Map built on PendingMap's hashes and array storage, adding cached views and bulk operations.
 * entrySet, keySet and values each build their view once and return that instance afterwards.
 * putAll grows storage once to fit the incoming entries and then inserts them one by one through
 * put. removeAllKeys and containsAllKeys loop over a key collection using the superclass lookups.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Set;

public final class ArrayMap extends PendingMap implements Map {
    public EntrySetView entrySetCache;
    public KeySetView keySetCache;
    public ValuesView valuesCache;

    public ArrayMap(int capacity) { super(capacity); }

    @Override
    public final Set entrySet() {
        EntrySetView es = entrySetCache;
        return (es != null) ? es : (entrySetCache = new EntrySetView(this));
    }

    @Override
    public final Collection values() {
        ValuesView vs = valuesCache;
        return (vs != null) ? vs : (valuesCache = new ValuesView(this));
    }

    @Override
    public final Set keySet() {
        KeySetView ks = keySetCache;
        return (ks != null) ? ks : (keySetCache = new KeySetView(this));
    }

    @Override
    public final void putAll(Map m) {
        int size = modCount;
        int required = m.size() + size;
        int expected = modCount;
        // grow the backing arrays once before copying the entries
        int[] current = this.hashes;
        if (current.length < required) {
            this.hashes = Arrays.copyOf(current, required);
            array = Arrays.copyOf(array, required * 2);
        }
        // Throws if the map changed while the arrays were being resized.
        if (modCount != expected) {
            throw new ConcurrentModificationException();
        }
        for (Map.Entry entry : (Set<Map.Entry>) m.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public final boolean removeAllKeys(Collection keys) {
        // Compares modCount before and after the loop, so the result is true when any remove
        // altered the map.
        int mc = modCount;
        for (Object k : keys) {
            super.remove(k);
        }
        return mc != modCount;
    }

    /**
     * Returns true for an empty collection and stops at the first missing key.
     */
    public final boolean containsAllKeys(Collection keys) {
        for (Object k : keys)
            if (!super.containsKey(k)) return false;
        return true;
    }
}

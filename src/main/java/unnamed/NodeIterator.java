/*
 * Walks a ProviderMap's linked entries from head along nextEntry and stays usable when entries are
 * removed, through onEntryRemoved. beforeStart means no entry has been returned yet, so the first
 * next yields head and hasNext checks head instead of current.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator extends HashIteratorBase implements Iterator {
    public HashEntry current;
    public final ProviderMap map;
    public boolean beforeStart;

    public NodeIterator(ProviderMap providerMap) {
        this.map = providerMap;
        this.beforeStart = true;
    }

    @Override
    public final void onEntryRemoved(HashEntry hashEntry) {
        // When the current entry is removed the cursor steps back to its prevEntry; with no
        // predecessor beforeStart is set again, so the following next starts from the map's head.
        HashEntry hashEntry2 = this.current;
        if (hashEntry == hashEntry2) {
            this.current = hashEntry2.prevEntry;
            this.beforeStart = this.current == null;
        }
    }

    @Override
    public final boolean hasNext() {
        if (this.beforeStart) {
            return this.map.head != null;
        }
        HashEntry hashEntry = this.current;
        return (hashEntry == null || hashEntry.nextEntry == null) ? false : true;
    }

    @Override
    public final Object next() {
        if (this.beforeStart) {
            this.beforeStart = false;
            HashEntry hashEntry = this.map.head;
            this.current = hashEntry;
            return hashEntry;
        }
        HashEntry hashEntry2 = this.current;
        // Past the last entry next returns null rather than throwing NoSuchElementException.
        HashEntry hashEntry3 = hashEntry2 != null ? hashEntry2.nextEntry : null;
        this.current = hashEntry3;
        return hashEntry3;
    }
}

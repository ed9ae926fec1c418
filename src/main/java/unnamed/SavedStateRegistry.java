/*
 * Keeps restored state bundles by key, plus an ordered linked map of state providers.
 * consumeRestoredStateForKey hands out each key's bundle once, removing it from the saved state
 * and dropping the saved state entirely once it is empty. registerSavedStateProvider appends a
 * provider at the tail of the map unless the key is already present.
 */
package unnamed;

import android.os.Bundle;

public final class SavedStateRegistry {
    public boolean allowRestore;
    public SavedStateController controller;
    public Bundle savedState;
    public boolean hasSavedState;
    public boolean restored;
    public final ProviderMap savedStateMap;
    public SavedStateRegistry()
    {
        this.allowRestore = true;
        this.savedStateMap = new ProviderMap();
    }

    /**
     * Returns null when hasSavedState is false (after logging an error), when no saved state
     * remains, or when the key is absent. A second call for the same key returns null because the
     * first call removed it.
     */
    public final Bundle consumeRestoredStateForKey(String key) {
        Bundle bundle;
        restore: {
            if (this.hasSavedState) {
                Bundle state = this.savedState;
                if (state != null) {
                    bundle = state.getBundle(key);
                    state = this.savedState;
                    if (state != null) {
                        state.remove(key);
                    }

                    // Clearing an emptied bundle sends later calls down the savedState == null
                    // path without a lookup.
                    Bundle remaining = this.savedState;
                    if (remaining == null || remaining.isEmpty()) {
                        this.savedState = null;
                    }
                    break restore;
                }

                bundle = null;
                return bundle;
            }

            Log2.error("You can consumeRestoredStateForKey only after super.onCreate of corresponding component");
            bundle = null;
        }

        return bundle;
    }

    public final void registerSavedStateProvider(String key, SavedStateProvider provider) {
        ProviderMap map = this.savedStateMap;
        // An existing key keeps its entry and the new provider is not stored; a warning is logged
        // only when the existing value is non-null.
        StringWithCollector entry = map.get(key);
        Object previous;
        if (entry != null) {
            previous = entry.value;
        } else {
            // append a new entry at the tail of the linked map
            StringWithCollector added = new StringWithCollector(key, provider);
            // Updates the map's size and links in place; when the map is empty (tail null), the
            // first registration becomes both head and tail.
            map.size++;
            StringWithCollector tail = map.tail;
            if (tail == null) {
                map.head = added;
                map.tail = added;
            } else {
                tail.next = added;
                added.previous = tail;
                map.tail = added;
            }
            previous = null;
        }
        if (previous != null) {
            Log2.warn("SavedStateProvider with the given key is already registered");
        }

    }
}

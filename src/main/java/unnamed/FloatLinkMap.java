package unnamed;

import java.util.Arrays;

/**
 * Map from batch sort key to a float, kept as a singly linked list threaded through parallel
 * arrays. Entries stay linked in ascending key order, a slot whose key is -1 is free, and keys
 * double as indexes into the factory's RenderBatch2 array.
 */
public final class FloatLinkMap {
    public final BatchOwner owner;
    public int size;
    public int capacity;
    public int[] keys;
    public int[] next; //next slots forming a singly linked list
    public float[] values;
    public int head;
    /**
     * While not full, tail is the last slot handed out, so tail + 1 is the next unused one; once
     * full, tail points at the most recently freed slot.
     */
    public int tail;
    public boolean full;
    public final ValueHolder factory;

    public FloatLinkMap(BatchOwner owner, ValueHolder factory) {
        this.size = 0;
        this.capacity = 8;
        this.keys = new int[capacity];
        this.next = new int[capacity];
        this.values = new float[capacity];
        this.head = -1; //-1 marks a missing entry
        this.tail = -1;
        this.full = false;
        this.owner = owner;
        this.factory = factory;
    }

    public final void add(RenderBatch2 batch, float relevance, boolean updateBatch) {
        // Changes within ±0.001 count as zero and are ignored, so add never creates an entry with
        // such a value.
        if (relevance > -0.001f && relevance < 0.001f) return;

        int entryId = head; // Start of the linked list
        final int key = batch.sortKey;
        int prev = -1; //-1 is nullptr
        int searchCount = 0; //avoid out-of-bounds

        // Empty list: slot 0 becomes the head whatever the other slots still hold.
        if (entryId == -1) {
            //Save entry in head
            head = 0;
            values[0] = relevance;
            keys[0] = batch.sortKey;
            next[0] = -1;

            batch.pendingCount++;
            batch.addItem(owner);

            size++;
            if (!full) {
                tail++;
                if (tail >= keys.length) {
                    full = true;
                    tail = keys.length - 1;
                }
            }
            return;
        }

        //Check if an entry with the same key exists
        while ((entryId != -1) && (searchCount < size)) {
            if (keys[entryId] == key) {
                // Update the existing entry
                float newRelevance = values[entryId] + relevance;
                // Sums landing within ±0.001 of zero snap to exactly 0, so adding x and then -x
                // drops the entry.
                if (newRelevance > -0.001f && newRelevance < 0.001f) newRelevance = 0;

                values[entryId] = newRelevance;
                // If the new relevance is 0, unlink the entry
                if (newRelevance == 0) {

                    // Unlink entry from linked list, as keys are always ordered, no need to care about order here
                    if (entryId == head) {
                        head = next[entryId];
                    } else {
                        // prev only advances over smaller keys; in a sorted list every node before
                        // the match is smaller, so prev is the direct predecessor.
                        next[prev] = next[entryId];
                    }
                    if (updateBatch)
                        batch.removeItem(owner);
                    keys[entryId] = -1; //clear key
                    if (full) {
                        // Remembering the freed slot lets the next insert reuse it without
                        // scanning.
                        tail = entryId;// Set this to a free slot
                    }
                    batch.pendingCount--;
                    size--;
                }
                return;
            }
            //If key of current iterator is lesser than key, save it
            if (keys[entryId] < key) {
                // The last smaller key seen is the node to insert after; if there is none, the new
                // entry becomes head.
                prev = entryId;
            }
            entryId = next[entryId]; // Move to the next entry
            // Capping the walk at size steps ends it even if next links form a cycle.
            searchCount++;
        }

        // Slot choice: the next unused slot while not full, else the remembered slot if its key is
        // -1, else a scan for any -1 key, else grow.
        int freeSlot = tail + 1;
        if (full) {
            freeSlot = tail;
            if (keys[tail] != -1)
                freeSlot = keys.length;
        }
        if (freeSlot >= keys.length && size < keys.length) {
            for (int i = 0; i < keys.length; i++) {
                if (keys[i] == -1) {
                    freeSlot = i;
                    break;
                }
            }
        }
        //If no free slot is left, expand
        if (freeSlot >= keys.length) {
            //Resize
            freeSlot = keys.length;
            // E.g. 8 slots all taken gives freeSlot 8, capacity 16 and tail 7; tail++ below then
            // moves tail to 8.
            capacity *= 2;
            full = false;
            tail = freeSlot - 1;

            //Resize the arrays, but don't lose any data!
            values = Arrays.copyOf(values, capacity);
            keys = Arrays.copyOf(keys, capacity);
            // Arrays.copyOf keeps every index in place, so existing next links stay valid after
            // growth.
            next = Arrays.copyOf(next, capacity);
        }

        //Save entry in the free slot
        keys[freeSlot] = batch.sortKey;
        values[freeSlot] = relevance;
        if (prev != -1) {
            next[freeSlot] = next[prev];
            next[prev] = freeSlot;
        } else {
            next[freeSlot] = head;
            head = freeSlot;
        }
        batch.pendingCount++;

        batch.addItem(owner);

        size++;
        if (!full) {
            tail++;
        }
        if (tail >= keys.length) {
            full = true;
            tail = keys.length - 1;
        }
    }

    public final void clear() {
        int entryId = head; // Start of the linked list
        int searchCount = 0; //avoid out-of-bounds

        while ((entryId != -1) && (searchCount < size)) {
            // A null batch at this key is skipped.
            RenderBatch2 batch = ((RenderBatch2[]) factory.value)[keys[entryId]];
            if (batch != null)
                batch.removeItem(owner);
            entryId = next[entryId]; // Move to the next entry
            searchCount++;
        }
        // Slots are not wiped; head = -1 makes the next insert restart at slot 0.
        head = -1;
        tail = -1;
        full = false;
        size = 0;
    }

    public final float getValue(RenderBatch2 batch) {
        int entryId = head; // Start of the linked list
        final int key = batch.sortKey;
        int searchCount = 0; //avoid out-of-bounds

        //Check if an entry with the same key exists
        while ((entryId != -1) && (searchCount < size)) {
            if (keys[entryId] == key)
                return values[entryId];
            entryId = next[entryId]; // Move to the next entry
            searchCount++;
        }
        // A missing key reads as 0, the same as a removed entry.
        return 0;
    }

    public final int size() {
        return size;
    }

    /**
     * index is the position in ascending key order, so lookup is linear; indexes outside 0..size-1
     * give null.
     */
    public final RenderBatch2 getBatchAt(int index) {
        int entryId = head; // Start of the linked list
        int currentIndex = 0; //avoid out-of-bounds

        while ((entryId != -1) && (currentIndex < size)) {
            if (currentIndex == index)
                return ((RenderBatch2[]) factory.value)[keys[entryId]];
            entryId = next[entryId]; // Move to the next entry
            currentIndex++;
        }
        return null;
    }

    public final float getValueAt(int index) {
        int entryId = head; // Start of the linked list
        int currentIndex = 0; //avoid out-of-bounds

        while ((entryId != -1) && (currentIndex < size)) {
            if (currentIndex == index)
                return values[entryId];
            entryId = next[entryId]; // Move to the next entry
            currentIndex++;
        }
        return 0f;
    }

    public final void set(RenderBatch2 batch, float relevance) {
        // Only an exact zero removes the entry and notifies the batch; small nonzero values are
        // stored, unlike in add.
        if (relevance == 0) {
            remove(batch, true);
            return;
        }

        int entryId = head; // Start of the linked list
        final int key = batch.sortKey;
        int prev = -1; //-1 is nullptr
        int searchCount = 0; //avoid out-of-bounds

        if (entryId == -1) {
            //Save entry in head
            head = 0;
            values[0] = relevance;
            keys[0] = batch.sortKey;
            next[0] = -1;

            batch.pendingCount++;
            batch.addItem(owner);

            size++;
            if (!full) {
                tail++;
                if (tail >= keys.length) {
                    full = true;
                    tail = keys.length - 1;
                }
            }
            return;
        }

        //Check if an entry with the same key exists
        while ((entryId != -1) && (searchCount < size)) {
            if (keys[entryId] == key) {
                // Update the existing entry
                values[entryId] = relevance;
                return;
            }
            //If key of current iterator is lesser than key, save it
            if (keys[entryId] < key) {
                prev = entryId;
            }

            entryId = next[entryId]; // Move to the next entry
            searchCount++;
        }

        int freeSlot = tail + 1;
        if (full) {
            freeSlot = tail;
            if (keys[tail] != -1)
                freeSlot = keys.length;
        }
        if (freeSlot >= keys.length && size < keys.length) {
            for (int i = 0; i < keys.length; i++) {
                if (keys[i] == -1) {
                    freeSlot = i;
                    break;
                }
            }
        }
        //If no free slot is left, expand
        if (freeSlot >= keys.length) {
            //Resize
            freeSlot = keys.length;
            capacity *= 2;
            full = false;
            tail = freeSlot - 1;

            //Resize the arrays, but don't lose any data!
            values = Arrays.copyOf(values, capacity);
            keys = Arrays.copyOf(keys, capacity);
            next = Arrays.copyOf(next, capacity);
        }

        //Save entry in the free slot
        keys[freeSlot] = batch.sortKey;
        values[freeSlot] = relevance;
        if (prev != -1) {
            next[freeSlot] = next[prev];
            next[prev] = freeSlot;
        } else {
            next[freeSlot] = head;
            head = freeSlot;
        }
        batch.pendingCount++;
        batch.addItem(owner);

        size++;
        if (!full) {
            tail++;
        }
        // Unlike add, set also flags full once size reaches the array length.
        if (size >= keys.length)
            full = true;
        if (tail >= keys.length) {
            full = true;
            tail = keys.length - 1;
        }
    }

    /**
     * Returns the removed value, or 0 when the key is absent or the map is empty.
     */
    public final float remove(RenderBatch2 batch, boolean updateBatch) {
        int entryId = head; // Start of the linked list
        final int key = batch.sortKey;
        int prev = -1; //-1 is nullptr
        int searchCount = 0; //avoid out-of-bounds

        if (entryId == -1) return 0;

        //Check if an entry with the same key exists
        while ((entryId != -1) && (searchCount < size)) {
            if (keys[entryId] == key) {
                // Unlink entry from linked list, as keys are always ordered, no need to care about order here
                if (entryId == head) {
                    head = next[entryId];
                } else {
                    next[prev] = next[entryId];
                }
                if (updateBatch)
                    batch.removeItem(owner);
                batch.pendingCount--;

                size--;

                // -1 marks the slot as free for the slot search in add and set.
                keys[entryId] = -1; //clear key

                if (full) {
                    tail = entryId; //Set this to a free slot
                }

                return values[entryId];
            }

            // Here prev follows every visited node, not just smaller keys.
            prev = entryId;
            entryId = next[entryId]; // Move to the next entry
            searchCount++;
        }
        return 0;
    }

    @Override
    public final String toString() {
        String s = "";
        int entryId = head; // Start of the linked list
        int searchCount = 0; //avoid out-of-bounds

        while ((entryId != -1) && (searchCount < size)) {
            s += " -> ";
            s += values[entryId] + " : ";
            s += ((RenderBatch2[]) factory.value)[keys[entryId]];
            entryId = next[entryId]; // Move to the next entry
            searchCount++;
        }
        return s;
    }
}

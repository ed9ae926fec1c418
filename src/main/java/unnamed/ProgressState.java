/*
 * Works in one of two modes chosen by the constructor. In the first, a fixed pool of Slot entries
 * is filled by acquire, with usedSlots counting filled slots against capacity and changeCount
 * counting each fill. In the second, it is a cursor on a TrieNode whose value hasEmojiVariation
 * reads. reset switches to trie mode on owner, so owner must then be a TrieNode. slots holds
 * either an ObjectList or a TrieNode, and getSlot and acquire need the ObjectList form.
 */
package unnamed;

public final class ProgressState {
    public int changeCount;
    public int capacity;
    public Object template;
    public int usedSlots;
    public final Object owner;
    public Object slots;

    /**
     * Creates capacity empty slots up front, so getSlot can index 0 to capacity - 1.
     */
    public ProgressState(AssetContext o, int capacity) {
        owner = o;
        slots = new ObjectList();

        for (int i = 0; i < capacity; i++) {
            ((ObjectList) slots).add(new Slot());
        }

        usedSlots = 0;
        this.capacity = capacity;
        template = new Slot();
    }

    public Slot getSlot(int i) {
        return (Slot) ((ObjectList) slots).items.get(i);
    }

    /**
     * Puts the callback, position and progress into the first slot whose type is null. When
     * usedSlots has reached capacity, or no slot is free, nothing changes.
     */
    public void acquire(Callback type, Vector4 position, float progress) {
        if (usedSlots < capacity) {
            for (int i = 0; i < capacity; i++) {
                if (getSlot(i).type == null) {
                    Slot slot = getSlot(i);

                    slot.type = type;
                    slot.position.set(position);
                    slot.progress = progress;
                    usedSlots = usedSlots + 1;
                    changeCount = changeCount + 1;
                    return;
                }
            }

        }
    }

    public void reset() {
        usedSlots = 1;
        slots = (TrieNode) owner;
        changeCount = 0;
    }

    /**
     * True when the short at offset 6 of the node's view is non-zero and the byte at that offset
     * plus the view position is non-zero, or when capacity equals 65039.
     */
    public boolean hasEmojiVariation() {
        BufferView view = ((TrieNode) slots).value.createView();
        int value = view.readShort(6);
        if (value != 0 && view.buffer.get(value + view.position) != 0) {
            return true;
        }
        // 65039 is U+FE0F, the emoji presentation selector
        return capacity == 65039;
    }

    /**
     * Trie mode: owner and slots both refer to node, and usedSlots starts at 1, matching reset.
     */
    public ProgressState(TrieNode node) {
        usedSlots = 1;
        owner = node;
        slots = node;
    }
}

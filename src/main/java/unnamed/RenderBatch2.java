/*
 * Collects distinct render items in a growable array, then hands each one on through flush or
 * flushTo and empties the list. Batches sort by sortKey through compareTo. clear returns a batch
 * to a starting state for reuse, with layer set to 5. flush also records the depth, marks the
 * batch visible and resets groupKey before the items flush into this batch.
 */
package unnamed;

import java.util.Arrays;

public final class RenderBatch2 implements Comparable {
    public int layer;
    public int sortKey;
    public float depth;
    public int flags;
    public boolean visible;
    public final float[] matrixA;
    public final float[] matrixB;
    public boolean dirty;
    public RenderItem[] items;
    public int itemCount;
    public int pendingCount;
    public int groupKey;

    /**
     * Starts with room for 16 items, with sortKey and groupKey at -1.
     */
    public RenderBatch2(int layer) {
        this.sortKey = -1;
        this.groupKey = -1;
        this.flags = 0;
        this.visible = false;
        this.matrixA = new float[9];
        this.matrixB = new float[9];
        this.items = new RenderItem[16];
        this.itemCount = 0;
        this.pendingCount = 0;
        this.layer = layer;
    }

    /**
     * Ignores an item that is already present, compared by identity. When the array is full it
     * doubles, so adding a 17th item grows it from 16 to 32.
     */
    public void addItem(RenderItem item) {
        for (int index = 0; index < this.itemCount; ++index) {
            if (this.items[index] == item) {
                return;
            }
        }

        if (this.itemCount >= this.items.length) {
            this.items = Arrays.copyOf(this.items, this.items.length * 2);
        }

        this.items[this.itemCount++] = item;
    }

    /**
     * Shifts later entries one place left to close the gap while keeping order. Only the first
     * match is removed, and an item that is not present is ignored.
     */
    public void removeItem(RenderItem item) {
        for (int index = 0; index < this.itemCount; ++index) {
            if (this.items[index] == item) {
                while (index < this.itemCount - 1) {
                    this.items[index] = this.items[index + 1];
                    ++index;
                }

                --this.itemCount;
                return;
            }
        }
    }

    public void clear() {
        this.layer = 5;
        this.flags = 0;
        this.sortKey = -1;
        this.groupKey = -1;
        this.depth = 0.0F;
        this.visible = false;

        // Nulls each used slot so the array holds no references to old items.
        for (int index = 0; index < this.itemCount; ++index) {
            this.items[index] = null;
        }

        this.itemCount = 0;
        this.pendingCount = 0;
        this.dirty = false;
        // Only matrixB is zeroed; matrixA keeps its values.
        Arrays.fill(this.matrixB, 0.0F);
    }

    @Override
    public int compareTo(Object o) {
        RenderBatch2 other = (RenderBatch2) o;
        // Sorts in ascending order of sortKey: 3 against 7 gives -4, so the batch with key 3 comes
        // first.
        return this.sortKey - other.sortKey;
    }

    public void flush(RenderContext renderContext, float depth) {
        this.depth = depth;
        this.visible = true;
        // Reads the count before the loop and sets itemCount to zero afterwards, so the flushed
        // items leave the batch.
        int count = this.itemCount;
        this.groupKey = -1;

        for (int index = 0; index < count; ++index) {
            this.items[index].flushItem(renderContext, this, false);
        }

        this.itemCount = 0;
    }

    public void flushTo(RenderContext renderContext, RenderItem target) {
        int count = this.itemCount;

        for (int index = 0; index < count; ++index) {
            // Passes false as flush does, but sends items to target instead of this batch. Unlike
            // flush, it leaves depth, visible and groupKey unchanged.
            this.items[index].flushItemTo(renderContext, target, false);
        }

        this.itemCount = 0;
    }

    @Override
    public String toString() {
        return "" + this.sortKey;
    }
}

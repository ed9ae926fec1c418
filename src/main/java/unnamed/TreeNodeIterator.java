/*
 * Walks a chain of HashEntry nodes from next to end, including end, forward through nextEntry when
 * direction is 0 and backward through prevEntry otherwise. onNodeRemoved moves both cursors off a
 * removed node so that iteration can continue.
 */
package unnamed;

import java.util.Iterator;

public final class TreeNodeIterator extends AbstractTreeIterator implements Iterator {
    public final int direction;
    public HashEntry end;
    public HashEntry next;

    public TreeNodeIterator(HashEntry next, HashEntry end, int direction) {
        this.direction = direction;
        this.end = end;
        this.next = next;
    }

    @Override
    public final void onNodeRemoved(HashEntry node) {
        if (this.end == node && node == this.next) {
            this.end = null;
            this.next = null;
        }
        if (this.end == node) {
            // the end steps back against the iteration direction
            switch (this.direction) {
                case 0:
                    this.end = node.prevEntry;
                    break;
                default:
                    this.end = node.nextEntry;
                    break;
            }
        }
        if (this.next == node) {
            // A removed next node gives way to its neighbour in the iteration direction, or
            // iteration stops if it was the end or no end remains.
            this.next = (this.next == this.end || this.end == null) ? null : nextNode(this.next);
        }
    }

    public final HashEntry nextNode(HashEntry node) {
        switch (this.direction) {
            case 0:
                return node.nextEntry;
            default:
                return node.prevEntry;
        }
    }

    @Override
    public final boolean hasNext() {
        return this.next != null;
    }

    @Override
    public final Object next() {
        HashEntry result = this.next;
        // Returns the current node and stops after the end. For example, when next equals end, one
        // call yields that node and hasNext turns false.
        this.next = (this.next == this.end || this.end == null) ? null : nextNode(this.next);
        return result;
    }
}

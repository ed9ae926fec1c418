/*
 * Recycles factory-made objects across two lists. obtain hands out the current list's items in
 * order and creates a new one only when the cursor passes the list's end. swap exchanges the lists
 * and their cursors without resetting either, so last round's items stay readable through
 * getPrevious.
 */
package unnamed;

public final class DoubleBufferPool {
    public ObjectList items;
    public ObjectList previousItems;
    public final ObjectFactory factory;
    public int index;
    public int previousIndex;
    public DoubleBufferPool(ObjectFactory factory) {
        this.factory = factory;
        index = 0;
        items = new ObjectList();
        previousIndex = 0;
        previousItems = new ObjectList();
    }
    public final void swap() {
        ObjectList tmp = previousItems;
        int tmpIdx = previousIndex;
        previousItems = items;
        previousIndex = index;
        items = tmp;
        index = tmpIdx;
    }
    public final Object obtain() {
        Object item;
        // Existing items are reused in place, so a caller gets back an object it may already have
        // filled earlier.
        if (index < items.elements.size()) {
            item = items.elements.get(index);
        }
        else {
            item = factory.create();
            items.add(item);
        }
        index += 1;
        return item;
    }
    public final Object getPrevious(int index) {
        return previousItems.elements.get(index);
    }
}

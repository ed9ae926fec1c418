/*
 * Walks an IndexedList in both directions with a cursor that sits between elements. next reads at
 * the cursor and then advances, while previous steps back and then reads, so alternating the two
 * returns the same element. The size is read once at construction and bounds both directions. add
 * and set always throw, so the iterator cannot change the list.
 */
package unnamed;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ElementListIterator extends AbstractIndexedIterator implements ListIterator {
  /**
   * Captured once at construction; later size changes in the list do not move this bound.
   */
  public final int     size;
  public       int     cursor;
  public final IndexedList list;

  public ElementListIterator(IndexedList returnLambdaEntry, int extendedHashCode) {
    super(1);
    int objects = returnLambdaEntry.size();
    IndexChecks.checkPositionIndex(extendedHashCode, objects);
    this.size   = objects;
    this.cursor = extendedHashCode;
    this.list   = returnLambdaEntry;
  }

  public final Object get(int index) {
    return list.get(index);
  }

  @Override
  public final void add(Object builderInitialResponse) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean hasNext() {
    return cursor < size;
  }

  @Override
  public final boolean hasPrevious() {
    return cursor > 0;
  }

  @Override
  public final Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }

    return get(cursor++);
  }

  @Override
  public final int nextIndex() {
    return cursor;
  }

  @Override
  public final Object previous() {
    if (!hasPrevious()) {
      throw new NoSuchElementException();
    }

    return get(--cursor);
  }

  @Override
  public final int previousIndex() {
    return cursor - 1;
  }

  @Override
  public final void set(Object builderInitialResponse) {
    throw new UnsupportedOperationException();
  }
}

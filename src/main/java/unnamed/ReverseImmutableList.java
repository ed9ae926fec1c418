/*
 * Presents another immutable list in reverse order by holding a reference to it. Each position i
 * of a list of size n maps to n - 1 - i in the backing list, and reverse returns that backing
 * list.
 */
package unnamed;

/**
 * An immutable, reversed view of another immutable list.
 *
 * @param <E> the type of the elements in this list
 */
public final class ReverseImmutableList<E> extends ImmutableList<E> {
  public final transient ImmutableList<E> original;

  public ReverseImmutableList(ImmutableList<E> backingList) {
    original = backingList;
  }

  private int reverseIndex(int index) {
    return (size() - 1) - index;
  }

  private int reversePosition(int index) {
    // Maps a boundary between elements rather than an element: with size 5, subList(1, 3) reads
    // original.subList(2, 4) and reverses that.
    return size() - index;
  }

  @Override
  public final ImmutableList<E> reverse() {
    return original;
  }

  @Override
  public final boolean contains(Object object) {
    return original.contains(object);
  }

  @Override public final ImmutableList<E> subList(int fromIndex, int toIndex) {
    StateAccess.checkPositionIndexes(fromIndex, toIndex, size());
    return original.subList(reversePosition(toIndex), reversePosition(fromIndex)).reverse();
  }

  @Override public final E get(int index) {
    StateAccess.checkElementIndex(index, size());
    return original.get(reverseIndex(index));
  }

  @Override public final int indexOf(Object object) {
    // The first match in reversed order is the last match in the original.
    int index = original.lastIndexOf(object);
    return (index >= 0) ? reverseIndex(index) : -1;
  }

  @Override public final int lastIndexOf(Object object) {
    int index = original.indexOf(object);
    return (index >= 0) ? reverseIndex(index) : -1;
  }

  @Override public final int size() {
    return original.size();
  }
}

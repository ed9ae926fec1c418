/*
 * Bidirectional ListIterator over a BackingList where add and set throw
 * UnsupportedOperationException. The cursor sits between elements, so next reads at cursor and
 * then advances, while previous steps back first and reads there.
 */
package unnamed;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ReadOnlyListIterator extends BaseIterator implements ListIterator
{
    public final BackingList backingList;
    /**
     * Captured once at construction, so later size changes in the backing list are not seen by
     * hasNext.
     */
    public final int size;
    public int cursor;

    public ReadOnlyListIterator(BackingList backingList, int i)
    {
        super(0);
        int size = backingList.size();

        // The start index may equal size, placing the cursor after the last element; with size 3,
        // i = 3 is accepted and hasNext is false.
        if (i >= 0 && i <= size)
        {
            this.size = size;
            this.cursor = i;
            this.backingList = backingList;
        }
        else
        {
            throw new IndexOutOfBoundsException(StateAccess.checkIndex(i, size, "index"));
        }
    }

    public final Object elementAt(int i)
    {
        return this.backingList.get(i);
    }

    @Override
    public final void add(Object obj)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext()
    {
        return this.cursor < this.size;
    }

    @Override
    public final boolean hasPrevious()
    {
        return this.cursor > 0;
    }

    @Override
    public final Object next()
    {
        if (this.hasNext())
        {
            int index = this.cursor;
            this.cursor = index + 1;
            return this.elementAt(index);
        }
        else
        {
            throw new NoSuchElementException();
        }
    }

    @Override
    public final int nextIndex()
    {
        return this.cursor;
    }

    @Override
    public final Object previous()
    {
        if (this.hasPrevious())
        {
            // With cursor 2 this returns element 1 and leaves cursor at 1, so a following next
            // returns element 1 again.
            int index = this.cursor - 1;
            this.cursor = index;
            return this.elementAt(index);
        }
        else
        {
            throw new NoSuchElementException();
        }
    }

    @Override
    public final int previousIndex()
    {
        return this.cursor - 1;
    }

    @Override
    public final void set(Object obj)
    {
        throw new UnsupportedOperationException();
    }
}

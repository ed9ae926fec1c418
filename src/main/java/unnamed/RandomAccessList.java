package unnamed;

import java.util.List;
import java.util.RandomAccess;

/**
 * A list that also supports random access.
 */
public interface RandomAccessList extends List, RandomAccess
{
	RandomAccessList subListFrom(int fromIndex);
}

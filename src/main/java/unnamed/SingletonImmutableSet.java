/*
 * An immutable set of exactly one element; membership, hashing, iteration, printing and array
 * copying all work directly on that element.
 */
package unnamed;

import java.util.Iterator;

public final class SingletonImmutableSet extends ImmutableSet
{
	/**
	 * equals is called on the stored element, so a null element throws here.
	 */
	public final @Override boolean contains(Object target) { return element.equals(target); }

	public final @Override ImmutableList asImmutableList(){
		Object[] elements = new Object[1];
		elements[0] = element;
		// Reject null entries before building the list
		for(int i = 0; i < 1; i++){
			if(elements[i] == null){
				// A null element is reported with its index and no list is built.
				Checks.failNull(StringUtil.concat(i, "at index "));
				return null;
			}
		}
		return ImmutableList.fromArray(1, elements);
	}

	/**
	 * This matches the set rule that the hash is the sum of the element hashes.
	 */
	public final @Override int hashCode() { return element.hashCode(); }

	public final @Override Iterator iterator() { return new SingletonIterator(element); }

	public final @Override int size() { return 1; }

	public final @Override String toString(){ return '[' + element.toString() + ']'; }

	public final transient Object element;
	public SingletonImmutableSet(Object element){ this.element = element; }
	/**
	 * Fills only slot 0 and returns 1, the number of elements written.
	 */
	public final @Override int copyIntoArray(Object[] target){ target[0] = element; return 1; }
}

/*
 * Holds a single mutable int with no behaviour.
 */
package unnamed;

public final class Counter
{
	public int count;
}

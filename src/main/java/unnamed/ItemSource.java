/*
 * Exposes items by index: a count, plus a lookup that returns the NodeTransform at a position.
 */
package unnamed;

public interface ItemSource {
	int getCount();

	NodeTransform getItem(int index);
}

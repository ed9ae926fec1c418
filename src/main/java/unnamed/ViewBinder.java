/*
 * Contract for filling a UI node from shared attributes.
 */
package unnamed;

public interface ViewBinder {
	void bindView(Node context, Attributes attributes);
}

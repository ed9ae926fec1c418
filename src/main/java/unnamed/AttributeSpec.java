/*
 * Immutable name and enabled flag, plus three mutable references the constructor leaves unset.
 */
package unnamed;

public final class AttributeSpec {

	public final String name;
	public final boolean enabled;

	public AttributeSpec(String name, boolean enabled) {
		this.name    = name;
		this.enabled = enabled;
	}
	public Material parent;
	public LayoutBuilder listener;
	public Mesh owner;
}

/*
 * Plain holder tying a LayoutBuilder request to a target mesh and a texture.
 */
package unnamed;

public final class LinkData {
	public LayoutBuilder request;
	public Mesh target;
	public GlTexture callback;
}

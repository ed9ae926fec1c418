/*
 * Render object holding padding, icon and text sizes and a content-layout shader, constructed with
 * 0 passed to its parent.
 */
package unnamed;

public final class StatusView extends RenderObject {
	public ShaderProgram contentLayout;
	public int paddingTop;
	public int paddingBottom;
	public int paddingLeft;
	public int paddingRight;
	public int iconSize;
	public int textSize;

	public StatusView() {
		super(0);
	}
}

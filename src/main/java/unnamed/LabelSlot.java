/*
 * Holds one label's display state; reset copies in the colour and order and starts progress at
 * zero.
 */
package unnamed;

public final class LabelSlot
{
	public String name;
	public String text;
	public Vector4 color;
	public float progress;
	public float scale;
	public int order;
	public boolean visible;

	public final void reset(String name, int textParam, Vector4 color, int order, boolean visible)
	{
		this.name = name;
		this.text = StringUtil.toText(textParam, "");
		this.color.set(color);
		this.progress = 0.0F;
		this.order = order;
		this.visible = visible;
	}
}

package com.telrafen.railroads2.uiengine.core;

import com.telrafen.pmermaid.ptypes.MapIntegerObject;
import com.telrafen.pmermaid.rendering.Texture;

/**
 * One character of a bitmap font: its place in the font texture, its offsets and advance in
 * pixels, and the kerning applied when a given character follows it.
 */
public class FontGlyph extends Sprite {

	private float xoffset;
	private float yoffset;
	private float xadvance;

	/**
	 * Keyed by the code of the character that follows this one; each value is a FontKerning.
	 */
	private MapIntegerObject kernings = new MapIntegerObject();

	public FontGlyph(Texture texture, short x, short y, short width, short height, short xoffset, short yoffset, short xadvance) {
		super(texture, x, y, width, height);
		// The short offsets and advance are kept as floats, so layout math needs no casts.
		this.xoffset = xoffset;
		this.yoffset = yoffset;
		this.xadvance = xadvance;
	}

	public void addKerning(short second, short amount) {
		kernings.put(second, new FontKerning(amount));
	}

	/**
	 * Zero when no kerning is set for this pair.
	 */
	public float getKerning(char next) {
		// The char is looked up by its numeric code, the key that addKerning stores under.
		FontKerning kerning = (FontKerning) kernings.get(next);

		if (kerning == null) {
			return 0;
		}

		return kerning.getAmount();
	}

	/**
	 * Size of the glyph's part of the texture; its quad on screen (getWidth, getHeight) has the
	 * same size.
	 */
	public float getTWidth() {
		return getWidth();
	}

	public float getTHeight() {
		return getHeight();
	}

	public float getXoffset() {
		return xoffset;
	}

	public float getYoffset() {
		return yoffset;
	}

	public float getXadvance() {
		return xadvance;
	}

}

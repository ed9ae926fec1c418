/*
 * Rendering calls that components use while drawing. clip limits output to a rectangle placed by
 * the world matrix until unclip is called. Quads take a texture's UV range, alpha and colour; only
 * drawQuad can flip.
 */
package com.telrafen.railroads2.uiengine;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Texture;

public interface UIDrawer {

	public void clip(Matrix world, float x, float y, float width, float height);

	public void unclip();

	public float getClipX();

	public float getClipY();

	public float getClipWidth();

	public float getClipHeight();

	public void drawQuad(Matrix world, Texture texture, float uMin, float uMax, float vMin, float vMax, float parentAlpha, boolean flipX, boolean flipY, Vector color);

	public void drawFontQuad(Matrix world, Texture texture, float uMin, float uMax, float vMin, float vMax, float parentAlpha, Vector color);

	public abstract Texture getTexture(String string);

}

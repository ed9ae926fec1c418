package com.telrafen.railroads2.uiengine.core;

import com.telrafen.pmermaid.rendering.Texture;

/**
 * Part of an atlas texture; position and size are in pixels of the texture.
 */
public class Sprite {

	private Texture texture;
	private float u;
	private float v;
	private float width;
	private float height;

	public Sprite(Texture texture, float u, float v, float width, float height) {
		this.texture = texture;
		// u and v are pixel positions in the texture, not 0 to 1 coordinates, as are width and
		// height.
		this.u = u;
		this.v = v;
		this.width = width;
		this.height = height;
	}

	public Texture getTexture() {
		return texture;
	}

	public float getU() {
		return u;
	}

	public float getV() {
		return v;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

}

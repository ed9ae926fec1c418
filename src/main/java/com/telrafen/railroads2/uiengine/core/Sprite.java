package com.telrafen.railroads2.uiengine.core;

import com.telrafen.pmermaid.rendering.Texture;

// SKELETON: replaced by the real class
public class Sprite {

	public Sprite(Texture p0, float p1, float p2, float p3, float p4) {
	}

	public float getHeight() {
		throw new UnsupportedOperationException();
	}

	public Texture getTexture() {
		throw new UnsupportedOperationException();
	}

	public float getU() {
		throw new UnsupportedOperationException();
	}

	public float getV() {
		throw new UnsupportedOperationException();
	}

	public float getWidth() {
		throw new UnsupportedOperationException();
	}

}

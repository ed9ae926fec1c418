package com.telrafen.railroads2.uiengine.core;

import com.telrafen.pmermaid.rendering.Texture;

// SKELETON: replaced by the real class
public class FontGlyph {

	public FontGlyph(Texture p0, short p1, short p2, short p3, short p4, short p5, short p6, short p7) {
	}

	public void addKerning(short p0, short p1) {
	}

	public float getHeight() {
		throw new UnsupportedOperationException();
	}

	public float getKerning(char p0) {
		throw new UnsupportedOperationException();
	}

	public float getTHeight() {
		throw new UnsupportedOperationException();
	}

	public float getTWidth() {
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

	public float getXadvance() {
		throw new UnsupportedOperationException();
	}

	public float getXoffset() {
		throw new UnsupportedOperationException();
	}

	public float getYoffset() {
		throw new UnsupportedOperationException();
	}

}

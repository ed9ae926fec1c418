/*
 * Keeps a CPU-side RGBA buffer of size by size pixels, starts it as opaque black, and offers
 * per-channel writes and a green read. build uploads the buffer as a clamp-to-edge texture and
 * then drops it, so every setter and getG must be called before build.
 */
package com.telrafen.railroads2.tools;

import com.telrafen.pmermaid.ptypes.ArrayByte;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class TextureDrawer {
	private ArrayByte bytes;
	private int textureSize;
	private Texture texture;
	
	public TextureDrawer(int size) {
		textureSize = size;
		// Four bytes per pixel, row by row: pixel (x, y) starts at byte (x + y * size) * 4.
		bytes = new ArrayByte(size * size * 4);
		
		for (int i = 0; i < textureSize; i++) {
			for (int j = 0; j < textureSize; j++) {
				setColor(i, j, 0, 0, 0, 1);
			}
		}
	}
	
	public void setR(int x, int y, float value) {
		// Maps 0..1 to 0..255 by truncating; 0.5 gives 127.
		byte v = (byte) (value * 255);
		bytes.set((x + y * textureSize) * 4, v);
	}
	
	public void setG(int x, int y, float value) {
		byte v = (byte) (value * 255);
		bytes.set((x + y * textureSize) * 4 + 1, v);
	}
	
	public void setB(int x, int y, float value) {
		byte v = (byte) (value * 255);
		bytes.set((x + y * textureSize) * 4 + 2, v);
	}
	
	public float getG(int x, int y) {
		// The mask undoes sign extension, so a stored byte of -1 reads back as 255, or 1.0.
		int c = bytes.get((x + y * textureSize) * 4 + 1) & 0x00FF;
		return c / 255.0f;
	}
	
	public void setColor(int x, int y, float r, float g, float b, float a) {
		bytes.set((y * textureSize + x) * 4, (byte) (r * 255));
		bytes.set((y * textureSize + x) * 4 + 1, (byte) (g * 255));
		bytes.set((y * textureSize + x) * 4 + 2, (byte) (b * 255));
		bytes.set((x + y * textureSize) * 4 + 3, (byte) (a * 255));
	}
	
	public void build(ResourcePool resources) {
		texture = resources.createTexture(true, 1);
		texture.setWrapClampToEdge();
		texture.createFromArrayByte(textureSize, textureSize, bytes);
		bytes = null;
	}
	
	public Texture getTexture() {
		return texture;
	}
}

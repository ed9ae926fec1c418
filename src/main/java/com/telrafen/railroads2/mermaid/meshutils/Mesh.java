/*
 * A drawable range in the shared index buffer: an index count and a start offset, passed directly
 * to RenderAPI.drawTriangles.
 */
package com.telrafen.railroads2.mermaid.meshutils;

import com.telrafen.pmermaid.rendering.RenderAPI;

public class Mesh {

	public Mesh(int nb, int offset) {
		this.nb = nb;
		this.offset = offset;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public void setNumber(int nb) {
		this.nb = nb;
	}
	
	private int nb;
	private int offset;
	
	/**
	 * Under ArrayMesh the offset is the byte offset from IndexBufferManager.add, not an index
	 * number.
	 */
	public void draw(RenderAPI api) {
		api.drawTriangles(nb, offset);
	}
	
}

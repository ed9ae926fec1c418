/*
 * One vertex attribute: its shader location, how many floats it spans, and its byte offset inside
 * a vertex record, as laid out by VertexBufferManager.addVertexAttribute.
 */
package com.telrafen.railroads2.mermaid.meshutils;

public class VertexBufferAttrib {

	private int location;
	private int floatNb;
	private int offset;
	
	public VertexBufferAttrib(int location, int floatNb, int offset) {
		this.location = location;
		this.floatNb = floatNb;
		this.offset = offset;
	}

	public int getLocation() {
		return location;
	}
	
	public int getFloatNb() {
		return floatNb;
	}
	
	public int getOffset() {
		return offset;
	}
	
}

/*
 * Appends float arrays into one vertex buffer from the pool and records the attribute layout for
 * binding. add returns the byte offset where each array starts. addVertexAttribute places
 * attributes back to back at 4 bytes per float, so they must be added in record order. bind
 * enables each attribute with a stride of one whole vertex.
 */
package com.telrafen.railroads2.mermaid.meshutils;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.rendering.VertexBuffer;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class VertexBufferManager {

	private VertexBuffer vertexBuffer;
	private int offset;
	private int vertexSize; //in floats
	private ArrayObject attributes;
	private int attributeOffset;
	
	public VertexBufferManager(ResourcePool pool, int size, int vertexSize) {
		vertexBuffer = pool.createVertexBuffer();
		vertexBuffer.init(size);
		this.vertexSize = vertexSize;
		this.attributes = new ArrayObject();
	}
	
	public int add(ArrayFloat array) {
		int res = offset;
		load(array, offset);
		// 4 bytes per float; the returned start is in bytes.
		offset += (array.length() * 4);	
		return res;
	}	
	
	public void load(ArrayFloat array, int offset) {
		vertexBuffer.loadSubData(array, offset, array.length() * 4);
	}
	
	public void load(ArrayFloat array, int offset, int length) {
		vertexBuffer.loadSubData(array, offset, length * 4);
	}
	
	public void addVertexAttribute(int location, int floatNb) {
		VertexBufferAttrib vba = new VertexBufferAttrib(location, floatNb, attributeOffset);
		attributes.add(vba);		
		// Example: position 3, normal 3 and uv 2 floats get offsets 0, 12 and 24.
		attributeOffset += (floatNb * 4);
	}
	
	public void bind() {
		vertexBuffer.bind();

		for (int i = 0; i<attributes.size(); i++) {
			VertexBufferAttrib vba = (VertexBufferAttrib)attributes.get(i);
			// Stride is vertexSize * 4 bytes, so attributes interleave within each record; e.g. 8
			// floats give a 32-byte stride.
			vertexBuffer.enableVertexAttribArray(vba.getLocation(), vba.getFloatNb(), vertexSize * 4, vba.getOffset());
		}
	}
	
	public void bindPacked() {
		vertexBuffer.bind();

		for (int i = 0; i<attributes.size(); i++) {
			VertexBufferAttrib vba = (VertexBufferAttrib)attributes.get(i);
			// Same as bind but passes a stride of 0 instead of the record size, keeping the same
			// per-attribute offsets.
			vertexBuffer.enableVertexAttribArray(vba.getLocation(), vba.getFloatNb(), 0, vba.getOffset());
		}
	}

}

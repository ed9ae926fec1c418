/*
 * Holds 16-bit vertex indices in a GL element array buffer. init allocates empty storage,
 * loadSubData fills ranges of it, and bind makes it the buffer from which RenderAPI.drawTriangles
 * and drawLines read indices.
 */
package com.telrafen.pmermaid.rendering;

import android.opengl.GLES20;

import com.telrafen.pmermaid.ptypes.ArrayShort;
import com.telrafen.railroads2.mermaid.resources.Resource;

import java.nio.ShortBuffer;

public class IndexBuffer implements Resource {

	private int buffer;
	
	
	/**
	 * size is in bytes, two per index. The buffer is left bound afterwards.
	 */
	public void init(int size) {
		int [] buffers = new int [1];
		GLES20.glGenBuffers(1, buffers, 0);
		buffer = buffers[0];
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffer);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, size, null, GLES20.GL_STATIC_DRAW);
	}


	public void loadSubData(ArrayShort data, int offset, int size) {
		ShortBuffer tmp = ShortBuffer.wrap(data._getData());
		tmp.position(0);
		
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffer);
		// offset and size are byte counts into the GL buffer. Data is always read from the start
		// of the array, whatever offset is.
		GLES20.glBufferSubData(GLES20.GL_ELEMENT_ARRAY_BUFFER, offset, size, tmp);
	}
	
	
	public void bind() {
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffer);
	}

	
	@Override
	public void unload() {
		GLES20.glDeleteBuffers(1, new int[] {buffer}, 0);
	}
}

/*
 * Owns one GL array buffer. init generates it and reserves size bytes of static storage,
 * loadSubData copies floats from an ArrayFloat into a byte range of it, and bind plus the
 * attribute-pointer helpers let a draw read vertex attributes from it. unload deletes the buffer.
 */
package com.telrafen.pmermaid.rendering;

import android.opengl.GLES20;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.railroads2.mermaid.resources.Resource;

import java.nio.FloatBuffer;

public class VertexBuffer implements Resource 
{
	private int buffer;
	
	public VertexBuffer()
	{
		
	}
	
	// creates buffer and allocates its storage
	public void init(int size)
	{

		int[] temp = new int[1];
		GLES20.glGenBuffers(1, temp, 0);
		this.buffer = temp[0];
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.buffer);
		
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, size, null, GLES20.GL_STATIC_DRAW);
	}
	
	/**
	 * offset and size are in bytes, as glBufferSubData expects; for example, size 48 copies the
	 * first 12 floats of the wrapped array.
	 */
	public void loadSubData(ArrayFloat buffer, int offset, int size)
	{
		FloatBuffer back = FloatBuffer.wrap(buffer._getData());
		back.position(0);
		
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.buffer);
		GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, offset, size, back);
	}
	
	// enables attribarray
	public void enableVertexAttribArray(int attribute, int size, int stride, int offset)
	{
		// While an array buffer is bound, the last argument is a byte offset into it rather than a
		// client pointer, so bind this buffer first; stride is also in bytes.
		GLES20.glEnableVertexAttribArray(attribute);
		GLES20.glVertexAttribPointer(attribute,
				size, GLES20.GL_FLOAT, false, stride, offset);
	}
	
	// disables vertex array
	public void disableVertexAttribArray(int attribute)
	{
		GLES20.glDisableVertexAttribArray(attribute);
	}
	
	public void bind()
	{
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.buffer);
	}
	
	@Override public void unload()
	{
		GLES20.glDeleteBuffers(1, new int[]{ this.buffer }, 0);
	}
}

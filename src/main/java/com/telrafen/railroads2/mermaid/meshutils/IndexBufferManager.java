/*
 * Writes index arrays back to back into one index buffer from the pool, with offset holding the
 * next free byte position.
 */
package com.telrafen.railroads2.mermaid.meshutils;

import com.telrafen.pmermaid.ptypes.ArrayShort;
import com.telrafen.pmermaid.rendering.IndexBuffer;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class IndexBufferManager {

	private IndexBuffer indexBuffer;
	private int offset;
	
	public IndexBufferManager(ResourcePool pool, int size) {
		indexBuffer = pool.createIndexBuffer();
		indexBuffer.init(size);
	}
	
	public int add(ArrayShort array, int slide) {
		int res = offset;
		load(array, offset, slide);
		// Advances 2 bytes per index; the returned start is a byte offset, not an index count.
		offset += (array.length() * 2);
		return res;
	}
	
	public void load(ArrayShort array, int offset, int slide) {
		// A nonzero slide shifts every index by a vertex count so it points into the shared vertex
		// buffer; the sum is narrowed back to a short.
		if (slide != 0) {
			ArrayShort array2 = new ArrayShort(array.length()); //::TODO:: probably not optimal to do this here
			for (int i = 0; i< array.length(); i++) {
				array2.set(i, (short)(array.get(i) + slide));
			}
			array = array2;
		}
		indexBuffer.loadSubData(array, offset, array.length() * 2);
	}

	/**
	 * Like the other load, but only the first length indices are shifted and written.
	 */
	public void load(ArrayShort array, int offset, int slide, int length) {
		if (slide != 0) {
			ArrayShort array2 = new ArrayShort(length); //::TODO:: probably not optimal to do this here
			for (int i = 0; i< length; i++) {
				array2.set(i, (short)(array.get(i) + slide));
			}
			array = array2;
		}
		indexBuffer.loadSubData(array, offset, length * 2);
	}
	
	public void bind() {
		indexBuffer.bind();
	}

}

/*
 * Double-buffers reusable objects: queue hands out one object per item, reusing slots in the
 * update pool and asking the factory only when it runs out. swap exchanges pools and counts so the
 * reader sees the batch through size and get, and both pools keep every object they have made.
 */
package com.telrafen.railroads2.mermaid.multiprocessing;

import com.telrafen.pmermaid.ptypes.ArrayObject;

public class SwappingQueue {

	private SwappingQueueFactory factory;
	private int updateBufferNb;
	private ArrayObject updateBuffer;
	private int renderBufferNb;
	private ArrayObject renderBuffer;
	
	public SwappingQueue(SwappingQueueFactory factory) {
		this.factory = factory;
		this.updateBufferNb = 0;
		this.updateBuffer = new ArrayObject();
		this.renderBufferNb = 0;
		this.renderBuffer = new ArrayObject();
	}
	
	public void reset() {
		// Only the count is cleared, so queue hands the same objects out again with their old
		// contents.
		updateBufferNb = 0;
	}

	public Object queue() {
		Object o;
		if (updateBufferNb < updateBuffer.size()) {
			o = updateBuffer.get(updateBufferNb);
		} else {
			o = factory.makeSQObject();
			updateBuffer.add(o);
		}
		updateBufferNb++;
		return o;
	}
	
	public void swap() {
		ArrayObject tmp = renderBuffer;
		int tmpNb = renderBufferNb;
		renderBuffer = updateBuffer;
		renderBufferNb = updateBufferNb;
		updateBuffer = tmp;
		updateBufferNb = tmpNb;
	}

	public int updateSize() {
		return updateBufferNb;
	}

	public int size() {
		return renderBufferNb;
	}

	public Object get(int i) {
		return renderBuffer.get(i);
	}
	
	public Object getUpdate(int i) {
		return updateBuffer.get(i);
	}

}

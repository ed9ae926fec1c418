/*
 * Double-buffers two lists of pooled objects, so one list can be refilled while the other is read.
 * A writer calls reset, then calls queue once per item and fills the object it gets back. swap
 * then makes that list readable through size and get, and hands the old readable list back for
 * reuse.
 */
package com.telrafen.pmermaid.rendering;

import com.telrafen.pmermaid.ptypes.ArrayObject;

public class SwappingQueue {

	private SwappingQueueFactory factory;
	
	private int updateBufferNb;
	private ArrayObject updateBuffer;
	private int renderBufferNb;
	private ArrayObject renderBuffer;
	
	private boolean updated;
	
	
	public SwappingQueue(SwappingQueueFactory factory) {
		this.factory = factory;
		
		updateBufferNb = 0;
		updateBuffer = new ArrayObject();
		
		renderBufferNb = 0; 
		renderBuffer = new ArrayObject();
		
		updated = false;
	}

	
	public void reset() {
		updated = true;
		updateBufferNb = 0;
	}
	
	
	// reuses a previously allocated object when possible
	public Object queue() {
		// This can return an object from an earlier round, so callers must overwrite every field
		// they later read.
		Object ret;
		if (updateBufferNb < updateBuffer.size()) {
			ret = updateBuffer.get(updateBufferNb);
		}
		else {
			ret = factory.makeSQObject();
			updateBuffer.add(ret);
		}
		updateBufferNb++;
		return ret;
	}
	
	
	public void swap() {
	
		// If there has been no reset since the last swap, nothing is exchanged and readers keep
		// the previous list.
		if (updated) {
			ArrayObject tmpA = renderBuffer;
			int tmpI = renderBufferNb;
		
			renderBuffer = updateBuffer;
			renderBufferNb = updateBufferNb;
		
			updateBuffer = tmpA;
			updateBufferNb = tmpI;
		}
		
		updated = false;
	}
	
	
	public int size() {
		return renderBufferNb;
	}
	
	
	public Object get(int n) {
		return renderBuffer.get(n);
	}
	
}

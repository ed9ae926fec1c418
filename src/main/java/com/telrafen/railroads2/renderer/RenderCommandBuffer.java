package com.telrafen.railroads2.renderer;

import com.telrafen.pmermaid.ptypes.ArrayObject;

/**
 * Double buffer of reusable commands: the update side fills one list while the render side reads
 * the other.
 */
public class RenderCommandBuffer {

	private RenderCommandFactory factory;
	
	private int updateBufferNb;
	private ArrayObject updateBuffer;
	
	private int renderBufferNb;
	private ArrayObject renderBuffer;
	
	private boolean updated;
	
	public RenderCommandBuffer(RenderCommandFactory factory) {
		this.factory = factory;
		
		updateBufferNb = 0;
		updateBuffer = new ArrayObject();
		
		renderBufferNb = 0;
		renderBuffer = new ArrayObject();
		
		updated = false;
	}
	
	/**
	 * clear to start another command queue.
	 */
	public void reset() {
		// Only the count is cleared; command objects stay in the list and are reused by
		// queueCommand.
		updated = true;
		updateBufferNb = 0;
	}
	
	/**
	 * Get a RenderCommand to add to queue.
	 * Commands are reused, so don't forget to setup properly each one.
	 * @return the render command
	 */
	public RenderCommand queueCommand() {
		RenderCommand cmd;
		
		// Reuses a command from a previous frame when one exists, so steady frames allocate
		// nothing.
		if (updateBufferNb < updateBuffer.size()) {
			cmd = (RenderCommand) updateBuffer.get(updateBufferNb);
		}
		else {
			cmd = factory.make();
			updateBuffer.add(cmd);
		}
		
		updateBufferNb++;
		return cmd;
	}
	
	/**
	 * Swap the buffers, call that after you added command and before starting render.
	 */
	public void swap() {
		// Without a reset since the last swap the render buffer is kept, so the last queue is
		// drawn again.
		if (updated) {
			ArrayObject tmp = renderBuffer;
			int nb = renderBufferNb;
			
			renderBuffer = updateBuffer;
			renderBufferNb = updateBufferNb;
			updateBuffer = tmp;
			updateBufferNb = nb;
		}
		
		updated = false;
	}
	
	/**
	 * Number of commands ready to render.
	 */
	public int size() {
		return renderBufferNb;
	}
	
	/**
	 * Get the RenderCommand by index.
	 * @param id index of render command
	 * @return the render command
	 */
	public RenderCommand getCommand(int id) {
		return (RenderCommand) renderBuffer.get(id);
	}
	
}

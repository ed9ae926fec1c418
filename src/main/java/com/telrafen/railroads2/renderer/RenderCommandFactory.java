package com.telrafen.railroads2.renderer;

/**
 * Supplies new commands when the buffer has no spare one to reuse.
 */
public interface RenderCommandFactory {
	
	/**
	 * Factory pattern.
	 * Used to make a new RenderCommand.
	 * @return a new RenderCommand.
	 */
	public RenderCommand make();

}

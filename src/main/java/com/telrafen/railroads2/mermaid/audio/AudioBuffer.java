/*
 * Contract for a loaded sound buffer that can be checked and released.
 */
package com.telrafen.railroads2.mermaid.audio;

public interface AudioBuffer {

	public boolean isValid();
	
	public boolean isReady();
	
	public void release();
}

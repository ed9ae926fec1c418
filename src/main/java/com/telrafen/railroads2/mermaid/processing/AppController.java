/*
 * Two-method hook interface, exit and restart, with no behavior of its own.
 */
package com.telrafen.railroads2.mermaid.processing;

public interface AppController {

	public void exit();
	public void restart();
}

/*
 * Callbacks that InputManager runs when a save or load was emitted.
 */
package com.telrafen.railroads2.mermaid.input;

public interface InputEventHandler {
	void eventSave();
	
	void eventLoad();
}

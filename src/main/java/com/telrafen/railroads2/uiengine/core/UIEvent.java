/*
 * Carries an event name, set when constructed and only read afterwards.
 */
package com.telrafen.railroads2.uiengine.core;

public class UIEvent {

	private String name;
	
	public UIEvent(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
}

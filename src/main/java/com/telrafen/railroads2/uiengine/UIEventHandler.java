/*
 * Receives a command and value that a component raises.
 */
package com.telrafen.railroads2.uiengine;

import com.telrafen.railroads2.uiengine.core.Component;

public interface UIEventHandler {

	public void processUIEvent(Component component, String command, String value);
}

package com.telrafen.railroads2.uiengine.core;

/**
 * Hook run at the start of each compose to adjust a component or its props.
 */
public interface ComponentController {

	public void doControl(Component component, Props props);
}

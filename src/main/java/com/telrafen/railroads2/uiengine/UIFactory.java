/*
 * Creates components and their controllers from type names for a UI.
 */
package com.telrafen.railroads2.uiengine;

import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;

public interface UIFactory {

	public Component makeComponent(UI ui, String type);

	public ComponentController makeController(UI ui, String type);

}

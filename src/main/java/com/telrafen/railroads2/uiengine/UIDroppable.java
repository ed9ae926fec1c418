/*
 * Drop target: tryDrop sees a hovering payload, and drop gets it with a command.
 */
package com.telrafen.railroads2.uiengine;

import com.telrafen.railroads2.uiengine.core.Props;

public interface UIDroppable {

	public void tryDrop(Props data, float dx, float dy, float x, float y);
	
	public void drop(UI ui, Props data, String command, float dx, float dy, float x, float y);

	public boolean isActive(int frameKey);
}

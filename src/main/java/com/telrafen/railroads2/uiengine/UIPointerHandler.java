/*
 * Receives a pointer's down, move and up positions. WrapViewport accepts down only inside its
 * drawn area.
 */
package com.telrafen.railroads2.uiengine;

public interface UIPointerHandler {
	
	public boolean pointerDown(UI ui, float x1, float y1);

	public boolean pointerMove(UI ui, float x1, float y1, float x2, float y2);

	public void pointerUp(UI ui, float x1, float y1, float x2, float y2);

	public boolean isActive(int frameKey);
}

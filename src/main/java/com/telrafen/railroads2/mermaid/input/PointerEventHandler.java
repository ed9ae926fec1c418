/*
 * Pointer callbacks; the return value of pointerDown claims the drag, and move and up receive its
 * start point.
 */
package com.telrafen.railroads2.mermaid.input;

public interface PointerEventHandler {
	boolean pointerDown(float downX, float downY);
	
	void pointerMove(float downX, float downY, float moveX, float moveY);
	
	void pointerUp(float downX, float downY, float upX, float upY);
}

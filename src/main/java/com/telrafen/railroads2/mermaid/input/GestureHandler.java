/*
 * Receives pinch and rotate gestures; a true return from startGesture claims the gesture.
 */
package com.telrafen.railroads2.mermaid.input;

public interface GestureHandler {
	boolean startGesture();
	
	void gesturePinch(float pinch);
	void gestureRotate(float rotate);
	
	void endGesturePinch();
	void endGestureRotate();
}

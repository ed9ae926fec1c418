/*
 * Per-frame update hook, called with the frame key and time step.
 */
package com.telrafen.railroads2.uiengine;

public interface UIComputer {

	public void compute(int currentFrameKey, float dT);

}

/*
 * Bundles three independent springs, one per axis, into a 3D position. Every setter and compute
 * call is passed to all three with the same step, and each getter reads one spring's value.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.railroads2.uiengine.core.Spring;

public class SpringPosition {

	private Spring springX;
	private Spring springY;
	private Spring springZ;
	
	public SpringPosition() {
		springX = new Spring();
		springY = new Spring();
		springZ = new Spring();
	}
	
	public void setValue(float x, float y, float z) {
		springX.setValue(x);
		springY.setValue(y);
		springZ.setValue(z);
	}
	
	public void setTarget(float x, float y, float z) {
		springX.setTarget(x);
		springY.setTarget(y);
		springZ.setTarget(z);
	}
	
	public void compute(float d) {
		springX.compute(d);
		springY.compute(d);
		springZ.compute(d);
	}
	
	public float getX() {
		return springX.getValue();
	}
	
	public float getY() {
		return springY.getValue();
	}
	
	public float getZ() {
		return springZ.getValue();
	}
	
}

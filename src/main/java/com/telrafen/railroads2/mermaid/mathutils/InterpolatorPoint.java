/*
 * Position and float value pair read by the interpolator through getA and getValue; both are fixed
 * at construction.
 */
package com.telrafen.railroads2.mermaid.mathutils;

public class InterpolatorPoint {

	private float position;
	private float value;
	
	public InterpolatorPoint(float position, float value) {
		this.position = position;
		this.value = value;
	}
	
	public float getA() {
		return position;
	}
	
	public float getValue() {
		return value;
	}
	
}

/*
 * Limits its input to the range from min to max, returning the nearer bound when outside.
 */
package com.telrafen.railroads2.tools.easing;

public class Clamp implements Operation {
	private float min;
	private float max;
	
	public Clamp(float min, float max) {
		this.min = min;
		this.max = max;
	}
	
	@Override
	public float run(float x) {
		if (x < min) {
			return min;
		}
		if (x > max) {
			return max;
		}
		return x;
	}

}

/*
 * Chains easing steps and applies them in the order they were added. Each builder method appends
 * one step and returns this so calls can be chained.
 */
package com.telrafen.railroads2.tools.easing;

import com.telrafen.pmermaid.ptypes.ArrayObject;

public class Easing {
	private ArrayObject operations;

	public Easing() {
		operations = new ArrayObject();
	}
	
	public Easing easeInOut(float weight) {
		operations.add(new EaseInOut(weight));
		return this;
	}
	
	public Easing clamp(float min, float max) {
		operations.add(new Clamp(min, max));
		return this;
	}
	
	public Easing remap(float inLow, float inHigh, float outLow, float outHigh) {
		operations.add(new Remap(inLow, inHigh, outLow, outHigh));
		return this;
	}
	
	/**
	 * Feeds each step's output into the next; with no steps, x is returned unchanged.
	 */
	public float input(float x) {
		float r = x;
		for (int i = 0; i < operations.size(); i++) {
			Operation op = (Operation) operations.get(i);
			r = op.run(r);
		}
		return r;
	}
}

package com.telrafen.railroads2.tools.easing;

/**
 * Maps the range inLow..inHigh linearly onto outLow..outHigh. Values outside the input range are
 * extrapolated, not clamped.
 */
public class Remap implements Operation {
	private float inLow;
	private float inHigh;
	private float outLow;
	private float outHigh;
	
	public Remap(float inLow, float inHigh, float outLow, float outHigh) {
		this.inLow = inLow;
		this.inHigh = inHigh;
		this.outLow = outLow;
		this.outHigh = outHigh;
	}
	
	@Override
	public float run(float x) {
		// Mapping 0..10 onto 100..200 takes 2.5 to 125 and 12 to 220. If inLow equals inHigh, the
		// division is by zero and the result is infinite or NaN.
		return outLow + (x - inLow) * (outHigh - outLow) / (inHigh - inLow);
	}

}

package com.telrafen.railroads2.tools.easing;


// SKELETON: replaced by the real class
public class EaseInOut implements Operation {
	public float run(float x) { throw new UnsupportedOperationException(); }

	public EaseInOut(float p0) {
	}

}

package com.telrafen.railroads2.tools.easing;


// SKELETON: replaced by the real class
public class Remap implements Operation {
	public float run(float x) { throw new UnsupportedOperationException(); }

	public Remap(float p0, float p1, float p2, float p3) {
	}

}

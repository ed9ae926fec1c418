package com.telrafen.railroads2.mermaid.noise;


// SKELETON: replaced by the real class
public class SimplexNoise {

	public SimplexNoise() {
	}

	public float noise(float p0, float p1, float p2) {
		throw new UnsupportedOperationException();
	}

}

/*
 * Static range helpers over PMath.random; randomInt scales over max + 1 - min values so that max
 * itself can be drawn.
 */
package com.telrafen.railroads2.mermaid.noise;

import com.telrafen.pmermaid.math.PMath;

public class Random {

	public static float randomFloat(float min, float max) {
		return min + (max - min) * PMath.random();
	}
	
	public static int randomInt(int min, int max) {
		return (int)(min + (max + 1 - min) * PMath.random());
	}

	public static String randomUUID() {
		return PMath.randomUUID();
	}
}

/*
 * Returns a uniform value from Math.random, narrowed to float.
 */
package com.telrafen.railroads2.mermaid.noise;

public class UniformNoise {

	public static float noise() {
		return (float)Math.random();
	}
}

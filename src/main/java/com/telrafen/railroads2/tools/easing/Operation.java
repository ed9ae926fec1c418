/*
 * One float-to-float step in an Easing chain.
 */
package com.telrafen.railroads2.tools.easing;

public interface Operation {
	public float run(float x);
}

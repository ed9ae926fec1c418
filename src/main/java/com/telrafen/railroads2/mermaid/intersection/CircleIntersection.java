/*
 * Reports whether two circles overlap or touch by comparing the squared distance between centres
 * with the squared sum of the radii, so no square root is needed.
 */
package com.telrafen.railroads2.mermaid.intersection;

public class CircleIntersection {

	private static final float SPHERE_INTERSECTION_INFINITY = 10000000f;

	public static boolean circle(float x1, float y1, float r1,
								   float x2, float y2, float r2) {
		
		float totalRadius = r1 + r2;
		float dx = x1 - x2;
		float dy = y1 - y2;
		return dx*dx + dy*dy <= totalRadius * totalRadius; 
	}
}

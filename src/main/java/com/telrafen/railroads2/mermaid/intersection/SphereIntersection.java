/*
 * Provides a ray-sphere test that returns a hit distance, using SPHERE_INTERSECTION_INFINITY as
 * the no-hit marker, and a sphere-sphere overlap test.
 */
package com.telrafen.railroads2.mermaid.intersection;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Vector;

public class SphereIntersection {

	public static final float SPHERE_INTERSECTION_INFINITY = 10000000f;
	
	public static float ray(Vector start, Vector dir, Vector center, float radius) {
		
		float lx = center.x() - start.x();
		float ly = center.y() - start.y();
		float lz = center.z() - start.z();
		// tca is the projection of the start-to-centre vector onto dir, and it is a true distance
		// only when dir has unit length.
		float tca = dir.x() * lx + dir.y() * ly + dir.z() * lz;
		float d2 = lx*lx + ly*ly + lz*lz;
		float r2 = radius*radius;
		
		// origin outside the sphere and pointing away from it
		if (tca < 0 && d2 > r2) {
			return SPHERE_INTERSECTION_INFINITY;
		}
		
		// a is the squared distance from the centre to the ray's line, so a value above r2 means
		// the line misses the sphere.
		float a = d2 - (tca*tca);
		if (a > r2) {
			return SPHERE_INTERSECTION_INFINITY;
		}
		float thc = PMath.sqrt(r2 - a);

		// A start outside the sphere returns the near hit tca - thc, while a start inside returns
		// the exit point tca + thc.
		if (d2 > r2) {
			return tca - thc;
		} else {
			return tca + thc;
		}
	}
	
	public static boolean sphere(Vector c1, float r1, Vector c2, float r2) {
		float dist = Vector.distance(c1, c2);
		return (dist <= r1+r2);
	}
}

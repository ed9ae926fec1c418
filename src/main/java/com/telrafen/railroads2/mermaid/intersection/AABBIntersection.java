/*
 * Tests axis-aligned boxes, given as minimum and maximum bounds on each axis, against a ray or a
 * sphere. Both methods are static, keep no state and use float arithmetic only.
 */
package com.telrafen.railroads2.mermaid.intersection;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;

public class AABBIntersection {

	/**
	 * Slab test: t1 to t6 are the ray parameters where the ray crosses the two planes of each
	 * axis, and a zero direction component gives an infinite parameter. The x interval is narrowed
	 * by the y interval, then checked against the z interval, and the method returns false as soon
	 * as two intervals are disjoint.
	 */
	private static boolean ray(float x1, float x2, float y1, float y2, float z1, float z2,
								Vector start, Vector dir) {
		 float t1 = (x1 - start.x()) / dir.x();
		 float t2 = (x2 - start.x()) / dir.x();
		 float t3 = (y1 - start.y()) / dir.y();
		 float t4 = (y2 - start.y()) / dir.y();
		 float t5 = (z1 - start.z()) / dir.z();
		 float t6 = (z2 - start.z()) / dir.z();
		 float tmin, tmax;
		 if (t1 > t2) {
			 tmin = t2;
			 tmax = t1;
		 } else {
			 tmin = t1;
			 tmax = t2;
		 }
		 float tymin, tymax;
		 if (t3 > t4) {
			 tymin = t4;
			 tymax = t3;
		 } else {
			 tymin = t3;
			 tymax = t4;
		 }
		 if ((tmin > tymax) || (tymin > tmax)) return false;
		 if (tymin > tmin) tmin = tymin;
		 if (tymax < tmax) tmax = tymax;
		 float tzmin, tzmax;
		 if (t5 > t6) {
			 tzmin = t6;
			 tzmax = t5;
		 } else {
			 tzmin = t5;
			 tzmax = t6;
		 }
		 if ((tmin > tzmax) || (tzmin > tmax)) return false;
		 return true;
	}
	
	public static boolean sphere(float cxmin, float cxmax, float cymin, float cymax, float czmin, float czmax,
							Vector center, float radius) {
		
		// distance from the center to the box
		Vector dmin = new Vector(
				MathUtils.max(cxmin - center.x(), 0) + MathUtils.max(center.x() - cxmax, 0),
				MathUtils.max(cymin - center.y(), 0) + MathUtils.max(center.y() - cymax, 0),
				MathUtils.max(czmin - center.z(), 0) + MathUtils.max(center.z() - czmax, 0),
				0);
		// Each component of dmin is the gap from the centre to the box on that axis, and is zero
		// when the centre lies between the bounds. For example, centre x 5 with bounds 0 to 3
		// gives a gap of 2. Comparing squared lengths avoids a square root, and a sphere that only
		// touches the box still counts as a hit.
		if (Vector.dot(dmin, dmin) > (radius*radius)) return false;
		return true;
	}
}

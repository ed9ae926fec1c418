package com.telrafen.railroads2.mermaid.intersection;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;

/**
 * Oriented-box overlap tests using the separating axis theorem over 15 candidate axes.
 */
public class OOBIntersection {

	/**
	 * Shared static scratch state, so oob must not run on two threads at once.
	 */
	private static Matrix R = new Matrix();
	private static Matrix AbsR = new Matrix();
	private static Vector t = new Vector();
	private static Vector t2 = new Vector();

	/**
	 * Returns false as soon as one axis separates the boxes; u(i) are taken as unit axes and e(i)
	 * as half extents.
	 */
	public static boolean oob(OOB b1, OOB b2) { 
	    // Compute rotation matrix expressing b2 in b1's coordinate frame
	    for (int i = 0; i < 3; i++){
	    	for (int j = 0; j < 3; j++){
	    		// Column-major layout: element (i,j) lives at i + j*4 in the 4x4 matrix.
	    		R.set(i + j*4, Vector.dot(b1.u(i), b2.u(j)));
	    	}
	    }
	 // Compute translation vector t
	    t.substract(b2.c(), b1.c());
	    // Bring translation into b1's coordinate frame
	    t2.set(Vector.dot(t, b1.u(0)), Vector.dot(t, b1.u(1)), Vector.dot(t, b1.u(2)), 0);
	    // From here t refers to the same object as t2, so both statics alias after the first call;
	    // the values are recomputed each call.
	    t = t2;
	    
	    // Compute common subexpressions. Add in an epsilon term to
	    // counteract arithmetic errors when two edges are parallel and
	    // their cross product is (near) null
	    for (int i = 0; i < 3; i++){
	    	for (int j = 0; j < 3; j++){
	    		// The tiny epsilon stops cross-product axes of near-parallel edges from giving a
	    		// false separation.
	    		AbsR.set(i + j*4, PMath.abs(R.get(i + j*4)) + 0.0000000001f);
	    	}
	    }
	    float ra, rb;
	    // Test axes L = A0, L = A1, L = A2
	    for (int i = 0; i < 3; i++) {
	    	ra = b1.e(i);
	        rb = b2.e(0)*AbsR.get(i + 0*4) + b2.e(1)*AbsR.get(i + 1*4) + b2.e(2)*AbsR.get(i + 2*4);
	        // Along b1's own axis i, b1's projected radius is just its half extent.
	        if (PMath.abs(t.get(i)) > ra + rb) return false;
	    }
	    // Test axes L = B0, L = B1, L = B2
	    for (int i = 0; i < 3; i++) {
	        ra = b1.e(0)*AbsR.get(0 + i*4) + b1.e(1)*AbsR.get(1 + i*4) + b1.e(2)*AbsR.get(2 + i*4);
	        rb = b2.e(i);
	        // The translation is projected onto b2's axis j through column j of R.
	        if (PMath.abs(t.get(0)*R.get(0 + i*4) + t.get(1)*R.get(1 + i*4) + t.get(2)*R.get(2 + i*4)) >
	                  ra + rb) return false;
	    }


	    // Test axis L = A0 x B0
	    ra = b1.e(1)*AbsR.get(2) + b1.e(2)*AbsR.get(1);
	    rb = b2.e(1)*AbsR.get(0+2*4) + b2.e(2)*AbsR.get(0+1*4);
	    if (PMath.abs(t.get(2)*R.get(1) - t.get(1)*R.get(2)) > ra + rb) return false;

	    // Test axis L = A0 x B1
	    ra = b1.e(1)*AbsR.get(2+1*4) + b1.e(2)*AbsR.get(1+1*4);
	    rb = b2.e(0)*AbsR.get(0+2*4) + b2.e(2)*AbsR.get(0+0*4);
	    if (PMath.abs(t.get(2)*R.get(1+1*4) - t.get(1)*R.get(2+1*4)) > ra + rb) return false;

	    // Test axis L = A0 x B2
	    ra = b1.e(1)*AbsR.get(2+2*4) + b1.e(2)*AbsR.get(1+2*4);
	    rb = b2.e(0)*AbsR.get(0+1*4) + b2.e(1)*AbsR.get(0+0*4);
	    if (PMath.abs(t.get(2)*R.get(1+2*4) - t.get(1)*R.get(2+2*4)) > ra + rb) return false;

	    // Test axis L = A1 x B0
	    ra = b1.e(0)*AbsR.get(2) + b1.e(2)*AbsR.get(0);
	    rb = b2.e(1)*AbsR.get(1+2*4) + b2.e(2)*AbsR.get(1+1*4);
	    if (PMath.abs(t.get(0)*R.get(2) - t.get(2)*R.get(0)) > ra + rb) return false;
	    
	    // Test axis L = A1 x B1
	    ra = b1.e(0)*AbsR.get(2+1*4) + b1.e(2)*AbsR.get(0+1*4);
	    rb = b2.e(0)*AbsR.get(1+2*4) + b2.e(2)*AbsR.get(1+0*4);
	    if (PMath.abs(t.get(0)*R.get(2+1*4) - t.get(2)*R.get(0+1*4)) > ra + rb) return false;
	    
	    // Test axis L = A1 x B2
	    ra = b1.e(0)*AbsR.get(2+2*4) + b1.e(2)*AbsR.get(0+2*4);
	    rb = b2.e(0)*AbsR.get(1+1*4) + b2.e(1)*AbsR.get(1+0*4);
	    if (PMath.abs(t.get(0)*R.get(2+2*4) - t.get(2)*R.get(0+2*4)) > ra + rb) return false;

	    // Test axis L = A2 x B0
	    ra = b1.e(0)*AbsR.get(1) + b1.e(1)*AbsR.get(0);
	    rb = b2.e(1)*AbsR.get(2+2*4) + b2.e(2)*AbsR.get(2+1*4);
	    if (PMath.abs(t.get(1)*R.get(0) - t.get(0)*R.get(1)) > ra + rb) return false;
	    
	    // Test axis L = A2 x B1
	    ra = b1.e(0)*AbsR.get(1+1*4) + b1.e(1)*AbsR.get(0+1*4);
	    rb = b2.e(0)*AbsR.get(2+2*4) + b2.e(2)*AbsR.get(2+0*4);
	    if (PMath.abs(t.get(1)*R.get(1*4) - t.get(0)*R.get(1+1*4)) > ra + rb) return false;
	    
	    // Test axis L = A2 x B2
	    ra = b1.e(0)*AbsR.get(1+2*4) + b1.e(1)*AbsR.get(0+2*4);
	    rb = b2.e(0)*AbsR.get(2+1*4) + b2.e(1)*AbsR.get(2+0*4);
	    if (PMath.abs(t.get(1)*R.get(2*4) - t.get(0)*R.get(1+2*4)) > ra + rb) return false;

	    // Since no separating axis is found, the OBBs must be intersecting
	    return true;
	}
	
	/**
	 * Sphere test against an oriented box: pos is mapped by the box basis into computed, then
	 * tested as an axis-aligned box around the box centre.
	 */
	public static boolean sphere(OOB obb, Vector pos, float radius, Vector computed) {
		// computed is overwritten and is also the value handed to the box test.
		obb.getBasis().multiplyMV(computed, pos);
		
		return AABBIntersection.sphere(
				obb.getCx() - obb.getHalfWidth(0),
				obb.getCx() + obb.getHalfWidth(0),
				obb.getCy() - obb.getHalfWidth(1),
				obb.getCy() + obb.getHalfWidth(1),
				obb.getCz() - obb.getHalfWidth(2),
				obb.getCz() + obb.getHalfWidth(2),
				computed,
				radius);
	}
}

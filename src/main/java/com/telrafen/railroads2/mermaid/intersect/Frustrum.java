/*
 * Holds four side planes of a view frustum, built from a view-projection matrix, and culls spheres
 * against them. computePlanes must run before isInFrustrum. No near or far plane is kept or
 * tested.
 */
package com.telrafen.railroads2.mermaid.intersect;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.camera.Plane;

public class Frustrum {
	
	private Plane right, left, top, bottom;
	
	public Frustrum(){
		super();
		
		right = new Plane();
		left = new Plane();
		top = new Plane();
		bottom = new Plane();
	}
	
	public void copy(Frustrum frustrum){
		right.copy(frustrum.right);
		left.copy(frustrum.left);
		top.copy(frustrum.top);
		bottom.copy(frustrum.bottom);
	}
	
	// extracts the four side planes from the view-projection matrix
	public void computePlanes(Matrix vp){
		
        // With column-major storage, m0, m4, m8 and m12 form the first row. Each plane is row four
        // plus or minus row one or row two.
        float m0 = vp.get(0), m1 = vp.get(1), m2 = vp.get(2), m3 = vp.get(3);
        float m4 = vp.get(4), m5 = vp.get(5), m6 = vp.get(6), m7 = vp.get(7);
        float m8 = vp.get(8), m9 = vp.get(9), m10 = vp.get(10), m11 = vp.get(11);
        float m12 = vp.get(12), m13 = vp.get(13), m14 = vp.get(14), m15 = vp.get(15);
        
        right.set(m3-m0, m7-m4, m11-m8, m15-m12);
        // Normalizing makes signedDistance come out in world units, so it can be compared with the
        // sphere radius.
        right.normalize();
        
        left.set(m0+m3, m4+m7, m8+m11, m12+m15);
        left.normalize();
        
        top.set(m3-m1, m7-m5, m11-m9, m15-m13);
        top.normalize();
        
        bottom.set(m3+m1, m7+m5, m11+m9, m15+m13);
        bottom.normalize();
	}
	
	/**
	 * A sphere is rejected only when its center is at least radius behind some plane, so partly
	 * visible spheres pass.
	 */
	public boolean isInFrustrum(Vector center, float radius){
		if( right.signedDistance(center) <= -radius ) return false;
		if( left.signedDistance(center) <= -radius ) return false;
		if( top.signedDistance(center) <= -radius ) return false;
		if( bottom.signedDistance(center) <= -radius ) return false;
		return true;
	}
}

/*
 * A bounding sphere kept in model space together with a model matrix. isVisible, rayIntersection
 * and getCenter transform the center by that matrix on each call. The radius is used unscaled.
 */
package com.telrafen.railroads2.mermaid.intersect;

import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.intersection.SphereIntersection;

public class BVSphere {

	// bounding sphere
	private Vector center = new Vector();
	private float radius;
	private Matrix model = new Matrix();
	private Vector temp = new Vector();
	
	public BVSphere(){
		super();
	}
	
	/**
	 * Copies center, matrix and radius; the scratch vector is not shared.
	 */
	public void copy(BVSphere sphere){
		center.set(sphere.center);
		model.copy(sphere.model);
		radius = sphere.radius;
	}
	
	/**
	 * Reads four floats in order: center x, y and z, then the radius.
	 */
	public void load(String file){
		PResource r = PResourceManager.getResource(file);
		
		float x = r.readFloat();
		float y = r.readFloat();
		float z = r.readFloat();
		center.set(x,y,z,1);
		radius = r.readFloat();
		
		r.close();
	}
	
	public void set(Vector center, float radius){
		this.center.set(center);
		this.radius = radius;
	}
	
	public void transform(Matrix matrix){
		model.copy( matrix );
	}
	
	public boolean isVisible(Frustrum frustrum){
		
		model.multiplyMV(temp, center);
		
		return frustrum.isInFrustrum(temp, radius);
	}
	
	public boolean rayIntersection(Vector rayOrigin, Vector rayDirection){
		model.multiplyMV(temp, center);
		float t = SphereIntersection.ray(rayOrigin, rayDirection, temp, radius);
		// Any t below 100000 counts as a hit.
		return t < 100000;
	}
	
	/**
	 * Returns the shared temp vector, which the next isVisible, rayIntersection or getCenter call
	 * overwrites.
	 */
	public Vector getCenter(){
		model.multiplyMV(temp, center);
		return temp;
	}
	
	public float getRadius(){
		return radius;
	}
}

/*
 * Represents a plane as a normal and an offset, so a point's side is given by the sign of
 * dot(normal, v) + distance. normalize scales the normal to unit length and the offset by the same
 * factor, after which signedDistance returns the real distance.
 */
package com.telrafen.railroads2.mermaid.camera;

import com.telrafen.pmermaid.ptypes.Vector;

public class Plane {

	private Vector normal;
	private float distance;
	
	public Plane() {
		normal = new Vector();
	}
	
	public void copy(Plane p) {
		normal.set(p.normal);
		distance = p.distance;
	}
	
	public void set(float x, float y, float z, float distance) {
		normal.set(x, y, z, 0);
		this.distance = distance;
	}
	
	public void normalize() {
		// The reciprocal of the length is applied to both the normal and the offset, keeping the
		// plane in place while fixing its scale.
		float magnitude = 1/Vector.distanceFloat(normal.x(), normal.y(), normal.z());
		normal.x(normal.x() * magnitude);
		normal.y(normal.y() * magnitude);
		normal.z(normal.z() * magnitude);
		distance *= magnitude;
	}
	
	public float signedDistance(Vector v) {
		return Vector.dot(normal, v) + distance;
	}
}

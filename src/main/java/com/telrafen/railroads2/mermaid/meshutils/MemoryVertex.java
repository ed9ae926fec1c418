/*
 * One mesh vertex with an id, a position, a normal and uv coordinates.
 */
package com.telrafen.railroads2.mermaid.meshutils;

import com.telrafen.pmermaid.ptypes.Vector;

public class MemoryVertex {

	private int id;
	private Vector vector;
	private Vector normal;
	private float u;
	private float v;
	
	public MemoryVertex(int id, float x, float y, float z, float nx, float ny, float nz, float u, float v) {
		this.id = id;
		// Position gets w = 1 and the normal w = 0, as point and direction; getNormal returns this
		// object, which recomputeNormals changes in place.
		this.vector = new Vector(x, y, z, 1);
		this.normal = new Vector(nx, ny, nz, 0);
		this.u = u;
		this.v = v;
	}
	
	public int getId() {
		return id;
	}
	
	public Vector getVector() {
		return vector;
	}
	
	public Vector getNormal() {
		return normal;
	}
	
	public float getU() {
		return u;
	}
	
	public float getV() {
		return v;
	}

}

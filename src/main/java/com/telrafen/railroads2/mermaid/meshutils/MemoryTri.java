/*
 * A triangle of three vertex references shared with the mesh, so edits to a vertex show in every
 * triangle using it.
 */
package com.telrafen.railroads2.mermaid.meshutils;

import com.telrafen.pmermaid.ptypes.Vector;

public class MemoryTri {

	private MemoryVertex v1;
	private MemoryVertex v2;
	private MemoryVertex v3;
	
	public MemoryTri(MemoryVertex v1, MemoryVertex v2, MemoryVertex v3) {
		this.v1 = v1;
		this.v2 = v2;
		this.v3 = v3;
	}
	
	public MemoryVertex getV1() {
		return v1;
	}
	
	public MemoryVertex getV2() {
		return v2;
	}
	
	public MemoryVertex getV3() {
		return v3;
	}
	
	/**
	 * Callers supply three scratch vectors, so nothing is allocated per triangle; n becomes the
	 * unit cross product of edge v1→v2 with edge v1→v3.
	 */
	public void computeNormal(Vector n, Vector v, Vector w) {
		v.substract(v2.getVector(), v1.getVector());
		w.substract(v3.getVector(), v1.getVector());
		n.cross(v, w);
		n.normalize();
	}
	
}

/*
 * Computes, once in the constructor, the axis-aligned x/z rectangle enclosing every vertex of a
 * mesh, and answers point-in-rectangle queries with inclusive edges; y is ignored throughout.
 */
package com.telrafen.railroads2.gamestate.landscape.features;

import com.telrafen.railroads2.mermaid.meshutils.MemoryMesh;
import com.telrafen.railroads2.mermaid.meshutils.MemoryTri;

public class RectBounds
{
	
	/**
	 * Starting at extreme values lets the first vertex replace them; with no triangles min stays
	 * above max, so check returns false for every point.
	 */
	private float minX = 100000000000.0f;
	private float maxX = -100000000000.0f;
	private float minZ = 100000000000.0f;
	private float maxZ = -100000000000.0f;
	
	public RectBounds(MemoryMesh mesh)
	{
		// Each triangle's three vertices are folded in; for x values 2, 5 and -1 the result is
		// minX -1 and maxX 5.
		for (int i=0; i<mesh.getTrisNb(); i++) {
			MemoryTri tri = mesh.getTri(i);
			
			if (tri.getV1().getVector().x() < minX) minX = tri.getV1().getVector().x();  
			if (tri.getV1().getVector().x() > maxX) maxX = tri.getV1().getVector().x();
			if (tri.getV1().getVector().z() < minZ) minZ = tri.getV1().getVector().z();
			if (tri.getV1().getVector().z() > maxZ) maxZ = tri.getV1().getVector().z();
			
			if (tri.getV2().getVector().x() < minX) minX = tri.getV2().getVector().x();  
			if (tri.getV2().getVector().x() > maxX) maxX = tri.getV2().getVector().x();
			if (tri.getV2().getVector().z() < minZ) minZ = tri.getV2().getVector().z();
			if (tri.getV2().getVector().z() > maxZ) maxZ = tri.getV2().getVector().z();
			
			if (tri.getV3().getVector().x() < minX) minX = tri.getV3().getVector().x();  
			if (tri.getV3().getVector().x() > maxX) maxX = tri.getV3().getVector().x();
			if (tri.getV3().getVector().z() < minZ) minZ = tri.getV3().getVector().z();
			if (tri.getV3().getVector().z() > maxZ) maxZ = tri.getV3().getVector().z();

		}
	}
	
	public float getMinX() {
		return minX;
	}
	public float getMaxX() {
		return maxX;
	}
	public float getMinZ() {
		return minZ;
	}
	public float getMaxZ() {
		return maxZ;
	}
	
	public boolean check(float x, float z)
	{
		// Edges count as inside, so check(5, z) is true when maxX is 5.
		if (x >= minX && x <= maxX && z >= minZ && z <= maxZ)
			return true;
		return false;
	}
	
}

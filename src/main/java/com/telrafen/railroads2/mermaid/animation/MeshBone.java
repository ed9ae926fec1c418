/*
 * Pairs a loaded mesh with the bone whose posed model places it, as built by MeshBoneList.
 */
package com.telrafen.railroads2.mermaid.animation;

import com.telrafen.railroads2.mermaid.meshutils.Mesh;

public class MeshBone {

	private Mesh mesh;
	private Bone bone;
	
	public MeshBone(Mesh m, Bone b) {
		mesh = m;
		bone = b;
	}
	
	public Mesh getMesh () {
		return mesh;
	}
	
	public Bone getBone () {
		return bone;
	}
	
	
	
	
}

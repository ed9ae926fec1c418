/*
 * Reads a list of mesh-to-bone bindings from a resource and loads each mesh from a file named
 * after the list file and the mesh name. The armature must be loaded first so the bone names
 * resolve.
 */
package com.telrafen.railroads2.mermaid.animation;

import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;

public class MeshBoneList {

	private ArrayObject meshBones;
	
	public void load (ArrayMesh mMesh, Armature armature, String file) {
		// Each load replaces the earlier list.
		meshBones = new ArrayObject();
		
		PResource res = PResourceManager.getResource(file);
		
		// The entry count is read as an int, unlike the short child count in the armature stream.
		int bMax = res.readInt();
		
		String mN, bN;
		Bone b;
		Mesh m;
		
		for (int i = 0; i < bMax; i++) {
			// each entry: mesh name, then bone name
			mN =res.readString();
			bN =res.readString();
			
			b = armature.getBone(bN);
			// Example: list file "car" and mesh "wheel" load "car_wheel.me".
			m = mMesh.load(file + "_" + mN +".me");
			
			meshBones.add(new MeshBone(m, b));
		}
		
	}
	
	public int getMeshBoneNb() {
		return meshBones.size();
	}
	public MeshBone getMeshBone(int i) {
		return (MeshBone) meshBones.get(i);
	}
	
	
	
	
}

/*
 * Builds a bone hierarchy from a depth-first resource stream and poses it recursively. importBone
 * reads one bone, links it to its parent and recurses for its children, so the first bone read
 * becomes the root. Bones are kept by name for animation lookup and in read order for index
 * access. setAnimationSet must follow load, and pose needs a loaded root.
 */
package com.telrafen.railroads2.mermaid.animation;

import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.ptypes.Matrix;

public class Armature {
	
	private MapObject bones;
	private ArrayObject boneNames;
	
	private Matrix rootModel;
	private ArrayObject bonesByIds;
	
	private Bone root;
	
	public Armature() {
		bones = new MapObject();
		boneNames = new ArrayObject();
		rootModel = new Matrix();
		bonesByIds = new ArrayObject();
		root = null;
	}
	
	
	/**
	 * Stream layout per bone: name, type string, sixteen floats for the local matrix, a short
	 * child count, then each child in the same layout.
	 */
	private void importBone (Bone parent, PResource res, int iLevel) {
		
		String bName = res.readString();

		boneNames.add(bName);
		
		Bone b;
		Matrix m;
		
		String bType = res.readString();

		
		float a0 = res.readFloat();
		float a1 = res.readFloat();
		float a2 = res.readFloat();
		float a3 = res.readFloat();
		float a4 = res.readFloat();
		float a5 = res.readFloat();
		float a6 = res.readFloat();
		float a7 = res.readFloat();
		float a8 = res.readFloat();
		float a9 = res.readFloat();
		float a10 = res.readFloat();
		float a11 = res.readFloat();
		float a12 = res.readFloat();
		float a13 = res.readFloat();
		float a14 = res.readFloat();
		float a15 = res.readFloat();
		
		m = new Matrix();
		// The sixteen floats go to Matrix.set in the order they were read.
		m.set(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
		
		b = new Bone(bName, iLevel, bType, m);
		
		// Only the first bone read becomes root; load does not reset root or bonesByIds, while it
		// does clear the name map and name list.
		if (root == null) {
			root = b;
		}
		
		if (parent != null) {
			parent.addChild(b);
		}
		
		bones.put(bName, b);
		bonesByIds.add(b);
		
		// The child count comes after the bone's own data, so children follow their parent in the
		// stream.
		short bMax = res.readShort();
		
		for (int i = 0; i < bMax; i++) {
			// read a bone; father is b; level = iLevel + 1
			importBone(b, res, iLevel + 1);
		}
	}
	
	
	public void load (String path){
		
		bones.clear();
		boneNames.clear();
		
		
		PResource res = PResourceManager.getResource(path);
		
		// The root is level 1, and each level below adds one.
		importBone(null, res, 1);
		
	}
	
	public void setAnimationSet(AnimationSet set) {
		String name;
		// Each bone gets the animation named like itself, so bone and animation names must match
		// for it to move.
		for (int i = 0; i < boneNames.size(); i++) {
			
			name = (String) boneNames.get(i);
			((Bone) bones.get(name)).setAnimation(set.getAnimation(name));
		}
	}
	
	/**
	 * rootModel is never changed here, so the root's parent transform is whatever a new Matrix
	 * holds.
	 */
	public void pose (float t) {
		
		//initial model matrix
		root.pose(t, rootModel);
	}
	
	public Bone getBone(String key) {
		return (Bone) bones.get(key);
	}
	
	public int getBonesNb () {
		return bonesByIds.size();
	}
	/**
	 * Ids are positions in read order, which is depth-first with parents first, so after one load
	 * the root is id 0.
	 */
	public Bone getBoneById(int id) {
		return (Bone) bonesByIds.get(id);
	}
	
	public void print () {
		Log.error("ARMATURE");
		root.print();
	}
	
}

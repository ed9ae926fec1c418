/*
 * Holds one node of the armature: a fixed local matrix from the file, an optional animation and
 * its children. pose builds this bone's model from the parent model, the local matrix and the
 * animated matrix, then recurses into the children with the result. A child's model is therefore
 * right only after its parent has been posed in the same pass.
 */
package com.telrafen.railroads2.mermaid.animation;

import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;

public class Bone {
	
	private Animation animation;
	private String name;
	
	private int level;
	
	private ArrayObject children;
	private Matrix baseMatrix;
	
	private Matrix localModel;
	
	private Matrix temp;
	private Matrix model;
	
	private int type;
	
	/**
	 * type becomes 1 for "mesh" and 0 for any other string.
	 */
	public Bone (String name, int lvl, String type, Matrix model) {
		
		this.name = name;
		level = lvl;
		children = new ArrayObject();
		baseMatrix = new Matrix();
		// The given matrix is kept by reference, so later changes to it by the caller show here.
		localModel = model;
		
		temp = new Matrix();
		this.model = new Matrix();
		
		if (type.equals("mesh")) {
			this.type = 1;
		} else {
			this.type = 0;
		}
	}
	
	
	public void addChild(Bone b) {
		children.add(b);
	}
	
	public void setAnimation (Animation a) {
		animation = a;
	}
	
	public Animation getAnimation() {
		return animation;
	}
	
	// parentModel = father local model (calculated)
	public void pose (float t, Matrix parentModel) {
		
		// Without an animation the model is the parent model combined with the local matrix only.
		if (animation != null) {
			// The animation matrix is copied because AnimationCurves hands back its own matrix and
			// overwrites it on the next call.
			baseMatrix.copy(animation.getModel(t));
			
			// The result is parent times (local times animation), in that order.
			temp.multiplyMM(localModel, baseMatrix);
			model.multiplyMM(parentModel, temp);
		} else {
			model.multiplyMM(parentModel, localModel);
		}
		
		// Children receive this bone's model, so posing the root updates the whole tree.
		for (int i = 0; i < children.size(); i++) {
			((Bone) children.get(i)).pose(t, model);
		}
		
		
	}
	
	/**
	 * Valid only after pose; the same matrix object is updated in place by each pose.
	 */
	public Matrix getModel () {
		return model;
	}
	
	public String getName () {
		return name;
	}
	
	public int getType () {
		return type;
	}
	
	public void print () {
		// Printed through the error log.
		Log.error("B " + level + ": " + name);
				
		for (int i = 0; i < children.size(); i++) {
			((Bone) children.get(i)).print();
		}
	}
}

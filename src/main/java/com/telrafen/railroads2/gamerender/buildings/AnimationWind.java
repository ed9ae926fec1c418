/*
 * Supplies one fixed model matrix to the animation system. set combines a caller's matrix with a
 * rotation about the Y axis, and getModel returns that result whatever distance it is given.
 */
package com.telrafen.railroads2.gamerender.buildings;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.mermaid.animation.Animation;
import com.telrafen.railroads2.mermaid.animation.AnimationCurve;

public class AnimationWind implements Animation {

	private AnimationCurve tx;
	private AnimationCurve ty;
	private AnimationCurve tz;
	
	private Matrix model;
	
	private Matrix rotation;
	
	public AnimationWind() {
		model = new Matrix();
		rotation = new Matrix();
	}
	
	public void set(Matrix original, float angle) {
		rotation.setRotate(angle, 0, 1, 0);
		// model becomes the product of original and rotation, in that order, and is recomputed
		// only when set runs.
		model.multiplyMM(original, rotation);
	}
	
	@Override
	public Matrix getModel(float distance) {
		return model;
	}

	@Override
	public Matrix getTranslation(float distance) {
		return null;
	}

}

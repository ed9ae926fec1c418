/*
 * Drives one bone transform from six curves, three translation and three Euler rotation channels,
 * read from one resource in the order tx, ty, tz, rx, ry, rz. Each query samples the curves at the
 * given time and writes into matrices owned by the instance. Callers therefore get the same matrix
 * objects back each time, overwritten by the next call.
 */
package com.telrafen.railroads2.mermaid.animation;

import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.ptypes.Matrix;

public class AnimationCurves implements Animation {
	
	private AnimationCurve tx, ty, tz;
	private AnimationCurve rx, ry, rz;
	
	private Matrix translation;
	private Matrix rotation;
	private Matrix model;
	
	public AnimationCurves() {
		tx = new AnimationCurve();
		ty = new AnimationCurve();
		tz = new AnimationCurve();
		
		rx = new AnimationCurve();
		ry = new AnimationCurve();
		rz = new AnimationCurve();
		
		translation = new Matrix();
		rotation = new Matrix();
		model = new Matrix();
	}
	
	public void load(PResource res) {
		
		tx.load(res);
		ty.load(res);
		tz.load(res);
		rx.load(res);
		ry.load(res);
		rz.load(res);
	}
	
	
	public Matrix getTranslation (float time) {
		
		translation.setTranslate(tx.getValue(time), ty.getValue(time), tz.getValue(time));
		return translation;
	}
	
	
	public Matrix getModel (float time) {
		
		// Translation is recomputed here too, so getModel does not rely on an earlier
		// getTranslation call.
		translation.setTranslate(tx.getValue(time), ty.getValue(time), tz.getValue(time));
		rotation.setEulerRotate(rx.getValue(time), ry.getValue(time), rz.getValue(time));
		
		// model holds translation multiplied by rotation, in that operand order.
		model.multiplyMM(translation, rotation);
		
		return model;

	}
}

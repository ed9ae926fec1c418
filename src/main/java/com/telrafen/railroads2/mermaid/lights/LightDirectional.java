/*
 * Builds an orthographic shadow projection for a directional light that covers the part of the
 * ground plane y = 0 seen by a perspective camera. wrapFrustrum stores the direction, finds the
 * ground footprint of two opposite screen corners and calls computeMatrices. That call fills view,
 * projection, vp and the biased lightproj. computeMVP and computeLightProjectionMatrix then
 * combine these matrices with a model matrix.
 */
package com.telrafen.railroads2.mermaid.lights;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;

public class LightDirectional {

	/**
	 * Points toward the light, because it is the normalized light direction negated.
	 */
	private Vector lightVector = new Vector();
	private Vector lightDirection;
	private float intensity;
	private Matrix projection;
	private Matrix view;
	private Matrix vp;
	private Matrix lightproj;
	private Vector pos1;
	private Vector pos2;
	private Vector up;
	private Vector side;
	private Vector tempV;
	private Vector center;
	private Matrix translation;
	private Matrix rotation;
	private Matrix temp;
	/**
	 * mvp and temp are result matrices reused on every call, so a returned matrix is overwritten
	 * by the next call of the same method.
	 */
	private Matrix mvp;
	private Matrix bias;
	private Vector dir;
	
	public LightDirectional() {

		pos1 = new Vector();
		pos2 = new Vector();
		up = new Vector(0,0,0,0);
		side = new Vector(0,0,0,0);
		tempV = new Vector();
		center = new Vector();
		translation = new Matrix();
		rotation = new Matrix();
		temp = new Matrix();
		mvp = new Matrix();
		dir = new Vector();
		
		lightDirection = new Vector(0, 0, 0, 0);
		bias = new Matrix();
		// Scales by 0.5 and offsets by 0.5 in the last column, mapping clip coordinates from -1..1
		// into the 0..1 texture range.
		bias.set(0.5f, 0, 0, 0, 0, 0.5f, 0, 0,
				 0, 0, 0.5f, 0, 0.5f, 0.5f, 0.5f, 1f);
		projection = new Matrix();
		view = new Matrix();
		vp = new Matrix();
		lightproj = new Matrix();
	}
	
	/**
	 * Copies the light vector, intensity and all four matrices, but not lightDirection or the
	 * scratch values.
	 */
	public void copy(LightDirectional other) {
		lightVector.set(other.lightVector);
		vp.copy(other.vp);
		view.copy(other.view);
		projection.copy(other.projection);
		lightproj.copy(other.lightproj);
		intensity = other.intensity;
	}
	
	private void computeMatrices(Vector center, float radius) {
	
		// up is reset on each call because the previous call left the recomputed up and the
		// rounded origin in it.
		up.set(0, 1, 0, 1);

		side.cross(lightDirection, up);
		side.normalize();

		// Recomputing up from side and the light direction gives an orthonormal basis for the
		// rotation rows.
		up.cross(side, lightDirection); 
		
		rotation.set(side.x(), up.x(), lightVector.x(), 0,
				     side.y(), up.y(), lightVector.y(), 0,
				     side.z(), up.z(), lightVector.z(), 0,
				     0,        0,      0,               1);
		
		translation.setIdentity();
		translation.translate(-center.x(), -center.y(), -center.z());
		
		view.multiplyMM(rotation, translation);
		// The box extends 1.25 times the footprint radius on every axis, leaving a margin around
		// the footprint.
		projection.ortho(-radius * 1.25f, radius * 1.25f,
				-radius * 1.25f, radius * 1.25f,
				-radius * 1.25f, radius * 1.25f);

		vp.multiplyMM(projection, view);
		
		{
			// side and up are reused as scratch vectors here, since their values are already
			// stored in rotation.
			Vector shadowOrigin = side;
			Vector roundedOrigin = up;

			shadowOrigin.set(0, 0, 0, 1);
			vp.multiplyMV(roundedOrigin, shadowOrigin);		
			
			float realShadowMapSize = ConfigManager.getShadowMapSize();
			float bias = 2f / realShadowMapSize;
			
			// Snaps the projected world origin to the texel grid, where one texel is 2/size in
			// clip units. For example, size 1024 and x 0.3001 give round(153.65) = 154, and 154 ×
			// 2/1024 = 0.30078, so the shift is 0.00068.
			float rx = PMath.round(roundedOrigin.x() * realShadowMapSize / 2f) * bias - roundedOrigin.x();
			float ry = PMath.round(roundedOrigin.y() * realShadowMapSize / 2f) * bias - roundedOrigin.y();
			
			// Elements 12 and 13 hold the x and y translation, so vp is rebuilt after they change.
			projection.set(12, projection.get(12) + rx);
			projection.set(13, projection.get(13) + ry);
			
			vp.multiplyMM(projection, view);		
		} 
		
		lightproj.multiplyMM(bias, vp);
	}

	public void wrapFrustrum(PerspectiveCamera cam, Vector lightDir, float screenWidth, float screenHeight) {

		lightDirection.set(lightDir);
		lightDirection.normalize();
		lightVector.set(lightDirection);
        lightVector.multiply(-1f);

		cam.screenToWorld(pos1, dir, 0f, 0f);
		// Scales dir so that pos1 + dir lands on y = 0. For example, pos1.y of 10 and dir.y of
		// -0.5 give a scale of 20.
		float xy = -pos1.y() / dir.y();
		dir.multiply(xy);
		pos1.add(dir);

		cam.screenToWorld(pos2, dir, screenWidth, screenHeight);
		xy = -pos2.y() / dir.y();
		dir.multiply(xy);
		pos2.add(dir);

		center.interp(pos1, pos2, 0.5f);

		tempV.substract(center, pos1);
		float r1 = tempV.length();
		tempV.substract(center, pos2);
		float r2 = tempV.length();

		computeMatrices(center, MathUtils.max(r1, r2));		
	}

	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}
	
	public float getIntensity() {
		return intensity;
	}
	
	public Vector getLightVector() {
		return lightVector;
	}
	
	public Matrix computeMVP(Matrix m) {
		mvp.multiplyMM(vp, m);
		return mvp;
	}
	
	public Matrix computeLightProjectionMatrix(Matrix m) {
		temp.multiplyMM(lightproj, m);
		return temp; 
	}
	
	public Matrix getLightProjection() {
		return lightproj;
	}

	public Matrix getViewProjection() {
		return vp;
	}
	
	public Matrix getView() {
		return view;
	}
	
	public Matrix getProjection() {
		return projection;
	}
}

/*
 * Builds orthographic view and projection matrices and hands them to a Camera. setProjection and
 * setTranslation each set only their own matrix. update must run after them to combine rotation
 * and translation into view, and then projection and view into viewprojection, before updateCamera
 * copies everything across.
 */
package com.telrafen.railroads2.mermaid.camera;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;

public class OrthographicCamera{
	
	private Vector position;
	private Vector look;

	private Matrix translation;
	private Matrix rotation;
	private Matrix view;
	private Matrix projection;
	private Matrix viewprojection;

	public OrthographicCamera() {
		position = new Vector();
		look = new Vector();
		translation = new Matrix();
		rotation = new Matrix();
		view = new Matrix();
		projection = new Matrix();
		viewprojection = new Matrix();
	}
	
	public void setProjection(float left, float right, float bottom, float upper, float zNear, float zFar)
	{
        projection.ortho(left, right, bottom, upper, zNear, zFar);
	}

	public void setTranslation(float x, float y, float z) {
		// The translation is negated because the view moves the world opposite to the camera; a
		// camera at (5, 0, 0) gives a translate of (-5, 0, 0).
		translation.setTranslate(-x, -y, -z);
		position.set(x, y, z, 1);
	}
	
	public void update() {
		view.multiplyMM(rotation, translation);
		
		viewprojection.multiplyMM(projection, view);
		
	}
	
	public void updateCamera(Camera cam) {
		cam.set(position, view, projection, look);
	}

	public Matrix getProjection() {
		return projection;
	}
}

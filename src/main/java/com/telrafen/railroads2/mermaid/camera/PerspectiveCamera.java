/*
 * Keeps the state of a perspective camera (position, orientation, projection and viewport),
 * derives view and viewprojection matrices from it, and maps between screen pixels and world
 * space. setTranslation, setRotation, lookAt and setProjectionPerspective change only their own
 * pieces. update must be called afterwards to rebuild view as rotation times translation and
 * viewprojection as projection times view, because screenToWorld, worldToScreen and updateCamera
 * read those stored matrices. lookAt and setRotation both write rotation, so whichever runs last
 * wins. tempV and vp_inv are scratch fields shared by every call.
 */
package com.telrafen.railroads2.mermaid.camera;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;

public class PerspectiveCamera {
	
	/**
	 * This is the smallest distance between the look point and position for which lookAt builds a
	 * rotation.
	 */
	private  final static float vectorEpsilon = 0.000001f;
	
	private float zNear;
	private float zFar;
	private float zNearWidth;
	private float zNearHeight;
	private float viewportWidth;
	private float viewportHeight;
	private Matrix projection;
	private Matrix translation;
	private Matrix rotation;
	private Matrix view;
	private Matrix viewprojection;
	private Matrix vp_inv;
	
	private Vector tempV;
	
	private Vector position;
	private Vector forward;
	private Vector up;
	private Vector side;
	private Vector look;
	
	public PerspectiveCamera() {
		projection = new Matrix();
		translation = new Matrix();
		rotation = new Matrix();
		view = new Matrix();
		viewprojection = new Matrix();
		vp_inv= new Matrix();
		tempV = new Vector();
		position = new Vector();
		forward = new Vector();
		up = new Vector();
		side = new Vector();
		look = new Vector();
		
		projection.setIdentity();
		translation.setIdentity();
		rotation.setIdentity();
		viewprojection.setIdentity();
	}
	
	/**
	 * Copies matrices, viewport, position and clip distances; look, zNearWidth and zNearHeight
	 * keep their previous values.
	 */
	public void copy(PerspectiveCamera cam) {
		
		projection.copy(cam.projection);
		translation.copy(cam.translation);
		rotation.copy(cam.rotation);
		viewprojection.copy(cam.viewprojection);
		view.copy(cam.view);
		viewportWidth = cam.viewportWidth;
		viewportHeight = cam.viewportHeight;
		position.set(cam.position);
		zNear = cam.zNear;
		zFar = cam.zFar;
	}
	
	public void setViewport(float width, float height) {
		viewportWidth = width;
		viewportHeight = height;
	}
	
	public float getzNearWidth() {
		return zNearWidth;
	}
	
	public float getzNearHeight() {
		return zNearHeight;
	}
	
	public void setProjectionPerspective(float fovy, float width, float height, float zNear, float zFar) {

		this.zNear = zNear;
		this.zFar = zFar;
		
		float aspectRatio = width / height;
		// fovy is in degrees, so it is multiplied by pi/180 and halved. For example, fovy 60 gives
		// 0.5236 rad; with zNear 1, top is tan(30°) = 0.577, and with 800x600 (aspect 1.333) right
		// is 0.770, so zNearWidth is 1.54 and zNearHeight is 1.155.
		float halfAngleInRadien = (fovy * 3.1415927f) / 360;
		float frustrumNear = zNear * PMath.tan(halfAngleInRadien);
		float frustrumFar = -frustrumNear;
		float nearWidth = frustrumNear * aspectRatio;
		float left = -nearWidth;
		float right = nearWidth;
		float top = frustrumNear;
		float bottom = frustrumFar;

		zNearWidth = 2*right;
		zNearHeight = 2*top;
		
		projection.setIdentity();
		projection.frustrum(left, right, bottom, top, zNear, zFar);
	}
	
	public void setTranslation(float x, float y, float z) {
		translation.setTranslate(-x, -y, -z);
		position.set(x, y, z, 1);
	}

	public void setRotation(float angle, float x, float y, float z) {
		// The angle is negated because the view rotation undoes the camera's own rotation.
		rotation.setRotate(-angle, x, y, z);
	}
	
	public Vector getPosition() {
		return position;
	}
	
	public Vector getLookAt() {
		return look;
	}
	
	public float getZFar() {
		return zFar;
	}
	
	public float getZNear() {
		return zNear;
	}
	
	public float getViewportWidth() {
		return viewportWidth;
	}
	
	public float getViewportHeight() {
		return viewportHeight;
	}
	
	public void lookAt(float x, float y, float z) {
		look.set(x, y, z, 1);
		
		float distance = Vector.distance(look, position);
		// If look coincides with position, no forward direction exists (division by zero), so
		// rotation keeps its previous value.
		if (distance > vectorEpsilon) {
		
			forward.set((look.x() - position.x())/distance, (look.y() - position.y())/distance, (look.z() - position.z())/distance, 1);
			
			// The helper up axis must not be near-parallel to forward, or the cross product below
			// collapses to almost zero. World Y is used first; a near-vertical forward falls back
			// to X, and then to Z.
			if (PMath.abs(forward.y()) < 0.95f) {
				up.set(0, 1, 0, 1);
			}
			else {
				if (PMath.abs(forward.x()) < 0.95f) {
					up.set(1, 0, 0, 1);
				}
				else {
					up.set(0, 0, 1, 1);
				}
			}
			
			side.cross(forward, up);
			side.normalize();
			
			// up is rebuilt from unit, perpendicular side and forward, so it comes out unit length
			// and exactly perpendicular to both.
			up.cross(side, forward);
			
			// forward is negated so that the camera looks along negative Z in view space.
			rotation.set(side.x(), up.x(), -forward.x(), 0,
					 side.y(), up.y(), -forward.y(), 0,
					 side.z(), up.z(), -forward.z(), 0,
					 0, 0, 0, 1);
		}
	}
	
	public void screenToWorld(Vector result_position, Vector result_direction, float x, float y) {
	
		Vector near = tempV;
		
		// Converts pixels to normalized device coordinates in -1..1, with y flipped because screen
		// y grows downward; z = -1 is the near plane. On 800x600, the pixel (400, 0) maps to (0,
		// 1).
		near.set((2.0f * (x / viewportWidth)) - 1.0f, 2.0f * ((viewportHeight - y)/viewportHeight) - 1.0f, -1.0f, 1.0f);
	
		// Inverted on every call from the current viewprojection, so update must have run since
		// the last camera change.
		vp_inv.invert(viewprojection);
		
		vp_inv.multiplyMV(result_position, near);
		
		// convert from homogeneous coordinates
		if (result_position.w() == 0.0f) {
			// With w zero, result_position keeps the raw product and result_direction is left
			// untouched.
			return;
		}
		
		float inv_w = 1.0f/result_position.w();
		result_position.w(inv_w);
		result_position.set(result_position.x() * inv_w, result_position.y() * inv_w, result_position.z() * inv_w, 1.0f);
		
		// The direction runs from the camera position through the point on the near plane, which
		// gives a pick ray.
		result_direction.substract(result_position, position);
		result_direction.normalize();
	}
	
	public void worldToScreen(Vector result_position, Vector position) {
	
		viewprojection.multiplyMV(tempV, position);
		
		if (tempV.w() == 0) {
			// When w is zero, a far off-screen value flags a point that cannot be projected.
			result_position.set(-10000000, -10000000, -10000000, -10000000);
			return;
		}
		
		// Maps normalized coordinates back to pixels, again flipping y; on 800x600, NDC (0, 0)
		// becomes (400, 300).
		float x = (tempV.x()/tempV.w() * 0.5f + 0.5f) * viewportWidth;
		float y = (tempV.y()/tempV.w() * -0.5f + 0.5f) * viewportHeight;
		// Normalized depth -1..1 is mapped linearly onto zNear..zFar. Because perspective depth is
		// non-linear, this is not the true eye distance.
		float z = zNear + (zFar - zNear)*(tempV.z()/tempV.w() * 0.5f + 0.5f);
		
		result_position.set(x, y, z, 1.0f);
	}
	
	public void update() {
		// Rotation times translation moves the world by the camera offset first and then rotates
		// it.
		view.multiplyMM(rotation, translation);
		
		viewprojection.multiplyMM(projection, view);
	}
	
	public Matrix getViewProjection() {
		return viewprojection;
	}

	public Matrix getView() {
		return view;
	}
	
	public void updateCamera(Camera cam) {
		cam.set(position, view, projection, look);
	}
}

/*
 * Holds a snapshot of camera vectors and matrices for rendering and for visibility tests.
 * OrthographicCamera and PerspectiveCamera fill it through updateCamera, which calls set. set
 * copies its inputs, multiplies projection by view into viewprojection and rebuilds the frustum
 * planes from that product, so canView always tests against the state from the last set.
 */
package com.telrafen.railroads2.mermaid.camera;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.intersect.Frustrum;
import com.telrafen.railroads2.mermaid.intersect.Visibility;

public class Camera implements Visibility {

	private Frustrum frustrum;

	private Vector position;
	private Vector lookAt;
	
	private Matrix view;
	private Matrix projection;
	private Matrix viewprojection;
	
	private Matrix temp;
	
	public Camera() {
		position = new Vector();
		lookAt = new Vector();
		view = new Matrix();
		projection = new Matrix();
		viewprojection = new Matrix();
		temp = new Matrix();
		frustrum = new Frustrum();
	}

	public void set(Vector position, Matrix view, Matrix proj, Vector lookAt)
	{
		this.position.set(position);
		this.lookAt.set(lookAt);
		this.view.copy(view);
		this.projection.copy(proj);
		// Projection times view applies the view transform first; swapping the operands gives a
		// different matrix.
		viewprojection.multiplyMM(proj, view);
		frustrum.computePlanes(viewprojection);
	}

	public Vector getPosition() {
		return position;
	}

	public Vector getLookAt() {
		return lookAt;
	}

	/**
	 * computeMV and computeMVP write into the same temp matrix and return it, so each call
	 * overwrites the result of the one before; copy it before calling either one again.
	 */
	public Matrix computeMV(Matrix model) {
		temp.multiplyMM(view, model);
		return temp;		
	}

	public Matrix computeMVP(Matrix model) {
		temp.multiplyMM(viewprojection, model);
		return temp;
	}
	
	public Matrix getView() {
		return view;
	}


	public Matrix getViewProjection() {
		return viewprojection;
	}


	public Matrix getProjection() {
		return projection;
	}

	@Override
	public boolean canView(Vector obj_pos, float radius) {
		return frustrum.isInFrustrum(obj_pos, radius);
	}
}

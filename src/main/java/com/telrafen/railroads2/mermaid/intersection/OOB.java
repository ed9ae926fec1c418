package com.telrafen.railroads2.mermaid.intersection;

import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;

/**
 * Oriented bounding box: a centre and three half widths in model space, and the centre and axes
 * moved into world space by setModel.
 */
public class OOB {

	// model space
	private Vector center;
	private float[] halfWidths;
	
	// world space
	private Vector worldCenter;
	/**
	 * The w of 0 keeps translation out when setModel transforms these directions.
	 */
	private Vector[] axes;
	/**
	 * Only refreshed by setModel with inverse true. Otherwise it keeps whatever was last computed.
	 */
	private Matrix basis;
	
	/**
	 * Scratch vector for setModel, so moving the box allocates nothing.
	 */
	private Vector temp;
	
	public OOB() {
		center = new Vector();
		halfWidths = new float[3];
		
		worldCenter = new Vector();
		axes = new Vector[3];
		axes[0] = new Vector(1, 0, 0, 0);
		axes[1] = new Vector(0, 1, 0, 0);
		axes[2] = new Vector(0, 0, 1, 0);
		basis = new Matrix();
		
		temp = new Vector();
	}
	
	/**
	 * The resource holds six floats: centre x, y, z, then the half widths along x, y and z.
	 */
	public void load(String file) {
		PResource r = PResourceManager.getResource(file);
		
		float cx = r.readFloat();
		float cy = r.readFloat();
		float cz = r.readFloat();
		float hx = r.readFloat();
		float hy = r.readFloat();
		float hz = r.readFloat();
		
		r.close();
		
		set(cx, cy, cz, hx, hy, hz);
	}
	
	public void set(float cx, float cy, float cz, float hx, float hy, float hz) {
		// A w of 1 makes the centre pick up the model's translation in setModel.
		center.set(cx, cy, cz, 1);
		// Until setModel runs, the world centre equals the model centre.
		worldCenter.set(center);
		halfWidths[0] = hx;
		halfWidths[1] = hy;
		halfWidths[2] = hz;
	}
	
	/**
	 * The centre is moved as a point and the unit axes as directions. The inverse, which maps world
	 * points back into model space, is only computed when asked for.
	 */
	public void setModel(Matrix model, boolean inverse) {
		// The first argument receives the product and the second is left unchanged.
		model.multiplyMV(worldCenter, center);
		
		temp.set(1, 0, 0, 0);
		model.multiplyMV(axes[0], temp);
		temp.set(0, 1, 0, 0);
		model.multiplyMV(axes[1], temp);
		temp.set(0, 0, 1, 0);
		model.multiplyMV(axes[2], temp);
		
		if (inverse) {
			basis.invert(model);
		}
	}
	
	public Vector c() {
		return worldCenter;
	}
	
	public Vector u(int i) {
		return axes[i];
	}
	
	public float e(int i) {
		return halfWidths[i];
	}
	
	public Matrix getBasis() {
		return basis;
	}
	
	public float getCx() {
		return center.x();
	}
	
	public float getCy() {
		return center.y();
	}
	
	public float getCz() {
		return center.z();
	}
	
	public float getHalfWidth(int i) {
		return halfWidths[i];
	}
}

/*
 * Holds a pillar's position, direction and fixed radius, and derives its render matrices from
 * them. set recomputes everything into objects allocated once in the constructor, so the getters
 * return live instances that later set calls change.
 */
package com.telrafen.railroads2.gamestate.railways;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;

public class Pilar {
	private Vector pos;
	private Vector dir;
	private float radius;
	private Matrix model;
	private Matrix markerModel;
	private boolean watercrossing;
	private Vector up;
	private Vector side;
	private Matrix translation;
	private Matrix rotation;
	
	public Pilar(Vector p, Vector d, float r, boolean wc) {
		this.pos = new Vector();
		this.dir = new Vector();
		this.radius = r;
		this.model = new Matrix();
		this.markerModel = new Matrix();
		this.watercrossing = wc;
		this.up = new Vector();
		this.side = new Vector();
		this.translation = new Matrix();
		this.rotation = new Matrix();
		set(p, d, wc);
	}
	
	public Vector getPos() {
		return pos;
	}
	
	public Vector getDir() {
		return dir;
	}
	
	public boolean getWatercrossing() {
		return watercrossing;
	}

	public void set(Vector p, Vector d, boolean wc) {
		this.watercrossing = wc;
		pos.set(p);
		dir.set(d);
		// Builds a frame from world up: side = up × d, then up = d × side. A d parallel to the
		// vertical yields a zero side vector.
		up.set(0, 1, 0, 0);
		side.cross(up, d);
		up.cross(d, side);
		rotation.setLookAt(d, side, up);
		translation.setTranslate(p);
		// model is translation times rotation, and markerModel is built from the same two
		// matrices.
		model.multiplyMM(translation, rotation);
		up.set(p);
		translation.setTranslate(p);
		markerModel.multiplyMM(translation, rotation);
	}
	
	public float getRadius() {
		return radius;
	}
	
	public Matrix getModel() {
		return model;
	}

	public Matrix getMarkerModel() {
		return markerModel;
	}

}

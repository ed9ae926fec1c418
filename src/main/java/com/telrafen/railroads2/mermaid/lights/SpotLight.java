/*
 * Holds a spot light's base position and direction, along with their current values after
 * transform applies a matrix.
 */
package com.telrafen.railroads2.mermaid.lights;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;

public class SpotLight {

	private Vector initialPosition;
	private Vector initialDirection;
	private Vector position;
	private Vector direction;
	
	public SpotLight() {
		initialPosition = new Vector();
		initialDirection = new Vector();
		position = new Vector();
		direction = new Vector();
	}
	
	public void setInitialPosition(Vector p) {
		initialPosition.set(p);
	}
	
	public void setInitialDirection(Vector d) {
		initialDirection.set(d);
	}
	
	/**
	 * Each call recomputes from the initial values, so successive matrices do not accumulate.
	 */
	public void transform(Matrix m) {
		m.multiplyMV(position, initialPosition);
		m.multiplyMV(direction, initialDirection);
	}
	
	/**
	 * Keeps the caller's Vector rather than copying it, so a later transform writes into that
	 * caller's object.
	 */
	public void setPosition(Vector position) {
		this.position = position;
	}

	public void setDirection(Vector direction) {
		this.direction = direction;
	}

	public Vector getPosition() {
		return position;
	}

	public Vector getDirection() {
		return direction;
	}
}

/*
 * Holds a circular footprint on the x/z plane and tests overlap by comparing squared centre
 * distance with the squared sum of radii.
 */
package com.telrafen.railroads2.gamestate.game.generator;

public class BuildingSpot {

	private float x,z,radius;
	
	public BuildingSpot(float x, float z, float radius) {
		this.x=x; this.z=z; this.radius = radius; 
	}
	
	public boolean checkIntersection(float x, float z, float radius) {
		float dx=x-this.x;
		float dz=z-this.z;
		float sr = radius + this.radius;
		return dx*dx+dz*dz < sr*sr; 
	}
	
	public float getX() { return x; }
	public float getZ() { return z; }

}

package com.telrafen.railroads2.gamestate.game.generator;

/**
 * A building spot that also carries its height and the angle the building faces, read from the
 * water spots of a sandbox feature.
 */
public class BuildingAngleSpot extends BuildingSpot {

	private float y, angle, radius;
	
	public BuildingAngleSpot(float x, float y, float z, float radius, float angle) {
		// BuildingSpot gets only x, z and radius; the height and the angle are kept here alone.
		super(x, z, radius);
		this.y = y; this.radius = radius; this.angle = angle;
	}
	
	public float getY() { return y; }
	public float getRadius() { return radius; }
	public float getAngle() { return angle; }

}

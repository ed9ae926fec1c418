package com.telrafen.railroads2.gamestate.game.generator;


// SKELETON: replaced by the real class
public class BuildingAngleSpot {

	public BuildingAngleSpot(float p0, float p1, float p2, float p3, float p4) {
	}

	public boolean checkIntersection(float p0, float p1, float p2) {
		throw new UnsupportedOperationException();
	}

	public float getAngle() {
		throw new UnsupportedOperationException();
	}

	public float getRadius() {
		throw new UnsupportedOperationException();
	}

	public float getX() {
		throw new UnsupportedOperationException();
	}

	public float getY() {
		throw new UnsupportedOperationException();
	}

	public float getZ() {
		throw new UnsupportedOperationException();
	}

}

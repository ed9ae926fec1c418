package com.telrafen.railroads2.gamestate.map;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.types.Color;

// SKELETON: replaced by the real class
public class Sky {

	public Sky() {
	}

	public void copy(Sky p0) {
	}

	public Color getAmbientColor() {
		throw new UnsupportedOperationException();
	}

	public float getAmbientIntensity() {
		throw new UnsupportedOperationException();
	}

	public Color getCloudColor() {
		throw new UnsupportedOperationException();
	}

	public Color getSkyColor() {
		throw new UnsupportedOperationException();
	}

	public LightDirectional getSun() {
		throw new UnsupportedOperationException();
	}

	public Color getSunColor() {
		throw new UnsupportedOperationException();
	}

	public float getWindAngle() {
		throw new UnsupportedOperationException();
	}

	public Vector getWindDirection() {
		throw new UnsupportedOperationException();
	}

	public boolean isDay() {
		throw new UnsupportedOperationException();
	}

	public void update(float p0, PerspectiveCamera p1, float p2, float p3, float p4) {
	}

}

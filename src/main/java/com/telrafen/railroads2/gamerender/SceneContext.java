/*
 * Per-frame snapshot of view state that RenderMap fills in drawScene and reads in render. set
 * stores the mode flags, fills the context's own Camera and Sky, builds a second camera with its
 * own projection, and derives a y-mirrored view-projection and its frustum. The getters only
 * return stored fields.
 */
package com.telrafen.railroads2.gamerender;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.intersect.Frustrum;
import com.telrafen.railroads2.mermaid.types.Color;

public class SceneContext {

	private boolean mapMode;
	private boolean bedRockMode;
	private boolean showBlockColors;
	private boolean showPowerColors;
	private float dt;
	private float waterDec;
	private Color waterColor;
	
	/**
	 * Filled by the source camera's updateCamera on each set.
	 */
	private Camera camera = new Camera();
	/**
	 * Takes a copy of the caller's camera, then gets its own projection: first argument 30.0f, the
	 * source viewport and far plane. Its output fills reflectionCamera.
	 */
	private PerspectiveCamera reflectionPerspectiveCamera;
	private Camera reflectionCamera = new Camera();
	
	/**
	 * Built once in the constructor as identity scaled by (1,-1,1), a mirror across y=0.
	 */
	private Matrix tempMatrix = new Matrix();
	/**
	 * View-projection of camera times the y mirror, recomputed on each set.
	 */
	private Matrix reflectionVP = new Matrix();
	private Frustrum reflectionFrustrum = new Frustrum();
	
	/**
	 * Owned instance updated through copy in set, rather than a stored reference.
	 */
	private Sky sky = new Sky();
	
	public SceneContext() {
		
		tempMatrix.setIdentity();
		tempMatrix.scale(1, -1, 1);
		reflectionPerspectiveCamera = new PerspectiveCamera();
	}
	
	/**
	 * Returns waterDec, which RenderMap passes as the phase to biomes and water.
	 */
	public float getPhase() {
		
		return waterDec;
	}
	
	/**
	 * Order matters: camera is updated before reflectionVP is computed from it, and
	 * reflectionFrustrum is computed from that result.
	 */
	public void set(boolean mapMode, boolean bedRockMode, PerspectiveCamera camera, Sky sky, boolean showBlockColors, boolean showPowerColors, float dt, float waterDec, Color waterColor) {
		
		this.mapMode = mapMode;
		this.bedRockMode = bedRockMode;
		
		camera.updateCamera(this.camera);
		reflectionPerspectiveCamera.copy(camera);
		reflectionPerspectiveCamera.setProjectionPerspective(30.0f, camera.getViewportWidth(), camera.getViewportHeight(), 1, camera.getZFar());
		reflectionPerspectiveCamera.update();
		reflectionPerspectiveCamera.updateCamera(reflectionCamera);
		
		this.sky.copy(sky);
		
		reflectionVP.multiplyMM(this.camera.getViewProjection(), tempMatrix);
		reflectionFrustrum.computePlanes(reflectionVP);
		
		this.showBlockColors = showBlockColors;
		this.showPowerColors = showPowerColors;
		
		this.dt = dt;
		
		this.waterDec = waterDec;
		// waterColor is kept as the given reference, unlike camera and sky.
		this.waterColor = waterColor;
	}

	public Color getWaterColor() {
		
		return waterColor;
	}
	
	public boolean isMapMode() {
		
		return mapMode;
	}

	public boolean isBedRockMode() {
		
		return bedRockMode;
	}
	
	public float getDt() {
		
		return dt;
	}
	
	public boolean getShowBlockColors() {
		
		return showBlockColors;
	}
	
	public boolean getShowPowerColors() {
		
		return showPowerColors;
	}
	
	public Camera getCamera() {
		
		return camera;
	}
	
	public Camera getReflectionCamera() {
		
		return reflectionCamera;
	}
	
	public Sky getSky() {
		
		return sky;
	}

	public Matrix getReflectionVP() {
		
		return reflectionVP;
	}
	
	public Frustrum getReflectionFrustrum() {
		
		return reflectionFrustrum;
	}
}

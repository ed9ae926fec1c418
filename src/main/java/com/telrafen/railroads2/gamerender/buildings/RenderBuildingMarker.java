/*
 * Queues a flat-colored marker mesh. set stores the mesh, copies the color and computes the camera
 * MVP from the given model, and render sends the color and MVP to the basic color shader and
 * draws.
 */
package com.telrafen.railroads2.gamerender.buildings;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderBasicColor;

public class RenderBuildingMarker implements SwappingQueueFactory {

	private Matrix mvp;
	private Mesh mesh;
	
	private Vector color;
	
	public RenderBuildingMarker() {
		mvp = new Matrix();
		color = new Vector();
	}
	
	public void set(Camera camera, Matrix model, Mesh mesh, Vector color) {
		this.mesh = mesh;
		this.color.set(color);
		mvp.copy(camera.computeMVP(model));
	}
	
	/**
	 * No array mesh is bound here, unlike the building block draws; the mesh is drawn as given.
	 */
	public void render(RenderAPI renderer, ShaderBasicColor shaderBuilding) {
		shaderBuilding.setColor(color);
		shaderBuilding.setMvpMatrix(mvp);
		mesh.draw(renderer);
	}

	@Override
	public Object makeSQObject() {
		return new RenderBuildingMarker();
	}

}

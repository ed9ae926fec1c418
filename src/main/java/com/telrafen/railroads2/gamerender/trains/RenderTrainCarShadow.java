/*
 * Stores a car's model matrix and mesh in set, and in render draws the mesh into the shadow map
 * from the light's point of view.
 */
package com.telrafen.railroads2.gamerender.trains;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderShadowmap;

/**
 * Render train car drop shadow
 */
public class RenderTrainCarShadow implements SwappingQueueFactory {

	private Matrix model;

	private Mesh mesh;

	public RenderTrainCarShadow() {
		model = new Matrix();
	}

	public Object makeSQObject() {
		return new RenderTrainCarShadow();
	}

	public void set(Matrix model, Mesh mesh) {
		this.model.copy(model);
		this.mesh = mesh;
	}

	public void render(RenderAPI api, ShaderShadowmap shader, LightDirectional light) {

		// Unlike the camera passes, the light MVP is computed here at render time, so it follows
		// the light's current state.
		shader.setMvpMatrix(light.computeMVP(model));

		mesh.draw(api);
	}

}

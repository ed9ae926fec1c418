/*
 * Shadow-map pass for emissive car parts: set keeps the model matrix, an ArrayMesh and a mesh, and
 * render binds the ArrayMesh, sets a light-based MVP and draws.
 */
package com.telrafen.railroads2.gamerender.trains;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderShadowmap;

/**
 * Render the emissive train car drop shadows
 */
public class RenderTrainCarShadowEmit implements SwappingQueueFactory {

	private Matrix model;

	private ArrayMesh arrayMesh;
	private Mesh mesh;

	public RenderTrainCarShadowEmit() {
		model = new Matrix();
	}

	public Object makeSQObject() {
		return new RenderTrainCarShadowEmit();
	}

	public void set(Matrix model, ArrayMesh arrayMesh, Mesh mesh) {
		this.model.copy(model);
		this.arrayMesh = arrayMesh;
		this.mesh = mesh;
	}

	public void render(RenderAPI api, ShaderShadowmap shader, LightDirectional light) {
		// The ArrayMesh is bound before drawing so it is active when mesh.draw runs; calling
		// render before set fails on the null reference.
		arrayMesh.bind();

		shader.setMvpMatrix(light.computeMVP(model));

		mesh.draw(api);
	}

}

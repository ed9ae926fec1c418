/*
 * Queues one building block for the shadow-map pass. set keeps the meshes and a copy of the model
 * matrix, and render builds the light's MVP from that matrix and draws with the shadowmap shader.
 */
package com.telrafen.railroads2.gamerender.buildings;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderShadowmap;

public class RenderBuildingBlockShadow implements SwappingQueueFactory {

	private ArrayMesh arrayMesh;

	private Matrix model;
	private Mesh mesh; 
	
	public RenderBuildingBlockShadow() {
		model = new Matrix();
	}

	public void set(Sky sky, Matrix model, ArrayMesh arrayMesh, Mesh mesh) {
		this.arrayMesh = arrayMesh;
		this.model.copy(model);
		this.mesh = mesh;
	}
	
	public void render(RenderAPI renderer, ShaderShadowmap shaderBuilding, LightDirectional light) {
		arrayMesh.bind();
		// Unlike the camera passes, this MVP is computed at render time, so the queued entry
		// follows whatever light render receives.
		shaderBuilding.setMvpMatrix(light.computeMVP(model));
		mesh.draw(renderer);
	}
	

	@Override
	public Object makeSQObject() {
		return new RenderBuildingBlockShadow();
	}

}

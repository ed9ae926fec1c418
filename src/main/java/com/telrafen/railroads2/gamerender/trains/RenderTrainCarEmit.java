/*
 * Emissive counterpart of RenderTrainCar. set fills preallocated model, MVP and spotlight buffers
 * and keeps the ArrayMesh, mesh and material by reference. render binds the ArrayMesh, loads
 * shadow, matrix, spotlight and material uniforms into a ShaderMaterialEmit, adds the emit map and
 * draws. Each makeSQObject call returns a fresh instance with its own buffers.
 */
package com.telrafen.railroads2.gamerender.trains;

import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.Material;
import com.telrafen.railroads2.shaders.ShaderMaterialEmit;

/**
 * Render emissive parts of cars
 */
public class RenderTrainCarEmit implements SwappingQueueFactory {

	private Matrix model;
	private Matrix mvp;
	private Vec3Array spotlightPositions;
	private Vec3Array spotlightDirections;
	private FloatArray spotlightIntensities;

	private ArrayMesh arrayMesh;
	private Mesh mesh;
	private Material material;

	public RenderTrainCarEmit() {
		model = new Matrix();
		mvp = new Matrix();
		// The spotlight buffers are sized by ShaderMaterialEmit.spotlightsNb, the same shader type
		// that render fills.
		spotlightPositions = new Vec3Array(ShaderMaterialEmit.spotlightsNb);
		spotlightDirections = new Vec3Array(ShaderMaterialEmit.spotlightsNb);
		spotlightIntensities = new FloatArray(ShaderMaterialEmit.spotlightsNb);
	}

	public Object makeSQObject() {
		return new RenderTrainCarEmit();
	}

	public void set(Camera camera, LightDirectional light, Matrix model,
			ArrayMesh arrayMesh,
			Mesh mesh,
			Material material,
			Vec3Array spotlightPositions,
			Vec3Array spotlightDirections,
			FloatArray spotlightIntensities) {

		this.model.copy(model);
		
		this.arrayMesh = arrayMesh;
		this.mesh = mesh;
		this.material = material;
		
		// The camera MVP is fixed at set time, while the raw model is kept separately for the
		// shadow map and model-matrix uniforms.
		this.mvp.copy(camera.computeMVP(model));
		
		this.spotlightPositions.copy(spotlightPositions);
		this.spotlightDirections.copy(spotlightDirections);
		this.spotlightIntensities.copy(spotlightIntensities);
	}

	public void render(RenderAPI api, ShaderMaterialEmit shader, ShadowMap shadowmap, LightDirectional light) {
		arrayMesh.bind();
		
		shadowmap.setShader(shader, light, model);
		
		shader.setMMatrix(model);
		shader.setMvpMatrix(mvp);

		shader.setSpotlightPositions(spotlightPositions);
		shader.setSpotlightDirections(spotlightDirections);
		shader.setSpotlightIntensities(spotlightIntensities);

		// setMaps supplies the shared material maps; the emit map is added after it, and only this
		// emissive pass sets one.
		material.setMaps(shader);
		shader.setEmitmap(material.getEmitmap());

		// Drawing last means all the uniforms above apply to this mesh.
		mesh.draw(api);
	}
}

/*
 * Holds one train car's draw state for the lit, shadow-mapped material pass. set fills buffers
 * allocated once in the constructor and keeps the mesh and material by reference. render loads all
 * of it into a ShaderMaterial and draws. Each makeSQObject call returns a fresh instance with its
 * own buffers, and render needs a prior set because mesh and material start null.
 */
package com.telrafen.railroads2.gamerender.trains;

import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.Material;
import com.telrafen.railroads2.shaders.ShaderMaterial;
import com.telrafen.railroads2.shaders.ShaderMaterialEmit;

/**
 * Render the train car with a shader material
 */
public class RenderTrainCar implements SwappingQueueFactory {

	private Matrix model;
	private Matrix mvp;
	private Vec3Array spotlightPositions;
	private Vec3Array spotlightDirections;
	private FloatArray spotlightIntensities;
	
	private Material material;
	private Mesh mesh;
	
	public RenderTrainCar() {
		model = new Matrix();
		mvp = new Matrix();
		// The length comes from ShaderMaterialEmit.spotlightsNb, even though render fills a
		// ShaderMaterial.
		spotlightPositions = new Vec3Array(ShaderMaterialEmit.spotlightsNb);
		spotlightDirections = new Vec3Array(ShaderMaterialEmit.spotlightsNb);
		spotlightIntensities = new FloatArray(ShaderMaterialEmit.spotlightsNb);
	}

	public Object makeSQObject() {
		return new RenderTrainCar();
	}
	
	public void set(Camera camera, LightDirectional light, Matrix model,
			Mesh mesh,
			Material material,
			Vec3Array spotlightPositions,
			Vec3Array spotlightDirections,
			FloatArray spotlightIntensities) {
		//set matrices
		
		this.model.copy(model);
		
		this.mesh = mesh;
		this.material = material;
		
		// The MVP is taken from the camera when set runs, not at render time.
		this.mvp.copy(camera.computeMVP(model));
		
		this.spotlightPositions.copy(spotlightPositions);
		this.spotlightDirections.copy(spotlightDirections);
		this.spotlightIntensities.copy(spotlightIntensities);
	}
	
	public void render(RenderAPI api, ShaderMaterial shader, ShadowMap shadowmap, LightDirectional light) {
		
		// setup shader
		
		shadowmap.setShader(shader, light, model);
		
		shader.setMMatrix(model);
		shader.setMvpMatrix(mvp);
		
		shader.setSpotlightPositions(spotlightPositions);
		shader.setSpotlightDirections(spotlightDirections);
		shader.setSpotlightIntensities(spotlightIntensities);
		
		material.setMaps(shader);
		
		// render 
		
		mesh.draw(api);
	}

}

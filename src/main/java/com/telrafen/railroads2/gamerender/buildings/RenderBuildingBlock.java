/*
 * Captures one building block draw for a swapping queue and replays it through one of three shader
 * paths. set keeps the array mesh, mesh and material by reference, writes the model matrix and the
 * spotlight data into this object's own instances, and computes the camera MVP once. render feeds
 * the spotlights, matrices, shadow map and all material maps to the building shader.
 * renderRefraction drops the spotlights and the emit map, and renderReflection sets only the model
 * matrix. Every path binds the array mesh before drawing.
 */
package com.telrafen.railroads2.gamerender.buildings;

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
import com.telrafen.railroads2.shaders.ShaderBuilding;
import com.telrafen.railroads2.shaders.ShaderMaterialRefraction;
import com.telrafen.railroads2.shaders.ShaderReflection;

public class RenderBuildingBlock implements SwappingQueueFactory {

	private ArrayMesh arrayMesh;

	private Matrix mvp;
	private Matrix model;
	private Mesh mesh; 
	private Material material;
	
	/**
	 * These three arrays are sized to ShaderBuilding.spotlightsNb at construction, and set refills
	 * the same arrays instead of replacing them.
	 */
	private Vec3Array spotlightPositions;
	private Vec3Array spotlightDirections;
	private FloatArray spotlightIntensities;
	
	/**
	 * Only reported through isWater; none of the render methods read it.
	 */
	private boolean water;
	
	public RenderBuildingBlock() {
		mvp = new Matrix();
		model = new Matrix();
		spotlightPositions = new Vec3Array(ShaderBuilding.spotlightsNb);
		spotlightDirections = new Vec3Array(ShaderBuilding.spotlightsNb);
		spotlightIntensities = new FloatArray(ShaderBuilding.spotlightsNb);
	}
	
	public boolean isWater() {
		return water;
	}
	
	public void set(Camera camera, Matrix model, ArrayMesh arrayMesh, Mesh mesh, Material material, Vec3Array spotlightPositions, Vec3Array spotlightDirections, FloatArray spotlightIntensities, boolean water) {
		this.arrayMesh = arrayMesh;
		this.water = water;
		this.model.copy(model);
		this.mesh = mesh;
		this.material = material;
		
		this.spotlightPositions.copy(spotlightPositions);
		this.spotlightDirections.copy(spotlightDirections);
		this.spotlightIntensities.copy(spotlightIntensities);
		
		// The MVP is taken from the camera at set time, so later camera moves do not change this
		// queued draw.
		mvp.copy(camera.computeMVP(model));
	}
	
	public void render(RenderAPI renderer, ShaderBuilding shaderBuilding, ShadowMap shadowMap, LightDirectional light) {
		arrayMesh.bind();
		
		shaderBuilding.setSpotlightPositions(spotlightPositions);
		shaderBuilding.setSpotlightDirections(spotlightDirections);
		shaderBuilding.setSpotlightIntensities(spotlightIntensities);
		
		shaderBuilding.setMvpMatrix(mvp);
		shaderBuilding.setMMatrix(model);
		
		// Shadow uniforms use this block's own model matrix and the light passed in.
		shadowMap.setShader(shaderBuilding, light, model);
		
		material.setMaps(shaderBuilding);
		shaderBuilding.setEmitmap(material.getEmitmap());
		
		mesh.draw(renderer);
	}
	
	public void renderRefraction(RenderAPI renderer, ShaderMaterialRefraction shaderBuilding, ShadowMap shadowMap, LightDirectional light) {
		arrayMesh.bind();
		
		shaderBuilding.setMvpMatrix(mvp);
		shaderBuilding.setMMatrix(model);
		
		shadowMap.setShader(shaderBuilding, light, model);
		
		material.setMaps(shaderBuilding);
		
		mesh.draw(renderer);
	}
	
	public void renderReflection(RenderAPI renderer, ShaderReflection shaderBuilding) {
		arrayMesh.bind();

		// Reflection sets only the model matrix; no MVP, shadow or material maps are applied on
		// this path.
		shaderBuilding.setMMatrix(model);
		
		mesh.draw(renderer);
	}
	
	@Override
	public Object makeSQObject() {
		return new RenderBuildingBlock();
	}

}

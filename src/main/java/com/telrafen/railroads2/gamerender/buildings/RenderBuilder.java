/*
 * Holds one queued draw of a building preview and replays it later. set captures the meshes, the
 * material, a copy of the model matrix, the camera MVP and a valid flag, and render pushes them
 * into the builder shader and draws. Instances come from makeSQObject, so a swapping queue can
 * keep them and refill them. set must run before render, because the mesh and material fields stay
 * null until then.
 */
package com.telrafen.railroads2.gamerender.buildings;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.Material;
import com.telrafen.railroads2.shaders.ShaderBuildingBuilder;

public class RenderBuilder implements SwappingQueueFactory {
	
	private Matrix mvp;
	private Matrix model;
	
	private ArrayMesh arrayMesh;
	private Mesh mesh;
	private Material material;
	
	private boolean valid;
	
	private Vector okColor;
	private Vector koColor;
	
	public RenderBuilder() {
		mvp = new Matrix();
		model = new Matrix();
		okColor = new Vector(0.0f, 1.0f, 0.0f, 1.0f);
		koColor = new Vector(1.0f, 0.0f, 0.0f, 1.0f);
	}
	
	public void set(Camera camera, Sky sky, ArrayMesh arrayMesh, Mesh mesh, Material material, Matrix model, boolean valid) {
		this.arrayMesh = arrayMesh;
		this.mesh = mesh;
		this.material = material;
		this.model.copy(model);
		this.valid = valid;
		// The MVP is fixed here, so render uses the camera as it was when the draw was queued.
		this.mvp.copy(camera.computeMVP(model));
	}
	
	public void render(RenderAPI renderer, Sky sky, ShaderBuildingBuilder shaderBuildingBuilder, ShadowMap shadowMap, LightDirectional light) {
		arrayMesh.bind();
		
		// The tint is chosen per draw: okColor (0,1,0,1) when valid, koColor (1,0,0,1) otherwise.
		if (valid) {
			shaderBuildingBuilder.setBuildingColor(okColor);
		} else {
			shaderBuildingBuilder.setBuildingColor(koColor);
		}
		
		shaderBuildingBuilder.setMvpMatrix(mvp);
		shaderBuildingBuilder.setMMatrix(model);
		
		shadowMap.setShader(shaderBuildingBuilder, light, model);
		
		material.setMaps(shaderBuildingBuilder);
		shaderBuildingBuilder.setEmitmap(material.getEmitmap());
		
		mesh.draw(renderer);
	}

	@Override
	public Object makeSQObject() {
		return new RenderBuilder();
	}
}

/*
 * Queues one building block drawn in a single flat color. set stores the meshes, a copy of the
 * model matrix, a color and the camera MVP. render passes these, together with the material's
 * aomap, to the color shader before drawing. The material is used only for that map.
 */
package com.telrafen.railroads2.gamerender.buildings;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.Material;
import com.telrafen.railroads2.shaders.ShaderBuildingColor;

public class RenderBuildingBlockColor implements SwappingQueueFactory {

	private Matrix mvp;
	private Matrix model;
	
	private ArrayMesh arrayMesh;
	private Mesh mesh;
	private Material material;
	
	private boolean water;
	
	private Vector color;
	
	public RenderBuildingBlockColor() {
		mvp = new Matrix();
		model = new Matrix();
		color = new Vector();
	}
	
	/**
	 * The water flag is only reported here; render does not read it.
	 */
	public boolean isWater() {
		return water;
	}
	
	public void set(Camera camera, Matrix model, ArrayMesh arrayMesh, Mesh mesh, Material material, boolean water, Vector color) {
		this.arrayMesh = arrayMesh;
		this.water = water;
		this.model.copy(model);
		this.mesh = mesh;
		this.material = material;
		// The color is written into this object's own Vector, so the field never holds the
		// caller's instance.
		this.color.set(color);

		
		mvp.copy(camera.computeMVP(model));
	}
	
	public void render(RenderAPI renderer, ShaderBuildingColor shaderBuilding) {
		arrayMesh.bind();
		
		shaderBuilding.setAomap(material.getAomap());
		shaderBuilding.setMvpMatrix(mvp);
		shaderBuilding.setMMatrix(model);
		shaderBuilding.setMaterialColor(color);
		
		
		mesh.draw(renderer);
	}

	@Override
	public Object makeSQObject() {
		return new RenderBuildingBlockColor();
	}

}

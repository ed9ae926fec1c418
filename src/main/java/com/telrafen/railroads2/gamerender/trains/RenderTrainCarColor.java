/*
 * Captures a car's MVP, flat color, mesh and material in set and replays them in render through
 * ShaderTrainColor, with no lighting or spotlight data; only the material's Aomap is passed to the
 * shader.
 */
package com.telrafen.railroads2.gamerender.trains;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.Material;
import com.telrafen.railroads2.shaders.ShaderTrainColor;

/**
 * Render car with just a color
 */
public class RenderTrainCarColor implements SwappingQueueFactory {

	private Matrix mvp;
	private Vector color;

	private Mesh mesh;
	private Material material;

	public RenderTrainCarColor() {
		mvp = new Matrix();
		color = new Vector();
	}

	public Object makeSQObject() {
		return new RenderTrainCarColor();
	}

	public void set(Camera camera, Matrix model, Mesh mesh,
			Material material, Vector color) {

		this.mesh = mesh;
		
		// No model matrix is kept; the camera MVP is taken when set runs.
		this.mvp.copy(camera.computeMVP(model));
		this.color.set(color);
		
		this.material = material;
	}

	public void render(RenderAPI api, ShaderTrainColor shader) {
		// Calling render before set fails, since material and mesh are null until set stores them.
		shader.setAomap(material.getAomap());

		shader.setMvpMatrix(mvp);

		shader.setColor(color);

		mesh.draw(api);
	}

}

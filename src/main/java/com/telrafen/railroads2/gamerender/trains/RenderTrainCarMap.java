/*
 * Keeps a car's MVP, color and mesh from set and, in render, draws the mesh in one flat color
 * through ShaderBasicColor, with no material, light or shadow input.
 */
package com.telrafen.railroads2.gamerender.trains;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderBasicColor;

/**
 * Render minimap parts of car
 */
public class RenderTrainCarMap implements SwappingQueueFactory {

	private Matrix mvp;
	private Vector color;

	private Mesh mesh;

	public RenderTrainCarMap() {
		mvp = new Matrix();
		color = new Vector();
	}

	public Object makeSQObject() {
		return new RenderTrainCarMap();
	}

	public void set(Camera camera, Matrix model, Mesh mesh,
			Vector color) {
		this.mesh = mesh;
		
		// Only the camera MVP is kept; the model matrix itself is not stored.
		this.mvp.copy(camera.computeMVP(model));
		this.color.set(color);
	}

	public void render(RenderAPI api, ShaderBasicColor shader) {
		shader.setMvpMatrix(mvp);
		shader.setColor(color);

		// The mesh is null until set runs, so render must follow set.
		mesh.draw(api);
	}

}

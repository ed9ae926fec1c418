/*
 * Does the same flat-color capture and replay as RenderTrainCarColor, here for emissive car parts,
 * but also stores an ArrayMesh and binds it before setting uniforms and drawing the separate Mesh.
 * set must run first, as all three references start null.
 */
package com.telrafen.railroads2.gamerender.trains;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.Material;
import com.telrafen.railroads2.shaders.ShaderTrainColor;

/**
 * Render emissive parts of cars with just a color
 */
public class RenderTrainCarColorEmit implements SwappingQueueFactory {

	private Matrix mvp;
	private Vector color;

	private ArrayMesh arrayMesh;
	private Mesh mesh;
	private Material material;

	public RenderTrainCarColorEmit() {
		mvp = new Matrix();
		color = new Vector();
	}

	public Object makeSQObject() {
		return new RenderTrainCarColorEmit();
	}

	public void set(Camera camera, Matrix model, ArrayMesh arrayMesh, Mesh mesh,
			Material material, Vector color) {

		this.arrayMesh = arrayMesh;
		this.mesh = mesh;
		
		// The MVP comes from the camera at set time, so later camera changes need another set.
		this.mvp.copy(camera.computeMVP(model));
		this.color.set(color);
		
		this.material = material;
	}

	public void render(RenderAPI api, ShaderTrainColor shader) {
		// Binding comes first so the ArrayMesh is bound when mesh.draw runs at the end.
		arrayMesh.bind();
		shader.setAomap(material.getAomap());
		shader.setMvpMatrix(mvp);

		shader.setColor(color);

		mesh.draw(api);
	}

}

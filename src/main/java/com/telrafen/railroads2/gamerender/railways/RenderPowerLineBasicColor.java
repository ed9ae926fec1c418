/*
 * A pooled draw record for one power-line mesh. set stores the mesh, scale, two vectors, colour
 * and model matrix, and works out the model-view-projection matrix from the camera. render later
 * sends those values to a ShaderPowerLineBasicColor and draws the mesh. set must run before
 * render, or the mesh is still null. makeSQObject lets a swapping queue build empty records for
 * reuse.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderPowerLineBasicColor;

public class RenderPowerLineBasicColor implements SwappingQueueFactory {
	private Matrix model;
	private Matrix mvp;
	private Vector tr1;
	private Vector tr2;
	private float scale;
	private Mesh mesh;
	private Vector color;
	
	public Object makeSQObject() {
		return new RenderPowerLineBasicColor();
	}
	
	public RenderPowerLineBasicColor() {
		model = new Matrix();
		mvp = new Matrix();
		
		tr1 = new Vector();
		tr2 = new Vector();
		color = new Vector();
	}
	
	public void set(Mesh mesh, Matrix model, float scale, Vector tr1, Vector tr2, Camera camera, Vector color) {
		this.mesh = mesh;
		// The values go into this record's own Matrix and Vector objects through copy and set, so
		// the caller's arguments are not kept as references.
		this.model.copy(model);
		
		this.mesh = mesh;
		this.scale = scale;
		this.tr1.set(tr1);
		this.tr2.set(tr2);
		this.color.set(color);
		
		// The MVP is worked out once, when the record is filled, so render only uploads it.
		mvp.copy(camera.computeMVP(model));
	}
	
	/**
	 * render does not call shader.bind(), so the caller must bind the right program first.
	 */
	public void render(RenderAPI api, ShaderPowerLineBasicColor shader) {
		shader.setMMatrix(model);
		shader.setMvpMatrix(mvp);
		
		shader.setScale(scale);
		shader.setTr1(tr1);
		shader.setTr2(tr2);
		shader.setTrackColor(color);
		mesh.draw(api);
	}
}

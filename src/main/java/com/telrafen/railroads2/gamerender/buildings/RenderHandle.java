/*
 * Places a camera-facing handle mesh at a world position and queues its draw with an alpha. set
 * turns the mesh about the vertical axis toward the camera, then translates and scales it. It
 * reuses three scratch matrices and three vectors on every call, and render only sets the MVP and
 * alpha.
 */
package com.telrafen.railroads2.gamerender.buildings;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderBasicTextureAlpha;

public class RenderHandle implements SwappingQueueFactory {

	private Matrix mvp;
	private Matrix model;
	private Mesh mesh;
	
	private Matrix temp;
	private Matrix temp2;
	private Matrix temp3;
	
	private Vector forward;
	private Vector side;
	private Vector up;
	
	private float alpha;
	
	public RenderHandle() {
		mvp = new Matrix();
		model = new Matrix();
		
		temp = new Matrix();
		temp2 = new Matrix();
		temp3 = new Matrix();
		
		forward = new Vector();
		side = new Vector();
		up = new Vector();
	}
	
	public void set(Camera camera, Vector position, Mesh mesh, float size, float alpha) {
		
		forward.substract(camera.getPosition(), camera.getLookAt());
		forward.normalize();
		up.set(0, 1, 0, 0);
		side.cross(up, forward);
		// Rebuilding forward as side × up removes its vertical part, so the handle turns only
		// around Y and never tilts toward the camera.
		forward.cross(side, up);
		
		temp.setLookAt(forward, side, up);
		
		
		temp2.setTranslate(position);

		
		temp3.multiplyMM(temp2, temp);

		
		temp.setIdentity();
		temp.scale(6.0f, 6.0f, 6.0f);
		
		temp2.multiplyMM(temp3,  temp);
		
		temp3.setScale(size, size, size);
		
		// The result is model = translate(position) × lookAt × scale(6) × scale(size); for
		// example, size 2 gives a uniform scale of 12.
		model.multiplyMM(temp2, temp3);
		
		this.mesh = mesh;
	
		mvp.copy(camera.computeMVP(model));
		this.alpha = alpha;
	}
	
	public void render(RenderAPI renderer, ShaderBasicTextureAlpha shader) {
		shader.setMvpMatrix(mvp);
		shader.setAlpha(alpha);
		mesh.draw(renderer);
	}

	@Override
	public Object makeSQObject() {
		return new RenderHandle();
	}

}

/*
 * Stretches a link mesh between two points and queues its draw at full opacity. set places the
 * mesh above the midpoint, turns it about the vertical axis to follow the start-to-end direction,
 * and scales its length from the distance. render sets alpha 1 and the MVP, then draws.
 */
package com.telrafen.railroads2.gamerender.buildings;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderBasicTextureAlpha;

public class RenderLink implements SwappingQueueFactory {

	private Matrix mvp;
	private Matrix model;
	private Mesh mesh;
	
	private Matrix temp;
	private Matrix temp2;
	private Matrix temp3;
	
	private Vector forward;
	private Vector side;
	private Vector up;
	
	public RenderLink() {
		mvp = new Matrix();
		model = new Matrix();
		
		temp = new Matrix();
		temp2 = new Matrix();
		temp3 = new Matrix();
		
		forward = new Vector();
		side = new Vector();
		up = new Vector();
	}
	
	public void set(Camera c, Mesh mesh, Vector start, Vector end) {

		this.mesh = mesh;
		
		forward.add(start, end);
		forward.multiply(0.5f);
		forward.set(forward.x(), forward.y() + 5.0f, forward.z(), 1.0f);
		// The translation is taken before forward is reused for the direction, so these steps
		// cannot be reordered.
		temp2.setTranslate(forward);
		
		forward.substract(end, start);
		forward.normalize();
		up.set(0, 1, 0, 0);
		side.cross(up, forward);
		forward.cross(side, up);
		
		temp.setLookAt(forward, side, up);
		
		temp3.multiplyMM(temp2, temp);
		
		temp.setIdentity();
		float dist = Vector.distance(end, start) / 10.0f;
		// Width and height stay 5 while the length scales with distance/10. For example, start
		// (0,0,0) and end (40,0,0) give a midpoint lifted to (20,5,0) and a z scale of 4.
		temp.scale(5.0f, 5.0f, dist);

		
		model.multiplyMM(temp3, temp);
		
		mvp.copy(c.computeMVP(model));
	}
	
	public void render(RenderAPI renderer, ShaderBasicTextureAlpha shader) {
		shader.setAlpha(1.0f);
		shader.setMvpMatrix(mvp);
		mesh.draw(renderer);
	}
	
	@Override
	public Object makeSQObject() {
		return new RenderLink();
	}
}

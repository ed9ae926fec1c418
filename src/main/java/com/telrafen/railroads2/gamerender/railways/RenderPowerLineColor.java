/*
 * Holds one queued flat-colored draw of a power line segment. set copies the model, scale, tr1,
 * tr2 and color and computes the camera MVP. render passes them to a ShaderPowerLineColor and
 * draws the mesh, with no material, shadow or spotlight input.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderPowerLineColor;

public class RenderPowerLineColor implements SwappingQueueFactory
{
	private Mesh mesh;
	private Matrix model = new Matrix();
	private Matrix mvp = new Matrix();
	private Vector tr1 = new Vector();
	private Vector tr2 = new Vector();
	private float scale;
	private Vector color = new Vector();
	
	@Override
	public Object makeSQObject()
	{
		return new RenderPowerLineColor();
	}
	
	public void set(Mesh mesh, Matrix model, float scale, Vector tr1, Vector tr2, Camera camera, Vector trackColor)
	{
		this.mesh = mesh;
		this.model.copy(model);
		this.mesh = mesh;
		this.scale = scale;
		this.tr1.set(tr1);
		this.tr2.set(tr2);
		// The color is copied, so the caller may reuse trackColor after set; mesh is kept by
		// reference.
		this.color.set(trackColor);
		this.mvp.copy(camera.computeMVP(model));
	}

	
	public void render(RenderAPI render, ShaderPowerLineColor shader)
	{		
		shader.setMMatrix(model);
		shader.setMvpMatrix(mvp);
		shader.setScale(scale);
		shader.setTr1(tr1);
		shader.setTr2(tr2);
		shader.setTrackColor(color);
		mesh.draw(render);
	}
}

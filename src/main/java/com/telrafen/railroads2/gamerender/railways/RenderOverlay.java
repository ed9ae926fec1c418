/*
 * Holds one queued overlay draw: set stores the mesh, the color and the camera MVP of the given
 * model, and render sets these on a ShaderTextureColor and draws.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderTextureColor;

public class RenderOverlay implements SwappingQueueFactory
{
	private Mesh mesh;
	private Vector color = new Vector();
	private Matrix mvp = new Matrix();
	private boolean useDepth;
	
	 
	@Override
	public Object makeSQObject()
	{
		return new RenderOverlay();
	}
	
	public void set(Mesh mesh, Vector color, Camera camera, Matrix model, boolean useDepth)
	{
		this.mesh = mesh;
		this.color.set(color);
		this.mvp.copy(camera.computeMVP(model));
		this.useDepth = useDepth;
	}
	
	public void render(RenderAPI render, ShaderTextureColor shader)
	{
		// With useDepth, depth testing is on only for this draw and is turned off again
		// afterwards. This matches the disabled state that RenderMapOverlay.render sets before its
		// loop.
		if(useDepth)
			render.enableDepthTest();
		
		shader.setColor(color);
		shader.setMvpMatrix(mvp);
		mesh.draw(render);
		
		if(useDepth)
			render.disableDepthTest();
	}

}

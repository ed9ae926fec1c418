/*
 * Holds one queued shadow-map draw of a pillar. set builds the same model matrix as
 * RenderOverheadPilar from a position and direction, and render projects it with the sun's MVP
 * before drawing.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderShadowmap;

public class RenderOverheadPilarShadow implements SwappingQueueFactory
{
	private Mesh mesh;
	private Vector up = new Vector();
	private Vector side = new Vector();
	private Matrix model = new Matrix();

	
	@Override
	public Object makeSQObject()
	{
		return new RenderOverheadPilarShadow();
	}
	
	public void set(Vector pos, Vector dir, Mesh mesh)
	{
		model.setIdentity();
		up.set(0, 1, 0, 1);
		side.cross(up, dir);
		side.normalize();
		model.setLookAt(dir, side, up);
		model.translate(pos.x(), pos.y(), pos.z());

		this.mesh = mesh;		
	}

	
	public void render(RenderAPI render, ShaderShadowmap shadowmap, LightDirectional sun)
	{		
		// The sun MVP is computed at render time from the stored model, unlike the camera MVP,
		// which RenderOverheadPilar fixes in set.
		shadowmap.setMvpMatrix(sun.computeMVP(model));
		mesh.draw(render);
	}
}

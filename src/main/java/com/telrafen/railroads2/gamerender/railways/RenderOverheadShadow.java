/*
 * Holds one queued shadow-map draw of an overhead mesh: set copies the bone matrices and their
 * count, and render uploads them to a ShaderOverheadShadowmap before drawing the mesh.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderOverheadShadowmap;

public class RenderOverheadShadow implements SwappingQueueFactory
{
	private Mesh mesh;
	private MatrixArray bones;
	private int bonesNb;

	private Matrix bone = new Matrix();
	private Matrix rotation = new Matrix();
	private Matrix translation = new Matrix();
	private Matrix pivot = new Matrix();
	private Matrix pivotInvert = new Matrix();
	private Matrix temp = new Matrix();
	private Vector pos = new Vector();
	private Vector dir = new Vector();
	private Vector up = new Vector();
	private Vector side = new Vector();

	public RenderOverheadShadow()
	{
		// Five bone slots, the same capacity that RenderOverhead uses.
		bones = new MatrixArray(5);
	}

	@Override
	public Object makeSQObject()
	{
		return new RenderOverheadShadow();
	}
	
	public void set(Mesh mesh, MatrixArray bones, int bonesNb)
	{
		this.mesh = mesh;
		// The bones are copied, so the caller's array can change after set; mesh is kept by
		// reference.
		this.bones.copy(bones);
		this.bonesNb = bonesNb;
	}
	
	public void render(RenderAPI render, ShaderOverheadShadowmap shadowmap)
	{
		shadowmap.setBoneMatrices(bones);
		shadowmap.setBonesnb(bonesNb);
		mesh.draw(render);
	}

}

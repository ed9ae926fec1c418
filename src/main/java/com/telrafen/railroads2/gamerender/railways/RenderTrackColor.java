/*
 * Holds one queued draw of a colored track. The swapping queue creates entries through
 * makeSQObject, set fills one with a mesh, a color and 22 bone matrices, and render hands the
 * bones and color to the shader before drawing the mesh.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderTrackColor;

public class RenderTrackColor implements SwappingQueueFactory {
	
	
	private Mesh mesh;

	
	private Matrix rotation = new Matrix();
	private Matrix translation = new Matrix();
	private Matrix pivot = new Matrix();
	private Matrix pivotInvert = new Matrix();
	private Matrix temp = new Matrix();
	private Vector pos = new Vector();
	private Vector dir = new Vector();
	private Vector up = new Vector();
	private Vector side = new Vector();
	private Matrix bone = new Matrix();
	private int nbPoints;
	private MatrixArray bones;
	private Vector color;
	
	

	/**
	 * Constructeur
	 */
	public RenderTrackColor() {
		// Room for 22 bone matrices, allocated once per entry so that set writes into it instead
		// of allocating.
		nbPoints = 22;
		bones = new MatrixArray(nbPoints);
		color = new Vector();
	}
	
	
	/**
	 * Création d'un objet
	 */
	public Object makeSQObject() {
		return new RenderTrackColor();
	}
	
	
	/**
	 * Copie des informations de classe
	 */
	public void set(MatrixArray matrixArray, Vector color, Mesh mesh, int lod) {
		// The mesh is kept by reference, while the color and bones are written into this entry's
		// own objects.
		this.mesh = mesh;
		this.color.set(color);
		bones.copy(matrixArray);
	}
	
	
	/**
	 * Rendu
	 */
	public void render(RenderAPI renderAPI, ShaderTrackColor shader) {
		shader.setBoneMatrices(bones);
		shader.setTrackColor(color);
		mesh.draw(renderAPI);
	}	
}

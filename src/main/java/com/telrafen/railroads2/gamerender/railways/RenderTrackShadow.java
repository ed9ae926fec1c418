/*
 * Holds one queued entry for the shadow-map pass. makeSQObject supplies fresh instances to the
 * swapping queue, set keeps the mesh and copies 22 bone matrices into the entry's own array, and
 * render uploads those bones to the shadow shader and draws the mesh.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderTrackShadowmap;

public class RenderTrackShadow implements SwappingQueueFactory {
	
	
	private Mesh mesh;

	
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
	private int nbPoints;
	private MatrixArray bones;
	

	/**
	 * Constructeur
	 */
	public RenderTrackShadow() {
		nbPoints = 22;
		bones = new MatrixArray(nbPoints);
	}
	
	
	/**
	 * Création d'un objet
	 */
	public Object makeSQObject() {
		return new RenderTrackShadow();
	}
	
		
	/**
	 * Copie des informations de classe
	 */
	public void set(Mesh mesh, MatrixArray ma, int lod) {
		this.mesh = mesh;
		// Written into this entry's own array through copy, not kept as the caller's reference.
		bones.copy(ma);
	}
	
	
	/**
	 * Rendu
	 */
	public void render(RenderAPI renderAPI, ShaderTrackShadowmap shader) {
		shader.setBoneMatrices(bones);
		mesh.draw(renderAPI);
	}
}

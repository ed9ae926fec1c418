/*
 * Follows the same queued-entry pattern as RenderTrackColor, aimed at ShaderTrackBasicColor. set
 * stores the mesh and writes the color and bone matrices into storage owned by the entry, and
 * render uploads them before drawing.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderTrackBasicColor;

public class RenderTrackMap implements SwappingQueueFactory {
	
	
	private Mesh mesh;
	
	private int nbPoints;
	
	private MatrixArray bones;
	
	private Vector color;
	

	/**
	 * Constructeur
	 */
	public RenderTrackMap() {
		// Twenty-two bone slots, preallocated once per entry and refilled by set.
		nbPoints = 22;
		bones = new MatrixArray(nbPoints);
		color = new Vector();
	}
	
	
	/**
	 * Création d'un objet
	 */
	public Object makeSQObject() {
		return new RenderTrackMap();
	}
	
	
	/**
	 * Copie des informations de classe
	 */
	public void set(MatrixArray ma, Vector col, Mesh m) {
		mesh = m;
		
		color.set(col);
		bones.copy(ma);
	}
	
	
	/**
	 * Rendu
	 */
	public void render(RenderAPI renderAPI, ShaderTrackBasicColor shader) {
		shader.setBoneMatrices(bones);
		shader.setTrackColor(color);
		mesh.draw(renderAPI);
	}
}

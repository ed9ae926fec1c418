/*
 * Carries one track piece's skinned draw state. set keeps mesh and material as references and
 * loads a bone matrix array and the spotlight arrays into the object's own storage. render binds
 * material maps, spotlights and bones, then draws. No model or MVP matrix is sent; the bone array
 * is the only per-draw transform this class supplies. makeSQObject gives each queue entry its own
 * arrays.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.Material;
import com.telrafen.railroads2.shaders.ShaderTrack;

public class RenderTrack implements SwappingQueueFactory {
	
	private Mesh mesh;
	private Material material;
	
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
	/**
	 * 22 bones, the same count RenderTrackBuilder fills for its 21 quads plus one.
	 */
	private int nbPoints = 22;
	
	private MatrixArray bones = new MatrixArray(nbPoints);
	
	private Vec3Array spotlightPositions = new Vec3Array(ShaderTrack.spotlightsNb);
	private Vec3Array spotlightDirections = new Vec3Array(ShaderTrack.spotlightsNb);
	private FloatArray spotlightIntensities = new FloatArray(ShaderTrack.spotlightsNb);

	@Override
	public Object makeSQObject() {
		return new RenderTrack();
	}

	public void set(Mesh mesh, Material material, MatrixArray bones, int nb, Vec3Array spotlightPositions, Vec3Array spotlightDirections, FloatArray spotlightIntensities) {
		
        this.spotlightPositions.copy(spotlightPositions);
        this.spotlightDirections.copy(spotlightDirections);
        this.spotlightIntensities.copy(spotlightIntensities);
		
		this.mesh = mesh;
		this.material = material;
		// bones is preallocated for nbPoints matrices; set passes the caller's array to its copy
		// rather than keeping the reference.
		this.bones.copy(bones);
	}
	
	/**
	 * set must run first, since material and mesh are null until then. Maps, spotlights and bones
	 * all reach the shader before draw.
	 */
	public void render(RenderAPI context, ShaderTrack shader) {
			   
		material.setMaps(shader);
		
		shader.setSpotlightPositions(spotlightPositions);
		shader.setSpotlightDirections(spotlightDirections);
		shader.setSpotlightIntensities(spotlightIntensities);
		
		shader.setBoneMatrices(bones);
		mesh.draw(context);
 
	}
}

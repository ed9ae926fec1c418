/*
 * Holds one queued draw of an overhead mesh. set snapshots the mesh, material, bone matrices and
 * spotlight data, and render pushes them into a ShaderOverhead before drawing. makeSQObject lets a
 * swapping queue create fresh instances.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.Material;
import com.telrafen.railroads2.shaders.ShaderOverhead;
import com.telrafen.railroads2.shaders.ShaderTrack;

public class RenderOverhead implements SwappingQueueFactory
{
	private Mesh mesh;
	private Material material;
	private float size;
	/**
	 * Room for 5 bone matrices; bonesNb is passed to the shader alongside them.
	 */
	private MatrixArray bones = new MatrixArray(5);
	private int bonesNb;
	private Vec3Array spotlightPositions = new Vec3Array(ShaderTrack.spotlightsNb);
	private Vec3Array spotlightDirections = new Vec3Array(ShaderTrack.spotlightsNb);
	private FloatArray spotlightIntensities = new FloatArray(ShaderTrack.spotlightsNb);

	@Override
	public Object makeSQObject() 
	{
		return new RenderOverhead();
	}

	public void set(Mesh mesh, Material material, MatrixArray bones, int bonesNb, float size, Vec3Array spotlightPositions, Vec3Array spotlightDirections, FloatArray spotLightIntensities)
	{
		// The spotlight arrays and bones are copied into this entry's own storage, so the caller
		// can reuse its buffers; mesh and material are kept by reference.
		this.spotlightPositions.copy(spotlightPositions);
		this.spotlightDirections.copy(spotlightDirections);
		this.spotlightIntensities.copy(spotLightIntensities);
		this.mesh = mesh;
		this.material = material;
		this.bones.copy(bones);
		this.bonesNb = bonesNb;
		this.size = size;
	}
	
	public void render(RenderAPI render, ShaderOverhead shader)
	{
		// Material maps go first, then the per-draw uniforms; mesh.draw comes last so it sees all
		// of them.
		material.setMaps(shader);
		shader.setSize(size);
		shader.setSpotlightPositions(spotlightPositions);
		shader.setSpotlightDirections(spotlightDirections);
		shader.setSpotlightIntensities(spotlightIntensities);
		shader.setBoneMatrices(bones);
		shader.setBonesnb(bonesNb);
		mesh.draw(render);
	}
}

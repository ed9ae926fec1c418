/*
 * Holds the meshes and material for one kind of track support. add loads the support mesh, loads
 * the pillar mesh when a name is given, and builds the material; the getters hand these out.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.Material;

public class TemplateSupport {
	
	
	private Mesh meshSupport;
	
	private Mesh meshPilar;
	
	private Material material;

	
	/***
	 * Constructeur
	 */
	public TemplateSupport() {		
	}
	
	
	/**
	 * Ajout d'un support
	 */
	public void add(ResourcePool resourcePool, ArrayMesh arrayMeshes, String meshTrack, String meshCollision, String materialName) {
		meshSupport = arrayMeshes.load(meshTrack);
		
		// Without a collision mesh name, meshPilar keeps its earlier value, which is null until a
		// pillar has been loaded.
		if (meshCollision != null) {
			meshPilar = arrayMeshes.load(meshCollision);
		}
		
		material = new Material(resourcePool, materialName, false, false);
	}
	

	/**
	 * Getter
	 */
	public Mesh getMeshSupport() {
		return meshSupport;
	}
	
	
	/**
	 * Getter
	 */
	public Mesh getMeshPilar() {
		return meshPilar;
	}
	
	
	/**
	 * Getter
	 */
	public Material getMaterial() {
		return material;
	}
}

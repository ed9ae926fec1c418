/*
 * Loads the shared mesh and material for one static building type, picking a per-variant model for
 * house types. The getters return null until loadResources has run.
 */
package com.telrafen.railroads2.gamerender.buildings;

import com.telrafen.pmermaid.log.Log;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.Material;

public class TemplateRenderBlock {
	
	private ArrayMesh arrayMesh;
	
	private Mesh mesh;
	
	private Material material;

	private String type;
	
	private boolean alpha;
	
	public TemplateRenderBlock(String type, boolean alpha) {
		this.type = type;
		this.alpha = alpha;
	}

	
	public void loadResources(ResourcePool pool, String variant) {
		
		arrayMesh = new ArrayMesh(true, true, false, true, true);
		
		Log.notif("LOAD " + type + " " + variant);
		
		String innertype = type;

		// Houses have per-variant models and materials
		if (variant != null && type.startsWith("house")) {
			// With type house1 and variant b, the files are buildings/house1_b and
			// buildings/house1_b.me. A null variant or a non-house type leaves the base type.
			innertype =  type + "_" + variant;
		}
		
		material = new Material(pool, "buildings/" + innertype, alpha, true);
		mesh = arrayMesh.load("buildings/" + innertype + ".me");
		
		// The array mesh is built only after the mesh has been loaded into it.
		arrayMesh.build(pool);
	}
	

	public Material getMaterial() {
		return material;
	}

	public ArrayMesh getArrayMesh() {
		return arrayMesh;
	}


	public Mesh getMesh() {
		return mesh;
	}
	
	
}

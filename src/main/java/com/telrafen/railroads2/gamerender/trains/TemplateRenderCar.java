/*
 * Holds the meshes, armature and materials for one car type and loads them according to whether
 * the type is an engine, a tender or a regular car. RenderTrains.loadConfig creates it,
 * RenderTrains.load calls loadResources for each loadable type, and draw reads the getters every
 * frame. Emissive types put their meshes in a private array mesh that is built at once; all other
 * meshes go into the shared array mesh, which the caller builds afterwards.
 */
package com.telrafen.railroads2.gamerender.trains;

import com.telrafen.railroads2.mermaid.animation.Armature;
import com.telrafen.railroads2.mermaid.animation.MeshBoneList;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.Material;

public class TemplateRenderCar {

	private String type;
	
	private String base;
	
	private boolean engine;
	
	private boolean tender;
	
	private boolean emit;
	
	// engine resources
	private Armature armature;
	
	private MeshBoneList meshBoneList;
	
	/**
	 * This private array mesh is set only for emissive engines and emissive regular cars and is
	 * null otherwise.
	 */
	private ArrayMesh arrayMeshEmit;
	
	// regular resources
	private Mesh meshFull;
	
	private Mesh meshEmpty;
	
	private Mesh meshBase;

	private Material material;
	
	private Material materialBase;

	
	public TemplateRenderCar(String type, String base, boolean engine, boolean tender, boolean emit) {
		this.type = type;
		this.base = base;
		this.engine = engine;
		this.tender = tender;
		this.emit = emit;
	}
	
	/**
	 * The emit parameter shadows the field; RenderTrains passes hasEmit(), so the two agree. A
	 * type "x" reads files such as "trains/x.ar", "trains/x.mbl" and "trains/x.me".
	 */
	public void loadResources(ResourcePool pool, ArrayMesh arrayMesh, RenderTrains renderTrains, boolean emit) {
		if (engine) {
			armature = new Armature();
			armature.load("trains/" + type + ".ar");

			meshBoneList = new MeshBoneList();
			if (emit) {
				arrayMeshEmit = new ArrayMesh(true, true, false, true, true);
				meshBoneList.load(arrayMeshEmit, armature, "trains/" + type + ".mbl");				
				arrayMeshEmit.build(pool);
			} else {
				meshBoneList.load(arrayMesh, armature, "trains/" + type + ".mbl");
			}
			
			material = renderTrains.loadMaterial(pool, "trains/" + type, emit);
		} else {
			if (tender) {
				// A tender keeps its mesh in meshEmpty, which getMeshTender returns; because its
				// type already ends in "/tender", the path becomes trains/<engine>/tender.me.
				meshEmpty = renderTrains.loadMesh(arrayMesh, "trains/" + type + ".me");
				material = renderTrains.loadMaterial(pool, "trains/" + type, emit);
			} else {
				if (emit) {
					arrayMeshEmit = new ArrayMesh(true, true, false, true, true);
					meshFull = renderTrains.loadMesh(arrayMeshEmit, "trains/" + type + "_full.me");
					meshEmpty = renderTrains.loadMesh(arrayMeshEmit, "trains/" + type + ".me");
					arrayMeshEmit.build(pool);
				} else {
					meshFull = renderTrains.loadMesh(arrayMesh, "trains/" + type + "_full.me");
					meshEmpty = renderTrains.loadMesh(arrayMesh, "trains/" + type + ".me");
				}
				
				material = renderTrains.loadMaterial(pool, "trains/" + type, emit);	
				// The base mesh always goes into the shared array mesh, and its material is always
				// non-emissive, even for emissive cars.
				meshBase = renderTrains.loadMesh(arrayMesh, "trains/" + base + ".me");
				materialBase = renderTrains.loadMaterial(pool, "trains/" + base, false);
			}
		}
	}

	public ArrayMesh getArrayMeshEmit() {
		return arrayMeshEmit;
	}
	
	public MeshBoneList getMeshBoneList() {
		return meshBoneList;
	}
	
	public Armature getArmature() {
		return armature;
	}
	
	public Mesh getMeshTender() {
		return meshEmpty;
	}
	
	/**
	 * A full car gets meshFull; an empty car gets meshEmpty, or meshFull when no empty model was
	 * loaded.
	 */
	public Mesh getMesh(boolean loaded) {
		if (loaded) {
			return meshFull;
		} else {
			if (meshEmpty != null) {
				return meshEmpty;
			} else {
				return meshFull;
			}
		}
	}
	
	public Mesh getMeshBase() {
		return meshBase;
	}

	public Material getMaterial() {
		return material;
	}
	
	public Material getMaterialBase() {
		return materialBase;
	}

	public boolean hasEmit() {
		return emit;
	}
	
}

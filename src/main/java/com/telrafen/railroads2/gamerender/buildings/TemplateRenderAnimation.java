/*
 * Loads and holds the shared resources of one animated building type, all named from its type
 * under buildings/. loadResources creates the array mesh, then loads the armature (.ar) and the
 * animation set (.an) and links them. It then loads the mesh bone list (.mbl) into the array mesh
 * using that armature, creates the material, and finally builds the array mesh with the pool.
 * Every resource getter returns null until loadResources has run.
 */
package com.telrafen.railroads2.gamerender.buildings;

import com.telrafen.railroads2.mermaid.animation.AnimationSet;
import com.telrafen.railroads2.mermaid.animation.Armature;
import com.telrafen.railroads2.mermaid.animation.MeshBoneList;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.Material;

/**
 * One type of animated building
 */
public class TemplateRenderAnimation {
	private Armature armature;

	private AnimationSet animationSet;

	private MeshBoneList meshBoneList;

	private ArrayMesh arrayMesh;

	private Material material;

	private String type;

	/**
	 * alpha is passed on to the Material; water is only reported through isWater.
	 */
	private boolean alpha;
	private boolean water;
	/**
	 * Only stored and reported by isDisableAnimationOnClose; nothing in this class acts on it.
	 */
	private boolean disableAnimationOnClose;

	public TemplateRenderAnimation(String type, boolean alpha, boolean water, boolean disableAnimationOnClose) {
		this.type = type;
		this.alpha = alpha;
		this.water = water;
		this.disableAnimationOnClose = disableAnimationOnClose;
	}

	public boolean isWater() {
		return water;
	}

	public void loadResources(ResourcePool pool) {
		arrayMesh = new ArrayMesh(true, true, false, true, true);

		armature = new Armature();
		armature.load("buildings/" + type + ".ar");

		animationSet = new AnimationSet();
		animationSet.load("buildings/" + type + ".an");

		armature.setAnimationSet(animationSet);

		meshBoneList = new MeshBoneList();
		meshBoneList.load(arrayMesh, armature, "buildings/" + type + ".mbl");

		material = new Material(pool, "buildings/" + type, alpha, true);

		arrayMesh.build(pool);
	}

	public boolean isDisableAnimationOnClose() {
		return disableAnimationOnClose;
	}

	public ArrayMesh getArrayMesh() {
		return arrayMesh;
	}

	public MeshBoneList getMeshBoneList() {
		return meshBoneList;
	}

	public Armature getArmature() {
		return armature;
	}

	public AnimationSet getAnimationSet() {
		return animationSet;
	}

	public Material getMaterial() {
		return material;
	}

}

/*
 * Holds the render resources for one building type, named by the constructor's name, and builds
 * them in loadResources from files under buildings/ that share that name. The getters expose the
 * armature, animation set, mesh bone list and material, which stay null until loadResources has
 * run.
 */
package com.telrafen.railroads2.gamerender.buildings;

import com.telrafen.railroads2.mermaid.animation.AnimationSet;
import com.telrafen.railroads2.mermaid.animation.Armature;
import com.telrafen.railroads2.mermaid.animation.MeshBoneList;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.Material;

public class TemplateRenderIndustry
{
	private Armature armature;
	private AnimationSet animationSet;
	private MeshBoneList meshBoneList;
	private Material material;
	
	private String type;
	private boolean alpha;
	private boolean water;
	
	public TemplateRenderIndustry(String name, boolean alpha, boolean water)
	{
		super();
		
		this.type = name;
		this.alpha = alpha;
		this.water = water;
	}
	
	public boolean isWater()
	{
		return water;
	}
	
	/**
	 * For a type of "mill" the paths are buildings/mill.ar, .an and .mbl, and the material gets
	 * buildings/mill. The armature is loaded and given its animation set before the mesh bone
	 * list, which receives that armature.
	 */
	public void loadResources(ResourcePool resourcePool, ArrayMesh buildings)
	{
		armature = new Armature();
		armature.load("buildings/" + type + ".ar");
		
		animationSet = new AnimationSet();
		animationSet.load("buildings/" + type + ".an");
		armature.setAnimationSet(animationSet);
		
		meshBoneList = new MeshBoneList();
		meshBoneList.load(buildings, armature, "buildings/" + type + ".mbl");
	
		material = new Material(resourcePool, "buildings/" + type, alpha, true);
	}
	
	public MeshBoneList getMeshBoneList()
	{
		return meshBoneList;
	}
	
	public Armature getArmature()
	{
		return armature;
	}
	
	public AnimationSet getAnimationSet()
	{
		return animationSet;
	}
	
	public Material getMaterial()
	{
		return material;
	}
}

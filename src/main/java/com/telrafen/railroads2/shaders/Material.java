/*
 * Loads a material's texture set from one base name and hands it to shaders. Each texture is
 * created through the pool at the configured scale and loaded at once. setMaps gives the albedo,
 * material and AO maps to a MaterialUser; the emit map is reached only through its getter.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class Material
{
	private Texture albedo;
	private Texture material;
	private Texture aomap;
	private Texture emitmap;
	
	public Material(ResourcePool pool, String name, boolean alpha, boolean emit)
	{
		this.albedo = pool.createTexture(true, ConfigManager.getTextureScale());
		// For a base name brick this loads brick_albedo.jpga when alpha is set, else
		// brick_albedo.jpg; the material and AO maps always use .jpg.
		if(alpha)	this.albedo.load(name + "_albedo.jpga");
		else		this.albedo.load(name + "_albedo.jpg");
		this.material = pool.createTexture(true, ConfigManager.getTextureScale());
		this.material.load(name + "_material.jpg");
		this.aomap = pool.createTexture(true, ConfigManager.getTextureScale());
		this.aomap.load(name + "_ao.jpg");
		// Without emit, emitmap is never created and stays null, so getEmitmap returns null for
		// such materials.
		if(emit)
		{
			this.emitmap = pool.createTexture(true, ConfigManager.getTextureScale());
			this.emitmap.load(name + "_emit.jpg");
		}
	}
	
	public void setMaps(MaterialUser user)
	{
		user.setAlbedomap(this.albedo);
		user.setMaterialmap(this.material);
		user.setAomap(this.aomap);
	}

	public Texture getAlbedo() { return albedo; }
	public Texture getMaterial() { return material; }
	public Texture getAomap() { return aomap; }
	public Texture getEmitmap() { return emitmap; }
}

/*
 * Describes a tree feature whose only resources are an alpha mesh and a terrain texture under
 * features/<name>/. Every other resource, the UUID and the water color are null, and it never
 * reports a hole or a shadow.
 */
package com.telrafen.railroads2.gamestate.landscape.features;

import com.telrafen.pmermaid.ptypes.Vector;

public class FeatureTree implements Feature {
	private String name;

	public FeatureTree(String name) {
		this.name = name;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getType() {
		return "trees";
	}

	@Override
	public String getUUID() {
		return null;
	}

	@Override
	public String getTexture() {
		return null;
	}

	/**
	 * Always reports disabled, and disable does nothing, so this state never changes.
	 */
	@Override
	public boolean isEnable() {
		return false;
	}

	@Override
	public void disable() {
	}

	/**
	 * The mesh is given as the alpha mesh, not the terrain mesh; for the name forest the path is
	 * features/forest/mesh.me.
	 */
	@Override
	public String getAlphaMesh() {
		return "features/"+name+"/mesh.me";
	}

	@Override
	public String getTerrainMesh() {
		return null;
	}

	@Override
	public String getCapsMesh() {
		return null;
	}

	@Override
	public String getRiverMesh() {
		return null;
	}

	@Override
	public String getMaskMesh() {
		return null;
	}

	@Override
	public String getAdditionalShadowMesh() {
		return null;
	}

	@Override
	public Vector getWaterColor() {
		return null;
	}

	@Override
	public void setWaterColor(Vector newColor) {
	}

	@Override
	public String getWaterMesh() {
		return null;
	}

	@Override
	public String getTerrainTexture() {
		return "features/"+name+"/texture.jpga";
	}

	@Override
	public String getTerrainMapTexture() {
		return null;
	}

	@Override
	public String getTerrainTextureMask() {
		return null;
	}

	@Override
	public boolean isHole(float x, float y) {
		return false;
	}

	@Override
	public boolean hasShadow() {
		return false;
	}

	@Override
	public boolean shouldTranslate() {
		return false;
	}

}

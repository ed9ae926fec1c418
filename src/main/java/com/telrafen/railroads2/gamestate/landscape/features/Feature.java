/*
 * Contract for a landscape feature: its name and type, resource paths as strings, water color,
 * enable state, shadow and translate flags, and a hole test at a map point. Implementations return
 * null for resources they lack.
 */
package com.telrafen.railroads2.gamestate.landscape.features;

import com.telrafen.pmermaid.ptypes.Vector;

public interface Feature {
	public String getName();
	public String getType();
	public String getUUID();
	public String getTexture();
	public boolean isEnable();
	public void disable();
	public String getAlphaMesh();
	public String getTerrainMesh();
	public String getCapsMesh();
	public String getRiverMesh();
	public String getMaskMesh();
	public String getAdditionalShadowMesh();
	public Vector getWaterColor();
	public void setWaterColor(Vector newColor);
	public String getWaterMesh();
	
	public String getTerrainTexture();
	public String getTerrainMapTexture();
	public String getTerrainTextureMask();
	
	public boolean isHole(float x, float y);
	
	public boolean hasShadow();
	public boolean shouldTranslate();
}

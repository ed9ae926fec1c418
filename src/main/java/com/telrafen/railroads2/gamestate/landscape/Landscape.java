/*
 * Holds a map's terrain and features together with the names of its ground, rock layer and
 * splatmap textures. `save` writes the names and then nested "terrain" and "features" objects.
 * `load` reads them back, keeping the constructor defaults for the rock layer and splatmap when a
 * save lacks those keys. Features load with the width taken from the terrain, so the terrain must
 * be loaded first.
 */
package com.telrafen.railroads2.gamestate.landscape;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.landscape.features.Features;
import com.telrafen.railroads2.gamestate.landscape.terrain.Terrain;

public class Landscape
{
	private String groundHeavy;
	private String groundLight;
	private Terrain terrain;
	private Features features;
	
	/**
	 * Default values are set in the constructor and are replaced by `load` or `setTextures`.
	 */
	private String rockLayer;
	private String splatmap;
	
	
	public Landscape()
	{
		terrain = new Terrain();
		features = new Features();
		rockLayer = "rocklayer3";
		splatmap = "splatmap";
	}
	
	
	public boolean hasWater()
	{
		return (features.hasWater());
	}
	
	
	public String getGroundLight()
	{
		return (groundLight);
	}
	
	
	public String getRockLayer()
	{
		return (rockLayer);
	}
	
	
	public String getSplatmap()
	{
		return (splatmap);
	}
	
	
	public String getGroundHeavy()
	{
		return (groundHeavy);
	}
	
	
	//
	// Features begins
	//
	
	public boolean isHole(float _x, float _z)
	{
		// Only the features are consulted; the terrain plays no part in hole checks.
		if (features.isHole(_x, _z))
				return (true);
		
		return (false);
	}
	
	
	//
	// Save/Load begins
	//
	
	public void save(PJson _json)
	{
		_json.putString("groundLight", groundLight);
		_json.putString("groundHeavy", groundHeavy);
		// The field `rockLayer` is stored under the key "rockLayer3", and `load` reads that same
		// key, so the two must change together.
		_json.putString("rockLayer3", rockLayer);
		_json.putString("splatmap", splatmap);
		
		PJson terrainJson = new PJson();
		terrain.save(terrainJson);
		_json.putObject("terrain", terrainJson);

		PJson featuresJson = new PJson();
		features.save(featuresJson);
		_json.putObject("features", featuresJson);
	}
	
	
	/**
	 * Leaves the texture names as they are; only the terrain and feature data are reset.
	 */
	public void clear()
	{
		terrain.clear();
		features.clear();
	}
	
	
	public void load(PJson _json)
	{
		groundLight = _json.getString("groundLight");
		groundHeavy = _json.getString("groundHeavy");
		
		// A save without this key keeps the current value, the constructor default "rocklayer3"
		// unless it has been changed. The ground names above are copied without this check.
		if (_json.getString("rockLayer3") != null)
			rockLayer = _json.getString("rockLayer3");
		
		if (_json.getString("splatmap") != null)
			splatmap = _json.getString("splatmap");
		
		// The terrain loads before the features because `getWidth` reads the terrain's width.
		PJson terrainJson = _json.getObject("terrain");
		terrain.load(terrainJson);
		
		PJson featuresJson = _json.getObject("features");
		features.load(featuresJson, getWidth());
	}
	
	
	public Terrain getTerrain()
	{
		return (terrain);
	}
	
	
	public Features getFeatures()
	{
		return (features);
	}
	
	
	/**
	 * Sets the ground and rock names but not the splatmap.
	 */
	public void setTextures(String _ground, String _heavy, String _rock)
	{
		groundLight = _ground;
		groundHeavy = _heavy;
		rockLayer = _rock;
	}
	
	
	/**
	 * Width and height come from the terrain, so they are only meaningful after the terrain has
	 * been loaded or built.
	 */
	public int getWidth()
	{
		return (terrain.getTerrainWidth());
	}
	
	
	public int getHeight()
	{
		return (terrain.getTerrainHeight());
	}
}

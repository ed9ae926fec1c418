/*
 * Staged map creation steps (init, landscape, features, biomes, economy, goals) that take the map
 * being built, plus a screenshot string.
 */
package com.telrafen.railroads2.gamestate.game.generator;

import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.map.Map;

public interface Generator {
	
	public void init(Map lg);
	
	public void generateLandscape(Map lg); 
	public void generateFeatures(Map lg); 
	public void generateBiomes(Map lg); 
	public void generateEconomy(Map lg); 
	
	public void generateGoals(Map lg, SceneMap scene); 

	public String getScreenshot(); 

}

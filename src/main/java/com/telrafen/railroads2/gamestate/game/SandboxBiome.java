/*
 * Immutable set of six asset names describing one sandbox biome; the constructor is
 * package-private, so only code in this package, such as Sandbox, creates them.
 */
package com.telrafen.railroads2.gamestate.game;

public class SandboxBiome {
	
	private String groundLight;
	private String groundHeavy;
	private String rockLayer;
	/**
	 * Null for several of the biomes built in Sandbox, so readers must allow for it.
	 */
	private String theme;
	private String biomes;
	private String leaves;
	
	SandboxBiome(String groundLight, String groundHeavy, String rockLayer, String theme, String biomes, String leaves) {
		this.groundLight = groundLight;
		this.groundHeavy = groundHeavy;
		this.rockLayer = rockLayer;
		this.theme = theme;
		this.biomes = biomes;
		this.leaves = leaves;
	}
	
	public String getGroundLight() { return groundLight; }
	public String getGroundHeavy() { return groundHeavy; }
	public String getRockLayer() { return rockLayer; }
	public String getTheme() { return theme; }
	public String getBiomes() { return biomes; }
	public String getLeaves() { return leaves; }

}

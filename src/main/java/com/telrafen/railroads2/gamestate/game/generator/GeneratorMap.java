/*
 * Builds a new map in steps. generateLandscape fills the terrain: it sets the textures, generates
 * bedrock, filters it, then generates ground. generateBiomes places forests over that terrain.
 * Both steps use the one random seed picked in the constructor, so they stay matched to each
 * other.
 */
package com.telrafen.railroads2.gamestate.game.generator;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.biomes.Biomes;
import com.telrafen.railroads2.gamestate.landscape.terrain.Terrain;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.noise.Random;
import com.telrafen.railroads2.mermaid.noise.SimplexNoise;

public class GeneratorMap implements Generator {	
	private int width;
	private int height;
	private boolean grading;
	private float freq;
	private Vector refUp;
	private float seed;
	private ArrayObject industryConfigs;
	private MapObject industryConfigsMap;
	
	public GeneratorMap(int width, int height, boolean grading, float freq) {
		this.width = width;
		this.height = height;
		this.grading = grading;
		this.freq = freq;
		
		refUp = new Vector(0, 1, 0, 0);
		
		// The seed is a random float between 0 and 1000000 and is fixed for this generator's
		// lifetime.
		seed = Random.randomFloat(0, 1000000);
	}
	
	public int dice(int range) {
		return Random.randomInt(0, range);
	}
	
	
	public void generateLandscape(Map map) {
		Terrain terrain = map.getLandscape().getTerrain();
		map.getLandscape().setTextures("grass", "grass6");
		
		terrain.generateBedrock(width, height, grading, seed, freq);
		
		terrain.filter();
		
		// Ground is generated after filter, so it builds on the smoothed bedrock.
		terrain.generateGround(seed);
	}
	
	
	public void generateBiomes(Map map) {
		Biomes biomes = map.getBiomes();
		
		SimplexNoise noise = new SimplexNoise();		
		
		// Forest candidates lie on a 12-unit grid inset from the edges; width/2 is integer
		// division, so for width 100 ax runs -41, -29, … 43.
		for (float ax = -width/2 + 6 + 3; ax < width/2 - 6; ax += 12) {
			for (float ay = -height/2 + 6 + 3; ay < height/2 - 6; ay += 12) {
				// Noise is sampled at grid/100 with the seed as the third coordinate, so the same
				// seed gives the same forest layout.
				float f = noise.noise(ax/100, ay/100, seed);
				
				if (f > 0) {
					// A forest is only created where noise is positive and validateFlatness
					// accepts the spot with radius 6.
					if (biomes.validateFlatness(map, ax, ay, 6)) {
						biomes.createForestBiome(ax, ay, 6);
					}
				}
			}
		}
		
		biomes.filterBiomes(map);
	}
	

	
	public void generateEconomy(Map map) {
	}
	

}

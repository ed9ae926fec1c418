/*
 * Raises hills on a bedrock grid. Three noise samples are summed, divided by 12, raised to the
 * power 2.5, scaled by 8 and added to the bedrock height at the same grid index.
 */
package com.telrafen.railroads2.gamestate.landscape.terrain;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.railroads2.mermaid.noise.LayeredNoise;

public class BrushHills implements Brush {

	private float seed;
	
	private Grid bedRockGrid;
	
	private LayeredNoise noise;
	private LayeredNoise noise2;
	private LayeredNoise noise3;
	
	public BrushHills(Grid bedRockGrid, float seed) {
		
		this.seed = seed;
		this.bedRockGrid = bedRockGrid;
		noise = new LayeredNoise(1, 0.016f, 0.3f, 0, 10);
		noise2 = new LayeredNoise(1, 0.04f, 0.3f, 0, 4);
		noise3 = new LayeredNoise(1, 0.01f, 0.3f, 0, 2);
	}
	
	@Override
	public float get(float height, float xmap, float zmap, int ix, int iy) {
		
		float bedRockHeight = bedRockGrid.getHeightForGrid(ix, iy);
		
		float hillHeight = noise.noise(xmap, seed, zmap) 
				+ noise2.noise(xmap, seed, zmap) 
				+ noise3.noise(xmap, seed - 1000, zmap);
		hillHeight /= 12;
		// The power keeps small sums low: a sum of 6 adds about 1.4, while a sum of 12 adds the
		// full 8.
		hillHeight = PMath.pow(hillHeight, 2.5f);
		
		return bedRockHeight + hillHeight * 8;
	}

}

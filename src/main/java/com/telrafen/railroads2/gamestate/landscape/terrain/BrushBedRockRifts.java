/*
 * Produces a bedrock height from 4 to 30 from the absolute value of one noise sample. It is scaled
 * by a second sample read with the seed offset by 10000, then clamped to 0..1.
 */
package com.telrafen.railroads2.gamestate.landscape.terrain;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.mermaid.noise.LayeredNoise;

public class BrushBedRockRifts implements Brush {

	private float seed;
	
	private LayeredNoise noise;
	private LayeredNoise noise2;
	
	public BrushBedRockRifts(float seed, float frequency) {
		
		this.seed = seed;
		noise = new LayeredNoise(1, 0.001f * frequency, 1, -1, 1);
		noise2 = new LayeredNoise(1, 0.002f * frequency, 1, 4, 7);
	}
	
	@Override
	public float get(float height, float xmap, float zmap, int ix, int iy) {
		
		float scale = noise2.noise(xmap, seed + 10000, zmap);
		float result = noise.noise(xmap, seed, zmap);
		
		// Samples just above and just below zero both become the lowest heights.
		result = PMath.abs(result);
		result = result * scale;
		result = MathUtils.clamp(result, 0, 1);
		return 4 + result * 26;
	}

}

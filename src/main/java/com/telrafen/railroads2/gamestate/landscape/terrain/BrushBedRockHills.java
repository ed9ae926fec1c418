/*
 * Produces a bedrock height from 4 to 20. One noise sample is multiplied by a second sample that
 * acts as its scale, and the product is clamped to 0..1.
 */
package com.telrafen.railroads2.gamestate.landscape.terrain;

import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.mermaid.noise.LayeredNoise;

public class BrushBedRockHills implements Brush {

	private float seed;
	
	private LayeredNoise noise;
	private LayeredNoise noise2;
	
	public BrushBedRockHills(float seed, float frequency) {
		
		this.seed = seed;
		noise = new LayeredNoise(1, 0.001f * frequency, 1, -1, 1);
		noise2 = new LayeredNoise(1, 0.002f * frequency, 1, 2, 5);
	}
	
	@Override
	public float get(float height, float xmap, float zmap, int ix, int iy) {
		
		float scale = noise2.noise(xmap + 10000, seed, zmap);
		float result = noise.noise(xmap, seed, zmap) * scale;
		result = MathUtils.clamp(result, 0, 1);
		// For example, a clamped 0.5 returns 4 + 8 = 12.
		return 4 + result * 16;
	}

}

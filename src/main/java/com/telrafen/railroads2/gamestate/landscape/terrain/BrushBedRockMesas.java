/*
 * Produces a bedrock height from 4 to 30 from one noise sample, multiplied by a factor from a
 * second noise and clamped to 0..1.
 */
package com.telrafen.railroads2.gamestate.landscape.terrain;

import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.mermaid.noise.LayeredNoise;

public class BrushBedRockMesas implements Brush {

	private float seed;
	
	private LayeredNoise noise;
	private LayeredNoise noise2;
	
	public BrushBedRockMesas(float seed, float frequency) {
		
		this.seed = seed;
		noise = new LayeredNoise(1, 0.001f * frequency, 1, -1, 1);
		noise2 = new LayeredNoise(1, 0.002f * frequency, 1, -1, 1);
	}
	
	@Override
	public float get(float height, float xmap, float zmap, int ix, int iy) {
		
		float rangeScale = noise2.noise(xmap + 10000, seed, zmap);
		// A second sample of 0 gives a factor of 5 and a sample of 1 gives 20, so even small first
		// samples reach the clamp.
		rangeScale = 5 + 15 * rangeScale;
		
		float result = noise.noise(xmap, seed, zmap) * rangeScale;
		result = MathUtils.clamp(result, 0, 1);
		
		return 4 + 26 * result;
	}

}

/*
 * Adds two samples of one noise, the second shifted 100000 in x and each clamped to 0..14, to a
 * base of 4, so heights run from 4 to 32.
 */
package com.telrafen.railroads2.gamestate.landscape.terrain;

import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.mermaid.noise.LayeredNoise;

public class BrushBedRockPlateaus implements Brush {

	private float seed;
	
	private LayeredNoise noise;
	
	public BrushBedRockPlateaus(float seed, float frequency) {
		
		this.seed = seed;
		noise = new LayeredNoise(1, 0.001f * frequency, 1, -60, 100);
	}
	
	@Override
	public float get(float height, float xmap, float zmap, int ix, int iy) {
		
		// Samples outside 0..14 are flattened to the nearer limit, which leaves level areas.
		float n0 = MathUtils.clamp(noise.noise(xmap, seed, zmap), 0, 14);
		float n1 = MathUtils.clamp(noise.noise(xmap + 100000, seed, zmap), 0, 14);
		return 4 + n0 + n1;
	}

}

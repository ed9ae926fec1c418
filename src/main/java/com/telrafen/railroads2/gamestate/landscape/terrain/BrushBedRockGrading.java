/*
 * A terrain brush whose height comes only from layered noise at (ay, seed, az), clamped between 4
 * and 20. It ignores ax and both index arguments.
 */
package com.telrafen.railroads2.gamestate.landscape.terrain;

import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.mermaid.noise.LayeredNoise;

public class BrushBedRockGrading implements Brush {
	private float seed;
	private LayeredNoise noise;
	private LayeredNoise noise2;

	public BrushBedRockGrading(float seed, float freq) {
		this.seed = seed;
		noise = new LayeredNoise(1, freq * 0.001f, 1, -60, 100);
	}

	public float get(float ax, float ay, float az, int index1, int index2) {
		float l = noise.noise(ay, seed, az);
		
		return MathUtils.clamp(l, 4, 20);
	}
}

/*
 * Works like LayeredNoise, but each octave sample is folded so values near zero become peaks. The
 * weighted sum is normalized by the precomputed weight total and mapped into min..max.
 */
package com.telrafen.railroads2.mermaid.noise;

import com.telrafen.pmermaid.math.PMath;

public class RidgedNoise {

	private SimplexNoise noise;
	private int octaves;
	private float frequency;
	private float persistence;
	private float max;
	private float min;	
	
	private float maxAmplitude;
	
	public RidgedNoise(int octaves, float frequency, float persistence, float min, float max) {
		noise = new SimplexNoise();
		this.octaves = octaves;
		this.frequency = frequency;
		this.persistence = persistence;
		this.max = max;
		this.min = min;
		
		// compute max amplitude
		maxAmplitude = 0;
		float amplitude = 1;
		for (int i = 0; i < octaves; i++) {
			maxAmplitude += amplitude;
			amplitude = amplitude * persistence;
		}
	}
	
	public float noise(float x, float y, float z){
		float result = 0;
		float a = 1f;
		float f = frequency;
		
		for (int i = 0; i < octaves; i++) {
			// For n in -1..1, 1 - |n| lies in 0..1 and the rescale brings it back to -1..1, e.g. n
			// = 0.25 gives 0.75 * 2 - 1 = 0.5.
			result += ((1. - PMath.abs(noise.noise(x * f, y * f, z * f))) * 2. - 1.) * a;
			f = 2f * f;
			a = a * persistence;
		}
		
		result = result * 0.5f / maxAmplitude;
		
		result = result + 0.5f;
		
		result = min + (max - min) * result;
		
		return result;
	}
}

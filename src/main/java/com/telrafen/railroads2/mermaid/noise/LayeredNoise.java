/*
 * Sums octaves of simplex noise, each at double the previous frequency and weighted by persistence
 * times the previous weight, then maps the total into min..max. The constructor precomputes the
 * weight sum used to normalize.
 */
package com.telrafen.railroads2.mermaid.noise;

public class LayeredNoise {

	private SimplexNoise simplexNoise;
	private int octaves;
	private float frequency;
	private float persistence;
	private float max;
	private float min;	
	
	private float maxAmplitude;
	
	public LayeredNoise(int octaves, float frequency, float persistence, float min, float max) {
		simplexNoise = new SimplexNoise();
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
			result += simplexNoise.noise(x * f, y * f, z * f) * a;
			f = 2f * f;
			a = a * persistence;
		}
		
		// If each sample lies in -1..1, dividing by the weight sum gives -0.5..0.5, which the next
		// line shifts to 0..1.
		result = result * 0.5f / maxAmplitude;
		
		result = result + 0.5f;
		
		result = min + (max - min) * result;
		
		return result;
	}
}

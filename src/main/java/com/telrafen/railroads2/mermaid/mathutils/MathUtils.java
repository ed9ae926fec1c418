/*
 * Static float helpers for blending, easing, clamping and bounds, used by the interpolators and
 * other code.
 */
package com.telrafen.railroads2.mermaid.mathutils;

public class MathUtils {

	public static float mixSmooth(float value1, float value2, float location) {
		// Example: location 0.25 eases to 0.15625 and location 0.5 stays 0.5, so the blend moves
		// slowly near both ends.
		float ratio = smoothstep(0, 1, location);
		return value1 * (1-ratio) + value2 * ratio;
	}
	
	public static float smoothstep(float edge0, float edge1, float x) {
		float tmp = clamp((x - edge0) / (edge1 - edge0), 0, 1);
		// Cubic 3t² - 2t³ of the clamped position, which is 0 at edge0, 1 at edge1, and flat at
		// both.
		return tmp * tmp * (3 - (2 * tmp));
	}
	
	public static float linearstep(float edge0, float edge1, float x) {
		return clamp((x - edge0) / (edge1 - edge0), 0, 1);
	}
	
	//hardcoded clamp...
	public static float clamp(float a, float min, float max) {
		if (a < min) {
			a = min;
		} else if (a > max) {
			a = max;
		}
		return a;
	}
	
	public static final float PI = 3.1415927f;
	
	public static float epsilon() {
		return 1.0e-19f;
	}
	
	public static float infinity() {
		return 1000 * 10000f;
	}

	public static float max(float a, float b) {
		if (a > b) {
			return a;
		} else {
			return b;
		}
	}
	
	public static float min(float a, float b) {
		if (a <= b) {
			return a;
		} else {
			return b;
		}
	}
	
	/**
	 * k outside 0..1 returns the nearer endpoint, so mix(10, 30, 1.5) gives 30 and mix(10, 30,
	 * -0.2) gives 10.
	 */
	public static float mix(float a, float b, float k) {
		if (k < 0) {
			return a;
		} else if (k > 1) {
			return b;
		} else {
			return a * (1-k) + b * k;
		}
	}
}

/*
 * Float versions of java.lang.Math functions, plus random numbers and UUID strings; most methods
 * narrow Math's double result to float.
 */
package com.telrafen.pmermaid.math;

import java.util.UUID;

public final class PMath {

	private PMath() {
	}

	public static float abs(float a) {
		return Math.abs(a);
	}

	public static float atan2(float y, float x) {
		return (float)Math.atan2(y, x);
	}

	public static float ceil(float a) {
		return (float)Math.ceil(a);
	}

	public static float cos(float a) {
		return (float)Math.cos(a);
	}

	public static float floor(float a) {
		return (float)Math.floor(a);
	}

	/**
	 * Unlike %, the result takes the sign of b: floorMod(-1, 4) is 3.
	 */
	public static int floorMod(int a, int b) {
		return Math.floorMod(a, b);
	}

	public static float pow(float a, float b) {
		return (float)Math.pow(a, b);
	}

	/**
	 * In [0, 1).
	 */
	public static float random() {
		return (float)Math.random();
	}

	public static String randomUUID() {
		return UUID.randomUUID().toString();
	}

	public static float round(float a) {
		// Math.round on a float returns an int, so the result is whole; halves go up, so -2.5
		// gives -2.
		return Math.round(a);
	}

	public static float sin(float a) {
		return (float)Math.sin(a);
	}

	public static float sqrt(float a) {
		return (float)Math.sqrt(a);
	}

	public static float tan(float a) {
		return (float)Math.tan(a);
	}
}

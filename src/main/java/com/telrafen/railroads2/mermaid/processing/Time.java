/*
 * Static microsecond clock: microTime counts from the origin set by init, so init comes first, and
 * dMicroTime measures since its previous call, its first call since zero.
 */
package com.telrafen.railroads2.mermaid.processing;

import com.telrafen.pmermaid.ptime.PTime;

public class Time {

	public static long startTime;
	public static long lastTime;
	
	
	public static void init() {
		startTime = PTime.nanoTime();
	}
	
	public static int microTime() {
		return (int)((PTime.nanoTime() - startTime) / 1000);
	}
	
	public static int dMicroTime() {
		long time = PTime.nanoTime();
		long delta = time - lastTime;
		lastTime = time;
		return (int)(delta / 1000.);
	}
}

/*
 * Adds each compute step to elapsed; isTriggered is true once elapsed strictly exceeds duration,
 * trigger jumps past it, and reset restarts from zero.
 */
package com.telrafen.railroads2.mermaid.timer;

public class Timer {

	private float elapsed;
	
	private float duration;
	
	public Timer(float duration) {
		this.duration = duration;
	}
	
	public void setDuration(float duration) {
		this.duration = duration;
	}
	
	public boolean isTriggered() {
		return elapsed > duration;
	}
	
	public void reset() {
		elapsed = 0;
	}
	
	public void compute(float dt) {
		elapsed += dt;
	}
	
	public void trigger() {
		elapsed = duration + 1;
	}
}

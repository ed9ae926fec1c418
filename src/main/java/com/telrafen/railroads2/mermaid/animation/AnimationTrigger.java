/*
 * Fires once each time playback moves past a timestamp: compute tracks which side of it the time
 * is on, and a caller checks shouldProcess and then calls process to consume the event.
 */
package com.telrafen.railroads2.mermaid.animation;

public class AnimationTrigger {

	private boolean processed;
	private boolean triggered;
	
	private float timestamp;
	
	public AnimationTrigger (float t) {
		timestamp = t;
		
	}
	
	public void setTriggered(boolean triggered) {
		this.triggered = triggered;
	}

	public boolean isTriggered() {
		return triggered;
	}

	public void compute (float t) {
		
		// Moving back before the timestamp, as when a repeating player wraps, re-arms the trigger.
		if (t < timestamp) triggered = false;
		
		// At exactly the timestamp neither branch runs, so the state stays as it was.
		if (t > timestamp) {
			if (!triggered) {
				// Only the switch into the triggered state clears processed, so shouldProcess
				// turns true once per pass.
				processed = false;
			}
			triggered = true;
		}
		
	}
	
	
	
	public boolean shouldProcess () {
		
		return (triggered && !processed);
	}
	
	public void process () {
		
		processed = true;
	}
	
	
}

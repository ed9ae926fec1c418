/*
 * Advances a playback clock in microseconds, wrapping it when repeating or clamping it and setting
 * the ended flag otherwise, then passes the new time to any registered triggers. Duration comes
 * from frame count and frame rate, and getCurrentFrame maps the time back to a fractional frame.
 */
package com.telrafen.railroads2.mermaid.animation;

import com.telrafen.pmermaid.ptypes.ArrayObject;

public class AnimationPlayer {

	// duration should be in µs
	private float time;
	private float framesNb;
	private float frameDuration;
	private float duration;
	private float speed;
	private boolean repeat;
	
	private boolean ended;
	
	private ArrayObject triggers;
	
	public AnimationPlayer (float fps, int frames) {
		framesNb = frames;
		// Example: 25 fps gives 40000 µs per frame, so 50 frames last 2,000,000 µs.
		frameDuration = 1000000.0f/fps;
		duration = framesNb * frameDuration;
		speed = 1.0f;
		repeat = true;
		
		ended = false;
		
		triggers = null;
	}
	
	
	public void setRepeat (boolean repeat) {
		
		this.repeat = repeat;
	}
	
	public void setSpeed (float speed) {
		
		this.speed = speed;
	}
	
	public void setTime (float time) {
		
		this.time = time;
	}
	
	
	public float getDuration () {
		
		return duration;
	}
	
	public void restart() {
		ended = false;
		time = 0.0f;
	}	
	
	public boolean isEnded () {
		
		return ended;
	}
	
	
	public void compute (float delta) {
		
		// delta must be in microseconds like duration; speed scales it, so 2.0 plays twice as
		// fast.
		time += speed * delta;
		
		if (repeat) {
			// A loop rather than one subtraction also handles a delta spanning several durations.
			while (time >= duration) {
				time -= duration;
			}
		} else {
			if (time >= duration) {
				time = duration;
				ended = true;
			}
		}
		
		
		// Triggers see the wrapped or clamped time, so wrapping back before a trigger's timestamp
		// re-arms it.
		if (triggers != null) {
			AnimationTrigger trigger;
			for (int i = 0; i < triggers.size(); i++) {
				trigger = (AnimationTrigger) triggers.get(i);
				trigger.compute(time);
			}
		}
		
		
	}
	
	
	public void addTrigger (AnimationTrigger t) {
		
		if (triggers == null) {
			triggers = new ArrayObject();
		}
		triggers.add(t);
	}
	
	public float getCurrentFrame () {
		
		// Example: 50 frames over 2,000,000 µs at time 500,000 gives frame 12.5.
		return framesNb * time/duration;
	}
	
}

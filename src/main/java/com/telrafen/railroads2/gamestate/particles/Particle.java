/*
 * Holds one smoke particle that a pool reuses: init resets every field, compute moves it by its
 * speed and the wind and grows it, and isActive says when it is finished. getColor works out the
 * alpha from age, with a short fade in and a long fade out, and applies a further fade once fade
 * has been called. fadeTime only grows while fading, so an unfaded particle dies only by age.
 */
package com.telrafen.railroads2.gamestate.particles;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.types.Color;

public class Particle {
	
	private boolean emit;
	private float age;
	
	private float maxAge;
	private float size;
	private float speed;
	
	private float growth;
	
	/**
	 * Stored for callers through setDepth and getDepth; the particle does not use it itself.
	 */
	private float depth;
	
	private Vector position;
	private Vector speedDirection;
	
	private Vector windSpeed;
	private Color color;
	
	private float fadeTime;
	private float maxFadeTime;
	private boolean fading;
	
	public boolean hasEmit() {
		return emit;
	}
	
	public float getAge() {
		return age;
	}
	
	/**
	 * Position, direction and color are allocated once so init can overwrite them in place on
	 * every reuse.
	 */
	public Particle() {
		position = new Vector();
		speedDirection = new Vector();
		color = new Color();
	}
	
	public void init(float initAge, float maxAge, Vector startPosition, float size, Vector startDirection, float speed, float growth, Color color, Vector wind, boolean emit) {
		position.set(startPosition);
		this.size = size;
		speedDirection.set(startDirection);
		
		windSpeed = new Vector(wind);
		// Scaled down so the wind can be added once per unit of elapsed time in compute.
		windSpeed.multiply(0.000002f);
		
		this.speed = speed;
		this.growth = growth;
		
		this.age = initAge;
		this.maxAge = maxAge;
		
		fading = false;
		fadeTime = 0.0f;
		// A fade lasts 400,000 units of elapsed time.
		maxFadeTime = 400000.0f;
		
		this.color.set(color);
		
		this.emit = emit;
	}
	
	public boolean isFading() {
		return fading;
	}
	
	public void fade() {
		fading = true;
		fadeTime = 0.0f;
	}
	
	public void compute(float elapsedTime) {
		age += elapsedTime;
		
		// A negative speed is clamped to zero so a particle never moves against its direction.
		if (speed < 0.0f) {
			speed = 0.0f;
		}
		
		position.addMulti2(position, speedDirection, speed * elapsedTime);
		
		position.addMulti2(position, windSpeed, elapsedTime);
		
		size += growth * elapsedTime;
		
		if (fading) {
			fadeTime += elapsedTime;
		}
	}
	
	public boolean isActive() {
		// A fading particle ends as soon as its fade is done, even if it is still younger than
		// maxAge.
		if (fadeTime > maxFadeTime) {
			return false;
		}
		if (age < maxAge) {
			return true;
		}
		
		return false;
	}
	
	public Vector getPosition() {
		return position;
	}
	
	public float getSize() {
		return size;
	}
	
	/**
	 * Also works with from greater than to, which gives a falling curve.
	 */
	private float smoothstep(float from, float to, float x) {
		float t = clamp((x - from) / (to - from), 0.0f, 1.0f);
		return t * t * (3.0f - 2.0f * t);
	}
	
	public Color getColor() {
		float newAlpha = 1.0f;
		float signaAge = age / maxAge;
		// Alpha rises over the first 2% of life and then falls to zero at maxAge; at age / maxAge
		// of 0.51 the falling curve gives t = 0.5 and an alpha of 0.5.
		if (signaAge < 0.02f) {
			newAlpha = smoothstep(0.0f, 0.02f, signaAge);
		} else {
			newAlpha = smoothstep(1.0f, 0.02f, signaAge);
		}
		

		if (fading) {
			newAlpha = newAlpha * smoothstep(1.0f, 0.0f, fadeTime / maxFadeTime);
		}
		
		// Alpha is written into the particle's own color on every call, and that same object is
		// returned.
		color.setA(newAlpha * 255.0f);
		return color;
	}
	
	public float getDepth() {
		return depth;
	}
	
	public void setDepth(float val) {
		depth = val;
	}
	
	private float clamp(float x, float minVal, float maxVal) {
		if (x > maxVal) {
			return maxVal;
		}
		if (x < minVal) {
			return minVal;
		}
		return x;
	}
	
}

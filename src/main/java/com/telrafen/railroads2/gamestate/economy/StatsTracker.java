/*
 * One floating indicator shown at a map position. set() fills it with a type key, the amount as
 * text and a sign flag, and restarts its age; compute() ages it, and it stays active while its age
 * is below maxAge. The initial age is above maxAge, so a new tracker stays inactive until set() is
 * called.
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.ptypes.Vector;

public class StatsTracker {

	private String type, value;
	private boolean added;
	private Vector position;
	private float age, maxAge;
	private int dec;
	private boolean shouldShowValue;

	public StatsTracker() {
		position = new Vector();
		age = 1000000000;
		maxAge = 1000000;
	}

	public void set(String type, int n, boolean incr, Vector position, int dec, boolean shouldShowValue) {
		this.type = type;
		this.added = incr;
		value = ""+n;
		this.position.set(position);
		age = 0f;
		this.dec = dec;
		this.shouldShowValue = shouldShowValue;
	}
	
	public boolean showValue() {
		return shouldShowValue;
	}
	
	public String getType() {
		return type;
	}
	
	public Vector getPosition() {
		return position;
	}
	
	public float getAge() {
		return age;
	}
	
	public String getValue() {
		return value;
	}
	
	public boolean isAdded() {
		return added;
	}
	
	public void compute(float elapsed) {
		age += elapsed;
	}
	
	public boolean isActive() {
		return age < maxAge;
	}

	public float getMaxAge() {
		return maxAge;
	}
	
	public int getDec() {
		return dec;
	}
}

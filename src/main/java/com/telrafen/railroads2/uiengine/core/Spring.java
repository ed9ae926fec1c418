/*
 * Damped spring that moves a value toward a target in steps of compute(time). setValue jumps there
 * at once, setTarget starts motion, and the spring rests once it reaches the target.
 */
package com.telrafen.railroads2.uiengine.core;

import com.telrafen.pmermaid.math.PMath;

public class Spring {

	private float pos;
	private float destination;
	private float speed;
	private float acceleration;
	private float stiffness;
	private float damping;
	private float distance;
	private boolean rested;
	
	public Spring() {
		stiffness = 2.5e-10f;
		damping = 2.96e-5f;
		rested = true;
	}
	
	public Spring(float stiffness, float damping) {
		// Parameters are scaled, so the no-argument defaults equal stiffness 2500 and damping
		// 29600 passed through this constructor.
		this.stiffness = 1.0e-13f * stiffness;
		this.damping = 1.0e-9f * damping;
		rested = true;
	}
	
	public void setDamping(float damping) {
		this.damping = 1.0e-9f * damping;
	}
	
	public void setValue(float value) {		
		// changing the value manually resets the destination and rests the spring
		pos = value;
		destination = value;
		rested = true;
	}
	
	public void setTarget(float target) {
		destination = target;
		// Speed is kept, so retargeting a moving spring carries its velocity.
		distance = pos - destination;
		
		if (distance == 0.0f)
			rested = true;
		else
			rested = false;
	}
	
	public void reset() {
		acceleration = 0.0f;
		speed = 0.0f;
	}
	
	public float getValue() {
		return pos;
	}
	
	public float getTarget() {
		return destination;
	}
	
	public boolean isRested() {
		return rested;
	}
	
	private float getForce(float distance, float speed) {
		float spring = -stiffness * distance;
		float force = -damping * speed;
		return spring + force;
	}
	
	public void compute(float time) {
		
		if (rested)
			return;
		
		distance = pos - destination;
		
		if (distance == 0.0f)
			rested = true;
		else
			rested = false;
		
		// Speed is updated before position. From pos 100, target 0, speed 0 and time 1000 with
		// default stiffness, acceleration is -2.5e-8, speed -2.5e-5 and pos 99.975.
		acceleration = getForce(distance, speed);
		speed = speed + acceleration * time;
		pos = pos + speed * time;
		
		// A spring that is close enough and barely accelerating snaps to the target; rested is set
		// only on the next call, when distance is 0.
		if (PMath.abs(pos - destination) < 0.1f && PMath.abs(acceleration) < 1.0e-8f) {
			acceleration = 0.0f;
			speed = 0.0f;
			pos = destination;
		}
	}
	
}

/*
 * Drives a continuous emitter from a ParticleManager as chimney smoke, with the type string
 * picking a grey color. Each compute toggles emission with the pause state, applies the sky's
 * wind, and swings dispersion and speed with a slow sine. stop hands the emitter back to the
 * manager for removal.
 */
package com.telrafen.railroads2.gamestate.particles;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.types.Color;

public class EmitterControllerChimney {

	private Emitter emitter;
	private float emitSpeedRatio;
	/**
	 * Sine phase; it grows by dt * 0.00001, so for example dt 157080 adds about 1.571, where sin
	 * is about 1.
	 */
	private float emitSpeedRatioTime;
	
	private float dispersion;
	private float emitSpeed;
	
	private Sky sky;
	
	public EmitterControllerChimney(ParticleManager particleManager, Vector position, String type) {
		this.sky = particleManager.getSky();
		this.emitter = particleManager.makeEmitterContinuous(type, 6.0f);
		this.dispersion = this.emitter.getDispersion();
		this.emitSpeed = this.emitter.getEmitSpeed();
		if (type.equals("chimney2")) {
			this.emitter.setColor(new Color(255.0f, 255.0f, 255.0f, 0.0f));
		}
		else if (type.equals("chimney3")) {
			this.emitter.setColor(new Color(150.0f, 150.0f, 150.0f, 0.0f));
		}
		else if (type.equals("chimney4")) {
			this.emitter.setColor(new Color(70.0f, 70.0f, 70.0f, 0.0f));
		}
		else {
			this.emitter.setColor(new Color(200.0f, 200.0f, 200.0f, 0.0f));
		}
		this.emitter.start();
		this.emitter.setPosition(position);
	}
	
	public void compute(float dt, boolean paused) {
		if (paused) {
			this.emitter.stop();
		}
		else {
			this.emitter.start();
		}
		
		emitSpeedRatioTime += dt * 0.00001f;
		this.emitSpeedRatio = 1.0f + 0.3f * PMath.sin(emitSpeedRatioTime);
		
		// Scales the values captured at construction rather than the current ones, so the swing
		// stays between 0.7 and 1.3 times the base and never compounds.
		this.emitter.setDispersion(this.dispersion * this.emitSpeedRatio);
		this.emitter.setEmitSpeed(this.emitSpeed * this.emitSpeedRatio);
		this.emitter.setWindDirection(this.sky.getWindDirection());
	}

	public void stop(ParticleManager particleManager) {
		particleManager.remove(this.emitter);
	}
}

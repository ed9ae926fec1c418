/*
 * Produces electric sparks through a single burst emitter whose bursts are driven by the supplied
 * burst controller. Every call passes straight to that emitter, and idle, stop and reset all just
 * stop it.
 */
package com.telrafen.railroads2.gamestate.particles;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.types.Color;

public class EmitterControllerElectric implements EmitterController {
	
	private EmitterBurst emitter;

	public EmitterControllerElectric(ParticleManager particleManager, EmitterBurstController emitterBurstController) {
		// The manager builds the burst emitter with a duration of 1,000,000 and a count of 10,
		// loads the sparks template and registers it, so clear must remove it.
		emitter = particleManager.makeEmitterBurst("sparks", 30, emitterBurstController);
		
		new Color(100.0f, 100.0f, 100.0f, 0.0f);

		reset();
	}
	
	@Override
	public void clear(ParticleManager particleManager) {
		emitter.clear();
		particleManager.remove(emitter);
	}

	@Override
	public void reset() {
		emitter.stop();
	}

	@Override
	public void start() {
		emitter.start();
	}

	@Override
	public void idle() {
		emitter.stop();
	}

	@Override
	public void stop() {
		emitter.stop();
	}

	@Override
	public void setPosition(Vector position) {
		emitter.setPosition(position);
	}

	@Override
	public Vector getCenter() {
		return emitter.getCenter();
	}

	@Override
	public float getRadius() {
		return emitter.getRadius();
	}

	/**
	 * No per-frame work is done here; burst timing belongs to the burst emitter and its
	 * controller.
	 */
	@Override
	public void compute(float elapsed) {
		//nothing
	}

	@Override
	public void setPowered(boolean value) {
		//nothing
	}

}

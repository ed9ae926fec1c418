/*
 * Combines a diesel and an electric controller and sends each call to one or both of them
 * according to the powered flag. setPowered only stores the flag, so a change takes effect on the
 * next start, idle or compute call. Both children share the same position.
 */
package com.telrafen.railroads2.gamestate.particles;

import com.telrafen.pmermaid.ptypes.Vector;

public class EmitterControllerDual implements EmitterController {
	
	private EmitterControllerDiesel emitterDiesel;
	private EmitterControllerElectric emitterElectric;
	
	private boolean powered;
	
	public EmitterControllerDual(ParticleManager particleManager, EmitterBurstController emitterBurstController) {
		emitterDiesel = new EmitterControllerDiesel(particleManager);
		emitterElectric = new EmitterControllerElectric(particleManager, emitterBurstController);
	}
	
	@Override
	public void clear(ParticleManager particleManager) {
		emitterDiesel.clear(particleManager);
		emitterElectric.clear(particleManager);
	}

	@Override
	public void reset() {
		emitterDiesel.reset();
		emitterElectric.reset();
	}

	@Override
	public void start() {
		// The diesel controller is stopped and reset while powered, so its starting phase plays
		// again when power is dropped.
		if (powered) {
			emitterElectric.start();
			
			emitterDiesel.stop();
			emitterDiesel.reset();
		} else {
			emitterElectric.stop();
			
			emitterDiesel.start();
		}
	}

	@Override
	public void idle() {
		if (powered) {
			emitterDiesel.stop();
			
			emitterElectric.idle();
		} else {
			emitterDiesel.idle();
			
			emitterElectric.stop();
		}
	}

	@Override
	public void stop() {
		emitterDiesel.stop();
		emitterElectric.stop();
	}

	@Override
	public void setPosition(Vector position) {
		emitterDiesel.setPosition(position);
		emitterElectric.setPosition(position);
	}

	/**
	 * Center and radius always come from the diesel running emitter, whatever the power state.
	 */
	@Override
	public Vector getCenter() {
		return emitterDiesel.getCenter();
	}

	@Override
	public float getRadius() {
		return emitterDiesel.getRadius();
	}

	@Override
	public void compute(float elapsed) {
		// Only the active mode is advanced, so the diesel startTime does not grow while powered.
		if (!powered) {
			emitterDiesel.compute(elapsed);
		}
		if (powered) {
			emitterElectric.compute(elapsed);
		}
	}

	@Override
	public void setPowered(boolean value) {
		powered = value;
	}

}

/*
 * Drives diesel exhaust with two continuous emitters: a starting emitter shown while startTime is
 * below 2.0, then a running emitter whose dispersion and emit speed swell and shrink over time.
 * compute advances startTime, the oscillation phase and the wind on both emitters each frame.
 * start only picks an emitter from the current startTime, so it must be called again after compute
 * has pushed startTime past 2.0 for the handover to happen. idle and reset set startTime back to
 * zero, so the next start shows the starting emitter again.
 */
package com.telrafen.railroads2.gamestate.particles;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.types.Color;

public class EmitterControllerDiesel implements
		EmitterController {
	
	private Sky sky;
	
	private boolean started = false;
	private Emitter emitterStarting;
	private Emitter emitterRunning;
	
	private float startTime;
	
	/**
	 * Multiplier between 0.8 and 1.2 applied to the running emitter's base dispersion and emit
	 * speed.
	 */
	private float emitSpeedRatio;
	private float emitSpeedRatioTime;
	
	/**
	 * Base values are read once from the running emitter so each frame scales the same base and
	 * the oscillation does not compound.
	 */
	private float dispersion;
	private float emitSpeed;
	
	public EmitterControllerDiesel(ParticleManager emitterManager) {
		this.sky = emitterManager.getSky();
		// Both emitters are registered with the manager on creation, which is why clear has to
		// remove them again.
		emitterStarting = emitterManager.makeEmitterContinuous("engine1", 30);
		emitterRunning = emitterManager.makeEmitterContinuous("engine3", 30);
		
		dispersion = emitterRunning.getDispersion();
		emitSpeed = emitterRunning.getEmitSpeed();
		
		Color defaultColor = new Color(100.0f, 100.0f, 100.0f, 0.0f);
		emitterStarting.setColor(defaultColor);
		emitterRunning.setColor(defaultColor);
		
		reset();
	}
	
	@Override
	public void clear(ParticleManager particleManager) {
		emitterStarting.clear();
		emitterRunning.clear();
		particleManager.remove(emitterStarting);
		particleManager.remove(emitterRunning);
	}
	
	@Override
	public void reset() {
		started = false;
		startTime = 0.0f;
		emitterRunning.stop();
		emitterStarting.stop();
	}
	
	@Override
	public void start() {
		// Example: with elapsed time of 16,000 per frame, compute adds 0.016 to startTime, so the
		// running emitter takes over on the first start call after 125 frames.
		if (startTime < 2.0f) {
			if (!emitterStarting.isEnable()) {
				emitterStarting.start();
			}
			if (emitterRunning.isEnable()) {
				emitterRunning.stop();
			}
		} else {
			if (emitterStarting.isEnable()) {
				emitterStarting.stop();
			}
			if (!emitterRunning.isEnable()) {
				emitterRunning.start();
			}
		}
	}
	
	@Override
	public void idle() {
		startTime = 0.0f;
		emitterStarting.stop();
		emitterRunning.stop();
	}
	
	@Override
	public void stop() {
		emitterRunning.stop();
		emitterStarting.stop();
	}
	
	@Override
	public void setPosition(Vector position) {
		emitterRunning.setPosition(position);
		emitterStarting.setPosition(position);
	}
	
	@Override
	public Vector getCenter() {
		return emitterRunning.getCenter();
	}
	
	@Override
	public float getRadius() {
		return emitterRunning.getRadius();
	}
	
	@Override
	public void compute(float elapsedTime) {
		startTime += elapsedTime / 1000000.0f;
		
		// The phase grows by 0.16 radians for an elapsed time of 16,000, and the sine keeps the
		// ratio between 0.8 and 1.2.
		emitSpeedRatioTime += elapsedTime * 0.00001f;
		emitSpeedRatio = 1.0f + PMath.sin(emitSpeedRatioTime) * 0.2f;
		
		emitterRunning.setDispersion(dispersion * emitSpeedRatio);
		emitterRunning.setEmitSpeed(emitSpeed * emitSpeedRatio);
		
		emitterRunning.setWindDirection(sky.getWindDirection());
		emitterStarting.setWindDirection(sky.getWindDirection());
	}

	/**
	 * Power makes no difference to diesel smoke; switching on power is handled by the dual
	 * controller.
	 */
	@Override
	public void setPowered(boolean value) {
		//nothing
	}

}

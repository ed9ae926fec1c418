/*
 * Drives steam smoke with an idling emitter and a running emitter, switching between them on start
 * and idle. The checks on isEnable mean repeated calls do nothing until the other state has been
 * entered. compute fades the running emitter's color from dark grey to white as startTime grows,
 * and makes its dispersion and emit speed oscillate around base values read at construction. Wind
 * direction from the sky is copied to both emitters every frame.
 */
package com.telrafen.railroads2.gamestate.particles;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.mermaid.types.Color;

public class EmitterControllerSteam implements EmitterController {
	
	private Sky sky;
	
	private boolean started = false;
	private Emitter emitterIdling;
	private Emitter emitterRunning;
	
	private float startTime;
	
	private float emitSpeedRatio;
	private float emitSpeedRatioTime;
	
	private float dispersion;
	private float emitSpeed;
	
	/**
	 * Working color rewritten each frame by compute and then handed to the running emitter.
	 */
	private Color color;
	private Color startColor;
	private Color runningColor;
	
	public EmitterControllerSteam(ParticleManager emitterManager) {
		this.sky = emitterManager.getSky();
		emitterIdling = emitterManager.makeEmitterContinuous("engine2", 30);
		emitterRunning = emitterManager.makeEmitterContinuous("engine1", 30);
		
		dispersion = emitterRunning.getDispersion();
		emitSpeed = emitterRunning.getEmitSpeed();
		
		color = new Color();
		startColor = new Color(100.0f, 100.0f, 100.0f, 0.0f);
		runningColor = new Color(255.0f, 255.0f, 255.0f, 0.0f);

		reset();
	}
	
	@Override
	public void clear(ParticleManager particleManager) {
		emitterIdling.clear();
		emitterRunning.clear();
		particleManager.remove(emitterIdling);
		particleManager.remove(emitterRunning);
	}
	
	/**
	 * Only the running emitter is stopped; the idling emitter keeps whatever state it had.
	 */
	@Override
	public void reset() {
		started = false;
		emitterRunning.stop();
	}
	
	@Override
	public void start() {
		// startTime goes back to zero only on the switch into running, so the color fade starts
		// again each time the engine starts.
		if (!emitterRunning.isEnable()) {
			startTime = 0.0f;
			emitterRunning.start();
			
			emitterIdling.stop();
		}
	}
	
	@Override
	public void idle() {
		// Idling does not touch startTime; it is reset only when start next switches to the
		// running emitter.
		if (!emitterIdling.isEnable()) {
			emitterRunning.stop();
			
			emitterIdling.start();
		}
	}
	
	@Override
	public void stop() {
		emitterRunning.stop();
		emitterIdling.stop();
	}
	
	@Override
	public void setPosition(Vector position) {
		emitterRunning.setPosition(position);
		emitterIdling.setPosition(position);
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
		
		// The blend factor is smoothstep over startTime / 4 between 0.5 and 1, so the fade runs
		// while startTime goes from 2 to 4; at 3 the input is 0.75 and the factor is 0.5.
		Color.interp(color, startColor, runningColor, MathUtils.smoothstep(0.5f, 1.0f, startTime / 4.f));
		
		emitSpeedRatioTime += elapsedTime * 0.00001f;
		// Same oscillation as the diesel controller: the ratio stays between 0.8 and 1.2.
		emitSpeedRatio = 1.0f + PMath.sin(emitSpeedRatioTime) * 0.2f;
		
		emitterRunning.setColor(color);
		
		emitterRunning.setDispersion(dispersion * emitSpeedRatio);
		emitterRunning.setEmitSpeed(emitSpeed * emitSpeedRatio);
		
		emitterRunning.setWindDirection(sky.getWindDirection());
		emitterIdling.setWindDirection(sky.getWindDirection());
	}

	@Override
	public void setPowered(boolean value) {
		//nothing
	}

}

/*
 * Drives a smoke stack's two continuous emitters, one for idling and one for running, switching
 * which is enabled and animating the running one. start, idle and stop toggle the pair; compute,
 * called per frame, fades the running color from grey to white and pulses its spread and speed;
 * clear detaches both from the particle manager.
 */
package com.telrafen.railroads2.gamestate.particles;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.mermaid.types.Color;

public class EmitterControllerSmokeStack
{		
	private Emitter emitterIdling;
	private Emitter emitterRunning;
	
	private float dispersion;
	private float emitSpeed;
	
	private Color color;
	private Color startColor;
	private Color runningColor;
	
	private boolean started = false;
	
	private float startTime;
	
	private float emitSpeedRatioTime;
	private float emitSpeedRatio;
	
	
	public EmitterControllerSmokeStack(ParticleManager manager, String shaderName)
	{
		super();
		
		emitterIdling = manager.makeEmitterContinuous("engine2", 30f);
		emitterRunning = manager.makeEmitterContinuous("engine1", 30f);
		
		// Base values are captured once so compute scales them without compounding the pulse.
		dispersion = emitterRunning.getDispersion();
		emitSpeed = emitterRunning.getEmitSpeed();
		
		color = new Color();
		startColor = new Color(100f, 100f, 100f, 0f);
		runningColor = new Color(255f, 255f, 255f, 0f);
		
		reset();
	}
	
	
	public void clear(ParticleManager particleManager)
	{
		emitterIdling.clear();
		emitterRunning.clear();
		
		particleManager.remove(emitterIdling);
		particleManager.remove(emitterRunning);
	}
	
	
	public void reset()
	{
		started = false;
		emitterRunning.stop();
	}
	
	public void start()
	{
		// startTime is reset only when the running emitter is off, so repeated calls don't restart
		// the color fade.
		if (!emitterRunning.isEnable())
		{	
			startTime = 0;
			
			emitterRunning.start();
			emitterIdling.stop();
		}
	}
	
	public void idle()
	{
		if (!emitterIdling.isEnable())
		{	
			emitterRunning.stop();
			emitterIdling.start();
		}
	}

	
	public void stop()
	{
		emitterRunning.stop();
		emitterIdling.stop();
	}

	
	public void setPosition(Vector position)
	{
		emitterRunning.setPosition(position);
		emitterIdling.setPosition(position);
	}

	
	public Vector getCenter()
	{
		return emitterRunning.getCenter();
	}

	
	public float getRadius()
	{
		return emitterRunning.getRadius();
	}

	
	public void compute(float frameTime)
	{
		startTime += (frameTime / 1000000f);
		
		// ratio is 0.5 at startTime 2 and 1 at startTime 4, so the color stays at startColor until
		// then and blends to runningColor in between.
		float ratio = startTime / 4f;
		
		Color.interp(color, startColor, runningColor, MathUtils.smoothstep(0.5f, 1.0f, ratio));
	
		// slow sine pulsing of dispersion and emit speed
		emitSpeedRatioTime += (frameTime * 0.00001f);
		// The ratio stays within 0.8 to 1.2; a sine of 0.5 gives 1.1, raising dispersion and speed
		// by 10%.
		emitSpeedRatio = 1f + PMath.sin(emitSpeedRatioTime) * 0.2f;	
		
		emitterRunning.setColor(color);
		emitterRunning.setDispersion(dispersion * emitSpeedRatio);
		emitterRunning.setEmitSpeed(emitSpeed * emitSpeedRatio);
	}
}

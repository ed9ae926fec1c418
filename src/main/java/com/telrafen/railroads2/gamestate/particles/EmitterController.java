/*
 * Contract for objects driving an emitter's lifecycle: start, stop, placement, power state,
 * per-frame compute and cleanup through a ParticleManager.
 */
package com.telrafen.railroads2.gamestate.particles;

import com.telrafen.pmermaid.ptypes.Vector;

public interface EmitterController {

	void start();
	void stop();
	Vector getCenter();
	float getRadius();
	void setPosition(Vector v);
	void setPowered(boolean power);
	
	void clear(ParticleManager particleManager);
	void reset();
	void compute(float dt);
	void idle();
}

/*
 * Common contract for particle emitters: tuning setters and getters, JSON load and file save,
 * per-frame compute and camera depth sort, start/stop switching, and indexed access to live
 * particles for drawing.
 */
package com.telrafen.railroads2.gamestate.particles;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.types.Color;

public interface Emitter {

	void createParticle(float width, float x, float y, float z);
	void clear();
	void load(PJson o);
	void save(String name);
	
	void setPosition(Vector v);
	void setDispersion(float d);
	float getDispersion();
	void setEmitPeriod(float p);
	float getEmitPeriod();
	void setEmitSpeed(float s);
	float getEmitSpeed();
	void setWindDirection(Vector wind);
	void setColor(Color color);
	Vector getCenter();
	float getRadius();
	
	void sort(Camera camera);
	void compute(Camera camera, float dt);
	
	void start();
	void stop();
	boolean isEnable();
	
	int getParticleNb();
	Particle getParticle(int i);
}

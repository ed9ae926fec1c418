/*
 * Owns a fixed pool of reusable particles, the named emitter templates read from JSON, and the
 * list of live emitters. Emitters are built from a template by name, registered here, and then
 * advanced together by compute. Particles are taken from the pool with allocParticle and must be
 * handed back with releaseParticle. clear empties every emitter and drops all of them.
 */
package com.telrafen.railroads2.gamestate.particles;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;

public class ParticleManager {
	private Sky sky;
	private ArrayObject availableParticles;
	private MapObject templates;
	private ArrayObject emitters;
	
	public ParticleManager(Sky sky, PJson particlesJSON)  {
		this.sky = sky;
		
		availableParticles = new ArrayObject();
		// The pool size is fixed from the config; nothing adds more particles later.
		for (int i = 0; i < ConfigManager.getParticlesNb(); i++) {
			availableParticles.add(new Particle());
		}
		
		if (particlesJSON != null) {		
			templates = new MapObject();
		
			PJsonArray templatesJSON = particlesJSON.getArray("particles");
		
			// Templates are keyed by their name field, which is what the makeEmitter methods look
			// up.
			for (int i = 0; i < templatesJSON.size(); i++) {
				PJson json = templatesJSON.getObject(i);
				templates.put(json.getString("name"), json);
			}
		}
		
		emitters = new ArrayObject();
	}
	
	public Sky getSky() {
		return sky;
	}

	public Particle allocParticle() {
		// Takes the last particle so removal is cheap; returns null when the pool is empty, so
		// callers must check for it.
		if (availableParticles.size() > 0) {
			Particle particle = (Particle)availableParticles.get(availableParticles.size() - 1);
			availableParticles.removeAt(availableParticles.size() - 1);
			return particle;
		} else {
			return null;
		}
	}
	
	/**
	 * The pool does not check for duplicates, so each particle must be released only once.
	 */
	public void releaseParticle(Particle particle) {
		availableParticles.add(particle);
	}
	
	public EmitterContinous makeEmitterContinuous(String name, float collisionRadius) {
		EmitterContinous emitter = new EmitterContinous(this, collisionRadius);
		emitter.load((PJson)templates.get(name));
		add(emitter);
		return emitter;
	}
	
	public EmitterBurst makeEmitterBurst(String name, float collisionRadius, EmitterBurstController controller) {
		EmitterBurst emitter = new EmitterBurst(this, collisionRadius, 1000000.0f, 10, controller);
		emitter.load((PJson)templates.get(name));
		add(emitter);
		return emitter;
	}
	
	public void clear() {
		// Each emitter is cleared before the list is emptied.
		for (int i = 0; i < emitters.size(); i++) {
			getEmitter(i).clear();
		}
		
		emitters.clear();
	}
	
	public void add(Emitter emitter) {
		emitters.add(emitter);
	}
	
	public void remove(Emitter emitter) {
		emitters.remove(emitter);
	}
	
	public void compute(Camera camera, float totalTime) {
		
		// totalTime is passed unchanged to each registered emitter.
		for (int i = 0; i < emitters.size(); i++) {
			((Emitter)emitters.get(i)).compute(camera, totalTime);
		}
		
	}
	
	public int getEmitterNb() {
		return emitters.size();
	}
	
	public Emitter getEmitter(int index) {
		return (Emitter)emitters.get(index);
	}

}

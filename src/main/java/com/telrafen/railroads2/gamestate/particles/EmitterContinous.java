/*
 * Emits one particle at a time at a fixed period around a position, using particles pooled by a
 * ParticleManager. compute steps live particles and releases inactive ones. While enabled, it
 * spawns a new particle each time accumulated time passes the current threshold. When the camera
 * cannot see the emitter, all particles are released. sort orders particles by depth after the
 * camera's view-projection, and getParticle reads that order from its end.
 */
package com.telrafen.railroads2.gamestate.particles;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PLocalFile;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.noise.Random;
import com.telrafen.railroads2.mermaid.types.Color;

public class EmitterContinous implements Emitter {

	private ParticleManager particleManager;
	
	private Vector position;
	private Vector emitSpeedDirection;
	private float emitPeriod;
	private float emitSpeed;
	private float growth;
	private float dispersion;
	private float maxAge;
	private float particleSize;
	
	private float emitterSize;
	/**
	 * Time since the last emission, compared against emitTime.
	 */
	private float time;
	/**
	 * Threshold for the next emission. It is 0 at first, so the first enabled visible compute with
	 * positive dt emits at once; after that it equals emitPeriod.
	 */
	private float emitTime;
	
	private ArrayObject particles;
	private float particleDimmer;
	
	private Vector tempVector;
	private Vector tempVector2;
	
	private Vector fpos;
	
	private boolean enable;
	private float radius;
	private Color color;
	
	private Vector windDirection;
	
	public EmitterContinous(ParticleManager manager, float radius) {
		this.fpos = new Vector();
		this.particleManager = manager;
		this.position = new Vector();
		this.emitPeriod = 1875;
		this.emitSpeedDirection = new Vector(0.0f, 1.0f, 0.0f, 0.0f);
		this.emitSpeed = 0.000006f;
		this.growth = 0.0000012f;
		this.dispersion = 0.0000009f;
		this.maxAge = 2000000f;
		this.particleSize = 0.2f;
		
		this.emitterSize = 0.1f;
		this.particles = new ArrayObject();
		this.time = 0.0f;
		this.emitTime = 0.0f;
		
		tempVector = new Vector();
		tempVector2 = new Vector();
		
		this.radius = radius;
		this.color = new Color();
		this.windDirection = new Vector(1.0f, 0.0f, 0.0f, 0.0f);
	}
	
	@Override
	public void clear() {
		while (true) {
			if (this.particles.size() <= 0) {
				break;
			}
			
			Particle p = (Particle)this.particles.get(0);
			this.particles.remove(p);
			particleManager.releaseParticle(p);
		}
		particles.clear();
		// particleManager is null after this, so the emitter cannot be computed or given particles
		// again.
		particleManager = null;
	}
	
	@Override
	public void start() {
		this.enable = true;
	}

	@Override
	public void stop() {
		this.enable = false;
	}

	@Override
	public boolean isEnable() {
		return this.enable;
	}
	
	@Override
	public void setWindDirection(Vector wind) {
		this.windDirection.set(wind);
	}

	@Override
	public void save(String fileName) {
		PJson o = new PJson();
		
		o.putFloat("period", emitPeriod);
		o.putVector("speedDirection", emitSpeedDirection);
		o.putFloat("speed", emitSpeed);
		o.putFloat("maxAge", maxAge);
		o.putFloat("dispersion", dispersion);
		o.putFloat("growth", growth);
		o.putFloat("particleSize", particleSize);
		o.putFloat("emitterSize", emitterSize);
		
		PLocalFile.write(fileName, o.toPrettyJson());
	}

	@Override
	public void load(PJson o) {
		emitPeriod = o.getFloat("period");
		emitSpeedDirection = o.getVector("speedDirection");
		emitSpeed = o.getFloat("speed");
		maxAge = o.getFloat("maxAge");
		dispersion = o.getFloat("dispersion");
		growth = o.getFloat("growth");
		particleSize = o.getFloat("particleSize");
		emitterSize = o.getFloat("emitterSize");
	}

	@Override
	public void setColor(Color color) {
		this.color.set(color);
	}
	
	@Override
	public void setEmitPeriod(float p) {
		emitPeriod = p;
	}

	@Override
	public float getEmitPeriod() {
		return emitPeriod;
	}

	@Override
	public void setPosition(Vector v) {
		this.position.set(v);
	}

	@Override
	public void setDispersion(float d) {
		dispersion = d;
	}

	@Override
	public float getDispersion() {
		return dispersion;
	}

	@Override
	public void setEmitSpeed(float s) {
		emitSpeed = s;
	}

	@Override
	public float getEmitSpeed() {
		return emitSpeed;
	}

	@Override
	public Vector getCenter() {
		return position;
	}

	@Override
	public float getRadius() {
		return radius;
	}

	@Override
	public void createParticle(float width, float x, float y, float z) {
		// A null from allocParticle means no particle is available, and nothing is created.
		Particle particle = particleManager.allocParticle();
		
		if (particle != null) {
			tempVector.set(x, y, z, 1.0f);
			tempVector2.set(this.emitSpeedDirection);
			
			tempVector2.x(tempVector2.x() + Random.randomFloat(-dispersion, dispersion));
			// Unlike the burst emitter, all three axes get random dispersion around
			// emitSpeedDirection.
			tempVector2.y(tempVector2.y() + Random.randomFloat(-dispersion, dispersion));
			tempVector2.z(tempVector2.z() + Random.randomFloat(-dispersion, dispersion));
			
			// particleDimmer goes 0, 0.2 and so on until it passes 1.0, then cycles about 0.5,
			// 0.7, 0.9, scaling maxAge for each new particle.
			float age = this.maxAge * particleDimmer;
			particleDimmer += 0.2f;
			if (particleDimmer > 1.0f) {
				particleDimmer = 0.5f;
			}
			
			particle.init(width, age, tempVector, this.particleSize, tempVector2, emitSpeed, growth, color, windDirection, false);
			particles.add(particle);
		}
	}

	@Override
	public void compute(Camera camera, float dt) {
		// Outside the view test (margin 2.0), nothing is simulated and every particle is returned
		// to the pool.
		if (camera.canView(position, 2.0f)) {
			
			for (int i=0;i<particles.size();i++) {
				Particle particle = (Particle)particles.get(i);
				particle.compute(dt);
				if (!particle.isActive()) {
					particles.remove(particle);
					particleManager.releaseParticle(particle);
					// i-- revisits the slot that now holds the next particle after the removal.
					i--;
				}
			}
			
			time += dt;
			// time resets to 0 rather than subtracting the period, so at most one particle is made
			// per call. With emitPeriod 1875 and dt 1000, time reaches 2000 on the second call,
			// emits and restarts, giving one particle every two calls.
			if (enable && (time > emitTime)) {
				time = 0.0f;
				emitTime = emitPeriod;
				createParticle(0.0f, this.position.x() + Random.randomFloat(-emitterSize, emitterSize), this.position.y(), this.position.z() + Random.randomFloat(-emitterSize, emitterSize));
			}
		}
		else {
			while (true) {
				if (this.particles.size() <= 0) {
					break;
				}
				
				Particle p = (Particle)this.particles.get(0);
				this.particles.remove(p);
				particleManager.releaseParticle(p);
			}
		}
	}

	@Override
	public int getParticleNb() {
		return particles.size();
	}

	@Override
	public Particle getParticle(int i) {
		// Index 0 is the list's last entry, which after sort is the lowest depth.
		return (Particle)particles.get(particles.size() - i - 1);
	}

	@Override
	public void sort(Camera camera) {
		for (int i=0;i<particles.size();i++) {
			Particle particle = getParticle(i);
			camera.getViewProjection().multiplyMV(fpos, particle.getPosition());
			particle.setDepth(fpos.z());
		}
		
		ArrayObject newParticles = new ArrayObject();
		
		// Selection sort by descending depth; each chosen particle gets -1e9 so later rounds skip
		// it.
		for (int j=0;j<particles.size();j++) {
			Particle bestParticle = null;
			float bestDepth = -1e9f;
			
			for (int i=0;i<particles.size();i++) {
				Particle particle = getParticle(i);
				if (particle.getDepth() > bestDepth) {
					bestDepth = particle.getDepth();
					bestParticle = particle;
				}
			}
			
			if (bestParticle != null) {
				newParticles.add(bestParticle);
				bestParticle.setDepth(-1e9f);
			}
		}
		
		particles = newParticles;
	}
}

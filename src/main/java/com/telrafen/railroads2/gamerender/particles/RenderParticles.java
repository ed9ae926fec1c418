/*
 * Draws particles in batches from one vertex and index buffer that load fills with
 * ShaderParticle.particlesNb copies of a particle mesh, each vertex tagged with its copy's slot
 * number. draw culls emitters, computes each particle's view-space position and lit color, and
 * packs particles into two queues, one for emitting particles and one for the rest. render binds
 * the shared buffers and draws every queued batch with the matching texture; synchronize swaps
 * both queues.
 */
package com.telrafen.railroads2.gamerender.particles;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.gamestate.particles.Emitter;
import com.telrafen.railroads2.gamestate.particles.Particle;
import com.telrafen.railroads2.gamestate.particles.ParticleManager;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.meshutils.FileMesh;
import com.telrafen.railroads2.mermaid.meshutils.IndexBufferManager;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.meshutils.VertexBufferManager;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueue;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.mermaid.types.Color;
import com.telrafen.railroads2.shaders.ShaderParticle;

public class RenderParticles {

	private IndexBufferManager ibm;
	private VertexBufferManager vbm;
	private ShaderParticle shaderParticle;
	private Texture textureParticles;
	private Texture textureParticlesEmit;
	private int indicesNb;

	private Mesh quad;
	
	/**
	 * These scratch objects are reused for every particle in draw, so draw must not run
	 * concurrently on one instance.
	 */
	private Vector temp = new Vector();
	private Color color = new Color();
	private Color tempColor = new Color();
	
	private SwappingQueue queueParticle = new SwappingQueue(new RenderParticle());
	private SwappingQueue queueParticleEmit = new SwappingQueue(new RenderParticle());
	
	private Matrix tempMatrix = new Matrix();
	private Matrix tempMatrix2 = new Matrix();

	public void load(ResourcePool resourcePool) {
		shaderParticle = new ShaderParticle(resourcePool);
		textureParticles = resourcePool.createTexture(true, 1);
		textureParticles.load("particles/particles1.png");
		textureParticlesEmit = resourcePool.createTexture(true, 1);
		textureParticlesEmit.load("particles/particlesEmit1.png");

		FileMesh particle = new FileMesh();
		particle.load("particles/smoke1.me");

		indicesNb = particle.getIndicesNb();

		// Sizes the buffer for every vertex of every copy, each with one extra float at four bytes
		// per float; the last argument is that per-vertex float count.
		vbm = new VertexBufferManager(resourcePool, particle.getVerticesNb() * (particle.getVertexSize() + 1) * (ShaderParticle.particlesNb ) * 4, particle.getVertexSize() + 1);
		ibm = new IndexBufferManager(resourcePool, particle.getIbSize() * (ShaderParticle.particlesNb ));

		ArrayFloat af = new ArrayFloat(particle.getVerticesNb() * (particle.getVertexSize() + 1));

		int index = 0;

		// Copies the mesh vertices once, leaving one empty float after each vertex for the slot
		// number.
		for(int v = 0; v < particle.getVerticesNb(); v++) {
			for(int j = 0; j < particle.getVertexSize(); j++) {
				af.set(index, particle.getVertices().get((particle.getVertexSize() * v) + j));
				index++;
			}

			index++;
		}

		// Each pass rewrites only the trailing float of each vertex with p, stepping over the
		// copied data, then appends the array as copy p.
		for(int p = 0; p < ShaderParticle.particlesNb ; p++) {

			index = 0;
			for(int v = 0; v < particle.getVerticesNb(); v++) {
				for(int j = 0; j < particle.getVertexSize(); j++) {
					index++;
				}

				af.set(index, p);
				index++;
			}

			int pos = vbm.add(af);
			// Dividing pos by the vertex size in bytes gives the copy's first vertex, which
			// offsets its indices: with a 24-byte stride, pos 2400 means vertex 100.
			ibm.add(particle.getIndices(), pos / ((particle.getVertexSize() + 1) * 4));
		}

		// attribute location, component count
		vbm.addVertexAttribute(0, 3);
		vbm.addVertexAttribute(1, 2);
		vbm.addVertexAttribute(2, 1);
		
		quad = new Mesh(particle.getIndicesNb() * (ShaderParticle.particlesNb), 0);
	}
	
	public void draw(boolean sleep, Camera camera, ParticleManager particleManager, Sky sky) {
		queueParticle.reset();
		queueParticleEmit.reset();

		// The queues are reset before this return, so a sleeping frame queues nothing.
		if(sleep) {
			return;
		}
		
		RenderParticle render = null;
		RenderParticle renderEmit = null;
		
		for(int e = 0; e < particleManager.getEmitterNb(); e++) {
			Emitter emitter = particleManager.getEmitter(e);
			
			// Culls a whole emitter by its bounding sphere before its particles are touched.
			if(!camera.canView(emitter.getCenter(), emitter.getRadius())) {
				continue;
			}
			
			for(int p = 0; p < emitter.getParticleNb(); p++) {
				Particle particle = emitter.getParticle(p);
				
				if(particle.hasEmit()) {
					if(renderEmit == null) {
						renderEmit = (RenderParticle) queueParticleEmit.queue();
						renderEmit.set(quad);
					}
				} else {
					if(render == null) {
						render = (RenderParticle) queueParticle.queue();
						render.set(quad);
					}
				}
				
				tempMatrix2.setTranslate(particle.getPosition());
				tempMatrix.multiplyMM(camera.getView(), tempMatrix2);
					
				tempColor.set(particle.getColor());
				Color.multiply(tempColor, particle.getColor(), sky.getSunColor());
				Color.interp(color, particle.getColor(), tempColor, 0.6f);
				
				if(!particle.hasEmit()) {
					// Darkens non-emitting particles by sun intensity: intensity 1 gives 2 * 0.8 /
					// 8 + 0.2 = 0.4, and intensity 3 gives 0.6.
					color.multiplyValue(((sky.getSun().getIntensity() + 1) * 0.8f) / 8 + 0.2f);
				}
				
				// Stores elements 12 to 14 of the view-times-translation product as the position,
				// with the size in the fourth component; render applies only the projection.
				temp.set(tempMatrix.get(12), tempMatrix.get(13), tempMatrix.get(14), particle.getSize());
				
				if(particle.hasEmit()) {
					renderEmit.add(temp, color.getVector());
				} else {
					render.add(temp, color.getVector());
				}
				
				// A full batch is finished with the full index count and dropped, so the next
				// particle of that kind opens a new batch.
				if(render != null && render.getParticlesCount() >= render.getParticlesMax()) {
					render.finish(indicesNb * ShaderParticle.particlesNb);
					render = null;
				}
				
				if(renderEmit != null && renderEmit.getParticlesCount() >= renderEmit.getParticlesMax()) {
					renderEmit.finish(indicesNb * ShaderParticle.particlesNb);
					renderEmit = null;
				}
			}
		}
		
		if(render != null) {
			// A partial batch draws only its filled slots: 10 particles with 6 indices each give
			// 60.
			render.finish(indicesNb * render.getParticlesCount());
		}
		
		if(renderEmit != null) {
			renderEmit.finish(indicesNb * renderEmit.getParticlesCount());
		}
	}
	
	public void synchronize() {
		queueParticle.swap();
		queueParticleEmit.swap();
	}
	
	public void render(RenderAPI renderAPI, Camera camera, Sky sky) {		
		vbm.bind();
		ibm.bind();

		shaderParticle.bind();
		shaderParticle.setPMatrix(camera.getProjection());

		shaderParticle.setSampler(textureParticles);
		for(int i = 0; i < queueParticle.size(); i++) {
			RenderParticle batch = (RenderParticle) queueParticle.get(i);
			batch.render(renderAPI, shaderParticle);
		}

		shaderParticle.setSampler(textureParticlesEmit);
		for(int i = 0; i < queueParticleEmit.size(); i++) {
			RenderParticle batch = (RenderParticle) queueParticleEmit.get(i);
			batch.render(renderAPI, shaderParticle);
		}
	}
	
	public void renderShadowMap(RenderAPI renderAPI, LightDirectional lightDirectional, int cascade) {
		
	}

}

/*
 * Collects one batch of up to ShaderParticle.particlesNb particles as per-slot config and color
 * vectors, then draws a shared mesh. set starts a batch, add fills slots in order, finish fixes
 * the index count, and render uploads the arrays and draws.
 */
package com.telrafen.railroads2.gamerender.particles;

import com.telrafen.pmermaid.ptypes.Vec4Array;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderParticle;

public class RenderParticle implements SwappingQueueFactory {

	private int count;
	private Mesh mesh;
	private int nbIndices;
	
	private Vec4Array configs;
	private Vec4Array colors;
	
	public RenderParticle() {
		configs = new Vec4Array(ShaderParticle.particlesNb);
		colors = new Vec4Array(ShaderParticle.particlesNb);
	}

	public int getParticlesMax() {
		return ShaderParticle.particlesNb;
	}
	
	public int getParticlesCount() {
		return count;
	}
	
	public void set(Mesh mesh) {
		this.mesh = mesh;
		count = 0;
	}
	
	public void add(Vector config, Vector color) {
		// There is no bound check here; the caller must stop at getParticlesMax, as
		// RenderParticles does.
		configs.loadVector(count, config);
		colors.loadVector(count, color);
		count++;
	}
	
	public void finish(int nbIndices) {
		this.nbIndices = nbIndices;
	}
	
	public void render(RenderAPI renderAPI, ShaderParticle shaderParticle) {
		shaderParticle.setConfigs(configs);
		shaderParticle.setColors(colors);
		
		// The mesh is shared between batches, so its index count is set again on every draw.
		mesh.setNumber(nbIndices);
		mesh.draw(renderAPI);
	}
	
	@Override
	public Object makeSQObject() {
		return new RenderParticle();
	}

}

/*
 * Holds a terrain side's vertex buffer, model matrix, normal, scalar position and bounding sphere,
 * and draws it with the side shader using an mvp supplied by the caller. build only allocates the
 * buffer and sets up its layout, so rebuild must load vertices before render.
 */
package com.telrafen.railroads2.gamerender.landscape.terrain;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.meshutils.VertexBufferManager;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.ShaderTerrainSide;

public class Side {

	private VertexBufferManager vbm;
	
	private int count;
	private Matrix model;
	private Vector normal;
	private float position;
	private int indicesNb;
	
	private Vector center;
	private float radius;
	
	public Side(int count, Matrix model, Vector normal, float position, int indicesNb, Vector center, float radius) {
		this.count = count;
		this.model = model;
		this.normal = normal;
		this.position = position;
		this.indicesNb = indicesNb;
		
		// Copies center into a new vector, while model and normal stay shared with the caller.
		this.center = new Vector();
		this.center.set(center);
		this.radius = radius;
	}
	
	public void build(ResourcePool resourcePool) {
		// Uses two floats per vertex, matching the two one-component attributes; count 100 gives
		// 100 * 4 * 2 = 800 bytes.
		vbm = new VertexBufferManager(resourcePool, count * 4 * 2, 2);
		// attribute location, component count
		vbm.addVertexAttribute(1, 1);
		vbm.addVertexAttribute(2, 1);
	}
	
	public void rebuild(ArrayFloat vertices) {
		vbm.load(vertices, 0, vertices.length());
	}
	
	public Matrix getModel() {
		return model;
	}
	
	public void render(RenderAPI renderAPI, ShaderTerrainSide shaderTerrainSide, Matrix mvp) {
		shaderTerrainSide.setMvp(mvp);
		shaderTerrainSide.setPosition(position);
		shaderTerrainSide.setNormal(normal);
		
		vbm.bind();
		renderAPI.drawTriangles(indicesNb, 0);
	}
	
	public Vector getCenter() {
		return center;
	}
	
	public float getRadius() {
		return radius;
	}

}

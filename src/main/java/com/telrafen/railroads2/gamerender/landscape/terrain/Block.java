/*
 * Holds one square terrain block: its GPU vertex buffer, its placement, a bounding sphere for
 * visibility tests and its bounds in map coordinates. build must run before rebuild or any render
 * call, since those use the buffer it creates, and it sets the sphere's height to the mean vertex
 * height. The three render methods draw the same triangles and differ only in which shader
 * receives the position.
 */
package com.telrafen.railroads2.gamerender.landscape.terrain;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.meshutils.VertexBufferManager;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.ShaderBedRock;
import com.telrafen.railroads2.shaders.ShaderTerrain;
import com.telrafen.railroads2.shaders.ShaderTerrainMap;

public class Block {

	private VertexBufferManager vbm;

	private ArrayFloat vertices;

	private int mapWidth;
	private int mapHeight;

	private int blockSize;
	private int quadSize;

	private int startX;
	private int startZ;

	private int indicesNb;

	private Matrix model;
	private Vector position;

	private Vector center;
	private float radius;
	
	private int blockLeft;
	private int blockRight;
	private int blockTop;
	private int blockBottom;

	public Block(int mapWidth, int mapHeight, int blockSize, int quadSize, int startX, int startZ, int indicesNb, ArrayFloat vertices) {
		this.vertices = vertices;
		this.mapWidth = mapWidth;
		this.mapHeight = mapHeight;
		this.blockSize = blockSize;
		this.quadSize = quadSize;
		this.startX = startX;
		this.startZ = startZ;
		this.indicesNb = indicesNb;

		model = new Matrix();
		model.setTranslate(startX, 0f, startZ);

		// startX and startZ go into the first two components, not into x and z.
		position = new Vector(startX, startZ, 0f, 0f);
		
		// This y is provisional; computeCenter replaces it once build runs.
		center = new Vector((startX + (blockSize / 2)), blockSize / 2, (startZ + (blockSize / 2)), 1f);
		// Halving uses integer division, so blockSize 64 gives 1.42 * 32 * 1.2 = 54.528, and
		// blockSize 65 gives the same radius.
		radius = 1.42f * (float) (blockSize / 2) * 1.2f;
		
		// With mapWidth 1024, startX -512 and blockSize 64, blockLeft is 0 and blockRight is 64.
		blockLeft   = startX + (mapWidth/2);
		blockRight  = blockLeft + blockSize;
		blockTop    = startZ + (mapHeight/2);
		blockBottom = blockTop + blockSize;
	}
	
	public int getStartX() {
		return startX;
	}
	
	public int getStartZ() {
		return startZ;
	}
	
	public Vector getCenter() {
		return center;
	}
	
	public float getRadius() {
		return radius;
	}

	/**
	 * Reads every fourth float starting at index 0 and averages those values into center.y; the
	 * vertex data is assumed to interleave them with other values at a stride of 4.
	 */
	private void computeCenter(ArrayFloat vertices) {
		float mean = 0;
		for(int i = 0; i < vertices.length(); i += 4) {
			mean += vertices.get(i);
		}

		// Eight floats give two samples, at indices 0 and 4; an empty array gives 0/0, so y
		// becomes NaN.
		center.y(mean / ((float) vertices.length() / 4));
	}

	public void build(ResourcePool resourcePool, ArrayFloat vertices) {
		// The buffer takes length * 4 bytes with 4 floats per vertex; the 1 + 3 attribute
		// components below fill that stride, so each vertex's first float is the one computeCenter
		// averages.
		vbm = new VertexBufferManager(resourcePool, vertices.length() * 4, 4);
		vbm.load(vertices, 0, vertices.length());
		// attribute location, component count
		vbm.addVertexAttribute(1, 1);
		vbm.addVertexAttribute(2, 3);
		computeCenter(vertices);
	}

	public void rebuild(ArrayFloat vertices) {
		// Reloads the buffer created by build, so this fails on a null vbm if build has not run.
		vbm.load(vertices, 0, vertices.length());
		computeCenter(vertices);
	}

	public void renderMap(RenderAPI renderAPI, ShaderTerrainMap shaderTerrainMap) {
		shaderTerrainMap.setPosition(position);
		vbm.bind();
		renderAPI.drawTriangles(indicesNb, 0);
	}

	public void render(RenderAPI renderAPI, ShaderTerrain shaderTerrain, Vec3Array spotlightPositions, Vec3Array spotlightDirections, FloatArray spotlightIntensities) {
		shaderTerrain.setSpotlightPositions(spotlightPositions);
		shaderTerrain.setSpotlightDirections(spotlightDirections);
		shaderTerrain.setSpotlightIntensities(spotlightIntensities);
		
		shaderTerrain.setPosition(position);
		vbm.bind();
		renderAPI.drawTriangles(indicesNb, 0);
	}
	
	public void renderBedRock(RenderAPI renderAPI, ShaderBedRock shaderBedRock) {
		shaderBedRock.setPosition(position);
		vbm.bind();
		renderAPI.drawTriangles(indicesNb, 0);
	}

}

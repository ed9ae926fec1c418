/*
 * Records one terrain block draw along with its own copy of the spotlight data, so the draw can be
 * replayed later through render, renderBedRock or renderMap. makeSQObject supplies the empty
 * instances for a swapping queue.
 */
package com.telrafen.railroads2.gamerender.landscape.terrain;

import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderBedRock;
import com.telrafen.railroads2.shaders.ShaderTerrain;
import com.telrafen.railroads2.shaders.ShaderTerrainMap;

public class RenderBlock implements SwappingQueueFactory {

	private Block block;

	private Vec3Array spotlightPositions;
	private Vec3Array spotlightDirections;
	private FloatArray spotlightIntensities;

	public RenderBlock() {
		// Sized to ShaderTerrain.spotlightsNb, the count the terrain shader takes.
		spotlightPositions = new Vec3Array(ShaderTerrain.spotlightsNb);
		spotlightDirections = new Vec3Array(ShaderTerrain.spotlightsNb);
		spotlightIntensities = new FloatArray(ShaderTerrain.spotlightsNb);
	}

	public void set(Block block, Vec3Array spotlightPositions, Vec3Array spotlightDirections, FloatArray spotlightIntensities) {
		// Keeps the block by reference but copies the spotlight arrays, so the block's buffer
		// contents at render time are what get drawn.
		this.block = block;
		this.spotlightPositions.copy(spotlightPositions);
		this.spotlightDirections.copy(spotlightDirections);
		this.spotlightIntensities.copy(spotlightIntensities);
	}

	public void render(RenderAPI renderAPI, ShaderTerrain shaderTerrain) {
		block.render(renderAPI, shaderTerrain, spotlightPositions, spotlightDirections, spotlightIntensities);
	}

	public void renderBedRock(RenderAPI renderAPI, ShaderBedRock shaderBedRock) {
		block.renderBedRock(renderAPI, shaderBedRock);
	}

	public void renderMap(RenderAPI renderAPI, ShaderTerrainMap shaderTerrainMap) {
		block.renderMap(renderAPI, shaderTerrainMap);
	}

	@Override
	public Object makeSQObject() {
		// Returns a fresh instance whose block is still null, so set must run on it before any
		// render call.
		return new RenderBlock();
	}

}

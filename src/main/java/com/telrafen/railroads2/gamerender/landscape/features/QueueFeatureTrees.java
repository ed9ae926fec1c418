/*
 * Acts as one queue entry for a tree feature and as the factory that makes more entries through
 * makeSQObject. set stores a RenderFeatureTrees reference and fills this entry's own spotlight
 * arrays. render forwards the stored spotlight data to the trees renderer, while renderShadowMap
 * needs no spotlights.
 */
package com.telrafen.railroads2.gamerender.landscape.features;

import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderFeatureTerrain;
import com.telrafen.railroads2.shaders.ShaderMaterialDiffuse;
import com.telrafen.railroads2.shaders.ShaderShadowmapAlpha;

public class QueueFeatureTrees implements SwappingQueueFactory {

	private RenderFeatureTrees renderFeatureTrees;
	
	private Vec3Array spotlightPositions = new Vec3Array(ShaderFeatureTerrain.spotlightsNb);
	private Vec3Array spotlightDirections = new Vec3Array(ShaderFeatureTerrain.spotlightsNb);
	private FloatArray spotlightIntensities = new FloatArray(ShaderFeatureTerrain.spotlightsNb);
	
	
	public void set(RenderFeatureTrees renderFeatureTrees2, Vec3Array spotlightPositions2, Vec3Array spotlightDirections2, FloatArray spotlightIntensities2) {
		this.renderFeatureTrees= renderFeatureTrees2;
		
		// Unlike QueueFeatureTerrain, each array goes straight to copy without a null check, so
		// all three arguments are expected to be present.
		spotlightPositions.copy(spotlightPositions2);
		spotlightDirections.copy(spotlightDirections2);
		spotlightIntensities.copy(spotlightIntensities2);
	}
	
	public void render(ShaderMaterialDiffuse shader,
			RenderAPI api, Camera camera, Sky sky,  ShadowMap shadowmap) {
		
		// set must run before either render method, because renderFeatureTrees is null until then.
		renderFeatureTrees.render(api, shader, camera, sky, shadowmap, spotlightPositions, spotlightDirections, spotlightIntensities);
	}

	public void renderShadowMap(ShaderShadowmapAlpha shader,
			RenderAPI api, Sky sky){
		renderFeatureTrees.renderShadowMap(api, shader, sky);
	}


	@Override
	public Object makeSQObject() {
		return new QueueFeatureTrees();
	}

}

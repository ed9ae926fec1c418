/*
 * Serves as one queue entry for a terrain feature and as the factory that makes more entries
 * through makeSQObject. set stores a reference to a RenderFeatureTerrain and fills this entry's
 * own spotlight arrays, sized by spotlightsNb, from the caller's arrays. render and
 * renderRefraction then forward to that renderer, passing the stored spotlight data.
 */
package com.telrafen.railroads2.gamerender.landscape.features;

import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderFeatureTerrain;
import com.telrafen.railroads2.shaders.ShaderFeatureTerrain2;
import com.telrafen.railroads2.shaders.ShaderFeatureTerrainRefraction;

public class QueueFeatureTerrain implements SwappingQueueFactory {

	private RenderFeatureTerrain renderFeatureTerrain;
	
	private Vec3Array spotlightPositions = new Vec3Array(ShaderFeatureTerrain.spotlightsNb);
	private Vec3Array spotlightDirections = new Vec3Array(ShaderFeatureTerrain.spotlightsNb);
	private FloatArray spotlightIntensities = new FloatArray(ShaderFeatureTerrain.spotlightsNb);
	
	public void set(RenderFeatureTerrain renderFeatureTerrain, Vec3Array positions, Vec3Array directions, FloatArray intensities) {
		this.renderFeatureTerrain = renderFeatureTerrain;
		
		// A null argument leaves that array holding whatever an earlier set wrote there, or its
		// initial contents.
		if (positions != null)
			spotlightPositions.copy(positions);
		if (directions != null)
			spotlightDirections.copy(directions);
		if (intensities != null)
			spotlightIntensities.copy(intensities);
	}
	
	public void render(ShaderFeatureTerrain shader, ShaderFeatureTerrain2 shader2, float progress, float progressMax, boolean isMap, RenderAPI api, Camera camera, Sky sky, Texture groundlight, Texture groundheavy, Texture splatmap,
			ShadowMap shadowmap) {
		// set must have been called first, because renderFeatureTerrain stays null until then.
		renderFeatureTerrain.render(isMap, api, shader, shader2, camera, sky, groundlight, groundheavy, splatmap, shadowmap, progress, progressMax, spotlightPositions, spotlightDirections, spotlightIntensities);
	}

	public void renderRefraction(RenderAPI api, ShaderFeatureTerrainRefraction shader, Camera camera, Sky sky, ShadowMap shadowmap) {
		 renderFeatureTerrain.renderRefraction(api, shader, camera, sky, shadowmap);
	}

	@Override
	public Object makeSQObject() {
		// Each call returns a fresh, empty entry. Nothing from the receiver is carried over.
		return new QueueFeatureTerrain();
	}
	
	
}

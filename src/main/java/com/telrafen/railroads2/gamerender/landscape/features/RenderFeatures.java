/*
 * Turns the landscape features of the game state into render objects and draws them in several
 * passes. load sorts each feature's meshes into per-kind lists and creates one shader per pass, so
 * it must run before any other method. Each frame, draw fills the terrain, refraction and tree
 * queues with entries carrying the spotlight arrays, and synchronize swaps those queues. The
 * render methods then bind a shader and loop over a queue or a load-time list, handing the bound
 * shader to each object. Terrain, tree and refraction passes read the queues; shadow, reflection,
 * mask, water and cap passes read the lists directly.
 */
package com.telrafen.railroads2.gamerender.landscape.features;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.gamestate.landscape.features.Feature;
import com.telrafen.railroads2.gamestate.landscape.features.Features;
import com.telrafen.railroads2.gamestate.lights.Lights;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueue;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.mermaid.types.Color;
import com.telrafen.railroads2.shaders.ShaderFeatureTerrain;
import com.telrafen.railroads2.shaders.ShaderFeatureTerrain2;
import com.telrafen.railroads2.shaders.ShaderFeatureTerrainRefraction;
import com.telrafen.railroads2.shaders.ShaderFeatureTerrainShadowmap;
import com.telrafen.railroads2.shaders.ShaderMaterialDiffuse;
import com.telrafen.railroads2.shaders.ShaderReflection;
import com.telrafen.railroads2.shaders.ShaderRiverCap;
import com.telrafen.railroads2.shaders.ShaderRiverCapMap;
import com.telrafen.railroads2.shaders.ShaderRiverWater;
import com.telrafen.railroads2.shaders.ShaderRiverWaterMap;
import com.telrafen.railroads2.shaders.ShaderShadowmapAlpha;
import com.telrafen.railroads2.shaders.ShaderTerrainMask;
import com.telrafen.railroads2.shaders.ShaderWater;

public class RenderFeatures {

	/**
	 * Filled by draw with one entry per enabled terrain and read by renderTerrain after
	 * synchronize swaps it.
	 */
	private SwappingQueue queueFeatureTerrain;
	/**
	 * Holds the same enabled terrains as queueFeatureTerrain but with no light arrays, as draw
	 * passes null for them.
	 */
	private SwappingQueue queueFeatureTerrainRefraction;
	private SwappingQueue queueFeatureTrees;
	/**
	 * Every terrain built from a feature's terrain mesh, enabled or not; the reflection pass and
	 * draw read it.
	 */
	private ArrayObject renderTerrains;
	/**
	 * Terrains whose feature has a shadow, plus shadow-only meshes that appear in no other list.
	 */
	private ArrayObject renderTerrainsShadow;
	private ArrayObject renderMasks;
	private ArrayObject renderRiverWaters;
	private ArrayObject renderWaters;
	private ArrayObject renderCaps;
	private ArrayObject renderTrees;
	
	/**
	 * Scratch buffers sized by ShaderFeatureTerrain.spotlightsNb; draw refills them through
	 * lights.buildArrays and passes the same three objects to every queued entry.
	 */
	private Vec3Array spotlightPositions;
	private Vec3Array spotlightDirections;
	private FloatArray spotlightIntensities;
	
	private ShaderFeatureTerrain shaderFeatureTerrain;
	private ShaderFeatureTerrain2 shaderFeatureTerrain2;
	private ShaderFeatureTerrainShadowmap shaderFeatureTerrainShadowmap;
	private ShaderFeatureTerrainRefraction shaderFeatureTerrainRefraction;
	private ShaderReflection shaderReflection;
	private ShaderTerrainMask shaderTerrainMask;
	private ShaderRiverWater shaderRiverWater;
	private ShaderRiverWaterMap shaderRiverWaterMap;
	private ShaderRiverCap shaderRiverCap;
	private ShaderRiverCapMap shaderRiverCapMap;
	private ShaderWater shaderWater;
	private ShaderMaterialDiffuse shaderMaterialDiffuse;
	
	private ShaderShadowmapAlpha shaderShadowMapAlpha;
	
	/**
	 * Kept from load; renderTerrain hands both to every queued terrain entry.
	 */
	private float mapWidth;
	private float mapHeight;
	
	/**
	 * Builds every render object and shader in one pass over the features; a feature may feed
	 * several lists at once.
	 */
	public void load(ResourcePool pool, Features features, float mapWidth, float mapHeight) {
		this.spotlightPositions = new Vec3Array(ShaderFeatureTerrain.spotlightsNb);
		this.spotlightDirections = new Vec3Array(ShaderFeatureTerrain.spotlightsNb);
		this.spotlightIntensities = new FloatArray(ShaderFeatureTerrain.spotlightsNb);
		
		this.mapWidth = mapWidth;
		this.mapHeight = mapHeight;
		
		spotlightPositions = new Vec3Array(ShaderFeatureTerrain.spotlightsNb);
		spotlightDirections = new Vec3Array(ShaderFeatureTerrain.spotlightsNb);
		spotlightIntensities = new FloatArray(ShaderFeatureTerrain.spotlightsNb);
				
		// shaders
		this.shaderFeatureTerrain = new ShaderFeatureTerrain(pool);
		this.shaderFeatureTerrain2 = new ShaderFeatureTerrain2(pool);
		this.shaderFeatureTerrainShadowmap = new ShaderFeatureTerrainShadowmap(pool);
		this.shaderFeatureTerrainRefraction = new ShaderFeatureTerrainRefraction(pool);
		this.shaderReflection = new ShaderReflection(pool);
		this.shaderTerrainMask = new ShaderTerrainMask(pool);
		this.shaderRiverWater = new ShaderRiverWater(pool);
		this.shaderRiverWaterMap = new ShaderRiverWaterMap(pool);
		this.shaderRiverCap = new ShaderRiverCap(pool);
		this.shaderRiverCapMap = new ShaderRiverCapMap(pool);
		this.shaderWater = new ShaderWater(pool);
		this.shaderMaterialDiffuse = new ShaderMaterialDiffuse(pool);
		
		this.shaderShadowMapAlpha = new ShaderShadowmapAlpha(pool);		
		
		this.renderTerrains = new ArrayObject();		
		this.renderTerrainsShadow = new ArrayObject();
		this.renderMasks = new ArrayObject();
		this.renderRiverWaters = new ArrayObject();
		this.renderWaters = new ArrayObject();
		this.renderCaps = new ArrayObject();
		this.renderTrees = new ArrayObject();
				
		// Refraction entries use the terrain entry type as well, so one set call fills either
		// queue.
		this.queueFeatureTerrain = new SwappingQueue(new QueueFeatureTerrain());
		this.queueFeatureTrees = new SwappingQueue(new QueueFeatureTrees());
		this.queueFeatureTerrainRefraction = new SwappingQueue(new QueueFeatureTerrain());
		
		// Example: a feature with a terrain mesh, hasShadow true and an alpha mesh yields one
		// object shared by renderTerrains and renderTerrainsShadow, plus one tree object.
		for (int i = 0; i < features.getFeaturesNb(); ++i) {
			Feature feature = features.getFeature(i);
			
			if (feature.getTerrainMesh() != null) {
				
				RenderFeatureTerrain renderFeatureTerrain = new RenderFeatureTerrain();				
				// Terrain texture, mask and map texture all come from the feature; mapWidth goes
				// to the build as well.
				renderFeatureTerrain.build(feature, pool, feature.getTerrainMesh(),
						feature.getTerrainTexture(), feature.getTerrainTextureMask(),
						feature.getTerrainMapTexture(), mapWidth);
				
				renderTerrains.add(renderFeatureTerrain);
				if (feature.hasShadow())
					renderTerrainsShadow.add(renderFeatureTerrain);
				
			}
			
			if (feature.getAlphaMesh() != null) {
				
				RenderFeatureTrees renderFeatureTrees = new RenderFeatureTrees();
				// Trees reuse the feature's terrain texture, not a texture of their own.
				renderFeatureTrees.build(pool, feature.getAlphaMesh(), feature.getTerrainTexture());
				
				renderTrees.add(renderFeatureTrees);
				
			}
			
			// Built with null textures and added only to the shadow list, so this mesh casts
			// shadows but is never drawn by the terrain, refraction or reflection passes.
			if (feature.getAdditionalShadowMesh() != null) {
				RenderFeatureTerrain renderFeatureTerrain = new RenderFeatureTerrain();				
				renderFeatureTerrain.build(feature, pool, feature.getAdditionalShadowMesh(),
						null, null, null, mapWidth);
				
				renderTerrainsShadow.add(renderFeatureTerrain);
			}
			
			// Masks, rivers, water and caps each get their own object and list; only the river
			// build takes no feature and no map width.
			if (feature.getMaskMesh() != null) {
				
				RenderFeatureMask renderFeatureMask = new RenderFeatureMask();
				renderFeatureMask.build(feature, pool, feature.getMaskMesh(), mapWidth);
				renderMasks.add(renderFeatureMask);
				
			}
			
			if (feature.getRiverMesh() != null) {
				
				RenderFeatureRiver renderFeatureRiver = new RenderFeatureRiver();
				renderFeatureRiver.build(pool, feature.getRiverMesh());
				renderRiverWaters.add(renderFeatureRiver);
				
			}
			
			if (feature.getWaterMesh() != null) {
				
				RenderFeatureWater renderFeatureWater = new RenderFeatureWater();
				renderFeatureWater.build(feature, pool, feature.getWaterMesh(), feature.getWaterColor(), mapWidth);
				renderWaters.add(renderFeatureWater);
				
			}
			
			if (feature.getCapsMesh() != null) {
				
				RenderFeatureCaps renderFeatureCaps = new RenderFeatureCaps();
				renderFeatureCaps.build(feature, pool, feature.getCapsMesh(), mapWidth);
				renderCaps.add(renderFeatureCaps);
				
			}
			
		}				
	}
	
	/**
	 * Runs each frame before synchronize: it resets the queues and fills them again, so entries
	 * from the previous frame do not pile up.
	 */
	public void draw(Features features, Lights lights) {
		queueFeatureTerrain.reset();
		queueFeatureTerrainRefraction.reset();
		
		for (int i = 0; i < renderTerrains.size(); ++i) {
			
			// Fills the shared spotlight arrays before the entry is set; the Vector argument and
			// the trailing false, 0 are passed the same way for every terrain and tree.
			lights.buildArrays(new Vector(0, 0, 0, 1), spotlightPositions, spotlightDirections, spotlightIntensities, false, 0);
			
			RenderFeatureTerrain renderFeatureTerrain = (RenderFeatureTerrain) renderTerrains.get(i);			
			// Disabled terrains are left out of both queues, so with three terrains of which one
			// is disabled, each queue ends up with two entries.
			if (renderFeatureTerrain.isEnable()) {
				
				QueueFeatureTerrain queuedTerrain = (QueueFeatureTerrain) this.queueFeatureTerrain.queue();
				queuedTerrain.set(renderFeatureTerrain, spotlightPositions, spotlightDirections, spotlightIntensities);
				
				QueueFeatureTerrain queuedRefraction = (QueueFeatureTerrain) queueFeatureTerrainRefraction.queue();
				// The refraction entry takes the same terrain but no light arrays.
				queuedRefraction.set(renderFeatureTerrain, null, null, null);
			}
			
		}
		
		queueFeatureTrees.reset();
		
		// Trees are queued without any enable check, one entry per tree object.
		for (int i = 0; i < renderTrees.size(); ++i) {
			
			lights.buildArrays(new Vector(0, 0, 0, 1), spotlightPositions, spotlightDirections, spotlightIntensities, false, 0);
			
			RenderFeatureTrees renderFeatureTrees = (RenderFeatureTrees) renderTrees.get(i);
			
			QueueFeatureTrees queueFeatureTrees = (QueueFeatureTrees) this.queueFeatureTrees.queue();
			queueFeatureTrees.set(renderFeatureTrees, spotlightPositions, spotlightDirections, spotlightIntensities);
			
		}	
		
		// When the features carry no water color, each water object keeps the color it was given
		// in load.
		if (features.getWaterColor() != null) {			
			for (int i = 0; i < renderWaters.size(); ++i) {				
				RenderFeatureWater renderFeatureWater = (RenderFeatureWater) renderWaters.get(i);
				renderFeatureWater.setWaterColor(features.getWaterColor());
			}
		}
		
	}

	/**
	 * Swaps the three queues that draw filled; the render methods read them through get.
	 */
	public void synchronize() {
		queueFeatureTerrain.swap();
		queueFeatureTrees.swap();
		queueFeatureTerrainRefraction.swap();
	}
	
	/**
	 * The reflection flag and both terrain shaders go to each entry, which chooses how to draw
	 * itself; no shader is bound here.
	 */
	public void renderTerrain(boolean reflection, RenderAPI renderApi, Camera camera, Sky sky, Texture perlinTexture, Texture mapMoonTexture, Texture mapMoonBurntTexture, ShadowMap shadowMap) {
		
		if (queueFeatureTerrain.size() > 0) {
			
			for (int i = 0; i < queueFeatureTerrain.size(); ++i) {
				QueueFeatureTerrain q = (QueueFeatureTerrain) queueFeatureTerrain.get(i);
				
				q.render(shaderFeatureTerrain, shaderFeatureTerrain2, mapWidth, mapHeight, reflection, renderApi, camera, sky, perlinTexture, mapMoonTexture, mapMoonBurntTexture, shadowMap);			
			}
			
		}
	}
	
	/**
	 * Each queued tree entry draws itself with the diffuse material shader.
	 */
	public void renderTrees(RenderAPI renderApi, Camera camera, Sky sky, ShadowMap shadowMap) {
		
		if (queueFeatureTrees.size() > 0) {
			
			for (int i = 0; i < queueFeatureTrees.size(); ++i) {
				QueueFeatureTrees q = (QueueFeatureTrees) queueFeatureTrees.get(i);
				
				q.render(shaderMaterialDiffuse, renderApi, camera, sky, shadowMap);			
			}
			
		}
	}
	/**
	 * The terrain shadow shader must be bound before the terrain loop and the alpha shader before
	 * the tree loop, because each object draws with whatever shader is bound.
	 */
	public void renderShadowMap(RenderAPI renderApi, Sky sky) {
				
		shaderFeatureTerrainShadowmap.bind();
		
		// Reads the load-time shadow list, not the queue, so terrains are drawn here whether or
		// not isEnable is true.
		for (int i = 0; i < renderTerrainsShadow.size(); ++i) {
			
			RenderFeatureTerrain renderFeatureTerrain = (RenderFeatureTerrain) renderTerrainsShadow.get(i);
			renderFeatureTerrain.renderShadowMap(renderApi, shaderFeatureTerrainShadowmap, sky);
		}
		
		shaderShadowMapAlpha.bind();
		
		// Trees, unlike terrains, come from the queue, so only what draw queued and synchronize
		// swapped casts a shadow here.
		if (queueFeatureTrees.size() > 0) {			
			for (int i = 0; i < queueFeatureTrees.size(); ++i) {
				QueueFeatureTrees q = (QueueFeatureTrees) queueFeatureTrees.get(i);				
				q.renderShadowMap(shaderShadowMapAlpha, renderApi, sky);			
			}			
		}
		
	}
	
	/**
	 * Binds the refraction shader once; each entry then draws with it using the camera, sky and
	 * shadow map.
	 */
	public void renderTerrainRefraction(RenderAPI renderApi, Camera camera, Sky sky, ShadowMap shadowMap) {
				
		shaderFeatureTerrainRefraction.bind();		
		
		if (queueFeatureTerrainRefraction.size() > 0) {
			
			for (int i = 0; i < queueFeatureTerrainRefraction.size(); ++i) {
				QueueFeatureTerrain q = (QueueFeatureTerrain) queueFeatureTerrain.get(i);
				
				q.renderRefraction(renderApi, shaderFeatureTerrainRefraction, camera, sky, shadowMap);
			}
		}
		
	}
	
	/**
	 * One view-projection matrix is set for all terrains, and the loop covers the whole load-time
	 * list, disabled terrains included.
	 */
	public void renderTerrainReflection(RenderAPI renderApi, Matrix vpMatrix) {
		
		shaderReflection.bind();
		shaderReflection.setVpMatrix(vpMatrix);
		
		for (int i = 0; i < renderTerrains.size(); ++i) {
			
			RenderFeatureTerrain renderFeatureTerrain = (RenderFeatureTerrain) renderTerrains.get(i);
			renderFeatureTerrain.renderReflection(renderApi, shaderReflection);
		}
		
	}
	
	/**
	 * Each mask draws with the mask shader and the camera; the caller decides where the output
	 * goes.
	 */
	public void renderMask(RenderAPI renderApi, Camera camera) {
		shaderTerrainMask.bind();
		
		for (int i = 0; i < renderMasks.size(); ++i) {
			
			RenderFeatureMask renderFeatureMask = (RenderFeatureMask) renderMasks.get(i);
			
			renderFeatureMask.render(renderApi, camera, shaderTerrainMask);
		}
		
	}
	
	/**
	 * Time, textures, normal map scale and velocity pass unchanged to every river, so all rivers
	 * share one animation state.
	 */
	public void renderRiverWater(float elapsed, RenderAPI renderApi, Camera camera, Sky sky, Texture baseMap, Texture normalMap, Texture reflectTexture, Texture depthMap, ShadowMap shadowMap, float normalMapScale, float normalMapVelocity) {
				
		shaderRiverWater.bind();
		
		for (int i = 0; i < renderRiverWaters.size(); ++i) {
			
			RenderFeatureRiver renderFeatureRiver = (RenderFeatureRiver) renderRiverWaters.get(i);			
			renderFeatureRiver.render(elapsed, renderApi, camera, sky, shaderRiverWater, baseMap, normalMap, reflectTexture, depthMap, shadowMap, normalMapScale, normalMapVelocity);
			
		}		
	}
	
	/**
	 * River map version: only camera and sky are passed, with no time or textures.
	 */
	public void renderRiverWaterMap(RenderAPI renderApi, Camera camera, Sky sky) {
				
		shaderRiverWaterMap.bind();
		
		for (int i = 0; i < renderRiverWaters.size(); ++i) {
			
			RenderFeatureRiver renderFeatureRiver = (RenderFeatureRiver) renderRiverWaters.get(i);			
			renderFeatureRiver.renderMap(renderApi, camera, sky, shaderRiverWaterMap);
			
		}		
	}
	
	/**
	 * The color parameter goes to every water object in this call, apart from the color draw may
	 * have set on each object.
	 */
	public void renderWater(float elapsed, RenderAPI renderApi, Camera camera, Sky sky, Texture baseMap, Texture normalMap, Texture reflectTexture, Texture depthMap, ShadowMap shadowMap, float normalMapScale, float normalMapVelocity, Color color) {
		shaderWater.bind();
		
		for (int i = 0; i < renderWaters.size(); ++i) {
			
			RenderFeatureWater renderFeatureWater = (RenderFeatureWater) renderWaters.get(i);			
			renderFeatureWater.render(elapsed, renderApi, camera, sky, shaderWater, baseMap, normalMap, reflectTexture, depthMap, shadowMap, normalMapScale, normalMapVelocity, color);
			
		}		
	}
	
	/**
	 * Bodies of water are drawn with the same map shader as rivers, bound once for the whole loop.
	 */
	public void renderWaterMap(RenderAPI renderApi, Camera camera, Sky sky, Color color) {
		
		shaderRiverWaterMap.bind();
		
		for (int i = 0; i < renderWaters.size(); ++i) {
			
			RenderFeatureWater renderFeatureWater = (RenderFeatureWater) renderWaters.get(i);			
			renderFeatureWater.renderMap(renderApi, camera, sky, shaderRiverWaterMap, color);
			
		}		
	}
	
	/**
	 * The reflect flag and the terrain texture pass through to each cap unchanged.
	 */
	public void renderCaps(float elapsed, boolean reflect, RenderAPI renderApi, Camera camera, Sky sky, Texture terrainTexture) {
				
		shaderRiverCap.bind();
		
		for (int i = 0; i < renderCaps.size(); ++i) {
			
			RenderFeatureCaps renderFeatureCaps = (RenderFeatureCaps) renderCaps.get(i);			
			renderFeatureCaps.render(elapsed, reflect, renderApi, shaderRiverCap, camera, sky, terrainTexture);
			
		}		
	}
	
	/**
	 * Map version of the caps pass, with its own shader and no time or reflect flag.
	 */
	public void renderCapsMap(RenderAPI renderApi, Camera camera, Sky sky, Texture terrainTexture) {
		
		shaderRiverCapMap.bind();
		
		for (int i = 0; i < renderCaps.size(); ++i) {
			
			RenderFeatureCaps renderFeatureCaps = (RenderFeatureCaps) renderCaps.get(i);			
			renderFeatureCaps.renderMap(renderApi, shaderRiverCapMap, camera, sky, terrainTexture);
			
		}		
	}

}

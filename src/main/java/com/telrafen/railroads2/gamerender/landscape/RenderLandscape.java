/*
 * Loads the ground, water and rock textures and builds the terrain and feature renderers for one
 * landscape. It also bakes a splatmap texture once by drawing a source image through an off-screen
 * framebuffer. Every later pass hands these textures to the terrain and feature renderers. load
 * must run before any other method, because the others dereference renderTerrain and
 * renderFeatures, which only load assigns. Map mode swaps in the map ground textures, skips the
 * shadow map and reflection passes, and draws water with simpler calls.
 */
package com.telrafen.railroads2.gamerender.landscape;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.FrameBuffer;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.gamerender.landscape.features.RenderFeatures;
import com.telrafen.railroads2.gamerender.landscape.terrain.RenderTerrain;
import com.telrafen.railroads2.gamestate.landscape.Landscape;
import com.telrafen.railroads2.gamestate.landscape.features.Features;
import com.telrafen.railroads2.gamestate.landscape.terrain.Terrain;
import com.telrafen.railroads2.gamestate.lights.Lights;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.mermaid.types.Color;
import com.telrafen.railroads2.shaders.ShaderBasicTextureUvMatrix;

public class RenderLandscape {
	private RenderTerrain renderTerrain;
	
	private RenderFeatures renderFeatures;
	
	private Texture groundLight;
	private Texture groundHeavy;
	
	private Texture noise;
	private Texture rivernormal;
	
	private Texture rocklayer1;
	private Texture rocklayer2;
	private Texture rocklayer3;
	
	private Texture splatmap;
	
	private float waterDec = 0; 
	
	private Texture mapGroundHeavy;
	private Texture mapGroundLight;
	
	public void load(RenderAPI api, ResourcePool resourcePool, Landscape landscape) {
		renderTerrain = new RenderTerrain(landscape.getWidth(), landscape.getHeight(), Terrain.getQuadSize(), Terrain.getBlockSize());
		
		renderFeatures = new RenderFeatures();
		
		groundLight = resourcePool.createTexture(true, ConfigManager.getTextureScale());
		groundLight.load("grounds/" + landscape.getGroundLight() + ".jpg");  //$NON-NLS-1$//$NON-NLS-2$
		
		mapGroundLight = resourcePool.createTexture(true, ConfigManager.getTextureScale());
		mapGroundLight.load("grounds/map" + landscape.getGroundLight() + ".jpg");  //$NON-NLS-1$//$NON-NLS-2$

		mapGroundHeavy = resourcePool.createTexture(true, ConfigManager.getTextureScale());
		mapGroundHeavy.load("grounds/map" + landscape.getGroundHeavy() + ".jpg");  //$NON-NLS-1$//$NON-NLS-2$

		groundHeavy =resourcePool.createTexture(true, ConfigManager.getTextureScale());
		groundHeavy.load("grounds/" + landscape.getGroundHeavy() + ".jpg"); //$NON-NLS-1$//$NON-NLS-2$
		
		noise = resourcePool.createTexture(true, ConfigManager.getTextureScale());
		noise.load("water/noise.jpg"); //$NON-NLS-1$
		
		rivernormal = resourcePool.createTexture(true, ConfigManager.getTextureScale());
		rivernormal.load("water/river1_normal.jpg");		 //$NON-NLS-1$
		
		rocklayer1 = resourcePool.createTexture(true, ConfigManager.getTextureScale());
		rocklayer1.load("grounds/rocklayer1.jpg"); //$NON-NLS-1$
		rocklayer2 = resourcePool.createTexture(true, ConfigManager.getTextureScale());
		rocklayer2.load("grounds/rocklayer2.jpg"); //$NON-NLS-1$
		rocklayer3 = resourcePool.createTexture(true, ConfigManager.getTextureScale());
		rocklayer3.load("grounds/" + landscape.getRockLayer() + ".jpg"); //$NON-NLS-1$ //$NON-NLS-2$
		
		
		// Unlike the other textures, the splatmap is only allocated here. It gets its size and
		// content in the splatmap pass further down.
		splatmap = resourcePool.createTexture(false, ConfigManager.getTextureScale());
		
		// terrain

		renderTerrain.load(resourcePool);
		// synchronize later calls rebuild with the same pair of grids, bedrock then ground, so
		// keep the argument order the same in both places.
		renderTerrain.build(resourcePool, landscape.getTerrain().getBedRockGrid(), landscape.getTerrain().getGroundGrid());
		
		// splatmap
		
		ResourcePool splatmapPool = new ResourcePool();
		ArrayMesh splatmapMesh = new ArrayMesh(true, false, false, true, false);
		Mesh splat = splatmapMesh.load("grounds/splat.me"); //$NON-NLS-1$
		splatmapMesh.build(splatmapPool);
		
		Texture splatmapSource = splatmapPool.createTexture(true, ConfigManager.getTextureScale());
		splatmapSource.load("grounds/" + landscape.getSplatmap() + ".jpg"); //$NON-NLS-1$ //$NON-NLS-2$
		
        // round up to the next power of two
        int size = (int)MathUtils.max(landscape.getWidth(), landscape.getHeight());
        // Worked example: a 3000x2000 landscape gives max 3000, divided by 8 is 375. Decrementing
        // gives 374, the shift-and-or steps smear it to 511, and the increment gives 512. The
        // decrement keeps an exact power of two unchanged: 256 becomes 255, stays 255, and returns
        // to 256.
        size /= 8;
        size--;
        size |= size >> 1;
        size |= size >> 2;
        size |= size >> 4;
        size |= size >> 8;
        size |= size >> 16;
        size++;
        if (size > 1024)
        	size = 1024;
        
        // The texture is half the rounded size per side, so the 1024 cap limits it to 512x512. In
        // the example above, 512 gives a 256x256 splatmap.
        splatmap.create(size / 2, size / 2);
        
        ShaderBasicTextureUvMatrix shader = new ShaderBasicTextureUvMatrix(splatmapPool);
        // The framebuffer takes both of its dimensions from the single getSize() value, so it
        // matches the square splatmap created just above.
        FrameBuffer fbo = splatmapPool.createFrameBuffer(splatmap.getSize(), splatmap.getSize());
		fbo.bind();
		// The splatmap is attached while the framebuffer is bound, so the clear and the draw below
		// land in the splatmap.
		splatmap.attachToFrameBuffer();
		
		api.initDefault();
		api.setViewport(0, 0, fbo.getWidth(), fbo.getHeight());
		// Clearing to white sets every channel to 1 before the draw. Pixels the splat mesh does
		// not cover keep that value.
		api.setClearColor(1, 1, 1, 1);
		api.clearDefault();
		
		Matrix modelMatrix = new Matrix();
		Matrix model = new Matrix();
		Matrix mvp = new Matrix();
		Matrix uv = new Matrix();
		
		splatmapMesh.bind();
		shader.bind();
		
		// Green writes are disabled during the draw, so the green channel of the baked splatmap
		// stays at the cleared value 1 everywhere.
		api.colorMask(true, false, true, true);
		shader.setSampler(splatmapSource);
		float s0 = size ;
		// s1 is scaled by the landscape's aspect ratio. For example, size 512 on a 4000x2000
		// landscape gives s1 256, so the UV scale becomes 8 by 4.
		float s1 = (s0 * landscape.getHeight()) / landscape.getWidth();
		uv.setScale(s0 / 64.0f, s1 / 64.0f, 1.0f);
		shader.setUvMatrix(uv);
		
		model.setScale(1.0f, 1.0f, 1.0f);
        // mvp is built only from these two local matrices with unit scale. No camera matrix enters
        // this pass.
        mvp.multiplyMM(modelMatrix, model);
        shader.setMvpMatrix(mvp);
        
        splat.draw(api);
        api.enableBlend();
        // The framebuffer is unbound before splatmapPool.unload() frees it, which returns drawing
        // to the previous target.
        fbo.unbind();
        
        splatmapPool.unload();
        
        // The full color mask must be restored here, or every later pass would also skip green
        // writes.
        api.colorMask(true, true, true, true);
        
        splatmap.bind0();
        
        // Mipmaps are generated only after the baked content exists, so every level reflects the
        // drawn image. The texture is bound to unit 0 first.
        splatmap.setFilterMipmap();
        splatmap.generateMipmap();
        
        
		// renderFeatures
		renderFeatures.load(resourcePool, landscape.getFeatures(), landscape.getWidth(), landscape.getHeight());
		

	}
	
	public void draw(boolean isMap, Camera camera, Lights lights, Features features) {
		// The terrain is drawn before the features within one draw call.
		renderTerrain.drawTerrain(isMap, camera, lights);
		renderFeatures.draw(features, lights);
	}
	
	public void synchronize(Landscape landscape) {
		// The terrain meshes are rebuilt from the current bedrock and ground grids before both
		// renderers synchronize.
		renderTerrain.rebuild(landscape.getTerrain().getBedRockGrid(), landscape.getTerrain().getGroundGrid());
		renderTerrain.synchronize();
		renderFeatures.synchronize();
	}

	public void renderTerrainMask(RenderAPI api, Camera camera) {
		renderFeatures.renderMask(api, camera);
	}

	public void renderTerrain(boolean isMap, RenderAPI api, Camera camera, Sky sky, ShadowMap shadowmap) {
		// The top surface uses map or regular ground textures, and only the regular path takes the
		// shadow map. The side pass below runs in both modes with the same rock layers and noise.
		if (isMap)
			renderTerrain.renderTerrainMap(api, camera, sky, mapGroundLight, mapGroundHeavy, this.splatmap);
		else
			renderTerrain.renderTerrain(api, camera, sky, groundLight, groundHeavy, shadowmap, this.splatmap);
		
		renderTerrain.renderTerrainSide(api, camera, sky, rocklayer1, rocklayer2, rocklayer3, noise);
	}

	public void renderBedRock(RenderAPI api, Camera camera) {
		// Bedrock is drawn as a blended overlay with depth test and depth writes off. Afterwards
		// the state is reset to depth test on, blend off and depth writes on.
		api.disableDepthTest();
		api.enableBlend();
		api.depthMask(false);

		renderTerrain.renderTerrainBedRock(api, camera);
		
		api.enableDepthTest();
		api.disableBlend();
		api.depthMask(true);

	}

	public void renderFeaturesTerrain(boolean isMap, RenderAPI api, Camera camera, Sky sky, ShadowMap shadowmap) {
		// Both branches make the same call and differ only in which ground texture pair they pass.
		if (isMap)
			renderFeatures.renderTerrain(isMap, api, camera, sky, this.mapGroundLight, this.mapGroundHeavy, this.splatmap, shadowmap);
		else {
			renderFeatures.renderTerrain(isMap, api, camera, sky, this.groundLight, this.groundHeavy, this.splatmap, shadowmap);
		}
	}

	public void renderFeaturesTrees(RenderAPI api, Camera camera, Sky sky, ShadowMap shadowmap) {
		renderFeatures.renderTrees(api, camera, sky, shadowmap);
	}

	public void renderFeaturesShadowmap(boolean isMap, RenderAPI api, Sky sky) {
		// Map mode draws no feature shadows.
		if (!isMap)
			renderFeatures.renderShadowMap(api, sky);
	}

	public void renderRiverTerrainRefraction(boolean isMap, RenderAPI api, Camera camera, Sky sky, ShadowMap shadowmap) {
		renderFeatures.renderTerrainRefraction(api, camera, sky, shadowmap);
	}
	
	public void renderReflection(boolean isMap, RenderAPI api, Matrix viewProjection) {
		if (!isMap)
			renderFeatures.renderTerrainReflection(api, viewProjection);
	}
	
	public void renderRiverWater(float dec, boolean isMap, RenderAPI api, Camera camera, Sky sky, ShadowMap shadowmap, Texture waterreflection, Texture waterrefraction, 
			float progress, float progressMax, Color waterColor) {
		// The map path passes no animation offset, reflection, refraction, shadow map or progress.
		// The regular path feeds all of them, plus the river normal map, into river, water and cap
		// rendering.
		if (isMap) {
			renderFeatures.renderRiverWaterMap(api, camera, sky);
			renderFeatures.renderWaterMap(api, camera, sky, waterColor);
			renderFeatures.renderCapsMap(api, camera, sky, noise);
		}
		else {
			renderFeatures.renderRiverWater(dec, api, camera, sky, noise, rivernormal, waterreflection, waterrefraction, shadowmap, progress, progressMax);
			renderFeatures.renderWater(dec, api, camera, sky, noise, rivernormal, waterreflection, waterrefraction, shadowmap, progress, progressMax, waterColor);
			renderFeatures.renderCaps(dec, isMap, api, camera, sky, noise);
		}
	}
	
}

/*
 * Loads one terrain feature's model and textures, then draws it in the main, sun shadow,
 * refraction and reflection passes. build must run before any draw method, because it fills the
 * mesh and texture fields that every pass reads. Whether a mask path was given decides the shader:
 * masked features draw with ShaderFeatureTerrain2 and appear only in the reflection pass, while
 * unmasked ones use ShaderFeatureTerrain and the refraction pass. The calm flag in render chooses
 * between the map texture and the picture texture as the ground feature.
 */
package com.telrafen.railroads2.gamerender.landscape.features;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.gamestate.landscape.features.Feature;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.FileMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.ShaderFeatureTerrain;
import com.telrafen.railroads2.shaders.ShaderFeatureTerrain2;
import com.telrafen.railroads2.shaders.ShaderFeatureTerrainRefraction;
import com.telrafen.railroads2.shaders.ShaderFeatureTerrainShadowmap;
import com.telrafen.railroads2.shaders.ShaderReflection;

public class RenderFeatureTerrain {
	
	/**
	 * Built once in build; each draw method binds it before calling mesh.draw.
	 */
	private ArrayMesh arrayMesh;
	private Mesh mesh;
	
	/**
	 * Loaded from the picture path; stays null when build got no picture.
	 */
	private Texture texture;
	/**
	 * Loaded from the map path and used as the ground feature only in the calm pass; null when no
	 * map was given.
	 */
	private Texture textureMap;
	/**
	 * A non-null mask is the switch that routes this feature to ShaderFeatureTerrain2, skips
	 * refraction and enables reflection.
	 */
	private Texture textureMask;
	
	/**
	 * Kept so isEnable can defer to the game-state feature.
	 */
	private Feature feature;
	public RenderFeatureTerrain() {
		
	}
	
	/**
	 * Loads the model, may shift it along the first vertex component, uploads it, and then loads
	 * any of the three optional textures; null texture paths are skipped.
	 */
	public void build(Feature feature, ResourcePool resources, String model, String picture, String masking, String map, float dec) {
		this.feature = feature;
		// The fifth ArrayMesh flag is set only for masked features, so masked and unmasked
		// features are loaded with different vertex layouts.
		if(masking!=null) {
			this.arrayMesh = new ArrayMesh(true, true, false, true, true);
		}
		else {
			this.arrayMesh = new ArrayMesh(true, true, false, true, false);
		}
		this.mesh = arrayMesh.load(model);
		
		// The shift has to happen before arrayMesh.build, so the uploaded vertex data already
		// holds the moved positions.
		if(feature.shouldTranslate()) {
			FileMesh fm = arrayMesh.getFileMesh(0);
			ArrayFloat aaf = fm.getVertices();
			// Steps one whole vertex at a time and changes only its first float; with vertex size
			// 8 and dec 10, indices 0, 8 and 16 each gain 5. Only file mesh 0 is moved.
			for(int i=0; i<aaf.length(); i+=fm.getVertexSize()) {
				aaf.set(i, aaf.get(i) + dec/2);
			}
		}
		
		arrayMesh.build(resources);
		
		if(picture!=null) {
			this.texture = resources.createTexture(true, ConfigManager.getTextureScale());
			this.texture.load(picture);
		}
		
		if(map!=null) {
			this.textureMap = resources.createTexture(true, ConfigManager.getTextureScale());
			this.textureMap.load(map);
		}
		
		if(masking != null) {
			this.textureMask = resources.createTexture(true, ConfigManager.getTextureScale());
			this.textureMask.load(masking);
		}
		
	}
	
	public boolean isEnable() {
		return feature.isEnable();
	}
	
	/**
	 * Draws the feature in the main pass: binds a terrain shader, sets textures, shadow data,
	 * camera matrix, sun, sky and spotlight uniforms, then draws the mesh.
	 */
	public void render(boolean calm, RenderAPI api, ShaderFeatureTerrain shaderTerrain, ShaderFeatureTerrain2 shaderTerrain2, Camera camera, Sky sky,
			Texture texture1, Texture texture2, Texture splatmap, ShadowMap shadowMap, float widthmap, float heightmap,
			Vec3Array splots, Vec3Array vdirs, FloatArray fints) {
		
		// Calm pass: the map texture is the ground feature. An unmasked feature with no map
		// texture draws nothing here.
		if(calm) {
			if(textureMask != null) {
				shaderTerrain2.bind();
				shaderTerrain2.setWidth(widthmap);
				shaderTerrain2.setHeight(heightmap);
				shaderTerrain2.setGroundfeature(textureMap);
				shaderTerrain2.setGroundmask(textureMask);
				shaderTerrain2.setGround1(texture1);
				shaderTerrain2.setGround2(texture2);
				// Called after bind, so the shadow-map uniforms go to the shader that is now
				// active.
				shadowMap.setShader(shaderTerrain2, sky.getSun(), null);
				shaderTerrain2.setSplatmap(splatmap);
				
				shaderTerrain2.setMvpMatrix(camera.getViewProjection());
				
				shaderTerrain2.setSunDirection(sky.getSun().getLightVector());
				shaderTerrain2.setSunIntensity(sky.getSun().getIntensity());
				
				shaderTerrain2.setSunColor(sky.getSunColor().getVector());
				shaderTerrain2.setSkyColor(sky.getAmbientColor().getVector());
				shaderTerrain2.setSkyIntensity(sky.getAmbientIntensity());
				
				shaderTerrain2.setSpotlightPositions(splots);
				shaderTerrain2.setSpotlightDirections(vdirs);
				shaderTerrain2.setSpotlightIntensities(fints);
				
				shaderTerrain2.setWidth(widthmap);
				shaderTerrain2.setHeight(heightmap);
				
				arrayMesh.bind();
				this.mesh.draw(api);
			}
			else if(textureMap != null) {
				shaderTerrain.bind();
				shaderTerrain.setWidth(widthmap);
				shaderTerrain.setHeight(heightmap);
				shaderTerrain.setGroundfeature(textureMap);
				shaderTerrain.setGround1(texture1);
				shaderTerrain.setGround2(texture2);
				shadowMap.setShader(shaderTerrain, sky.getSun(), null);
				shaderTerrain.setSplatmap(splatmap);
				
				shaderTerrain.setMvpMatrix(camera.getViewProjection());
				
				shaderTerrain.setSunDirection(sky.getSun().getLightVector());
				shaderTerrain.setSunIntensity(sky.getSun().getIntensity());
				
				shaderTerrain.setSunColor(sky.getSunColor().getVector());
				shaderTerrain.setSkyColor(sky.getAmbientColor().getVector());
				shaderTerrain.setSkyIntensity(sky.getAmbientIntensity());
				
				shaderTerrain.setSpotlightPositions(splots);
				shaderTerrain.setSpotlightDirections(vdirs);
				shaderTerrain.setSpotlightIntensities(fints);
				
				shaderTerrain.setWidth(widthmap);
				shaderTerrain.setHeight(heightmap);
				
				arrayMesh.bind();
				this.mesh.draw(api);
			}
		}
		else {
			// Non-calm pass: the picture texture is the ground feature instead of the map texture.
			if(textureMask != null) {
				shaderTerrain2.bind();
				shaderTerrain2.setWidth(widthmap);
				shaderTerrain2.setHeight(heightmap);
				shaderTerrain2.setGroundfeature(texture);
				shaderTerrain2.setGroundmask(textureMask);
				shaderTerrain2.setGround1(texture1);
				shaderTerrain2.setGround2(texture2);
				shadowMap.setShader(shaderTerrain2, sky.getSun(), null);
				shaderTerrain2.setSplatmap(splatmap);
				
				shaderTerrain2.setMvpMatrix(camera.getViewProjection());
				
				shaderTerrain2.setSunDirection(sky.getSun().getLightVector());
				shaderTerrain2.setSunIntensity(sky.getSun().getIntensity());
				
				shaderTerrain2.setSunColor(sky.getSunColor().getVector());
				shaderTerrain2.setSkyColor(sky.getAmbientColor().getVector());
				shaderTerrain2.setSkyIntensity(sky.getAmbientIntensity());
				
				shaderTerrain2.setSpotlightPositions(splots);
				shaderTerrain2.setSpotlightDirections(vdirs);
				shaderTerrain2.setSpotlightIntensities(fints);
				
				shaderTerrain2.setWidth(widthmap);
				shaderTerrain2.setHeight(heightmap);
				
				arrayMesh.bind();
				this.mesh.draw(api);
			}
			else {
				shaderTerrain.bind();
				shaderTerrain.setWidth(widthmap);
				shaderTerrain.setHeight(heightmap);
				shaderTerrain.setGroundfeature(texture);
				shaderTerrain.setGround1(texture1);
				shaderTerrain.setGround2(texture2);
				
				shadowMap.setShader(shaderTerrain, sky.getSun(), null);
				shaderTerrain.setSplatmap(splatmap);
				
				shaderTerrain.setMvpMatrix(camera.getViewProjection());
				
				shaderTerrain.setSunDirection(sky.getSun().getLightVector());
				shaderTerrain.setSunIntensity(sky.getSun().getIntensity());
				
				shaderTerrain.setSunColor(sky.getSunColor().getVector());
				shaderTerrain.setSkyColor(sky.getAmbientColor().getVector());
				shaderTerrain.setSkyIntensity(sky.getAmbientIntensity());
				
				shaderTerrain.setSpotlightPositions(splots);
				shaderTerrain.setSpotlightDirections(vdirs);
				shaderTerrain.setSpotlightIntensities(fints);
				
				shaderTerrain.setWidth(widthmap);
				shaderTerrain.setHeight(heightmap);
				
				arrayMesh.bind();
				this.mesh.draw(api);
			}
		}
		
		
		
	}
	
	/**
	 * Draws the mesh from the sun's view-projection into the shadow map. Unlike render, this
	 * method does not call bind on the shader.
	 */
	public void renderShadowMap(RenderAPI api, ShaderFeatureTerrainShadowmap vsm, Sky sky) {
		vsm.setMvpMatrix(sky.getSun().getViewProjection());
		arrayMesh.bind();
		this.mesh.draw(api);
	}
	
	public void renderRefraction(RenderAPI api, ShaderFeatureTerrainRefraction vr, Camera camera, Sky sky,
			ShadowMap shadowMap) {
		// Masked features are left out of the refraction pass.
		if(textureMask!=null) {
			return;
		}
		
		shadowMap.setShader(vr, sky.getSun(), null);
		
		vr.setMvpMatrix(camera.getViewProjection());
		
		// Refraction samples the picture texture, not the map or mask.
		vr.setSampler(texture);
		
		vr.setSunDirection(sky.getSun().getLightVector());
		vr.setSunIntensity(sky.getSun().getIntensity());
		
		vr.setSunColor(sky.getSunColor().getVector());
		vr.setSkyColor(sky.getAmbientColor().getVector());
		vr.setSkyIntensity(sky.getAmbientIntensity());
		
		arrayMesh.bind();
		this.mesh.draw(api);
	}
	
	/**
	 * Only masked features are drawn in the reflection pass, the reverse of renderRefraction.
	 */
	public void renderReflection(RenderAPI api, ShaderReflection sr) {
		if(textureMask==null) {
			return;
		}
		
		// A freshly constructed Matrix is passed as the model matrix, so the mesh's own vertex
		// positions are used.
		sr.setMMatrix(new Matrix());
		
		arrayMesh.bind();
		this.mesh.draw(api);
	}

}

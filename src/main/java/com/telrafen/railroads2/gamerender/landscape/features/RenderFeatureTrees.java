/*
 * Loads a tree model and one texture, then draws them lit by sun, sky and spotlights in the main
 * pass and samples the same texture in the sun shadow pass. build must run first, because both
 * draw methods use the mesh and texture it creates.
 */
package com.telrafen.railroads2.gamerender.landscape.features;

import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.ShaderMaterialDiffuse;
import com.telrafen.railroads2.shaders.ShaderShadowmapAlpha;

public class RenderFeatureTrees {
	
	private ArrayMesh arrayMesh;
	private Mesh mesh;
	
	private Texture texture;
	
	public RenderFeatureTrees() {
	}
	
	/**
	 * The texture stays null when no picture path is given, and both draw methods still pass that
	 * null on to their shaders.
	 */
	public void build(ResourcePool resources, String model, String picture) {
		this.arrayMesh = new ArrayMesh(true, true, false, true, false);
		this.mesh = arrayMesh.load(model);
		arrayMesh.build(resources);
		if(picture!=null) {
			this.texture = resources.createTexture(true, ConfigManager.getTextureScale());
			this.texture.load(picture);
		}
	}
	
	/**
	 * Binds the diffuse shader, sets shadow, camera, sun, sky and spotlight uniforms plus the
	 * texture as albedo map, then draws.
	 */
	public void render(RenderAPI api, ShaderMaterialDiffuse shaderDiffuse, Camera camera, Sky sky,
			ShadowMap shadowMap, Vec3Array splots, Vec3Array vdirs, FloatArray fints) {
		shaderDiffuse.bind();
		
		shadowMap.setShader(shaderDiffuse, sky.getSun(), null);
		
		shaderDiffuse.setMvpMatrix(camera.getViewProjection());
		
		shaderDiffuse.setSunDirection(sky.getSun().getLightVector());
		shaderDiffuse.setSunIntensity(sky.getSun().getIntensity());
		
		shaderDiffuse.setSunColor(sky.getSunColor().getVector());
		shaderDiffuse.setSkyColor(sky.getAmbientColor().getVector());
		shaderDiffuse.setSkyIntensity(sky.getAmbientIntensity());
		
		shaderDiffuse.setSpotlightPositions(splots);
		shaderDiffuse.setSpotlightDirections(vdirs);
		shaderDiffuse.setSpotlightIntensities(fints);
		
		shaderDiffuse.setAlbedomap(texture);
		
		arrayMesh.bind();
		this.mesh.draw(api);
		
	}
	
	/**
	 * Passes the texture to the shadow shader as well, so the shadow pass can read its alpha. The
	 * shader is not bound here.
	 */
	public void renderShadowMap(RenderAPI api, ShaderShadowmapAlpha vsm, Sky sky) {
		
		vsm.setMvpMatrix(sky.getSun().getViewProjection());
		vsm.setSampler(texture);
		
		arrayMesh.bind();
		this.mesh.draw(api);
		
	}

}

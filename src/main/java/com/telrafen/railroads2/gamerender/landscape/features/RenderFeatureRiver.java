/*
 * Loads and uploads a river mesh with a fixed, gamma-adjusted water color. It draws the mesh
 * either with the full water shader or with a map shader. The full path feeds an animated offset,
 * noise and normal maps, reflection and refraction textures, shadows and sky lighting. The map
 * path feeds only sun, sky and water color. Neither render method calls shader.bind(), and build
 * must run before both.
 */
package com.telrafen.railroads2.gamerender.landscape.features;

import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.mermaid.types.Color;
import com.telrafen.railroads2.shaders.ShaderRiverWater;
import com.telrafen.railroads2.shaders.ShaderRiverWaterMap;

public class RenderFeatureRiver {

	private ArrayMesh arrayMesh;
	private Mesh mesh;
	
	private Color waterColor;
	
	public void build(ResourcePool resourcePool, String meshdescriptor) {
		arrayMesh = new ArrayMesh(true, false, false, true, false);
		mesh = arrayMesh.load(meshdescriptor);
		arrayMesh.build(resourcePool);
		this.waterColor = new Color(66, 59, 87, 255);

		waterColor.gamma();
	}
	
	public void render(float progress, RenderAPI api, Camera camera, Sky sky, ShaderRiverWater shader, Texture noise, Texture normalmap, Texture waterreflection, Texture waterrefraction, 
			ShadowMap shadowmap, float value, float maxvalue) {
		shader.setCameraPosition(camera.getPosition());
		
		// This uses the same rate as the caps: progress 1000 gives dec 0.5.
		float dec = progress * 0.0005f;
		shader.setDec(dec);
		shader.setMvpMatrix(camera.getViewProjection());
		shader.setNoisemap(noise);
		shader.setNormalmap(normalmap);
		shader.setReflection(waterreflection);
		shader.setRefraction(waterrefraction);
		// The shadow map configures this shader for the sun, with null as its third argument.
		shadowmap.setShader(shader, sky.getSun(), null);
		shader.setSunDirection(sky.getSun().getLightVector());
		shader.setSunIntensity(sky.getSun().getIntensity());
		shader.setSunColor(sky.getSunColor().getVector());
		shader.setCloudColor(sky.getCloudColor().getVector());
		shader.setSkyColor(sky.getSkyColor().getVector());
		shader.setAmbientColor(sky.getAmbientColor().getVector());
		shader.setWaterColor(waterColor.getVector());
		// Roughness falls as value approaches maxvalue: 0 gives 1, 25 of 100 gives 0.75, and
		// maxvalue itself gives 0. Because this is float division, a maxvalue of 0 yields a
		// non-finite result rather than an exception.
		shader.setRoughnessfactor(1.0f - value / maxvalue);
		
		// The camera height is scaled down by 500, so y 250 passes 0.5.
		shader.setCameraDistance(camera.getPosition().y() / 500);
		arrayMesh.bind();
		mesh.draw(api);
	}
	
	public void renderMap(RenderAPI api, Camera camera, Sky sky, ShaderRiverWaterMap shader) {
		shader.setMvpMatrix(camera.getViewProjection());
		shader.setSunDirection(sky.getSun().getLightVector());
		shader.setSunIntensity(sky.getSun().getIntensity());

		shader.setSunColor(sky.getSunColor().getVector());
		shader.setSkyColor(sky.getSkyColor().getVector());
		shader.setWaterColor(waterColor.getVector());
		arrayMesh.bind();
		mesh.draw(api);
	}
}

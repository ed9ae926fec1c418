/*
 * Loads a water surface model and keeps a gamma-corrected water colour, then draws it in the main
 * pass with animated noise, reflection and refraction textures, or in a map view with a simpler
 * shader. A colour passed to either draw method replaces the stored one for that call only. build
 * must run before drawing, since it creates the mesh and sets the colour.
 */
package com.telrafen.railroads2.gamerender.landscape.features;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.gamestate.landscape.features.Feature;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.FileMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.mermaid.types.Color;
import com.telrafen.railroads2.shaders.ShaderRiverWaterMap;
import com.telrafen.railroads2.shaders.ShaderWater;

public class RenderFeatureWater {
	
	private ArrayMesh arrayMesh;
	private Mesh mesh;
	private Color waterColor;
	
	public RenderFeatureWater() {
	}
	
	/**
	 * Same load, shift and upload order as the terrain feature; the first vertex component gains
	 * length/2 before upload, and the colour is set last.
	 */
	public void build(Feature feature, ResourcePool resources, String model, Vector vwc, float length) {
		this.arrayMesh = new ArrayMesh(true, false, false, true, false);
		this.mesh = arrayMesh.load(model);
		
		if(feature.shouldTranslate()) {
			FileMesh fm = arrayMesh.getFileMesh(0);
			ArrayFloat aaf = fm.getVertices();
			for(int i=0; i<aaf.length(); i+=fm.getVertexSize()) {
				aaf.set(i, aaf.get(i) + length/2);
			}
		}
		
		arrayMesh.build(resources);
		setWaterColor(vwc);
	}
	
	/**
	 * Null falls back to the fixed colour (66, 59, 87, 255); otherwise the vector's x, y and z
	 * become the colour with alpha 255. Either way gamma is applied to the stored colour.
	 */
	public void setWaterColor(Vector vwc) {
		if(vwc==null) {
			this.waterColor = new Color(66, 59, 87, 255);
		}
		else {
			this.waterColor = new Color(vwc.x(), vwc.y(), vwc.z(), 255);
		}
		this.waterColor.gamma();
	}
	
	public void render(float duration, RenderAPI api, Camera camera, Sky sky, ShaderWater sw, Texture noisemap, Texture normalmap,
			Texture reflection, Texture refraction, ShadowMap shadowMap,
			float waterPoints, float maximumWaterPoints, Color ambientColor) {
		sw.setCameraPosition(camera.getPosition());
		
		// Scales elapsed time into the shader's offset; a duration of 2000 gives 1.0.
		sw.setDec(duration * 0.0005f);
		
		sw.setMvpMatrix(camera.getViewProjection());
		
		sw.setNoisemap(noisemap);
		sw.setNormalmap(normalmap);
		sw.setReflection(reflection);
		sw.setRefraction(refraction);
		
		shadowMap.setShader(sw, sky.getSun(), null);
		
		sw.setSunDirection(sky.getSun().getLightVector());
		sw.setSunIntensity(sky.getSun().getIntensity());
		
		sw.setSunColor(sky.getSunColor().getVector());
		sw.setCloudColor(sky.getCloudColor().getVector());
		sw.setSkyColor(sky.getSkyColor().getVector());
		sw.setAmbientColor(sky.getAmbientColor().getVector());
		// A non-null ambientColor overrides the stored water colour for this draw only; the stored
		// colour is not changed.
		if(ambientColor!=null) {
			sw.setWaterColor(ambientColor.getVector());
		}
		else {
			sw.setWaterColor(this.waterColor.getVector());
		}
		
		// Roughness falls as water points rise: 30 of 120 gives 1 - 0.25 = 0.75, and a full amount
		// gives 0. With maximumWaterPoints of 0 the float division gives Infinity or NaN instead
		// of throwing.
		sw.setRoughnessfactor(1.0f - (waterPoints / maximumWaterPoints));
		
		
		arrayMesh.bind();
		this.mesh.draw(api);
	}
	
	/**
	 * Map-view draw: camera matrix, sun, sky colour and intensity, and the water colour, with the
	 * same override rule as render, but no textures or shadow map.
	 */
	public void renderMap(RenderAPI api, Camera camera, Sky sky, ShaderRiverWaterMap rwm, Color ambientColor) {
		
		rwm.setMvpMatrix(camera.getViewProjection());
		
		rwm.setSunDirection(sky.getSun().getLightVector());
		rwm.setSunIntensity(sky.getSun().getIntensity());
		
		rwm.setSunColor(sky.getSunColor().getVector());
		rwm.setSkyColor(sky.getSkyColor().getVector());
		if(ambientColor != null) {
			rwm.setWaterColor(ambientColor.getVector());
		}
		else {
			rwm.setWaterColor(this.waterColor.getVector());
		}
		rwm.setSkyIntensity(sky.getAmbientIntensity());
		
		arrayMesh.bind();
		this.mesh.draw(api);
	}

}

/*
 * Loads a cap mesh from a descriptor and, when the feature asks for it, shifts the vertices along
 * x before upload. The cap is then drawn either with an animated cap shader or a static map
 * shader. Both paths receive sun, sky and a fixed water color. build must run before either render
 * method, since both use the mesh and color it sets.
 */
package com.telrafen.railroads2.gamerender.landscape.features;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.gamestate.landscape.features.Feature;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.FileMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.mermaid.types.Color;
import com.telrafen.railroads2.shaders.ShaderRiverCap;
import com.telrafen.railroads2.shaders.ShaderRiverCapMap;

public class RenderFeatureCaps {
	private ArrayMesh arrayMesh;
	private Mesh mesh;
	
	private Color waterColor;
	
	public void build(Feature feature, ResourcePool resourcePool, String capdescriptor, float size) {
		// The water color is fixed and has gamma() applied once per build.
		waterColor = new Color(66, 59, 87, 255);
		waterColor.gamma();
		
		arrayMesh = new ArrayMesh(true, false, false,true,false);
		mesh = arrayMesh.load(capdescriptor);
		
		// The shift edits the CPU-side vertex data before build uploads it. Stepping by
		// getVertexSize moves only the x component of each vertex, in file mesh 0 only; for
		// example, size 16 adds 8 to every x.
		if (feature.shouldTranslate()) {
			FileMesh polymesh = arrayMesh.getFileMesh(0);
			
			ArrayFloat positions = polymesh.getVertices();
			for (int vertindex = 0; vertindex < positions.length(); vertindex += polymesh.getVertexSize()) {
				float vx = positions.get(vertindex + 0);
				positions.set(vertindex + 0, vx + size / 2);
			}
		}
		
		arrayMesh.build(resourcePool);
	}
	
	public void render(float progress, boolean isMap, RenderAPI api, ShaderRiverCap shader, Camera camera, Sky sky, Texture noise) {
		shader.bind();
		
		if (isMap)
			shader.setDec(0);
		else {
			// dec grows linearly with progress, so progress 2000 gives 1.0. Map mode pins it at 0,
			// so map caps do not animate.
			float dec = progress * 0.0005f;
			shader.setDec(dec);
		}

		shader.setNoisemap(noise);
		
		shader.setSunDirection(sky.getSun().getLightVector());
		shader.setSunIntensity(sky.getSun().getIntensity());
		shader.setSunColor(sky.getSunColor().getVector());
		
		shader.setSkyColor(sky.getSkyColor().getVector());
		shader.setSkyIntensity(sky.getAmbientIntensity());
		
		shader.setColor(waterColor.getVector());
		
		shader.setMvpMatrix(camera.getViewProjection());
		
		// All uniforms are set before the mesh is bound and drawn.
		arrayMesh.bind();
		mesh.draw(api);
	}
	
	public void renderMap(RenderAPI api, ShaderRiverCapMap shader, Camera camera, Sky sky, Texture noise) {
		shader.bind();
		
		shader.setSunDirection(sky.getSun().getLightVector());
		shader.setSunIntensity(sky.getSun().getIntensity());
		shader.setSunColor(sky.getSunColor().getVector());
		
		shader.setSkyColor(sky.getSkyColor().getVector());
		shader.setSkyIntensity(sky.getAmbientIntensity());
		
		shader.setColor(waterColor.getVector());
		
		shader.setMvpMatrix(camera.getViewProjection());
		
		arrayMesh.bind();
		mesh.draw(api);
	}
	
	
}

/*
 * Loads a mask mesh from a descriptor and, when the feature requests it, moves each vertex's x by
 * half the given size before upload. It then draws the mesh with the terrain mask shader. build
 * must run before render.
 */
package com.telrafen.railroads2.gamerender.landscape.features;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.gamestate.landscape.features.Feature;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.FileMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.ShaderTerrainMask;

public class RenderFeatureMask {

	private ArrayMesh arrayMesh;
	private Mesh mesh;
	
	public void build(Feature feature, ResourcePool resourcePool, String meshdescriptor, float size) {
		arrayMesh = new ArrayMesh(true, false, false, false, false);
		mesh = arrayMesh.load(meshdescriptor);
		
		if (feature.shouldTranslate()) {
			// This shift matches the one in RenderFeatureCaps: only file mesh 0 is edited, and
			// only offset 0 of each vertex changes, for example +8 for size 16.
			FileMesh polymesh = arrayMesh.getFileMesh(0);
			
			ArrayFloat positions = polymesh.getVertices();
			for (int vertindex = 0; vertindex < positions.length(); vertindex += polymesh.getVertexSize()) {
				float vx = positions.get(vertindex + 0);
				positions.set(vertindex + 0, vx + size / 2);
			}
		}
		
		arrayMesh.build(resourcePool);
	}

	public void render(RenderAPI api, Camera camera, ShaderTerrainMask shader) {
		
		// The matrix is the camera's view-projection alone, with no model transform, so the mesh's
		// coordinates are drawn as world coordinates.
		shader.setMvp(camera.getViewProjection());
		shader.bind();
		
		arrayMesh.bind();
		mesh.draw(api);
	}
}

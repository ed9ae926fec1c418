/*
 * Holds one forest group's draw state: set stores the tree group, builds a translation model
 * matrix from the position and caches the camera MVP for it, and the render methods upload those
 * matrices before drawing trunks and leaves.
 */
package com.telrafen.railroads2.gamerender.biomes;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderTree;
import com.telrafen.railroads2.shaders.ShaderTreeTrunk;

public class RenderBiomeForest implements SwappingQueueFactory {

	private TreeGroup treeGroup;
	
	private Matrix model = new Matrix();
	private Matrix mvp = new Matrix();
	
	public void set(Camera camera, Sky sky, TreeGroup treeGroup, Vector position) {
		this.treeGroup = treeGroup;
		
		this.model.setTranslate(position);
		// The MVP is computed once here, so a camera change after set is not seen until set is
		// called again.
		this.mvp.copy(camera.computeMVP(model));
	}
	
	/**
	 * Trunks get the model matrix, the MVP and shadow-map setup; leaves get only the model matrix.
	 */
	public void renderTrunk(RenderAPI render, ShaderTreeTrunk shaderTrunk, ShadowMap shadowmap, LightDirectional light) {
		shaderTrunk.setMMatrix(model);
		shaderTrunk.setMvpMatrix(mvp);

		shadowmap.setShader(shaderTrunk, light, model);
				
		treeGroup.drawTrunk(render);		
	}
	
	public void renderLeaves(RenderAPI render, ShaderTree shaderLeaves) {
		shaderLeaves.setMMatrix(model);
		treeGroup.drawLeaves(render);		
	}

	/**
	 * Returns a fresh instance with no group; set must run before either render method.
	 */
	@Override
	public Object makeSQObject() {
		return new RenderBiomeForest();
	}	
}

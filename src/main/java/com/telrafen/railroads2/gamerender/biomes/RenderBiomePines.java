/*
 * Per-frame draw state for one pine group: set records the group, a translation model matrix and
 * the camera MVP computed from it, and render uploads both plus the shadow-map inputs before one
 * drawPine call.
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
import com.telrafen.railroads2.shaders.ShaderPine;

public class RenderBiomePines implements SwappingQueueFactory {

	private PineGroup pineGroup;
	
	private Matrix model = new Matrix();
	private Matrix mvp = new Matrix();
	
	public void set(Camera camera, Sky sky, PineGroup pineGroup, Vector position) {
		this.pineGroup = pineGroup;
		
		this.model.setTranslate(position);
		// Cached at set time; later camera moves need another set call.
		this.mvp.copy(camera.computeMVP(model));
	}
	
	public void render(RenderAPI render, ShaderPine shaderLeaves, ShadowMap shadowmap, LightDirectional light) {
		shaderLeaves.setMMatrix(model);
		shaderLeaves.setMvpMatrix(mvp);
		
		shadowmap.setShader(shaderLeaves, light, model);
		
		pineGroup.drawPine(render);		
	}
	
	/**
	 * The fresh instance has no group until set runs, so render must not come first.
	 */
	@Override
	public Object makeSQObject() {
		return new RenderBiomePines();
	}	
}

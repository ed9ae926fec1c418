/*
 * Per-frame draw state for one rock group: set records the group, a translation model matrix and
 * the camera MVP derived from it, and render uploads both and the shadow-map inputs before
 * drawing.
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
import com.telrafen.railroads2.shaders.ShaderRock;

public class RenderBiomeRocks implements SwappingQueueFactory {

	private RockGroup rockGroup;
		
	private Matrix model = new Matrix();
	private Matrix mvp = new Matrix();
	
	public void set(Camera camera, Sky sky, RockGroup rockGroup, Vector position) {
		this.rockGroup = rockGroup;
		
		this.model.setTranslate(position);
		// Cached here, so the camera state at set time is what render uses.
		this.mvp.copy(camera.computeMVP(model));
	}
	
	public void render(RenderAPI render, ShaderRock shaderRock, ShadowMap shadowmap, LightDirectional light) {
		shaderRock.setMMatrix(model);
		shaderRock.setMvpMatrix(mvp);
		
		shadowmap.setShader(shaderRock, light, model);
		
		rockGroup.drawRock(render);		
	}
		
	
	/**
	 * The new instance has no group; set must be called before render.
	 */
	@Override
	public Object makeSQObject() {
		return new RenderBiomeRocks();
	}	
}

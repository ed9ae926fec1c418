/*
 * Shadow-pass counterpart for rocks: set keeps the group and its translation, and render draws it
 * with an MVP built from the light.
 */
package com.telrafen.railroads2.gamerender.biomes;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderShadowmap;

public class RenderBiomeRocksShadow implements SwappingQueueFactory {

	private RockGroup rockGroup;
	
	private Matrix model = new Matrix();

	public void set(Sky sky, RockGroup rockGroup, Vector position) {
		this.rockGroup = rockGroup;
		model.setTranslate(position);
	}
	
	public void render(RenderAPI render, ShaderShadowmap shaderRockShadow, LightDirectional light) {
		// Built from the light on every call instead of being stored by set.
		shaderRockShadow.setMvpMatrix(light.computeMVP(model));
		rockGroup.drawRock(render);		
	}
	

	/**
	 * Blank instance; set must precede render.
	 */
	@Override
	public Object makeSQObject() {
		return new RenderBiomeRocksShadow();
	}
}

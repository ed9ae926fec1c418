/*
 * Shadow-pass counterpart for pines: set stores the group and its translation, and render draws it
 * with an MVP built from the light.
 */
package com.telrafen.railroads2.gamerender.biomes;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderShadowmapAlpha;

public class RenderBiomePinesShadow implements SwappingQueueFactory {

	private PineGroup pineGroup;
	
	private Matrix model = new Matrix();

	public void set(Sky sky, PineGroup pineGroup, Vector position) {
		this.pineGroup = pineGroup;
		model.setTranslate(position);
	}
	
	public void render(RenderAPI render, ShaderShadowmapAlpha shaderPineShadow, LightDirectional light) {
		// Computed per call from the light rather than cached in set.
		shaderPineShadow.setMvpMatrix(light.computeMVP(model));
		pineGroup.drawPine(render);		
	}

	/**
	 * Blank instance; set must precede render.
	 */
	@Override
	public Object makeSQObject() {
		return new RenderBiomePinesShadow();
	}
}

/*
 * Draws a forest group into the shadow map: set stores the group and a translation model matrix,
 * and the render methods feed the shadow shaders from the light's point of view.
 */
package com.telrafen.railroads2.gamerender.biomes;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderShadowmap;
import com.telrafen.railroads2.shaders.ShaderTreeShadowmap;

public class RenderBiomeForestShadow  implements SwappingQueueFactory {

	private TreeGroup treeGroup;
	
	private Matrix model = new Matrix();

	public void set(Sky sky, TreeGroup treeGroup, Vector position) {
		this.treeGroup = treeGroup;
		model.setTranslate(position);
	}
	
	public void renderTrunk(RenderAPI render, ShaderShadowmap shaderTrunkShadow, LightDirectional light) {
		// Unlike the camera pass, the light MVP is recomputed on each call, so it follows the
		// light's current state.
		shaderTrunkShadow.setMvpMatrix(light.computeMVP(model));
		
		treeGroup.drawTrunk(render);		
	}
	
	public void renderLeaves(RenderAPI render, ShaderTreeShadowmap shaderLeavesShadow) {
		shaderLeavesShadow.setMMatrix(model);
		treeGroup.drawLeaves(render);		
	}	
	
	
	/**
	 * New instances start without a group; set is required before rendering.
	 */
	@Override
	public Object makeSQObject() {
		return new RenderBiomeForestShadow();
	}
}

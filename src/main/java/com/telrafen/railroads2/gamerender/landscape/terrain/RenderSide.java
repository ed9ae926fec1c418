/*
 * Records one side draw with a model-view-projection matrix computed from the camera when set
 * runs, so render uses that matrix even if the camera moves afterwards.
 */
package com.telrafen.railroads2.gamerender.landscape.terrain;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderTerrainSide;

public class RenderSide implements SwappingQueueFactory {

	private Side side;
	private Matrix mvp;

	public RenderSide() {
		mvp = new Matrix();
	}
	
	public void set(Camera camera, Side side) {
		// Copies the product into this object's own matrix instead of keeping the camera's result.
		mvp.copy(camera.computeMVP(side.getModel()));
		this.side = side;
	}
	
	public void render(RenderAPI renderAPI, ShaderTerrainSide shaderTerrainSide) {
		side.render(renderAPI, shaderTerrainSide, mvp);
	}

	@Override
	public Object makeSQObject() {
		return new RenderSide();
	}
	
}

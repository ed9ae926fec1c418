/*
 * Owns a square depth texture and frame buffer, both sized by ConfigManager.getShadowMapSize. It
 * hands the light's projection and that texture to a shadow shader. The texture is attached while
 * the buffer is bound.
 */
package com.telrafen.railroads2.mermaid.lights;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.FrameBuffer;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.ShaderShadow;

public class ShadowMap {

	private FrameBuffer shadowMapBuffer;
	private Texture shadowmap;
	
	public ShadowMap(ResourcePool res) {
		
		shadowmap = res.createTexture(false, 1);
		shadowmap.create(ConfigManager.getShadowMapSize(), ConfigManager.getShadowMapSize());
		
		shadowMapBuffer = res.createFrameBuffer(
				ConfigManager.getShadowMapSize(),
				ConfigManager.getShadowMapSize());
		shadowMapBuffer.bind();
		shadowmap.attachToFrameBuffer();
		shadowMapBuffer.unbind();
	}
	
	/**
	 * A null view passes the light projection unchanged; otherwise the projection is multiplied by
	 * view, using LightDirectional's reused result matrix.
	 */
	public void setShader(ShaderShadow shader, LightDirectional shadows, Matrix view) {
		
		// matrices
		if (view == null) {
			shader.setLibLightProjectionMatrix(shadows.getLightProjection());
		} else {
			shader.setLibLightProjectionMatrix(
					shadows.computeLightProjectionMatrix(view));
		}
		
		// depth texture
		shader.setLibshadowmap(shadowmap);
	}
	
	public FrameBuffer getFrameBuffer() {
		return shadowMapBuffer;
	}
}

/*
 * Binds the program built from uv.vert and mergetextures.frag and feeds it one transform and two
 * textures. bind() assigns sampler to unit 0 and samplera to unit 1, matching the bind0 and bind1
 * calls in the two texture setters. Because of this, bind() comes first and each sampler and its
 * setter must keep the same unit number.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderMergeTextures extends Shader {
	private ShaderProgram shaderProgram;
	
	private int mvpMatrixLocation;
	private int samplerLocation;
	private int sampleraLocation;
	
	public ShaderMergeTextures(ResourcePool resourcePool) {
		shaderProgram = resourcePool.createShaderProgram("uv.vert", "mergetextures.frag");
		
		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		samplerLocation = shaderProgram.getUniformLocation("sampler");
		sampleraLocation = shaderProgram.getUniformLocation("samplera");
	}
	
	public void bind() {
		shaderProgram.bind();
		setUniform1i(samplerLocation, 0);
		setUniform1i(sampleraLocation, 1);
	}

	public void setMvpMatrix(Matrix mvpMatrix) {
		setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
	}

	public void setSampler(Texture sampler) {
		sampler.bind0();
	}

	/**
	 * bind1 matches the unit 1 that bind() gives to samplera.
	 */
	public void setSamplera(Texture samplera) {
		samplera.bind1();
	}
}

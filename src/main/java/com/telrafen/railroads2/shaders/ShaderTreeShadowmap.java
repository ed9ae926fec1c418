/*
 * Wraps the program built from treeshadowmap.vert and alphashadowmap.frag, which takes the same
 * separate model, view and projection matrices and dec value as ShaderTree, plus one texture. The
 * constructor caches the locations. bind() activates the program and points the sampler at unit 0,
 * which setSampler fills through bind0.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderTreeShadowmap extends Shader {
	private ShaderProgram shaderProgram;
	
	private int mMatrixLocation;
	private int vMatrixLocation;
	private int pMatrixLocation;
	
	private int decLocation;
	private int samplerLocation;
	
	public ShaderTreeShadowmap(ResourcePool resourcePool) {
		super();
		
		shaderProgram = resourcePool.createShaderProgram("treeshadowmap.vert", "alphashadowmap.frag");
		
		mMatrixLocation = shaderProgram.getUniformLocation("m_matrix");
		vMatrixLocation = shaderProgram.getUniformLocation("v_matrix");
		pMatrixLocation = shaderProgram.getUniformLocation("p_matrix");
		
		decLocation = shaderProgram.getUniformLocation("dec");
		samplerLocation = shaderProgram.getUniformLocation("sampler");
	}

	public void bind() {
		shaderProgram.bind();
		
		// Must match bind0 in setSampler; changing one unit number alone would leave the sampler
		// reading another texture.
		setUniform1i(samplerLocation, 0);
	}
	
	public void setMMatrix(Matrix mMatrix) {
		setUniformMatrix4fv(mMatrixLocation, mMatrix);
	}

	public void setVMatrix(Matrix vMatrix) {
		setUniformMatrix4fv(vMatrixLocation, vMatrix);		
	}

	public void setPMatrix(Matrix pMatrix) {
		setUniformMatrix4fv(pMatrixLocation, pMatrix);		
	}

	public void setDec(float dec) {
		setUniform1f(decLocation, dec);
	}

	public void setSampler(Texture sampler) {
		sampler.bind0();
	}
}

/*
 * Binds the program built from overheadshadowmap.vert and shadowmap.frag and feeds it the
 * view-projection matrix, bone matrices and bone count. It uses the same uniform names and upload
 * calls as ShaderOverhead. It has no textures, so bind() only activates the program and sets no
 * sampler units.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderOverheadShadowmap extends Shader {

	private ShaderProgram shaderProgram;
	
	private int vpMatrixLocation;
	private int boneMatricesLocation;
	private int bonesNbLocation;
	
	public ShaderOverheadShadowmap(ResourcePool resourcePool) {
		shaderProgram = resourcePool.createShaderProgram("overheadshadowmap.vert", "shadowmap.frag");
		
		vpMatrixLocation = shaderProgram.getUniformLocation("vp_matrix");
		boneMatricesLocation = shaderProgram.getUniformLocation("bone_matrices");
		bonesNbLocation = shaderProgram.getUniformLocation("bonesNb");
	}
	
	public void bind() {
		shaderProgram.bind();
	}

	public void setVpMatrix(Matrix vpMatrix) {
		setUniformMatrix4fv(vpMatrixLocation, vpMatrix);
	}

	/**
	 * Uploads a fixed count of 5 matrices, the same count as ShaderOverhead.setBoneMatrices. The
	 * bone data for the two programs is therefore sent the same way.
	 */
	public void setBoneMatrices(MatrixArray boneMatrices) {
		setUniformMatrixArray(boneMatricesLocation, boneMatrices, 5);
	}
	
	public void setBonesnb(float bonesnb) {
		setUniform1f(bonesNbLocation, bonesnb);
	}
}

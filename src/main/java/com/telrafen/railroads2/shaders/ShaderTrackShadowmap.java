/*
 * Wraps the program built from trackshadowmap.vert and shadowmap.frag, which needs no textures or
 * colours, so only the view-projection and bone-matrix locations are cached in the constructor.
 * bind() just activates the program and must precede the two setters, whose writes target the
 * current program.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderTrackShadowmap extends Shader {
	private ShaderProgram shaderProgram;

	private int vpMatrixLocation;
	private int boneMatricesLocation;

	public ShaderTrackShadowmap(ResourcePool resourcePool) {
		super();
		
		shaderProgram = resourcePool.createShaderProgram("trackshadowmap.vert", "shadowmap.frag");

		vpMatrixLocation = shaderProgram.getUniformLocation("vp_matrix");
		boneMatricesLocation = shaderProgram.getUniformLocation("bone_matrices");
	}

	public void bind() {
		shaderProgram.bind();
	}

	public void setVpMatrix(Matrix vpMatrix) {
		setUniformMatrix4fv(vpMatrixLocation, vpMatrix);
	}
	
	public void setBoneMatrices(MatrixArray boneMatrices) {
		// Uses the same fixed bone count of 22 as the lit track shader.
		setUniformMatrixArray(boneMatricesLocation, boneMatrices, 22);
	}
}

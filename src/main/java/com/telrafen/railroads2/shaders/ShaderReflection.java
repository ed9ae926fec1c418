/*
 * Wraps the reflection program. It caches the vp_matrix and m_matrix uniform locations and uploads
 * them after bind.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderReflection extends Shader
{
	private ShaderProgram shaderProgram;

	private int vpMatrixLocation;
	private int mMatrixLocation;

	public ShaderReflection (ResourcePool resourcePool)
	{
		shaderProgram = resourcePool.createShaderProgram("reflection.vert", "reflection.frag");

		vpMatrixLocation = shaderProgram.getUniformLocation("vp_matrix");
		mMatrixLocation = shaderProgram.getUniformLocation("m_matrix");
	}

	public void bind ()
	{
		shaderProgram.bind();
	}

	/**
	 * Unlike most wrappers here, the two matrices are uploaded separately rather than as one mvp
	 * matrix.
	 */
	public void setVpMatrix (Matrix vpMatrix)
	{
		setUniformMatrix4fv(vpMatrixLocation, vpMatrix);
	}

	public void setMMatrix (Matrix mMatrix)
	{
		setUniformMatrix4fv(mMatrixLocation, mMatrix);
	}
}

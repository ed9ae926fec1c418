/*
 * Wraps the shadowmap vertex and fragment program, which takes only a model-view-projection matrix
 * and no texture or light. Call bind() first, because setMvpMatrix writes by location to whichever
 * program is active.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderShadowmap extends Shader
{
	private ShaderProgram shaderProgram;
	private int mvpMatrixLocation;

	public ShaderShadowmap(ResourcePool resources)
	{
		shaderProgram = resources.createShaderProgram("shadowmap.vert", "shadowmap.frag");

		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
	}

	public void bind()
	{
		shaderProgram.bind();
	}

	public void setMvpMatrix(Matrix matrix)
	{
		setUniformMatrix4fv(mvpMatrixLocation, matrix);
	}
}

/*
 * Wraps the program that pairs uv.vert with sunreflection.frag to draw a textured surface under a
 * model-view-projection matrix. bind() activates it and sets the sampler to unit 0, which matches
 * the bind0() in setSampler, so the texture passed there is the one the shader reads. Call
 * setMvpMatrix only after bind().
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderSunReflection extends Shader
{
	private ShaderProgram shaderProgram;
	private int mvpMatrixLocation;
	private int samplerLocation;

	public ShaderSunReflection(ResourcePool resources)
	{
		shaderProgram = resources.createShaderProgram("uv.vert", "sunreflection.frag");
		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		samplerLocation = shaderProgram.getUniformLocation("sampler");
	}

	public void bind()
	{
		shaderProgram.bind();
		setUniform1i(samplerLocation, 0);
	}

	public void setMvpMatrix(Matrix matrix)
	{
		setUniformMatrix4fv(mvpMatrixLocation, matrix);
	}

	public void setSampler(Texture texture)
	{
		texture.bind0();
	}
}

/*
 * Wraps the alphashadowmap program, which, unlike ShaderShadowmap, also samples a texture. bind()
 * activates the program and points the sampler uniform at unit 0, and setSampler binds the texture
 * into that unit with bind0(), so the two must change together. The matrix setter needs bind() to
 * have run first.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderShadowmapAlpha extends Shader
{
	private ShaderProgram shaderProgram;
	private int mvpMatrixLocation;
	private int samplerLocation;

	public ShaderShadowmapAlpha(ResourcePool resources)
	{
		shaderProgram = resources.createShaderProgram("alphashadowmap.vert", "alphashadowmapmin.frag");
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

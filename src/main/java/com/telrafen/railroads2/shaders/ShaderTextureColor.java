/*
 * Wraps the program that pairs uv.vert with basictexturecolor.frag, taking an mvp matrix, one
 * texture and a four-component color. bind() activates the program and points the sampler at unit
 * 0, which setSampler fills through bind0(). The color and matrix setters pass only a location, so
 * call them after bind() has made this program active.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderTextureColor extends Shader
{
	private ShaderProgram shaderProgram;
	private int mvpMatrixLocation;
	private int samplerLocation;
	private int colorLocation;

	public ShaderTextureColor(ResourcePool resources)
	{
		shaderProgram = resources.createShaderProgram("uv.vert", "basictexturecolor.frag");
		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		samplerLocation = shaderProgram.getUniformLocation("sampler");
		colorLocation = shaderProgram.getUniformLocation("color");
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

	public void setColor(Vector vector)
	{
		setUniform4fv(colorLocation, vector);
	}

	public void setSampler(Texture texture)
	{
		texture.bind0();
	}
}

/*
 * Follows the same flow as the plain texture shader, with an extra alpha uniform. bind() activates
 * the program built from uv.vert and basictexturealpha.frag and fixes the sampler to unit 0.
 * setMvpMatrix, setAlpha and setSampler then supply the per-draw values, and setSampler binds with
 * bind0 to match that unit.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderBasicTextureAlpha extends Shader
{
	private ShaderProgram shaderProgram;
	
	private int mvpMatrixLocation;
	private int alphaLocation;
	private int samplerLocation;
	
	public ShaderBasicTextureAlpha(ResourcePool pool)
	{
		this.shaderProgram = pool.createShaderProgram("uv.vert", "basictexturealpha.frag");
		this.mvpMatrixLocation = this.shaderProgram.getUniformLocation("mvp_matrix");
		this.alphaLocation = this.shaderProgram.getUniformLocation("alpha");
		this.samplerLocation = this.shaderProgram.getUniformLocation("sampler");
	}
	
	public void bind() 
	{ 
		this.shaderProgram.bind();
		this.setUniform1i(this.samplerLocation, 0);
	}

	public void setMvpMatrix(Matrix mvpMatrix) 
	{
		this.setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
	}

	/**
	 * The float is uploaded as given; no clamping happens here.
	 */
	public void setAlpha(float alpha)
	{
		this.setUniform1f(alphaLocation, alpha);
	}
	
	public void setSampler(Texture texture) 
	{
		texture.bind0();
	}
}

/*
 * Draws geometry with a single texture and no lighting. The constructor caches the MVP and sampler
 * locations. bind() activates the program and points the sampler at unit 0, and setSampler binds
 * the texture with bind0, so those two numbers must stay in step.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderBasicTexture extends Shader
{
	private ShaderProgram shaderProgram;
	
	private int mvpMatrixLocation;
	private int samplerLocation;
	
	public ShaderBasicTexture(ResourcePool pool)
	{
		this.shaderProgram = pool.createShaderProgram("uv.vert", "basictexture.frag");
		this.mvpMatrixLocation = this.shaderProgram.getUniformLocation("mvp_matrix");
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

	public void setSampler(Texture texture) 
	{
		texture.bind0();
	}
}

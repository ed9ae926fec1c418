/*
 * Draws a texture whose coordinates are changed by a second matrix. It pairs simpleuv.vert with
 * the same basictexture.frag that ShaderBasicTexture uses and adds a uv_matrix location. After
 * bind() sets the sampler to unit 0, callers supply the MVP and UV matrices and bind the texture
 * through setSampler.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderBasicTextureUvMatrix extends Shader
{
	private ShaderProgram shaderProgram;
	
	private int mvpMatrixLocation;
	private int uvMatrixLocation;
	private int samplerLocation;
	
	public ShaderBasicTextureUvMatrix(ResourcePool pool)
	{
		this.shaderProgram = pool.createShaderProgram("simpleuv.vert", "basictexture.frag");
		this.mvpMatrixLocation = this.shaderProgram.getUniformLocation("mvp_matrix");
		this.uvMatrixLocation = this.shaderProgram.getUniformLocation("uv_matrix");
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
	 * Uploaded as a full 4x4 matrix through the same setter as the MVP matrix.
	 */
	public void setUvMatrix(Matrix uvMatrix)
	{
		this.setUniformMatrix4fv(uvMatrixLocation, uvMatrix);
	}
	
	public void setSampler(Texture texture) 
	{
		texture.bind0();
	}
}

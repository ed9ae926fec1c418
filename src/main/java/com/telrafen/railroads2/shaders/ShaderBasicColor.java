/*
 * Draws geometry in one flat colour. The constructor builds the uv.vert and basiccolor.frag
 * program through the pool and caches both uniform locations once. bind() should come before
 * setMvpMatrix and setColor so their values reach this program.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderBasicColor extends Shader
{
	private ShaderProgram shaderProgram;
	
	private int mvpMatrixLocation;
	private int colorLocation;
	
	public ShaderBasicColor(ResourcePool pool)
	{
		this.shaderProgram = pool.createShaderProgram("uv.vert", "basiccolor.frag");
		this.mvpMatrixLocation = this.shaderProgram.getUniformLocation("mvp_matrix");
		this.colorLocation = this.shaderProgram.getUniformLocation("color");
	}
	
	public void bind() 
	{ 
		this.shaderProgram.bind();
	}

	public void setMvpMatrix(Matrix mvpMatrix) 
	{
		this.setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
	}

	public void setColor(Vector color) 
	{
		this.setUniform4fv(colorLocation, color);
	}
}

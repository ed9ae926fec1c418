/*
 * Wraps the bedrock.vert and bedrock.frag program and exposes three per-draw uniforms: a matrix, a
 * four-component position and a float line size. Unlike the other wrappers here, it looks up the
 * uniform named mvp rather than mvp_matrix. No textures are used, so bind() only activates the
 * program.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderBedRock extends Shader
{
	private ShaderProgram shaderProgram;
	
	private int mvpLocation;
	private int positionLocation;
	private int linesizeLocation;

	public ShaderBedRock(ResourcePool pool)
	{
		this.shaderProgram = pool.createShaderProgram("bedrock.vert", "bedrock.frag");

		this.mvpLocation = this.shaderProgram.getUniformLocation("mvp");
		this.positionLocation = this.shaderProgram.getUniformLocation("position");
		this.linesizeLocation = this.shaderProgram.getUniformLocation("linesize");
	}

	public void bind() 
	{
		this.shaderProgram.bind();
	}

	public void setMvp(Matrix mvp)
	{
		this.setUniformMatrix4fv(this.mvpLocation, mvp);
	}

	public void setPosition(Vector position)
	{
		this.setUniform4fv(this.positionLocation, position);
	}

	public void setLinesize(float linesize)
	{
		this.setUniform1f(this.linesizeLocation, linesize);
	}
}

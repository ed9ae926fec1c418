/*
 * Wraps the particle shader program. The constructor builds it from the particle vertex and
 * fragment sources and caches four uniform locations. After that, bind activates the program, and
 * the setters upload the configs and colors arrays and the projection matrix and bind the texture.
 * Call bind before the setters so their values reach this program.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vec4Array;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderParticle extends Shader
{
	/**
	 * Number of vec4 entries that setConfigs and setColors send. It is public and static, so one
	 * change affects every instance.
	 */
	public static int particlesNb;

	private ShaderProgram shaderProgram;

	private int configsLocation;
	private int colorsLocation;
	private int pMatrixLocation;
	private int samplerLocation;

	static
	{
		particlesNb = 40;
	}

	public ShaderParticle (ResourcePool resourcePool)
	{
		shaderProgram = resourcePool.createShaderProgram("particles.vert", "particles.frag");

		configsLocation = shaderProgram.getUniformLocation("configs");
		colorsLocation = shaderProgram.getUniformLocation("colors");
		pMatrixLocation = shaderProgram.getUniformLocation("p_matrix");
		samplerLocation = shaderProgram.getUniformLocation("sampler");
	}

	public void bind ()
	{
		shaderProgram.bind();
		
		// Unit 0 is the same unit that setSampler binds the texture to through bind0.
		setUniform1i(samplerLocation, 0);
	}
	
	public void setConfigs (Vec4Array configs)
	{
		setUniformVec4Array(configsLocation, configs, particlesNb);
	}

	public void setColors (Vec4Array colors)
	{
		setUniformVec4Array(colorsLocation, colors, particlesNb);
	}

	public void setPMatrix (Matrix pMatrix)
	{
		setUniformMatrix4fv(pMatrixLocation, pMatrix);
	}

	public void setSampler (Texture textureSampler)
	{
		textureSampler.bind0();
	}
}

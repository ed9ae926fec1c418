/*
 * Wraps the rivermap vertex and fragment program, which draws river water as a flat color lit by a
 * sun term and a sky term. The constructor builds the program through the resource pool and looks
 * up each uniform location once. bind() selects the program, and each setter then pushes one value
 * by its cached location. No textures are used, so bind() assigns no sampler units.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderRiverWaterMap extends Shader
{
	/**
	 * Created once in the constructor; every location field below is looked up in this program and
	 * is valid only for it.
	 */
	private ShaderProgram shaderProgram;
	private int mvpMatrixLocation;
	private int waterColorLocation;
	private int sunDirectionLocation;
	private int sunColorLocation;
	private int sunIntensityLocation;
	private int skyColorLocation;
	private int skyIntensityLocation;

	public ShaderRiverWaterMap(ResourcePool resources)
	{
		shaderProgram = resources.createShaderProgram("rivermap.vert", "rivermap.frag");

		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		waterColorLocation = shaderProgram.getUniformLocation("water_color");
		sunDirectionLocation = shaderProgram.getUniformLocation("sun_direction");
		sunColorLocation = shaderProgram.getUniformLocation("sun_color");
		sunIntensityLocation = shaderProgram.getUniformLocation("sun_intensity");
		skyColorLocation = shaderProgram.getUniformLocation("sky_color");
		skyIntensityLocation = shaderProgram.getUniformLocation("sky_intensity");
	}

	public void bind()
	{
		shaderProgram.bind();
	}

	/**
	 * The setters pass only a location, not shaderProgram, so their values reach this program only
	 * after bind() has made it the active one.
	 */
	public void setMvpMatrix(Matrix matrix)
	{
		setUniformMatrix4fv(mvpMatrixLocation, matrix);
	}

	public void setWaterColor(Vector vector)
	{
		setUniform4fv(waterColorLocation, vector);
	}

	public void setSunDirection(Vector vector)
	{
		setUniform4fv(sunDirectionLocation, vector);
	}

	public void setSunColor(Vector vector)
	{
		setUniform4fv(sunColorLocation, vector);
	}

	public void setSunIntensity(float alpha)
	{
		setUniform1f(sunIntensityLocation, alpha);
	}

	public void setSkyColor(Vector vector)
	{
		setUniform4fv(skyColorLocation, vector);
	}

	public void setSkyIntensity(float alpha)
	{
		setUniform1f(skyIntensityLocation, alpha);
	}
}

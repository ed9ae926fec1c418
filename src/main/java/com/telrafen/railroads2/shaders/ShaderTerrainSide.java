/*
 * Feeds the terrainside program with three rock layer textures and a noise texture, lit by sun and
 * sky light, plus a normal vector and a scalar position set per draw. bind() activates the program
 * and assigns rocklayer2, rocklayer3, rocklayer1 and noise to units 0 through 3 in that order.
 * Each texture setter binds into its matching unit. The value setters write by location to the
 * active program, so they must follow bind().
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderTerrainSide extends Shader
{
	private ShaderProgram shaderProgram;
	private int mvpLocation;
	private int positionLocation;
	private int rocklayer2Location;
	private int rocklayer3Location;
	private int rocklayer1Location;
	private int noiseLocation;
	private int normalLocation;
	private int sunDirectionLocation;
	private int sunColorLocation;
	private int sunIntensityLocation;
	private int skyColorLocation;
	private int skyIntensityLocation;

	public ShaderTerrainSide(ResourcePool resources)
	{
		shaderProgram = resources.createShaderProgram("terrainside.vert", "terrainside.frag");

		mvpLocation = shaderProgram.getUniformLocation("mvp");
		positionLocation = shaderProgram.getUniformLocation("position");
		rocklayer2Location = shaderProgram.getUniformLocation("rocklayer2");
		rocklayer3Location = shaderProgram.getUniformLocation("rocklayer3");
		rocklayer1Location = shaderProgram.getUniformLocation("rocklayer1");
		noiseLocation = shaderProgram.getUniformLocation("noise");
		normalLocation = shaderProgram.getUniformLocation("normal");
		sunDirectionLocation = shaderProgram.getUniformLocation("sun_direction");
		sunColorLocation = shaderProgram.getUniformLocation("sun_color");
		sunIntensityLocation = shaderProgram.getUniformLocation("sun_intensity");
		skyColorLocation = shaderProgram.getUniformLocation("sky_color");
		skyIntensityLocation = shaderProgram.getUniformLocation("sky_intensity");
	}

	/**
	 * The layers are not in numeric order: rocklayer2 takes unit 0, rocklayer3 unit 1 and
	 * rocklayer1 unit 2. This matches bind0(), bind1() and bind2() in setRocklayer2, setRocklayer3
	 * and setRocklayer1, so reordering only one side swaps which texture each layer samples.
	 */
	public void bind()
	{
		shaderProgram.bind();
		setUniform1i(rocklayer2Location, 0);
		setUniform1i(rocklayer3Location, 1);
		setUniform1i(rocklayer1Location, 2);
		setUniform1i(noiseLocation, 3);
	}

	public void setMvp(Matrix matrix)
	{
		setUniformMatrix4fv(mvpLocation, matrix);
	}

	/**
	 * The position here is a single float sent with setUniform1f, unlike the four-component
	 * position in ShaderTerrain and ShaderTerrainMap.
	 */
	public void setPosition(float position)
	{
		setUniform1f(positionLocation, position);
	}

	/**
	 * The normal has no texture unit; it goes up as a four-component uniform, like the sun
	 * direction.
	 */
	public void setNormal(Vector vector)
	{
		setUniform4fv(normalLocation, vector);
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

	public void setRocklayer2(Texture texture)
	{
		texture.bind0();
	}

	public void setRocklayer3(Texture texture)
	{
		texture.bind1();
	}

	public void setRocklayer1(Texture texture)
	{
		texture.bind2();
	}

	public void setNoise(Texture texture)
	{
		texture.bind3();
	}
}

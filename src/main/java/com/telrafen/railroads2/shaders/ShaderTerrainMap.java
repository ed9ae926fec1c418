/*
 * Drives the terrainmap program. It takes the same terrain inputs as ShaderTerrain (position,
 * width, height, two ground textures with a splat map, and sun and sky light) but no shadow map,
 * light projection or spotlights. Its fragment file is fixed rather than chosen from the shadow
 * setting. It does not implement ShaderShadow, so code working through that interface cannot pass
 * it a shadow map. bind() activates the program and assigns ground1, ground2 and splatmap to units
 * 0, 1 and 2, which the texture setters bind into. The value setters write by location to the
 * active program, so call them after bind().
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderTerrainMap extends Shader
{
	private ShaderProgram shaderProgram;

	private int mvpLocation;
	private int positionLocation;
	private int widthLocation;
	private int heightLocation;
	private int ground1Location;
	private int ground2Location;
	private int splatmapLocation;
	private int sunDirectionLocation;
	private int sunColorLocation;
	private int sunIntensityLocation;
	private int skyColorLocation;
	private int skyIntensityLocation;

	public ShaderTerrainMap(ResourcePool resources)
	{
		shaderProgram = resources.createShaderProgram("terrainmap.vert", "terrainmap.frag");

		mvpLocation = shaderProgram.getUniformLocation("mvp");
		positionLocation = shaderProgram.getUniformLocation("position");
		widthLocation = shaderProgram.getUniformLocation("width");
		heightLocation = shaderProgram.getUniformLocation("height");
		ground1Location = shaderProgram.getUniformLocation("ground1");
		ground2Location = shaderProgram.getUniformLocation("ground2");
		splatmapLocation = shaderProgram.getUniformLocation("splatmap");
		sunDirectionLocation = shaderProgram.getUniformLocation("sun_direction");
		sunColorLocation = shaderProgram.getUniformLocation("sun_color");
		sunIntensityLocation = shaderProgram.getUniformLocation("sun_intensity");
		skyColorLocation = shaderProgram.getUniformLocation("sky_color");
		skyIntensityLocation = shaderProgram.getUniformLocation("sky_intensity");
	}

	/**
	 * Only three units are used here. Unit 3, which ShaderTerrain gives to its shadow map, is left
	 * unassigned.
	 */
	public void bind()
	{
		shaderProgram.bind();
		setUniform1i(ground1Location, 0);
		setUniform1i(ground2Location, 1);
		setUniform1i(splatmapLocation, 2);
	}

	public void setMvp(Matrix matrix)
	{
		setUniformMatrix4fv(mvpLocation, matrix);
	}

	public void setPosition(Vector position)
	{
		setUniform4fv(positionLocation, position);
	}

	public void setWidth(float width)
	{
		setUniform1f(widthLocation, width);
	}

	public void setHeight(float height)
	{
		setUniform1f(heightLocation, height);
	}

	public void setSunDirection(Vector sunDirection)
	{
		setUniform4fv(sunDirectionLocation, sunDirection);
	}

	public void setSunColor(Vector sunColor)
	{
		setUniform4fv(sunColorLocation, sunColor);
	}

	public void setSunIntensity(float sunIntensity)
	{
		setUniform1f(sunIntensityLocation, sunIntensity);
	}

	public void setSkyColor(Vector skyColor)
	{
		setUniform4fv(skyColorLocation, skyColor);
	}

	public void setSkyIntensity(float skyIntensity)
	{
		setUniform1f(skyIntensityLocation, skyIntensity);
	}

	/**
	 * bind0() must match the 0 that bind() gives ground1; the same pairing holds for ground2 with
	 * unit 1 and splatmap with unit 2.
	 */
	public void setGround1(Texture texture)
	{
		texture.bind0();
	}

	public void setGround2(Texture texture)
	{
		texture.bind1();
	}

	public void setSplatmap(Texture texture)
	{
		texture.bind2();
	}
}

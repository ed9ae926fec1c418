/*
 * Drives the main terrain program. It blends two ground textures through a splat map, lights them
 * with sun, sky and a fixed count of spotlights, and darkens them with a shadow map seen from the
 * light. The fragment file is chosen once from the configured shadow type (terrain_X.frag for a
 * type X), so a changed setting needs a new instance. bind() activates the program and fixes four
 * sampler units: ground1 0, ground2 1, splatmap 2 and the shadow map 3. The texture setters bind
 * into those same units, and every value setter writes by cached location to whichever program
 * bind() last activated.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderTerrain extends Shader implements ShaderShadow
{
	/**
	 * The element count passed with each spotlight array upload. It is public, static and not
	 * final, so a change here affects every ShaderTerrain from its next spotlight upload onward.
	 * All three spotlight setters use it, so positions, directions and intensities always go up
	 * with the same count.
	 */
	public static int spotlightsNb = 10;

	private ShaderProgram shaderProgram;

	private int mvpLocation;
	private int positionLocation;
	private int widthLocation;
	private int heightLocation;
	private int libLightProjectionMatrixLocation;
	private int ground1Location;
	private int ground2Location;
	private int splatmapLocation;
	private int sunDirectionLocation;
	private int sunColorLocation;
	private int sunIntensityLocation;
	private int skyColorLocation;
	private int skyIntensityLocation;
	private int spotlightPositionsLocation;
	private int spotlightDirectionsLocation;
	private int spotlightIntensitiesLocation;
	private int libShadowmapLocation;

	public ShaderTerrain(ResourcePool resources)
	{
		shaderProgram = resources.createShaderProgram("terrain.vert", "terrain_" + ConfigManager.getShadowType() + ".frag");

		mvpLocation = shaderProgram.getUniformLocation("mvp");
		positionLocation = shaderProgram.getUniformLocation("position");
		widthLocation = shaderProgram.getUniformLocation("width");
		heightLocation = shaderProgram.getUniformLocation("height");
		libLightProjectionMatrixLocation = shaderProgram.getUniformLocation("lib_light_projection_matrix");
		ground1Location = shaderProgram.getUniformLocation("ground1");
		ground2Location = shaderProgram.getUniformLocation("ground2");
		splatmapLocation = shaderProgram.getUniformLocation("splatmap");
		sunDirectionLocation = shaderProgram.getUniformLocation("sun_direction");
		sunColorLocation = shaderProgram.getUniformLocation("sun_color");
		sunIntensityLocation = shaderProgram.getUniformLocation("sun_intensity");
		skyColorLocation = shaderProgram.getUniformLocation("sky_color");
		skyIntensityLocation = shaderProgram.getUniformLocation("sky_intensity");
		spotlightPositionsLocation = shaderProgram.getUniformLocation("spotlight_positions");
		spotlightDirectionsLocation = shaderProgram.getUniformLocation("spotlight_directions");
		spotlightIntensitiesLocation = shaderProgram.getUniformLocation("spotlight_intensities");
		libShadowmapLocation = shaderProgram.getUniformLocation("lib_shadowmap");
	}

	/**
	 * These unit numbers must stay paired with bind0() to bind3() in the texture setters. Moving
	 * the shadow map off unit 3 in only one place would make lib_shadowmap sample a different
	 * texture.
	 */
	public void bind()
	{
		shaderProgram.bind();
		setUniform1i(ground1Location, 0);
		setUniform1i(ground2Location, 1);
		setUniform1i(splatmapLocation, 2);
		setUniform1i(libShadowmapLocation, 3);
	}

	public void setMvp(Matrix matrix)
	{
		setUniformMatrix4fv(mvpLocation, matrix);
	}

	/**
	 * The position goes up as a four-component vector, unlike ShaderTerrainSide, which takes a
	 * single float.
	 */
	public void setPosition(Vector vector)
	{
		setUniform4fv(positionLocation, vector);
	}

	public void setWidth(float width)
	{
		setUniform1f(widthLocation, width);
	}

	public void setHeight(float height)
	{
		setUniform1f(heightLocation, height);
	}

	@Override
	public void setLibLightProjectionMatrix(Matrix matrix)
	{
		setUniformMatrix4fv(libLightProjectionMatrixLocation, matrix);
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

	/**
	 * Uploads with a count of spotlightsNb (10 by default), the same count the direction and
	 * intensity setters use.
	 */
	public void setSpotlightPositions(Vec3Array array)
	{
		setUniformVec3Array(spotlightPositionsLocation, array, spotlightsNb);
	}

	public void setSpotlightDirections(Vec3Array array)
	{
		setUniformVec3Array(spotlightDirectionsLocation, array, spotlightsNb);
	}

	public void setSpotlightIntensities(FloatArray array)
	{
		setUniformFloatArray(spotlightIntensitiesLocation, array, spotlightsNb);
	}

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

	@Override
	public void setLibshadowmap(Texture texture)
	{
		texture.bind3();
	}
}

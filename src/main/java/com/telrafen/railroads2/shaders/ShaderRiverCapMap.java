/*
 * Wraps a texture-free variant of the river cap program that shares rivercap.vert with
 * ShaderRiverCap but has its own fragment source. It caches the mvp matrix, colour and sun and sky
 * uniform locations once. bind activates the program, and the setters then upload values.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderRiverCapMap extends Shader
{
	private ShaderProgram shaderProgram;

	private int mvpMatrixLocation;
	private int colorLocation;
	private int sunDirectionLocation;
	private int sunColorLocation;
	private int sunIntensityLocation;
	private int skyColorLocation;
	private int skyIntensityLocation;

	public ShaderRiverCapMap (ResourcePool resourcePool)
	{
		// No dec or noisemap uniform is looked up, so this class has neither setDec nor
		// setNoisemap, and bind assigns no texture units.
		shaderProgram = resourcePool.createShaderProgram("rivercap.vert", "rivercapmap.frag");

		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		colorLocation = shaderProgram.getUniformLocation("color");
		sunDirectionLocation = shaderProgram.getUniformLocation("sun_direction");
		sunColorLocation = shaderProgram.getUniformLocation("sun_color");
		sunIntensityLocation = shaderProgram.getUniformLocation("sun_intensity");
		skyColorLocation = shaderProgram.getUniformLocation("sky_color");
		skyIntensityLocation = shaderProgram.getUniformLocation("sky_intensity");
	}

	public void bind ()
	{
		// With no samplers, binding the program is all that is needed before the setters run.
		shaderProgram.bind();
	}

	public void setMvpMatrix (Matrix mvpMatrix)
	{
		setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
	}

	public void setColor (Vector color)
	{
		setUniform4fv(colorLocation, color);
	}

	public void setSunDirection (Vector sunDirection)
	{
		setUniform4fv(sunDirectionLocation, sunDirection);
	}

	public void setSunColor (Vector sunColor)
	{
		setUniform4fv(sunColorLocation, sunColor);
	}

	public void setSunIntensity (float sunIntensity)
	{
		setUniform1f(sunIntensityLocation, sunIntensity);
	}

	public void setSkyColor (Vector skyColor)
	{
		setUniform4fv(skyColorLocation, skyColor);
	}

	public void setSkyIntensity (float skyIntensity)
	{
		setUniform1f(skyIntensityLocation, skyIntensity);
	}
}

/*
 * Wraps the river cap program. The constructor builds it from fixed vertex and fragment sources
 * and caches its uniform locations. bind activates the program and points noisemap at unit 0, and
 * the setters upload the mvp matrix, dec, the colour and the sun and sky lighting. setNoisemap
 * binds its texture to unit 0 to match, and bind must run before the setters.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderRiverCap extends Shader
{
	private ShaderProgram shaderProgram;

	private int mvpMatrixLocation;
	private int decLocation;
	private int noisemapLocation;
	private int colorLocation;
	private int sunDirectionLocation;
	private int sunColorLocation;
	private int sunIntensityLocation;
	private int skyColorLocation;
	private int skyIntensityLocation;

	public ShaderRiverCap (ResourcePool resourcePool)
	{
		// The sources are fixed, so the shadow type setting has no effect here, and no shadow map
		// or light projection uniform is looked up.
		shaderProgram = resourcePool.createShaderProgram("rivercap.vert", "rivercap.frag");

		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		decLocation = shaderProgram.getUniformLocation("dec");
		noisemapLocation = shaderProgram.getUniformLocation("noisemap");
		colorLocation = shaderProgram.getUniformLocation("color");
		sunDirectionLocation = shaderProgram.getUniformLocation("sun_direction");
		sunColorLocation = shaderProgram.getUniformLocation("sun_color");
		sunIntensityLocation = shaderProgram.getUniformLocation("sun_intensity");
		skyColorLocation = shaderProgram.getUniformLocation("sky_color");
		skyIntensityLocation = shaderProgram.getUniformLocation("sky_intensity");
	}

	public void bind ()
	{
		shaderProgram.bind();
		
		// This unit must match setNoisemap, which binds through bind0.
		setUniform1i(noisemapLocation, 0);
	}

	public void setMvpMatrix (Matrix mvpMatrix)
	{
		setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
	}

	/**
	 * dec is sent as one float with no range check.
	 */
	public void setDec (float dec)
	{
		setUniform1f(decLocation, dec);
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

	public void setNoisemap (Texture noisemap)
	{
		noisemap.bind0();
	}
}

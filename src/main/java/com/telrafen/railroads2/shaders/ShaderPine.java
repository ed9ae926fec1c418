/*
 * Wraps the shadow-receiving pine program. The constructor picks the fragment source by the
 * configured shadow type, builds it with the treetrunk vertex source through the resource pool,
 * and looks up each uniform location once. At draw time, bind activates the program and assigns
 * texture units. The matrix, dec and light setters then upload values, and setAlbedomap and
 * setLibshadowmap bind textures to the units that bind assigned. bind has to come first so the
 * uniforms land on this program.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderPine extends Shader implements ShaderShadow
{
	private ShaderProgram shaderProgram;

	private int mvpMatrixLocation;
	private int mMatrixLocation;
	private int decLocation;
	private int libLightProjectionMatrixLocation;
	private int albedomapLocation;
	private int sunDirectionLocation;
	private int sunColorLocation;
	private int sunIntensityLocation;
	private int skyColorLocation;
	private int skyIntensityLocation;
	private int libShadowmapLocation;

	public ShaderPine (ResourcePool resourcePool)
	{
		// The shadow type is read only here, so the fragment variant stays fixed for the life of
		// this object. A shadow type value t yields pine_t.frag, and a later config change needs a
		// new instance.
		shaderProgram = resourcePool.createShaderProgram("treetrunk.vert", "pine_" + ConfigManager.getShadowType() + ".frag");

		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		mMatrixLocation = shaderProgram.getUniformLocation("m_matrix");
		decLocation = shaderProgram.getUniformLocation("dec");
		libLightProjectionMatrixLocation = shaderProgram.getUniformLocation("lib_light_projection_matrix");
		albedomapLocation = shaderProgram.getUniformLocation("albedomap");
		sunDirectionLocation = shaderProgram.getUniformLocation("sun_direction");
		sunColorLocation = shaderProgram.getUniformLocation("sun_color");
		sunIntensityLocation = shaderProgram.getUniformLocation("sun_intensity");
		skyColorLocation = shaderProgram.getUniformLocation("sky_color");
		skyIntensityLocation = shaderProgram.getUniformLocation("sky_intensity");
		libShadowmapLocation = shaderProgram.getUniformLocation("lib_shadowmap");
	}

	public void bind ()
	{
		shaderProgram.bind();
		
		// These unit numbers must match the bindN call in each texture setter: albedomap uses 0
		// and lib_shadowmap uses 1. Change both sides together.
		setUniform1i(albedomapLocation, 0);
		setUniform1i(libShadowmapLocation, 1);
	}

	public void setMvpMatrix (Matrix mvpMatrix)
	{
		setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
	}

	public void setMMatrix (Matrix mMatrix)
	{
		setUniformMatrix4fv(mMatrixLocation, mMatrix);
	}

	public void setDec (float dec)
	{
		setUniform1f(decLocation, dec);
	}

	public void setLibLightProjectionMatrix (Matrix libLightProjectionMatrix)
	{
		setUniformMatrix4fv(libLightProjectionMatrixLocation, libLightProjectionMatrix);
	}

	/**
	 * Directions and colours go up as four-component vectors, while intensities go up as single
	 * floats.
	 */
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

	public void setAlbedomap (Texture albedomap)
	{
		albedomap.bind0();
	}

	public void setLibshadowmap (Texture libshadowmap)
	{
		libshadowmap.bind1();
	}
}

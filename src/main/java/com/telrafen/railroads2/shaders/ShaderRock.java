/*
 * Sets up the program that draws rock meshes with an albedo texture, sun and sky light, and a
 * shadow map projected from the light. The fragment file is picked once, at construction, from the
 * configured shadow type: a shadow type X loads treetrunk_X.frag with uvnormal.vert, and a later
 * change of that setting does not affect an existing instance. bind() activates the program and
 * ties the two samplers to texture units 0 and 1. setAlbedomap and setLibshadowmap bind textures
 * into those same units, and the matrix and light setters write to whichever program bind() made
 * active.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderRock extends Shader implements ShaderShadow
{
	private ShaderProgram shaderProgram;
	private int mvpMatrixLocation;
	private int mMatrixLocation;
	private int libLightProjectionMatrixLocation;
	private int albedomapLocation;
	private int sunDirectionLocation;
	private int sunColorLocation;
	private int sunIntensityLocation;
	private int skyColorLocation;
	private int skyIntensityLocation;
	private int libShadowmapLocation;

	public ShaderRock(ResourcePool resources)
	{
		shaderProgram = resources.createShaderProgram("uvnormal.vert", "treetrunk_" + ConfigManager.getShadowType() + ".frag");

		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		mMatrixLocation = shaderProgram.getUniformLocation("m_matrix");
		libLightProjectionMatrixLocation = shaderProgram.getUniformLocation("lib_light_projection_matrix");
		albedomapLocation = shaderProgram.getUniformLocation("albedomap");
		sunDirectionLocation = shaderProgram.getUniformLocation("sun_direction");
		sunColorLocation = shaderProgram.getUniformLocation("sun_color");
		sunIntensityLocation = shaderProgram.getUniformLocation("sun_intensity");
		skyColorLocation = shaderProgram.getUniformLocation("sky_color");
		skyIntensityLocation = shaderProgram.getUniformLocation("sky_intensity");
		libShadowmapLocation = shaderProgram.getUniformLocation("lib_shadowmap");
	}

	/**
	 * albedomap reads unit 0 and lib_shadowmap reads unit 1. These numbers must stay paired with
	 * bind0() in setAlbedomap and bind1() in setLibshadowmap; changing one side alone makes a
	 * sampler read the wrong texture.
	 */
	public void bind()
	{
		shaderProgram.bind();
		setUniform1i(albedomapLocation, 0);
		setUniform1i(libShadowmapLocation, 1);
	}

	public void setMvpMatrix(Matrix matrix)
	{
		setUniformMatrix4fv(mvpMatrixLocation, matrix);
	}

	public void setMMatrix(Matrix matrix)
	{
		setUniformMatrix4fv(mMatrixLocation, matrix);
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

	public void setAlbedomap(Texture texture)
	{
		texture.bind0();
	}

	/**
	 * Through the ShaderShadow interface, a caller can hand over the shadow map without knowing
	 * that this shader keeps it on unit 1.
	 */
	@Override
	public void setLibshadowmap(Texture texture)
	{
		texture.bind1();
	}
}

/*
 * Wraps the power line program. The vertex source is specific to power lines, and the fragment
 * source is the material variant for the configured shadow type. The constructor caches every
 * uniform location, and bind activates the program and fixes four texture units. The setters
 * upload per-object transforms (mvp, model, scale, tr1, tr2), the camera position, sun and sky
 * lighting and spotlight arrays, and bind the four textures. Bind first, then set the uniforms and
 * textures before drawing.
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

public class ShaderPowerLine extends Shader implements MaterialUser, ShaderShadow
{
	/**
	 * Number of spotlight entries that each of the three spotlight array setters sends, so
	 * positions, directions and intensities stay in step. It is public and static, so it is shared
	 * by every instance.
	 */
	public static int spotlightsNb;

	private ShaderProgram shaderProgram;

	private int mvpMatrixLocation;
	private int mMatrixLocation;
	private int scaleLocation;
	private int tr1Location;
	private int tr2Location;
	private int libLightProjectionMatrixLocation;
	private int albedomapLocation;
	private int materialmapLocation;
	private int aomapLocation;
	private int cameraPositionLocation;
	private int sunDirectionLocation;
	private int sunColorLocation;
	private int sunIntensityLocation;
	private int skyColorLocation;
	private int skyIntensityLocation;
	private int spotlightPositionsLocation;
	private int spotlightDirectionsLocation;
	private int spotlightIntensitiesLocation;
	private int libShadowmapLocation;

	static
	{
		spotlightsNb = 5;
	}

	public ShaderPowerLine (ResourcePool resourcePool)
	{
		// The fragment name is built by concatenation, so a shadow type value t yields
		// material_t.frag. It is read once, so a later config change needs a new instance.
		shaderProgram = resourcePool.createShaderProgram("powerline.vert", "material_" + ConfigManager.getShadowType() + ".frag");

		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		mMatrixLocation = shaderProgram.getUniformLocation("m_matrix");
		scaleLocation = shaderProgram.getUniformLocation("scale");
		tr1Location = shaderProgram.getUniformLocation("tr1");
		tr2Location = shaderProgram.getUniformLocation("tr2");
		libLightProjectionMatrixLocation = shaderProgram.getUniformLocation("lib_light_projection_matrix");
		albedomapLocation = shaderProgram.getUniformLocation("albedomap");
		materialmapLocation = shaderProgram.getUniformLocation("materialmap");
		aomapLocation = shaderProgram.getUniformLocation("aomap");
		cameraPositionLocation = shaderProgram.getUniformLocation("camera_position");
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

	public void bind ()
	{
		shaderProgram.bind();
		
		// The unit layout is fixed: albedomap 0, materialmap 1, aomap 2 and lib_shadowmap 3.
		// setAlbedomap, setMaterialmap, setAomap and setLibshadowmap bind to these same numbers,
		// so changing one side means changing the other.
		setUniform1i(albedomapLocation, 0);
		setUniform1i(materialmapLocation, 1);
		setUniform1i(aomapLocation, 2);
		setUniform1i(libShadowmapLocation, 3);
	}

	public void setMvpMatrix (Matrix mvpMatrix)
	{
		setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
	}

	public void setMMatrix (Matrix mMatrix)
	{
		setUniformMatrix4fv(mMatrixLocation, mMatrix);
	}

	public void setScale (float scale)
	{
		setUniform1f(scaleLocation, scale);
	}

	/**
	 * tr1 and tr2 are separate four-component uniforms. A GL program keeps the last value it was
	 * given, so set both for each object drawn, or the previous object's values carry over.
	 */
	public void setTr1 (Vector tr1)
	{
		setUniform4fv(tr1Location, tr1);
	}

	public void setTr2 (Vector tr2)
	{
		setUniform4fv(tr2Location, tr2);
	}

	public void setLibLightProjectionMatrix (Matrix libLightProjectionMatrix)
	{
		setUniformMatrix4fv(libLightProjectionMatrixLocation, libLightProjectionMatrix);
	}

	public void setCameraPosition (Vector cameraPosition)
	{
		setUniform4fv(cameraPositionLocation, cameraPosition);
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

	/**
	 * Positions and directions go up as vec3 arrays and intensities as a float array, each using
	 * the spotlightsNb count.
	 */
	public void setSpotlightPositions (Vec3Array spotlightPositions)
	{
		setUniformVec3Array(spotlightPositionsLocation, spotlightPositions, spotlightsNb);
	}

	public void setSpotlightDirections (Vec3Array spotlightDirections)
	{
		setUniformVec3Array(spotlightDirectionsLocation, spotlightDirections, spotlightsNb);
	}

	public void setSpotlightIntensities (FloatArray spotlightIntensities)
	{
		setUniformFloatArray(spotlightIntensitiesLocation, spotlightIntensities, spotlightsNb);
	}

	public void setAlbedomap (Texture albedomap)
	{
		albedomap.bind0();
	}

	public void setMaterialmap (Texture materialmap)
	{
		materialmap.bind1();
	}

	public void setAomap (Texture aomap)
	{
		aomap.bind2();
	}

	public void setLibshadowmap (Texture libshadowmap)
	{
		libshadowmap.bind3();
	}
}

/*
 * Wraps the shadow-receiving river water program, whose fragment source is picked by the
 * configured shadow type. The constructor caches eighteen uniform locations, and bind activates
 * the program and assigns five texture units. The matrix, camera, colour, light and float setters
 * upload values, and the five texture setters bind their textures to the units that bind named.
 * Call bind first so the uniforms land on this program, and set the textures before drawing.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderRiverWater extends Shader implements ShaderShadow
{
	private ShaderProgram shaderProgram;

	private int mvpMatrixLocation;
	private int libLightProjectionMatrixLocation;
	private int decLocation;
	private int cameraPositionLocation;
	private int normalmapLocation;
	private int reflectionLocation;
	private int refractionLocation;
	private int noisemapLocation;
	private int waterColorLocation;
	private int sunDirectionLocation;
	private int sunColorLocation;
	private int sunIntensityLocation;
	private int ambientColorLocation;
	private int cloudColorLocation;
	private int skyColorLocation;
	private int roughnessFactorLocation;
	private int cameraDistanceLocation;
	private int libShadowmapLocation;

	public ShaderRiverWater (ResourcePool resourcePool)
	{
		// The shadow type is read once here, and a type value t yields river_t.frag. A later
		// config change needs a new instance.
		shaderProgram = resourcePool.createShaderProgram("river.vert", "river_" + ConfigManager.getShadowType() + ".frag");

		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		libLightProjectionMatrixLocation = shaderProgram.getUniformLocation("lib_light_projection_matrix");
		decLocation = shaderProgram.getUniformLocation("dec");
		cameraPositionLocation = shaderProgram.getUniformLocation("camera_position");
		normalmapLocation = shaderProgram.getUniformLocation("normalmap");
		reflectionLocation = shaderProgram.getUniformLocation("reflection");
		refractionLocation = shaderProgram.getUniformLocation("refraction");
		noisemapLocation = shaderProgram.getUniformLocation("noisemap");
		waterColorLocation = shaderProgram.getUniformLocation("water_color");
		sunDirectionLocation = shaderProgram.getUniformLocation("sun_direction");
		sunColorLocation = shaderProgram.getUniformLocation("sun_color");
		sunIntensityLocation = shaderProgram.getUniformLocation("sun_intensity");
		ambientColorLocation = shaderProgram.getUniformLocation("ambient_color");
		cloudColorLocation = shaderProgram.getUniformLocation("cloud_color");
		skyColorLocation = shaderProgram.getUniformLocation("sky_color");
		roughnessFactorLocation = shaderProgram.getUniformLocation("roughnessFactor");
		cameraDistanceLocation = shaderProgram.getUniformLocation("camera_distance");
		libShadowmapLocation = shaderProgram.getUniformLocation("lib_shadowmap");
	}

	public void bind ()
	{
		shaderProgram.bind();
		
		// Unit map: normalmap 0, reflection 1, refraction 2, noisemap 3 and lib_shadowmap 4. Each
		// texture setter below binds to the same unit through bindN, so both sides must change
		// together.
		setUniform1i(normalmapLocation, 0);
		setUniform1i(reflectionLocation, 1);
		setUniform1i(refractionLocation, 2);
		setUniform1i(noisemapLocation, 3);
		setUniform1i(libShadowmapLocation, 4);
	}

	public void setMvpMatrix (Matrix mvpMatrix)
	{
		setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
	}

	public void setLibLightProjectionMatrix (Matrix libLightProjectionMatrix)
	{
		setUniformMatrix4fv(libLightProjectionMatrixLocation, libLightProjectionMatrix);
	}

	public void setDec (float dec)
	{
		setUniform1f(decLocation, dec);
	}

	/**
	 * camera_position is a four-component vector, while camera_distance is set separately as a
	 * float by setCameraDistance. This class does not derive one from the other.
	 */
	public void setCameraPosition (Vector cameraPosition)
	{
		setUniform4fv(cameraPositionLocation, cameraPosition);
	}

	public void setWaterColor (Vector waterColor)
	{
		setUniform4fv(waterColorLocation, waterColor);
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

	/**
	 * Unlike the other lit wrappers, this one uploads no sky intensity; it takes ambient and cloud
	 * colours instead.
	 */
	public void setAmbientColor (Vector ambientColor)
	{
		setUniform4fv(ambientColorLocation, ambientColor);
	}

	public void setCloudColor (Vector cloudColor)
	{
		setUniform4fv(cloudColorLocation, cloudColor);
	}

	public void setSkyColor (Vector skyColor)
	{
		setUniform4fv(skyColorLocation, skyColor);
	}

	/**
	 * The method name uses a lower-case f while the uniform is named roughnessFactor, so callers
	 * must use setRoughnessfactor.
	 */
	public void setRoughnessfactor (float roughnessFactor)
	{
		setUniform1f(roughnessFactorLocation, roughnessFactor);
	}

	public void setCameraDistance (float cameraDistance)
	{
		setUniform1f(cameraDistanceLocation, cameraDistance);
	}

	public void setNormalmap (Texture normalmap)
	{
		normalmap.bind0();
	}

	public void setReflection (Texture reflection)
	{
		reflection.bind1();
	}

	public void setRefraction (Texture refraction)
	{
		refraction.bind2();
	}

	public void setNoisemap (Texture noisemap)
	{
		noisemap.bind3();
	}

	public void setLibshadowmap (Texture libshadowmap)
	{
		libshadowmap.bind4();
	}
}

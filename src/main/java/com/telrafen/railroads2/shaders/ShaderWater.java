/*
 * Wraps the water GPU program, whose fragment stage is chosen by the configured shadow type. The
 * constructor caches each uniform location. bind() assigns five sampler uniforms to texture units
 * 0 through 4, and each texture setter binds its texture to the unit its sampler was given there.
 * The other setters upload matrices, the dec value, camera position, colors, sun parameters and a
 * roughness factor to the cached locations.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderWater extends Shader implements ShaderShadow{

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
	
	private int libShadowmapLocation;

	public ShaderWater(ResourcePool resourcePool) {
		// Shadow type T selects water_T.frag, so a file must exist for each value the
		// configuration can return.
		shaderProgram = resourcePool.createShaderProgram("water.vert", "water_" + ConfigManager.getShadowType() + ".frag");
		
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
		
		// Unlike the other uniforms, this one is looked up under a camelCase name, and the lookup
		// string must match the shader's name exactly.
		roughnessFactorLocation = shaderProgram.getUniformLocation("roughnessFactor");

		libShadowmapLocation = shaderProgram.getUniformLocation("lib_shadowmap");
	}
	
	public void bind() {
		shaderProgram.bind();
		// Unit map: normalmap 0, reflection 1, refraction 2, noisemap 3, lib_shadowmap 4. It pairs
		// with bind0 through bind4 in the texture setters below, so reordering a unit here means
		// changing the matching setter too.
		setUniform1i(normalmapLocation, 0);
		setUniform1i(reflectionLocation, 1);
		setUniform1i(refractionLocation, 2);
		setUniform1i(noisemapLocation, 3);
		setUniform1i(libShadowmapLocation, 4);
	}

	public void setMvpMatrix (Matrix matrix) {
		setUniformMatrix4fv(mvpMatrixLocation, matrix);
	}
	
	public void setLibLightProjectionMatrix (Matrix matrix) {
		setUniformMatrix4fv(libLightProjectionMatrixLocation, matrix);
	}
	
	public void setDec (float f) {
		setUniform1f(decLocation, f);
	}
	
	/**
	 * The position is sent through the four-float upload, so its fourth component goes up as well.
	 */
	public void setCameraPosition (Vector position) {
		setUniform4fv(cameraPositionLocation, position);
	}
	
	public void setWaterColor (Vector color) {
		setUniform4fv(waterColorLocation, color);
	}
	
	public void setSunDirection (Vector direction) {
		setUniform4fv(sunDirectionLocation, direction);
	}
	
	public void setSunColor (Vector color) {
		setUniform4fv(sunColorLocation, color);
	}
	
	public void setSunIntensity (float f) {
		setUniform1f(sunIntensityLocation, f);
	}
	
	public void setAmbientColor (Vector color) {
		setUniform4fv(ambientColorLocation, color);
	}
	
	public void setCloudColor (Vector color) {
		setUniform4fv(cloudColorLocation , color);
	}
	
	public void setSkyColor (Vector color) {
		setUniform4fv(skyColorLocation, color);
	}
	
	public void setRoughnessfactor (float f) {
		setUniform1f(roughnessFactorLocation, f);
	}

	public void setNormalmap (Texture texture) {
		texture.bind0();
	}
	
	public void setReflection (Texture texture) {
		texture.bind1();
	}
	
	public void setRefraction (Texture texture) {
		texture.bind2();
	}
	
	public void setNoisemap (Texture texture) {
		texture.bind3();
	}

	public void setLibshadowmap (Texture texture) {
		texture.bind4();
	}
}

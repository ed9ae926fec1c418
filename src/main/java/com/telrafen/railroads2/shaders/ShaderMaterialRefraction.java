/*
 * Drives the refraction material program, whose vertex shader and fragment variant are both
 * specific to it; the fragment variant is chosen by ConfigManager.getShadowType() at construction.
 * It caches thirteen uniform locations and offers transform, camera, sun and sky setters plus four
 * texture setters, with no spotlight uniforms. bind() must run before the setters. It fixes
 * albedomap, materialmap, aomap and lib_shadowmap to units 0 to 3, which the bind0 to bind3 calls
 * in the texture setters mirror.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderMaterialRefraction 
	extends Shader 
	implements MaterialUser, ShaderShadow {

	private ShaderProgram shaderProgram;
	
	private int mvpMatrixLocation;
	private int mMatrixLocation;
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
	private int libShadowmapLocation;
	
	public ShaderMaterialRefraction(ResourcePool resourcePool) {
		// For a shadow type T this loads materialrefraction.vert with materialrefraction_T.frag.
		// The type is not read again after construction.
		shaderProgram = resourcePool.createShaderProgram("materialrefraction.vert", "materialrefraction_" + ConfigManager.getShadowType() + ".frag");
		
		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		mMatrixLocation = shaderProgram.getUniformLocation("m_matrix");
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
		libShadowmapLocation = shaderProgram.getUniformLocation("lib_shadowmap");
	}
	
	/**
	 * Uses the same unit layout as ShaderOverhead. lib_shadowmap is one unit lower than in
	 * ShaderMaterialEmit, which spends unit 3 on emitmap.
	 */
	public void bind() {
		shaderProgram.bind();
		setUniform1i(albedomapLocation, 0);
		setUniform1i(materialmapLocation, 1);
		setUniform1i(aomapLocation, 2);
		setUniform1i(libShadowmapLocation, 3);
	}

	public void setMvpMatrix(Matrix mvpMatrix) {
		setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
	}

	public void setMMatrix(Matrix mMatrix) {
		setUniformMatrix4fv(mMatrixLocation, mMatrix);
	}

	public void setLibLightProjectionMatrix(Matrix libLightProjectionMatrix) {
		setUniformMatrix4fv(libLightProjectionMatrixLocation, libLightProjectionMatrix);
	}

	/**
	 * Sent as a Vector through the same four-component setter as the light vectors.
	 */
	public void setCameraPosition(Vector cameraPosition) {
		setUniform4fv(cameraPositionLocation, cameraPosition);
	}

	public void setSunDirection(Vector sunDirection) {
		setUniform4fv(sunDirectionLocation, sunDirection);
	}

	public void setSunColor(Vector sunColor) {
		setUniform4fv(sunColorLocation, sunColor);
	}

	public void setSunIntensity(float sunIntensity) {
		setUniform1f(sunIntensityLocation, sunIntensity);
	}
	
	public void setSkyColor(Vector skyColor) {
		setUniform4fv(skyColorLocation, skyColor);
	}

	public void setSkyIntensity(float skyIntensity) {
		setUniform1f(skyIntensityLocation, skyIntensity);
	}

	public void setAlbedomap(Texture albedomap) {
		albedomap.bind0();
	}
	
	public void setMaterialmap(Texture materialmap) {
		materialmap.bind1();
	}

	/**
	 * bind2 matches the unit 2 that bind() gives to aomap.
	 */
	public void setAomap(Texture aomap) {
		aomap.bind2();
	}

	/**
	 * bind3 matches the unit 3 that bind() gives to lib_shadowmap.
	 */
	public void setLibshadowmap(Texture libShadowmap) {
		libShadowmap.bind3();
	}
}

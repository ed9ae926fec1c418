/*
 * Drives the emissive material program built from material.vert and a materialemit fragment
 * variant chosen by shadow type, and caches seventeen uniform locations in the constructor.
 * Besides transforms, camera position and sun, sky and spotlight lighting, it feeds five textures:
 * albedomap, materialmap, aomap, emitmap and lib_shadowmap. bind() assigns them units 0 to 4 in
 * that order, and each texture setter binds through the matching bindN call. Adding a texture
 * therefore means extending both places with the same number. Call bind() before the setters.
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

public class ShaderMaterialEmit 
	extends Shader 
	implements MaterialUser, ShaderShadow {

	/**
	 * This class's own copy of the spotlight count, separate from the same-named fields in the
	 * other shader classes. It is the element count for the three spotlight array uploads.
	 */
	public static int spotlightsNb = 5;
	
	private ShaderProgram shaderProgram;
	
	private int mvpMatrixLocation;
	private int mMatrixLocation;
	private int libLightProjectionMatrixLocation;
	private int albedomapLocation;
	private int materialmapLocation;
	private int aomapLocation;
	private int emitmapLocation;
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
	
	public ShaderMaterialEmit(ResourcePool resourcePool) {
		// Shares material.vert with ShaderMaterialColor. Only the fragment file varies with
		// ConfigManager.getShadowType(), which is read once here, so a shadow type T gives
		// materialemit_T.frag.
		shaderProgram = resourcePool.createShaderProgram("material.vert", "materialemit_" + ConfigManager.getShadowType() + ".frag");
		
		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		mMatrixLocation = shaderProgram.getUniformLocation("m_matrix");
		libLightProjectionMatrixLocation = shaderProgram.getUniformLocation("lib_light_projection_matrix");
		albedomapLocation = shaderProgram.getUniformLocation("albedomap");
		materialmapLocation = shaderProgram.getUniformLocation("materialmap");
		aomapLocation = shaderProgram.getUniformLocation("aomap");
		emitmapLocation = shaderProgram.getUniformLocation("emitmap");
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
	
	/**
	 * Units 0 to 4 here pair with bind0 to bind4 in the texture setters. lib_shadowmap sits on
	 * unit 4 in this class but on unit 3 or unit 1 in the other shadow shaders, so shared code
	 * cannot assume a fixed shadow-map unit.
	 */
	public void bind() {
		shaderProgram.bind();
		setUniform1i(albedomapLocation, 0);
		setUniform1i(materialmapLocation, 1);
		setUniform1i(aomapLocation, 2);
		setUniform1i(emitmapLocation, 3);
		setUniform1i(libShadowmapLocation, 4);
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

	/**
	 * The count comes from spotlightsNb rather than from the array, so with the default of 5 the
	 * first five positions are sent. The directions and intensities below use the same count.
	 */
	public void setSpotlightPositions(Vec3Array spotlightPositions) {
		setUniformVec3Array(spotlightPositionsLocation, spotlightPositions, spotlightsNb);
	}

	public void setSpotlightDirections(Vec3Array spotlightDirections) {
		setUniformVec3Array(spotlightDirectionsLocation, spotlightDirections, spotlightsNb);
	}

	public void setSpotlightIntensities(FloatArray spotlightIntensities) {
		setUniformFloatArray(spotlightIntensitiesLocation, spotlightIntensities, spotlightsNb);
	}

	public void setAlbedomap(Texture albedomap) {
		albedomap.bind0();
	}
	
	public void setMaterialmap(Texture materialmap) {
		materialmap.bind1();
	}

	public void setAomap(Texture aomap) {
		aomap.bind2();
	}

	/**
	 * bind3 matches the unit 3 that bind() gives to emitmap.
	 */
	public void setEmitmap(Texture emitmap) {
		emitmap.bind3();
	}
	
	/**
	 * bind4 matches the unit 4 that bind() gives to lib_shadowmap.
	 */
	public void setLibshadowmap(Texture libShadowmap) {
		libShadowmap.bind4();
	}
}

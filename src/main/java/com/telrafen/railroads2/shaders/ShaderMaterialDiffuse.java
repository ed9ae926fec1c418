/*
 * Drives the diffuse-lit material program. The constructor picks a fragment shader variant from
 * the configured shadow type and caches thirteen uniform locations. bind() activates the program
 * and fixes the two sampler units, and the setters push transforms, sun and sky lighting,
 * spotlight arrays and the albedo and shadow-map textures. Sampler units are split between bind()
 * and the texture setters: albedomap uses unit 0 and lib_shadowmap uses unit 1, and each pair has
 * to stay in step.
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

public class ShaderMaterialDiffuse extends Shader implements ShaderShadow {

	/**
	 * Element count passed to every spotlight array upload. It is static and mutable, so changing
	 * it affects all instances of this class. It does not affect the same-named counters in
	 * ShaderMaterialEmit or ShaderOverhead, because each class has its own static field.
	 */
	public static int spotlightsNb = 5;
	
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
	private int spotlightPositionsLocation;
	private int spotlightDirectionsLocation;
	private int spotlightIntensitiesLocation;
	private int libShadowmapLocation;
	
	public ShaderMaterialDiffuse(ResourcePool resourcePool) {
		// The shadow type is read only here, so a shadow type T selects materialdiffuse_T.frag. A
		// later config change takes effect only in a new instance.
		shaderProgram = resourcePool.createShaderProgram("materialdiffuse.vert", "materialdiffuse_" + ConfigManager.getShadowType() + ".frag");
		
		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		mMatrixLocation = shaderProgram.getUniformLocation("m_matrix");
		libLightProjectionMatrixLocation = shaderProgram.getUniformLocation("lib_light_projection_matrix");
		albedomapLocation = shaderProgram.getUniformLocation("albedomap");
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
	 * Assigns the sampler units that setAlbedomap (bind0) and setLibshadowmap (bind1) rely on. The
	 * texture setters only bind, so these numbers are what connect each texture to its sampler.
	 */
	public void bind() {
		shaderProgram.bind();
		setUniform1i(albedomapLocation, 0);
		setUniform1i(libShadowmapLocation, 1);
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
	 * The direction goes through the same four-component setter as the colors, so it is passed as
	 * a full Vector.
	 */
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
	 * The element count comes from spotlightsNb, not from the array. With the default of 5, five
	 * positions are uploaded whatever the array holds.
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

	/**
	 * Unit 1 here must match the 1 set for lib_shadowmap in bind().
	 */
	public void setLibshadowmap(Texture libShadowmap) {
		libShadowmap.bind1();
	}
}

/*
 * Wraps the lit track program: the constructor builds it from trackuvnormal.vert and a fragment
 * source picked by the configured shadow type, then caches every uniform location once, so
 * per-frame setters only pass an int. A caller binds it first, since bind() both activates the
 * program and points the four samplers at texture units 0 to 3. The caller then uploads matrices,
 * camera, sun, sky and spotlight values. Texture setters bind a texture to the unit that matches
 * its sampler, and the overridden methods let the same object be driven through MaterialUser and
 * ShaderShadow.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderTrack extends Shader implements MaterialUser, ShaderShadow {
	
	/**
	 * Shared by every instance and read on each spotlight upload, so the three spotlight arrays
	 * are always sent with this element count; changing it affects all ShaderTrack objects at
	 * once, including ones already built.
	 */
	public static int spotlightsNb = 5;

	private ShaderProgram shaderProgram;
	
	private int vpMatrixLocation;
	private int boneMatricesLocation;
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
	
	public ShaderTrack(ResourcePool resourcePool) {
		super();
		
		// The shadow type is read only here, so an instance keeps the fragment source chosen at
		// construction; a type value of "x" would load "material_x.frag". A change of shadow type
		// needs a new ShaderTrack.
		shaderProgram = resourcePool.createShaderProgram("trackuvnormal.vert", "material_" + ConfigManager.getShadowType() + ".frag");

		vpMatrixLocation = shaderProgram.getUniformLocation("vp_matrix");
		boneMatricesLocation = shaderProgram.getUniformLocation("bone_matrices");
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

	/**
	 * Must run before any setter: the setters pass only a uniform location, not the program, so
	 * they write into whichever program is currently bound.
	 */
	public void bind() {
		shaderProgram.bind();
		
		// Sampler units 0 to 3 here must stay paired with bind0 to bind3 in the texture setters
		// below; moving one without the other makes a sampler read the wrong texture.
		setUniform1i(albedomapLocation, 0);
		setUniform1i(materialmapLocation, 1);
		setUniform1i(aomapLocation, 2);
		setUniform1i(libShadowmapLocation, 3);
	}

	public void setVpMatrix(Matrix vpMatrix) {
		setUniformMatrix4fv(vpMatrixLocation, vpMatrix);
	}
	
	public void setBoneMatrices(MatrixArray boneMatrices) {
		// The bone count 22 is a literal shared with the other track shaders in this package.
		setUniformMatrixArray(boneMatricesLocation, boneMatrices, 22);
	}
	
	@Override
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

	public void setSpotlightPositions(Vec3Array spotlightPositions) {
		setUniformVec3Array(spotlightPositionsLocation, spotlightPositions, spotlightsNb);
	}

	public void setSpotlightDirections(Vec3Array spotlightDirections) {
		setUniformVec3Array(spotlightDirectionsLocation, spotlightDirections, spotlightsNb);
	}

	public void setSpotlightIntensities(FloatArray spotlightIntensities) {
		setUniformFloatArray(spotlightIntensitiesLocation, spotlightIntensities, spotlightsNb);
	}
	
	@Override
	public void setAlbedomap(Texture albedomap) {
		albedomap.bind0();
	}

	@Override
	public void setMaterialmap(Texture materialmap) {
		materialmap.bind1();
	}

	@Override
	public void setAomap(Texture aomap) {
		aomap.bind2();
	}

	@Override
	public void setLibshadowmap(Texture libShadowmap) {
		libShadowmap.bind3();
	}
}

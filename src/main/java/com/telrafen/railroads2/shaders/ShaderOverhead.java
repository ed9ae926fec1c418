/*
 * Drives a material program whose vertex stage, overheaduvnormal.vert, is paired with the material
 * fragment variant chosen by ConfigManager.getShadowType(). Instead of mvp and model matrices, it
 * takes a view-projection matrix, an array of bone matrices with a bone count, and a size value,
 * alongside camera, sun, sky and spotlight lighting. Its four textures are tied to units 0 to 3 by
 * bind() and by the bind0 to bind3 calls in the texture setters. ShaderOverheadShadowmap uses the
 * same vp_matrix, bone_matrices and bonesNb names and the same upload calls.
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

public class ShaderOverhead 
	extends Shader 
	implements MaterialUser, ShaderShadow {

	/**
	 * Element count for the three spotlight arrays only. The bone matrix upload uses its own
	 * literal 5, so changing this field leaves bones unaffected.
	 */
	public static int spotlightsNb = 5;
	
	private ShaderProgram shaderProgram;
	
	private int vpMatrixLocation;
	private int boneMatricesLocation;
	private int bonesNbLocation;
	private int sizeLocation;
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
	
	public ShaderOverhead(ResourcePool resourcePool) {
		// For a shadow type T the fragment file is material_T.frag. The type is read only here, so
		// a config change needs a new instance.
		shaderProgram = resourcePool.createShaderProgram("overheaduvnormal.vert", "material_" + ConfigManager.getShadowType() + ".frag");
		
		vpMatrixLocation = shaderProgram.getUniformLocation("vp_matrix");
		boneMatricesLocation = shaderProgram.getUniformLocation("bone_matrices");
		// The lookup string is bonesNb, in camel case unlike the snake_case names around it, and
		// it must match the uniform name exactly.
		bonesNbLocation = shaderProgram.getUniformLocation("bonesNb");
		sizeLocation = shaderProgram.getUniformLocation("size");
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
	 * Assigns units 0 to 3, which setAlbedomap, setMaterialmap, setAomap and setLibshadowmap bind
	 * through bind0 to bind3. Reordering either side breaks the pairing.
	 */
	public void bind() {
		shaderProgram.bind();
		
		setUniform1i(albedomapLocation, 0);
		setUniform1i(materialmapLocation, 1);
		setUniform1i(aomapLocation, 2);
		setUniform1i(libShadowmapLocation, 3);
	}

	public void setVpMatrix(Matrix vpMatrix) {
		setUniformMatrix4fv(vpMatrixLocation, vpMatrix);
	}

	/**
	 * Always uploads a count of 5 matrices. This literal does not follow spotlightsNb or the value
	 * given to setBonesnb.
	 */
	public void setBoneMatrices(MatrixArray boneMatrices) {
		setUniformMatrixArray(boneMatricesLocation, boneMatrices, 5);
	}
	
	/**
	 * The bone count goes up as a float through setUniform1f, the same way ShaderOverheadShadowmap
	 * sends it.
	 */
	public void setBonesnb(float bonesnb) {
		setUniform1f(bonesNbLocation, bonesnb);
	}
	
	/**
	 * Another single float, sent through setUniform1f to the size uniform.
	 */
	public void setSize(float size) {
		setUniform1f(sizeLocation, size);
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
	 * bind3 matches the unit 3 that bind() gives to lib_shadowmap.
	 */
	public void setLibshadowmap(Texture libShadowmap) {
		libShadowmap.bind3();
	}
}

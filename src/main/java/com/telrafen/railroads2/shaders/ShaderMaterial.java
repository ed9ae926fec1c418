/*
 * Wraps the material GLSL program, built from material.vert and a fragment file chosen by shadow
 * type, and exposes setters for transform, camera position, sun, sky, spotlight and texture
 * uniforms. The constructor caches every uniform location. bind() activates the program and maps
 * albedomap, materialmap, aomap and lib_shadowmap to units 0 to 3, and the texture setters bind to
 * the matching units. Callers can supply the three material maps through MaterialUser and the
 * light projection and shadow map through ShaderShadow, without knowing the unit numbers.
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

public class ShaderMaterial extends Shader implements MaterialUser, ShaderShadow {
	
	/**
	 * Spotlight array length for this class: 5 here, against 20 in the terrain shaders. It is
	 * public, static and mutable, so a change applies to the next spotlight upload of every
	 * instance.
	 */
	public static int spotlightsNb = 5;
	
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
    private int spotlightPositionsLocation;
    private int spotlightDirectionsLocation;
    private int spotlightIntensitiesLocation;
    private int libShadowmapLocation;
	
	public ShaderMaterial(ResourcePool resourcePool) {
		// The fragment file is "material_" + shadow type + ".frag"; the type is read once, here.
		shaderProgram = resourcePool.createShaderProgram("material.vert", "material_" + ConfigManager.getShadowType() + ".frag");
		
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
		spotlightPositionsLocation = shaderProgram.getUniformLocation("spotlight_positions");
		spotlightDirectionsLocation = shaderProgram.getUniformLocation("spotlight_directions");
		spotlightIntensitiesLocation = shaderProgram.getUniformLocation("spotlight_intensities");
		libShadowmapLocation = shaderProgram.getUniformLocation("lib_shadowmap");
	}
	
	/**
	 * The four units assigned here are mirrored by the bindN calls in the texture setters; both
	 * sides must be kept in step when a map is added or moved.
	 */
	public void bind() {
    	shaderProgram.bind();
    	
    	this.setUniform1i(albedomapLocation, 0);			// GL_TEXTURE0
    	this.setUniform1i(materialmapLocation, 1);			// GL_TEXTURE1
    	this.setUniform1i(aomapLocation, 2);				// GL_TEXTURE2
    	this.setUniform1i(libShadowmapLocation, 3);			// GL_TEXTURE3
    }
	
	public void setMvpMatrix(Matrix mvpMatrix) {
    	setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
    }
    
    /**
     * Model matrix, uploaded separately from mvp; the terrain shaders do not take one.
     */
    public void setMMatrix(Matrix mMatrix) {
    	setUniformMatrix4fv(mMatrixLocation, mMatrix);
    }
    
    @Override
    public void setLibLightProjectionMatrix(Matrix mMatrix) {
    	setUniformMatrix4fv(libLightProjectionMatrixLocation, mMatrix);
    }
    
    /**
     * The camera position is sent as a four-component vector, like the sun and sky vectors.
     */
    public void setCameraPosition(Vector vector) {
    	setUniform4fv(cameraPositionLocation, vector);
    }
    
    public void setSunDirection(Vector vector) {
    	setUniform4fv(sunDirectionLocation, vector);
    }
    
    public void setSunColor(Vector vector) {
    	this.setUniform4fv(sunColorLocation, vector);
    }
    
    public void setSunIntensity(float value) {
    	this.setUniform1f(sunIntensityLocation, value);
    }
    
    public void setSkyColor(Vector vector) {
    	this.setUniform4fv(skyColorLocation, vector);
    }
    
    public void setSkyIntensity(float value) {
    	this.setUniform1f(skyIntensityLocation, value);
    }
    
    /**
     * Uploads spotlightsNb vec3 entries; directions and intensities use the same count.
     */
    public void setSpotlightPositions(Vec3Array array) {
    	this.setUniformVec3Array(spotlightPositionsLocation, array, spotlightsNb);
    }
    
    public void setSpotlightDirections(Vec3Array array) {
    	this.setUniformVec3Array(spotlightDirectionsLocation, array, spotlightsNb);
    }
    
    /**
     * Intensities are scalars and use the float-array upload with the same spotlightsNb count.
     */
    public void setSpotlightIntensities(FloatArray array) {
    	this.setUniformFloatArray(spotlightIntensitiesLocation, array, spotlightsNb);
    }
    
    // material maps
    @Override
    public void setAlbedomap(Texture texture) {
    	texture.bind0();			// GL_TEXTURE0
    }
    
    @Override
    public void setMaterialmap(Texture texture) {
    	texture.bind1();			// GL_TEXTURE1
    }
    
    @Override
    public void setAomap(Texture texture) {
    	texture.bind2();			// GL_TEXTURE2
    }
    
    /**
     * Uses unit 3, directly after the three material maps, matching bind().
     */
    @Override
    public void setLibshadowmap(Texture texture) {
    	texture.bind3();
    }
}

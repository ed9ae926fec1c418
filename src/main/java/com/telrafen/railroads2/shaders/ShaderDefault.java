/*
 * Wraps a GLSL program built from uvnormal.vert and a fragment file picked by the configured
 * shadow type, and exposes typed setters for its transform, sun, sky and shadow uniforms. The
 * constructor looks up every uniform location once. bind() activates the program and points the
 * two samplers at texture units 0 and 1, and setAlbedomap and setLibshadowmap then bind textures
 * to those same units. Callers holding it as a ShaderShadow can feed the light projection and
 * shadow map without knowing which unit is used.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderDefault extends Shader implements ShaderShadow {
	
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
	
	public ShaderDefault(ResourcePool resourcePool) {
		// The fragment file name is "default_" + shadow type + ".frag". The type is read only
		// here, so a later change to it affects only shaders built afterwards, and each shadow
		// type needs its own matching file.
		shaderProgram = resourcePool.createShaderProgram("uvnormal.vert", "default_" + ConfigManager.getShadowType() + ".frag");
		
		// Locations are fetched once and cached in fields; each setter below just forwards its
		// value to the cached location.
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
	 * The unit numbers written here are a contract with setAlbedomap (unit 0) and setLibshadowmap
	 * (unit 1); changing one side without the other makes the shader sample the wrong texture.
	 */
	public void bind() {
    	shaderProgram.bind();
    	
    	this.setUniform1i(albedomapLocation, 0);			// GL_TEXTURE0
    	this.setUniform1i(libShadowmapLocation, 1);			// GL_TEXTURE1
    }
	
	public void setMvpMatrix(Matrix mvpMatrix) {
    	setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
    }
    
    public void setMMatrix(Matrix mMatrix) {
    	setUniformMatrix4fv(mMatrixLocation, mMatrix);
    }
    
    /**
     * Part of ShaderShadow; uploaded through the same 4x4 matrix path as the mvp and model
     * matrices.
     */
    @Override
    public void setLibLightProjectionMatrix(Matrix mMatrix) {
    	setUniformMatrix4fv(libLightProjectionMatrixLocation, mMatrix);
    }
    
    /**
     * Directions and colours are uploaded as four-component vectors through setUniform4fv.
     */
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
    
    // material maps
    public void setAlbedomap(Texture texture) {
    	texture.bind0();			// GL_TEXTURE0
    }
    
    @Override
    public void setLibshadowmap(Texture texture) {
    	texture.bind1();
    }
}

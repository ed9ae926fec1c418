/*
 * Wraps the featureterrainrefraction GLSL program, a terrain variant with one generic sampler, sun
 * and sky lighting and shadow inputs, but no spotlight, width or height uniforms. The constructor
 * caches the uniform locations once. bind() activates the program and maps sampler to unit 0 and
 * lib_shadowmap to unit 1, and setSampler and setLibshadowmap bind their textures to those same
 * units.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderFeatureTerrainRefraction extends Shader implements ShaderShadow {
	
	private ShaderProgram shaderProgram;
	
	private int mvpMatrixLocation;
	private int libLightProjectionMatrixLocation;
	private int samplerLocation;
	
	private int sunDirectionLocation;
    private int sunColorLocation;
    private int sunIntensityLocation;
    private int skyColorLocation;
    private int skyIntensityLocation;
    private int libShadowmapLocation;
	
	public ShaderFeatureTerrainRefraction(ResourcePool resourcePool) {
		// The fragment file is "featureterrainrefraction_" + shadow type + ".frag", fixed when the
		// object is built.
		shaderProgram = resourcePool.createShaderProgram("featureterrainrefraction.vert", "featureterrainrefraction_" + ConfigManager.getShadowType() + ".frag");
		
		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		libLightProjectionMatrixLocation = shaderProgram.getUniformLocation("lib_light_projection_matrix");
		samplerLocation = shaderProgram.getUniformLocation("sampler");
		sunDirectionLocation = shaderProgram.getUniformLocation("sun_direction");
		sunColorLocation = shaderProgram.getUniformLocation("sun_color");
		sunIntensityLocation = shaderProgram.getUniformLocation("sun_intensity");
		skyColorLocation = shaderProgram.getUniformLocation("sky_color");
		skyIntensityLocation = shaderProgram.getUniformLocation("sky_intensity");
		libShadowmapLocation = shaderProgram.getUniformLocation("lib_shadowmap");
	}
	
	/**
	 * setSampler and setLibshadowmap only bind textures to units 0 and 1; they rely on the
	 * sampler-to-unit mapping written here.
	 */
	public void bind() {
    	shaderProgram.bind();
    	
    	this.setUniform1i(samplerLocation, 0);
    	this.setUniform1i(libShadowmapLocation, 1);
    }
	
	public void setMvpMatrix(Matrix mvpMatrix) {
    	setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
    }
	
	@Override
    public void setLibLightProjectionMatrix(Matrix mMatrix) {
    	setUniformMatrix4fv(libLightProjectionMatrixLocation, mMatrix);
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
     * Uses unit 0, matching bind(); whatever texture is bound here is what the shader reads
     * through sampler.
     */
    public void setSampler(Texture texture) {
    	texture.bind0();
    }
    
    @Override
    public void setLibshadowmap(Texture texture) {
    	texture.bind1();
    }
}

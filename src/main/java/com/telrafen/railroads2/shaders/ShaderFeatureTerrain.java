/*
 * Wraps the terrain GLSL program, built from featureterrain.vert and a fragment file chosen by
 * shadow type, and exposes setters for its transform, size, sun, sky, spotlight and texture
 * uniforms. The constructor caches every uniform location. bind() activates the program and
 * assigns the five samplers to units 0 to 4, and each texture setter binds its texture to the unit
 * that bind() gave its sampler. Spotlights are uploaded as arrays whose length comes from the
 * shared static spotlightsNb, and the shadow inputs are also reachable through ShaderShadow.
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

public class ShaderFeatureTerrain extends Shader implements ShaderShadow {
	
	/**
	 * Element count passed with every spotlight array upload. Because it is public, static and
	 * mutable, a change applies to all instances of this class from their next upload. It is
	 * separate from the counts kept in ShaderFeatureTerrain2 and ShaderMaterial.
	 */
	public static int spotlightsNb = 20;
	
	private ShaderProgram shaderProgram;
	
	private int mvpMatrixLocation;
	private int widthLocation;
    private int heightLocation;
    private int libLightProjectionMatrixLocation;
	private int groundfeatureLocation;
	private int ground1Location;
	private int ground2Location;
	private int splatmapLocation;
	private int sunDirectionLocation;
    private int sunColorLocation;
    private int sunIntensityLocation;
    private int skyColorLocation;
    private int skyIntensityLocation;
    private int spotlightPositionsLocation;
    private int spotlightDirectionsLocation;
    private int spotlightIntensitiesLocation;
    private int libShadowmapLocation;
	
	public ShaderFeatureTerrain(ResourcePool resourcePool) {
		// The fragment file is "featureterrain_" + shadow type + ".frag"; the type is read once,
		// at construction.
		shaderProgram = resourcePool.createShaderProgram("featureterrain.vert", "featureterrain_" + ConfigManager.getShadowType() + ".frag");
		
		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		widthLocation = shaderProgram.getUniformLocation("width");
		heightLocation = shaderProgram.getUniformLocation("height");
		libLightProjectionMatrixLocation = shaderProgram.getUniformLocation("lib_light_projection_matrix");
		groundfeatureLocation = shaderProgram.getUniformLocation("groundfeature");
		ground1Location = shaderProgram.getUniformLocation("ground1");
		ground2Location = shaderProgram.getUniformLocation("ground2");
		splatmapLocation = shaderProgram.getUniformLocation("splatmap");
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
	 * Unit map: groundfeature 0, ground1 1, ground2 2, splatmap 3, lib_shadowmap 4. Each entry
	 * must match the bindN call in the corresponding texture setter below; for example,
	 * setSplatmap uses bind3 because splatmap is given 3 here.
	 */
	public void bind() {
    	shaderProgram.bind();
    	
    	this.setUniform1i(groundfeatureLocation, 0);
    	this.setUniform1i(ground1Location, 1);
    	this.setUniform1i(ground2Location, 2);
    	this.setUniform1i(splatmapLocation, 3);
    	this.setUniform1i(libShadowmapLocation, 4);
    }
	
	public void setMvpMatrix(Matrix mvpMatrix) {
    	setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
    }
	
	/**
	 * Width and height are plain float uniforms, set independently of each other and of the mvp
	 * matrix.
	 */
	public void setWidth(float width) {
    	this.setUniform1f(this.widthLocation, width);
    }
    
    public void setHeight(float height) {
    	this.setUniform1f(this.heightLocation, height);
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
     * Uploads spotlightsNb vec3 entries to spotlight_positions; all three spotlight setters pass
     * this same count.
     */
    public void setSpotlightPositions(Vec3Array array) {
    	this.setUniformVec3Array(spotlightPositionsLocation, array, spotlightsNb);
    }
    
    public void setSpotlightDirections(Vec3Array array) {
    	this.setUniformVec3Array(spotlightDirectionsLocation, array, spotlightsNb);
    }
    
    /**
     * Intensities are scalars, so they go through the float-array upload rather than the vec3 one,
     * with the same spotlightsNb count.
     */
    public void setSpotlightIntensities(FloatArray array) {
    	this.setUniformFloatArray(spotlightIntensitiesLocation, array, spotlightsNb);
    }
    
    /**
     * Texture setters write no uniforms; they only bind to a unit and rely on bind() having
     * pointed the sampler at that unit.
     */
    public void setGroundfeature(Texture texture) {
    	texture.bind0();
    }
    
    public void setGround1(Texture texture) {
    	texture.bind1();
    }
    
    public void setGround2(Texture texture) {
    	texture.bind2();
    }
    
    public void setSplatmap(Texture texture) {
    	texture.bind3();
    }
    
    /**
     * Uses unit 4 here, while ShaderDefault uses unit 1; going through the ShaderShadow override
     * keeps callers from depending on that difference.
     */
    @Override
    public void setLibshadowmap(Texture texture) {
    	texture.bind4();
    }
}

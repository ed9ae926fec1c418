/*
 * Wraps the featureterrain2 GLSL program, which adds a groundmask sampler to the set used by
 * ShaderFeatureTerrain. The constructor caches all uniform locations once, choosing the fragment
 * file by shadow type. bind() activates the program and assigns the six samplers to units 0 to 5,
 * and each texture setter binds its texture to its sampler's unit. Spotlight arrays are uploaded
 * with the length held in this class's own static spotlightsNb, and the shadow inputs are
 * reachable through ShaderShadow.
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

public class ShaderFeatureTerrain2 extends Shader implements ShaderShadow {
	
	/**
	 * This counter is independent of ShaderFeatureTerrain.spotlightsNb, although both start at 20.
	 * Changing it affects every instance of this class from its next spotlight upload.
	 */
	public static int spotlightsNb = 20;
	
	private ShaderProgram shaderProgram;
	
	private int mvpMatrixLocation;
	private int widthLocation;
    private int heightLocation;
    private int libLightProjectionMatrixLocation;
	private int groundfeatureLocation;
	private int groundmaskLocation;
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
	
	public ShaderFeatureTerrain2(ResourcePool resourcePool) {
		// The fragment file is "featureterrain2_" + shadow type + ".frag"; the type is read only
		// at construction.
		shaderProgram = resourcePool.createShaderProgram("featureterrain2.vert", "featureterrain2_" + ConfigManager.getShadowType() + ".frag");
		
		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		widthLocation = shaderProgram.getUniformLocation("width");
		heightLocation = shaderProgram.getUniformLocation("height");
		libLightProjectionMatrixLocation = shaderProgram.getUniformLocation("lib_light_projection_matrix");
		groundfeatureLocation = shaderProgram.getUniformLocation("groundfeature");
		groundmaskLocation = shaderProgram.getUniformLocation("groundmask");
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
	 * Putting groundmask at unit 1 moves ground1, ground2, splatmap and lib_shadowmap to units 2,
	 * 3, 4 and 5, one higher than in ShaderFeatureTerrain. The bindN calls in the setters below
	 * follow the same shift, so both places must change together.
	 */
	public void bind() {
    	shaderProgram.bind();
    	
    	this.setUniform1i(groundfeatureLocation, 0);
    	this.setUniform1i(groundmaskLocation, 1);
    	this.setUniform1i(ground1Location, 2);
    	this.setUniform1i(ground2Location, 3);
    	this.setUniform1i(splatmapLocation, 4);
    	this.setUniform1i(libShadowmapLocation, 5);
    }
	
	public void setMvpMatrix(Matrix mvpMatrix) {
    	setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
    }
	
	/**
	 * Width and height go up as single floats, each on its own cached location.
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
    
    public void setGroundfeature(Texture texture) {
    	texture.bind0();
    }
    
    /**
     * Uses unit 1, matching the value bind() writes to groundmask.
     */
    public void setGroundmask(Texture texture) {
    	texture.bind1();
    }
    
    /**
     * Uses unit 2 rather than ShaderFeatureTerrain's unit 1, because groundmask takes unit 1 here.
     */
    public void setGround1(Texture texture) {
    	texture.bind2();
    }
    
    public void setGround2(Texture texture) {
    	texture.bind3();
    }
    
    public void setSplatmap(Texture texture) {
    	texture.bind4();
    }
    
    /**
     * Uses unit 5, the last of the six units assigned in bind().
     */
    @Override
    public void setLibshadowmap(Texture texture) {
    	texture.bind5();
    }
}

/*
 * Shades buildings with lighting and shadows. The constructor picks the fragment shader by the
 * configured shadow type and caches every uniform location once. bind() activates the program and
 * gives each sampler a fixed texture unit. The per-draw setters then upload matrices, light values
 * and spotlight arrays, or bind textures to the matching units. Because it implements
 * MaterialUser, Material.setMaps can bind the albedo, material and AO maps directly, while the
 * emit map, shadow map and cubemap need their own setters.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.pmermaid.rendering.TextureCubemap;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderBuilding extends Shader implements MaterialUser, ShaderShadow
{
	/**
	 * This is the count passed to all three spotlight array uploads, and it is static, so every
	 * instance shares it. With the value 5, each upload sends five entries.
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
	private int environmentmapLocation;
	private int cameraPositionLocation;
	private int sunDirectionLocation;
	private int sunColorLocation;
	private int sunIntensityLocation;
	private int skyColorLocation;
	private int skyIntensityLocation;
	private int emitColorLocation;
	private int spotlightPositionsLocation;
	private int spotlightDirectionsLocation;
	private int spotlightIntensitiesLocation;
	private int libShadowmapLocation;

	public ShaderBuilding(ResourcePool pool)
	{
		// The file name is built once at construction, so a shadow type T loads building_T.frag. A
		// later change of shadow type does not affect an existing instance.
		this.shaderProgram = pool.createShaderProgram("building.vert", "building_" + ConfigManager.getShadowType() + ".frag");

		this.mvpMatrixLocation = this.shaderProgram.getUniformLocation("mvp_matrix");
		this.mMatrixLocation = this.shaderProgram.getUniformLocation("m_matrix");
		this.libLightProjectionMatrixLocation = this.shaderProgram.getUniformLocation("lib_light_projection_matrix");
		this.albedomapLocation = this.shaderProgram.getUniformLocation("albedomap");
		this.materialmapLocation = this.shaderProgram.getUniformLocation("materialmap");
		this.aomapLocation = this.shaderProgram.getUniformLocation("aomap");
		this.emitmapLocation = this.shaderProgram.getUniformLocation("emitmap");
		this.environmentmapLocation = this.shaderProgram.getUniformLocation("environmentmap");
		this.cameraPositionLocation = this.shaderProgram.getUniformLocation("camera_position");
		this.sunDirectionLocation = this.shaderProgram.getUniformLocation("sun_direction");
		this.sunColorLocation = this.shaderProgram.getUniformLocation("sun_color");
		this.sunIntensityLocation = this.shaderProgram.getUniformLocation("sun_intensity");
		this.skyColorLocation = this.shaderProgram.getUniformLocation("sky_color");
		this.skyIntensityLocation = this.shaderProgram.getUniformLocation("sky_intensity");
		this.emitColorLocation = this.shaderProgram.getUniformLocation("emit_color");
		this.spotlightPositionsLocation = this.shaderProgram.getUniformLocation("spotlight_positions");
		this.spotlightDirectionsLocation = this.shaderProgram.getUniformLocation("spotlight_directions");
		this.spotlightIntensitiesLocation = this.shaderProgram.getUniformLocation("spotlight_intensities");
		this.libShadowmapLocation = this.shaderProgram.getUniformLocation("lib_shadowmap");
	}

	public void bind() 
	{
		this.shaderProgram.bind();

		// The unit layout is albedo 0, material 1, AO 2, emit 3, shadow map 4 and environment
		// cubemap 5. Each texture setter below calls the bind method with the same number, so any
		// change here must be mirrored there.
		this.setUniform1i(this.albedomapLocation, 0);
		this.setUniform1i(this.materialmapLocation, 1);
		this.setUniform1i(this.aomapLocation, 2);
		this.setUniform1i(this.emitmapLocation, 3);
		this.setUniform1i(this.libShadowmapLocation, 4);
		this.setUniform1i(this.environmentmapLocation, 5);
	}

	public void setMvpMatrix(Matrix mvpMatrix)
	{
		this.setUniformMatrix4fv(this.mvpMatrixLocation, mvpMatrix);
	}
	
	public void setMMatrix(Matrix mMatrix) 
	{
		this.setUniformMatrix4fv(this.mMatrixLocation, mMatrix);
	}
	
	public void setLibLightProjectionMatrix(Matrix lightProjectionMatrix)
	{
		this.setUniformMatrix4fv(this.libLightProjectionMatrixLocation, lightProjectionMatrix);
	}
	
	public void setCameraPosition(Vector position)
	{
		this.setUniform4fv(this.cameraPositionLocation, position);
	}
	
	public void setSunDirection(Vector direction) 
	{
		this.setUniform4fv(this.sunDirectionLocation, direction);
	}
	
	public void setSunColor(Vector color)
	{
		this.setUniform4fv(this.sunColorLocation, color);
	}
	
	public void setSunIntensity(float intensity)
	{
		this.setUniform1f(this.sunIntensityLocation, intensity);
	}
	
	public void setSkyColor(Vector color)
	{
		this.setUniform4fv(this.skyColorLocation, color);
	}
	
	public void setSkyIntensity(float intensity)
	{
		this.setUniform1f(this.skyIntensityLocation, intensity);
	}
	
	public void setEmitColor(Vector color)
	{
		this.setUniform4fv(this.emitColorLocation, color);
	}
	
	/**
	 * The three spotlight setters share the count spotlightsNb. Positions and directions go up as
	 * vec3 arrays and intensities as a float array.
	 */
	public void setSpotlightPositions(Vec3Array positions)
	{
		this.setUniformVec3Array(this.spotlightPositionsLocation, positions, spotlightsNb);
	}
	
	public void setSpotlightDirections(Vec3Array directions)
	{
		this.setUniformVec3Array(this.spotlightDirectionsLocation, directions, spotlightsNb);
	}
	
	public void setSpotlightIntensities(FloatArray intensities)
	{
		this.setUniformFloatArray(this.spotlightIntensitiesLocation, intensities, spotlightsNb);
	}
	
	/**
	 * The texture setters write no uniform. They only call the texture's bind method numbered for
	 * the unit that bind() assigned to that sampler.
	 */
	public void setAlbedomap(Texture texture)
	{
		texture.bind0();
	}
	
	public void setMaterialmap(Texture texture)
	{
		texture.bind1();
	}
	
	public void setAomap(Texture texture)
	{
		texture.bind2();
	}
	
	/**
	 * This setter is not part of MaterialUser, so Material.setMaps never calls it and the emit map
	 * has to be passed here separately. Material.getEmitmap() is null for materials built without
	 * emit, and calling bind3 on null would throw.
	 */
	public void setEmitmap(Texture texture)
	{
		texture.bind3();
	}
	
	public void setLibshadowmap(Texture texture)
	{
		texture.bind4();
	}
	
	/**
	 * The environment map is a cubemap, bound with bind5 to match unit 5 set in bind().
	 */
	public void setEnvironmentmap(TextureCubemap cubemap)
	{
		cubemap.bind5();
	}
}

/*
 * Wraps the GPU program that draws tree trunks. The constructor builds the program from a fixed
 * vertex stage and a fragment stage chosen by the configured shadow type, then looks up each
 * uniform location once and keeps it in a field. bind() points the two samplers at texture units;
 * the setters upload matrices, the dec value and sun and sky lighting to the cached locations. The
 * two texture setters bind their textures to the units that bind() assigned.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderTreeTrunk extends Shader implements ShaderShadow{

	private ShaderProgram shaderProgram;
	
	private int mvpMatrixLocation;
	private int mMatrixLocation;
	private int decLocation;
	private int libLightProjectionMatrixLocation;
	
	private int albedomapLocation;
	
	private int sunDirectionLocation;
	private int sunColorLocation;
	private int sunIntensityLocation;
	
	private int skyColorLocation;
	private int skyIntensityLocation;
	
	private int libShadowmapLocation;

	public ShaderTreeTrunk (ResourcePool resourcePool) {
		// The fragment file name is built by concatenation, so a shadow type T selects
		// treetrunk_T.frag, and each value the configuration can return needs a matching file.
		shaderProgram = resourcePool.createShaderProgram("treetrunk.vert", "treetrunk_" + ConfigManager.getShadowType() + ".frag");
		
		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		mMatrixLocation = shaderProgram.getUniformLocation("m_matrix");
		decLocation = shaderProgram.getUniformLocation("dec");
		libLightProjectionMatrixLocation = shaderProgram.getUniformLocation("lib_light_projection_matrix");
		
		albedomapLocation = shaderProgram.getUniformLocation("albedomap");
		
		sunDirectionLocation = shaderProgram.getUniformLocation("sun_direction");
		sunColorLocation =  shaderProgram.getUniformLocation("sun_color");
		sunIntensityLocation =  shaderProgram.getUniformLocation("sun_intensity");
		
		skyColorLocation = shaderProgram.getUniformLocation("sky_color");
		skyIntensityLocation = shaderProgram.getUniformLocation("sky_intensity");
		
		libShadowmapLocation = shaderProgram.getUniformLocation("lib_shadowmap");
	}
	
	public void bind() {
		shaderProgram.bind();
		// Sampler uniforms hold unit numbers: albedomap reads unit 0, matching the bind0 in
		// setAlbedomap, and lib_shadowmap reads unit 1, matching the bind1 in setLibshadowmap;
		// changing one side without the other swaps which texture each sampler reads.
		setUniform1i(albedomapLocation, 0);
		setUniform1i(libShadowmapLocation, 1);
	}

	public void setMvpMatrix (Matrix matrix) {
		setUniformMatrix4fv(mvpMatrixLocation, matrix);
	}
	
	public void setMMatrix (Matrix matrix) {
		setUniformMatrix4fv(mMatrixLocation, matrix);
	}
	
	public void setDec (float f) {
		setUniform1f(decLocation, f);
	}
	
	public void setLibLightProjectionMatrix (Matrix matrix) {
		setUniformMatrix4fv(libLightProjectionMatrixLocation, matrix);
	}
		
	/**
	 * The parameter carries the sun direction despite its name, and it is uploaded as four floats
	 * like the color vectors.
	 */
	public void setSunDirection (Vector color) {
		setUniform4fv(sunDirectionLocation, color);
	}
	
	public void setSunColor (Vector color) {
		setUniform4fv(sunColorLocation, color);
	}
	
	public void setSunIntensity (float f) {
		setUniform1f(sunIntensityLocation, f);
	}
	
	public void setSkyColor (Vector color) {
		setUniform4fv(skyColorLocation, color);
	}
	
	public void setSkyIntensity (float f) {
		setUniform1f(skyIntensityLocation, f);
	}

	public void setAlbedomap (Texture texture) {
		texture.bind0();
	}
	
	public void setLibshadowmap (Texture texture) {
		texture.bind1();
	}
}

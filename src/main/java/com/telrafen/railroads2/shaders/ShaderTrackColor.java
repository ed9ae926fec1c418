/*
 * Wraps the track program built from trackcolor.vert and trackcolor.frag, which takes a track
 * colour and an aomap texture. Locations are cached once in the constructor. bind() activates the
 * program and points aomap at unit 0, and the setters then upload the matrices, the colour and the
 * texture.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderTrackColor extends Shader {
	
	private ShaderProgram shaderProgram;

	private int vpMatrixLocation;
	private int boneMatricesLocation;
	
	private int aomapLocation;
	private int trackColorLocation;
	
	public ShaderTrackColor(ResourcePool resourcePool) {
		super();
		
		shaderProgram = resourcePool.createShaderProgram("trackcolor.vert", "trackcolor.frag");

		vpMatrixLocation = shaderProgram.getUniformLocation("vp_matrix");
		boneMatricesLocation = shaderProgram.getUniformLocation("bone_matrices");
		
		aomapLocation = shaderProgram.getUniformLocation("aomap");
		trackColorLocation = shaderProgram.getUniformLocation("track_color");
	}

	public void bind() {
		shaderProgram.bind();
		
		// Unit 0 must match bind0 in setAomap.
		setUniform1i(aomapLocation, 0);
	}

	public void setVpMatrix(Matrix vpMatrix) {
		setUniformMatrix4fv(vpMatrixLocation, vpMatrix);
	}
	
	public void setBoneMatrices(MatrixArray boneMatrices) {
		setUniformMatrixArray(boneMatricesLocation, boneMatrices, 22);
	}

	public void setTrackColor(Vector trackColor) {
		setUniform4fv(trackColorLocation, trackColor);
	}

	/**
	 * The parameter is named sampler, but it feeds the aomap uniform through unit 0.
	 */
	public void setAomap(Texture sampler) {
		sampler.bind0();
	}
}

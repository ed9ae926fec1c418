/*
 * Wraps a flat-colour track program built from trackbasic.vert and trackbasiccolor.frag: uniform
 * locations are looked up once in the constructor, and bind() only activates the program since it
 * has no samplers. The three setters then upload the view-projection matrix, the bone matrices and
 * a single track colour.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderTrackBasicColor extends Shader {
	
	private ShaderProgram shaderProgram;

	private int vpMatrixLocation;
	private int boneMatricesLocation;
	private int trackColorLocation;
	
	public ShaderTrackBasicColor(ResourcePool resourcePool) {
		super();
		
		shaderProgram = resourcePool.createShaderProgram("trackbasic.vert", "trackbasiccolor.frag");

		vpMatrixLocation = shaderProgram.getUniformLocation("vp_matrix");
		boneMatricesLocation = shaderProgram.getUniformLocation("bone_matrices");
		trackColorLocation = shaderProgram.getUniformLocation("track_color");
	}

	public void bind() {
		shaderProgram.bind();
	}

	public void setVpMatrix(Matrix vpMatrix) {
		setUniformMatrix4fv(vpMatrixLocation, vpMatrix);
	}
	
	public void setBoneMatrices(MatrixArray boneMatrices) {
		// Uploads 22 bone matrices, the same fixed count as the other track shaders.
		setUniformMatrixArray(boneMatricesLocation, boneMatrices, 22);
	}

	public void setTrackColor(Vector trackColor) {
		setUniform4fv(trackColorLocation, trackColor);
	}
}

/*
 * Wraps the program built from traincolor.vert and traincolor.frag, which takes a single combined
 * mvp matrix rather than the separate bone matrices of the track shaders, plus a colour and an
 * aomap texture. bind() activates the program and sets aomap to unit 0, which setAomap fills
 * through bind0.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderTrainColor extends Shader {

	private ShaderProgram shaderProgram;
	
	private int mvpMatrixLocation;
	private int aomapLocation;
	private int colorLocation;
	
	public ShaderTrainColor(ResourcePool resourcePool) {
		super();
		
		shaderProgram = resourcePool.createShaderProgram("traincolor.vert", "traincolor.frag");

		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		aomapLocation = shaderProgram.getUniformLocation("aomap");
		colorLocation = shaderProgram.getUniformLocation("color");
	}

	public void bind() {
		shaderProgram.bind();
		
		setUniform1i(aomapLocation, 0);
	}
	
	public void setMvpMatrix(Matrix mvpMatrix) {
		setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
	}

	public void setColor(Vector color) {
		setUniform4fv(colorLocation, color);
	}

	public void setAomap(Texture aomap) {
		aomap.bind0();
	}
}

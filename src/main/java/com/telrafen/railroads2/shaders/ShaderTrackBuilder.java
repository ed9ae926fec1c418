/*
 * Wraps the program built from trackuv.vert and railoutline.frag, which draws track geometry with
 * one texture plus two colours and four scalar parameters. Locations are cached in the
 * constructor. bind() activates the program and assigns the sampler to unit 0, after which the
 * matrix, bone, colour and scalar setters may be called in any order before drawing.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderTrackBuilder extends Shader {
	private ShaderProgram shaderProgram;

	private int vpMatrixLocation;
	private int boneMatricesLocation;
	
	private int startLocation;
	private int factorLocation;
	private int samplerLocation;
	private int mainColorLocation;
	private int invalidColorLocation;
	private int minLocation;
	private int maxLocation;
	
	public ShaderTrackBuilder(ResourcePool resourcePool) {
		super();
		
		shaderProgram = resourcePool.createShaderProgram("trackuv.vert", "railoutline.frag");

		vpMatrixLocation = shaderProgram.getUniformLocation("vp_matrix");
		boneMatricesLocation = shaderProgram.getUniformLocation("bone_matrices");
		
		startLocation = shaderProgram.getUniformLocation("start");
		factorLocation = shaderProgram.getUniformLocation("factor");
		samplerLocation = shaderProgram.getUniformLocation("sampler");
		mainColorLocation = shaderProgram.getUniformLocation("main_color");
		invalidColorLocation = shaderProgram.getUniformLocation("invalid_color");
		minLocation = shaderProgram.getUniformLocation("min");
		maxLocation = shaderProgram.getUniformLocation("max");
	}

	public void bind() {
		shaderProgram.bind();
		// Unit 0 here pairs with bind0 in setSampler; both must change together.
		setUniform1i(samplerLocation, 0);
	}

	public void setVpMatrix(Matrix vpMatrix) {
		setUniformMatrix4fv(vpMatrixLocation, vpMatrix);
	}
	
	public void setBoneMatrices(MatrixArray boneMatrices) {
		setUniformMatrixArray(boneMatricesLocation, boneMatrices, 22);
	}

	/**
	 * start, factor, min and max are each a single float passed through unchanged; no range is
	 * checked on this side.
	 */
	public void setStart(float start) {
		setUniform1f(startLocation, start);
	}

	public void setFactor(float factor) {
		setUniform1f(factorLocation, factor);
	}

	public void setMainColor(Vector mainColor) {
		setUniform4fv(mainColorLocation, mainColor);
	}

	public void setInvalidColor(Vector invalidColor) {
		setUniform4fv(invalidColorLocation, invalidColor);
	}

	public void setMin(float min) {
		setUniform1f(minLocation, min);
	}

	public void setMax(float max) {
		setUniform1f(maxLocation, max);
	}

	/**
	 * Only binds the texture and sets no uniform, so the unit it lands on must match the one
	 * bind() gave the sampler.
	 */
	public void setSampler(Texture sampler) {
		sampler.bind0();
	}
}

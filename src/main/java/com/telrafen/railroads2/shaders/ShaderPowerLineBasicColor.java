/*
 * Wraps the GPU program pairing powerlinebasic.vert with trackbasiccolor.frag. The constructor
 * looks up every uniform location once and caches them. Each setter then passes its cached
 * location to the inherited setUniform call.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderPowerLineBasicColor extends Shader {
	private ShaderProgram shaderProgram;
	private int mvpMatrixLocation;
	private int mMatrixLocation;
	private int scaleLocation;
	private int tr1Location;
	private int tr2Location;
	private int trackColorLocation;

	public ShaderPowerLineBasicColor(ResourcePool resourcePool) {
		this.shaderProgram = resourcePool.createShaderProgram("powerlinebasic.vert", "trackbasiccolor.frag");
		this.mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		this.mMatrixLocation = shaderProgram.getUniformLocation("m_matrix");
		this.scaleLocation = shaderProgram.getUniformLocation("scale");
		this.tr1Location = shaderProgram.getUniformLocation("tr1");
		this.tr2Location = shaderProgram.getUniformLocation("tr2");
		// The colour uniform is named track_color, because the fragment shader is shared with
		// track rendering.
		this.trackColorLocation = shaderProgram.getUniformLocation("track_color");
	}

	public void bind() {
		shaderProgram.bind();
	}

	public void setMvpMatrix(Matrix m) {
		setUniformMatrix4fv(mvpMatrixLocation, m);
	}

	public void setMMatrix(Matrix m) {
		setUniformMatrix4fv(mMatrixLocation, m);
	}

	/**
	 * scale is uploaded as a single float.
	 */
	public void setScale(float value) {
		setUniform1f(scaleLocation, value);
	}

	/**
	 * tr1, tr2 and the colour are all uploaded as four-component vectors, so the GLSL uniforms
	 * must be vec4.
	 */
	public void setTr1(Vector value) {
		setUniform4fv(tr1Location, value);
	}

	public void setTr2(Vector value) {
		setUniform4fv(tr2Location, value);
	}

	public void setTrackColor(Vector color) {
		setUniform4fv(trackColorLocation, color);
	}
}

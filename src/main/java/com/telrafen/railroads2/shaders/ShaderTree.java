/*
 * Wraps the program built from tree.vert and tree.frag, which, unlike the track shaders, takes
 * separate model, view and projection matrices instead of a combined one. The constructor caches
 * every location. bind() activates the program and sets albedomap to unit 0 and depthmap to unit
 * 1, which setAlbedomap and setDepthmap fill through bind0 and bind1. After binding, the matrix,
 * dec, sun, camera and sky setters may be called in any order before drawing.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderTree extends Shader {
/**
 * Built once in the constructor and owned by this wrapper; bind() activates it.
 */
private ShaderProgram shaderProgram;
	
	private int mMatrixLocation;
	private int vMatrixLocation;
	private int pMatrixLocation;
	
	private int decLocation;
	private int albedomapLocation;
	private int depthmapLocation;
	private int sunDirectionLocation;
	private int sunColorLocation;
	private int sunIntensityLocation;
	private int cameraPositionLocation;
	private int skyColorLocation;
	private int skyIntensityLocation;
	
	public ShaderTree(ResourcePool resourcePool) {
		super();
		
		shaderProgram = resourcePool.createShaderProgram("tree.vert", "tree.frag");
		
		mMatrixLocation = shaderProgram.getUniformLocation("m_matrix");
		vMatrixLocation = shaderProgram.getUniformLocation("v_matrix");
		pMatrixLocation = shaderProgram.getUniformLocation("p_matrix");
		
		decLocation = shaderProgram.getUniformLocation("dec");
		albedomapLocation = shaderProgram.getUniformLocation("albedomap");
		depthmapLocation = shaderProgram.getUniformLocation("depthmap");
		
		sunDirectionLocation = shaderProgram.getUniformLocation("sun_direction");
		sunColorLocation = shaderProgram.getUniformLocation("sun_color");
		sunIntensityLocation = shaderProgram.getUniformLocation("sun_intensity");
		
		cameraPositionLocation = shaderProgram.getUniformLocation("camera_position");
		
		skyColorLocation = shaderProgram.getUniformLocation("sky_color");
		skyIntensityLocation = shaderProgram.getUniformLocation("sky_intensity");
	}

	public void bind() {
		shaderProgram.bind();
		
		// These unit numbers must stay paired with bind0 and bind1 in the texture setters.
		setUniform1i(albedomapLocation, 0);
		setUniform1i(depthmapLocation, 1);
	}
	
	public void setMMatrix(Matrix mMatrix) {
		setUniformMatrix4fv(mMatrixLocation, mMatrix);
	}

	public void setVMatrix(Matrix vMatrix) {
		setUniformMatrix4fv(vMatrixLocation, vMatrix);		
	}

	public void setPMatrix(Matrix pMatrix) {
		setUniformMatrix4fv(pMatrixLocation, pMatrix);		
	}

	/**
	 * dec is forwarded as a single float with no check; ShaderTreeShadowmap has a uniform of the
	 * same name that is set the same way.
	 */
	public void setDec(float dec) {
		setUniform1f(decLocation, dec);
	}

	/**
	 * Directions and colours are sent as four-component vectors.
	 */
	public void setSunDirection(Vector sunDirection) {
		setUniform4fv(sunDirectionLocation, sunDirection);
	}

	public void setSunColor(Vector sunColor) {
		setUniform4fv(sunColorLocation, sunColor);
	}

	public void setSunIntensity(float sunIntensity) {
		setUniform1f(sunIntensityLocation, sunIntensity);
	}

	public void setCameraPosition(Vector cameraPosition) {
		setUniform4fv(cameraPositionLocation, cameraPosition);
	}

	public void setSkyColor(Vector skyColor) {
		setUniform4fv(skyColorLocation, skyColor);
	}

	public void setSkyIntensity(float skyIntensity) {
		setUniform1f(skyIntensityLocation, skyIntensity);
	}

	public void setAlbedomap(Texture albedomap) {
		albedomap.bind0();
	}

	public void setDepthmap(Texture depthmap) {
		depthmap.bind1();
	}
}

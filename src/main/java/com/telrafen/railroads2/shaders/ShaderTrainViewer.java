/*
 * Wraps the program built from material.vert and trainviewer.frag, which shades a single model
 * with three material textures, one light direction, a camera position and an opacity value. The
 * constructor caches all uniform locations. bind() activates the program and assigns albedomap,
 * materialmap and aomap to units 0, 1 and 2, matching the bind0 to bind2 calls in the MaterialUser
 * overrides. Both a combined mvp matrix and the bare model matrix are uploaded, each through its
 * own setter.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderTrainViewer extends Shader implements MaterialUser {
	private ShaderProgram shaderProgram;
	
	private int mvpMatrixLocation;
	private int mMatrixLocation;
	private int libLightProjectionMatrixLocation;
	
	private int albedomapLocation;
	private int materialmapLocation;
	private int aomapLocation;

	private int lightDirectionLocation;
	
	private int cameraPositionLocation;
	private int opacityLocation;

	public ShaderTrainViewer(ResourcePool resourcePool) {
		super();
		
		shaderProgram = resourcePool.createShaderProgram("material.vert", "trainviewer.frag");

		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		mMatrixLocation = shaderProgram.getUniformLocation("m_matrix");
		libLightProjectionMatrixLocation = shaderProgram.getUniformLocation("lib_light_projection_matrix");
		
		albedomapLocation = shaderProgram.getUniformLocation("albedomap");
		materialmapLocation = shaderProgram.getUniformLocation("materialmap");
		aomapLocation = shaderProgram.getUniformLocation("aomap");
		
		lightDirectionLocation = shaderProgram.getUniformLocation("light_direction");
		cameraPositionLocation = shaderProgram.getUniformLocation("camera_position");
		opacityLocation = shaderProgram.getUniformLocation("opacity");
	}

	/**
	 * Must run before the setters, which write through locations only and so affect whichever
	 * program is current.
	 */
	public void bind() {
		shaderProgram.bind();
		
		setUniform1i(albedomapLocation, 0);
		setUniform1i(materialmapLocation, 1);
		setUniform1i(aomapLocation, 2);
	}
	
	public void setMvpMatrix(Matrix mvpMatrix) {
		setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
	}
	
	public void setMMatrix(Matrix mMatrix) {
		setUniformMatrix4fv(mMatrixLocation, mMatrix);
	}
	
	public void setLibLightProjectionMatrix(Matrix libLightProjectionMatrix) {
		setUniformMatrix4fv(libLightProjectionMatrixLocation, libLightProjectionMatrix);
	}
	
	/**
	 * Sent as a four-component vector, like the other directions and positions.
	 */
	public void setLightDirection(Vector lightDirection) {
		setUniform4fv(lightDirectionLocation, lightDirection);
	}
	
	public void setCameraPosition(Vector cameraPosition) {
		setUniform4fv(cameraPositionLocation, cameraPosition);
	}
	
	/**
	 * The opacity float is passed through unchanged; no clamping happens here.
	 */
	public void setOpacity(float opacity) {
		setUniform1f(opacityLocation, opacity);
	}
	
	@Override
	public void setAlbedomap(Texture albedomap) {
		albedomap.bind0();
	}
	
	@Override
	public void setMaterialmap(Texture materialmap) {
		materialmap.bind1();
	}
	
	@Override
	public void setAomap(Texture aomap) {
		aomap.bind2();
	}
}

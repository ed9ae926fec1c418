/*
 * Wraps the program built from material.vert and materialcolor.frag, looking up its five uniform
 * locations once in the constructor and caching them as ints. A caller binds the program first,
 * then sends matrices, a flat material color and the aomap texture through the setters, each of
 * which writes to one cached location.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderMaterialColor extends Shader {
	
	private ShaderProgram shaderProgram;
	
	private int mvpMatrixLocation;
	private int mMatrixLocation;
	private int libLightProjectionMatrixLocation;
	private int aomapLocation;
	private int materialColorLocation;
	
	public ShaderMaterialColor(ResourcePool resourcePool) {
		// The ResourcePool builds the program, and every location below is queried against it, so
		// this assignment has to come first.
		shaderProgram = resourcePool.createShaderProgram("material.vert", "materialcolor.frag");
		
		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		mMatrixLocation = shaderProgram.getUniformLocation("m_matrix");
		libLightProjectionMatrixLocation = shaderProgram.getUniformLocation("lib_light_projection_matrix");
		aomapLocation = shaderProgram.getUniformLocation("aomap");
		materialColorLocation = shaderProgram.getUniformLocation("material_color");
	}
	
	/**
	 * The setters write to locations that belong to this program, so bind() runs before them. It
	 * also points the aomap sampler at unit 0, which matches the bind0 call in setAomap.
	 */
	public void bind() {
		shaderProgram.bind();
		setUniform1i(aomapLocation, 0);
	}

	public void setMvpMatrix(Matrix mvpMatrix) {
		setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
	}

	public void setMMatrix(Matrix mMatrix) {
		setUniformMatrix4fv(mMatrixLocation, mMatrix);
	}
	
	public void setLibLightProjectionMatrix(Matrix matrix) {
		setUniformMatrix4fv(libLightProjectionMatrixLocation, matrix);
	}

	public void setMaterialColor(Vector materialColor) {
		setUniform4fv(materialColorLocation, materialColor);
	}

	/**
	 * This only binds the texture, because the sampler was linked to unit 0 in bind(). Changing
	 * bind0 here means changing the 0 there too.
	 */
	public void setAomap(Texture aomap) {
		aomap.bind0();
	}
}

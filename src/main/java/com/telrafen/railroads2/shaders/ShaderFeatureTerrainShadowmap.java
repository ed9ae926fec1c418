/*
 * Wraps the program built from featureterrainshadowmap.vert and the shared shadowmap.frag. Only
 * mvp_matrix is handled here: bind() activates the program and setMvpMatrix writes the cached
 * location.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderFeatureTerrainShadowmap extends Shader {
	
	private ShaderProgram shaderProgram;
	
	private int mvpMatrixLocation;
	
	public ShaderFeatureTerrainShadowmap(ResourcePool resourcePool) {
		// This fragment file is fixed and does not depend on the shadow type, unlike the lit
		// shaders.
		shaderProgram = resourcePool.createShaderProgram("featureterrainshadowmap.vert", "shadowmap.frag");
		
		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
	}

	public void bind() {
    	shaderProgram.bind();
    }
	
	public void setMvpMatrix(Matrix mvpMatrix) {
    	setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
    }
}

/*
 * Wraps the program that draws UI quads in batches. The constructor looks up the uniform locations
 * once, and bind() points the sampler at texture unit 0, which is the unit setSampler binds to.
 * The setters upload arrays of per-quad matrices and UV configs, plus opacity, font color and an
 * integer modifier.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.ptypes.Vec4Array;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderUI extends Shader {
	
	/**
	 * Element count passed to both array uploads, so matrices and UV configs always go up in equal
	 * numbers; being public, static and mutable, a change applies to every ShaderUI at once.
	 */
	public static int quadNb = 10;

	private ShaderProgram shaderProgram;
	
	private int mvpMatricesLocation;
	private int uvConfigsLocation;
	
	private int samplerLocation;
	
	private int opacityLocation;
	private int fontColorLocation;
	private int modifierLocation;
	
	public ShaderUI(ResourcePool resourcePool) {
		shaderProgram = resourcePool.createShaderProgram("ui.vert", "ui.frag");
		
		mvpMatricesLocation = shaderProgram.getUniformLocation("mvp_matrices");
		uvConfigsLocation = shaderProgram.getUniformLocation("uv_configs");
		
		samplerLocation = shaderProgram.getUniformLocation("sampler");
		
		opacityLocation = shaderProgram.getUniformLocation("opacity");
		fontColorLocation = shaderProgram.getUniformLocation("font_color");
		modifierLocation = shaderProgram.getUniformLocation("modifier");
	}
	
	public void bind() {
		shaderProgram.bind();
		setUniform1i(samplerLocation, 0);
	}
	
	public void setMvpMatrices (MatrixArray array) {
		setUniformMatrixArray(mvpMatricesLocation, array, quadNb);
	}
	
	public void setUvConfigs (Vec4Array array) {
		setUniformVec4Array(uvConfigsLocation, array, quadNb);
	}

	public void setOpacity (float f) {
		setUniform1f(opacityLocation, f);
	}
	
	public void setFontColor (Vector color) {
		setUniform4fv(fontColorLocation, color);
	}
	
	public void setModifier (int i) {
		setUniform1i(modifierLocation, i);
	}

	public void setSampler(Texture texture) {
		texture.bind0();
	}
}

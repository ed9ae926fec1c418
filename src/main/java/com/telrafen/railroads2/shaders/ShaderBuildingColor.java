/*
 * Draws buildings with one solid material colour instead of texture maps, reusing building.vert
 * with materialcolor.frag. Only the AO map is sampled, so bind() activates the program and puts
 * aomap on unit 0. Callers then set the MVP, model and light projection matrices and the colour,
 * and bind the AO texture.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderBuildingColor extends Shader
{
	private ShaderProgram shaderProgram;

	private int mvpMatrixLocation;
	private int mMatrixLocation;
	private int libLightProjectionMatrixLocation;
	private int aomapLocation;
	private int materialColorLocation;

	public ShaderBuildingColor(ResourcePool pool)
	{
		this.shaderProgram = pool.createShaderProgram("building.vert", "materialcolor.frag");

		this.mvpMatrixLocation = this.shaderProgram.getUniformLocation("mvp_matrix");
		this.mMatrixLocation = this.shaderProgram.getUniformLocation("m_matrix");
		this.libLightProjectionMatrixLocation = this.shaderProgram.getUniformLocation("lib_light_projection_matrix");
		this.aomapLocation = this.shaderProgram.getUniformLocation("aomap");
		this.materialColorLocation = this.shaderProgram.getUniformLocation("material_color");
	}

	public void bind() 
	{
		this.shaderProgram.bind();

		// AO uses unit 0 here, not unit 2 as in the textured building shaders, which is why
		// setAomap calls bind0. The same AO texture works with either shader as long as that
		// shader's own setter is used.
		this.setUniform1i(this.aomapLocation, 0);
	}

	public void setMvpMatrix(Matrix mvpMatrix)
	{
		this.setUniformMatrix4fv(this.mvpMatrixLocation, mvpMatrix);
	}

	public void setMMatrix(Matrix mMatrix) 
	{
		this.setUniformMatrix4fv(this.mMatrixLocation, mMatrix);
	}

	public void setLibLightProjectionMatrix(Matrix lightProjectionMatrix)
	{
		this.setUniformMatrix4fv(this.libLightProjectionMatrixLocation, lightProjectionMatrix);
	}

	public void setMaterialColor(Vector color)
	{
		this.setUniform4fv(this.materialColorLocation, color);
	}

	public void setAomap(Texture texture)
	{
		texture.bind0();
	}
}

/*
 * Wraps a minimal program built from position.vert and white.frag that takes only an mvp matrix,
 * with no texture, color or light input. bind() must come before setMvp, which writes by location
 * to the active program.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderTerrainMask extends Shader
{
	private ShaderProgram shaderProgram;
	private int mvpLocation;

	public ShaderTerrainMask(ResourcePool resources)
	{
		shaderProgram = resources.createShaderProgram("position.vert", "white.frag");
		
		mvpLocation = shaderProgram.getUniformLocation("mvp");
	}

	public void bind()
	{
		shaderProgram.bind();
	}

	public void setMvp(Matrix matrix)
	{
		setUniformMatrix4fv(mvpLocation, matrix);
	}
}

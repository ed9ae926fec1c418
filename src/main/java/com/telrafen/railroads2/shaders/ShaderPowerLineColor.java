/*
 * Wraps a flat-colour power line program. It keeps the same transform uniforms as ShaderPowerLine
 * (mvp, model, scale, tr1, tr2), adds one colour uniform named track_color, and binds no textures.
 * bind activates the program, and the setters then upload per-object values.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Shader;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ShaderPowerLineColor extends Shader
{
	private ShaderProgram shaderProgram;

	private int mvpMatrixLocation;
	private int mMatrixLocation;
	private int scaleLocation;
	private int tr1Location;
	private int tr2Location;
	private int trackColorLocation;

	public ShaderPowerLineColor (ResourcePool resourcePool)
	{
		// This source pair is fixed, so unlike ShaderPowerLine it does not depend on the shadow
		// type.
		shaderProgram = resourcePool.createShaderProgram("powerlinebasic.vert", "trackbasiccolor.frag");

		mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
		mMatrixLocation = shaderProgram.getUniformLocation("m_matrix");
		scaleLocation = shaderProgram.getUniformLocation("scale");
		tr1Location = shaderProgram.getUniformLocation("tr1");
		tr2Location = shaderProgram.getUniformLocation("tr2");
		trackColorLocation = shaderProgram.getUniformLocation("track_color");
	}

	public void bind ()
	{
		// There are no sampler uniforms, so activating the program is all bind needs to do.
		shaderProgram.bind();
	}

	public void setMvpMatrix (Matrix mvpMatrix)
	{
		setUniformMatrix4fv(mvpMatrixLocation, mvpMatrix);
	}

	public void setMMatrix (Matrix mMatrix)
	{
		setUniformMatrix4fv(mMatrixLocation, mMatrix);
	}

	public void setScale (float scale)
	{
		setUniform1f(scaleLocation, scale);
	}

	public void setTr1 (Vector tr1)
	{
		setUniform4fv(tr1Location, tr1);
	}

	public void setTr2 (Vector tr2)
	{
		setUniform4fv(tr2Location, tr2);
	}

	public void setTrackColor (Vector trackColor)
	{
		setUniform4fv(trackColorLocation, trackColor);
	}
}

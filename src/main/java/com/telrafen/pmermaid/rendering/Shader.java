/*
 * Gives subclasses helpers that upload uniform values by location. GL applies them to the program
 * currently in use, so a program must be bound first, for example with ShaderProgram.bind. The
 * number arguments count elements such as matrices or vectors, not floats.
 */
package com.telrafen.pmermaid.rendering;

import android.opengl.GLES20;

import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.ptypes.Vec4Array;
import com.telrafen.pmermaid.ptypes.Vector;

public abstract class Shader {

	/**
	 * Reused by setUniform2fv so that each call avoids allocating an array.
	 */
	private float[] tmp2 = new float[2];
	
	protected void setUniformMatrix4fv(int location, Matrix matrix) {
    	// Transpose is false, so the data must already be in GL's column-major order, with sixteen
    	// floats starting at index 0.
    	GLES20.glUniformMatrix4fv(location, 1, false, matrix.getData(), 0);
	}
	
	protected void setUniformMatrixArray(int location, MatrixArray matrixarray, int number) {
		GLES20.glUniformMatrix4fv(location, number, false, matrixarray.getData(), 0);
	}
	
	protected void setUniformVec3Array(int location, Vec3Array vec3array, int number) {
		GLES20.glUniform3fv(location, number, vec3array.getData(), 0);
	}
	
	protected void setUniformVec4Array(int location, Vec4Array vec4array, int number) {
		GLES20.glUniform4fv(location, number, vec4array.getData(), 0);
	}
	
	protected void setUniformFloatArray(int location, FloatArray floatarray, int number) {
		GLES20.glUniform1fv(location, number, floatarray.getData(), 0);
	}
    	
	protected void setUniform1i(int location, int value) {
    	GLES20.glUniform1i(location, value);
	}
	
	protected void setUniform1f(int location, float value) {
    	GLES20.glUniform1f(location, value);
	}
	
	protected void setUniform4fv(int location, Vector vector) {
    	GLES20.glUniform4fv(location, 1, vector.getData(), 0);
	}
	
	protected void setUniform2fv(int location, Vector vector) {
		// Only x and y are sent, and any further components of the vector are dropped.
		tmp2[0] = vector.x();
		tmp2[1] = vector.y();
    	GLES20.glUniform2fv(location, 1, tmp2, 0);
	}
}

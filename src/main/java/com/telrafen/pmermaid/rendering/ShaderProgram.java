/*
 * Pairs a vertex and a fragment ShaderPart into a linked GL program. The constructor only loads
 * and compiles both parts. build must run afterwards, with a GL context current, to create the
 * program, bind each part's attribute locations and link. bind makes it the program that Shader
 * uniform setters and draws use, and getUniformLocation looks up uniform slots by name.
 */
package com.telrafen.pmermaid.rendering;

import android.opengl.GLES20;

import com.telrafen.pmermaid.log.Log;
import com.telrafen.railroads2.mermaid.resources.Resource;

public class ShaderProgram implements Resource {
	
	private int			program;
	private ShaderPart vertexShader;
	private ShaderPart fragmentShader;
	
	
	public ShaderProgram(String vs, String fs) {
		Log.notif("Shader " + vs + " " + fs);
		vertexShader = new ShaderPart();
		vertexShader.loadVertexShader(vs);
		
		fragmentShader = new ShaderPart();
		fragmentShader.loadFragmentShader(fs);
	}

	
	public void build() {		

		Log.notif("ShaderProgram: building");
		program = GLES20.glCreateProgram();

		Log.notif("ShaderProgram: attaching");
		GLES20.glAttachShader(program, vertexShader.getId());
		GLES20.glAttachShader(program, fragmentShader.getId());
		
		Log.notif("ShaderProgram: binding attrb vs");
		// Attribute locations only take effect at link time, so they must be bound before
		// glLinkProgram.
		for (int a=0; a<vertexShader.getAtributesNb(); a++) {
			GLES20.glBindAttribLocation(program, vertexShader.getLocation(a), vertexShader.getAttribute(a));
		}
		
		Log.notif("ShaderProgram: binding attrb fs");
		for (int a=0; a<fragmentShader.getAtributesNb(); a++) {
			GLES20.glBindAttribLocation(program, fragmentShader.getLocation(a), fragmentShader.getAttribute(a));
		}

		Log.notif("ShaderProgram: linking");
		GLES20.glLinkProgram(program);

		Log.notif("ShaderProgram: linking ok");


		// get link status.
		final int[] LINK_STATUS = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, LINK_STATUS, 0);
		// GL_TRUE is 1, so any other status means the link failed. The program is then detached
		// and deleted, though the field still holds its id.
		if (LINK_STATUS[0] != 1) {
			Log.notif("ERROR SHADER: " + GLES20.glGetProgramInfoLog(program));
			unload();
			return;
		}
	}
	

	@Override
	public void unload() {
		GLES20.glDetachShader(program, vertexShader.getId());
		GLES20.glDetachShader(program, fragmentShader.getId());
		GLES20.glDeleteProgram(program);
	}
	
	
	public int getUniformLocation(String uniform) {
		int loc = GLES20.glGetUniformLocation(program, uniform);
		if (loc < 0) {
			Log.notif("ERROR: can't find uniform " + uniform + " in " + vertexShader.getFilename() + "/" + fragmentShader.getFilename());
		}
		// The location is -1 when the name is missing or was optimised out of the program. GL
		// ignores glUniform calls made with -1.
		return loc;
	}
	
	
	public void bind() {
		GLES20.glUseProgram(program);
	}
}

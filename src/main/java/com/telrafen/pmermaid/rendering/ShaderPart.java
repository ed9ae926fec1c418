/*
 * Compiles one GLSL shader stage from a packed resource and records the attribute names and
 * locations stored after its source. load reads the source string and compiles it. On success it
 * reads a short count, then that many pairs of name string and short location, into two lists kept
 * at matching indices. ShaderProgram reads these through getAtributesNb, getAttribute and
 * getLocation to bind attribute locations before linking.
 */
package com.telrafen.pmermaid.rendering;

import android.opengl.GLES20;

import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.mermaid.resources.Resource;

public class ShaderPart implements Resource {
	
	
	private int shaderId;
	/**
	 * Boxed Integer locations, parallel to attributes, so entry n of each list belongs together.
	 */
	private ArrayObject locations;
	private ArrayObject attributes;
	
	private String filename;
	
	
	public ShaderPart() {
		locations = new ArrayObject();
		attributes = new ArrayObject();
	}
	
	
	@Override
	public void unload() {
		GLES20.glDeleteShader(shaderId);
	}

	
	protected int getId() {
		return shaderId;
	}

	
	public void loadVertexShader(String filename) {
		Log.notif("LOAD VS: " + filename);
		// Set before loading, so the name stays available for error messages even if compilation
		// fails.
		this.filename = filename;
		load(GLES20.GL_VERTEX_SHADER, filename);
	}
	
	
	public void loadFragmentShader(String filename) {
		Log.notif("LOAD FS: " + filename);
		this.filename = filename;
		load(GLES20.GL_FRAGMENT_SHADER, filename);
	}
	
	
	
	public String getFilename() {
		return filename;
	}

	
	private void load(int type, String filename) {
		
		// Every stage is read from the shaders/glsl100 folder. The stream is read in order: the
		// source first, then the attribute table.
		PResource store = PResourceManager.getResource("shaders/glsl100/" + filename);
		String src = store.readString();
		
		shaderId = GLES20.glCreateShader(type);
	
		// pass in the shader source.
	    GLES20.glShaderSource(shaderId, src);
	    GLES20.glCompileShader(shaderId);
	    
	    // get the compilation status
	    int[] compileStatus = new int[1];
	    GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
	    
	    // if the compilation failed, delete the shader.
	    if (compileStatus[0] == 0)
	    {
	    	Log.notif("SHADER ERROR: " + GLES20.glGetShaderInfoLog(shaderId));
	        GLES20.glDeleteShader(shaderId);
	        return;
	    }
	    else {
	    	Log.notif("SHADER OK: " + filename);
	    }
	    
	    
	    // attribute names and their locations follow the source
	    int n = store.readShort();
	    for (int a=0; a<n; a++) {
	    	String s = store.readString();
	    	short loc = store.readShort();
	    	attributes.add(s);
	    	locations.add(new Integer(loc));
	    }

	    store.close();
	}
	
	
	public void delete() {
		// Does the same as unload.
		GLES20.glDeleteShader(shaderId);
	}
	
	
	public int getAtributesNb() {
		return attributes.size();
	}
	
	
	public String getAttribute(int n) {
		return (String)attributes.get(n);
	}
	
	
	public int getLocation(int n) {
		return (int)((Integer)locations.get(n));
	}
}

/*
 * Creates rendering objects and records each one so unload can release them all at once. Shader
 * programs are also cached by their vertex and fragment names, so asking twice for one pair builds
 * it once and returns the same object.
 */
package com.telrafen.railroads2.mermaid.resources;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.rendering.FrameBuffer;
import com.telrafen.pmermaid.rendering.IndexBuffer;
import com.telrafen.pmermaid.rendering.ShaderProgram;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.pmermaid.rendering.TextureBuilder;
import com.telrafen.pmermaid.rendering.TextureCubemap;
import com.telrafen.pmermaid.rendering.VertexBuffer;

public class ResourcePool {

	private ArrayObject resources;
	private MapObject shaderPrograms;

	public ResourcePool() {
		resources = new ArrayObject();
		shaderPrograms = new MapObject();
	}

	public Texture createTexture(boolean linear, int wrap) {
		Texture t = TextureBuilder.createTexture(linear, wrap);		
		resources.add(t);
		return t;	
	}
	
	public TextureCubemap createTextureCubemap(boolean linear) {
		TextureCubemap tc = new TextureCubemap(linear);
		resources.add(tc);
		return tc;
	}
	
	public VertexBuffer createVertexBuffer() {
		VertexBuffer vb = new VertexBuffer();
		resources.add(vb);
		return vb;
	}
	
	public IndexBuffer createIndexBuffer() {
		IndexBuffer ib = new IndexBuffer();
		resources.add(ib);
		return ib;
	}
	
	public ShaderProgram createShaderProgram(String vertName, String fragName) {
		// The key joins both names with a slash, e.g. "a.vert" and "b.frag" give "a.vert/b.frag".
		String key = vertName + "/" + fragName;
		ShaderProgram p = (ShaderProgram)shaderPrograms.get(key);
		if (p == null) {
			p = new ShaderProgram(vertName, fragName);
			p.build();
			shaderPrograms.put(key, p);
			// Only newly built programs are recorded, so a cached program is listed once and
			// unload releases it once.
			resources.add(p);
		}
		return p;
	}
	
	public FrameBuffer createFrameBuffer(int width, int height) {
		FrameBuffer fb = new FrameBuffer(width, height);
		resources.add(fb);
		return fb;
	}
	
	/**
	 * Clears the list and the shader cache, so createShaderProgram rebuilds programs afterwards.
	 */
	public void unload() {
		// Each listed object is cast to Resource, so everything the create methods add must
		// implement it.
		for (int i = 0; i < resources.size(); i++) {
			((Resource)resources.get(i)).unload();
		}
		resources.clear();
		shaderPrograms = new MapObject();
	}
}

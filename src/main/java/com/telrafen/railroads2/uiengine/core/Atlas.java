/*
 * Loads a sprite atlas. A ".ta" index resource gives the number of textures to load and then a
 * list of named sprite rectangles, each pointing into one of those textures. After loading, get
 * looks sprites up by name.
 */
package com.telrafen.railroads2.uiengine.core;

import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class Atlas {

	private MapObject atlas = new MapObject();
	private ArrayObject textures = new ArrayObject();
	
	public Atlas() {
		
	}
	
	public void load(ResourcePool pool, String dir, String baseName, int dpi) {
		
		// The index is read in a fixed order: texture count (short), sprite count (int), then for
		// each sprite its name, texture index, x, y, width and height. Reading out of that order
		// misparses everything after.
		PResource resource = PResourceManager.getResource(dir + "." + baseName + "." + dpi + ".ta");
		
		short nbTextures = resource.readShort();
		
		for (int i=0 ; i<nbTextures ; i++) {
			
			Texture t = pool.createTexture(false, 1);
			// Texture files are named by position; for example dir "ui", base "a", dpi 2 and i 0
			// give "ui.a.2.0.jpga".
			t.load(dir + "." + baseName + "." + dpi + "." + i + ".jpga");
			t.setWrapClampToEdge();
			t.setFilterNearest();
			textures.add(t);
		}
		
		int nbSprites = resource.readInt();
		
		for (int i=0 ; i<nbSprites ; i++) {
			
			String name = resource.readString();
			
			short textureNb = resource.readShort();
			
			float x = resource.readFloat();
			float y = resource.readFloat();
			float width = resource.readFloat();
			float height = resource.readFloat();
			
			atlas.put(name, new Sprite((Texture)textures.get(textureNb), x, y, width, height));
		}
		
		resource.close();
	}
	
	public Sprite get(String id) {
		
		Sprite s = (Sprite)atlas.get(id);
		
		if (s == null) {
			// An unknown name is only logged, and null is returned, so callers must handle null.
			Log.error("ERROR: can't find Sprite: " + id);
		}
		
		return s;
	}
}

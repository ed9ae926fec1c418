/*
 * Loads a bitmap font from a ".png" texture and a ".fnt" binary. The binary lists a size, glyph
 * rectangles with offsets and advances keyed by character code, and kerning pairs stored on the
 * first glyph of each pair. getWidth sums advances plus kerning, and getColor maps color names to
 * shared Vector instances.
 */
package com.telrafen.railroads2.uiengine.core;

import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.ptypes.MapIntegerObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class Font {

	private MapIntegerObject glyphes;
	
	private int size;
	
	private Texture texture;
	
	/**
	 * These Vectors are handed out directly, so changing one changes it for every caller. White
	 * and black carry alpha 0; the other named colors use alpha 1.
	 */
	private Vector whiteColor = new Vector(1.0f, 1.0f, 1.0f, 0.0f);
	private Vector blackColor = new Vector(0.0f, 0.0f, 0.0f, 0.0f);
	private Vector darkblueColor = new Vector(41.0f/255.0f, 89.0f/255.0f, 126.0f/255.0f, 1.0f);
	private Vector lightgrayColor = new Vector(0.5f, 0.5f, 0.5f, 1.0f);
	private Vector grayColor = new Vector(0.35f, 0.35f, 0.35f, 1.0f);
	private Vector darkgrayColor = new Vector(0.2f, 0.2f, 0.2f, 1.0f);
	private Vector greenColor = new Vector(10.f/255.f, 209.f/255.f, 80.f/255.f, 1.0f);
	private Vector darkGreenColor = new Vector(82.f/255.f, 111.f/255.f, 34.f/255.f, 1.0f);
	private Vector redColor = new Vector(243.f/255.f, 83.f/255.f, 80.f/255.f, 1.0f);
	
	public Font() {
		
	}
	
	/**
	 * Null and unknown names, such as "purple", fall back to black.
	 */
	public Vector getColor(String color) {
		
		if (color == null) {
			return blackColor;
		}
		
		switch (color) {
		
		case "white" : return whiteColor;
		case "black" : return blackColor;
		case "gray" : return grayColor;
		case "darkgray" : return darkgrayColor;
		case "lightgray" : return lightgrayColor;
		case "blue" : return darkblueColor;
		case "green" : return greenColor;
		case "darkgreen" : return darkGreenColor;
		case "red" : return redColor;
		}
		
		return blackColor;
	}
	
	/**
	 * Must run before getGlyph or getWidth, since glyphes stays null until here.
	 */
	public void load(ResourcePool pool, String resource) {
		
		texture = pool.createTexture(false, 1);
		texture.load(resource + ".png");
		
		texture.setFilterNearest();
		
		glyphes = new MapIntegerObject();
		
		PResource res = PResourceManager.getResource(resource + ".fnt");
		

		size = res.readShort();
		
		// This second short is read and discarded only to keep the read position aligned.
		res.readShort();
		
		short nbGlyphes = res.readShort();
		
		for (int i=0 ; i<nbGlyphes ; i++) {
			
			short unicode = res.readShort();
			
			short x = res.readShort();
			short y = res.readShort();
			short width = res.readShort();
			short height = res.readShort();
			short xoffset = res.readShort();
			short yoffset = res.readShort();
			short xadvance = res.readShort();
			
			FontGlyph glyph = new FontGlyph(texture, x, y, width, height, xoffset, yoffset, xadvance);
			
			glyphes.put(unicode, glyph);
		}
		
		// Kernings come after all glyphs because each pair is attached to its first glyph. A pair
		// whose first glyph is unknown is dropped.
		short nbKernings = res.readShort();
		
		for (int i=0 ; i<nbKernings ; i++) {
			
			short if1 = res.readShort();
			short if2 = res.readShort();
			short amount = res.readShort();
			
			FontGlyph glyph1 = getGlyph(if1);
			if (glyph1 != null) {
				glyph1.addKerning(if2, amount);
			}
		}
	}
	
	/**
	 * Characters without a glyph add nothing and do not reset lastGlyph. For "AV" the width is
	 * adv(A) + adv(V) + kerning(A,V). A single character instead yields its advance plus its x
	 * offset.
	 */
	public float getWidth(String string) {
		
		if (string == null) {
			return 0;
		}
		
		float totalWidth = 0.0f;
		
		FontGlyph lastGlyph = null;
		
		for (int i=0 ; i<string.length() ; i++) {
			
			char c = string.charAt(i);
			
			FontGlyph glyph = getGlyph(c);
			
			if (glyph != null) {
				
				float kerning = 0.0f;
				
				if (lastGlyph != null) {					
					kerning = lastGlyph.getKerning(c);
				}
				
				totalWidth += glyph.getXadvance() + kerning;
				lastGlyph = glyph;
			}
		}
		
		if (string.length() == 1) {
			
			FontGlyph glyph = getGlyph(string.charAt(0));
			
			if (glyph != null) {
				
				totalWidth = glyph.getXadvance() + glyph.getXoffset();
			}
		}
		
		return totalWidth;
	}
	
	/**
	 * Any non-empty string has the font size as its height, whatever its characters.
	 */
	public float getHeight(String string) {
		
		if (string == null) {
			return 0;
		}

		if (string.length() == 0) {
			return 0;
		}
		
		return size;
	}
	
	public int getSize() {
		return size;
	}
	
	public FontGlyph getGlyph(int c) {
		return (FontGlyph) glyphes.get(c);
	}
	
	public Vector white() {
		return this.whiteColor;
	}
	
	public Vector black() {
		return this.blackColor;
	}
	
}

/*
 * Renders a string glyph by glyph from a named font, with an optional copy in a background colour
 * drawn slightly offset under each glyph. doCompose resolves the font and colours and takes the
 * size from the font's measure of the text; doDraw walks the characters, applying kerning between
 * consecutive glyphs and moving a pen position along. A font lookup that returns null leaves the
 * size unset here and makes doDraw return without drawing.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Font;
import com.telrafen.railroads2.uiengine.core.FontGlyph;
import com.telrafen.railroads2.uiengine.core.Props;

public class Label extends Component {

	private String text = "";
	private Font font;
	
	private Matrix localTransform = new Matrix();
	private Matrix model = new Matrix();
	private Vector fontColor = new Vector(0,0,0,1);
	private Vector backgroundColor;
	
	public void doCompose(UIComposer composer, Props props, float w, float h) {
		text = getString("text");
		font = composer.getFont(getString("font"));
		
		if (font != null) {
			// Colours are resolved by name through the font.
			fontColor = font.getColor(getString("color"));
			if (exists("backgroundColor")) {
				backgroundColor = font.getColor(getString("backgroundColor"));
			}
			else {
				backgroundColor = null;
			}
			
			if (font == null) {
				Log.error("UNKNOWN FONT: "+ getString("font"));
			}
			
			// Null text gives a zero-sized label.
			if (text == null) {
				setWidth(0);
				setHeight(0);
			}
			else {
				setWidth(font.getWidth(text));
				setHeight(font.getHeight(text));
			}
		}
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix m, float alpha,int layer) {
		if (text == null || font == null) {
			return;
		}
		
		FontGlyph last = null;
		float localX = 0;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			// Characters without a glyph are skipped: they neither move the pen nor replace last,
			// so kerning applies between the glyphs on either side.
			FontGlyph glyph = font.getGlyph(ch);
			if (glyph != null) {
				float mX = 0;
				if (last != null) {
					mX = last.getKerning(ch);
				}
				
				// The kerning value shifts this glyph and is also added to the advance below.
				float x = localX + glyph.getXoffset() + mX;
				float y = glyph.getYoffset();
				float w = glyph.getWidth();
				float h = glyph.getHeight();
				
				// The background copy is drawn first so the foreground glyph covers it.
				if (backgroundColor != null) {
					// background glyph drawn first, offset by about 5% of the font size
					localTransform.setIdentity();
					// The offset is the font size times 0.05, rounded, at least 1: size 32 gives
					// round(1.6) = 2, size 8 gives max(1, 0) = 1.
					float bgSize = MathUtils.max(1, PMath.round(font.getSize() * 0.05f));
					localTransform.translate(x + bgSize,y + bgSize,0);
					localTransform.scale(w,-h,1);
					model.multiplyMM(m,localTransform);
					
					drawer.drawFontQuad(
							model,
							glyph.getTexture(),
							glyph.getU(),
							glyph.getV(),
							glyph.getTWidth(),
							glyph.getTHeight(),
							alpha,
							backgroundColor);
				}
				
				// Reset to identity so this quad's translate and scale do not build on the
				// previous quad's.
				localTransform.setIdentity();
				localTransform.translate(x,y,0);
				localTransform.scale(w,-h,1);
				
				model.multiplyMM(m,localTransform);
				
				drawer.drawFontQuad(
						model,
						glyph.getTexture(),
						glyph.getU(),
						glyph.getV(),
						glyph.getTWidth(),
						glyph.getTHeight(),
						alpha,
						fontColor);
				// Pen advance: at pen 10 with advance 12 and kerning -1 the next glyph starts from
				// 21.
				localX += glyph.getXadvance() + mX;
				
				last = glyph;
			}
		}
	}
}

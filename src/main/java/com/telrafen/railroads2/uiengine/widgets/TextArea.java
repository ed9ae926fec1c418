/*
 * Splits its "text" property into lines at each two-character "/n" marker and builds one Label per
 * line inside an internal Flex. Its own size is the Flex's composed size. The labels are rebuilt
 * only when the String reference changes, so later composes with the same string reuse them.
 * Drawing delegates to getChild().
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Font;
import com.telrafen.railroads2.uiengine.core.Props;

public class TextArea extends Component {

	private String text;
	private Font font;
	private Vector fontColor;
	private Vector backgroundColor;
	private Flex flex;
	
	public TextArea() {
		text = "";
		flex = new Flex();
		add(flex);
	}

	public void doCompose(UIComposer composer, Props props, float dw, float dh) {
		String txt = getString("text");
		
		String fontName = getString("font");
		font = composer.getFont(fontName);
		
		String color = getString("color");
		fontColor = font.getColor(color);
		
		if (txt != text) {
			
			text = txt;
			flex.clearChildren();
			int off = 0;
		
			while(off < txt.length()) {
				// Each pass takes the text up to the next marker, or up to the end if none
				// remains; for example, "ab/ncd" gives "ab" at offset 0, then the offset becomes 4
				// and "cd" follows.
				int noff = txt.indexOf("/n", off);
				if (noff < 0) {
					noff = txt.length();
				}
				
				String line = txt.substring(off, noff);
				
				Label label = new Label();
				label.setString("text", line);
				label.setString("font", getString("font"));
				label.setString("color", getString("color"));
				
				flex.add(label);
				// Steps past the line and the two marker characters. A trailing marker adds no
				// empty last line: "ab/n" gives an offset of 4, which ends the loop.
				off += line.length() + 2;
			}
		}
		
		flex.compose(composer, props, dw, dh);
				
		setWidth(flex.getWidth());
		setHeight(flex.getHeight());
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix parentTransform, float opacity, int stencilRef) {
		getChild().draw(drawer, props, parentTransform, opacity, stencilRef);

	}
	
}

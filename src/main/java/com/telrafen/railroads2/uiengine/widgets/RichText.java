/*
 * Splits the "text" prop at each '|' into separate RichLabel paragraphs, all black and sharing the
 * font, maxWidth and interline props, and puts them in an inner Flex that it composes and draws in
 * its place, reporting the Flex's size as its own.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class RichText extends Component {
	
	private Flex flex = new Flex();
	private boolean built = false;
	
	public void addItem(String text, int start, int end, String font, float maxWidth, float interline) {
		// Empty segments, such as from two adjacent '|' characters or a trailing one, produce no
		// paragraph.
		if (start == end) {
			return;
		}
		
		String str = text.substring(start, end);
		RichLabel label = new RichLabel();
		label.setString("font", font);
		label.setString("text", str);
		label.setFloat("maxWidth", maxWidth);
		label.setFloat("interline", interline);
		label.setString("color", "black");
		flex.add(label);
	}
	
	public void build() {
		// Parsing happens once; later changes to the props do not rebuild the paragraphs.
		if (built) {
			return;
		}
		
		String text = getString("text");
		String font = getString("font");
		float maxWidth = getFloat("maxWidth");
		float interline = getFloat("interline");
		
		// parser
		int start = 0;
		
		for (int i=0; i<text.length(); i++) {
			char c = text.charAt(i);
			
			if (c == '|') {
				addItem(text, start, i, font, maxWidth, interline);
				start = i + 1;
			}
		}
		addItem(text, start, text.length(), font, maxWidth, interline);
		
		built = true;
	}
	
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		build();
		flex.compose(composer, props, availableWidth, availableHeight);
		setWidth(flex.getWidth());
		setHeight(flex.getHeight());
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float alpha, int layer) {
		flex.draw(drawer, props, transform, alpha, layer);
	}

}

/*
 * Lays out a wrapped label from markup in the "text" prop, where '*' toggles bold, "[name]"
 * inserts an inline image and spaces split words. doCompose parses the text through addItem into
 * Label and ScaleImage items, composes each and wraps them against maxWidth; doDraw walks the same
 * list with the same wrapping rule, so the two loops must stay in step.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Font;
import com.telrafen.railroads2.uiengine.core.Props;

public class RichLabel extends Component {
	
	private String text = "";
	private float maxWidth;
	private float interline;
	private float lineHeight;
	
	private Matrix localTransform = new Matrix();
	private Matrix model = new Matrix();
	
	private ArrayObject items = new ArrayObject();
	
	public void addItem(int start, int end, boolean bold, String font, String color, boolean hasSpace) {
		if (start == end) {
			return;
		}
		
		String str = text.substring(start, end);
		
		if (hasSpace) {
			str += " ";
		}
		
		// Only a bracket pair inside this piece counts; its name becomes a ScaleImage 0.9 of one
		// interline tall.
		int iStart = str.indexOf('[');
		int iEnd = str.indexOf(']');
		
		if (iStart >= 0 && iEnd > iStart) {
			String name = str.substring(iStart + 1, iEnd);
			
			ScaleImage icon = new ScaleImage();
			icon.setString("name", name);
			icon.setFloat("height", interline * 0.9f);
			
			items.add(icon);
		} else {
			Label label = new Label();
			if (bold) {
				label.setString("font", "bold." + font);
			} else {
				label.setString("font", "regular." + font);					
			}
			label.setString("text", str);
			label.setString("color", color);
			items.add(label);
		}
	}
	
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		String text2 = getString("text");
		// Reference comparison: parsing is skipped only when the very same String object comes
		// back, and a null text keeps the previous items and size.
		if (text2 == text) {
			return;
		}
		
		if (text2 == null) {
			return;
		}
		
		// font
		String font = getString("font");
		Font fontData = composer.getFont("regular." + font);
		
		// color
		String color = getString("color");
		
		// maxWidth
		maxWidth = getFloat("maxWidth");
		interline = getFloat("interline");
		lineHeight = fontData.getHeight("A");
		
		// new text
		text = text2;
		items.clear();
		
		// parser
		int start = 0;
		
		boolean bold = false;

		for (int i=0; i<text.length(); i++) {
			char c = text.charAt(i);
			
			// A '*' followed by a space consumes that space and re-appends it to the piece before
			// it, e.g. "a *b* [coin]" yields "a " regular, "b " bold and an icon named coin.
			if (c == '*') {
				// add before
				boolean hasSpace = false;
				int add = 0;
				if (i + 1 < text.length()) {
					hasSpace = (text.charAt(i + 1) == ' ');
					if (hasSpace)
						add = 1; 
				}
				addItem(start, i, bold, font, color, hasSpace);
				bold = !bold;
				start = i + 1 + add;
			} else if (c == '[') {
				addItem(start, i, bold, font, color, false);
				start = i;
			} else if (c == ']')  {
				addItem(start, i+1, bold, font, color, false);
				start = i + 1;				
			} else if (c == ' ')  {
				addItem(start, i + 1, bold, font, color, false);
				start = i + 1;
			}
		}
		addItem(start, text.length(), bold, font, color, false);
		
		// compose
		float height = interline;
		float x = 0;
		float maxx = 0;
		
		for (int i=0; i<items.size(); i++) {
			Component item = (Component)items.get(i);
			item.compose(composer, props, availableWidth, availableHeight);
			
			// Height starts at one interline and grows by one interline each time an item would
			// pass maxWidth; width is the widest line reached.
			if (item.getWidth() + x > maxWidth) {
				x = 0;
				height += interline;
			}
			x += item.getWidth();
			if (x > maxx) {
				maxx = x;
			}
		}
	
		setWidth(maxx);
		setHeight(height);
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float alpha, int layer) {
		boolean center = getBoolean("center");
		
		float x=0;
		float y=0;
		
		for (int i=0; i<items.size(); i++) {
			Component item = (Component)items.get(i);
			
			// jump line maybe
			if (item.getWidth() + x > maxWidth) {
				x = 0;
				y += interline;
			}
			
			// draw glyphs
			localTransform.setTranslate(x, lineHeight + y - item.getHeight(), 0);
			model.multiplyMM(transform, localTransform);
			item.draw(drawer, props, model, alpha, layer);
			
			// cursor
			x += item.getWidth();
		}
	}

}

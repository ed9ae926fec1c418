/*
 * Word-wraps its "text" property into lines no wider than "maxWidth". It makes one Label per
 * space-terminated word and places the labels left to right, starting a new line, "interline"
 * lower, whenever the next label would overflow. Compose builds and measures the labels and
 * records the wrapped size. Draw repeats the same wrapping walk to position each label, so both
 * passes depend on the same label list.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Font;
import com.telrafen.railroads2.uiengine.core.Props;

public class WrapLabel extends Component {
	
	private String text;
	private float interline;
	private float lineHeight;
	
	private Matrix localTransform;
	private Matrix model;
	
	private ArrayObject labels;
	
	private float maxWidth;
	
	public WrapLabel() {
		text = "";
		localTransform = new Matrix();
		model = new Matrix();
		labels = new ArrayObject();
	}

	public void doCompose(UIComposer composer, Props props, float dw, float dh) {
		String txt = getString("text");
		
		// A null text, or the same String reference as last time, keeps the previous labels, size
		// and settings.
		if (txt == text || txt == null) {
			return;
		}
		
		String fontName = getString("font");
		Font font = composer.getFont(fontName);
		String color = getString("color");
		
		maxWidth = getFloat("maxWidth");
		interline = getFloat("interline");
		
		// The height of "A" is used in draw to align the bottoms of the labels on each line.
		lineHeight = font.getHeight("A");

		int offset = 0;
		this.text = txt;
		
		labels.clear();
		
		// A word ends at each space, which stays with it, or at the last character; for example,
		// "go to" gives "go " and "to". Empty text gives no labels.
		for (int i = 0; i < this.text.length(); i++) {
			char c = this.text.charAt(i);
			
			if (c == ' ' || i == this.text.length() - 1) {
				String word = this.text.substring(offset, i + 1);
				offset = i + 1;
				Label label = new Label();
				label.setString("font", fontName);
				label.setString("text", word);
				label.setString("color", color);
				labels.add(label);
			}
		}
		
		float lineWidth = 0;
		// The height starts at one interline and gains one more for each wrap, so two lines give 2
		// * interline.
		float offsets = interline;
		float max = 0;
		
		for (int i = 0; i < labels.size(); i++) {
			Label label = (Label) labels.get(i);
			label.compose(composer, props, dw, dh);
		
			String str = label.getString("text");
			
			// The running width is not checked for zero, so a label wider than maxWidth starts a
			// new line even when it comes first.
			if (label.getWidth() + lineWidth > maxWidth) {
				lineWidth = 0;
				offsets += interline;
			}
			
			lineWidth += label.getWidth();
			
			if (lineWidth > max) {
				max = lineWidth;
			}
		}
		
		setWidth(max);
		setHeight(offsets);
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix parentTransform, float opacity, int stencilRef) {
		
		boolean center = getBoolean("center");
		float offset = 0;
		float offsets = 0;
		
		for (int i = 0; i < labels.size(); i++) {
			Label label = (Label) labels.get(i);

			String str = label.getString("text");
			
			if (label.getWidth() + offset > maxWidth) {
				offset = 0;
				offsets += interline;
			}
			
			// Each label's bottom is placed at lineHeight + offsets, so labels of different
			// heights share a bottom line.
			localTransform.setTranslate(offset, lineHeight + offsets - label.getHeight(), 0.0f);
		
			model.multiplyMM(parentTransform, localTransform);
			label.draw(drawer, props, model, opacity, stencilRef);
			
			offset += label.getWidth();
		}
	}

}

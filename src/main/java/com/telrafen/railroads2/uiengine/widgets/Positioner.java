/*
 * Offsets its single child by the "x" and "y" props: doCompose builds the translation and composes
 * the child with the full available space, and doDraw prepends the parent transform before drawing
 * the child.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class Positioner extends Component {

	private Matrix model = new Matrix();
	private Matrix localTransform = new Matrix();

	public Positioner(UI ui) {
		super();
	}

	/**
	 * Its own width and height are not set here.
	 */
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		float x = getFloat("x");
		float y = getFloat("y");
		localTransform.setTranslate(x, y, 0);
		getChild().compose(composer, props, availableWidth, availableHeight);
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float alpha, int layer) {
		model.multiplyMM(transform, localTransform);
		getChild().draw(drawer, props, model, alpha, layer);
	}
}

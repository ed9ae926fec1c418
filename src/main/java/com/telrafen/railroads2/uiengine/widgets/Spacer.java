/*
 * Takes up the space named by its "width" and "height" properties and draws nothing, so it only
 * affects the layout of its container.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class Spacer extends Component {
	
	public Spacer() {
	
	}
	
	/**
	 * The composer, props, dw and dh are ignored; the size comes only from the properties.
	 */
	public void doCompose(UIComposer composer, Props props, float dw, float dh) {
		float width = getFloat("width");
		float height = getFloat("height");

		setWidth(width);
		setHeight(height);
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix parentTransform, float opacity, int stencilRef) {

	}

}

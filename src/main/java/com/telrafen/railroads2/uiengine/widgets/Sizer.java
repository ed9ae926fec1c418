/*
 * Sizes itself from its "width" and "height" properties rather than from its children. It composes
 * and draws every child with the arguments it was given, so all children share the parent
 * transform and are stacked at the same origin.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class Sizer extends Component {
	
	public Sizer() {

	}
	
	/**
	 * Children receive the caller's dw and dh, not the width and height set here.
	 */
	public void doCompose(UIComposer composer, Props props, float dw, float dh) {
		float width = getFloat("width");
		float height = getFloat("height");
		setWidth(width);
		setHeight(height);
		
		for (int i = 0; i < getChildrenNb(); i++) {
			getChildByNum(i).compose(composer, props, dw, dh);
		}
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix parentTransform, float opacity, int stencilRef) {
		for (int i = 0; i < getChildrenNb(); i++) {
			getChildByNum(i).draw(drawer, props, parentTransform, opacity, stencilRef);
		}
	}

}

/*
 * Shows one of two children according to its "on" property: child 0 when true, child 1 when false.
 * Only the chosen child is composed and drawn, and its size becomes this component's size, so both
 * children must exist.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class Toggle extends Component {
	
	public Toggle() {
	}

	public void doCompose(UIComposer composer, Props props, float dw, float dh) {
		boolean state = getBoolean("on");
		
		Component child;
		if (state) {
			child = getChildByNum(0);
		} else {
			child = getChildByNum(1);
		}
		
		child.compose(composer, props, dw, dh);
		
		setWidth(child.getWidth());
		setHeight(child.getHeight());
	}
	
	/**
	 * "on" is read again here, so a change between compose and draw can draw a child that was not
	 * composed in this pass.
	 */
	public void doDraw(UIDrawer drawer, Props props, Matrix parentTransform, float opacity, int stencilRef) {
		boolean state = getBoolean("on");
	
		if (state) {
			getChildByNum(0).draw(drawer, props, parentTransform, opacity, stencilRef);
		} else {
			getChildByNum(1).draw(drawer, props, parentTransform, opacity, stencilRef);
		}
	}

}

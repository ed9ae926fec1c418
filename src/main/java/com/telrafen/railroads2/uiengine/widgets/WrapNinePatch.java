/*
 * Wraps its children in a NinePatch background sized to the first child plus "margin" on every
 * side, then draws the background and every child centred on it. The background is a private
 * component outside the child list and is reconfigured through its properties on each compose.
 * Draw reuses the centring offset computed in compose.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class WrapNinePatch extends Component {
	
	private NinePatch bg;
	
	private Matrix localTransform;
	private Matrix model;

	public WrapNinePatch() {
		bg = new NinePatch();
		localTransform = new Matrix();
		model = new Matrix();
	}

	public void doCompose(UIComposer composer, Props props, float dw, float dh) {
		float margin = getFloat("margin");
	
		for (int i = 0; i < getChildrenNb(); i++) {
			getChildByNum(i).compose(composer, props, dw, dh);
		}
		
		bg.setString("name", getString("name"));
		// The requested size comes from getChild() alone; for example, a 100 by 20 child with
		// margin 8 requests 116 by 36.
		bg.setFloat("width", getChild().getWidth() + margin * 2);
		bg.setFloat("height", getChild().getHeight() + margin * 2);
		
		bg.compose(composer, props, dw, dh);
		
		setWidth(bg.getWidth());
		setHeight(bg.getHeight());
		
		// The offset is floored; with a 116 by 36 background and a 100 by 20 child it is (8, 8),
		// and every child shares it.
		localTransform.setTranslate(PMath.floor(getWidth()/2 - getChild().getWidth()/ 2.0f), PMath.floor(getHeight()/2 - getChild().getHeight() / 2.0f), 0.0f);
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix parentTransform, float opacity, int stencilRef) {
	
		// Drawn first with the parent transform so the children render over it.
		bg.draw(drawer, props, parentTransform, opacity, stencilRef);
		
		model.multiplyMM(parentTransform, localTransform);		
		for (int i = 0; i < getChildrenNb(); i++) {
			getChildByNum(i).draw(drawer, props, model, opacity, stencilRef);
		}
	}

}

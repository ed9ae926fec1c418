/*
 * Wraps a single child, reporting the child's width and a height of at least the minHeight
 * property; the child is drawn at the wrapper's origin without any shift.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class MinHeight extends Component {

	private float height;
	private Matrix model = new Matrix();
	private Matrix localTransform = new Matrix();
	
	public void doCompose(UIComposer composer, Props props, float w, float h) {
		float minHeight = getFloat("minHeight");
		
		// The child is composed first so its height can be compared: a child 18 tall with
		// minHeight 24 gives 24, one 30 tall gives 30.
		getChild().compose(composer,props,w,h);
		
		if (getChild().getHeight() < minHeight) {
			height = minHeight;
		}
		else {
			height = getChild().getHeight();
		}
		
		setHeight(height);
		setWidth(getChild().getWidth());
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix m, float alpha,int layer) {
		// A zero translation, so model equals the parent transform.
		localTransform.setTranslate(0,0,0);
		model.multiplyMM(m,localTransform);
		getChild().draw(drawer,props,model,alpha,layer);
	}

}

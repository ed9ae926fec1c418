/*
 * Fixes its height from the "height" property and takes its width from its single child. It then
 * draws that child vertically centred within the fixed height. Compose must run before draw,
 * because draw uses the height cached here and the child's composed height.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class SizerVertical extends Component {

	/**
	 * Cached at compose time so doDraw can compute the centring offset without reading the
	 * property again.
	 */
	private float height;
	
	private Matrix model;
	private Matrix localTransform;

	public SizerVertical() {
		model = new Matrix();
		localTransform = new Matrix();
	}

	public void doCompose(UIComposer composer, Props props, float dw, float dh) {
		float height = getFloat("height");
		this.height = height;
		setHeight(height);

		getChild().compose(composer, props, dw, dh);
		
		setWidth(getChild().getWidth());
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix parentTransform, float opacity, int stencilRef) {

		
		// The offset is rounded to whole units; for example, height 40 and child height 25 give
		// round(20 - 12.5) = round(7.5). A child taller than the height gives a negative offset.
		localTransform.setTranslate(0, PMath.round(height/2 - getChild().getHeight() / 2), 0.0f);
		model.multiplyMM(parentTransform, localTransform);
		
		getChild().draw(drawer, props, model, opacity, stencilRef);
	}

}

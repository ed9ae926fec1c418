/*
 * Wraps a single child with an even margin on every side plus an extra horizontal margin on left
 * and right, sizing itself from the child and drawing the child shifted by those margins.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class Padding extends Component {

	private Matrix localTransform = new Matrix();
	private Matrix model = new Matrix();

	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		// size
		float margin = getFloat("margin");
		float hmargin = getFloat("marginHorizontal");

		if (getChildrenNb() > 0) {
			// compose children
			getChild().compose(composer, props, availableWidth, availableHeight);

			// calculate size
			setWidth(getChild().getWidth() + margin * 2 + hmargin * 2);
			setHeight(getChild().getHeight() + margin * 2);
		} else {
			setWidth(0f);
			setHeight(0f);
		}
		
		localTransform.setTranslate(margin + hmargin, margin, 0f);
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float alpha, int layer) {
		if (getChildrenNb() > 0) {
			model.multiplyMM(transform, localTransform);
			getChild().draw(drawer, props, model, alpha, layer);
		}
	}

}

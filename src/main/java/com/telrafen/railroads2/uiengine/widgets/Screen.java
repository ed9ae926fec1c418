/*
 * Root container sized to the whole UI: it takes its width and height from the UI, then composes
 * each child with the available space passed in and draws them all with the parent transform
 * unchanged.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class Screen extends Component {
	
	private UI ui;

	public Screen(UI ui) {
		super();
		this.ui = ui;
	}
	
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		setWidth(ui.getWidth());
		setHeight(ui.getHeight());
		
		for(int i=0; i<getChildrenNb(); i++) {
			Component child = getChildByNum(i);
			// Children receive the caller's available size, not the UI size set above.
			child.compose(composer, props, availableWidth, availableHeight);
		}
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float alpha, int layer) {
		for(int i=0; i<getChildrenNb(); i++) {
			Component child = getChildByNum(i);
			child.draw(drawer, props, transform, alpha, layer);
		}
	}

}

/*
 * Shows or hides a single child by the "show" prop, reporting zero size while hidden.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class ShowHide extends Component {

	private boolean show;
	/**
	 * Cached child size; the initial -1 forces the child to be composed on the first pass.
	 */
	private float childWidth = -1f;
	private float childHeight = -1f;

	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		show = getBoolean("show");
		
		// Even while hidden, the child is recomposed when its size differs from the cached one,
		// and this component then reports the child's size rather than zero.
		if (show
				|| getChild().getWidth() != childWidth
				|| getChild().getHeight() != childHeight) {
			getChild().compose(composer, props, availableWidth, availableHeight);

			setWidth(getChild().getWidth());
			setHeight(getChild().getHeight());
			
			childWidth = getChild().getWidth();
			childHeight = getChild().getHeight();

		} else {
			// don't draw anything
			setWidth(0);
			setHeight(0);
		}
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float alpha, int layer) {
		if (show) {
			getChild().draw(drawer, props, transform, alpha, layer);
		}
	}

}

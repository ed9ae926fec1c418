/*
 * Places a single child at an offset in the parent's area: from the left and top edges, from the
 * right and bottom edges, or centered with an extra offset. doCompose sizes the child first, then
 * turns these properties into a translation and a size for this component. doDraw applies that
 * translation on top of the incoming matrix before drawing the child. With no child, both methods
 * return without doing anything.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class Align extends Component {

	private Matrix model = new Matrix();
	private Matrix localTransform = new Matrix(); 
	
	@Override
	public void doCompose(UIComposer uic, Props props, float width, float height) {

		if(getChildrenNb() == 0)
			return;

		float left;
		float top;

		float right = getFloat("right");
		float bottom = getFloat("bottom");

		left = getFloat("left");
		top = getFloat("top");

		float centerVertically = getFloat("centerVertically");
		float centerHorizontally = getFloat("centerHorizontally");

		// The child is composed before any offset is worked out, since the right, bottom and
		// centering cases all need its size.
		getChild().compose(uic, props, width, height);
		
		if(exists("left")) {
			setWidth(left + getChild().getWidth());	
		} else {
			// Without left, the child is anchored to the right edge. With parent width 300, child
			// width 100 and right 20, left becomes 180 and this width 120.
			left = getParent().getWidth() - getChild().getWidth() - right ;
			setWidth(right + getChild().getWidth());
		}

		if(exists("top")) {
			setHeight(top + getChild().getHeight());	
		} else {
			top = getParent().getHeight() - getChild().getHeight() - bottom ;
			setHeight(bottom + getChild().getHeight());
		}
		
		// Centering overrides the edge result. With parent width 300, child width 100 and offset
		// 10, left is 150 - 50 + 10 = 110, and this component takes the full parent width.
		if(exists("centerHorizontally")) {
			left = getParent().getWidth() / 2 - getChild().getWidth() / 2 + centerHorizontally;
			setWidth(PMath.floor(getParent().getWidth()));
		}

		if(exists("centerVertically")) {
			top = getParent().getHeight() / 2 - getChild().getHeight() / 2 + centerVertically;
			setHeight(PMath.floor(getParent().getHeight()));
		}
		
		// Offsets are floored to whole pixels before being stored for doDraw.
		localTransform.setTranslate(PMath.floor(left), PMath.floor(top), 0);
	}

	@Override
	public void doDraw(UIDrawer uid, Props props, Matrix mvp, float opacity, int currentFrameKey) {
		
		if(getChildrenNb() == 0)
			return;
		
		model.multiplyMM(mvp, localTransform);
		
		getChild().draw(uid, props, model, opacity, currentFrameKey);
	}

}

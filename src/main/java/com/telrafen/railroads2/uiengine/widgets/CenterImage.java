/*
 * Draws a named image and places its child centered over it. doCompose sizes this component to the
 * image, composes the child and stores the centering offset. doDraw draws the image first, then
 * the shifted child, so the child appears on top.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

/**
 * Centers the child widget inside the image.
 */
public class CenterImage extends Component {
	
	private Image image = new Image();
	private Matrix localTransform = new Matrix();
	private Matrix model = new Matrix();
	
	public CenterImage(UI ui) {
		
	}

	@Override
	public void doCompose(UIComposer uic, Props props, float width, float height) {
		image.setString("name", getString("name"));
		image.compose(uic, props, width, height);
		setWidth(image.getWidth());
		setHeight(image.getHeight());
		
		getChild().compose(uic, props, width, height);
	
		// With an image 200 wide and a child 51 wide, the x offset is floor(100 - 25.5) = 74.
		localTransform.setTranslate(
				PMath.floor(getWidth() / 2 - getChild().getWidth() / 2), 
				PMath.floor(getHeight() / 2 - getChild().getHeight() / 2), 
				0);
	}

	@Override
	public void doDraw(UIDrawer uid, Props props, Matrix mvp, float opacity, int currentFrameKey) {
		image.draw(uid, props, mvp, opacity, currentFrameKey);
		
		model.multiplyMM(mvp, localTransform);
		getChild().draw(uid, props, model, opacity, currentFrameKey);
	}

}

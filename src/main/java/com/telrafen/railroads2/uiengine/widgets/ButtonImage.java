/*
 * Image button that draws a named image, shown in gray when enable is false, and sends onClick
 * with no value when a pointer is released over it. doCompose configures the internal Image and
 * takes its size. doDraw draws the image and records the frame key and screen area that isActive
 * and the pointer methods use. There is no drag cancel: pointerMove reports only whether the
 * pointer is inside the area.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIPointerHandler;
import com.telrafen.railroads2.uiengine.core.AreaChecker;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.core.UIEvent;

public class ButtonImage extends Component implements UIPointerHandler {
	
	private AreaChecker areaChecker = new AreaChecker();
	private UIEvent uiEvent;
	private Image image = new Image();
	private int currentFrameKey;
	private String audio;
	
	public ButtonImage(UI ui) {
	}

	@Override
	public boolean isActive(int currentFrameKey) {
		return currentFrameKey == this.currentFrameKey;
	}

	@Override
	public boolean pointerDown(UI ui, float x, float y) {
		if(areaChecker.check(x, y))
			return true;
		
		return false;
	}

	@Override
	public boolean pointerMove(UI ui, float downX, float downY, float x, float y) {
		if(areaChecker.check(x, y))
			return true;
		
		return false;		
	}

	@Override
	public void pointerUp(UI ui, float downX, float downY, float x, float y) {
		if(areaChecker.check(x, y)) {
			ui.playSound(audio);
			// The event name is read from the properties at release time rather than stored at
			// compose.
			ui.sendEvent(this, getString("onClick"), null);
		}			
	}

	@Override
	public void doCompose(UIComposer uic, Props props, float width, float height) {
		if(exists("audio")) {
			audio = getString("audio");
		}
		
		image.setString("name", getString("name"));
		image.compose(uic, props, width, height);
		
		if(exists("enable")) {
			// enable="false" shows the image in gray scale; without the property it is shown in
			// color.
			image.setBoolean("grayScale", !getBoolean("enable"));
		} else {
			image.setBoolean("grayScale", false);
		}
		
		
		setWidth(image.getWidth());
		setHeight(image.getHeight());
	}

	@Override
	public void doDraw(UIDrawer uid, Props props, Matrix mvp, float opacity, int currentFrameKey) {
		this.currentFrameKey = currentFrameKey;
		
		image.draw(uid, props, mvp, opacity, currentFrameKey);
		// The hit area is set after drawing, from this component's own size, which was copied from
		// the image.
		areaChecker.set(mvp, getWidth(), getHeight());
	}

	@Override
	public UIPointerHandler getPointerEventHandler() {
		return this;
	}

}

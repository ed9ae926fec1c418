/*
 * Clickable wrapper around one child that plays the audio sound and sends the onClick event with
 * onClickValue when a pointer is released inside its drawn area. doCompose reads these properties
 * and takes the child's size. doDraw records the frame key and the screen area from the current
 * matrix, which isActive and the pointer methods then test against. With releaseOnDrag, moving
 * more than 40 rdp from the press point on either axis makes pointerMove return false.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIPointerHandler;
import com.telrafen.railroads2.uiengine.core.AreaChecker;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class Button extends Component implements UIPointerHandler {
	
	private String event;
	private String eventValue;
	private boolean releaseOnDrag;
	private AreaChecker areaChecker = new AreaChecker();
	/**
	 * Frame key of the last draw, compared in isActive, so a button not drawn in the current frame
	 * counts as inactive.
	 */
	private int currentFrameKey;
	/**
	 * Child size saved at compose for the hit area set in doDraw.
	 */
	private float width;
	private float height;
	private String audio;
	UI ui;

	public Button(UI ui) {
		this.ui = ui;
	}

	@Override
	public boolean isActive(int currentFrameKey) {
		return this.currentFrameKey == currentFrameKey;
	}

	@Override
	public boolean pointerDown(UI ui, float x, float y) {
		if(areaChecker.check(x, y)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean pointerMove(UI ui, float downX, float downY, float x, float y) {
		
		// For example, a 50 rdp sideways drag fails the first test even while the pointer is still
		// over the button.
		if(releaseOnDrag) {
			if(PMath.abs(x - downX) > ui.rdpToPx(40))
				return false;
			if(PMath.abs(y - downY) > ui.rdpToPx(40))
				return false;
		}
		
		if(areaChecker.check(x, y)) {
			return true;
		}
		return false;
	}

	@Override
	public void pointerUp(UI ui, float downX, float downY, float x, float y) {
		if(areaChecker.check(x, y)) {
			ui.playSound(audio);
			ui.sendEvent(this, event, eventValue);
		}
	}

	@Override
	public void doCompose(UIComposer uic, Props props, float width, float height) {
		event = getString("onClick");
		eventValue = getString("onClickValue");
		
		releaseOnDrag = getBoolean("releaseOnDrag");
		// When the property is absent, audio keeps whatever value it already had.
		if(exists("audio"))
			audio = getString("audio");

		getChild().compose(uic, props, width, height);

		this.width = getChild().getWidth();
		this.height = getChild().getHeight();

		setWidth(getChild().getWidth());
		setHeight(getChild().getHeight());
	}

	@Override
	public void doDraw(UIDrawer uid, Props props, Matrix mvp, float opacity, int currentFrameKey) {
		this.currentFrameKey = currentFrameKey;

		// The area is refreshed on every draw so hit tests follow the latest transform.
		areaChecker.set(mvp, width, height);

		getChild().draw(uid, props, mvp, opacity, currentFrameKey);
	}

	@Override
	public UIPointerHandler getPointerEventHandler() {
		return this;
	}


}

/*
 * Puts a full-screen dark nine-patch layer behind any children added after construction, and takes
 * pointer input while it is the component drawn in the current frame. The first child sets the
 * modal's size and is drawn at half alpha. The others are composed and drawn on top at full alpha.
 * Releasing the pointer sends the onClick event, if one is set.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIPointerHandler;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.FillNinePatch;
import com.telrafen.railroads2.uiengine.widgets.Screen;

public class Modal extends Component implements UIPointerHandler {

	/**
	 * Frame key from the latest doDraw, which isActive compares against.
	 */
	private int currentFramekey;
	private String onClick;
	
	public Modal(UI ui) {
		Screen screen = new Screen(ui);
		FillNinePatch ninePatch = new FillNinePatch();
		ninePatch.setString("name", "black2");
		screen.add(ninePatch);
		add(screen);
	}
	
	// get the current framekey(screen version/pass) to make sure we
	// do not capture pointer from another place at the same time. 
	@Override
	public boolean isActive(int frameKey) {
		return currentFramekey == frameKey;
	}

	@Override
	public UIPointerHandler getPointerEventHandler() {
		return this;
	}

	@Override
	public boolean pointerDown(UI ui, float x, float y) {
		// Every press and move returns true, wherever it lands.
		return true;
	}

	@Override
	public void pointerUp(UI ui, float downX, float downY, float x, float y) {
		if (onClick != null) {
			ui.sendEvent(this, onClick, null);
		}
	}

	@Override
	public boolean pointerMove(UI ui, float downX, float downY, float x, float y) {
		return true;
	}

	@Override
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		// Read on each compose, so a change to onClick takes effect on the next layout pass.
		onClick = getString("onClick");
		getChild().compose(composer, props, availableWidth, availableHeight);
		setWidth(getChild().getWidth());
		setHeight(getChild().getHeight());
		for (int i=1; i<getChildrenNb(); i++) {
			getChildByNum(i).compose(composer, props, availableWidth, availableHeight);
		}
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix model, float alpha, int currentFramekey) {
		// Stored before drawing, so isActive matches only the frame key of this draw.
		this.currentFramekey = currentFramekey;
		getChild().draw(drawer, props, model, alpha * 0.5f, currentFramekey);
		for (int i=1; i<getChildrenNb(); i++) {
			getChildByNum(i).draw(drawer, props, model, alpha, currentFramekey);
		}
	}
}

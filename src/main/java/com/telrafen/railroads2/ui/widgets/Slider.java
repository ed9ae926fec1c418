/*
 * Horizontal slider whose knob position mirrors a 0 to 1 value stored in the UI store under the
 * key named by the value prop. doCompose places the knob from the value read from props under that
 * key. doDraw records where the knob ended up on screen. The pointer methods use that area to
 * start a drag, write the clamped new value back to the store, and send the event prop on each
 * move.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.mermaid.input.AreaChecker;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIPointerHandler;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.Image;
import com.telrafen.railroads2.uiengine.widgets.ThreePatch;

public class Slider extends Component implements UIPointerHandler {

	private ThreePatch bg;
	private Image knob;
	
	private AreaChecker areaChecker;
	
	private Matrix knobTransform;
	
	private Matrix model;
	
	private float range; 
	
	private boolean inited;
	
	private float startDragValue;
	
	private float decValue;

	private String storeValue;
	
	private String event;
	
	private int currentFrameKey;
	
	public Slider(UI ui) {
		knobTransform = new Matrix();
		model = new Matrix();
		
		bg = new ThreePatch();
		knob = new Image();
		
		add(bg);
		add(knob);
		
		areaChecker = new AreaChecker();
		
		inited = false;
	}

	
	@Override
	public boolean isActive(int frameKey) {
		return frameKey == currentFrameKey;
	}


	@Override
	public boolean pointerDown(UI ui, float startX, float startY) {
		if (areaChecker.check(startX, startY)) {
			startDragValue = ui.getStore().getFloat(storeValue);
			return true;
		}
		
		return false;
	}


	@Override
	public boolean pointerMove(UI ui, float startX, float startY, float curX, float curY) {
		
		// Pointer travel becomes a value change, clamped so start plus change stays in 0 to 1:
		// from 0.8, a 40 unit move with range 160 gives 0.25, which is cut to 0.2.
		decValue = (curX - startX)/range;
		
		if (decValue + startDragValue < 0.f) {
			decValue = -startDragValue;
		}
		
		if (decValue + startDragValue > 1.f) {
			decValue = 1.f - startDragValue;
		}
		
		ui.getStore().setFloat(storeValue, decValue + startDragValue);
		
		ui.sendEvent(this, event, null);
		
		return true;
	}


	@Override
	public void pointerUp(UI ui, float startX, float startY, float x,
			float y) {
		startDragValue += decValue;
		decValue = 0.f;
		ui.getStore().setFloat(storeValue, startDragValue);
	}


	/**
	 * Runs once, on the first compose; later changes to the value or event props are not picked
	 * up.
	 */
	private void firstInit(Props props) {
		storeValue = getString("value");
		event = getString("event");
		inited = true;
	}
	
	@Override
	public void doCompose(UIComposer composer, Props props, float width, float height) {

		if (!inited) {
			firstInit(props);
		}
		
		bg.setString("name", getString("background"));
		bg.setFloat("width", getFloat("width"));
		knob.setString("name", getString("knob"));
		
		bg.compose(composer, props, width, height);
		knob.compose(composer, props, width, height);
		
		// Knob travel is the bar length minus its height, so the knob centre runs from half a
		// height in at one end to half a height in at the other.
		range = bg.getWidth() - bg.getHeight();
		
		float value = props.getFloat(storeValue);
		
		// For a 200 by 40 bar, range is 160, and value 0.5 puts the knob centre at 20 + 80 = 100,
		// the middle.
		float posx = bg.getHeight() / 2.f - knob.getWidth() / 2.f + value * range;
		float posy = bg.getHeight() / 2.f - knob.getHeight() / 2.f;
		
		posx = PMath.floor(posx);
		posy = PMath.floor(posy);
		
		knobTransform.setTranslate(posx, posy, 0.f);
		
		setWidth(bg.getWidth());
		setHeight(bg.getHeight());
	}

	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float d, int frameKey) {
		currentFrameKey = frameKey;
		bg.draw(drawer, props, transform, d, frameKey);
		model.multiplyMM(transform, knobTransform);
		knob.draw(drawer, props, model, d, frameKey);
		// The hit area follows the knob, so only a press on the knob starts a drag.
		areaChecker.set(model, knob.getWidth(), knob.getHeight());
	}


	@Override
	public UIPointerHandler getPointerEventHandler() {
		return this;
	}

}

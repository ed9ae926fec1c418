/*
 * Plays a gift-opening animation around its child, using back, front and lid images. play() arms a
 * state machine that compute, registered with the UI, advances on each tick. In stage 1 the whole
 * gift moves to an offset of 480 rdp. In stage 2 the body returns to 0 while the lid flies to
 * -1200. In stage 3 the child rises to -840, after which isEnded reports true. doDraw layers back,
 * child, front and lid in that order, so the child appears inside the box.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIComputer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.core.Spring;
import com.telrafen.railroads2.uiengine.widgets.Image;

public class GiftAnimation 
		extends Component 
		implements UIComputer {
	
	private UI ui;
	private Matrix model;
	private Matrix temp1;
	private Matrix temp2;
	private Matrix temp3;
	private Matrix topTransform;
	private Matrix bodyTransform;
	private Matrix childTransform;
	
	private Spring spring1;
	private Spring spring2;
	private Spring spring3;
	private Spring spring4;
	
	private Image gifttop;
	private Image giftback;
	private Image giftfront;
	
	private float shift;
	
	/**
	 * -1 is idle, 0 means play() was called, and 1 to 3 are the running stages.
	 */
	private int step;
	private boolean ended;
	
	
	public GiftAnimation(UI ui) {
		
		this.ui = ui;
		
		ui.registerComputer(this);
	
		model = new Matrix();
		temp1 = new Matrix();
		temp2 = new Matrix();
		temp3 = new Matrix();
		
		topTransform = new Matrix();
		bodyTransform = new Matrix();
		childTransform = new Matrix();
		
		spring1 = new Spring();
		spring2 = new Spring(1800, 10000);
		spring3 = new Spring(1800, 10000);
		spring4 = new Spring(1800, 50000);
		
		giftback = new Image();
		giftback.setString("name", "giftback");
		
		giftfront = new Image();
		giftfront.setString("name", "giftfront");
		
		gifttop = new Image();
		gifttop.setString("name", "gifttop");
		
		step = -1;
	}
	
	
	public void play() {
		
		step = 0;
		ended = false;
	}
	
	
	public boolean isEnded() {
		
		return ended;
	}

	
	@Override
	public void compute(int key, float dt) {
		
		// Rebuilt from identity every tick; while idle it ends up holding only the centering
		// offset computed below.
		childTransform.setIdentity();
		
		// Step 0 only primes spring1; because the next check is a separate if, stage 1 also runs
		// in this same tick.
		if(step == 0) {
			
			step = 1;
			spring1.setValue(0);
			spring1.setTarget(ui.rdpToPx(480));
		}
		
		if(step == 1) {
			
			spring1.compute(dt);
			
			// Every offset uses a tenth of the spring value, so the 480 rdp target ends as a shift
			// of rdpToPx(480) / 10.
			topTransform.setTranslate(0, spring1.getValue() / 10, 0);
			bodyTransform.setTranslate(0, spring1.getValue() / 10, 0);
			childTransform.setTranslate(0, spring1.getValue() / 10, 0);
			
			if(spring1.isRested()) {
				
				// Both springs start from spring1's target, so the body and lid continue from
				// where stage 1 left them.
				spring2.setValue(ui.rdpToPx(480));
				spring2.setTarget(0);
				spring3.setValue(ui.rdpToPx(480));
				spring3.setTarget(-ui.rdpToPx(1200));
				step = 2;
			}
			
		} else if(step == 2) {
			
			spring2.compute(dt);
			spring3.compute(dt);
			
			topTransform.setTranslate(0, spring3.getValue() / 10, 0);
			bodyTransform.setTranslate(0, spring2.getValue() / 10, 0);
			childTransform.setTranslate(0, spring2.getValue() / 10, 0);
			
			// Waits for both the body and the lid to settle before the child rises.
			if(spring2.isRested()
					&& spring3.isRested()) {
				
				spring4.setValue(0);
				spring4.setTarget(-ui.rdpToPx(840));
				step = 3;
			}
			
		} else if(step == 3) {
			
			spring4.compute(dt);
			
			// Only the child moves here; topTransform and bodyTransform keep their last stage-2
			// values.
			childTransform.setTranslate(0, spring4.getValue() / 10, 0);
			
			// step stays 3, so spring4 keeps being computed after the end.
			if(spring4.isRested()) {
				
				ended = true;
			}
		}
		
		// Centers the child horizontally and offsets it by half its height plus "shift" rdp. This
		// offset is then premultiplied onto the animated translation. temp2 holds a copy because
		// childTransform is the destination of the multiply.
		temp1.setTranslate(getWidth() / 2 - getChild().getWidth() / 2, 
				getChild().getHeight() / 2 + ui.rdpToPx((int)getFloat("shift")), 
				0);
		temp2.copy(childTransform);
		childTransform.multiplyMM(temp1, temp2);
	}

	
	@Override
	public void doCompose(UIComposer composer, Props props, float width, float height) {
		
		boolean grayScale = getBoolean("grayScale");
		
		giftback.setBoolean("grayScale", grayScale);
		giftfront.setBoolean("grayScale", grayScale);
		gifttop.setBoolean("grayScale", grayScale);
		
		giftback.compose(composer, props, width, height);
		giftfront.compose(composer, props, width, height);
		gifttop.compose(composer, props, width, height);
		getChild().compose(composer, props, width, height);
		
		// Height 0 means the gift reserves no vertical space in the layout.
		setWidth(giftback.getWidth());
		setHeight(0);
	}

	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix matrix, float dt, int key) {
		
		// model is reused for each layer; it is recomputed from the parent matrix before every
		// draw.
		model.multiplyMM(matrix, bodyTransform);
		giftback.draw(drawer, props, model, dt, key);
	
		model.multiplyMM(matrix, childTransform);
		getChild().draw(drawer, props, model, dt, key);
		
		model.multiplyMM(matrix, bodyTransform);
		giftfront.draw(drawer, props, model, dt, key);
		
		model.multiplyMM(matrix, topTransform);
		gifttop.draw(drawer, props, model, dt, key);
	}

}

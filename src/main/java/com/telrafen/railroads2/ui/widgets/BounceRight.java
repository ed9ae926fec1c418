/*
 * Swings its child along x by the absolute value of a sine wave, advanced each frame through the
 * compute hook registered with the UI. "width" is the amplitude in pixels and "frequency" the
 * cycles per million time units, both read in doCompose, which also copies the child's size.
 * doDraw applies the offset only while "activate" is set.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIComputer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class BounceRight extends Component implements UIComputer {
	
	private float time;
	private float frequency;
	private float width;
	private Matrix model;
	private Matrix localTransform;
	
	public BounceRight(UI ui) {
		model = new Matrix();
		localTransform = new Matrix();
		
		ui.registerComputer(this);
	}
	
	/**
	 * Runs every frame, even while the widget is not drawn.
	 */
	public void compute(int frameKey, float dt) {
		time += dt;
		// For example, width 10 and a sine of 0.5 give x = 5.
		float x = PMath.round(PMath.abs(width * PMath.sin(time * 2 * 3.1416f * frequency / 1000000)));
		
		// Only x is shifted, toward negative values by up to width, with no centring.
		localTransform.setTranslate(-x, 0, 0);
		
		if(time > 1000000) {
			time -= 1000000;
		}
	}
	
	@Override
	public void doCompose(UIComposer c, Props props, float w, float h) {
		width = getFloat("width");
		frequency = getFloat("frequency");
		
		getChild().compose(c, props, w, h);
		
		setWidth(getChild().getWidth());
		setHeight(getChild().getHeight());
	}

	@Override
	public void doDraw(UIDrawer d, Props props, Matrix model, float opacity, int frameKey) {
		
		if(!getBoolean("activate")) {
			return;
		}
		
		this.model.multiplyMM(model, localTransform);
		
		getChild().draw(d, props, this.model, opacity, frameKey);
	}
}

/*
 * Fades one child in and out with a Spring that runs from 0 to 1000 following the "activate" flag,
 * and grows it from half size to full size as the spring rises. The constructor registers the
 * widget, so compute is called each frame to advance the spring and refresh localOpacity.
 * doCompose sets the target and the scale, and doDraw applies the scale matrix. The child receives
 * localOpacity as its opacity, not multiplied by the opacity passed in.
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

/**
 * 
 * Fade in a component when added to the active state,
 * fade out when removed.
 * Scale up when added.
 *
 */

public class FadeScale extends Component implements UIComputer {
	
	private boolean inited = false;
	
	private UI  ui;
	private boolean activated;
	private Spring spring;
	private float localOpacity;
	
	private Matrix model;
	private Matrix localTransform;
	
	
	public FadeScale(UI ui)
	{
		this.ui = ui;
		
		ui.registerComputer(this);
		spring = new Spring();
		model = new Matrix();
		localTransform = new Matrix();
	}
	
	/**
	 * Places the spring at its end point on the first compose, so the first appearance does not
	 * animate.
	 */
	public void firstInit(Props props){
		
		activated = getBoolean("activate");
		
		if (activated)
			spring.setValue(1000.0f);
		else
			spring.setValue(0.0f);
		
		localOpacity = spring.getValue() / 1000.0f;
		inited = true;
	}

	@Override
	public void compute(int frameNo, float elapsedTime) {

		spring.compute(elapsedTime);
		if (!spring.isRested()) {
			// Opacity follows the spring linearly, so a value of 250 gives 0.25. While the spring
			// is rested, opacity keeps its last value.
			localOpacity = spring.getValue() / 1000.0f;
		}
	}

	@Override
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {

		if (!inited) {
			firstInit(props);
		}
		
		activated = getBoolean("activate");
		
		if (activated)
			spring.setTarget(1000.0f);
		else
			spring.setTarget(0.0f);
		
		if (activated || !spring.isRested()) {
			getChild().compose(composer, props, availableWidth, availableHeight);
			// Scale runs from 0.5 at spring value 0 to 1.0 at 1000, and 500 gives 0.75.
			float scale = 0.5f + spring.getValue() * 0.5f / 1000.0f;
			localTransform.setScale(scale,scale,scale);
			
			// The reported size is the child's size times the scale. It is only updated on passes
			// where the child is composed.
			setWidth(getChild().getWidth() * scale);
			setHeight(getChild().getHeight() * scale);
		}
	}

	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix modelMat, float opacity, int stateUid) {
		// The model matrix is the parent's matrix times the local scale, rebuilt on every draw
		// even when the child is skipped.
		model.multiplyMM(modelMat, localTransform);
		if (activated || !spring.isRested()) {
			getChild().draw(drawer, props, model, localOpacity, stateUid);
		}
	}

}

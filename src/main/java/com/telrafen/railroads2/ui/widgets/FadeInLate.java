/*
 * Shows one child with a delayed fade, driven by a Spring that moves between 0 and 1000 as the
 * "activate" flag turns on or off. The constructor registers the widget so the UI calls compute
 * each frame to advance the spring. doCompose runs firstInit once and then sets the spring target,
 * and doDraw scales the incoming opacity by localOpacity. Opacity stays at zero through the first
 * half of the spring's travel, so the fade-in starts late.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIComputer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.core.Spring;

/**
 * 
 * Fade in a component with a delay.
 *
 */

public class FadeInLate extends Component implements UIComputer {
	
	private boolean inited = false;
	
	private UI  ui;
	private boolean activated;
	private Spring spring;
	private float localOpacity;
	
	
	public FadeInLate(UI ui)
	{
		this.ui = ui;
		
		ui.registerComputer(this);
		spring = new Spring();
	}
	
	/**
	 * Puts the spring straight at its end point, so a widget that starts active is fully visible
	 * at once instead of fading in.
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
			// Maps the upper half of the spring onto 0..1 and clamps the lower half to 0: 500
			// gives 0, 750 gives 0.5 and 1000 gives 1.
			localOpacity = MathUtils.max(0.0f, spring.getValue() * 2.0f / 1000.0f - 1.0f);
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
		
		// Once the flag is off and the spring has rested, the child is neither composed nor drawn.
		if (activated || !spring.isRested()) {
			getChild().compose(composer, props, availableWidth, availableHeight);
		}
		
		// The size is copied from the child even on passes where the child was not composed.
		setWidth(getChild().getWidth());
		setHeight(getChild().getHeight());
	}

	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix model, float opacity, int stateUid) {
		
		if (activated || !spring.isRested()) {
			getChild().draw(drawer, props, model, opacity * localOpacity, stateUid);
		}
	}

}

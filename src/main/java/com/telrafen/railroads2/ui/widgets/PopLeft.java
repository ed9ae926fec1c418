/*
 * Shows or hides its child by translating it on x by the floored spring value, which is 0 when
 * activated and the child width when not. compute advances the spring and updates the translation
 * only while it moves. doCompose sets the target, and doDraw skips a hidden child once the spring
 * rests.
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
import com.telrafen.railroads2.uiengine.core.Spring;

// slides the child horizontally by its width when deactivated
public class PopLeft extends Component implements UIComputer {

	private UI ui;
	private Matrix model;
	private Matrix localTransform;
	
	private boolean activated;

	private boolean inited = false;

	private Spring spring;
	
	public PopLeft(UI ui) {
		this.ui = ui;
		
		model = new Matrix();
		localTransform = new Matrix();
		ui.registerComputer(this);
		spring = new Spring();
	}

	/**
	 * Skipped until the child has a positive width; after that it puts the spring at its end state
	 * without animation, so the first frame shows it already open or closed.
	 */
	public void firstInit(Props props) {
		
		if (getChild().getWidth() <= 0) {
			return;
		}
		
		activated = getBoolean("activate");
		
		if (activated) {
			spring.setValue(0);
		} else {
			spring.setValue(getChild().getWidth());
		}
		
		float px = PMath.floor(spring.getValue());
		
		localTransform.setTranslate(px, 0, 0);
		
		
		inited = true;
	}
	
	public void compute(int tick, float deltaTime) {
	
		spring.compute(deltaTime);
		
		if (!spring.isRested()) {
			
			float px = PMath.floor(spring.getValue());
			
			localTransform.setTranslate(px, 0, 0);
		}
	}
		
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		
		boolean activate = getBoolean("activate");
		
		// The child is recomposed only when it may be visible: before init, while active, or
		// during the slide.
		if (!inited
		||	(activate)
		||	(!spring.isRested())) {
			
			getChild().compose(composer, props, availableWidth, availableHeight);
		}
		
		activated = activate;
		
		setWidth(ui.getWidth());
		setHeight(ui.getHeight());
		
		if (!inited) {
			firstInit(props);
		}
		
		if (activated) {
			spring.setTarget(0);
		} else {
			spring.setTarget(getChild().getWidth());
		}
		
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix model, float alpha, int currentFramekey) {
			
		if ((!activated)
		&&	(spring.isRested())) {
			return;
		}
		
		this.model.multiplyMM(model, localTransform);
		
		// Frame key 0 while deactivated means a Modal drawn inside records 0, and its isActive
		// then fails during the slide out.
		getChild().draw(drawer, props, this.model, alpha, activated ? currentFramekey : 0);
	}

}

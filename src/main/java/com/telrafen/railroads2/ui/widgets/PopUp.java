/*
 * A spring carries a vertical offset between 0 and the child's height. Each compose reads the
 * "activate" flag and sets the spring's target, and compute, registered with the UI in the
 * constructor, steps the spring and rebuilds the translation. The first compose where the child
 * has a positive width puts the spring straight at its end value, so nothing slides on first show.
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

// slides the child down by its height when deactivated, so it rises when activated
public class PopUp extends Component implements UIComputer {

	private UI ui;
	private Matrix model;
	private Matrix localTransform;

	private boolean activated;
	
	private boolean inited = false;
	
	private Spring spring;
		
	public PopUp(UI ui) {
		this.ui = ui;
		
		model = new Matrix();
		localTransform = new Matrix();
		ui.registerComputer(this);
		spring = new Spring();
	}

	public void firstInit(Props props) {
		
		// Until the child has been laid out with a width, initialisation is skipped and retried on
		// the next compose.
		if (getChild().getWidth() <= 0) {
			return;
		}
		
		activated = getBoolean("activate");
		
		if (activated) {
			spring.setValue(0);
		} else {
			spring.setValue(getChild().getHeight());
		}
		
		// The positive translation moves the child down by the spring value.
		localTransform.setTranslate(0, PMath.round(spring.getValue()), 0);
		
		inited = true;
	}
	
	/**
	 * The UI calls this twice per frame, each time with half the elapsed time.
	 */
	public void compute(int tick, float deltaTime) {
		
		spring.compute(deltaTime);
		
		if (!spring.isRested()) {
			localTransform.setTranslate(0, PMath.round(spring.getValue()), 0);
		}
		
	}
	
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		
		boolean activate = getBoolean("activate");
		
		activated = activate;
		
		// The child is laid out only while shown or moving, or before init so that its size is
		// known.
		if (!inited
		||	(activate)
		||	(!spring.isRested())) {
			getChild().compose(composer, props, availableWidth, availableHeight);
		}
		
		setWidth(ui.getWidth());
		setHeight(ui.getHeight());
		
		if (!inited) {
			firstInit(props);
		}
		
		if (activated) {
			spring.setTarget(0);
		} else {
			spring.setTarget(getChild().getHeight());
		}
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix model, float alpha, int currentFramekey) {
		
		// Once hidden and at rest, the child is neither drawn nor offered the frame key.
		if ((!activated)
		&&	(spring.isRested())) {
			return;
		}
		
		this.model.multiplyMM(model, localTransform);
		
		// While sliding out, the child is drawn with frame key 0 instead of the current one.
		getChild().draw(drawer, props, this.model, alpha, activated ? currentFramekey : 0);
	}
	
}

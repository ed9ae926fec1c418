/*
 * Shows or hides its child by translating it on x by floor(-value). The spring value is 0 when
 * activated and the child width when not, so a hidden child sits one child-width toward negative
 * x. compute advances the spring and rewrites the translation while it moves. doCompose sets the
 * target, and doDraw skips the child once it is hidden and at rest.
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

// slides the child horizontally by minus its width when deactivated
public class PopRight extends Component implements UIComputer {

	private UI ui;
	private Matrix model;
	private Matrix localTransform;
	private Matrix temp;
	
	private boolean activated;

	private boolean inited = false;
	
	private Spring spring;
	
	public PopRight(UI ui) {
		this.ui = ui;
		
		model = new Matrix();
		localTransform = new Matrix();
		ui.registerComputer(this);
		temp = new Matrix();
		spring = new Spring();
	}

	public void firstInit(Props props) {
		
		// Waits for a laid-out child; until then inited stays false and the next compose retries.
		if (getChild().getWidth() <= 0) {
			return;
		}
		
		activated = getBoolean("activate");
		
		if (activated) {
			spring.setValue(0);
		} else {
			spring.setValue(getChild().getWidth());
		}

		// Negating before flooring rounds toward more negative x; e.g. a value of 10.4 gives -11.
		float px = PMath.floor(-spring.getValue());
		
		localTransform.setTranslate(px, 0, 0);
		
		inited = true;
	}
	
	public void compute(int tick, float deltaTime) {
	
		spring.compute(deltaTime);
		
		// The translation is rewritten only while the spring moves; at rest it keeps the last
		// value.
		if (!spring.isRested()) {
			float px = PMath.floor(-spring.getValue());
			
			localTransform.setTranslate(px, 0, 0);
		}
		
	}
		
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		
		boolean activate = getBoolean("activate");
		
		// The child is recomposed before init, while active, or during the slide; a hidden child
		// at rest keeps its last size.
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
			
		// Hidden and at rest means fully slid out, so nothing is drawn.
		if ((!activated)
		&&	(spring.isRested())) {
			return;
		}
		
		this.model.multiplyMM(model, localTransform);
		
		// While deactivated the child gets frame key 0, so a Modal drawn inside stores 0 and its
		// isActive fails for any nonzero key.
		getChild().draw(drawer, props, this.model, alpha, activated ? currentFramekey : 0);
	}
}

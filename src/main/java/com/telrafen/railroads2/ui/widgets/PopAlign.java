/*
 * Places its single child inside the parent using fixed left/right/top props and spring-animated
 * bottom and center offsets. doCompose moves the spring target to 1000 or 0 from the activate flag
 * and interpolates each animated offset between its start and end props. It then resolves left and
 * top and stores them in a translation, which doDraw applies after the parent model. The parent
 * must already have its size when doCompose runs.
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

// Align a component on a parent top/bottom/left/right/centerVertically/centerHorizontally..
public class PopAlign extends Component implements UIComputer {
	
	private float startBottom;
	private float endBottom;
	private float startCenterVertically;
	private float endCenterVertically;
	private float startCenterHorizontally;
	private float endCenterHorizontally;
			
	private float bottom;
	private float centerVertically;
	private float centerHorizontally;
	
	private Matrix model = new Matrix();
	private Matrix localTransform = new Matrix();
	
	private Spring spring = new Spring();
	
	public PopAlign(UI ui) {
		ui.registerComputer(this);
	}
	
	@Override
	public void compute(int tick, float deltaTime) {
		spring.compute(deltaTime);
	}
	
	@Override
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {

		if (getChildrenNb() == 0) return;
		
		if (getBoolean("activate")) {
			spring.setTarget(1000);
		} else {
			spring.setTarget(0);
		}
		
		startBottom = getFloat("startBottom");
		endBottom = getFloat("endBottom");		
		startCenterVertically = getFloat("startCenterVertically");
		endCenterVertically = getFloat("endCenterVertically");		
		startCenterHorizontally = getFloat("startCenterHorizontally");
		endCenterHorizontally = getFloat("endCenterHorizontally");
		
		// Linear blend by spring progress; e.g. startBottom 0, endBottom 100 and a spring value of
		// 500 give 50.
		bottom = startBottom + (endBottom - startBottom) * spring.getValue() / 1000f;
		centerVertically = startCenterVertically + (endCenterVertically - startCenterVertically) * spring.getValue() / 1000f;
		centerHorizontally = startCenterHorizontally + (endCenterHorizontally - startCenterHorizontally) * spring.getValue() / 1000f;
		
		bottom = PMath.round(bottom);
		centerHorizontally = PMath.round(centerHorizontally);
		centerVertically = PMath.round(centerVertically);
		
		float left = getFloat("left");
		float right = getFloat("right");
		float top = getFloat("top");
		
		getChild().compose(composer, props, availableWidth, availableHeight);
		
		// Without left, the child is right-anchored: parent 800, child 200 and right 20 give left
		// 580 and width 220.
		if (exists("left")) {
			setWidth(left + getChild().getWidth());		
		} else {
			left = getParent().getWidth() - getChild().getWidth() - right;
			setWidth(right + getChild().getWidth());
		}
		
		// Only the bottom anchor animates; a set top is used as is.
		if (exists("top")) {
			setHeight(top + getChild().getHeight());
		} else {
			top = getParent().getHeight() - getChild().getHeight() - bottom;
			setHeight(bottom + getChild().getHeight());
		}
		
		// When their start key exists, the centering props override the edge anchors: the offset
		// shifts the child from the parent center, and the width reaches the child's right edge at
		// zero offset.
		if (exists("startCenterHorizontally")) {
			left = getParent().getWidth() / 2f - getChild().getWidth() / 2f + centerHorizontally;
			setWidth(PMath.floor(getParent().getWidth() / 2f + getChild().getWidth() / 2f));
		}
		
		if (exists("startCenterVertically")) {
			top = getParent().getHeight() / 2f - getChild().getHeight() / 2f + centerVertically;
			setHeight(PMath.floor(getParent().getHeight() / 2f + getChild().getHeight() / 2f));
		}
		
		// Flooring keeps the child on whole pixels.
		left = PMath.floor(left);
		top = PMath.floor(top);
		
		localTransform.setTranslate(left, top, 0f);
		
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix model, float alpha, int currentFramekey) {

		// An empty PopAlign draws nothing, matching the early return in doCompose.
		if (getChildrenNb() == 0) return;
		
		this.model.multiplyMM(model, localTransform);
		
		getChild().draw(drawer, props, this.model, alpha, currentFramekey);
	}
	
}

/*
 * Shows its children as pages one panel-width apart and slides between them with a spring.
 * doCompose sizes the panel to its parent and aims the spring at the page given by the current
 * property, compute advances the spring each frame, and doDraw centres each child in its page,
 * shifted by the spring's value.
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

public class SwipePanel extends Component implements UIComputer
{
	private float currentWidth = 0.0f;
	
	private Spring spring = new Spring();
	
	private Matrix model = new Matrix();
	private Matrix localTransform = new Matrix();
	
	public SwipePanel(UI ui)
	{
		ui.registerComputer(this);
	}
	
	@Override
	public void compute(int frameKey, float deltaTime)
	{
		spring.compute(deltaTime);
	}

	@Override
	public void doCompose(UIComposer composer, Props props, float virtualWidth, float virtualHeight)
	{
		int current = (int) getFloat("current");
		
		// When the width differs from the one recorded at the last snap, the spring jumps to the
		// current page instead of animating; the comparison uses the width left by the previous
		// compose, before setWidth below.
		if(getWidth() != currentWidth)
		{
			setDefault(current);
			currentWidth = getWidth();
		}

		setWidth(getParent().getWidth());
		setHeight(getParent().getHeight());
		
		for(int i=0; i<getChildrenNb(); ++i)
			getChildByNum(i).compose(composer, props, virtualWidth, virtualHeight);
		
		spring.setTarget(current*getWidth());
	}
	
	/**
	 * Puts the spring on the given page by setting its target and value to the same offset.
	 */
	public void setDefault(int pager)
	{
		spring.setTarget((float) pager*getWidth());
		spring.setValue((float) pager*getWidth());
		spring.compute(0.0f);
	}

	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix model, float explorationRatio, int frameKey)
	{
		for(int i=0; i<getChildrenNb(); ++i)
		{
			Component w = getChildByNum(i);
			// Child i is centred in page i; for example, width 300 with the spring at 300 puts
			// child 1 in the middle and child 0 one page to the left.
			float x = -spring.getValue() + getWidth()/2.0f - w.getWidth()/2.0f + i*getWidth();
			float y = getHeight()/2.0f - w.getHeight()/2.0f;
			localTransform.setTranslate(PMath.round(x), PMath.round(y), 0.0f);
			this.model.multiplyMM(model, localTransform);
	
			w.draw(drawer, props, this.model, explorationRatio, frameKey);
		}
	}
}

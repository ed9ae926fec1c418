/*
 * Animates a box's size between a start and an end size with a spring, and lays out its children
 * inside it. doCompose reads the size props and the activate flag on every pass and sets the
 * spring target to 1000 or 0. compute is registered with the UI in the constructor; it advances
 * the spring and turns its value into the current width and height. setWidth and setHeight receive
 * whatever size compute last produced.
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

public class PopScale extends Component implements UIComputer {

	private Spring spring;
	
	private boolean inited;

	private float startWidth;
	private float startHeight;
	private float endWidth;
	private float endHeight;
	
	private float width;
	private float height;

	
	public PopScale(UI ui) {
		spring = new Spring();
		ui.registerComputer(this);
	}
	
	
	@Override
	public void compute(int frameKey, float d) {
		spring.compute(d);
		
		if (spring.isRested()) {
			return;
		}
		
		// The spring value is read on a 0 to 1000 scale: with startWidth 100, endWidth 200 and
		// value 500, width is 100 + 100 * 500 / 1000 = 150, then rounded.
		width = PMath.round(startWidth + (endWidth - startWidth) * spring.getValue() / 1000.f);
		height = PMath.round(startHeight + (endHeight - startHeight) * spring.getValue() / 1000.f);
	}

	
	@Override
	public void doCompose(UIComposer composer, Props localProps, float width, float height) {

		startWidth = getFloat("startWidth");
		startHeight = getFloat("startHeight");
		endWidth = getFloat("endWidth");
		endHeight = getFloat("endHeight");
		
		boolean activate = getBoolean("activate");
		
		// Only on the first compose does the box start at the start size with the spring at 0, so
		// an active widget grows from there.
		if (!inited) {
			this.width = startWidth;
			this.height = startHeight;
			inited = true;
			spring.setValue(0);
		}
		
		setWidth(this.width);
		setHeight(this.height);
		
		if(activate) {
			spring.setTarget(1000);
		} else {
			spring.setTarget(0);
		}
		
		for (int i = 0; i < getChildrenNb(); i++) {
			Component child = getChildByNum(i);
			child.compose(composer, localProps, width, height);
		}
	}

	@Override
	public void doDraw(UIDrawer drawer, Props localProps, Matrix transform, float d, int frameKey) {

		for(int i = 0; i < getChildrenNb(); i++) {
			Component child = getChildByNum(i);
			child.draw(drawer, localProps, transform, d, frameKey);
		}
	}

}

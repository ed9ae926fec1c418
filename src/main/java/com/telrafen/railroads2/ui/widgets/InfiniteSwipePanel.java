/*
 * Pages horizontally through its children, one page per panel width, wrapping around cyclically.
 * compute, registered with the UI, advances a spring that holds the scroll offset. doCompose sizes
 * the panel to its parent, composes every child and aims the spring at current * width. doDraw
 * places the five slots from current - 2 to current + 2 relative to the spring value.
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

public class InfiniteSwipePanel 
		extends Component 
		implements UIComputer {
	
	private Matrix model;
	private Matrix localTransform;

	
	private Spring spring;
	
	
	public InfiniteSwipePanel(UI ui) {
		
		spring = new Spring();
		model = new Matrix();
		localTransform = new Matrix();
		
		ui.registerComputer(this);
	}
	
	@Override
	public void compute(int key, float dt) {
		
		spring.compute(dt);
	}

	@Override
	public void doCompose(UIComposer composer, Props props, float width, float height) {
		
		// The "current" property is read as a float and truncated to a page index.
		int current = (int) getFloat("current");
	
		setWidth(getParent().getWidth());
		setHeight(getParent().getHeight());
		
		for(int n = 0; n < getChildrenNb(); n++) {
			
			getChildByNum(n).compose(composer, props, width, height);
		}
		
		spring.setTarget(current * getWidth());
	}
	
	/**
	 * Jumps to a page without animating. It uses the width set by the last compose, so calling it
	 * before any compose gives offset 0.
	 */
	public void setDefault(int current) {
		
		spring.setTarget(current * getWidth());
		spring.setValue(current * getWidth());
	}

	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix matrix, float dt, int key) {
		
		int current = (int) getFloat("current");
		boolean showNeighbors = getBoolean("showNeighbors");
		int deltaCurrent;
		
		int index;
		float pos = current * getWidth();
		
		// floorMod wraps slots onto children cyclically; e.g. current 0 with 3 children maps slots
		// -2..2 to children 1, 2, 0, 1, 2.
		for(deltaCurrent = current - 2; deltaCurrent <= current + 2; deltaCurrent++) {
			
			index = PMath.floorMod(deltaCurrent, getChildrenNb());
			
			// While the spring moves, all five slots draw; at rest, only the current page draws
			// unless showNeighbors is set.
			if(!spring.isRested() || deltaCurrent == current || showNeighbors) {
			
				Component child = getChildByNum(index);
			
				// pos starts at current * width for slot current - 2. At rest the spring equals
				// current * width, so slot current (pos + 2 widths) reduces to width/2 -
				// childWidth/2, which centers it.
				localTransform.setTranslate(PMath.round(pos - spring.getValue() + getWidth() / 2 - child.getWidth() / 2 - getWidth() * 2),
					PMath.round(getHeight() / 2 - child.getHeight() / 2),
					0);
			
				model.multiplyMM(matrix, localTransform);
				child.draw(drawer, props, model, dt, key);
				
			}
			
			pos += getWidth();
		}
	}

}

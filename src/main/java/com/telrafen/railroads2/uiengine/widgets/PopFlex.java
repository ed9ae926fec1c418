/*
 * Stacks its children in a column that slides open and shut by a spring. The UI calls compute each
 * tick to advance the spring, doCompose sets the spring target to 1000 or 0 from the "activate"
 * prop and measures the children, and doDraw places each child by the current spring value.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIComputer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.core.Spring;

public class PopFlex extends Component implements UIComputer {
	
	private boolean activated;
	
	private boolean center;

	private float margin;
	private float itemHeight;
	
	private Spring spring;
	
	private Matrix localTransform = new Matrix();
	private Matrix model = new Matrix();
	
	public PopFlex(UI ui) {
		super();
		ui.registerComputer(this);
		spring = new Spring();
	}
	
	@Override
	public void compute(int id, float dt) {
		spring.compute(dt);
	}
	
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		activated = getBoolean("activate");
		if (activated) {
			spring.setTarget(1000);
		} else {
			spring.setTarget(0);
		}
		
		// It collapses to zero size only once deactivated and the spring has settled, so while
		// closing it keeps its measured size and the animation stays visible.
		if (!activated && spring.isRested()) {
			// don't draw anything
			setWidth(0);
			setHeight(0);
		} else {
	
			// margin
			margin = (int)getFloat("margin");
			
			// center
			center = getBoolean("center");
			
			// minWidth
			float minWidth = getFloat("minWidth");
			
			// max item height
			itemHeight = -1;
			if (exists("itemHeight"))
				itemHeight = getFloat("itemHeight");
			
			// calculate sizes
			float width = 0;
			float height = 0;
			
			float h = 0;
			for (int i=0; i<getChildrenNb(); i++) {
				Component child = getChildByNum(i);
				child.compose(composer, props, availableWidth, availableHeight);
				
				// width
				if (width < child.getWidth()) {
					width = child.getWidth();
				}
				
				// height
				h = itemHeight;
				if (!(h > 0)) {
					h = child.getHeight();
				}
				height += h;
				if (child.getHeight() > 0) {
					if (i > 0) { 
						height += margin;
					}
				}
			}
			
			// 	minWidth overrides measured width
			if (minWidth > 0 && width < minWidth) {
				setWidth(minWidth);
			} else {
				setWidth(width);
			}
			
			setHeight(height);
		}
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float alpha, int layer) {
		if (activated || !spring.isRested()) {
	
			boolean alignRight = getBoolean("alignRight");
			
			float x=0;
			float y=0;
			
			for (int i=0; i<getChildrenNb(); i++) {
				Component child = getChildByNum(i);
				
				if (center) {
					x = (int)(getWidth()/2 - child.getWidth()/2);
				} else if (alignRight) {
					x = getWidth() - child.getWidth();
				}
		
				float h = child.getHeight();
				// Spring value / 1000 is the fraction of travel: with height 100, child height 20,
				// margin 5 and value 1000, child 0 sits at y = 55 and child 1 at y = 30; at value
				// 0 every child sits at 80.
				y =  getHeight() - child.getHeight() - (i+1) * h * spring.getValue()/1000 - (i + 1) * margin * spring.getValue()/1000;
				
				localTransform.setTranslate(x, y, 0);
				model.multiplyMM(transform, localTransform);
				child.draw(drawer, props, model, alpha, layer);
			}
		}
	}
}

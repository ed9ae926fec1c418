/*
 * Places children left to right in one row with a margin between visible ones, optionally giving
 * every child a slot as wide as the widest child and optionally centring each child vertically.
 * doCompose measures the children and stores the margin, slot width and flags that doDraw reads,
 * so compose must run first. The widget is as tall as its tallest child and as wide as the slots
 * or child widths plus margins.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class FlexHorizontal extends Component {

	private Matrix localTransform = new Matrix();
	private Matrix model = new Matrix();
	
	private float margin, childWidth;
	
	private boolean center, uniform;
	
	public void doCompose(UIComposer composer, Props props, float w, float h) {
		margin = (int)getFloat("margin");
		center = getBoolean("center");
		uniform = getBoolean("uniform");
		
		float width = 0;
		float height = 0;
		
		// Uniform mode needs the widest child before any slot is summed, so a first pass composes
		// all children.
		if (uniform) {
			childWidth = 0;
			for (int i = 0; i < getChildrenNb(); i++) {
				Component n = getChildByNum(i);
				n.compose(composer,props,w,h);
				if (childWidth < n.getWidth()) {
					childWidth = n.getWidth();
				}
			}
			
			for (int i = 0; i < getChildrenNb(); i++) {
				Component n = getChildByNum(i);
				if (height < n.getHeight()) {
					height = n.getHeight();
				}
				if (n.getWidth() > 0) {
					width += childWidth;
				}
				// Margins go only between children, never after the last one or after a zero-width
				// one: three visible 30-wide slots with margin 5 give 30+5+30+5+30 = 100.
				if (i < getChildrenNb() - 1) {
					if (n.getWidth() > 0) {
						width += margin;
					}
				}
			}
		}
		else {
			for (int i = 0; i < getChildrenNb(); i++) {
				Component n = getChildByNum(i);
				n.compose(composer,props,w,h);
			}
			
			for (int i = 0; i < getChildrenNb(); i++) {
				Component n = getChildByNum(i);
				if (height < n.getHeight()) {
					height = n.getHeight();
				}
				// Zero-width children add nothing to the width.
				width += n.getWidth();
				if (i < getChildrenNb() - 1) {
					if (n.getWidth() > 0) {
						width += margin;
					}
				}
			}
		}
		
		setWidth(width);
		setHeight(height);
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix m, float alpha,int layer) {
		if (uniform) {
			float w = 0;
			float h = 0;
			for (int i = 0; i < getChildrenNb(); i++) {
				Component n = getChildByNum(i);
				
				if (center) {
					// Vertical centring: a 20-tall child in a 50-tall row sits at round(25 - 10) =
					// 15.
					h = PMath.round(getHeight()/2f - n.getHeight()/2f);
				}
				// Each child is centred in its slot: a 60-wide slot starting at 0 and a 40-wide
				// child give x = round(30 + 0 - 20) = 10.
				localTransform.setTranslate(
						PMath.round(childWidth / 2f + w - n.getWidth() / 2f),
						h,
						0);
				model.multiplyMM(m,localTransform);
				n.draw(drawer,props,model,alpha,layer);
				// Only visible children move to the next slot, matching the width sum in
				// doCompose.
				if (n.getWidth() > 0) {
					w += childWidth + margin;
				}
			}
		}
		else {
			float w = 0;
			float h = 0;
			for (int i = 0; i < getChildrenNb(); i++) {
				Component n = getChildByNum(i);
				if (center) {
					h = PMath.round(getHeight()/2f - n.getHeight()/2f);
				}
				localTransform.setTranslate(w,h,0);
				model.multiplyMM(m,localTransform);
				n.draw(drawer,props,model,alpha,layer);
				w += n.getWidth();
				if (n.getWidth() > 0) {
					// The margin added after the last child changes nothing, since no child
					// follows.
					w += margin;
				}
			}
		}
	}
}

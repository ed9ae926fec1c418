/*
 * Places children in a grid of nb columns across the fixed width property, stacking rows by the
 * tallest child in each. The widget's width is that property and its height the sum of row
 * heights; doDraw repeats the row walk of doCompose using the width, nb and margin stored there.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class Grid extends Component {

	private Matrix localTransform = new Matrix();
	private Matrix model = new Matrix();
	
	private float width, margin;
	private int nb;
	
	public void doCompose(UIComposer composer, Props props, float w, float h) {
		width = getFloat("width");
		nb = (int) getFloat("nb");
		margin = getFloat("margin");
		float he = 0;
		float he2 = 0;
		int nb2 = 0;
		for (int i = 0; i < getChildrenNb(); i++) {
			nb2 ++;
			// nb2 counts children in the current row; once it passes nb the previous row's height
			// is banked and the count restarts at 1 for this child.
			if (nb2 > nb) {
				he += he2;
				nb2 = 1;
				he2 = 0;
			}
			Component n = getChildByNum(i);
			n.compose(composer,props,w,h);
			if (he2 < n.getHeight()) {
				he2 = n.getHeight();
			}
		}
		setWidth(width);
		setHeight(he + he2);
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix m, float alpha,int layer) {
		float ww = 0;
		float he = 0;
		float he2 = 0;
		int nb2 = 0;
		for (int i = 0; i < getChildrenNb(); i++) {
			nb2 ++;
			if (nb2 > nb) {
				he += he2;
				nb2 = 1;
				he2 = 0;
			}
			Component n = getChildByNum(i);
			// Column x: with width 300, nb 3 and margin 4, the child at i = 2 goes at 2*300/3 + 4
			// = 204; nb must be non-zero or i % nb throws ArithmeticException.
			ww = (i % nb) * width / nb + margin;
			localTransform.setTranslate(ww,he,0);
			model.multiplyMM(m,localTransform);
			n.draw(drawer,props,model,alpha,layer);
			if (he2 < n.getHeight()) {
				he2 = n.getHeight();
			}
		}
	}

}

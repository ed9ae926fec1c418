/*
 * Stacks all children at one shared origin and sizes itself to the widest and the tallest child,
 * which need not be the same child.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class Group extends Component {

	
	public void doCompose(UIComposer composer, Props props, float w, float h) {
		float width = 0;
		float height = 0;
		for (int i = 0; i < getChildrenNb(); i++) {
			Component n = getChildByNum(i);
			// Each child is composed before its size is compared.
			n.compose(composer,props,w,h);
			if (n.getWidth() > width) {
				width = n.getWidth();
			}
			if (n.getHeight() > height) {
				height = n.getHeight();
			}
		}
		setWidth(width);
		setHeight(height);
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix m, float alpha,int layer) {
		for (int i = 0; i < getChildrenNb(); i++) {
			// Children get the parent transform unchanged, so all share the group's origin and
			// later children draw after earlier ones.
			getChildByNum(i).draw(drawer,props,m,alpha,layer);
		}
	}

}

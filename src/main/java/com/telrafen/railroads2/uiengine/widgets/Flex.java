/*
 * Vertical stack that composes its children in order and lays them out top to bottom, with a
 * margin between visible ones. Its width is the widest child, or minWidth when that is larger. Its
 * height adds up child heights, using itemHeight in place of each visible child's height when set.
 * doDraw repeats the same walk, placing each child at the left, centered or right-aligned, and
 * centering it vertically in its itemHeight slot.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class Flex extends Component {

	private float margin;
	private float itemHeight;
	private boolean center;
	private Matrix localTransform = new Matrix();
	private Matrix model = new Matrix();
	
	@Override
	public void doCompose(UIComposer uic, Props props, float width, float height) {
		
		// The margin is truncated to a whole number, so 7.8 becomes 7.
		margin = (int) getFloat("margin");
		center = getBoolean("center");
		float minWidth = getFloat("minWidth");
		
		// -1 means no fixed item height.
		itemHeight = -1;
		
		if(exists("itemHeight")) {
			itemHeight = getFloat("itemHeight");
		}
		
		float w = 0;
		float h = 0;
		
		for(int i = 0; i < getChildrenNb(); i++) {
			Component c = getChildByNum(i);
			
			c.compose(uic, props, width, height);
			
			if(w < c.getWidth()) {
				w = c.getWidth();
			}
			
			
			// Children of zero height take no slot even when itemHeight is set.
			if(itemHeight > 0 && c.getHeight() > 0) {
				h += itemHeight;
			} else {
				h += c.getHeight();
			}
			
			// The margin is added before each visible child after the first. Three 20-high
			// children with margin 5 give 20 + 25 + 25 = 70.
			if(c.getHeight() > 0 && i > 0) {
				h += margin;
			}
		}
		
		if(minWidth > 0 && w < minWidth) {
			setWidth(minWidth);
		} else {
			setWidth(w);
		}
		
		setHeight(h);
	}

	@Override
	public void doDraw(UIDrawer uid, Props props, Matrix mvp, float opacity, int currentFrameKey) {
		float y = 0;
		float x = 0;
		
		boolean alignRight = getBoolean("alignRight");
		
		for(int i = 0; i < getChildrenNb(); i++) {
			Component c = getChildByNum(i);
	
			
			// center is the value read at compose, while alignRight is read on each draw; x stays
			// 0 when neither is set.
			if(center) {
				x = (int) (getWidth() / 2 - c.getWidth() / 2);
			} else if(alignRight) {
				x = getWidth() - c.getWidth();
			}
			
			if(itemHeight > 0 && c.getHeight() > 0) {
				// A child 20 high in a 30 slot is moved down round(15 - 10) = 5 from the slot top.
				localTransform.setTranslate(x, y + Math.round(itemHeight / 2 - c.getHeight() / 2), 0);
			} else {
				localTransform.setTranslate(x, y, 0);
			}
			
			model.multiplyMM(mvp, localTransform);
			
			c.draw(uid, props, model, opacity, currentFrameKey);
			
			if(itemHeight > 0 && c.getHeight() > 0) {
				y += itemHeight;
			} else {
				y += c.getHeight();
			}
			
			// The margin follows each visible child, matching the gaps counted in doCompose.
			if(c.getHeight() > 0) {
				y += margin;
			}
			
		}
	}
}

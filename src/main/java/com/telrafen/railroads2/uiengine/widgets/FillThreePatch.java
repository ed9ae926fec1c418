/*
 * Stretches a named three-patch to the parent's current width and takes the resulting size as its
 * own. It draws the patch at the inherited opacity scaled by its own opacity property.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class FillThreePatch extends Component {

	private ThreePatch bg = new ThreePatch();
	
	@Override
	public void doCompose(UIComposer uic, Props props, float width, float height) {
		bg.setString("name", getString("name"));
		// Only the width is forced; the height comes from the three-patch itself.
		bg.setFloat("width", getParent().getWidth());
		bg.compose(uic, props, width, height);
		setWidth(bg.getWidth());
		setHeight(bg.getHeight());
	}

	@Override
	public void doDraw(UIDrawer uid, Props props, Matrix mvp, float opacity, int currentFrameKey) {
		
		float o = opacity;
		if(exists("opacity")) {
			// For example, an inherited 1.0 with opacity 0.25 draws at 0.25.
			o *= getFloat("opacity");
		}
		
		bg.draw(uid, props, mvp, o, currentFrameKey);
	}

}

/*
 * Stretches a named nine-patch to the parent's current width and height and takes the resulting
 * size as its own. It draws the patch at the inherited opacity scaled by its own opacity property.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class FillNinePatch extends Component {
	
	private NinePatch bg = new NinePatch();
	
	@Override
	public void doCompose(UIComposer uic, Props props, float width, float height) {
		bg.setString("name", getString("name"));
		// The parent's size is read at compose time, so the fill follows whatever size the parent
		// holds at that moment.
		bg.setFloat("width", getParent().getWidth());
		bg.setFloat("height", getParent().getHeight());
		bg.compose(uic, props, width, height);
		setWidth(bg.getWidth());
		setHeight(bg.getHeight());
	}

	@Override
	public void doDraw(UIDrawer uid, Props props, Matrix mvp, float opacity, int currentFrameKey) {
		float o = opacity;
		if(exists("opacity")) {
			// For example, an inherited 0.8 with opacity 0.5 draws at 0.4.
			o *= getFloat("opacity");
		}
		
		bg.draw(uid, props, mvp, o, currentFrameKey);
	}

}

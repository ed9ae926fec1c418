/*
 * Places a single child over a ThreePatch background whose width is the child's width plus
 * "margin" on each side, then centres the child on it. The background is private and reconfigured
 * on each compose. It is drawn before the child, so the child appears over it.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class WrapThreePatch extends Component {
	
	private ThreePatch bg;
	
	private Matrix localTransform;
	private Matrix model;

	public WrapThreePatch(UI ui) {
		bg = new ThreePatch();
		localTransform = new Matrix();
		model = new Matrix();
	}

	public void doCompose(UIComposer composer, Props props, float dw, float dh) {
		float margin = getFloat("margin");
		
		getChild().compose(composer, props, dw, dh);
		
		bg.setString("name", getString("name"));
		bg.setFloat("width", getChild().getWidth() + margin * 2);
		// Only the width is set, because the ThreePatch takes its height from its sprite.
		bg.compose(composer, props, dw, dh);
		
		setWidth(bg.getWidth());
		setHeight(bg.getHeight());
	
		// A child taller than the sprite gets a negative vertical offset; for example, sprite
		// height 32 and child height 40 give floor(16 - 20) = -4.
		localTransform.setTranslate(PMath.floor(getWidth()/2 - getChild().getWidth()/ 2.0f), PMath.floor(getHeight()/2 - getChild().getHeight() / 2.0f), 0.0f);
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix parentTransform, float opacity, int stencilRef) {
		
		bg.draw(drawer, props, parentTransform, opacity, stencilRef);
		
		model.multiplyMM(parentTransform, localTransform);
		getChild().draw(drawer, props, model, opacity, stencilRef);
	}

}

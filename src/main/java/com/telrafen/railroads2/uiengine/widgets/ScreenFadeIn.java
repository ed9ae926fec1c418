/*
 * Covers the available area with the "black2" sprite and fades it out: the UI ticks compute to
 * lower opacity from 1 toward 0, and doDraw uses that opacity as the quad's alpha.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIComputer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.core.Sprite;

public class ScreenFadeIn extends Component implements UIComputer {
	
	private float opacity;
	
	private Sprite sprite;
	
	private Matrix model = new Matrix();
	
	public ScreenFadeIn(UI ui) {
		super();
		ui.registerComputer(this);
		opacity = 1.0f;
		
	}
	
	public void compute(int id, float dt) {
		// dt is in microseconds; the opacity falls by 2e-6 per microsecond, so the fade takes
		// 500000 microseconds (half a second) to reach zero.
		opacity -= dt * 0.000002f;
		if (opacity < 0)
			opacity = 0;
	}
	
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		// Once opacity has reached zero, compose no longer updates the size, sprite or scale.
		if (opacity > 0) {
			sprite = composer.getSprite("black2");
			setWidth(PMath.floor(availableWidth));
			setHeight(PMath.floor(availableHeight));
			
			model.setScale(getWidth(), -getHeight(), 1f);
		}
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float alpha, int layer) {
		// Nothing is drawn before the first compose has fetched the sprite.
		if (sprite == null)
			return;
		
		if (opacity > 0) {
			// The quad uses model alone, ignoring the transform and alpha passed in.
			drawer.drawQuad(
				model,
				sprite.getTexture(), 
				sprite.getU(),
				sprite.getV(),
				sprite.getWidth(),
				sprite.getHeight(),
				opacity
			, false, false, null);
		}
	}
}

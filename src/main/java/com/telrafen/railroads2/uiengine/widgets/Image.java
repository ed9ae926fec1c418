/*
 * Draws one named sprite as a quad with an optional colour tint, scale and grayscale. doCompose
 * looks up the sprite, sets the widget size and builds the scale transform; doDraw multiplies that
 * transform by the parent's and draws, doing nothing when no sprite is held.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.core.Sprite;

public class Image extends Component {

	private Sprite sprite;
	
	private Matrix model = new Matrix();
	private Matrix localTransform = new Matrix();
	
	private Vector color = new Vector();
	private boolean linearFilter, grayScale;
	
	public void doCompose(UIComposer composer, Props props, float w, float h) {
		String image = getString("name");
		grayScale = getBoolean("grayScale");
		// Only r is tested; g and b are read whenever r exists, and without r the tint is opaque
		// white.
		if (exists("r")) {
			color.set(
					getFloat("r"),
					getFloat("g"),
					getFloat("b"),
					1.0f);
		}
		else {
			color.set(1,1,1,1);
		}
		
		linearFilter = false;
		float scale = 1.0f;
		// Giving a scale also turns on linear filtering; without one the image is drawn at its
		// sprite size with filtering off.
		if (exists("scale")) {
			scale = getFloat("scale");
			linearFilter = true;
		}
		
		if (image == null || image.equals("")) {
			setWidth(0);
			setHeight(0);
			sprite = null;
		}
		else {
			sprite = composer.getSprite(image);
			// When the name matches no sprite, sprite stays null, no size is set here and doDraw
			// draws nothing.
			if (sprite != null) {
				// Sizes are floored: a 33-pixel side at scale 0.5 becomes 16.
				setWidth(PMath.floor(sprite.getWidth() * scale));
				setHeight(PMath.floor(sprite.getHeight() * scale));
				// The y scale is negated, flipping the quad vertically.
				localTransform.setScale(getWidth(), -getHeight(), 1);
			}
		}
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix m, float alpha,int layer) {
		if (sprite != null) {
			model.multiplyMM(m,localTransform);
			drawer.drawQuad(model,
					sprite.getTexture(),
					sprite.getU(),
					sprite.getV(),
					sprite.getWidth(),
					sprite.getHeight(),
					alpha,
					linearFilter,
					grayScale,
					color);
		}
	}
}

package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.core.Sprite;

/**
 * Draws a named sprite scaled to the height or width props, tinted by r,g,b when "r" is set.
 */
public class ScaleImage extends Component {

	private Sprite sprite;
	private boolean linearFilter;
	private boolean grayScale;
	private Matrix model = new Matrix();
	private Matrix localTransform = new Matrix();
	private Vector color = new Vector();
	
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		// name
		String name = getString("name");
		
		// gray scale
		grayScale = getBoolean("grayScale");
		
		if (exists("r")) {
			float r = getFloat("r");
			// Once "r" is set, g and b are read as well.
			float g = getFloat("g");
			float b = getFloat("b");
			color.set(r, g, b, 1);
		} else {
			color.set(1, 1, 1, 1);
		}
		
		// default direcctive is "flat" display 
		linearFilter = true;
		
		// decode scaling info
		float width = 0;
		float height = 0;
		
		// no name
		if (name == null || name.equals("")) {
			setWidth(width);
			setHeight(height);
			sprite = null;
			return;
		}

		// get sprite
		sprite = composer.getSprite(name);
		// Leaves the previous size and transform unchanged.
		if (sprite == null) {
			// error has occurred
			return;
		}

		// height set: width keeps the sprite ratio
		if (exists("height")) {
			height = getFloat("height");
			// Keeps the aspect ratio. Example: a 64x32 sprite at height 16 gets width 32.
			width = sprite.getWidth() * height / sprite.getHeight();
		}
		
		// width set: overrides the ratio width
		if (exists("width")) {
			// Overrides the ratio width, so setting both width and height can stretch the sprite.
			// With width alone, height keeps the sprite ratio.
			width = getFloat("width");
			if (!exists("height")) {
				height = sprite.getHeight() * width / sprite.getWidth();
			}
		}
		
		// compute final width and height
		setWidth(PMath.floor(width));
		setHeight(PMath.floor(height));
			
		// compute final scaling transform
		localTransform.setScale(getWidth(), -getHeight(), 1);			
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float alpha, int layer) {
		if (sprite != null) {
			model.multiplyMM(transform, localTransform);
			drawer.drawQuad(model, sprite.getTexture(),
					sprite.getU(),
					sprite.getV(),
					sprite.getWidth(),
					sprite.getHeight(),
					alpha, linearFilter, grayScale, color);
		}
	}

}

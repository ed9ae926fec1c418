/*
 * Draws a resizable frame from two sprites, the one named by the "name" prop for the outer edge
 * and the one with "in" appended for the inner region. doCompose turns the two sprites into four
 * texture columns and rows and four matching positions at the target size, and doDraw draws one
 * quad per cell of that grid through drawSprite, so the corners keep their texture size while the
 * edges and centre stretch.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.core.Sprite;

public class NinePatch extends Component {

	// the sprites
	private Sprite sprite;
	
	// positions (texture)
	private float u0, u1, u2, u3;
	private float v0, v1, v2, v3;
	
	// positions (object)
	private float x0, x1, x2, x3;
	private float y0, y1, y2, y3;
	
	// transforms
	private Matrix localTransform = new Matrix();
	private Matrix model = new Matrix();
	
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		// size
		float width = getFloat("width");
		float height = getFloat("height");
		
		
		Sprite sprite2;
		
		// sprites
		sprite2 = composer.getSprite(getString("name") + "in");
		sprite = composer.getSprite(getString("name"));
		// If either sprite is missing, sprite is nulled so doDraw draws nothing, but the requested
		// size is still reported.
		if (sprite == null || sprite2 == null) {
			sprite = null;
			setWidth(width);
			setHeight(height);
			return;
		}
		
		// positions (texture)
		u0 = sprite.getU();
		u1 = sprite2.getU();
		u2 = sprite2.getU() + sprite2.getWidth(); 
		u3 = sprite.getU() + sprite.getWidth();
		
		v0 = sprite.getV();
		v1 = sprite2.getV();
		v2 = sprite2.getV() + sprite2.getHeight(); 
		v3 = sprite.getV() + sprite.getHeight();
		
		// positions (object)
		x0 = 0;
		// Border sizes are copied from the texture offsets: with the columns above and width 100,
		// x1 = 8, x2 = floor(100 - 8) = 92 and x3 = 100, so only the middle 84 stretches.
		x1 = PMath.floor(u1-u0);
		x2 = PMath.floor(width-(u3-u2));
		x3 = width;
		
		y0 = 0;
		y1 = PMath.floor(v1-v0);
		y2 = PMath.floor(height-(v3-v2));
		y3 = height;

		// respect parent
		setWidth(width);
		setHeight(height);
	}
	
	public void drawSprite(UIDrawer drawer, Matrix transform, float alpha, float u, float v, float width, float height, float x, float y, float w, float h, boolean flat) {
		localTransform.setIdentity();
		localTransform.translate(x, y, 0f);
		// The negative y scale flips the unit quad vertically before the parent transform is
		// applied.
		localTransform.scale(w, -h, 1f);
		model.multiplyMM(transform, localTransform);
		drawer.drawQuad(model, sprite.getTexture(), u, v, width, height, alpha, flat, false, null);
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix transform, float alpha, int layer) {

		if (sprite != null) {
			// The centre cell passes true as the last flag; the eight border cells pass false.
			drawSprite(drawer, transform, alpha, u1, v1, u2-u1, v2-v1, x1, y1, x2-x1, y2-y1, true);
			drawSprite(drawer, transform, alpha, u1, v0, u2-u1, v1-v0, x1, y0, x2-x1, y1-y0, false);
			drawSprite(drawer, transform, alpha, u2, v0, u3-u2, v1-v0, x2, y0, x3-x2, y1-y0, false);
			drawSprite(drawer, transform, alpha, u2, v1, u3-u2, v2-v1, x2, y1, x3-x2, y2-y1, false);
			drawSprite(drawer, transform, alpha, u2, v2, u3-u2, v3-v2, x2, y2, x3-x2, y3-y2, false);
			drawSprite(drawer, transform, alpha, u1, v2, u2-u1, v3-v2, x1, y2, x2-x1, y3-y2, false);
			drawSprite(drawer, transform, alpha, u0, v2, u1-u0, v3-v2, x0, y2, x1-x0, y3-y2, false);
			drawSprite(drawer, transform, alpha, u0, v1, u1-u0, v2-v1, x0, y1, x1-x0, y2-y1, false);
			drawSprite(drawer, transform, alpha, u0, v0, u1-u0, v1-v0, x0, y0, x1-x0, y1-y0, false);			
		}		
	}

}

/*
 * Draws a horizontally stretchable bar from two sprites. The sprite named by "name" gives the
 * whole source area, and the same name with "in" appended marks the middle span. Compose turns
 * these into source column bounds and destination x bounds, keeping each end cap at its native
 * aspect ratio. Draw then emits three quads: the left cap, the stretched middle and the right cap.
 * The height comes from the sprite, never from a property.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.core.Sprite;

public class ThreePatch extends Component {

	private Sprite sprite;
	/**
	 * u0 to u3 are texture column bounds for the three slices; v0 and v3 bound the rows shared by
	 * all slices.
	 */
	private float u0,u1,u2,u3;
	private float v0,v1,v2,v3;
	/**
	 * x0 to x3 and y0 to y3 are destination bounds in local units, starting at 0.
	 */
	private float x0,x1,x2,x3;
	private float y0,y1,y2,y3;
	
	private Matrix localTransform;
	private Matrix model;
	
	public ThreePatch() {
		localTransform = new Matrix();
		model = new Matrix();
	}
	
	public void doCompose(UIComposer composer, Props props, float dw, float dh) {
		String name = getString("name");
		Sprite sprite1 = composer.getSprite(name + "in");
		sprite = composer.getSprite(name);
		
		float width = getFloat("width");		
		
		float height=sprite.getHeight();
		
		u0 = sprite.getU();
		u1 = sprite1.getU();
		u2 = sprite1.getU() + sprite1.getWidth();
		u3 = sprite.getU() + sprite.getWidth();
		
		v0 = sprite.getV();
		v3 = sprite.getV() + sprite.getHeight();
		
		y0 = 0;
		y3 = y0 + height;
		
		x0 = 0;
		// The cap width is its source width scaled by height over source height, then floored; for
		// example, height 32, a u span of 0.05 and a v span of 0.1 give floor(16) = 16.
		x1 = PMath.floor(x0 + (height * (u1 - u0) / (v3 - v0)));
		x3 = x0 + width;
		// The right cap is measured back from x3 the same way. If width is less than both caps
		// combined, x2 falls below x1.
		x2 = PMath.floor(x3 - (height * (u3 - u2) / (v3 - v0)));
		
		setWidth(width);
		setHeight(height);
	}
	
	public void drawSprite(UIDrawer drawer, Matrix parentTransform, float opacity, float u, float v, float usize, float vsize, float x, float y, float width, float height) {

		localTransform.setIdentity();
		localTransform.translate(x, y, 0);
		// Translating first and then scaling makes the unit quad cover the rectangle whose corner
		// is at (x, y).
		localTransform.scale(width, -height, 1);

		model.multiplyMM(parentTransform, localTransform);
		
		drawer.drawQuad(model, sprite.getTexture(), u, v, usize, vsize, opacity, false, false, null);
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix parentTransform, float opacity, int stencilRef) {
		
		drawSprite(drawer, parentTransform, opacity, u0, v0, u1 - u0, v3 - v0, x0, y0, x1 - x0, y3 - y0);
		drawSprite(drawer, parentTransform, opacity, u1, v0, u2 - u1, v3 - v0, x1, y0, x2 - x1, y3 - y0);
		drawSprite(drawer, parentTransform, opacity, u2, v0, u3 - u2, v3 - v0, x2, y0, x3 - x2, y3 - y0);
	}

}

/*
 * Draws the texture named by "name" into a box sized by its "width" and "height" properties. It
 * crops the texture, whose sides are both getSize(), to the box's aspect ratio and centres the
 * crop vertically. Compose sets the scale that draw uses, so it must run first. The texture is
 * looked up on every draw, and nothing is drawn when it is null.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class TextureImage extends Component {

	private Texture texture;
	
	private Matrix model;
	private Matrix localTransform;
	
	public TextureImage() {
		model = new Matrix();
		localTransform = new Matrix();
	}
	
	public void doCompose(UIComposer composer, Props props, float dw, float dh) {
		float width = getFloat("width");
		float height = getFloat("height");

		setWidth(width);
		setHeight(height);
		
		// Maps the unit quad onto the box; the height is negated, which flips the quad vertically.
		localTransform.setScale(width, -height, 1);
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix parentTransform, float opacity, int stencilRef) {
		texture = drawer.getTexture(getString("name"));
		if (texture == null) {
			return;
		}
		
		float width = getFloat("width");
		float height = getFloat("height");
		
		float ratio = height / width;
		
		model.multiplyMM(parentTransform, localTransform);
		// The source spans the full width and size * ratio rows, centred vertically; for example,
		// size 256, width 200 and height 100 give ratio 0.5, a 128-row band starting at (256 -
		// 128) / 2 = 64.
		drawer.drawQuad(model, texture, 0, (texture.getSize() - (texture.getSize() * ratio)) / 2, texture.getSize(), texture.getSize() * ratio, opacity, false, false, null);
	}

}

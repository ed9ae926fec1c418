/*
 * Draws a stretchable bubble background from sprites, sized around its child, and draws the child
 * inside it. doCompose first composes the child, then reads the sprite "name" and its "in",
 * "content" and "mark" variants. From them it derives four column edges and six row edges in the
 * texture (u, v), the matching screen edges (bx, by) and the child's offset. doDraw stretches each
 * of the 15 texture cells onto its screen cell, then draws the child. The bubble starts at x 0 and
 * is centered vertically on the local origin.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.core.Sprite;

public class LeftBubble extends Component {
	
	private Matrix localTransform;
	private Matrix model;
	
	private Sprite sprite;
	/**
	 * u and v hold texture edges; bx and by hold the matching screen edges, with bx and u having
	 * four entries each and by and v having six.
	 */
	private float[] u = new float[4];
	private float[] v = new float[6];
	private float[] bx = new float[4];
	private float[] by = new float[6];
	
	private float componentX;
	private float componentY;
	
	
	public LeftBubble(UI ui) {
		
		this.localTransform = new Matrix();
		this.model = new Matrix();
	}

	@Override
	public void doCompose(UIComposer composer, Props props, float width, float height) {
		
		getChild().compose(composer, props, width, height);
		
		//init
		Sprite bgbottom = composer.getSprite(getString("name") + "in");
		Sprite content = composer.getSprite(getString("name") + "content");
		Sprite skew = composer.getSprite(getString("name") + "mark");
		
		sprite = composer.getSprite(getString("name"));
		
		///border
		
		//u
		u[0] = sprite.getU();
		// The "in" sprite's rectangle marks where the stretchable middle column and rows begin and
		// end.
		u[1] = bgbottom.getU();
		u[2] = bgbottom.getU() + bgbottom.getWidth();
		u[3] = sprite.getU() + sprite.getWidth();
		
		//v
		v[0] = sprite.getV();
		v[1] = bgbottom.getV();
		// The "mark" sprite's vertical span forms a fixed-height row kept at mid-height.
		v[2] = skew.getV();
		v[3] = skew.getV() + skew.getHeight();
		v[4] = bgbottom.getV() + bgbottom.getHeight();
		v[5] = sprite.getV() + sprite.getHeight();
		
		Component component = getChild();

		///size
		float outerWidth = component.getWidth()
				+ (content.getU() - sprite.getU())
				+ (sprite.getU() + sprite.getWidth() - content.getU() - content.getWidth());
		
		float outerHeight = component.getHeight()
				+ (content.getV() - sprite.getV())
				+ (sprite.getV() + sprite.getHeight() - content.getV() - content.getHeight());
		
		outerWidth = PMath.floor(outerWidth);
		outerHeight = PMath.floor(outerHeight);
		float outerX = PMath.floor(0);
		// Putting the top at -outerHeight / 2 centers the bubble on the local origin.
		float outerY = PMath.floor(-outerHeight / 2);
		
		//bx
		bx[0] = PMath.floor(outerX);
		// The corner columns keep their texture width, and only the middle column stretches.
		bx[1] = PMath.floor(outerX + (u[1] - u[0]));
		bx[2] = PMath.floor(outerX + outerWidth - (u[3] - u[2]));
		bx[3] = PMath.floor(outerX + outerWidth);
		
		//by
		by[0] = PMath.floor(outerY);
		by[1] = PMath.floor(outerY + (v[1] - v[0]));
		by[2] = PMath.floor(outerY + outerHeight / 2 - (v[3] - v[2]) / 2);
		by[3] = PMath.floor(outerY + outerHeight / 2 + (v[3] - v[2]) / 2);
		by[4] = PMath.floor(outerY + outerHeight - (v[5] - v[4]));
		by[5] = PMath.floor(outerY + outerHeight);
		
		//compute component position
		
		componentX = PMath.floor(outerX + (content.getU() - sprite.getU()));
		// The child sits at the same offset the content rectangle has inside the sprite.
		componentY = PMath.floor(outerY + (content.getV() - sprite.getV()));
		
		setWidth(outerWidth);
		setHeight(outerHeight);
	}
	
	
	/**
	 * Draws the texture rectangle (u, v, width, height) of the bubble sprite's texture, placed at
	 * (transX, transY) and scaled by (scaleX, scaleY) under the given matrix, with y negated.
	 */
	public void drawSprite(UIDrawer drawer, Matrix matrix, float dt,
			float u, float v, float width, float height,
			float transX, float transY, float scaleX, float scaleY) {
		
		localTransform.setIdentity();

		localTransform.translate(transX, transY, 0);
		localTransform.scale(scaleX, -scaleY, 1);
		
		model.multiplyMM(matrix, localTransform);
		
		drawer.drawQuad(model,
				sprite.getTexture(),
				u, v, width, height, dt,
				false, false, null);
		
	}

	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix matrix, float dt, int key) {
		
		// Three columns by five rows; each cell spans consecutive edges in both texture and screen
		// space.
		for(int i = 0; i < 3; i++) {
			for(int j = 0; j < 5; j++) {
				
				drawSprite(drawer, matrix, dt,
						u[i], v[j], u[i + 1] - u[i], v[j + 1] - v[j],
						bx[i], by[j], bx[i + 1] - bx[i], by[j + 1] - by[j]);
			}
		}
		
		if(getChild() != null) {
			localTransform.setTranslate(componentX, componentY, 0);
			model.multiplyMM(matrix, localTransform);
			getChild().draw(drawer, props, model, dt, key);
		}
	}

}

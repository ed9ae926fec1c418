/*
 * Draws a stretchable sprite frame around its child. doCompose composes the child, reads the
 * sprite named by "name" and its "in", "content" and "mark" variants, and turns them into atlas
 * edges u/v and screen edges bx/by sized to wrap the child. doDraw then draws the 5x3 slices and
 * places the child inside the content area. The frame is centred on x 0 and spans y from -height
 * to 0.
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

public class Bubble extends Component {

	private Sprite sprite;

	/**
	 * u holds six atlas x edges (sprite left, in left, mark left, mark right, in right, sprite
	 * right) and v holds four y edges; bx and by are the matching screen edges, which define 5
	 * columns and 3 rows.
	 */
	private float[] u = new float[6];
	private float[] v = new float[4];
	private float[] bx = new float[6];
	private float[] by = new float[4];
	private float componentX;
	private float componentY;
	
	private Matrix localTransform = new Matrix();
	private Matrix model = new Matrix();
	
	public Bubble(UI ui) {
		
	}
	
	@Override
	public void doCompose(UIComposer c, Props props, float w, float h) {
		getChild().compose(c, props, w, h);
		
		Sprite inTop = c.getSprite(getString("name")+"in");
		Sprite contentTop = c.getSprite(getString("name")+"content");
		Sprite mark = c.getSprite(getString("name")+"mark");
		
		sprite = c.getSprite(getString("name"));
		
		u[0] = sprite.getU();
		u[1] = inTop.getU();
		u[2] = mark.getU();
		u[3] = mark.getU()+mark.getWidth();
		u[4] = inTop.getU()+inTop.getWidth();
		u[5] = sprite.getU()+sprite.getWidth();
		
		v[0] = sprite.getV();
		v[1] = inTop.getV();
		v[2] = inTop.getV()+inTop.getHeight();
		v[3] = sprite.getV()+sprite.getHeight();
		
		Component child = getChild();
		// The size is the child size plus the margins between the content slice and the full
		// sprite; for example, a child 200 wide with the sprite at u 0 width 100 and the content
		// at u 10 width 80 gives 200+10+10 = 220.
		float width = PMath.floor(child.getWidth() + (contentTop.getU() - sprite.getU()) + (sprite.getU() + sprite.getWidth() - contentTop.getU() - contentTop.getWidth()));
		float height = PMath.floor(child.getHeight() + (contentTop.getV() - sprite.getV()) + (sprite.getV() + sprite.getHeight() - contentTop.getV() - contentTop.getHeight()));
		
		// coordinates positions
		float startX = PMath.floor(-width / 2);
		float startY = PMath.floor(-height);
		
		// The outer columns keep their atlas width, the mark column is centred and columns 1 and 3
		// stretch; with u of 0,20,40,60,80,100 and width 220, bx is -110,-90,-10,10,90,110.
		bx[0] = PMath.floor(startX);
		bx[1] = PMath.floor((u[1] - u[0]) + startX);
		bx[2] = PMath.floor((startX + width / 2) - (u[3] - u[2]) / 2);
		bx[3] = PMath.floor((startX + width / 2) + (u[3] - u[2]) / 2);
		bx[4] = PMath.floor((startX + width) - (u[5] - u[4]));
		bx[5] = PMath.floor(startX + width);

		
		by[0] = PMath.floor(startY);
		by[1] = PMath.floor((v[1] - v[0]) + startY);
		by[2] = PMath.floor((startY + height) - (v[3] - v[2]));
		by[3] = PMath.floor(startY + height);
		
		// The child is inset by the content slice's left and top margins, for example x = -110+10
		// = -100.
		componentX = PMath.floor(startX + (contentTop.getU() - sprite.getU()));
		componentY = PMath.floor(startY + (contentTop.getV() - sprite.getV()));
		
		setWidth(width);
		setHeight(height);
	}
	
	/**
	 * Places one atlas slice at (x, y), scaled by the slice's screen size with the y scale
	 * negated.
	 */
	public void drawSprite(UIDrawer d, Matrix model, float opacity,
			float u, float v, float w, float h,
			float x, float y, float scaleX, float scaleY) {
		
		localTransform.setIdentity();
		localTransform.translate(x, y, 0);
		localTransform.scale(scaleX, -scaleY, 1);
		
		this.model.multiplyMM(model, localTransform);
		
		d.drawQuad(this.model, sprite.getTexture(), u, v, w, h, opacity, false, false, null);
	}

	@Override
	public void doDraw(UIDrawer d, Props props, Matrix model, float opacity, int frameKey) {	
		// draw the 5x3 grid of sprite slices
		for(int bx = 0;bx<5;bx++) {
			for(int by = 0;by<3;by++) {
				drawSprite(d, model, opacity,
						u[bx], v[by], u[bx+1]-u[bx], v[by+1]-v[by],
						this.bx[bx], this.by[by], this.bx[bx+1] - this.bx[bx], this.by[by+1] - this.by[by]);
			}
		}
		
		if(getChild() != null) {
			localTransform.setTranslate(componentX, componentY, 0);
			this.model.multiplyMM(model, localTransform);
			getChild().draw(d, props, this.model, opacity, frameKey);
		}
	}
}

/*
 * Wraps one child in a sprite-drawn bubble whose opening and closing follow a spring that the UI
 * ticks through compute. doCompose sets the spring target from the enable flag and lays out the
 * child. It then builds a 3-column by 5-row slice grid: source edges come from the named sprite
 * and its in, content and mark sub-sprites, and destination edges from the child size plus the
 * frame's padding. doDraw reads the spring each frame and scales and fades both the bubble slices
 * and the child with it, so doCompose must have laid out once before anything is drawn.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIComputer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.core.Spring;
import com.telrafen.railroads2.uiengine.core.Sprite;

// a bubble around the child component that scales and fades
// in and out with a spring.
public class LeftBubbleWobble extends Component implements UIComputer {

	private Sprite sprite;
	
	// we need to map slices of the sprite 
	// to a scaled rectangle
	private float[] sliceU = new float[4];
	/**
	 * Four U edges bound three columns and six V edges bound five rows, with the mark as the
	 * middle row.
	 */
	private float[] sliceV = new float[6];
	private float[] sliceX = new float[4];
	private float[] sliceY = new float[6];	
	
	private boolean activated;
	
	private float componentX;
	private float componentY;
	
	private Matrix localTransform = new Matrix();
	private Matrix temp = new Matrix();
	private Matrix scale = new Matrix();
	private Matrix model = new Matrix();
	
	/**
	 * The value runs from 0 (closed) to 1000 (open); doCompose only moves its target and damping,
	 * and compute advances it.
	 */
	private Spring spring = new Spring(3800, 17000);
	
	public LeftBubbleWobble(UI ui) {
		ui.registerComputer(this);
	}
	
	@Override
	public void compute(int tick, float deltaTime) {
		spring.compute(deltaTime);
	}
	
	@Override
	public void doCompose(UIComposer composer, Props props, float availableWidth, float availableHeight) {
		
		activated = getBoolean("enable");
		
		if (activated) {
			spring.setTarget(1000);
			spring.setDamping(17000);
		} else {
			spring.setTarget(0);
			// Closing uses a higher damping than opening.
			spring.setDamping(29600);
		}

		// Spring value scaled to 0..1, e.g. 500 gives 0.5.
		float springPercent = spring.getValue() / 1000f;
		
		// A fully closed, disabled bubble skips layout entirely, so width, height and slices keep
		// their last values.
		if (springPercent > 0 || activated) {

			getChild().compose(composer, props, availableWidth, availableHeight);
		
			Sprite spriteIn = composer.getSprite(getString("name") + "in");
			Sprite spriteContent = composer.getSprite(getString("name") + "content");
			Sprite spriteMark = composer.getSprite(getString("name") + "mark");

			sprite = composer.getSprite(getString("name"));

			
			sliceU[0] = sprite.getU();
			sliceU[1] = spriteIn.getU();
			sliceU[2] = spriteIn.getU() + spriteIn.getWidth();
			sliceU[3] = sprite.getU() + sprite.getWidth(); 
			
			sliceV[0] = sprite.getV();
			sliceV[1] = spriteIn.getV();
			sliceV[2] = spriteMark.getV();
			sliceV[3] = spriteMark.getV() + spriteMark.getHeight();
			sliceV[4] = spriteIn.getV() + spriteIn.getHeight();
			sliceV[5] = sprite.getV() + sprite.getHeight();
			
			Component component = getChild();

			// Width is the child width plus the frame's left padding (content U minus sprite U)
			// and right padding; e.g. child 100, sprite U 10 width 40, content U 18 width 20 gives
			// 100 + 8 + 12 = 120.
			float w = PMath.floor(component.getWidth()
					+ (spriteContent.getU() - sprite.getU())
					+ (sprite.getU() + sprite.getWidth() - spriteContent.getU() - spriteContent.getWidth()));
			float h = PMath.floor(component.getHeight()
					+ (spriteContent.getV() - sprite.getV())
					+ (sprite.getV() + sprite.getHeight() - spriteContent.getV() - spriteContent.getHeight()));

			float x = PMath.floor(0f);
			// The bubble starts at x 0 and is centered vertically on the origin, so the scale in
			// doDraw shrinks it toward its left middle.
			float y = PMath.floor(-h / 2f);

			sliceX[0] = PMath.floor(x);
			
			// Corner columns keep their source widths and only the middle column stretches to fill
			// w.
			sliceX[1] = PMath.floor(x + (sliceU[1] - sliceU[0]));
			sliceX[2] = PMath.floor(x + w - (sliceU[3] - sliceU[2]));
			sliceX[3] = PMath.floor(x + w);
			
			sliceY[0] = PMath.floor(y);
			
			sliceY[1] = PMath.floor(y + (sliceV[1] - sliceV[0]));
			// The mark row keeps its source height and stays centered at y + h/2, while rows 1 and
			// 3 stretch around it.
			sliceY[2] = PMath.floor(y + h / 2f - (sliceV[3] - sliceV[2]) / 2f);
			sliceY[3] = PMath.floor(y + h / 2f + (sliceV[3] - sliceV[2]) / 2f);
			sliceY[4] = PMath.floor(y + h - (sliceV[5] - sliceV[4]));
			sliceY[5] = PMath.floor(y + h);
			
			// The child offset equals the content sub-sprite's inset within the full sprite.
			componentX = PMath.floor(x + (spriteContent.getU() - sprite.getU()));
			componentY = PMath.floor(y + (spriteContent.getV() - sprite.getV()));
			
			setWidth(w);
			setHeight(h);			
		}
		
	}

	/**
	 * Draws one slice: the unit quad is scaled to w by -h (the negative height flips it
	 * vertically) and moved to x,y, then the shared scale and the parent model are applied as
	 * model * scale * local; it overwrites localTransform, temp and this.model on each call and
	 * uses the sprite set by doCompose.
	 */
	public void drawSprite(UIDrawer drawer, Matrix model, float alpha, 
			float spriteX, float spriteY, float spriteW, float spriteH,
			float x, float y, float w, float h) {

		localTransform.setIdentity();
		
		localTransform.translate(x, y, 0f);
		localTransform.scale(w, -h, 1f);
		
		temp.multiplyMM(scale, localTransform);
		
		this.model.multiplyMM(model, temp);
		
		drawer.drawQuad(
				this.model, sprite.getTexture(),
				spriteX, spriteY, spriteW, spriteH,
				alpha, false, false, null);
		

		
	}
	
	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix model, float alpha, int currentFramekey) {

		float springPercent = spring.getValue() / 1000f;
		
		if (springPercent > 0) {
			
			// Scale runs from 0.5 just after the spring leaves 0 to 1 when fully open; e.g. 0.2
			// gives 0.6.
			float factor = springPercent * 0.5f + 0.5f;
			scale.setScale(factor, factor, 1f);
			
			// i walks the three columns and j the five rows; each slice spans edge k to k+1 in
			// both source and destination.
			for (int i=0; i<3; i++) {
				for (int j=0; j<5; j++) {

					drawSprite(drawer, model, alpha * springPercent,
							sliceU[i], sliceV[j], 
							sliceU[i+1] - sliceU[i], sliceV[j+1] - sliceV[j], 
							sliceX[i], sliceY[j], 
							(sliceX[i+1] - sliceX[i]),
							(sliceY[j+1] - sliceY[j]));

				}
			}
			
			if (getChild() != null) {

				// The child goes through the same scale so it stays inside the bubble, and fades
				// with the same alpha.
				localTransform.setTranslate(componentX, componentY, 0f);

				temp.multiplyMM(scale, localTransform);

				this.model.multiplyMM(model, temp);
				
				getChild().draw(drawer, props, this.model, alpha * springPercent, currentFramekey);
			}
			
		}
		

	}
	

}

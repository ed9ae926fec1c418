/*
 * Draws a speech-bubble frame around one child, and the frame grows and fades in or out under a
 * spring. doCompose sets the spring target from the "enable" prop. While the spring value is above
 * zero, it composes the child, reads four named sprites, and turns their texture rectangles into a
 * grid of six u and four v cut lines with matching screen bounds. compute advances the spring, and
 * doDraw scales and fades the 5 by 3 grid of quads and the child by the spring value. drawSprite
 * and doDraw read the fields set in doCompose, so drawing relies on an earlier compose that ran
 * with a positive value.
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

public class BubbleWobble extends Component implements UIComputer {


	private float[] uCoords = new float[6];
	private float[] vCoords = new float[4];
	
	private float[] boundsX = new float[6];
	private float[] boundsY = new float[4];

	private Matrix localTransform = new Matrix();
	private Matrix model = new Matrix();
	private Matrix temp = new Matrix();

	
	private float componentX, componentY;
	
	private boolean activated;
	
	private Sprite sprite;
	
	private Spring spring;
	
	private Matrix scale = new Matrix();
	
	public BubbleWobble(UI ui){
		
		spring = new Spring(3800,17000);
		
		ui.registerComputer(this);
		
	}

	/**
	 * Only the spring moves here; layout and drawn scale pick up the new value on the next compose
	 * and draw.
	 */
	public void compute(int currentFrameKey, float dt) {
		
		spring.compute(dt);
				
	}
	
	@Override
	public void doCompose(UIComposer composer, Props props, float parentWidth, float parentHeight) {

		activated = getBoolean("enable");
		
		// Enabled drives the value to 1000, which is full size, and disabled drives it to 0;
		// closing uses a different damping from opening.
		if(activated){
			
			spring.setTarget(1000);
			spring.setDamping(17000);
			
		}else{
			
			spring.setTarget(0);
			spring.setDamping(29600);
			
		}
		

        // The value is mapped to 0..1; at 0 nothing is composed, so the size and the cut arrays
        // keep their last values.
        float scaleV = spring.getValue()/1000;
        
        
        if(scaleV > 0){
        
	        getChild().compose(composer,props, parentWidth, parentHeight);
	        
			Sprite inner = composer.getSprite(getString("name") + "in");
			Sprite content = composer.getSprite(getString("name") + "content");		
			Sprite mark = composer.getSprite(getString("name") + "mark");
			this.sprite = composer.getSprite(getString("name"));
			
			
			// Columns are outer left, inner left, mark left, mark right, inner right and outer
			// right; rows are outer top, inner top, inner bottom and outer bottom. Each
			// consecutive pair bounds one texture cell.
			uCoords[0] = sprite.getU();
			uCoords[1] = inner.getU();
			uCoords[2] = mark.getU();
			uCoords[3] = mark.getU() + mark.getWidth();
			uCoords[4] = inner.getU() + inner.getWidth();
			uCoords[5] = sprite.getU() + sprite.getWidth();
			
			vCoords[0] = sprite.getV();
			vCoords[1] = inner.getV();
			vCoords[2] = inner.getV() + inner.getHeight();
			vCoords[3] = sprite.getV() + sprite.getHeight();
			
			
			Component child = getChild();
			

			// The frame is the child size plus the content sprite's insets inside the outer
			// sprite; a 100 wide child with 8 texels of inset on each side gives width 116.
			float width = child.getWidth() + (content.getU() - sprite.getU()) + (sprite.getU() + sprite.getWidth() - content.getU() - content.getWidth());
			float height = child.getHeight() + (content.getV() - sprite.getV()) + (sprite.getV() + sprite.getHeight() - content.getV() - content.getHeight());
			width = PMath.floor(width);
			height = PMath.floor(height);
			
			
			// Centres the bubble horizontally on the origin and puts its bottom edge there; with
			// width 116, x is -58.
			float x = -width/2;
			float y = -height;
			
			x = PMath.floor(x);
			y = PMath.floor(y);
			
			
			
			boundsX[0] = PMath.floor(x);
			boundsX[1] = PMath.floor(x + (uCoords[1] - uCoords[0]));
			// The mark column is centred: width 116 and a 10 wide mark give bounds -5 and 5. The
			// outer columns keep the texture widths of the frame edges, and the columns between
			// them stretch.
			boundsX[2] = PMath.floor(x + width/2 - (uCoords[3] - uCoords[2])/2);
			boundsX[3] = PMath.floor(x + width/2 + (uCoords[3] - uCoords[2])/2);
			boundsX[4] = PMath.floor(x + width - (uCoords[5] - uCoords[4]));
			boundsX[5] = PMath.floor(x + width);
			
			boundsY[0] = PMath.floor(y);
			boundsY[1] = PMath.floor(y + (vCoords[1] - vCoords[0]));
			boundsY[2] = PMath.floor(y + height - (vCoords[3] - vCoords[2]));
			boundsY[3] = PMath.floor(y + height);
			
			// The child is placed inside the frame at the content inset from the same top-left
			// corner.
			componentX = PMath.floor(x + (content.getU() - sprite.getU()));
			componentY = PMath.floor(y + (content.getV() - sprite.getV()));
			
			
			
			setWidth(width);
			setHeight(height);
        
        }
        
        
        
		
	}
	
	
	/**
	 * Stretches one texture cell (u, v, w, h) over the screen cell at x, y of size w1 by h1,
	 * inside the current bubble scale and the parent model; the height factor is negated.
	 */
	public void drawSprite(UIDrawer gl, Matrix parentModel, float opacity,
			float u,
			float v,
			float w,
			float h,
			float x,
			float y,
			float w1,
			float h1){
		
		
		localTransform.setIdentity();
		
		localTransform.translate(x,  y, 0f);
		localTransform.scale(w1, -h1, 1f);
		
		temp.multiplyMM(scale, localTransform);
		model.multiplyMM(parentModel, temp);
		
		
		
		gl.drawQuad(model, sprite.getTexture(), u, v, w, h, opacity, false, false, null);
		
		
	}

	@Override
	public void doDraw(UIDrawer gl, Props props, Matrix model, float opacity, int currentFrameKey) {
		



		float realOpacity = spring.getValue()/1000;
		
		if(realOpacity > 0){
		

			// Size runs from half at value 0 to full at 1000; at 500 the scale is 0.75 and opacity
			// is halved.
			float scaleV = 1f*(0.5f*realOpacity + 0.5f);
			scale.setScale(scaleV, scaleV, 1f);
			
			
			for(int sx = 0 ; sx < 5 ; sx++){
				for(int sy = 0 ; sy < 3 ; sy++){
					

					drawSprite(gl, model, opacity*realOpacity,
							uCoords[sx], vCoords[sy],
							uCoords[sx+1] - uCoords[sx], vCoords[sy+1] - vCoords[sy],
							boundsX[sx], boundsY[sy], boundsX[sx+1] - boundsX[sx], boundsY[sy+1] - boundsY[sy]);
					
				}
					
			}
		
		
			if(getChild() != null){
				
				// The child gets the same bubble scale, so it shrinks along with the frame.
				localTransform.setTranslate(componentX,  componentY, 0f);
				temp.multiplyMM(scale, localTransform);
				this.model.multiplyMM(model, temp);
				
				
				
				getChild().draw(gl, props, this.model, opacity*realOpacity, currentFrameKey);
				
			}
			
		}
		
	}
}

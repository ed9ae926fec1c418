/*
 * Draws a full-screen workshop backdrop: a grid of "blueprint1" tiles, a translucent "white_halo"
 * image stretched over the screen, a block group placed at the screen centre, then the child
 * components. The first compose captures the screen size and the centre point that every later
 * draw uses. A single localTransform matrix is overwritten for each placement, so each draw call
 * has to take it before it is set again.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.Group;
import com.telrafen.railroads2.uiengine.widgets.Image;

public class Workshop extends Component {

	private Matrix localTransform;
	private Matrix model;
		
	private Image bp1;
	private Image whiteHalo;
	private Group group;
	private Group groupBlocks;
	/**
	 * Set only on the first compose; later composes with a new screen size leave these and the
	 * centre unchanged.
	 */
	float screenWidth, screenHeight;
	
	private boolean inited;
	private float posX, posY;
	private int currentFrameKey;
	private UI ui;
	private UIFactory uiFactory;
	
	public Workshop(UI ui, UIFactory uiFactory) {
		this.ui = ui;
		this.uiFactory = uiFactory;
		
		localTransform = new Matrix();
		model = new Matrix();
		
		bp1 = new Image();
		bp1.setString("name", "blueprint1");
		
		whiteHalo = new Image();
		whiteHalo.setString("name", "white_halo");
		
		group = new Group();
		groupBlocks = new Group();
		
		group.add(groupBlocks);
	}

	@Override
	public void doCompose(UIComposer composer, Props props, float screenWidth, float screenHeight) {

		// Images are composed once, here; the groups and children are composed on every call.
		if (!inited) {
			this.screenWidth = screenWidth;
			this.screenHeight = screenHeight;
			
			bp1.compose(composer, props, screenWidth, screenHeight);
			whiteHalo.compose(composer, props, screenWidth, screenHeight);
			
			posX = PMath.round(screenWidth / 2.0f);
			posY = PMath.round(screenHeight / 2.0f);
				
			inited = true;
		}
		
		group.compose(composer, props, screenWidth, screenHeight);
		
		for (int i = 0 ; i < this.getChildrenNb() ; i++) {
			this.getChildByNum(i).compose(composer, props, screenWidth, screenHeight);
		}
		
		// Reports a 0 by 0 size to its parent whatever it draws.
		setWidth(0.0f);
		setHeight(0.0f);
	}

	@Override
	public void doDraw(UIDrawer rendering, Props props, Matrix world, float parentAlpha, int currentFrameKey) {
		this.currentFrameKey = currentFrameKey;
		
		if (!this.getBoolean("show"))
			return;
		
		
		float rdpSize = 64;
		float tileSize = ui.rdpToPx((int)rdpSize);
		
		// background: tiled blueprint
		for (float j = -1 ; j < PMath.ceil(this.screenHeight / tileSize) + 1 ; j++) {
			for (float i = -1 ; i < PMath.ceil(this.screenWidth / tileSize) + 1 ; i++) {
				// Offsetting by posX % tileSize makes a tile edge meet the centre, and the loops
				// run one tile past each edge so the shift leaves no gap. Example: width 1000 and
				// a 64 px tile give posX 500 and offset 52, so i runs from -1 to 16 and x runs
				// from -12 to 1076.
				localTransform.setTranslate(i * tileSize + posX % tileSize, j * tileSize + posY % tileSize, 0);
				bp1.draw(rendering, props, localTransform, parentAlpha, currentFrameKey);
			}
		}
		
		// The halo is scaled to screen size over two tile sizes and combined with world, which the
		// tiles and block group are not. It is drawn at alpha 0.4 in place of parentAlpha.
		float s = tileSize * 2;
		localTransform.setScale(screenWidth / s, screenHeight / s, 1.0f);
		model.multiplyMM(world, localTransform);
		whiteHalo.draw(rendering, props, model, 0.4f, currentFrameKey);
		
		
		// Block group origin sits at the rounded screen centre.
		localTransform.setTranslate(posX, posY, 0);
		group.draw(rendering, props, localTransform, parentAlpha, currentFrameKey);
		
		for (int i = 0 ; i <  this.getChildrenNb() ; i++) {
			Component c = this.getChildByNum(i); 
			// Children get the world matrix, not the halo's scaled model matrix or the block
			// group's translation.
			c.draw(rendering, props, world, parentAlpha, currentFrameKey);
		}
	}
}
